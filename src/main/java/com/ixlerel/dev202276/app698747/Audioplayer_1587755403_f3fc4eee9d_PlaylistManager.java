/*
 * Runs playlist LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread,
 * while CANCEL is acted on at once in onStartCommand on the main thread by setting flags that the
 * worker checks after each long step. Every status change goes to the status field and to
 * SharedPreferences, so the static readStatus helpers can report progress to any component.
 * Results go out as local broadcasts carrying the filename, playlist id or status name. The static
 * currentPlaylist is set by a successful LOAD or EXPAND and read by EXPAND and SAVE, so those two
 * need an earlier load or a setCurrentPlaylist call.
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

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1587755403_f3fc4eee9d_PlaylistManager extends IntentService
{
  /**
   * SharedPreferences file that holds the last status under PREF_STATUS, so readStatus can read it
   * from any ContextWrapper without reaching this service.
   */
  private static final String PREFNAME   = "com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager";
  private static final String PREF_STATUS = "STATUS";
  private LocalBroadcastManager broadcaster;

  /**
   * Volatile because setStatus writes it on the worker thread while onDestroy reads it on the main
   * thread.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * These three fields are volatile because onStartCommand on the main thread reads and changes
   * them while onHandleIntent runs on the worker thread.
   */
  private volatile com.ixlerel.dev202276.app698747.Playlist.PlaylistLoader loader;
  private volatile com.ixlerel.dev202276.app698747.Playlist.PlaylistBuilder expander;
  private volatile boolean cancelled; 
  /**
   * Static, so the playlist outlives a single service instance and can be read through
   * getCurrentPlaylist.
   */
  private static com.ixlerel.dev202276.app698747.Playlist currentPlaylist;

  static void setCurrentPlaylist( com.ixlerel.dev202276.app698747.Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  static com.ixlerel.dev202276.app698747.Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }


  public Audioplayer_1587755403_f3fc4eee9d_PlaylistManager()
  {
    super( "Audioplayer_1587755403_f3fc4eee9d_PlaylistManager" );
  }

  @Override
  public void onCreate()
  {
    super.onCreate();

    broadcaster = LocalBroadcastManager.getInstance( this );
  }

  @Override
  public void onDestroy()
  {
    // A loader that is saving is not cancelled, so a save in progress can finish after the service
    // is destroyed.
    if( status != PlaylistStatus.SAVING )
    {
      if( loader != null && (loader.isPending() || loader.isRunning()) )
      {
                loader.state = com.ixlerel.dev202276.app698747.Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }
    }
    if( expander != null && (expander.isPending() || expander.isRunning()) )
    {
      expander.cancel();
    }

    super.onDestroy();
  }

  @Override
  public int onStartCommand( Intent intent, int flags, int startId )
  {
    if( intent != null )
    {
      String action = intent.getAction();
      // CANCEL is handled here because onStartCommand runs as soon as the intent arrives, while
      // onHandleIntent would queue it behind the running request.
      if( CANCEL.equals( action ) )
      {
        cancelled = true;
        if( loader != null )
        {
          loader.state = com.ixlerel.dev202276.app698747.Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if( expander != null )
        {
          expander.cancel();
        }

        // stop the service after cancelling the running work
        stopSelf();
      }
    }
    // The super call still queues every intent, CANCEL included, which is why onHandleIntent has
    // an empty CANCEL branch.
    return super.onStartCommand(intent, flags, startId);
  }


  @Override
  protected void onHandleIntent( Intent intent )
  {
    if( intent != null )
    {
      final String action = intent.getAction();
      if( LOAD.equals( action ) )
      {
        // LOADING is stored before anything else so isLoadingOrExpanding reports true for the
        // whole load.
        setStatus( PlaylistStatus.LOADING );

        final String filename = intent.getStringExtra( EXTRA_FILENAME );

        // retrieve max age data from intent if specified
        final long maxage = intent.getLongExtra( EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000 );

        if( filename == null || "".equals( filename ) )
        {
          setStatus( PlaylistStatus.ERROR_LOADING );
          broadcastError( filename, null );
          return;
        }

        final com.ixlerel.dev202276.app698747.Playlist playlist = loadPlaylist( filename, maxage );

        // maybe loader got reset by cancel call
        if( cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled() )
        {
          setStatus( PlaylistStatus.CANCELLED_LOADING );
          broadcastError( filename, null );
          return;
        }

        if( playlist != null )
        {
          if( playlist != null )
          {
            final Intent loadedIntent = new Intent();
            loadedIntent.setAction( ACTION_PLAYLIST_LOADED );
            loadedIntent.addCategory( Intent.CATEGORY_DEFAULT );
            // currentPlaylist is set before the broadcast goes out, so receivers that call
            // getCurrentPlaylist see the new playlist; the status stays FRESH as set in
            // loadPlaylist.
            currentPlaylist = playlist;
            loadedIntent.putExtra( EXTRA_FILENAME, filename );
            loadedIntent.putExtra( EXTRA_PLAYLIST_ID, playlist.id );
            broadcaster.sendBroadcast( loadedIntent );
          }
        }
        else
        {
          Intent broadcastIntent = new Intent();
          broadcastIntent.setAction( ACTION_PLAYLIST_NOT_LOADED );
          broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
          // The status tells receivers why no playlist came back, for example STALE, NOT_FOUND or
          // ERROR_LOADING, or LOADING when the loader failed without throwing.
          broadcastIntent.putExtra( EXTRA_STATUS, status.name() );
          broadcastIntent.putExtra( EXTRA_FILENAME, filename );
          broadcaster.sendBroadcast( broadcastIntent );
        }
      }
      else if( EXPAND.equals( action ) )
      {

        setStatus( PlaylistStatus.EXPANDING );

        // EXPAND works on whatever playlist a previous LOAD or setCurrentPlaylist left here.
        com.ixlerel.dev202276.app698747.Playlist unexpandedPlaylist = currentPlaylist;

        if( unexpandedPlaylist == null )
        {
          setStatus( PlaylistStatus.ERROR_EXPANDING );
          broadcastError( null, null );

          return;
        }


        final String id = unexpandedPlaylist.id;
        // All four resource ids must be supplied: a missing extra gives 0, and getStringArray
        // throws Resources.NotFoundException for an id that does not exist.
        final int filesresid = intent.getIntExtra( EXTRA_FILES_RES_ID, 0 );
        final int titlesresid = intent.getIntExtra( EXTRA_TITLES_RES_ID, 0 );
        final int descriptionsresid = intent.getIntExtra( EXTRA_DESCRIPTIONS_RES_ID, 0 );
        final int tracktypesresid = intent.getIntExtra( EXTRA_TRACK_TYPES_RES_ID, 0 );
        final String filename = intent.getStringExtra( EXTRA_FILENAME );
        // Both conditions must hold, e.g. filename "a" with the flag true saves. A null filename
        // passes this test, but savePlaylist then rejects it and reports ERROR_SAVING.
        final boolean doSave = !"".equals( filename ) && intent.getBooleanExtra( EXTRA_SAVE_AFTER_EXPANDING, false );
        com.ixlerel.dev202276.app698747.Playlist playlist = null;

        if( cancelled )
        {
          setStatus( PlaylistStatus.CANCELLED_EXPANDING );
          broadcastError( null, unexpandedPlaylist.id );
          return;
        }
        else
        {
          Resources res = unexpandedPlaylist != null ? getResources() : null;
          if( res != null )
          {
            // The builder gets only the id and name, so the next four lines copy artwork,
            // description, author and category across to keep them in the expanded playlist.
            expander = new com.ixlerel.dev202276.app698747.Playlist.PlaylistBuilder( unexpandedPlaylist.id, unexpandedPlaylist.name );

            if( expander != null )
            {
              final String[] files = res.getStringArray( filesresid );
              final String[] titles = res.getStringArray( titlesresid );
              final String[] descriptions = res.getStringArray( descriptionsresid );
              final String[] tracktypes = res.getStringArray( tracktypesresid );

              expander.artwork = unexpandedPlaylist.artwork;
              expander.description = unexpandedPlaylist.description;
              expander.author = unexpandedPlaylist.author;
              expander.category = unexpandedPlaylist.category;
              playlist = expander
                  .addTracks( files, titles, descriptions, tracktypes )
                  .build();
            }
          }
        }

        // maybe expander got reset by cancel call
        if( expander != null && expander.isCancelled() )
        {
          setStatus( PlaylistStatus.CANCELLED_EXPANDING );
          broadcastError( null, id );
          return;
        }

        if( playlist != null )
        {
          setStatus( PlaylistStatus.EXPANDED );
          // AudioService is told about the unexpanded playlist, before currentPlaylist is
          // replaced.
          AudioService.notifyPlaylistExpanded( unexpandedPlaylist );

          if( playlist != null )
          {
            final Intent expandedIntent = new Intent();
            expandedIntent.setAction( ACTION_PLAYLIST_EXPANDED );
            expandedIntent.addCategory( Intent.CATEGORY_DEFAULT );
            // Replacing currentPlaylist here means a later SAVE, or the save just below, writes
            // the expanded version.
            currentPlaylist = playlist;
            expandedIntent.putExtra( EXTRA_PLAYLIST_ID, playlist.id );
            broadcaster.sendBroadcast( expandedIntent );
          }

          if( doSave )
          {
            // Runs on the same worker thread right after expanding, so the status moves from
            // EXPANDED to SAVING, then to SAVED or ERROR_SAVING.
            savePlaylist( playlist, filename );
          }
        }
        else
        {
          setStatus( PlaylistStatus.ERROR_EXPANDING );
          broadcastError( null, id );
        }
      }
      else if( SAVE.equals( action ) )
      {
        setStatus( PlaylistStatus.SAVING );

        // SAVE writes whatever currentPlaylist holds; a null playlist or an empty filename ends in
        // an ERROR_SAVING broadcast.
        final com.ixlerel.dev202276.app698747.Playlist playlist = currentPlaylist;
        final String filename = intent.getStringExtra( EXTRA_FILENAME );

        savePlaylist( playlist, filename );
      }
      else if( CANCEL.equals( action ) )
      {
        // cancelling is handled in onStartCommand
      }
    }
  }

  /**
   * Loads the playlist stored in the given file.
   *
   * @param filename The file to load the playlist from.
   * @param maxage   The maximum age of the file in milliseconds; 0 or less accepts any age.
   * @return the playlist, or null if it is missing, stale, cancelled or unreadable
   */
  private com.ixlerel.dev202276.app698747.Playlist loadPlaylist( final String filename, final long maxage )
  {
    com.ixlerel.dev202276.app698747.Playlist playlist = null;
    loader = new com.ixlerel.dev202276.app698747.Playlist.PlaylistLoader();

    if( loader != null )
    {
      try
      {
        // The time is taken before the load, so the time spent loading does not count toward the
        // file's age.
        final long now = System.currentTimeMillis();

        loader.load( this, filename );

        // A cancelled or failed load returns null without changing the status, so the caller sees
        // either its cancel check or LOADING.
        if( loader.isCancelled() || loader.hasFailed() )
        {
          return playlist;
        }

        final long fileage = now - loader.timestamp;

        // handle age stuff
        if( maxage <= 0 || fileage >= 0 && fileage <= maxage )
        {
          playlist = loader.createPlaylist( this );
          setStatus( PlaylistStatus.FRESH );
          AudioService.notifyPlaylistLoaded( playlist );
        }
        else
        {
          setStatus( PlaylistStatus.STALE );
        }
      }
      catch( FileNotFoundException fnf )
      {
        setStatus( PlaylistStatus.NOT_FOUND );
      }
      catch( IOException io )
      {
        io.printStackTrace();
        setStatus( PlaylistStatus.ERROR_LOADING );
      }
    }

    return playlist;
  }

  /**
   * Wraps the playlist in a new loader to write it and replaces the loader field, so onDestroy
   * skips cancelling it while the status is SAVING. ok becomes true only after save returns, so
   * bad arguments and IOException both fall through to ERROR_SAVING.
   */
  private void savePlaylist( com.ixlerel.dev202276.app698747.Playlist playlist, String filename )
  {
    boolean ok = false;

    if( playlist != null && filename != null && !"".equals( filename ) )
    {
      setStatus( PlaylistStatus.SAVING );
      loader = new com.ixlerel.dev202276.app698747.Playlist.PlaylistLoader( playlist );

      if( loader != null )
      {
        try
        {
          loader.save( this, filename );
          setStatus( PlaylistStatus.SAVED );
          ok = true;
          broadcastSaved( filename );
        }
        catch( IOException io )
        {
          io.printStackTrace();
        }
      }
    }

    if( !ok )
    {
      setStatus( PlaylistStatus.ERROR_SAVING );
      broadcastError( filename, null );
    }
  }

  private void setStatus( PlaylistStatus status )
  {
    // The field is kept as well as the stored copy because broadcastError and the not-loaded
    // broadcast read status.name() from it.
    this.status = status;

    saveStatus( PREF_STATUS, status );
  }

  private void saveStatus( String key, PlaylistStatus status )
  {
    SharedPreferences prefs = getSharedPreferences( PREFNAME, Context.MODE_PRIVATE );
    SharedPreferences.Editor e = null;

    if( prefs != null && (e = prefs.edit() ) != null )
    {
      e.putString( key, status.name() );
      // commit writes synchronously, so the new status is stored before any broadcast that follows
      // it is sent.
      e.commit();
    }
  }

  /**
   * Returns UNKNOWN when no status was ever stored; PlaylistStatus.valueOf throws
   * IllegalArgumentException if the stored name matches no constant.
   */
  static PlaylistStatus readStatus( ContextWrapper context )
  {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;

    SharedPreferences prefs = context.getSharedPreferences( PREFNAME, Context.MODE_PRIVATE );

    if( prefs != null && prefs.contains( PREF_STATUS ) )
    {
      String s = prefs.getString( PREF_STATUS, PlaylistStatus.UNKNOWN.name() );
      status = PlaylistStatus.valueOf( s );
    }

    return status;
  }

  static boolean isExpanding( ContextWrapper context )
  {
    return readStatus( context ) == PlaylistStatus.EXPANDING;
  }

  static boolean isLoadingOrExpanding( ContextWrapper context )
  {
    final PlaylistStatus status = readStatus( context );
    return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding( ContextWrapper context )
  {
    final PlaylistStatus status = readStatus( context );
    return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
  }

  static Intent createLoadIntent( Context context, String filename )
  {
    final Intent i = new Intent( LOAD, null, context, Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.class );

    i.putExtra( EXTRA_FILENAME, filename );
    // A max age of 0 makes loadPlaylist accept the file whatever its age.
    i.putExtra( EXTRA_MAX_AGE_MILLISECS, 0L );

    return i;
  }

  private void broadcastSaved( String filename )
  {
    final Intent i = new Intent();
    i.setAction( ACTION_PLAYLIST_SAVED );
    i.addCategory( Intent.CATEGORY_DEFAULT );
    i.putExtra( EXTRA_FILENAME, filename );
    broadcaster.sendBroadcast( i );
  }

  private void broadcastError( String filename, String id )
  {
    final Intent i = new Intent();
    i.setAction( ACTION_ERROR );
    i.addCategory( Intent.CATEGORY_DEFAULT );
    // The current status is always attached; the filename and id are added only when they are
    // non-null, so receivers must allow for either one to be missing.
    i.putExtra( EXTRA_STATUS, status.name() );
    if( filename != null )
    {
      i.putExtra( EXTRA_FILENAME, filename );
    }
    if( id != null )
    {
      i.putExtra( EXTRA_PLAYLIST_ID, id );
    }

    broadcaster.sendBroadcast( i );
  }

  /**
   * Shared prefix for the four request actions and, through BROADCAST_BASE, for the five broadcast
   * actions.
   */
  private static final String ACTION_BASE = "com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.";

  private static final String LOAD   = ACTION_BASE + "action.LOAD";
  private static final String EXPAND = ACTION_BASE + "action.EXPAND";
  private static final String SAVE   = ACTION_BASE + "action.SAVE";
  private static final String CANCEL = ACTION_BASE + "action.CANCEL";

  private static final String BROADCAST_BASE = ACTION_BASE + "broadcast.";

  private static final String ACTION_PLAYLIST_LOADED = BROADCAST_BASE + "PLAYLIST_LOADED";
  private static final String ACTION_PLAYLIST_NOT_LOADED = BROADCAST_BASE + "PLAYLIST_NOT_LOADED";
  private static final String ACTION_PLAYLIST_EXPANDED = BROADCAST_BASE + "PLAYLIST_EXPANDED";
  private static final String ACTION_PLAYLIST_SAVED = BROADCAST_BASE + "PLAYLIST_SAVED";
  private static final String ACTION_ERROR = BROADCAST_BASE + "ERROR";

  // playlist loader and builder extra field names
  private static final String BASE = "com.ixlerel.dev202276.app698747.PlaylistManager."; 
  /**
   * Extra keys use BASE, a different prefix from ACTION_BASE, so they cannot be built from
   * getActionPrefix.
   */
  private static final String EXTRA_FILENAME = BASE + "extra.FILENAME";
  private static final String EXTRA_MAX_AGE_MILLISECS = BASE + "extra.MAX_AGE_MILLISECS";
  private static final String EXTRA_FILES_RES_ID = BASE + "extra.FILES_RES_ID";
  private static final String EXTRA_TITLES_RES_ID = BASE + "extra.TITLES_RES_ID";
  private static final String EXTRA_DESCRIPTIONS_RES_ID = BASE + "extra.DESCRIPTIONS_RES_ID";
  private static final String EXTRA_TRACK_TYPES_RES_ID = BASE + "extra.TRACK_TYPES_RES_ID";
  private static final String EXTRA_SAVE_AFTER_EXPANDING = BASE + "extra.SAVE_AFTER_EXPANDING";

  private static final String EXTRA_STATUS = BASE + "extra.STATUS";
  private static final String EXTRA_PLAYLIST_ID = BASE + "extra.PLAYLIST_ID";

  /**
   * Lets receivers match every action and broadcast name this service uses by their common prefix.
   */
  public static String getActionPrefix()
  {
    return ACTION_BASE;
  }
}
