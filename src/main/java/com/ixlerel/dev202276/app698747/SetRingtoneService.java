/*
 * Handles each intent on the IntentService worker thread. It reads the track and sound type from
 * extras, copies the track's bytes from the app's assets or from its URL into the matching public
 * folder, and registers the copy with the media store. The resulting content URI becomes the
 * device default for that type. Success broadcasts RINGTONE_SET with the URI; any IOException or
 * runtime exception broadcasts ERROR with its message. Both broadcasts carry the requested type
 * and go through LocalBroadcastManager, so only receivers in this process hear them.
 */
package com.ixlerel.dev202276.app698747;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sets a track as the ringtone (type 1), notification sound (2) or alarm sound (4): the track is
 * copied to external storage, added to the media store and handed to RingtoneManager.
 */
public class SetRingtoneService extends IntentService {
    private static final String PREFIX = "com.ixlerel.dev202276.app698747.SetRingtoneService.";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent != null ? intent.<AudioItem>getParcelableExtra(PREFIX + "AUDIO_ITEM") : null;
        // A missing type extra defaults to TYPE_RINGTONE (1). A null intent gives 0, but its item
        // is also null, so the check below ends in an ERROR broadcast that carries type 0.
        int type = intent != null ? intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE) : 0;
        Intent result;
        try {
            if (item == null || item.isStream()) {
                throw new IOException("Only a stored track can be set as a sound");
            }
            // Alarm goes to the alarms folder and notification to notifications; any other type,
            // ringtone included, goes to ringtones.
            String directory = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
                    : type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES;
            // The last segment of the track's path names the copy and drives the MIME guess; for
            // example, a path ending in tone_b.wav gives tone_b.wav.
            String name = Uri.parse(item.path).getLastPathSegment();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, item.title != null ? item.title : name);
            String mimeType = URLConnection.guessContentTypeFromName(name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/*");
            // For types 1, 2 and 4 exactly one of these three flags is true, and IS_MUSIC stays
            // false.
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
            Uri uri;
            // Asset tracks are opened under the folder named by the AUDIO_FOLDER extra; any other
            // track is read from its path as a URL.
            InputStream in = item.isAsset() ? getAssets().open(intent.getStringExtra(PREFIX + "AUDIO_FOLDER") + "/" + item.path)
                    : new URL(item.path).openStream();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 on, the media store places the file and the track is written through it.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
                uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                // A null URI means no output stream is opened; copy then throws, and that
                // IOException becomes the ERROR broadcast.
                copy(in, uri != null ? getContentResolver().openOutputStream(uri) : null);
            } else {
                // Before Android 10 the file is written straight into the public folder and then
                // registered by its absolute path in DATA.
                File dir = Environment.getExternalStoragePublicDirectory(directory);
                File file = new File(dir, name);
                // A missing folder is created; if that fails, the service stops before writing any
                // bytes.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("No folder " + dir);
                }
                copy(in, new FileOutputStream(file));
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            }
            // Both branches meet here. A null URI means the media store took no row, and it must
            // not become the default sound.
            if (uri == null) {
                throw new IOException("The media store did not take " + name);
            }
            // This writes a system setting, so the app needs permission to write settings. Without
            // it, the SecurityException is caught below as a RuntimeException and reported as
            // ERROR.
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            result = new Intent(PREFIX + "RINGTONE_SET").putExtra(PREFIX + "RINGTONE_URI", uri.toString());
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a null message into the text "null", so the extra is never
            // null.
            result = new Intent(PREFIX + "ERROR").putExtra(PREFIX + "ERROR_MESSAGE", String.valueOf(e.getMessage()));
        }
        // Receivers whose filter names CATEGORY_DEFAULT need this category to match. The type goes
        // on both outcomes so a receiver can tell which sound the result is about.
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(PREFIX + "RINGTONE_TYPE", type);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    /**
     * Closes both streams on success or failure, the input too when output is null; the copy ends
     * once a read returns 0 or -1.
     */
    private static void copy(InputStream input, OutputStream output) throws IOException {
        try (InputStream in = input; OutputStream out = output) {
            if (out == null) {
                throw new IOException("No place to write the track");
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
