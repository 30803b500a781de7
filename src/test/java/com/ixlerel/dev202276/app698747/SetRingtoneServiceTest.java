/*
 * Drives SetRingtoneService directly to check that an audio item becomes the default ringtone,
 * notification or alarm sound, and that a live stream is refused. set registers a local receiver
 * for the service's result broadcasts and builds the intent with the item, folder and sound type.
 * It then runs onHandleIntent on the test thread and idles the main looper so the broadcast
 * reaches results. P is the shared prefix of the service's action and extra names.
 */
package com.ixlerel.dev202276.app698747;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    private static final String P = "com.ixlerel.dev202276.app698747.SetRingtoneService.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> results = new ArrayList<>();

    private void set(AudioItem item, int type) {
        IntentFilter filter = new IntentFilter(P + "RINGTONE_SET");
        filter.addAction(P + "ERROR");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Each call registers another receiver on the same manager, so in later rounds one
        // broadcast may be recorded more than once; the tests clear results first and read only
        // results.get(0).
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, filter);
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra(P + "AUDIO_ITEM", item);
        intent.putExtra(P + "AUDIO_FOLDER", "Audioplayer_1587751023_5fe06379da/playlist_0");
        intent.putExtra(P + "RINGTONE_TYPE", type);
        // onHandleIntent runs synchronously on the test thread rather than on the IntentService's
        // worker thread.
        Robolectric.buildIntentService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
        // LocalBroadcastManager delivers through the main looper, so results stays empty until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setsEachSoundType() {
        AudioItem tone = new AudioItem("tone_a.wav", "Tone A", null, AudioItem.TrackType.ASSET);
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] folders = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};
        // The media store gives the inserts of a test the ids 1, 2, 3.
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        for (int i = 0; i < types.length; i++) {
            results.clear();
            ByteArrayOutputStream written = new ByteArrayOutputStream();
            // The stream is registered for the id that the i-th insert receives, so the bytes the
            // service writes in this round land in written.
            resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1 + i), written);
            set(tone, types[i]);
            assertEquals(P + "RINGTONE_SET", results.get(0).getAction());
            Uri uri = Uri.parse(results.get(0).getStringExtra(P + "RINGTONE_URI"));
            assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
            // The service is expected to write 4044 bytes for tone_a.wav.
            assertEquals(4044, written.size());
            // Each round makes one insert, so statement i belongs to this round; its RELATIVE_PATH
            // must be the standard folder for the sound type.
            ContentValues values = resolver.getInsertStatements().get(i).getContentValues();
            assertEquals(folders[i], values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        }
    }

    @Test
    public void refusesALiveStream() {
        set(new AudioItem("http://127.0.0.1:8089/stream", "Live", null, AudioItem.TrackType.LIVE_STREAM), RingtoneManager.TYPE_ALARM);
        // A LIVE_STREAM item is answered with ERROR, and no default alarm sound is set.
        assertEquals(P + "ERROR", results.get(0).getAction());
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM) == null);
    }
}
