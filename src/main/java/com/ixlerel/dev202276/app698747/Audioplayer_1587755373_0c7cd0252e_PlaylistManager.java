/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a local broadcast. A LOAD reads a file through a PlaylistLoader and,
 * if it is fresh enough, makes it the static current playlist. An EXPAND rebuilds that current
 * playlist with tracks from four string-array resources through a PlaylistBuilder and can then
 * save it, and a SAVE writes the current playlist to a file. Every status change is also committed
 * to shared preferences, so other components can poll it through the static status helpers. A
 * CANCEL is acted on in onStartCommand on the main thread, so it can flag the worker and the
 * in-flight loader or builder before or while they run.
 */
package com.ixlerel.dev202276.app698747;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1587755373_0c7cd0252e_PlaylistManager extends IntentService {

    private LocalBroadcastManager broadcastManager;
    /**
     * Set by a CANCEL and never cleared, so for the rest of this instance's life every later LOAD
     * reports CANCELLED_LOADING and every later EXPAND stops at its cancel check.
     */
    private volatile boolean cancelled;
    /**
     * Last value passed to setStatus; volatile because onDestroy reads it on the main thread while
     * the worker writes it, and broadcastError copies its name into error broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Static, so it outlives a single service instance and is shared with other classes in the
     * package; LOAD and EXPAND replace it, while EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist;
    /**
     * Written on the worker thread and read on the main thread by onStartCommand and onDestroy to
     * cancel work; savePlaylist also stores its saving loader here.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder expander;

    public Audioplayer_1587755373_0c7cd0252e_PlaylistManager() {
        super("Audioplayer_1587755373_0c7cd0252e_PlaylistManager");
    }

    /**
     * Every action and broadcast action is this prefix plus a suffix such as "action.LOAD" or
     * "broadcast.ERROR", so senders and receivers must build them the same way.
     */
    public static String getActionPrefix() {
        return "com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.";
    }

    static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override public void onCreate() {
        super.onCreate();
        // All broadcast methods use this manager, so it must be set before onHandleIntent runs,
        // which onCreate guarantees.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override public void onDestroy() {
        // A save in progress is left to finish: the status check is needed because savePlaylist
        // reuses the loader field, and only a loading loader is cancelled here.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread before the intent is queued, so a CANCEL takes effect at once
     * instead of waiting behind the LOAD or EXPAND it is meant to stop.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            final String action = intent.getAction();

            if (Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix().concat("action.CANCEL").equals(action)) {
                cancelled = true;

                // cancel loading or expanding, also before they start
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }

                // Stopping the service leads to onDestroy, which again cancels any loader or
                // builder still pending or running.
                stopSelf();
            }
        }
        // The CANCEL intent is still handed on and queued; onHandleIntent does nothing for it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the single worker thread, one intent at a time; each branch sets its working status
     * first so pollers can see that work is under way.
     */
    @Override protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String fileName;
            final String action = intent.getAction();

            if (Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix().concat("action.LOAD").equals(action)) { // *** LOAD
                setStatus(PlaylistStatus.LOADING);
                fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME");
                // The default maximum age is one day, 24 * 60 * 60 * 1000 = 86,400,000 ms;
                // createLoadIntent sends 0, which loadPlaylist treats as no age limit.
                long maxAgeInMilliSecs = intent.getLongExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", 24L * 60L * 60L * 1000L);
                if (fileName != null && !"".equals(fileName)) {
                    Playlist loadedPl = loadPlaylist(fileName, maxAgeInMilliSecs);
                    // Checked after loadPlaylist returns, so a cancel that lands during the load
                    // is reported as CANCELLED_LOADING even when a playlist came back, and that
                    // playlist is dropped.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) { // loadPlaylist() was cancelled
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else if (loadedPl != null) {
                        if (loadedPl != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix().concat("broadcast.PLAYLIST_LOADED"));
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the broadcast so receivers can read the new playlist
                            // through getCurrentPlaylist.
                            currentPlaylist = loadedPl;
                            broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", fileName);
                            broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID", loadedPl.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // No playlist and no cancel: the status loadPlaylist left (STALE,
                        // NOT_FOUND, ERROR_LOADING, or still LOADING when the loader reported
                        // failure) is sent so receivers can tell why.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix().concat("broadcast.PLAYLIST_NOT_LOADED"));
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS", status.name());
                        broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", fileName);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    // A null or empty file name is reported as a load error without touching the
                    // loader.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }

            } else if (Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix().concat("action.EXPAND").equals(action)) { // *** EXPAND
                setStatus(PlaylistStatus.EXPANDING);
                String playlistId = null;
                if (currentPlaylist != null) {
                    playlistId = currentPlaylist.id;

                    // All four resource IDs must be supplied: a missing extra yields 0, which is
                    // not a valid resource ID, so getStringArray would throw
                    // Resources.NotFoundException.
                    int filesResId = intent.getIntExtra(
                            "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID",
                            0);
                    int titlesResId = intent.getIntExtra(
                            "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID",
                            0);
                    int descriptionsResId = intent.getIntExtra(
                            "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            0);
                    int trackTypesResId = intent.getIntExtra(
                            "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            0);
                    fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME");
                    // A non-empty name is required to save; a null name passes this test, but
                    // savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    Playlist expandedPl = null;
                    // A cancel that arrived while this intent waited in the queue ends the request
                    // before any builder is created.
                    if (cancelled) { // cancel was requested
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;

                    } else {
                        if (currentPlaylist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                // The builder keeps the current playlist's id and name and copies
                                // its description, artwork, author and category before the
                                // resource tracks are added; keeping it in the field lets a CANCEL
                                // reach it during the build.
                                expander = new Playlist.PlaylistBuilder(currentPlaylist.id, currentPlaylist.name);
                                if (expander != null) {
                                    String[] filesResources = resources.getStringArray(filesResId);
                                    String[] titlesResources = resources.getStringArray(titlesResId);
                                    String[] descriptionsResources = resources.getStringArray(descriptionsResId);
                                    String[] trackTypesResources = resources.getStringArray(trackTypesResId);
                                    expander.description  = currentPlaylist.description;
                                    expander.artwork      = currentPlaylist.artwork;
                                    expander.author       = currentPlaylist.author;
                                    expander.category = currentPlaylist.category;

                                    expandedPl = expander.addTracks(filesResources, titlesResources, descriptionsResources,
                                            trackTypesResources).build();
                                }
                            }
                        }
                    }

                    // A builder cancelled during the build is reported as CANCELLED_EXPANDING even
                    // if build returned a playlist.
                    if (expander != null && expander.isCancelled()) { // expand() was cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);

                    } else if (expandedPl != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the playlist as it was before expansion, because
                        // currentPlaylist is only replaced with expandedPl a few lines below.
                        AudioService.notifyPlaylistExpanded(currentPlaylist);
                        if (expandedPl != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix().concat("broadcast.PLAYLIST_EXPANDED"));
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expandedPl;
                            broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID", expandedPl.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        // savePlaylist sets SAVING and then SAVED or ERROR_SAVING, and sends its
                        // own broadcast, after PLAYLIST_EXPANDED has gone out.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPl, fileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no current playlist there is nothing to expand, so the error carries
                    // neither a file name nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix().concat("action.SAVE").equals(action)) { // *** SAVE
                setStatus(PlaylistStatus.SAVING);
                fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME");
                // Saves whatever playlist is current; if none is set, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, fileName);

            } else if (Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix().concat("action.CANCEL").equals(action)) { // *** CANCEL
                // cancellation is handled in onStartCommand()
            }
        }
    }

    /**
     * Returns a playlist only when the loader finished without cancel or failure and its timestamp
     * is within the age limit; otherwise it returns null and leaves a status saying why.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeInMilliSecs) {
        Playlist pl = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before the load starts, so time spent reading the file does not add to the
                // playlist's age.
                long now = System.currentTimeMillis();

                loader.load(this, fileName);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = now - loader.timestamp;

                    // A negative age means a timestamp in the future and also counts as stale.
                    // Example: with a limit of 86,400,000 ms, a file saved 90,000,000 ms ago is
                    // STALE; with a limit of 0, any age is accepted.
                    if (maxAgeInMilliSecs > 0 && (age < 0 || age > maxAgeInMilliSecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else { // loaded playlist is there and not too stale
                        pl = loader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.notifyPlaylistLoaded(pl);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return pl;
    }

    /**
     * Ends in exactly one broadcast, PLAYLIST_SAVED or an ERROR carrying ERROR_SAVING; the
     * IOException from save is caught here.
     */
    private void savePlaylist(Playlist pl, String fileName) {
        if (pl == null || fileName == null || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);

        } else {
            setStatus(PlaylistStatus.SAVING);
            // Kept in the shared loader field, which is why onDestroy leaves it alone while the
            // status is SAVING.
            loader = new Playlist.PlaylistLoader(pl);
            if (loader != null) {
                try {
                    loader.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(fileName);
                    // Returning here skips the error status and error broadcast that follow.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        }
    }

    /*
     * PlaylistManager status methods
     */

    private void setStatus(PlaylistStatus status) {
        // The field is updated before persisting, and the value is written with commit so that
        // readStatus in another component sees the change as soon as this call returns.
        this.status = status;
        saveStatus("STATUS", status);
    }

    private void saveStatus(String name, PlaylistStatus status) {
        // This file name must match the one in readStatus; mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = getSharedPreferences("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager", 0);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(name, status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; the stored name is turned back into an
     * enum with valueOf, so it must match a current PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager", 0);
        if (prefs != null && prefs.contains("STATUS")) {
            result = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    /**
     * These helpers read the persisted status instead of a service field, so callers need no
     * reference to a running service instance.
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Builds an explicit LOAD intent for this service; a maximum age of 0 turns off the staleness
     * check, so any existing file is accepted.
     */
    static Intent createLoadIntent(Context context, String fname) {
        Intent loadIntent = new Intent(
                Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix().concat("action.LOAD"),
                null, context, Audioplayer_1587755373_0c7cd0252e_PlaylistManager.class);

        loadIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", fname);
        loadIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);

        return loadIntent;
    }

    /*
     * PlaylistManager broadcast methods for LocalBroadcastManager
     */

    private void broadcastSaved(String fileName) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix().concat("broadcast.PLAYLIST_SAVED"));
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME",
                fileName);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Takes the status from the field, so callers set the error status before calling; the file
     * name and id extras are added only when they are non-null.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix().concat("broadcast.ERROR"));
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS",
                status.name());
        if (fileName != null) {
            broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME",
                    fileName);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID",
                    playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }

}
