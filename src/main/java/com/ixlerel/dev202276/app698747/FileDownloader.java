/*
 * Runs queued download requests one at a time on the service's worker thread, and acts on cancel
 * requests on the main thread as they arrive, before they are queued. The worker writes the HTTP
 * body into a sibling .part file and renames that file onto the target only once the whole body
 * has arrived, so the target path is either absent or holds a complete download. The two threads
 * share the running URI, the cancel flag and the open connection. Each outcome goes out as a local
 * broadcast that carries the request's own extras.
 */
package com.ixlerel.dev202276.app698747;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Downloads FROM_URI to TO_PATH over HTTP, one request at a time. Answers of a listed
 * unacceptable MIME type (an HTML page instead of audio) are refused. Reports DOWNLOADING,
 * PROGRESS, DOWNLOADED, CANCELLED or ERROR, each with the request's extras; a CANCEL request
 * for the running URI stops it at once.
 */
public class FileDownloader extends IntentService {
    /**
     * Actions, broadcasts and extras all share this prefix; a request's source, for example, is
     * read from P + "extra.FROM_URI".
     */
    private static final String P = "com.ixlerel.dev202276.app698747.";
    private static final String BROADCAST = P + "FileDownloader.broadcast.";
    private static final String ACTION_CANCEL = P + "FileDownloader.action.CANCEL";

    /**
     * These are written by the worker thread and read by onStartCommand on the main thread, hence
     * volatile. runningUri is null while nothing downloads, so a cancel then matches nothing.
     */
    private volatile String runningUri;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            String uri = intent.getStringExtra(P + "extra.FROM_URI");
            // Only the download now running is cancelled. A cancel for a request still waiting in
            // the queue, or for another URI, has no effect.
            if (uri != null && uri.equals(runningUri)) {
                cancelled = true;
                HttpURLConnection open = connection;
                if (open != null) {
                    // Disconnecting makes a read that is blocked on the network fail at once,
                    // instead of waiting out the 30 second read timeout.
                    open.disconnect();
                }
            }
        }
        // The cancel intent is queued like any other; onHandleIntent drops it when its turn comes.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || ACTION_CANCEL.equals(intent.getAction())) {
            return;
        }
        String fromUri = intent.getStringExtra(P + "extra.FROM_URI");
        File target = new File(intent.getStringExtra(P + "extra.TO_PATH"));
        File temp = new File(target.getPath() + ".part");
        // This is reset for each request, so a cancel aimed at the previous download cannot stop
        // this one.
        cancelled = false;
        runningUri = fromUri;
        try {
            // An existing target counts as done unless OVERWRITE is set, and then no request is
            // made.
            if (target.exists() && !intent.getBooleanExtra(P + "extra.OVERWRITE", false)) {
                broadcast(intent, "DOWNLOADED");
                return;
            }
            broadcast(intent, "DOWNLOADING");
            HttpURLConnection http = (HttpURLConnection) new URL(fromUri).openConnection();
            connection = http;
            String accept = intent.getStringExtra(P + "extra.ACCEPT_HEADER");
            if (accept != null) {
                http.setRequestProperty("Accept", accept);
            }
            http.setConnectTimeout(15000);
            http.setReadTimeout(30000);
            int code = http.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            String type = http.getContentType();
            ArrayList<String> refused = intent.getStringArrayListExtra(P + "extra.UNACCEPTABLE_MIME_TYPES");
            if (type != null && refused != null) {
                // The MIME type is compared without its parameters and in lower case: "Text/HTML;
                // charset=UTF-8" becomes "text/html".
                String mime = type.split(";")[0].trim().toLowerCase(Locale.ROOT);
                if (refused.contains(mime)) {
                    throw new IOException("Refused content type " + mime);
                }
            }
            // This is -1 when the server sends no length; receivers then get TOTAL_BYTES -1 with
            // each PROGRESS.
            long total = http.getContentLengthLong();
            long done = 0;
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = http.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16384];
                // The flag is checked before each read, and one PROGRESS broadcast goes out per
                // chunk of up to 16 KiB written.
                for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    broadcast(new Intent(intent).putExtra(P + "extra.PROGRESS_BYTES", done).putExtra(P + "extra.TOTAL_BYTES", total), "PROGRESS");
                }
            }
            // A cancelled download leaves no partial file behind; only a complete one is renamed
            // onto the target.
            if (cancelled) {
                temp.delete();
                broadcast(intent, "CANCELLED");
            } else if (temp.renameTo(target)) {
                broadcast(intent, "DOWNLOADED");
            } else {
                throw new IOException("Cannot write " + target);
            }
        } catch (IOException | RuntimeException e) {
            // a cancel disconnects from another thread, which the JDK may report as a RuntimeException
            temp.delete();
            // A cancel that broke the connection mid-read surfaces as an exception, so the flag,
            // not the exception, decides between CANCELLED and ERROR.
            if (cancelled) {
                broadcast(intent, "CANCELLED");
            } else {
                broadcast(new Intent(intent).putExtra(P + "extra.ERROR_MESSAGE", e.getMessage()), "ERROR");
            }
        } finally {
            // Clearing these means a late cancel finds no URI or connection to hit before the next
            // queued request starts.
            HttpURLConnection open = connection;
            if (open != null) {
                open.disconnect();
            }
            connection = null;
            runningUri = null;
        }
    }

    /**
     * The action is BROADCAST plus the outcome, for example BROADCAST + "DOWNLOADED". The default
     * category is added, so a receiver's IntentFilter must list that category to match.
     */
    private void broadcast(Intent request, String name) {
        Intent intent = new Intent(BROADCAST + name);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtras(request);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
