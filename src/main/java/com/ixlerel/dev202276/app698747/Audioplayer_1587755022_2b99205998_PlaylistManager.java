/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome through local broadcasts plus a status name committed to private
 * SharedPreferences, which other components read through getStatus and its helpers. A load reads a
 * saved playlist through a PlaylistLoader and, if it is not stale, stores it in the static
 * currentPlaylist. An expand builds a new playlist from currentPlaylist and four string-array
 * resources, then may save it. A save writes currentPlaylist to a file. Cancel requests are
 * handled in onStartCommand on the main thread, so they can flag the running loader or builder
 * while the worker is still busy.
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

public class Audioplayer_1587755022_2b99205998_PlaylistManager extends IntentService {
  /**
   * Written on the worker thread and read by onDestroy on the main thread, hence volatile;
   * setStatus keeps it in step with the stored preference.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  private LocalBroadcastManager broadcastManager;

  /**
   * A fresh loader or builder is stored here for each request so that onStartCommand and onDestroy
   * can cancel the one in progress.
   */
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistBuilder expander;
  /**
   * Set only by a cancel request and never cleared here, so it stays set for the rest of this
   * instance's life.
   */
  private volatile boolean cancelled;
  /**
   * Static, so it outlives any one service instance; expand and save read it, and load, expand and
   * setCurrentPlaylist replace it.
   */
  private static Playlist currentPlaylist;

  final static String ACTION_PREFIX = "com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.";

  public final static String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
  public final static String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
  public final static String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
  public final static String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

  public final static String EXTRA_FILENAME = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME";
  public final static String EXTRA_FILES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
  public final static String EXTRA_TITLES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
  public final static String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  public final static String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  public final static String EXTRA_PLAYLIST_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
  public final static String EXTRA_STATUS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";
  /**
   * Milliseconds; 0 turns the staleness check in load off, and a load intent without this extra
   * gets 86400000 (one day).
   */
  public final static String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";
  public final static String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

  public final static String ACTION_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
  public final static String ACTION_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
  public final static String ACTION_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
  public final static String ACTION_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
  public final static String ACTION_ERROR = ACTION_PREFIX + "broadcast.ERROR";

  public static String getActionPrefix() { return ACTION_PREFIX; }

  public Audioplayer_1587755022_2b99205998_PlaylistManager() { super("Audioplayer_1587755022_2b99205998_PlaylistManager"); }

  @Override
  public void onCreate() {
    super.onCreate();
    // Set up before any intent is handled, because every broadcast helper below uses it.
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy() {
    // A save replaces the loader field with a saver, so the SAVING check lets an unfinished write
    // carry on instead of cancelling it.
    if(status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
      loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    }
    if(expander != null && (expander.isPending() || expander.isRunning())) {
      expander.cancel();
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if(intent != null) {
      final String action = intent.getAction();
      // onStartCommand runs on the main thread before the intent is queued, so the flags are set
      // while the current job is still running rather than after it ends.
      if(ACTION_CANCEL.equals(action)) {
        cancelled = true;
        if(loader != null) {
          loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if(expander != null) {
          expander.cancel();
        }
        stopSelf();
      }
    }
    // The cancel intent is still passed on and queued, which is why onHandleIntent has an empty
    // branch for it.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if(intent != null) {
      final String action = intent.getAction();
      if(ACTION_LOAD.equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra(EXTRA_FILENAME);
        // The value is in milliseconds and reaches load as maxAgeMillis.
        final long maxAgeSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
        if(filename != null && !"".equals(filename)) {
          final Playlist playlist = load(filename, maxAgeSecs);
          // Cancellation is checked before the result, so a cancelled load reports
          // CANCELLED_LOADING even if a playlist came back; a cancelled builder from an earlier
          // expand counts too.
          if(cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, (String) null);
          } else if(playlist == null) {
            // The broadcast carries the status load left behind (STALE, NOT_FOUND, ERROR_LOADING,
            // or still LOADING if the loader failed), so receivers can tell why.
            Intent bcastIntent = new Intent();
            bcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
            bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            bcastIntent.putExtra(EXTRA_STATUS, status.name());
            bcastIntent.putExtra(EXTRA_FILENAME, filename);
            broadcastManager.sendBroadcast(bcastIntent);
          } else if(playlist != null) {
            Intent bcastIntent = new Intent();
            bcastIntent.setAction(ACTION_PLAYLIST_LOADED);
            bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Stored before the broadcast, so a receiver calling getCurrentPlaylist already sees
            // the new playlist.
            currentPlaylist = playlist;
            bcastIntent.putExtra(EXTRA_FILENAME, filename);
            bcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(bcastIntent);
          }
        } else {
          // A null or empty filename never reaches load.
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, (String) null);
        }
      } else if(ACTION_EXPAND.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        // A local copy, so a concurrent setCurrentPlaylist cannot swap the playlist mid-expansion.
        final Playlist loadedPlaylist = currentPlaylist;
        if(loadedPlaylist == null) {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError((String) null, (String) null);
        } else {
          final String loadedPlaylistId = loadedPlaylist.id;
          // All four ids go straight to getStringArray, so each must name a string-array resource.
          final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
          final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
          final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
          final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
          final String filename = intent.getStringExtra(EXTRA_FILENAME);
          // A null filename passes the emptiness test; save then rejects it and reports
          // ERROR_SAVING after the expansion itself succeeds.
          final boolean doSave = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
          Playlist newPlaylist = null;
          // A cancel that arrived before the build returns at once, without creating a builder.
          if(cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError((String) null, loadedPlaylist.id);
            return;
          } else if(loadedPlaylist == null) {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError((String) null, (String) null);
          } else {
            final Resources res = getResources();
            if(res != null) {
              // Kept in the field so a cancel can stop it mid-build; the descriptive fields are
              // copied from the loaded playlist, and the four parallel arrays supply the tracks.
              this.expander = new Playlist.PlaylistBuilder(loadedPlaylist.id, loadedPlaylist.name);
              if(this.expander != null) {
                final String[] files = res.getStringArray(filesResId);
                final String[] titles = res.getStringArray(titlesResId);
                final String[] descriptions = res.getStringArray(descriptionsResId);
                final String[] trackTypes = res.getStringArray(trackTypesResId);
                this.expander.description = loadedPlaylist.description;
                this.expander.author = loadedPlaylist.author;
                this.expander.artwork = loadedPlaylist.artwork;
                this.expander.category = loadedPlaylist.category;
                newPlaylist = this.expander.addTracks(files, titles, descriptions, trackTypes).build();
              }
            }
          }
          // A builder cancelled during the build wins over any playlist it returned.
          if((this.expander != null && this.expander.isCancelled())) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError((String) null, loadedPlaylistId);
          } else {
            if(newPlaylist != null) {
              setStatus(PlaylistStatus.EXPANDED);
              // AudioService is handed the playlist as it was before expansion, not newPlaylist.
              AudioService.notifyPlaylistExpanded(loadedPlaylist);
              if(newPlaylist != null) {
                Intent bcastIntent = new Intent();
                bcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // Replaced before the broadcast and before any save, so receivers and later save
                // requests see the expanded playlist.
                currentPlaylist = newPlaylist;
                bcastIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
                broadcastManager.sendBroadcast(bcastIntent);
              }
              if(doSave) {
                save(newPlaylist, filename);
              }
            } else {
              setStatus(PlaylistStatus.ERROR_EXPANDING);
              broadcastError((String) null, loadedPlaylistId);
            }
          }
        }
      } else if(ACTION_SAVE.equals(action)) {
        setStatus(PlaylistStatus.SAVING);
        final String filename = intent.getStringExtra(EXTRA_FILENAME);
        // If no playlist is current, save reports ERROR_SAVING.
        save(currentPlaylist, filename);
      } else if(ACTION_CANCEL.equals(action)) {
        // handled in onStartCommand
      }
    }
  }

  /**
   * Returns the saved playlist, or null when it is missing, unreadable, cancelled, failed or
   * stale. A cancelled or failed loader leaves the status at LOADING. Example: with a maximum of
   * 86400000 and a file saved 90000000 ms earlier, the age exceeds the limit, so the status
   * becomes STALE and null is returned; a saved timestamp later than now gives a negative age and
   * is stale too; a maximum of 0 accepts any age.
   */
  private Playlist load(final String filename, final long maxAgeMillis) {
    this.loader = new Playlist.PlaylistLoader();
    Playlist playlist = null;
    if(this.loader != null) {
      try {
        // Taken before reading, so the time spent loading does not count towards the age.
        final long timestamp = System.currentTimeMillis();
        this.loader.load(this, filename);
        if(this.loader.isCancelled() || this.loader.hasFailed()) {
        } else {
          // a saved playlist older than maxAgeMillis (or dated in the future) is stale
          final long age = timestamp - this.loader.timestamp;
          if(maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
            setStatus(PlaylistStatus.STALE);
          } else {
            playlist = this.loader.createPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.notifyPlaylistLoaded(playlist);
          }
        }
      } catch(FileNotFoundException e) {
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch(IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * Writes through a loader that wraps the playlist. Success sets SAVED and broadcasts
   * ACTION_PLAYLIST_SAVED and returns; a null playlist, a null or empty filename, or an
   * IOException falls through to ERROR_SAVING and an error broadcast.
   */
  private void save(final Playlist playlist, final String filename) {
    if(playlist != null && filename != null && !"".equals(filename)) {
      setStatus(PlaylistStatus.SAVING);
      // This overwrites the loader field, which is why onDestroy skips cancelling it while the
      // status is SAVING.
      loader = new Playlist.PlaylistLoader(playlist);
      if(loader == null) return;
      else {
        try {
          loader.save(this, filename);
          setStatus(PlaylistStatus.SAVED);
          broadcastSaved(filename);
          return;
        } catch(IOException e) {
          e.printStackTrace();
        }
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, (String) null);
  }

  private void setStatus(PlaylistStatus newStatus) {
    status = newStatus;
    // commit writes synchronously, so getStatus called from another component right after sees the
    // new value.
    saveStatus("STATUS", newStatus);
  }

  private void saveStatus(final String key, final PlaylistStatus value) {
    SharedPreferences prefs = getSharedPreferences("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager", Context.MODE_PRIVATE);
    if(prefs != null) {
      SharedPreferences.Editor econfig = prefs.edit();
      if(econfig != null) {
        econfig.putString(key, value.name());
        econfig.commit();
      }
    }
  }

  /**
   * Returns UNKNOWN when no status has been stored yet, otherwise the last value setStatus
   * committed.
   */
  static PlaylistStatus getStatus(ContextWrapper context) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences prefs = context.getSharedPreferences("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager", Context.MODE_PRIVATE);
    if(prefs != null) {
      if(prefs.contains("STATUS")) {
        status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
    }
    return status;
  }

  static boolean isExpanding(ContextWrapper context) {
    return getStatus(context) == PlaylistStatus.EXPANDING;
  }

  static boolean isLoadingOrExpanding(ContextWrapper context) {
    final PlaylistStatus status = getStatus(context);
    return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding(ContextWrapper context) {
    final PlaylistStatus status = getStatus(context);
    return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
  }

  /**
   * A maximum age of 0 means load accepts a saved playlist of any age.
   */
  static Intent createLoadIntent(Context context, final String filename) {
    Intent intent = new Intent(
      Audioplayer_1587755022_2b99205998_PlaylistManager.ACTION_LOAD,
      null,
      context,
      Audioplayer_1587755022_2b99205998_PlaylistManager.class
    );
    intent.putExtra(EXTRA_FILENAME, filename);
    intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
    return intent;
  }

  private void broadcastSaved(String filename) {
    Intent bcastIntent = new Intent();
    bcastIntent.setAction(ACTION_PLAYLIST_SAVED);
    bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    bcastIntent.putExtra(EXTRA_FILENAME, filename);
    broadcastManager.sendBroadcast(bcastIntent);
  }

  /**
   * Sends the current status so receivers can tell which step failed; a null filename or playlist
   * id is left out of the intent.
   */
  private void broadcastError(String filename, String playlistId) {
    Intent bcastIntent = new Intent();
    bcastIntent.setAction(ACTION_ERROR);
    bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    bcastIntent.putExtra(EXTRA_STATUS, status.name());
    if(filename != null) bcastIntent.putExtra(EXTRA_FILENAME, filename);
    if(playlistId != null) bcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    broadcastManager.sendBroadcast(bcastIntent);
  }

  /**
   * Lets other code supply the playlist that expand and save work on without loading one first.
   */
  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }
}
