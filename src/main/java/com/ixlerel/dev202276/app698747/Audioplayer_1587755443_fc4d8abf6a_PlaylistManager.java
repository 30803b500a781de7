/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * choosing the work by intent action, and reports each outcome as a local broadcast. The playlist
 * produced by the last successful load or expand is kept in a static field that other classes read
 * through getLoadedPlaylist. That field is replaced before the matching broadcast is sent, so
 * receivers already see the new playlist. Every setStatus call also writes the status to private
 * shared preferences, so readStatus and the is... helpers can check progress from any context. A
 * CANCEL intent is handled on the main thread in onStartCommand and flags the current loader or
 * builder; onHandleIntent checks those flags once the work returns.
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

/*
 * Loads, expands and saves playlists in the background and broadcasts the results
 */
public class Audioplayer_1587755443_fc4d8abf6a_PlaylistManager extends IntentService {

    /**
     * Static, so it is shared by every instance and caller; it stays null until a load, an expand
     * or setLoadedPlaylist sets it.
     */
    private static Playlist loadedPlaylist;

    /**
     * Volatile because onDestroy reads it on the main thread while onHandleIntent writes it on the
     * worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Replaced by every load and save; volatile so a CANCEL arriving on the main thread flags the
     * loader that is in use right now.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder expander;
    /**
     * Set only by a CANCEL intent; it is checked after a load returns and before an expand starts.
     */
    private volatile boolean cancelled;

    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1587755443_fc4d8abf6a_PlaylistManager() {
        super("Audioplayer_1587755443_fc4d8abf6a_PlaylistManager");
    }

    static void setLoadedPlaylist(Playlist pls) {
        loadedPlaylist = pls;
    }

    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs before any onHandleIntent call, so the broadcast helpers can rely on this
        // being set.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {

        // A pending or running loader is flagged cancelled unless a save is in progress, so a save
        // that is already writing can finish; the builder is cancelled in either case.
        if (status != PlaylistStatus.SAVING && loader != null &&  (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            final String action = intent.getAction();

            // CANCEL is handled here because onStartCommand runs on the main thread as soon as the
            // intent arrives, while onHandleIntent would only reach it after the queued work is
            // done.
            if (CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }

        // super queues every intent for onHandleIntent, CANCEL ones included, and that method
        // ignores them.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();

            if (LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // 86,400,000 ms is one day and applies only when the extra is absent;
                // createLoadIntent passes 0, which turns the age check in loadPlaylist off.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L); // one day

                // A null or empty name ends the request at once; when the name is null, the error
                // broadcast carries no filename extra.
                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                    return;
                }

                Playlist playlist = loadPlaylist(fileName, maxAgeMillis);

                // Cancellation is checked after loading because the loader can be flagged while it
                // runs; a cancelled run reports CANCELLED_LOADING even if a playlist came back.
                if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                } else {
                    if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            loadedPlaylist = playlist; // Set the new loaded playlist before broadcasting the event
                            broadcast.putExtra(EXTRA_FILENAME, fileName);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(broadcast);
                        }
                    } else {
                        Intent broadcast = new Intent();
                        broadcast.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED");
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // At this point status is STALE, NOT_FOUND or ERROR_LOADING as set by
                        // loadPlaylist, or still LOADING when the loader reported failure without
                        // throwing.
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, fileName);
                        broadcastManager.sendBroadcast(broadcast);
                    }
                }

            } else if (EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion works on the current static playlist; when there is none, the branch
                // below sends ERROR_EXPANDING with neither a filename nor an id.
                final Playlist current = Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.loadedPlaylist;
                String plsId = null;

                if (current != null) {
                    plsId = current.id;
                    Playlist playlist;

                    // Callers must supply all four string-array resource ids, because the default
                    // 0 is not a valid resource id and getStringArray throws for it.
                    int files = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titles = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int desc = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // A save follows only when the extra is true and the name is not empty;
                    // savePlaylist also rejects a null name and reports ERROR_SAVING.
                    final boolean saveAfter = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, current.id);
                        playlist = null;
                        return;
                    } else if (current != null) {
                        final String[] filesArr, titlesArr, descArr, trackTypesArr;
                        final Resources resources = getResources();

                        if (resources != null) {
                            // The new builder is stored in the field so that CANCEL and onDestroy
                            // can reach it while addTracks and build run; the metadata is copied
                            // from current because the resource arrays supply only tracks.
                            if ((expander = new Playlist.PlaylistBuilder(current.id, current.name)) != null) {
                                // Get the data from resource-arrays
                                filesArr = resources.getStringArray(files);
                                titlesArr = resources.getStringArray(titles);
                                descArr = resources.getStringArray(desc);
                                trackTypesArr = resources.getStringArray(trackTypes);

                                // Initialize expander with meta data
                                expander.description = current.description;
                                expander.artwork = current.artwork;
                                expander.author = current.author;
                                expander.category = current.category;

                                // Create the actual playlist
                                playlist = expander.addTracks(filesArr, titlesArr, descArr, trackTypesArr).build();

                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }

                    // Checked after build because a cancel can arrive while tracks are being
                    // added; the error broadcast then carries the playlist id.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, plsId);
                        return;
                    }

                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives current, the playlist before expansion, and the
                        // call happens before loadedPlaylist is replaced.
                        AudioService.notifyPlaylistExpanded(current);

                        if (playlist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            loadedPlaylist = playlist; // Set the new loaded playlist before broadcasting the event
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(broadcast);
                        }

                        // The save runs after the EXPANDED broadcast, so listeners see EXPANDED
                        // first and then SAVED or an error, while status moves EXPANDED, SAVING,
                        // SAVED.
                        if (saveAfter) {
                            savePlaylist(playlist, fileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, plsId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever loadedPlaylist holds now; if it is null, savePlaylist reports
                // ERROR_SAVING.
                final Playlist current = Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.loadedPlaylist;
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(current, fileName);

            } else if (CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand
            }

        }

    }

    /**
     * Returns a playlist only if the file loads and its timestamp is within maxAgeMillis. For
     * example, with a one-day limit and a timestamp 25 hours old, age is 90,000,000 ms, which is
     * over 86,400,000, so the result is STALE and null. A future timestamp gives a negative age
     * and is also STALE. A limit of 0 or less skips the check. now is read before the load, so
     * time spent loading does not count toward the age.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
        Playlist playlist = null;

        if ((loader = new Playlist.PlaylistLoader()) != null) {
            try {
                final long now = System.currentTimeMillis();

                loader.load(this, fileName);

                if (loader.isCancelled() || loader.hasFailed()) {
                    return null;
                }

                final long age = now - loader.timestamp;

                if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                    setStatus(PlaylistStatus.STALE);
                } else {
                    playlist = loader.createPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.notifyPlaylistLoaded(playlist);
                }
            } catch (FileNotFoundException e) {
                // This catch comes before IOException because FileNotFoundException is a subclass
                // of it, so a missing file reports NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Any failure, whether a null playlist, a null or empty name, or an IOException, falls through
     * to ERROR_SAVING and an error broadcast that carries fileName when it is not null.
     */
    private void savePlaylist(Playlist playlist, String fileName) {

        if (playlist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);
            // This replaces the loader field, and the SAVING check in onDestroy is what keeps this
            // save loader from being flagged cancelled.
            if ((loader = new Playlist.PlaylistLoader(playlist)) != null) {
                try {
                    loader.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(fileName);
                    return;

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * The field feeds the broadcast extras, and the persisted copy lets other components read the
     * status without a service instance.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        persistStatus(SETTING_STATUS, status);
    }

    private void persistStatus(String name, PlaylistStatus status) {
        SharedPreferences p = getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (p != null) {
            SharedPreferences.Editor pe = p.edit();
            if (pe != null) {
                pe.putString(name, status.name());
                // commit writes synchronously, so a readStatus from elsewhere in the process sees
                // the new value once setStatus returns.
                pe.commit();
            }
        }
    }

    static PlaylistStatus readStatus(ContextWrapper cw) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences p = cw.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);

        if (p != null && p.contains(SETTING_STATUS)) {
            // valueOf throws for any string that is not a constant name; persistStatus only ever
            // stores name() values, and a missing key yields UNKNOWN.
            status = PlaylistStatus.valueOf(p.getString(SETTING_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    static boolean isExpanding(ContextWrapper cw) {
        return readStatus(cw) == PlaylistStatus.EXPANDING;
    }

    /**
     * These helpers read the persisted status, not the field, so they can be called from any
     * context.
     */
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        final PlaylistStatus status = readStatus(cw);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper cw) {
        final PlaylistStatus status = readStatus(cw);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Sets the max age to 0 so that loadPlaylist skips the staleness check.
     */
    static Intent createLoadIntent(Context context, String fileName) {
        Intent loadPlaylist = new Intent(LOAD, null,
                context, Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.class);
        loadPlaylist.putExtra(EXTRA_FILENAME, fileName);
        loadPlaylist.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);  // always load

        return loadPlaylist;
    }

    private void broadcastSaved(String fileName) {
        Intent broadcast = new Intent();
        broadcast.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_SAVED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, fileName);
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * The current status name lets receivers tell which operation failed and how; the filename and
     * id extras are added only when they are not null.
     */
    private void broadcastError(String fileName, String plsId) {
        Intent broadcast = new Intent();
        broadcast.setAction(ACTION_PREFIX + "broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            broadcast.putExtra(EXTRA_FILENAME, fileName);
        }
        if (plsId != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, plsId);
        }
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Receivers build broadcast action names from this prefix, for example prefix +
     * "broadcast.PLAYLIST_LOADED".
     */
    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    // The following are all prefixed with the package-name
    static final String SETTINGS_NAME = "com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager";
    static final String SETTING_STATUS = "STATUS";
    static final String ACTION_PREFIX = "com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.";

    static final String CANCEL = ACTION_PREFIX + "action.CANCEL";
    static final String LOAD = ACTION_PREFIX + "action.LOAD";
    static final String EXPAND = ACTION_PREFIX + "action.EXPAND";
    static final String SAVE = ACTION_PREFIX + "action.SAVE";

    /**
     * Extra keys use their own prefix, which differs from ACTION_PREFIX, so senders and receivers
     * must use these constants rather than build keys themselves.
     */
    private static final String EXTRA_PREFIX = "com.ixlerel.dev202276.app698747.PlaylistManager.";
    static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
    static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";

}
