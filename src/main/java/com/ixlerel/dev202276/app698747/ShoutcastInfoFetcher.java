/*
 * Fetches a Shoutcast server's status page and blocks until it is read, so fetch must run off
 * Android's main thread. It reports exactly one outcome to the listener: a parsed ShoutcastInfo,
 * or an error code with whatever page text was read. parse is static and works on the text alone.
 */
package com.ixlerel.dev202276.app698747;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a Shoutcast server's status page (/7.html beside the stream), whose body is the line
 * "current,status,peak,max,unique,bitrate,song".
 */
public class ShoutcastInfoFetcher {
    /** The answer was an HTML page without the status line. */
    public static final int ERROR_NOT_STATUS = -1;
    /** The server could not be reached. */
    public static final int ERROR_NETWORK = -2;
    /** The server answered with an error page. */
    public static final int ERROR_HTTP = -3;

    /**
     * Captures the text between the body tags across lines and in any letter case; the lazy group
     * stops at the first closing tag.
     */
    private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*?)</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public interface ResultListener {
        void onResult(ShoutcastInfo info);

        void onError(String html, int code);
    }

    public void fetch(String streamUrl, ResultListener listener) {
        String html = null;
        int code;
        try {
            URL stream = new URL(streamUrl);
            HttpURLConnection http = (HttpURLConnection) new URL(stream, "/7.html").openConnection();
            // Shoutcast servers hand the status page only to browsers.
            http.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Ten seconds to connect and ten for each read, so a silent server ends in a timeout,
            // which is an IOException and so becomes ERROR_NETWORK.
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            try {
                code = http.getResponseCode();
                // Error responses carry their body on the error stream, which may be null; html is
                // then empty rather than null.
                InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream();
                html = in != null ? read(in) : "";
            } finally {
                // disconnect runs even when reading fails, and the IOException still reaches the
                // catch below.
                http.disconnect();
            }
        } catch (IOException e) {
            listener.onError(null, ERROR_NETWORK);
            return;
        }
        // Any status other than 200 is reported as ERROR_HTTP, together with the body text.
        if (code != HttpURLConnection.HTTP_OK) {
            listener.onError(html, ERROR_HTTP);
            return;
        }
        ShoutcastInfo info = parse(html);
        if (info == null) {
            listener.onError(html, ERROR_NOT_STATUS);
        } else {
            listener.onResult(info);
        }
    }

    static ShoutcastInfo parse(String html) {
        Matcher body = BODY.matcher(html);
        // Splits into at most seven parts, so commas inside the song stay in the title:
        // "5,1,9,100,4,128,Artist, Song" gives the title "Artist, Song". Without body tags, the
        // whole text is split.
        String[] fields = (body.find() ? body.group(1) : html).trim().split(",", 7);
        // All six numbers are required; the song may be missing, which leaves the title empty.
        if (fields.length < 6) {
            return null;
        }
        try {
            ShoutcastInfo info = new ShoutcastInfo();
            info.currentListeners = Integer.parseInt(fields[0].trim());
            info.status = Integer.parseInt(fields[1].trim());
            info.peakListeners = Integer.parseInt(fields[2].trim());
            info.maxListeners = Integer.parseInt(fields[3].trim());
            info.uniqueListeners = Integer.parseInt(fields[4].trim());
            info.bitrate = Integer.parseInt(fields[5].trim());
            info.songTitle = fields.length > 6 ? fields[6].trim() : "";
            return info;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String read(InputStream input) throws IOException {
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are gathered first and decoded once as UTF-8, so a multi-byte character
            // split across two reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
