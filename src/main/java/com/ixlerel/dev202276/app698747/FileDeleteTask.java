package com.ixlerel.dev202276.app698747;

import android.os.AsyncTask;

import java.io.File;

/** Deletes a file in the background and reports on the main thread whether it is gone. */
public class FileDeleteTask extends AsyncTask<String, Void, Boolean> {

    public interface DeleteCallback {
        void onComplete(boolean success);
    }

    private final DeleteCallback callback;

    public FileDeleteTask(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        // Only the first path is used; calling with no path throws ArrayIndexOutOfBoundsException.
        File file = new File(paths[0]);
        // A file that is already missing counts as success.
        return file.delete() || !file.exists();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback != null) {
            // onPostExecute runs on the main thread.
            callback.onComplete(success);
        }
    }
}
