/*
 * Drives an audio playlist screen. It shows tracks in a RecyclerView, hands the playlist to a
 * bound AudioService for playback, and mirrors that service's state back onto the seek bar, time
 * labels, title and buttons through local broadcasts. The playlist is either built in place from
 * resource arrays or, when it can be expanded, loaded, expanded and saved by the PlaylistManager
 * service; those results arrive as broadcasts and replace the shared playlist field. Call order
 * matters: onCreate sets up views and the playlist, onStart binds the service and registers
 * receivers, onServiceConnected reconciles playlists and starts auto-play, and onStop saves,
 * unbinds and unregisters. Context menus add a track info dialog, cache downloads, and setting a
 * track as a ringtone, notification or alarm sound after a chain of permission checks.
 */
package com.ixlerel.dev202276.app698747;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Audio file player
 */
public class Audioplayer_1587755246_666e0faf1c extends AndromoActivity implements
      View.OnClickListener, 
      PlaylistAdapter.ItemClickListener,
      PlaylistAdapter.AdapterClickListener
{
   private static boolean enabledByDefault = true;
   /**
    * Shared by every instance of this activity; isParentReachable asks it whether the parent
    * screen can be reached, passing the fixed key "material".
    */
   private static ParentChecker parentReachabilityHelper = new ParentChecker();

   /**
    * Obtained in onCreate and used by registerReceivers and onStop. onCreate must therefore have
    * run before the first onStart, which the activity lifecycle guarantees.
    */
   private LocalBroadcastManager localBroadcastManager;
   
   /**
    * Filled only by cacheServiceConnection. Every cache action in onContextItemSelected checks it
    * for null and, where it can, falls back to starting AudioCacheService with an intent.
    */
   private AudioCacheService audioCacheService;
   private boolean cacheServiceBound;

   /**
    * Set in onServiceConnected and cleared in onDestroy. Nearly every playback path checks it for
    * null, because the UI can be used before the bind completes.
    */
   private AudioService audioService;
   /**
    * Created while the activity is being constructed, so it posts to the main thread.
    * loadTrackInfo and onPrepareDialog use it to run dialog changes there, whichever thread the
    * metadata callback ran on.
    */
   private final Handler handler = new Handler();

   /**
    * Inflated when dialog 2 is created, filled in onPrepareDialog, and read in onSaveInstanceState
    * to capture the scroll offset of the description.
    */
   private View trackInfoView;
   int trackInfoScrollY;
   private int displayRotation = -1;
   /**
    * True from the moment loadTrackInfo shows dialog 2 until that dialog is confirmed or
    * cancelled. It is saved in the bundle so the info dialog can be reopened after recreation.
    */
   boolean showingTrackInfo;

   /**
    * The six trackInfo strings hold the finished contents of the info dialog. They are saved and
    * restored one by one, so the dialog can be refilled without fetching the metadata again.
    */
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   /**
    * Compared against a live stream's path in isNewStatusText. When the two are equal, the
    * metadata request is skipped and the dialog is filled with empty stream info. It travels
    * through the bundle under the key "LastBad7Html".
    */
   volatile String lastBadStatusHtml;

   protected RecyclerView playlistRecycler;
   protected LinearLayoutManager layoutManager;
   /**
    * Index of a track to play once both the playlist and the service are ready, or -1 for none.
    * onServiceConnected or refreshPlaylistAdapter, whichever gets there first, consumes it and
    * resets it to -1.
    */
   private int autoPlayTrack = -1;

   /**
    * Non-null only while the options menu holds the refresh item. showRefreshProgress and
    * hideRefreshProgress expand or collapse it.
    */
   private MenuItem refreshMenuItem;
   private boolean needRefreshAction;
   /**
    * Records a request to show refresh progress that arrived before the menu existed.
    * onCreateOptionsMenu acts on it, and the flag is kept in the bundle.
    */
   private boolean startProgressWhenReady;
   
   /**
    * Each receiver field doubles as a registration flag: null means not registered.
    * registerReceivers fills it and onStop unregisters it and resets it to null.
    */
   private SetRingtoneReceiver setRingtoneReceiver;
   private PlaylistManagerReceiver playlistManagerReceiver;
   private AudioServiceReceiver audioServiceReceiver;
   
   /**
    * Registers each of the three local receivers at most once, because each block runs only while
    * its field is null. After onStop has nulled them, the next onStart registers fresh instances.
    */
   private void registerReceivers()
   {
      if(audioServiceReceiver == null)
      {
         final IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
         intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
         intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
         intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
         intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
         intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
         audioServiceReceiver = new AudioServiceReceiver();
         if(audioServiceReceiver != null)
         {
            localBroadcastManager.registerReceiver(
                  audioServiceReceiver, intentFilter);
         }
      }
      
      if(setRingtoneReceiver == null)
      {
         final IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
         intentFilter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
         intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
         setRingtoneReceiver = new SetRingtoneReceiver();
         if(setRingtoneReceiver != null)
         {
            localBroadcastManager.registerReceiver(
                  setRingtoneReceiver, intentFilter);
         }
      }

      if(playlistManagerReceiver == null)
      {
         final IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_LOADED");
         intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_SAVED");
         intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.ERROR");
         intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
         playlistManagerReceiver = new PlaylistManagerReceiver();
         if(playlistManagerReceiver != null)
         {
            localBroadcastManager.registerReceiver(
                  playlistManagerReceiver, intentFilter);
         }
      }
   }

   /**
    * -1 until onCreate fills it from AppHelper.getAppId. It is later passed to
    * AppHelper.getAppName to build the share text when no track name is available.
    */
   int themeResId = -1; 
   private int toolbarSwatchColor;

   /**
    * Cached lookup of the title TextView. Setting it to null, as onStop and playTrackAt do, forces
    * a fresh lookup, and refreshPlaybackUi treats null as a reason to rewrite the title from the
    * service.
    */
   private TextView trackTitleView;

   /**
    * The track whose info is being fetched while progress dialog 3 is up. It is saved as a
    * Parcelable so the fetch can resume after recreation, and it is cleared once loadTrackInfo
    * runs or the fetch is cancelled.
    */
   AudioItem pendingTrackInfoItem;
   /**
    * The metadata task that is running, kept so that cancelling dialog 3 or destroying the
    * activity can cancel it.
    */
   MetadataTask trackInfoTask;
   /**
    * Last text passed to setTrackTitle, kept even when the view is missing. refreshPlaybackUi and
    * the broadcast handlers compare it with the "no track" string to decide whether to overwrite
    * the title.
    */
   private String statusText;
   
   /**
    * True when the track list must be expanded by the PlaylistManager service instead of being
    * built directly. onRestart and onStop act on it, and it is kept in the bundle.
    */
   private boolean playlistIsExpandable;
   /**
    * Auto-play at track 0 is wanted only on a fresh launch that did not come from the
    * notification; onCreate sets this accordingly and it is cleared once consumed.
    */
   private boolean startAutoPlay;
   private boolean retainingInstance;

   /**
    * Reports whether the parent screen is reachable by asking the shared ParentChecker with the
    * fixed key "material".
    */
   @Override 
   protected boolean isParentReachable() 
   { 
      return parentReachabilityHelper.isReachable(this, "material"); 
   }

   @Override 
   public String[] getParentClassNamesArray() 
   { 
      return getResources().getStringArray(R.array.activity_000_classes); 
   }

   @Override
   protected String getActivityTypeForAnalytics()
   {
      return "Audio";
   }

   @Override
   protected String getActivityTitleForAnalytics() 
   {
      return getString(R.string.Audioplayer_1587755246_666e0faf1c_activity_title);
   }

   @Override 
   protected void setContentView() 
   { 
      setContentView(R.layout.audio_main); 
   }   
   
   /**
    * Builds the controls, wires the buttons, restores saved UI state, then either builds the
    * playlist at once or asks the PlaylistManager service to load it. Results of loading arrive
    * later through PlaylistManagerReceiver, after onStart has registered it.
    */
   @Override
   public void onCreate(final Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      localBroadcastManager = LocalBroadcastManager.getInstance(this);
      
      this.setToolbarTitle(R.string.Audioplayer_1587755246_666e0faf1c_activity_title);
      
      // The playback controls live in a ViewStub. They are inflated here so that every later
      // findViewById call for play, pause, seek bar and time labels can find them.
      final ViewStub controlsStub = (ViewStub)findViewById(R.id.music_controls);
      if(controlsStub != null) 
      {
         controlsStub.setLayoutResource(R.layout.music_controls);
         // With NO_ID the inflated root keeps the id from its own layout instead of taking one
         // from the stub.
         controlsStub.setInflatedId(ViewStub.NO_ID);
         final View controlsView = controlsStub.inflate();
         if(controlsView == null) 
         {
            controlsStub.setVisibility(View.GONE);
         }
      }
      
      // Play and pause are cached in fields because updatePlayPauseButtons toggles their
      // visibility often. The other buttons only need a click listener, so they stay local.
      if(playButton == null)
      {
         playButton = (ImageButton)findViewById(R.id.play);
      }
      if(playButton != null)
      {
         playButton.setOnClickListener(this);
      }
      if(pauseButton == null)
      {
         pauseButton = (ImageButton)findViewById(R.id.pause);
      }
      if(pauseButton != null)
      {
         pauseButton.setOnClickListener(this);
      }
      
      final ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
      if(prevButton != null)
      {
         prevButton.setOnClickListener(this);
      }
      
      final ImageButton nextButton = (ImageButton)findViewById(R.id.next);
      if(nextButton != null)
      {
         nextButton.setOnClickListener(this);
      }
      
      final ImageButton shuffleButton = (ImageButton)findViewById(R.id.indicator_shuffle);
      if(shuffleButton != null)
      {
         shuffleButton.setOnClickListener(this);
      }
      
      final ImageButton repeatButton = (ImageButton)findViewById(R.id.indicator_repeat);
      if(repeatButton != null)
      {
         repeatButton.setOnClickListener(this);
      }

      // The recycler is used without a null check here and in several later methods, so the
      // audio_main layout must contain R.id.recycler.
      playlistRecycler = (RecyclerView)findViewById(R.id.recycler);
      playlistRecycler.setHasFixedSize(true);
      layoutManager = new LinearLayoutManager(this);
      playlistRecycler.setLayoutManager(layoutManager);

      // A value already set is kept, so the app id is looked up only once per instance.
      if(themeResId == -1)
      {
         themeResId = AppHelper.getAppId(this);
      }
      
      // isReshown is true when the activity is recreated from a bundle. trackInfoActive is true
      // when the info dialog was open or still fetching, and it later forces a fresh playlist
      // load.
      final boolean isReshown;      
      final boolean trackInfoActive;
      if(savedInstanceState != null)
      {
         isReshown = true;
         showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");   
         lastBadStatusHtml = savedInstanceState.getString("LastBad7Html");
         pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
         // track info is shown or still being fetched
         trackInfoActive = showingTrackInfo || pendingTrackInfoItem != null;
         trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
         trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
         trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
         trackInfoYear = savedInstanceState.getString("TrackInfoYear");
         trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
         trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
         trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
         statusText = savedInstanceState.getString("StatusText");
         if(statusText != null)
         {
            setTrackTitle(statusText);
         }
         // These flags restore the refresh menu state. For example, if a refresh was running
         // during rotation, startProgressWhenReady makes onCreateOptionsMenu restart the spinner.
         startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
         needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
         playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
      }
      else
      {
         isReshown = false;
         trackInfoActive = false;
      }

      // A launch from the playback notification must not restart playback, so it switches
      // auto-play off below.
      boolean autoStartFromNotification = false;
      final Intent intent = getIntent();
      if(intent != null)
      {
         autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
         autoStartFromNotification = intent.getBooleanExtra("fromNotification", false);
      }
      // Example: a cold launch without the notification extra gives true; a launch from the
      // notification, or any recreation with a bundle, gives false.
      startAutoPlay = savedInstanceState == null && !autoStartFromNotification;
       
      // The playlist is touched only when the manager service is idle. While it is loading or
      // expanding, its result broadcast will deliver the playlist instead.
      if(!Audioplayer_1587755246_666e0faf1c_PlaylistManager.isLoadingOrExpanding(this))
      {
         // Decides from the track type and file arrays whether the PlaylistManager must expand the
         // list or whether the tracks can be used as they are.
         playlistIsExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755246_666e0faf1c_track_types, R.array.Audioplayer_1587755246_666e0faf1c_track_files);
         if(!playlistIsExpandable)
         {
            // Non-expandable path: the playlist is built synchronously from the resource arrays,
            // with saved shuffle and repeat modes, and shown at once.
            final Playlist.PlaylistBuilder expander = new Playlist.PlaylistBuilder(this);
            expander.folder = "Audioplayer_1587755246_666e0faf1c/playlist_14";
            final Playlist.PlaylistBuilder resourceExpander = expander.addTracks(this, R.array.Audioplayer_1587755246_666e0faf1c_track_files, R.array.Audioplayer_1587755246_666e0faf1c_track_titles, R.array.Audioplayer_1587755246_666e0faf1c_track_descriptions, R.array.Audioplayer_1587755246_666e0faf1c_track_types);
            resourceExpander.loadMode = Playlist.LoadMode.AUTOMATIC;
            resourceExpander.shuffleMode = getShuffleMode();
            resourceExpander.repeatMode = getRepeatMode();
            // The activity class name serves as the playlist id. expandPlaylist uses the same id
            // so that both paths produce lists with the same identity.
            resourceExpander.id = getClass().getName();
            playlist = resourceExpander.build();
            refreshPlaylistAdapter();
         }
         else
         {
            // Expandable path: the refresh action is offered and the saved playlist file is
            // requested; the answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
            needRefreshAction = true;
            // 86400000 ms is 24 hours. A cached playlist up to a day old is accepted normally, but
            // 0 is passed when the track info dialog was open or pending.
            final long maxAgeMS = !showingTrackInfo && !trackInfoActive ? 86400000L : 0L; 
            loadPlaylistWithMaxAge(maxAgeMS);
         }
      }
      else
      {
         // On a fresh launch during a running load, expandability is recomputed because no bundle
         // holds it; on recreation the restored value is kept.
         if(!isReshown)
         {
            playlistIsExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755246_666e0faf1c_track_types, R.array.Audioplayer_1587755246_666e0faf1c_track_files);
            needRefreshAction = playlistIsExpandable;
         }
         // If the manager is in the middle of expanding, the refresh spinner is shown, or queued
         // until the menu exists.
         final boolean isRefreshPending = Audioplayer_1587755246_666e0faf1c_PlaylistManager.isExpanding(this);
         if(isRefreshPending)
         {
            showRefreshProgress();
         }
      }
      
      // Makes the hardware volume keys adjust the music stream while this screen is in front.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      
      AdHelper.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
      
      // The current rotation is stored in displayRotation; it stays -1 if no default display is
      // available.
      final WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
      final Display display = windowManager.getDefaultDisplay();
      if(display != null)
      {
         displayRotation = display.getRotation();
      }
      
      // -1 makes applyToolbarColors take its colours from the toolbar theme; a palette colour may
      // replace them later through onToolbarSwatchReady.
      applyToolbarColors(-1);
   }

   /**
    * Semi-transparent white in ARGB form, used for primary and secondary tints until
    * applyToolbarColors computes theme colours.
    */
   private int primaryColor = 0xDFFFFFFF;
   private int secondaryColor = 0xDFFFFFFF;

   // -1 takes the primary color from the toolbar theme
   private void applyToolbarColors(final int toolbarColor)
   {
      // Because -1 is also the int value of opaque white 0xFFFFFFFF, passing that colour takes the
      // theme lookup path instead of being used directly.
      if(toolbarColor == -1)
      {
         final int toolbarThemeRes = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
         if(toolbarThemeRes != 0)
         {
            primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, toolbarThemeRes));
         }
      }
      else
      {
         primaryColor = toolbarColor;
      }
      // Secondary starts equal to primary and is derived from it only when a toolbar theme exists,
      // so with no theme both tints are the same.
      secondaryColor = primaryColor;
      final int toolbarThemeRes = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
      if(toolbarThemeRes != 0)
      {
         secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, toolbarThemeRes), primaryColor);
      }
      
      // Play, pause, prev, next and the time and title texts use the primary tint. The shuffle and
      // repeat indicators start with the secondary tint, and the update indicator methods switch
      // them to primary when a mode is on.
      final ImageView playBtnIcon = (ImageView)findViewById(R.id.play);
      if(playBtnIcon != null)
      {
         playBtnIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
      }
      final ImageView pauseBtnIcon = (ImageView)findViewById(R.id.pause);
      if(pauseBtnIcon != null)
      {
         pauseBtnIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
      }
      final TextView titleTxt = (TextView)findViewById(R.id.track_title);
      if(titleTxt != null)
      {
         titleTxt.setTextColor(primaryColor);
      }
      final TextView currentTimeTxt = (TextView)findViewById(R.id.time_current);
      if(currentTimeTxt != null)
      {
         currentTimeTxt.setTextColor(primaryColor);
      }
      final ImageView prevBtnIcon = (ImageView)findViewById(R.id.prev);
      if(prevBtnIcon != null)
      {
         prevBtnIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
      }
      final ImageView nextBtnIcon = (ImageView)findViewById(R.id.next);
      if(nextBtnIcon != null)
      {
         nextBtnIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
      }
      final ImageView indicatorShuffleIcon = (ImageView)findViewById(R.id.indicator_shuffle);
      if(indicatorShuffleIcon != null)
      {
         indicatorShuffleIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
      }
      final ImageView indicatorRepeatIcon = (ImageView)findViewById(R.id.indicator_repeat);
      if(indicatorRepeatIcon != null)
      {
         indicatorRepeatIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
      }
      final TextView totalTimeTxt = (TextView)findViewById(R.id.time_total);
      if(totalTimeTxt != null)
      {
         totalTimeTxt.setTextColor(primaryColor);
      }
   }
   
   /**
    * A muted swatch of -1 means none was found, so the controls background is left alone. The
    * contrasting colour is still applied, and -1 there falls back to the theme colours.
    */
   @Override
   protected void onToolbarSwatchReady(final int mutedSwatch, final int contrastingColor)
   {
      if(mutedSwatch != -1)
      {
         toolbarSwatchColor = mutedSwatch;
         final LinearLayout controlsLayout = (LinearLayout)findViewById(R.id.music_controls);
         if(controlsLayout != null)
         {
            controlsLayout.setBackgroundColor(toolbarSwatchColor);
         }
      }
      applyToolbarColors(contrastingColor);
   }
   
   /**
    * Yields "audio_event"; the callers discard the returned value.
    */
   private static String getEventAction()
   {
      return "Audio".toLowerCase() + "_event";
   }

   /**
    * Reads the player type, binds to AudioService if no bind is active or pending, registers
    * receivers, and paints the current playback state. Until the service connects, that state is
    * the disabled "no track" view.
    */
   @Override
   public void onStart()
   {
      super.onStart();
      
      playerType = PodcastPreferences.getPlayerType(this);
      
      // bindRequested stops a second bindService call while the first connection is still pending;
      // onStop clears it together with serviceBound.
      if(!serviceBound && !bindRequested)
      {
         bindRequested = true;
         final Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
         // Player type 0 is sent with the bind intent; the same value goes on play intents in
         // onClick and on the download-and-play intent.
         serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
         bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
      }
      
      registerReceivers();

      refreshPlaybackUi();
   }

   private ServiceConnection serviceConnection = new ServiceConnection()
   {
      // Only the bound flag is cleared here; the audioService reference is left as it is until
      // onDestroy.
      @Override
      public void onServiceDisconnected(ComponentName className) 
      {
         serviceBound = false;
      }

      // Takes the service from the binder, repaints, reconciles this screen's playlist with the
      // service's, and then carries out any pending auto-play exactly once.
      @Override
      public void onServiceConnected(ComponentName className, final IBinder binder) 
      {
         // get the service instance from the binder
         audioService = (AudioService)((ServiceBinder)binder).serviceRef.get();
         serviceBound = true;
         
         refreshPlaybackUi();
         
         // A paused service should show a steady time label, so the blinking started by
         // refreshPlaybackUi's "no track" path is stopped.
         if(audioService != null && isPlayingThisPlaylist())
         {
            final AudioService.PlaybackState playbackState = audioService.getState();
            if(playbackState == AudioService.PlaybackState.Paused)
            {
               if(titleBlinker != null)
               {
                  titleBlinker.stop();
               }
            }
         }
         
         if(playlist != null && audioService != null)
         {
            final Playlist replacementPlaylist = audioService.getPlaylist();
            // Service has no tracks: it is given this playlist outright. If it already has the
            // same list, the service's instance is adopted so both sides share one object with the
            // service's current index and state.
            if(replacementPlaylist == null || replacementPlaylist.size() == 0)
            {
               audioService.setPlaylist(playlist);
               audioService.retryCount = 0;
               audioService.setResumePending(false);
            }
            else if(playlist.isSameList(replacementPlaylist))
            {
               playlist = replacementPlaylist;
               audioService.retryCount = 0;
               audioService.setResumePending(false);
               
               final PlaylistAdapter playlistAdapter = (PlaylistAdapter)playlistRecycler.getAdapter();
               if(playlistAdapter != null)
               {
                  playlistAdapter.setPlaylist(replacementPlaylist);
               }
            }
            // Auto-play may only take over a stopped service, or a paused one that holds a
            // different list. Example: paused on another screen's list gives true; paused on this
            // list gives false, so the user's paused track is not replaced.
            boolean canAutoPlay = audioService.isStopped() || (audioService.isPaused() && !playlist.isSameList(audioService.getPlaylist()));
            // An explicit track from the intent wins over default auto-play. Both requests are
            // consumed even when canAutoPlay is false, so they never fire later.
            if(autoPlayTrack >= 0)
            {
               if(canAutoPlay)
                  playTrackAt(autoPlayTrack);
               autoPlayTrack = -1;
               startAutoPlay = false;
            }
            else if(startAutoPlay)
            {
               if(canAutoPlay)
                  playTrackAt(0);
               startAutoPlay = false;
            }
         }
         
         // Indicators are refreshed last because getShuffleMode and getRepeatMode may fall back to
         // the service's modes now that it is bound.
         updateModeIndicators();
      }
   };

   /**
    * When returning to an expandable playlist, the manager's status decides the next step:
    * EXPANDED triggers a new expansion and SAVED reloads the file with a 24-hour limit. Any other
    * status leaves the list as it is.
    */
   @Override
   protected void onRestart() 
   { 
      super.onRestart();
      
      if(playlistIsExpandable)
      {
         AdHelper.reset();
         
         final PlaylistStatus playlistStatus = Audioplayer_1587755246_666e0faf1c_PlaylistManager.getStatus(this);
         if(playlistStatus == PlaylistStatus.EXPANDED)
         {
            expandPlaylist();
         }
         else if(playlistStatus == PlaylistStatus.SAVED)
         {
            loadPlaylistWithMaxAge(86400000L);
         }
      }
   }

   @Override
   public void onResume()
   {
      super.onResume();
   }
   
   @Override
   public void onBackPressed()
   {
      super.onBackPressed();
   }

   @Override
   public void onPause()
   {
      super.onPause();
      
      // The list position and player state are written on every pause, so
      // restoreListScrollPosition has a recent value after recreation.
      saveListState();
      
      // Cleared here; onRetainCustomNonConfigurationInstance sets it true when the activity is
      // being kept across a configuration change.
      retainingInstance = false;
   }

   @Override
   public void onDelayedAdLoad()
   {
      super.onDelayedAdLoad();
      final LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
      AdHelper.loadContentAd(this, contentAdLayout);
   }

   /**
    * Tears down in a fixed order: save the expandable playlist, stop cache sync, unbind,
    * unregister all receivers, drop cached views, and collapse the spinner.
    */
   @Override
   public void onStop()
   {
      super.onStop();
      
      if(playlistIsExpandable)
      {
         // Skipped while the manager is already saving or expanding, so a second save request is
         // not queued on top of it.
         if(!Audioplayer_1587755246_666e0faf1c_PlaylistManager.isSavingOrExpanding(this))
         {
            savePlaylistForExpansion();
         }
      }

      if(cacheSyncTask != null)
      {
         cacheSyncTask.cancel(true);
         cacheSyncTask = null;
      }
      
      // Unbinding resets both flags, so the next onStart makes a fresh bind request.
      if(serviceBound)
      {
         unbindService(serviceConnection);
         serviceBound = false;
         bindRequested = false;
      }
      
      if(audioServiceReceiver != null) 
      {
         localBroadcastManager.unregisterReceiver(audioServiceReceiver);
         audioServiceReceiver = null;
      }
      if(setRingtoneReceiver != null) 
      {
         localBroadcastManager.unregisterReceiver(setRingtoneReceiver);
         setRingtoneReceiver = null;
      }
      if(playlistManagerReceiver != null) 
      {
         localBroadcastManager.unregisterReceiver(playlistManagerReceiver);
         playlistManagerReceiver = null;
      }
      
      // These views are looked up again after restart, because setTrackTitle and refreshPlaybackUi
      // re-find views only when their fields are null.
      trackTitleView = null;
      seekBar = null;
      
      hideRefreshProgress();
   }

   @Override
   public void onDestroy()
   {
      // The running metadata fetch is cancelled and the pending item cleared, so no dialog is
      // shown for a destroyed activity.
      if(trackInfoTask != null)
      {
         trackInfoTask.cancel(true);
         trackInfoTask = null;
      }
      pendingTrackInfoItem = null;
      
      audioService = null;

      titleBlinker.stop();
      super.onDestroy();
   }
   
   @Override
   public Object onRetainCustomNonConfigurationInstance()
   {
      retainingInstance= true;
      return super.onRetainCustomNonConfigurationInstance();
   }

   /**
    * Writes every key that onCreate reads back. The info dialog's scroll offset is captured only
    * while that dialog is showing and its view exists; otherwise the last stored offset stays
    * unsaved and onCreate defaults to 0.
    */
   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      // Left out when no fetch is running, so getParcelable returns null in onCreate and
      // trackInfoActive depends on showingTrackInfo alone.
      if(pendingTrackInfoItem != null)
      {
         outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
      }
      outState.putString("LastBad7Html", lastBadStatusHtml);
      outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
      if(showingTrackInfo && trackInfoView != null)
      {
         final View scrollView = trackInfoView.findViewById(R.id.scrollview);
         if(scrollView != null)
         {
            trackInfoScrollY = scrollView.getScrollY();
            outState.putInt("TrackInfoScrollY", trackInfoScrollY);
         }
      }
      outState.putString("TrackInfoTitle", trackInfoTitle);
      outState.putString("TrackInfoAlbum", trackInfoAlbum);
      outState.putString("TrackInfoArtist", trackInfoArtist);
      outState.putString("TrackInfoYear", trackInfoYear);
      outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
      outState.putString("TrackInfoDescription", trackInfoDescription);
      outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
      outState.putBoolean("NeedRefreshAction", needRefreshAction);
      outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
      outState.putString("StatusText", statusText);
   }

   @Override
   protected void onRestoreInstanceState(Bundle state)
   {
      super.onRestoreInstanceState(state);
   }

   /**
    * Publishes an empty playlist shell through the manager's static setter, then asks the manager
    * service to fill it from the resource arrays and save the result. PlaylistManagerReceiver
    * picks it up when PLAYLIST_EXPANDED arrives.
    */
   private void expandPlaylist()
   {
      final Intent expandIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1587755246_666e0faf1c_PlaylistManager.class);
      final Playlist.PlaylistBuilder expander = new Playlist.PlaylistBuilder(this);
      expander.folder = "Audioplayer_1587755246_666e0faf1c/playlist_14";
      expander.loadMode = Playlist.LoadMode.AUTOMATIC;
      expander.shuffleMode = getShuffleMode();
      expander.repeatMode = getRepeatMode();
      expander.id = getClass().getName();
      // The shell carries folder, modes and id; it must be set before startService so the manager
      // finds it when it handles the EXPAND action.
      Audioplayer_1587755246_666e0faf1c_PlaylistManager.setCurrentPlaylist(expander.build());
      expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587755246_666e0faf1c_track_files);
      expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587755246_666e0faf1c_track_titles);
      expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587755246_666e0faf1c_track_descriptions);
      expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755246_666e0faf1c_track_types);
      expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755246_666e0faf1c_playlist.json");
      // Asks the manager to write the expanded list to the JSON file, which later loads with a
      // maximum age can reuse.
      expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      startService(expandIntent);

      // Shows the spinner at once, or queues it until the menu exists; hideRefreshProgress runs on
      // PLAYLIST_EXPANDED or ERROR_EXPANDING.
      showRefreshProgress();
   }

   /**
    * Creates the adapter on first use or swaps in the current playlist, restores the scroll
    * position, and then runs pending auto-play if the service is already bound. Otherwise
    * onServiceConnected handles auto-play later.
    */
   private void refreshPlaylistAdapter()
   {
      if(playlistRecycler == null) return;

      if(playlistRecycler.getAdapter() == null)
      {
         // This activity is passed as the first three arguments, as it implements both
         // PlaylistAdapter listener interfaces as well as being the context.
         playlistRecycler.setAdapter(new PlaylistAdapter( 
               this 
               , this  
               , this 
               , playlist 
               , R.layout.audio_list_row_audioplayer_1587755246_666e0faf1c 
               )); 
      }
      else
      {
         final PlaylistAdapter playlistAdapter = (PlaylistAdapter)playlistRecycler.getAdapter();
         if(playlistAdapter != null) 
         {
            playlistAdapter.setPlaylist(playlist);
         }
      }
      
      // update list scroll position
      restoreListScrollPosition();
      
      // Without a bound service nothing is played here and both auto-play requests stay pending.
      // Example: a playlist that arrives before the bind keeps autoPlayTrack for
      // onServiceConnected.
      if(playlist != null && audioService != null)
      {
         if(autoPlayTrack >= 0)
         {
            final boolean isSameAsPlaylist = playlist.isSameList(audioService.getPlaylist());
            // Same rule as onServiceConnected: take over a stopped service, or a paused one
            // holding a different list, so a paused track of this list is never replaced.
            if(audioService.isStopped() || (audioService.isPaused() && !isSameAsPlaylist))  
            {
               playTrackAt(autoPlayTrack);
            }
            autoPlayTrack = -1;
         }
         else if(startAutoPlay)
         {
            final boolean isSameAsPlaylist = playlist.isSameList(audioService.getPlaylist());
            if(audioService.isStopped() || (audioService.isPaused() && !isSameAsPlaylist))  
            {
               playTrackAt(0);
            }
         }
         else
         {
            // Neither request is pending, so there is nothing to clear.
            return;
         }
         startAutoPlay = false;
      }
   }

   @Override
   public final void onTrackSelected(int position) // selected/clicked playlist item
   {
      // Negative positions, such as RecyclerView.NO_POSITION, are ignored.
      if(position < 0)
      {
         return;
      }
      
      playTrackAt(position);

      getEventAction();
      getActivityTitleForAnalytics();
   }

   /**
    * Moves the local current index, hands this playlist to the service, and asks it to play the
    * chosen index. The service is started before any bind so playback keeps running after
    * unbinding.
    */
   private void playTrackAt(int trackIndex)
   {
      if (playlist != null)
      {
         playlist.setCurrentIndex(trackIndex);
      }

      // The adapter supplies the item; with no adapter or no item at that index, only the
      // playlist's current index changes and nothing is sent to the service.
      final PlaylistAdapter playlistAdapter = (PlaylistAdapter)playlistRecycler.getAdapter();
      final AudioItem audioItem = playlistAdapter != null ? (AudioItem)playlistAdapter.getItem(trackIndex) : null;
      if(audioItem != null && audioService != null)
      {
         audioService.setPlaylist(playlist);
         // Resetting the retry count and the pending-resume flag makes the new track start cleanly
         // instead of continuing an earlier retry or resume.
         audioService.retryCount = 0;
         audioService.setResumePending(false);

         //the selected item's index is passed to the service class
         final Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
         serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", trackIndex);
         startService(serviceIntent);
         
         // Clearing the cached title view makes refreshPlaybackUi take the title from the service
         // for the new track.
         trackTitleView = null;
         
         // If the connection was lost, a new bind is made with the play intent; refreshPlaybackUi
         // then runs in onServiceConnected instead of here.
         if(!serviceBound)
         {
            bindRequested = true;
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
         }
         else
         {
            refreshPlaybackUi();
         }
      }
   }

   /**
    * Private preferences file that holds REPEAT_MODE and PLAYLIST_MODE, shared by every screen
    * that opens the same file name.
    */
   private SharedPreferences getAudioPreferences()
   {
      return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", Context.MODE_PRIVATE);
   }

   /**
    * Applies a repeat mode to the service, the local playlist, the indicator and storage, in that
    * order, and then shows the toast text if it is non-empty.
    */
   private void updateRepeatIndicatorAndSave(Playlist.RepeatMode newMode, String toastText)
   {
      if(audioService != null)
      {
         audioService.setRepeatMode(newMode);
      }
      if(playlist != null)
      {
         playlist.repeatMode = newMode;
      }
      updateRepeatIndicator(newMode);
      final SharedPreferences audioPreferences = getAudioPreferences();
      if(audioPreferences != null)
      {
         final SharedPreferences.Editor preferencesEditor = audioPreferences.edit();
         if(preferencesEditor != null)
         {
            preferencesEditor.putString("REPEAT_MODE", newMode.name());
            // commit writes synchronously, so the stored mode is already in place when the next
            // getRepeatMode call reads it.
            preferencesEditor.commit();
         }
      }
      if(toastText != null && toastText.length() > 0)
      {
         showToast(toastText);
      }
   }

   /**
    * The local list is reshuffled whenever SHUFFLE is chosen. The service's list is reshuffled
    * only if its order differs from the local one, so a list shared by both is shuffled once, not
    * twice.
    */
   private void updateShuffleModeAndSave(Playlist.ShuffleMode newMode, String toastText)
   {
      if(playlist != null)
      {
         final boolean reshuffle = newMode == Playlist.ShuffleMode.SHUFFLE;
         playlist.shuffleMode = newMode;
         if(reshuffle)
         {
            playlist.shuffle();
         }
      }
      final Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
      if(servicePlaylist != null)
      {
         servicePlaylist.shuffleMode = newMode;
         // With no local playlist the service's list is always reshuffled; when both refer to the
         // same object, hasSameOrder is true after the first shuffle.
         final boolean reshuffle = newMode == Playlist.ShuffleMode.SHUFFLE && (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true);
         if(reshuffle)
         {
            servicePlaylist.shuffle();
         }
      }
      updateShuffleIndicator(newMode);
      final SharedPreferences audioPreferences = getAudioPreferences();
      if(audioPreferences != null)
      {
         final SharedPreferences.Editor preferencesEditor = audioPreferences.edit();
         if(preferencesEditor != null)
         {
            preferencesEditor.putString("PLAYLIST_MODE", newMode.name());
            preferencesEditor.commit();
         }
      }
      if(toastText != null && toastText.length() > 0)
      {
         showToast(toastText);
      }
   }

   /**
    * Stored preference first, then the local playlist, then the service, then OFF. Because
    * loadRepeatModePref defaults to OFF, the fallbacks are reached only when getSharedPreferences
    * returns null.
    */
   private Playlist.RepeatMode getRepeatMode()
   {
      Playlist.RepeatMode repeatMode = loadRepeatModePref();
      if(repeatMode == null)
      {
         if(playlist != null)
         {
            repeatMode = playlist.repeatMode;
         }
         else if(audioService != null)
         {
            repeatMode = audioService.getRepeatMode();
         }
         else
         {
            repeatMode = Playlist.RepeatMode.OFF; // default is OFF
         }
      }
      return repeatMode;
   }

   /**
    * Same order as getRepeatMode: stored preference, then playlist, then service, then SEQUENTIAL;
    * the fallbacks apply only if there is no preferences object.
    */
   private Playlist.ShuffleMode getShuffleMode()
   {
      Playlist.ShuffleMode shuffleMode = loadShuffleModePref();
      if(shuffleMode == null)
      {
         if(playlist != null)
         {
            shuffleMode = playlist.shuffleMode;
         }
         else if(audioService != null)
         {
            shuffleMode = audioService.getShuffleMode();
         }
         else
         {
            shuffleMode = Playlist.ShuffleMode.SEQUENTIAL; // default in unshuffled ascending order
         }
      }
      return shuffleMode;
   }

   private Playlist.RepeatMode loadRepeatModePref()
   {
      final SharedPreferences audioPreferences = this.getAudioPreferences();
      // valueOf throws IllegalArgumentException if the stored string does not name a RepeatMode
      // constant.
      final Playlist.RepeatMode repeatMode = audioPreferences != null ? Playlist.RepeatMode.valueOf(audioPreferences.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
      return repeatMode;
   }

   private Playlist.ShuffleMode loadShuffleModePref()
   {
      final SharedPreferences audioPreferences = this.getAudioPreferences();
      final Playlist.ShuffleMode shuffleMode = audioPreferences != null ? Playlist.ShuffleMode.valueOf(audioPreferences.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
      return shuffleMode;
   }

   /**
    * Scrolls to the index that saveListState stored in this activity's own preferences, or to the
    * top when none is stored.
    */
   private void restoreListScrollPosition()
   {
      // get custom preferences object
      final SharedPreferences uiPrefs = this.getPreferences(MODE_PRIVATE);
      if(uiPrefs != null)
      {
         final int listIdx = uiPrefs.getInt("listIndex", 0);
         if(layoutManager != null)
         {
            layoutManager.scrollToPosition(listIdx);
         }
      }
   }

   /**
    * Stores the first fully visible row, falling back to 0 when none is fully visible (-1),
    * together with the playlist's state name and current index.
    */
   private void saveListState()
   {
      if(layoutManager == null)
      {
         return;
      }

      int index = layoutManager.findFirstCompletelyVisibleItemPosition();
      if(index == -1)
      {
         index = 0;
      }

      // get user (ui) preferences obj
      final SharedPreferences uiPrefs = this.getPreferences(MODE_PRIVATE);
      if(uiPrefs != null)
      {
         final SharedPreferences.Editor preferencesEditor = uiPrefs.edit();
         if(preferencesEditor != null)
         {
            preferencesEditor.putInt("listIndex", index);
            // store player state
            if (playlist != null)
            {
               preferencesEditor.putString("playerState", playlist.state.name());
               preferencesEditor.putInt("currentTrack", playlist.getCurrentIndex());
            }
            preferencesEditor.commit();
         }
      }
   }

   /**
    * Removes the share item when sharing is disabled and the refresh item when no refresh is
    * needed. If a refresh was already running, its spinner is started as soon as the item exists.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      final MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.audio_list_options_menu, menu);
      if(shareActionEnabled)
      {
         final MenuItem shareItem = menu.findItem(R.id.share);
         if(shareItem != null)
         {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
         }
      }
      else
      {
         menu.removeItem(R.id.share);
      }
      if(needRefreshAction)
      {
         // Keeping the item lets showRefreshProgress and hideRefreshProgress toggle its action
         // view later.
         refreshMenuItem = menu.findItem(R.id.refresh);
         if(startProgressWhenReady)
         {
            showRefreshProgress();
         }
      }
      else
      {
         refreshMenuItem = null;
         menu.removeItem(R.id.refresh);            
      }
      return super.onCreateOptionsMenu(inflater, menu, false);
   }

   /**
    * Checks the submenu entries that match the current shuffle and repeat modes each time the menu
    * is shown; any repeat mode other than ONE_TRACK or ALL_TRACKS checks "off".
    */
   @Override
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      final MenuItem shuffleModeMenuItem = menu.findItem(R.id.shuffle_mode);
      if(shuffleModeMenuItem != null) 
      {
         final SubMenu subMenu = shuffleModeMenuItem.getSubMenu();
         if(subMenu != null)
         {
            final Playlist.ShuffleMode shuffleMode = getShuffleMode();
            final MenuItem subMenuItem = subMenu.findItem(shuffleMode == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
            if(subMenuItem != null)
            {
               subMenuItem.setChecked(true);
            }
         }
      }
      final MenuItem repeatModeMenuItem = menu.findItem(R.id.repeat_mode);
      if(repeatModeMenuItem != null) 
      {
         final SubMenu subMenu = repeatModeMenuItem.getSubMenu();
         if(subMenu != null)
         {
            final Playlist.RepeatMode repeatMode = getRepeatMode();
            int menuItemResId = R.id.repeat_mode_off;
            switch(repeatMode)
            {
               case ONE_TRACK:
                  menuItemResId = R.id.repeat_mode_single;
                  break;
               case ALL_TRACKS:
                  menuItemResId = R.id.repeat_mode_all;
                  break;
               default:
                  break;
            }
            final MenuItem subMenuItem = subMenu.findItem(menuItemResId);
            if(subMenuItem != null)
            {
               subMenuItem.setChecked(true);
            }
         }
      }
      
      return super.onPrepareOptionsMenu(menu);
   }

   /**
    * Handles the share, stop, go-to-track, repeat, shuffle and refresh items; items not handled
    * here go to the superclass.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean handled = true;

      switch (item.getItemId()) {
         case R.id.share:
         {
            // Share text is built from the service when it is active, else from the local current
            // track. Example: title "Song" on a stream at path p gives the listening_to text for
            // "Song", a space, then p.
            String trackName = "";
            if (audioService != null && audioService.isActive())
            {
               final String title = audioService.getNowPlayingText();
               // A title equal to the "no track" placeholder does not count as a real title.
               final boolean hasTitle = title != null && title.length() > 0 && !title.equals(getString(R.string.no_track));
               if(hasTitle)
               {
                  trackName = getString(R.string.listening_to, title);
               }

               final AudioItem item2 = audioService.getCurrentItem();
               final boolean showUri = item2 != null && item2.isStream();
               if(showUri)
               {
                  if(trackName.length() > 0)
                  {
                     trackName = trackName + " ";
                  }
                  trackName = trackName + item2.path;
               }
            }
            else if(playlist != null && playlist.getCurrentIndex() != -1)
            {
               trackName = buildNowPlayingText(playlist.getCurrentItem());
            }
            
            // An empty track name is replaced by a listening_to message about the app name.
            final String playlistName = trackName.length() == 0 ? getString(R.string.listening_to, AppHelper.getAppName(this, themeResId)) : trackName;
            
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, playlistName);
            startActivity(intent);
            break;
         }

         case R.id.stop: {
            if (audioService != null)
            {
               Intent serviceIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
               startService(serviceIntent);
            }
            break;
         }

         case R.id.goto_current_track:
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            break;

         // Repeat changes need a playlist; without one the item is passed on to the superclass.
         case R.id.repeat_mode_all:
            if(playlist == null) {
               handled = false;
               break;
            }

            updateRepeatIndicatorAndSave(Playlist.RepeatMode.ALL_TRACKS, null);
            break;

         case R.id.repeat_mode_single:
            if(playlist == null) {
               handled = false;
               break;
            }

            updateRepeatIndicatorAndSave(Playlist.RepeatMode.ONE_TRACK, null);
            break;

         case R.id.repeat_mode_off:
            if(playlist == null) {
               handled = false;
               break;
            }

            updateRepeatIndicatorAndSave(Playlist.RepeatMode.OFF, null);
            break;

         // Shuffle changes are applied even without a playlist, because updateShuffleModeAndSave
         // handles a null playlist.
         case R.id.shuffle_mode_on:
            updateShuffleModeAndSave(Playlist.ShuffleMode.SHUFFLE, null);
            handled = false;
            break;

         case R.id.shuffle_mode_off:
            updateShuffleModeAndSave(Playlist.ShuffleMode.SEQUENTIAL, null);
            handled = false;
            break;

         case R.id.refresh:  // handle playlist cache expired
            // The list position is saved before expanding, so the new adapter contents can scroll
            // back to the same place.
            saveListState();
            expandPlaylist();

            getEventAction();
            getActivityTitleForAnalytics();
            break;

         default:
            handled = false;
            break;
      }

      if(handled)
      {
         return handled;
      }

      // we didn't process menu item by ourself
      return super.onOptionsItemSelected(item);
   }

   /**
    * True only when the service is present and holds the same list as this screen; play, prev,
    * next and broadcast handling all depend on it.
    */
   private boolean isPlayingThisPlaylist()
   {
      return audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist());
   }

   // context menu groups: 1 ringtone, 2 notification sound, 3 alarm sound, 4 share, 6 track info
   @Override 
   public final void buildTrackContextMenu(final ContextMenu menu, final int position) { 
      // The item id of each entry is the track position, which onContextItemSelected reads back
      // through getItemId. The group id selects the action.
      if(playlist != null && playlist.isValidIndex(position))
      {
         final AudioItem item = playlist.get(position); 
         if(item != null)
         {
            menu.setHeaderTitle(item.title);

            menu.add(6, position, Menu.NONE, R.string.audio_context_menu_track_info);
         }
         else
         {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
         }

         // Ringtone setting is offered only on devices with telephony; see hasTelephony for the
         // rule.
         if (ringtoneEnabled && hasTelephony())
         {
            menu.add(1, position, Menu.NONE, R.string.audio_context_menu_ringtone);
         }

         if (notificationSoundEnabled)
         {
            menu.add(2, position, Menu.NONE, R.string.audio_context_menu_notification_sound);
         }

         if (alarmSoundEnabled)
         {
            menu.add(3, position, Menu.NONE, R.string.audio_context_menu_alarm_sound);
         }

         if (shareEnabled)
         {
            menu.add(4, position, Menu.NONE, R.string.audio_context_menu_share);
         }
      }
   }

   /**
    * The group id picks the action and the item id gives the playlist position. Any group not
    * listed here, and an item id of -1, go to the superclass.
    */
   @Override
   public boolean onContextItemSelected(MenuItem item)
   {
      final int id = item.getItemId(); 
      if(id != -1) {
         final int mode = item.getGroupId(); 
         switch(mode)
         {
            case 6: // track info
               if(playlist != null)
               {
                  final AudioItem selectedTrack = playlist.get(id);
                  if(selectedTrack != null)
                  {
                     // The selected track is stored before showDialog(3), because onPrepareDialog
                     // reads it to start the metadata fetch.
                     pendingTrackInfoItem = selectedTrack;
                     showDialog(3);
                  }
               }
               break;
            // Each sound type first needs write-settings access; if it is already granted, the
            // storage permission check follows, otherwise the system settings screen is opened
            // first. Groups 1 to 3 double as the permission request codes.
            case 1: // ringtone
               if(ringtoneEnabled)
               {
                  if(canWriteSettings())
                  {
                     requestStorageThenSet(1, id);
                  }
                  else
                  {
                     requestWriteSettingsThenSet(1, id);
                  }
               }
               break;
            case 2: // notification sound
               if(notificationSoundEnabled)
               {
                  if(canWriteSettings())
                  {
                     requestStorageThenSet(2, id);
                  }
                  else
                  {
                     requestWriteSettingsThenSet(2, id);
                  }
               }
               break;
            case 3: // alarm sound
               if(alarmSoundEnabled)
               {
                  if(canWriteSettings())
                  {
                     requestStorageThenSet(3, id);
                  }
                  else
                  {
                     requestWriteSettingsThenSet(3, id);
                  }
               }
               break;
            case 4: // share
               if(shareEnabled)
               {
                  Intent targetIntent = null;
                  if(playlist != null)
                  {
                     final AudioItem selectedTrack = playlist.get(id);
                     if(selectedTrack != null)
                     {
                        String trackName = buildNowPlayingText(selectedTrack);
                        
                        final String playlistName = trackName.length() == 0 ? getString(R.string.listening_to, AppHelper.getAppName(this, themeResId)) : trackName;

                        targetIntent = new Intent(Intent.ACTION_SEND);
                        targetIntent.setType("text/plain");
                        targetIntent.putExtra(Intent.EXTRA_TEXT, playlistName);
                     }
                     else
                     {
                        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                     }
                  }
                  else
                  {
                     Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                  }
                  if(targetIntent != null)
                  {
                     startActivity(targetIntent);
                  }
               }
               break;
            // Download and play applies only to remote tracks that are not live streams. A play
            // intent is wrapped in a PendingIntent for the cache service to fire when the download
            // completes.
            case 11: // download and play
               if(playlist != null)
               {
                  final AudioItem selectedTrack = playlist.get(id);
                  if(selectedTrack != null && selectedTrack.isRemote() && !selectedTrack.source.isLiveStream())
                  {
                     // A fresh request code per PendingIntent keeps separate downloads from
                     // sharing one PendingIntent, since extras do not make two intents different.
                     final int reqCode = IdGenerator.nextId();
                     final Playlist listExt = playlist;
                     final String title = selectedTrack.title;
                     final Intent autoPlayIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
                     autoPlayIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", id);
                     autoPlayIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                     if(listExt != null)
                     {
                        autoPlayIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", listExt.id);
                     }
                     // The manager prefix and a PendingIntent for loading the saved playlist let
                     // the service rebuild this list when it is started with no activity present.
                     autoPlayIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587755246_666e0faf1c_PlaylistManager.getPrefix());
                     if(title != null && !title.isEmpty())
                     {
                        autoPlayIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
                     }
                     final Intent loadIntent = Audioplayer_1587755246_666e0faf1c_PlaylistManager.createLoadIntent(this, "Audioplayer_1587755246_666e0faf1c_playlist.json"); 
                     autoPlayIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
                     final PendingIntent pendingIntent = PendingIntent.getService(this, reqCode, autoPlayIntent, 0);
                     if(pendingIntent != null)
                     {
                        // A bound cache service takes the download directly; otherwise the same
                        // request is sent as a DOWNLOAD intent with the autoplay flag and
                        // PendingIntent.
                        if(audioCacheService != null)
                        {
                           audioCacheService.startDownload(selectedTrack.path, false, true, pendingIntent);
                        }
                        else
                        {
                           final Intent downloadIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                           downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", selectedTrack.path);
                           downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                           downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", pendingIntent);
                           startService(downloadIntent);
                        }
           
                        getEventAction();
                        getActivityTitleForAnalytics();
                     }
                     else
                     {
                        Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                     }
                  }
               }
               break;
            // Plain download: same remote, non-live checks, but nothing plays when it finishes.
            case 12: // download
               if(playlist != null)
               {
                  final AudioItem selectedTrack = playlist.get(id);
                  if(selectedTrack != null && selectedTrack.isRemote() && !selectedTrack.source.isLiveStream())
                  {
                     if(audioCacheService != null)
                     {
                        audioCacheService.download(selectedTrack.path);
                     }
                     else
                     {
                        final Intent downloadIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", selectedTrack.path);
                        downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                        startService(downloadIntent);
                     }
                  }
               }
               break;
            // Cancelling needs the bound cache service; there is no intent fallback for this
            // action.
            case 13: // cancel download
               if(playlist != null && audioCacheService != null)
               {
                  final AudioItem selectedTrack = playlist.get(id);
                  if(selectedTrack != null)
                  {
                     audioCacheService.cancelDownload(selectedTrack.path);
                  }
               }
               break;
            case 14: // play
            case 15:
               playTrackAt(id);
               getEventAction();
               getActivityTitleForAnalytics();
               break;
            // Pause and stop act only when this list is the service's list and the chosen position
            // is its current track. Any other position is ignored.
            case 16: // pause the current track
               if(audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(id))
               {
                  audioService.retryCount = 0;
                  audioService.setResumePending(false);
                  startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
               }
               break;
            case 17: // stop the current track
               if(audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(id))
               {
                  audioService.retryCount = 0;
                  audioService.setResumePending(false);
                  startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
               }
               break;
            // For the playing track the player seeks to 0 and the stored progress is reset. For
            // any other track only the stored progress is reset, which needs the cache service;
            // the list redraws when either happens.
            case 18: // reset playback position
               if(audioService != null && playlist != null)
               {
                  boolean notifyItemChanged = false;
                  final boolean isCurrentTrack = playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(id); 
                  if(isCurrentTrack)
                  {
                     audioService.retryCount = 0;
                     audioService.setResumePending(false);
                     audioService.seekTo(0); 
                     if(audioCacheService != null)
                     {
                        audioCacheService.setProgress(playlist.getPath(id), 0);
                     }
                     notifyItemChanged = true;
                  }
                  else if(audioCacheService != null)
                  {
                     audioCacheService.setProgress(playlist.getPath(id), 0);
                     notifyItemChanged = true;
                  }
                  if(notifyItemChanged)
                  {
                     final RecyclerView.Adapter playlistAdapter = playlistRecycler.getAdapter();
                     if(playlistAdapter != null) 
                     {
                        playlistAdapter.notifyDataSetChanged();
                     }
                  }
               }
               break;
            // Deletes the cached file for the track, directly through the bound cache service or
            // by sending a DELETE intent.
            case 19: // delete cached file
               if(playlist != null)
               {
                  final AudioItem selectedTrack = playlist.get(id);
                  if(selectedTrack != null)
                  {
                     if(audioCacheService != null)
                     {
                        audioCacheService.deleteCache(selectedTrack.path);
                     }
                     else
                     {
                        final Intent deleteIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                        deleteIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", selectedTrack.path);
                        startService(deleteIntent);
                     }
                  }
               }
               break;
            default:
               return super.onContextItemSelected(item);
         }
      } else {
         return super.onContextItemSelected(item);
      }
      return true;
   }

   /**
    * Together these carry one pending sound request across dialogs, the runtime permission result
    * and the settings screen; -1 means none. The mode is 1 ringtone, 2 notification, 3 alarm.
    */
   private int permissionRequestCode = -1;
   private int pendingTrackIndex = -1;

   /**
    * Records the request, then either asks for storage permission (with a rationale dialog when
    * Android asks for one) or, if it is already granted, sets the sound at once and clears the
    * request.
    */
   private void requestStorageThenSet(final int mode, final int index)
   {
      // Setting a ringtone, notification or alarm sound needs write access to external storage.
      final String writeExternalStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

      permissionRequestCode = mode;
      pendingTrackIndex = index;

      // Check if we have write permission
      int permission = ContextCompat.checkSelfPermission(this, writeExternalStoragePermission);
      if (permission != PackageManager.PERMISSION_GRANTED)
      {
         boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, writeExternalStoragePermission);
         if (shouldShowRationale)
         {
            // We should show an explanation.
            String message = getString(R.string.file_save_permission_request);
            showConfirmDialog(
                  message, 
                  new DialogInterface.OnClickListener()
                  {
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                        switch(which) {
                           case DialogInterface.BUTTON_POSITIVE: 
                              // The mode stored in permissionRequestCode is used as the request
                              // code, so onRequestPermissionsResult can tell which sound type to
                              // set.
                              ActivityCompat.requestPermissions(Audioplayer_1587755246_666e0faf1c.this, new String[]{writeExternalStoragePermission}, permissionRequestCode);
                              break;
                           default:
                              // Any button other than OK counts as declining and drops the pending
                              // request.
                              permissionRequestCode = -1;
                              pendingTrackIndex = -1;
                        }
                     }},
                     new DialogInterface.OnCancelListener()
                     {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                           permissionRequestCode = -1;
                           pendingTrackIndex = -1;
                        }
                     });
         }
         else
         {
            // No explanation needed, we can request the permission immediately.
            ActivityCompat.requestPermissions(this, new String[]{writeExternalStoragePermission},
               permissionRequestCode);
         }
      }
      else // The permission is already granted
      {
         // Example: mode 2 with index 5 sets track 5 as the notification sound; any other mode
         // does nothing.
         switch(permissionRequestCode)
         {
            case 1:
               setAsSound(pendingTrackIndex, RingtoneManager.TYPE_RINGTONE); 
               break;
            case 2:
               setAsSound(pendingTrackIndex, RingtoneManager.TYPE_NOTIFICATION); 
               break;
            case 3:
               setAsSound(pendingTrackIndex, RingtoneManager.TYPE_ALARM); 
               break;
            default:
               break;
         }
         permissionRequestCode = -1;
         pendingTrackIndex = -1;
      }
   }

   /**
    * The same listener receives both OK and Cancel, told apart by the which argument; back-press
    * dismissal goes to the cancel listener instead.
    */
   private void showConfirmDialog(final String message, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnCancelListener cancelListener)
   {
      new AlertDialog.Builder(this)
      .setMessage(message)
      .setPositiveButton(android.R.string.ok, positiveListener)
      .setNegativeButton(android.R.string.cancel, positiveListener)
      .setOnCancelListener(cancelListener)
      .create().show();
   }

   /*
    * Handle the result of the permission request using the callback
    */
   @Override
   public void onRequestPermissionsResult(int requestCode,
         String[] permissions, int[] grantResults)
   {
      // The request code is the sound mode. An empty grantResults array, as from an interrupted
      // request, counts as denied. The pending request is cleared in every case.
      switch(requestCode)
      {
         case 1:
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {  // The permission was granted; do the task you need to do.
               setAsSound(pendingTrackIndex, RingtoneManager.TYPE_RINGTONE);
            }
            break;
         case 2:
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {  // The permission was granted; do the task you need to do.
               setAsSound(pendingTrackIndex, RingtoneManager.TYPE_NOTIFICATION);
            }
            break;
         case 3:
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {  // The permission was granted; do the task you need to do.
               setAsSound(pendingTrackIndex, RingtoneManager.TYPE_ALARM);
            }
            break;
         default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
      }
      permissionRequestCode = -1;
      pendingTrackIndex = -1;
   }

   /**
    * Stores the request and asks the user to confirm; OK opens the system write-settings screen,
    * and the answer returns through onActivityResult.
    */
   private void requestWriteSettingsThenSet(final int mode, final int index)
   {
      permissionRequestCode = mode;
      pendingTrackIndex = index;

      String message = getString(R.string.write_settings_permission_request);
      showConfirmDialog(
            message, 
            new DialogInterface.OnClickListener()
            {
               @Override
               public void onClick(DialogInterface dialog, int which)
               {
                  switch(which) {
                     case DialogInterface.BUTTON_POSITIVE: 
                        startWriteSettingsPermissionRequest();
                        break;
                     default:
                        permissionRequestCode = -1;
                        pendingTrackIndex = -1;
                  }
               }},
               new DialogInterface.OnCancelListener()
               {
                  @Override
                  public void onCancel(DialogInterface dialog)
                  {
                     permissionRequestCode = -1;
                     pendingTrackIndex = -1;
                  }
               });
   }

   private void startWriteSettingsPermissionRequest()
   {
      Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
      // The data URI names this app's package so the settings screen opens on its own entry.
      permissionIntent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
      startActivityForResult(permissionIntent, WRITE_SETTTINGS_PERMISSION_REQUEST_CODE);
   }

   /**
    * Request code that marks the return from the write-settings screen in onActivityResult.
    */
   private final static int WRITE_SETTTINGS_PERMISSION_REQUEST_CODE = 50;

   private boolean canWriteSettings()
   {
      boolean result = true;
      // Before Android 6.0 (M) there is no runtime write-settings permission, so the result stays
      // true.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      {
         result = Settings.System.canWrite(this);
      }
      return result;
   }

   /**
    * Overload for stream metadata, which carries no artist, album or year; those fields are left
    * empty.
    */
   void loadTrackInfo(final AudioItem selectedTrack, final ShoutcastInfo result)
   {
      loadTrackInfo(selectedTrack, result, "", "", "");
   }

   /**
    * Clears the fetch state, then on the handler's thread closes the progress dialog, fills the
    * trackInfo fields and opens the info dialog.
    */
   private void loadTrackInfo(final AudioItem selectedTrack, final ShoutcastInfo result, final String artist, final String album, final String year)
   {
      trackInfoTask = null;
      pendingTrackInfoItem = null;
      if(handler != null)
      {
         handler.post( new Runnable() {
            @Override
            public void run() { 
               removeDialog(3); 
               // ShoutcastInfo.empty() is compared by identity, so only that exact instance counts as
               // having no metadata.
               if(result != null && result != ShoutcastInfo.empty())
               {
                  // Example: track title "Radio X" with song title "Tune" becomes "Radio X", two
                  // line breaks, then "Tune"; an empty song title leaves just "Radio X".
                  final String lineDelim = System.getProperty("line.separator");
                  final String title;
                  if(result.getSongTitle().length() > 0)
                  {
                     title = selectedTrack.title + lineDelim + lineDelim + result.getSongTitle();
                  }
                  else
                  {
                     title = selectedTrack.title;
                  }
                  trackInfoTitle = title;
                  // Builds the stream info block: an online or offline line from status (non-zero
                  // means online), then current/max listeners, peak listeners, max listeners and
                  // bitrate, one per line.
                  trackInfoShoutcast = (new StringBuilder()).append(getString(result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)).append(lineDelim)
                     .append(getString(R.string.metadata_current_listeners, result.currentListeners, result.maxListeners)).append(lineDelim)
                     .append(getString(R.string.metadata_peak_listeners, result.peakListeners)).append(lineDelim)
                     .append(getString(R.string.metadata_max_listeners, result.maxListeners)).append(lineDelim)
                     .append(getString(R.string.metadata_bitrate, result.bitrate)).toString();
               }
               else 
               {
                  trackInfoTitle = selectedTrack.title;
                  trackInfoShoutcast = "";
               }

               trackInfoArtist = artist;
               trackInfoAlbum = album;
               trackInfoYear = year;
               trackInfoDescription = selectedTrack.description;
               
               // A new result always opens scrolled to the top; only a restored dialog reuses a
               // saved offset.
               trackInfoScrollY = 0;
               
               // Must be set before showDialog(2), because onPrepareDialog leaves the dialog empty
               // while it is false.
               showingTrackInfo = true;
               
               showDialog(2); 

               isNewStatusText(selectedTrack.path);
            }
         });
      }
   }

   /**
    * Null never counts as new; any text other than lastBadStatusHtml does.
    */
   private boolean isNewStatusText(final String statusText)
   {
      return statusText != null && !statusText.equals(lastBadStatusHtml);
   }
   
   /**
    * Dialog 2 is the track info view and dialog 3 the indeterminate fetch progress. Closing either
    * info route clears showingTrackInfo, and cancelling the progress dialog cancels the fetch.
    */
   @Override
   protected Dialog onCreateDialog(final int index)
   {
      Dialog dialog = null;
      switch(index)
      {
         case 2: // track info
         {
            // The view is kept in a field so onPrepareDialog and onSaveInstanceState can reach its
            // child views.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            dialog = (new AlertDialog.Builder(this))
            .setCancelable(true)
            .setView(trackInfoView)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(final DialogInterface arg0, final int which)
               {
                  showingTrackInfo = false;
               }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
               @Override
               public void onCancel(final DialogInterface di)
               {
                  showingTrackInfo = false;
               }
            })
            .create();
            break;
         }
         case 3: // getting track info
         {
            dialog = new ProgressDialog(this);
            ProgressDialog pd = (ProgressDialog)dialog;
            pd.setMessage(getString(R.string.getting_track_info));
            pd.setIndeterminate(true);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
               @Override
               public void onCancel(DialogInterface dialog2)
               {
                  // Cancel acts only while a task is running; it then cancels the task, forgets
                  // the item and discards the dialog so a later request builds a new one.
                  if(trackInfoTask != null)
                  {
                     trackInfoTask.cancel(true);
                     trackInfoTask = null;
                     pendingTrackInfoItem = null;
                     removeDialog(3); 
                  }
               }
            });
            break;
         }
         default: 
         {
            dialog = super.onCreateDialog(index);
         }
      }
      
      return dialog;
   }
   
   /**
    * Dialog 2: fills each section, hiding heading, divider and text together when the value is
    * empty. Dialog 3: starts the metadata fetch that suits the pending item.
    */
   @Override
   protected void onPrepareDialog(final int id, final Dialog dialog)
   {
      super.onPrepareDialog(id, dialog);
      
      if(id == 2) // track info - fill widgets
      {
         // The dialog may be prepared again after recreation before its state is back; in that
         // case it keeps whatever it showed before.
         if(!showingTrackInfo || trackInfoView == null)
         {
            return;
         }
         
         final TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
         if(titleText != null)
         {
            final String title = trackInfoTitle;
            if(title != null && title.length() > 0)
            {
               titleText.setText(title);
            }
            else
            {
               titleText.setText(getString(R.string.track_has_no_title));
            }
         }

         final View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
         final View artistLine = trackInfoView.findViewById(R.id.artist_line);
         final TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
         final String artist = trackInfoArtist;
         if(artist != null && artist.length() > 0)
         {
            if(artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
            if(artistLine != null) artistLine.setVisibility(View.VISIBLE);
            if(artistText != null)
            {
               artistText.setText(artist);
               artistText.setVisibility(View.VISIBLE);
            }
         }
         else
         {
            if(artistHeading != null) artistHeading.setVisibility(View.GONE);
            if(artistLine != null) artistLine.setVisibility(View.GONE);
            if(artistText != null) artistText.setVisibility(View.GONE);
         }
            
         final View albumHeading = trackInfoView.findViewById(R.id.album_heading);
         final View albumLine = trackInfoView.findViewById(R.id.album_line);
         final TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
         final String album = trackInfoAlbum;
         if(album != null && album.length() > 0)
         {
            if(albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
            if(albumLine != null) albumLine.setVisibility(View.VISIBLE);
            if(albumText != null)
            {
               albumText.setText(album);
               albumText.setVisibility(View.VISIBLE);
            }
         }
         else
         {
            if(albumHeading != null) albumHeading.setVisibility(View.GONE);
            if(albumLine != null) albumLine.setVisibility(View.GONE);
            if(albumText != null) albumText.setVisibility(View.GONE);
         }
         
         final View yearHeading = trackInfoView.findViewById(R.id.year_heading);
         final View yearLine = trackInfoView.findViewById(R.id.year_line);
         final TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
         final String year = trackInfoYear;
         if(year != null && year.length() > 0)
         {
            if(yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
            if(yearLine != null) yearLine.setVisibility(View.VISIBLE);
            if(yearText != null)
            {
               yearText.setText(year);
               yearText.setVisibility(View.VISIBLE);
            }
         }
         else
         {
            if(yearHeading != null) yearHeading.setVisibility(View.GONE);
            if(yearLine != null) yearLine.setVisibility(View.GONE);
            if(yearText != null) yearText.setVisibility(View.GONE);
         }
         
         final View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
         final View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
         final TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
         final String shoutcast = trackInfoShoutcast;
         if(shoutcast != null && shoutcast.length() > 0)
         {
            if(shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
            if(shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
            if(shoutcastText != null)
            {
               shoutcastText.setText(shoutcast);
               shoutcastText.setVisibility(View.VISIBLE);
            }
         }
         else
         {
            if(shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
            if(shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
            if(shoutcastText != null) shoutcastText.setVisibility(View.GONE);
         }
         
         final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
         final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
         final TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
         final String description = trackInfoDescription;
         if(description != null && description.length() > 0)
         {
            if(descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
            if(descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
            if(descriptionText != null)
            {
               descriptionText.setText(description);
               descriptionText.setVisibility(View.VISIBLE);
               
               // The saved scroll offset is applied only when a description exists. The scroll is
               // posted so it runs after layout, when the ScrollView knows its content height.
               final ScrollView scrollview = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
               if(scrollview != null)
               {
                  scrollview.post(new Runnable() {
                     @Override
                     public void run() {
                        scrollview.scrollTo(0, trackInfoScrollY);
                     }
                  });
               }
            }
         }
         else
         {
            if(descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
            if(descriptionLine != null) descriptionLine.setVisibility(View.GONE);
            if(descriptionText != null) descriptionText.setVisibility(View.GONE);
         }
      }
      else if(id == 3) // getting track info task
      {
         // Live streams query stream metadata; assets read tags from the packaged file; other
         // tracks use StreamInfoTask. Every callback goes to loadTrackInfo.
         final AudioItem item = pendingTrackInfoItem;
         if(item != null)
         {
            if (item.source.isLiveStream())
            {
               // A stream whose path equals lastBadStatusHtml is not queried again, and empty
               // metadata is shown at once.
               if(isNewStatusText(item.path))
               {
                  pendingTrackInfoItem = item;
                  final MetadataListener callback = new MetadataListener()
                  {
                     @Override
                     public void processMetadata(ShoutcastInfo result)
                     {
                        loadTrackInfo(item, (ShoutcastInfo)result);
                     }
                  };
                  // The task is kept in trackInfoTask so cancelling the dialog or destroying the
                  // activity can stop it.
                  final MetadataTask metadataTask = new MetadataTask2(callback);
                  trackInfoTask = metadataTask;
                  metadataTask.execute(new String[]{item.path});
               }
               else
               {
                  loadTrackInfo(item, ShoutcastInfo.empty());
               }
            }
            else
            {
               pendingTrackInfoItem = item;
               final AssetMetadataListener callback = new AssetMetadataListener()
               {
                  @Override
                  public void processMetadata(String title, String artist, String album, String year, String description)
                  {
                     loadTrackInfo(item, ShoutcastInfo.empty(), artist, album, year);
                  }
               };

               if(item.isAsset())
               {
                  final AssetMetadataTask assetTask = new AssetMetadataTask(callback);
                  trackInfoTask = assetTask;
                  try
                  {
                     final String assetFileName = item.path;
                     final String relPath;
                     // Without a playlist the built-in folder name is used. An empty or null
                     // folder means the path is taken as relative to the assets root.
                     final String folder = playlist != null ? playlist.folder : "Audioplayer_1587755246_666e0faf1c/playlist_14";
                     if(folder != null && !"".equals(folder))
                     {
                        relPath = folder + "/" + assetFileName;
                     }
                     else
                     {
                        relPath = assetFileName;
                     }
                     // openFd throws if the asset is missing or stored compressed; the catch below
                     // then closes the dialog and reports the error.
                     assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(relPath)});
                  }
                  catch(final IOException e)
                  {           
                     e.printStackTrace();
                     trackInfoTask = null;
                     pendingTrackInfoItem = null;
                     if(handler != null)
                     {
                        handler.post( new Runnable() {
                           @Override
                           public void run() { 
                              removeDialog(3); 
                              Toast.makeText(Audioplayer_1587755246_666e0faf1c.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                           }
                        });
                     }
                  }
               }
               else
               {
                  final StreamInfoTask itemInfoTask = new StreamInfoTask(callback);
                  trackInfoTask = itemInfoTask;
                  itemInfoTask.execute(new String[]{item.path});
               }
            }
         }
         else
         {
            // Reached when the dialog is prepared with no pending item, for example after it was
            // cleared; the dialog is closed with an error toast.
            if(handler != null)
            {
               handler.post( new Runnable() {
                  @Override
                  public void run() { 
                     removeDialog(3); 
                     Toast.makeText(Audioplayer_1587755246_666e0faf1c.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                  }
               });
            }
         }
      }
   }
   
   /**
    * On return from the write-settings screen: if writing is now allowed and a request is pending,
    * the storage permission step follows; otherwise the request is dropped.
    */
   @Override
   public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
   {
      if (requestCode == WRITE_SETTTINGS_PERMISSION_REQUEST_CODE) {
         if (canWriteSettings()) 
         {
            if(permissionRequestCode != -1 && pendingTrackIndex != -1)
            {
               requestStorageThenSet(permissionRequestCode, pendingTrackIndex);
            }
         } 
         else 
         {
           permissionRequestCode = -1;
           pendingTrackIndex = -1;
         }
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   private boolean hasTelephony()
   {
      final TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
      // A missing TelephonyManager is treated as having telephony; only PHONE_TYPE_NONE counts as
      // a device without a phone.
      return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
   }

   /**
    * Checks in order mounted storage, a playlist, a valid index, not a live stream, and telephony
    * for ringtones, each failing with its own toast. It then hands item, folder and type to
    * SetRingtoneService.
    */
   private void setAsSound(final int trackIndex, final int ringtoneType)
   {
      if(isExternalStorageMounted())
      {
         if(playlist != null)
         {
            final AudioItem item;
            if(playlist.isValidIndex(trackIndex))
            {
               item = playlist.get(trackIndex);
            }
            else
            {
               item = null;
            }
            if(item != null)
            {
               if(item.source.isLiveStream())
               {
                  Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                  return;
               }
               if(!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
               {
                  Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                  return;
               }
               // The result comes back as the RINGTONE_SET or ERROR broadcast that
               // registerReceivers listens for.
               final Intent intent = new Intent(this, SetRingtoneService.class);
               intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", item);
               intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
               intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
               startService(intent);
               return;
            }
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
         }
         Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         return;
      }
      Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
   }

   /**
    * Turns a RingtoneManager type into its display name for error toasts; any type other than
    * ringtone, notification or alarm throws IllegalArgumentException.
    */
   private String getSoundTypeName(final int ringtoneType)
   {
      if(ringtoneType != RingtoneManager.TYPE_ALARM)
      {
         switch(ringtoneType)
         {
            case RingtoneManager.TYPE_RINGTONE:
               return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
               return getString(R.string.notification_sound);
            default:
               throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(ringtoneType)));
         }
      }
      return getString(R.string.alarm_sound);
   }

   private static boolean isExternalStorageMounted()
   {
      return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
   }

   /**
    * Example: title "T", artist "A", no album, year "Y" gives "T (A, Y)"; for a stream the path
    * follows after a space. With no title the path alone is used, and the result is always wrapped
    * in the listening_to string, even when empty.
    */
   private String buildNowPlayingText(final AudioItem item)
   {
      String text = "";
      if(item != null)
      {
         String title = item.title;
         if(title != null && title.length() > 0)
         {
            final String artist = item.artist;
            final String album = item.album;
            final String year = item.year;
            final boolean hasArtist = artist != null && artist.length() > 0;
            final boolean hasAlbum = album != null && album.length() > 0;
            final boolean hasYear = year != null && year.length() > 0;
            if(hasArtist || hasAlbum || hasYear)
            {
               String details = title + " (";
               if(hasArtist)
               {
                  details = details + artist;
                  if(hasAlbum)
                  {
                     details = details + ", " + album;
                  }
                  if(hasYear)
                  {
                     details = details + ", " + year;
                  }
               }
               else if(hasAlbum)
               {
                  details = details + album;
                  if(hasYear)
                  {
                     details = details + ", " + year;
                  }
               }
               else if(hasYear)
               {
                  details = details + year;
               }
               title = details + ")";
            }
            text = item.isStream() ? (title.length() > 0 ? title + " " : title) + item.path : title;
         }
         else
         {
            final String uri = item.path;
            if(uri != null && uri.length() > 0)
            {
               text = item.path;
            }
         }
      }
      return getString(R.string.listening_to, text);
   }

   /**
    * Play, pause and stop go to the service as intents. Prev and next go through the service when
    * it plays this list, otherwise they only move the local index. The shuffle indicator toggles
    * its mode and the repeat indicator cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF.
    */
   @Override
   public void onClick(View view)
   {
      if(view == null)
      {
         return;
      }
      final int id = view.getId();
      if(id == R.id.play)
      {
         if(audioService != null)
         {
            audioService.setPlaylist(playlist);
            audioService.retryCount = 0;
            final Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            // Plays from the playlist's current index, or from 0 when there is no playlist.
            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            startService(serviceIntent);
            getEventAction();
            getActivityTitleForAnalytics();
         }
      }
      else if(id == R.id.pause)
      {
         if(audioService != null)
         {
            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
         }
      }
      else if(id == R.id.stop)
      {
         if(audioService != null)
         {
            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
         }
      }
      else if(id == R.id.prev)
      {
         if(isPlayingThisPlaylist())
         {
            startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
         }
         else if(playlist != null)
         {
            // Nothing plays here; only the highlighted track moves, and the adapter redraws to
            // show it.
            playlist.previous();
            final RecyclerView.Adapter playlistAdapter = playlistRecycler.getAdapter();
            if(playlistAdapter != null)
            {
               playlistAdapter.notifyDataSetChanged();
            }
         }
         else
         {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         }
      }
      else if(id == R.id.next)
      {
         if(isPlayingThisPlaylist())
         {
            startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
         }
         else if(playlist != null)
         {
            playlist.next(Playlist.AdvanceReason.MANUAL);
            final RecyclerView.Adapter playlistAdapter = playlistRecycler.getAdapter();
            if(playlistAdapter != null)
            {
               playlistAdapter.notifyDataSetChanged();
            }
         }
         else
         {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         }
      }
      else if(id == R.id.indicator_shuffle)
      {
         if(getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL)
         {
            updateShuffleModeAndSave(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
         }
         else
         {
            updateShuffleModeAndSave(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
         }
      }
      else if(id == R.id.indicator_repeat)
      {
         switch(getRepeatMode())
         {
            case OFF:
               updateRepeatIndicatorAndSave(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
               break;
            case ONE_TRACK:
               updateRepeatIndicatorAndSave(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
               break;
            case ALL_TRACKS:
               updateRepeatIndicatorAndSave(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
               break;
            default:
               break;
         }
      }
   }
   
   /**
    * Looked up in onCreate and again in updatePlayPauseButtons when still null.
    */
   private ImageButton playButton, pauseButton;

   /**
    * On connect, the cache service is switched to the shared cache file and this playlist's own
    * cache file is merged into it. On disconnect the bound flag and the pending loader are
    * cleared.
    */
   private ServiceConnection cacheServiceConnection = new ServiceConnection()
   {
      @Override
      public void onServiceDisconnected(ComponentName className) 
      {
         cacheServiceBound = false;
         pendingPlaylistLoader = null;
      }

      @Override
      public void onServiceConnected(ComponentName className, final IBinder binder) 
      {
         audioCacheService = (AudioCacheService)((ServiceBinder)binder).serviceRef.get();
         cacheServiceBound = true;
         
         audioCacheService.switchFile("audio_cache.dat");
         audioCacheService.loadAndMerge("Audioplayer_1587755246_666e0faf1c_cache.dat");
      }
   };

   /**
    * Each tick flips the current-time label between visible and invisible; nothing happens until
    * setCurrentTimeText has found that view.
    */
   private boolean blinkVisible = false;
   private BlinkTimer titleBlinker = new BlinkTimer(
      new Runnable()
      {
         @Override
         public void run()
         {
            if(currentTimeView != null)
            {
               if(blinkVisible)
               {
                  currentTimeView.setVisibility(View.VISIBLE);
               }
               else
               {
                  currentTimeView.setVisibility(View.INVISIBLE);
               }
               blinkVisible = !blinkVisible;
            }
         }
   });

   private boolean shareEnabled = true;
   private boolean shareActionEnabled = true;

   /**
    * True only when the cache service is bound, a file name is given and that file exists on disk.
    */
   private boolean isCachedFilePresent(final String fileName)
   {
      return audioCacheService != null && fileName != null && fileName.length() > 0
            && new File(audioCacheService.getFilePath(fileName)).exists();
   }

   /**
    * Reconciles cache entries with the offline and auto-download settings and with what the
    * service is playing. It runs off the main thread and reports through a Boolean whether the
    * list must redraw.
    */
   final class CacheSyncTask extends AsyncTask
   {
      /**
       * Must be assigned before execute, as doInBackground dereferences it without a null check.
       */
      Audioplayer_1587755246_666e0faf1c activity;

      @Override
      protected Object doInBackground(Object[] params)
      {
         boolean notifyItemChanged = false;
         
         if(activity.playlist != null && activity.audioCacheService != null)
         {
            boolean keepCached = CacheSettings.isOfflinePlaybackEnabled();
            boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
            
            if(activity.audioService != null)
            {
               final boolean isPlaylistActive = activity.playlist.isSameList(activity.audioService.getPlaylist());
               // When this list is not active, an empty item stands in so isSameItem is false for
               // every track.
               final AudioItem streamItem = isPlaylistActive ? activity.audioService.getCurrentItem() : AudioItem.empty();
               final int count = activity.playlist.size();
               for(int i = 0; i < count; i++)
               {
                  if(isCancelled())
                  {
                     break;
                  }
                  final AudioItem item = activity.playlist.get(i); 
                  if(item != null)
                  {
                     final String key = item.path;
                     final boolean isCurrentTrack = item.isSameItem(streamItem);
                     if(activity.audioCacheService.isInCache(key))
                     {
                        final CacheItem ci = activity.audioCacheService.getItem(key);
                        // A persistent entry stays persistent only while offline playback is on
                        // and its file exists. A DOWNLOADED entry becomes persistent under the
                        // same rule, or is reset to NONE otherwise.
                        if(ci.persistent)
                        {
                           if(!(keepCached && activity.isCachedFilePresent(ci.filename)))
                           {
                              activity.audioCacheService.setPersistent(key, false);
                              notifyItemChanged = true;
                           }
                        }
                        else if(ci.state == CacheItem.CacheState.DOWNLOADED)
                        {
                           if(keepCached && activity.isCachedFilePresent(ci.filename))
                           {
                              activity.audioCacheService.setPersistent(key, true);
                           }
                           else
                           {
                              activity.audioCacheService.setStatus(key, CacheItem.CacheState.NONE);
                           }
                           notifyItemChanged = true;
                        }
                        final CacheItem.CacheState state = ci.state; 
                        // With auto-download on, queued remote non-live tracks start downloading;
                        // a PLAYING or STREAMING mark left on a track that is no longer current
                        // becomes STOPPED.
                        if(autoDownload && state == CacheItem.CacheState.QUEUED)
                        {
                           if(item.isRemote() && !item.source.isLiveStream())
                           {
                              activity.audioCacheService.download(item.path);
                           }
                        }
                        else if((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) && (!isPlaylistActive || !isCurrentTrack))
                        {
                           activity.audioCacheService.setStatus(key, CacheItem.CacheState.STOPPED);
                           notifyItemChanged = true;
                        }
                     }
                     // The current track's entry mirrors the service: STREAMING or PLAYING while
                     // playing, PAUSED while paused.
                     if(isPlaylistActive && isCurrentTrack)  
                     {
                        if(activity.audioService.isPlaying())
                        {
                           if(activity.audioService.isStreaming())
                           {
                              activity.audioCacheService.setStatus(key, CacheItem.CacheState.STREAMING);
                           }
                           else
                           {
                              activity.audioCacheService.setStatus(key, CacheItem.CacheState.PLAYING);
                           }
                           notifyItemChanged = true;  // current track
                        }
                        else if(activity.audioService.isPaused())
                        {
                           activity.audioCacheService.setStatus(key, CacheItem.CacheState.PAUSED);
                           notifyItemChanged = true;  // current track
                        }
                     }
                  }
               }
            }
            else
            {
               // Without a service only the persistence rules run; playback marks are left
               // untouched.
               final int count = activity.playlist.size();
               for(int i = 0; i < count; i++)
               {
                  if(isCancelled())
                  {
                     break;
                  }
                  final AudioItem item = activity.playlist.get(i); 
                  if(item != null)
                  {
                     final String key = item.path;
                     if(activity.audioCacheService.isInCache(key))
                     {
                        final CacheItem ci = activity.audioCacheService.getItem(key);
                        if(ci.persistent)
                        {
                           if(!(keepCached && activity.isCachedFilePresent(ci.filename)))
                           {
                              activity.audioCacheService.setPersistent(key, false);
                              notifyItemChanged = true;
                           }
                        }
                        else if(ci.state == CacheItem.CacheState.DOWNLOADED)
                        {
                           if(keepCached && activity.isCachedFilePresent(ci.filename))
                           {
                              activity.audioCacheService.setPersistent(key, true);
                           }
                           else
                           {
                              activity.audioCacheService.setStatus(key, CacheItem.CacheState.NONE);
                           }
                           notifyItemChanged = true;
                        }
                     }
                  }
               }
            }
         }
         else if(activity.playlist != null)
         {
            final AudioCacheService cacheService = activity.audioCacheService;
         }
         
         return notifyItemChanged;
      }

      @Override
      protected void onCancelled()
      {
      }

      /**
       * Redraws the list only when entries changed and the task was not cancelled.
       */
      @Override
      protected void onPostExecute(Object result)
      {
         final Boolean changed = (Boolean)result;
         if(!isCancelled() && changed && activity.playlistRecycler != null)
         {
            final RecyclerView.Adapter playlistAdapter = activity.playlistRecycler.getAdapter();
            if(playlistAdapter != null) 
            {
               playlistAdapter.notifyDataSetChanged();
            }
         }
      }
   }

   /**
    * Cancelled and cleared in onStop, so no sync runs while the activity is stopped.
    */
   protected CacheSyncTask cacheSyncTask;
   
   private boolean ringtoneEnabled = true;

   private boolean notificationSoundEnabled = true;

   private boolean alarmSoundEnabled = true;

   private boolean bindRequested = false;

   private boolean serviceBound = false;
   
   /**
    * A single Toast is reused, so quick repeated toggles update one message.
    */
   private Toast statusToast = null;
   /**
    * Default until onStart reads the stored player type.
    */
   private PlayerType playerType = PlayerType.STREAM;
   /**
    * The list this screen shows. It is built in onCreate or replaced on PLAYLIST_LOADED or
    * PLAYLIST_EXPANDED, and may become the service's own instance in onServiceConnected.
    */
   private Playlist playlist;
   private CacheObserver pendingPlaylistLoader;

   private TextView totalTimeView;
   private TextView currentTimeView;
   private SeekBar seekBar;
   /**
    * Updates seek bar and time once and, while the service is playing, schedules itself again 1000
    * ms later; it stops when playback stops or the seek bar is gone.
    */
   private Runnable progressUpdater = new Runnable()
   {
      @Override
      public void run()
      {
         if(audioService != null)
         {
            if(seekBar != null)
            {
               final int position = audioService.getCurrentPosition();
               // -1 means the service has no position; the time then shows 0:00.
               if(position != -1)
               {
                  seekBar.setProgress(position);
                  
                  final String timeAsString =  TimeFormatter.format(position);
                  setCurrentTimeText(timeAsString);
               }
               else
               {
                  seekBar.setProgress(position);
                  
                  setCurrentTimeText("0:00");
               }
               
               final boolean isPlaying = audioService.isPlaying();
               if(isPlaying)
               {
                  seekBar.postDelayed(progressUpdater, 1000);
               }
            }
         }
      }
   };

   /**
    * Re-finds the seek bar, then shows either the live track state with a drag-to-seek listener or
    * a disabled "no track" state with a blinking time label.
    */
   private void refreshPlaybackUi()
   {
      seekBar = (SeekBar)findViewById(R.id.seekbar);
      if(seekBar != null)
      {
         if(audioService != null && isPlayingThisPlaylist()) 
         {
            seekBar.setEnabled(true);
            
            // An active service with a track sets the bar's maximum to its duration so positions
            // map directly onto progress.
            final boolean hasTrack = audioService.isActive();
            if(hasTrack)
            {
               seekBar.setMax(audioService.getDuration());
               
               // The title is replaced only when there is no cached title view or the shown text
               // is empty or the placeholder, so error text from a broadcast is not overwritten.
               if(trackTitleView == null || statusText == null || statusText.equals(getString(R.string.no_track)))
               {
                  setTrackTitle(audioService.getNowPlayingText());
               }
               
               final int position = audioService.getCurrentPosition();
               if(position != -1)
               {
                  seekBar.setProgress(position);
                  
                  final String timeAsString =  TimeFormatter.format(position);
                  setCurrentTimeText(timeAsString);
               }
               else
               {
                  seekBar.setProgress(0);
                  
                  setCurrentTimeText("0:00");
               }

               final int duration = audioService.getDuration();
               if(duration != -1)
               {
                  final String timeAsString =  TimeFormatter.format(duration);
                  setTotalTimeText(timeAsString);
               }
               else
               {
                  setTotalTimeText("0:00");
               }

               // Starts the one-second progress loop when playing; a paused or preparing track
               // shows a fixed position.
               final boolean isPlaying = audioService.isPlaying();
               if(isPlaying)
               {
                  seekBar.postDelayed(progressUpdater, 1000);
               }
            }
            else
            {
               seekBar.setProgress(0);
            }

            // after changing the progress of the slider
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {

               @Override
               public void onProgressChanged(SeekBar seekBar, int progress,
                     boolean fromUser)
               {
                  // this method will be called after changing the slider's position by user
                  if(fromUser && audioService != null)
                  {
                     // Only user drags seek, and only when the service plays this list; the time
                     // label follows the drag in every case.
                     int newPosition = progress;
                     if(isPlayingThisPlaylist())
                     {
                        audioService.seekTo(newPosition);
                     }

                     final String timeAsString =  TimeFormatter.format(progress);
                     setCurrentTimeText(timeAsString);
                  }
               }

               @Override
               public void onStartTrackingTouch(SeekBar seekBar)
               {
               }

               @Override
               public void onStopTrackingTouch(SeekBar seekBar)
               {
               }

            });

            updatePlayPauseButtons(audioService.isPlaying());
         }
         else
         {
            // Used when the service is missing or plays another list: controls are reset, the
            // placeholder title is shown, and the list redraws to drop any playing mark.
            seekBar.setEnabled(false);
            seekBar.setProgress(0);
            
            updatePlayPauseButtons(false);
            setCurrentTimeText("0:00");
            setTotalTimeText("0:00");
            
            setTrackTitle(getString(R.string.no_track));
            startTitleBlink();
            
            final RecyclerView.Adapter playlistAdapter = playlistRecycler.getAdapter();
            if(playlistAdapter != null) 
            {
               playlistAdapter.notifyDataSetChanged();
            }
         }
      }
   }

   /**
    * Asks the manager to load the saved JSON file if it is no older than maxAgeMS; the answer
    * arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
    */
   private void loadPlaylistWithMaxAge(long maxAgeMS)
   {
      final Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.action.LOAD", null, this, Audioplayer_1587755246_666e0faf1c_PlaylistManager.class);
      serviceIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755246_666e0faf1c_playlist.json");
      serviceIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMS);
      startService(serviceIntent);
   }

   /**
    * Publishes the current list through the manager's static setter before sending SAVE, so the
    * manager writes this exact list to the JSON file.
    */
   private void savePlaylistForExpansion()
   {
      final Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.action.SAVE", null, this, Audioplayer_1587755246_666e0faf1c_PlaylistManager.class);
      serviceIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755246_666e0faf1c_playlist.json");
      Audioplayer_1587755246_666e0faf1c_PlaylistManager.setCurrentPlaylist(playlist);
      startService(serviceIntent);
   }

   private void updatePlayPauseButtons(boolean isPlaying)
   {
      // Pause is shown only when the service plays this list; when another list is playing, this
      // screen shows play.
      final boolean showPause = isPlaying && isPlayingThisPlaylist();
      
      if(playButton == null)
      {
         playButton = (ImageButton)findViewById(R.id.play);
      }
      if(playButton != null)
      {
         if(showPause)
         {
            playButton.setVisibility(View.GONE);
         }
         else
         {
            playButton.setVisibility(View.VISIBLE);
         }
      }
      if(pauseButton == null)
      {
         pauseButton = (ImageButton)findViewById(R.id.pause);
      }
      if(pauseButton != null)
      {
         if(showPause)
         {
            pauseButton.setVisibility(View.VISIBLE);
         }
         else
         {
            pauseButton.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Shuffle on tints the icon with the primary colour; off or any other mode resets the icon and
    * uses the secondary colour.
    */
   private void updateShuffleIndicator(Playlist.ShuffleMode mode)
   {
      final ImageButton shuffleButton = (ImageButton)findViewById(R.id.indicator_shuffle);
      if(shuffleButton != null)
      {
         switch (mode)
         {
            case SEQUENTIAL:
               shuffleButton.setImageDrawable(this.getResources().getDrawable(
                     R.drawable.ic_shuffle_black_24dp));
               shuffleButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
               break;
            case SHUFFLE:
               shuffleButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
               break;
            default:
               shuffleButton.setImageDrawable(this.getResources().getDrawable(
                     R.drawable.ic_shuffle_black_24dp));
               shuffleButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
         }
      }
   }

   /**
    * OFF uses the plain repeat icon with the secondary tint, ONE_TRACK the repeat-one icon and
    * ALL_TRACKS the plain icon, both with the primary tint.
    */
   private void updateRepeatIndicator(Playlist.RepeatMode mode)
   {
      final ImageView repeatButton = (ImageView)findViewById(R.id.indicator_repeat);
      if(repeatButton != null)
      {
         switch (mode)
         {
            case OFF:
               repeatButton.setImageDrawable(this.getResources().getDrawable(
                     R.drawable.ic_repeat_black_24dp));
               repeatButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
               break;
            case ONE_TRACK:
               repeatButton.setImageDrawable(this.getResources().getDrawable(
                     R.drawable.ic_repeat_one_black_24dp));
               repeatButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);     
               break;
            case ALL_TRACKS:
               repeatButton.setImageDrawable(this.getResources().getDrawable(
                     R.drawable.ic_repeat_black_24dp));
               repeatButton.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
               repeatButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);  
               break;
            default:
               repeatButton.setImageDrawable(this.getResources().getDrawable(
                     R.drawable.ic_repeat_black_24dp));
               repeatButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
         }
      }
   }

   /**
    * Redraws both mode indicators from the modes that getShuffleMode and getRepeatMode resolve.
    */
   private void updateModeIndicators()
   {
      updateShuffleIndicator(getShuffleMode());
      updateRepeatIndicator(getRepeatMode());
   }

   // hands the loaded playlist to the service, keeping the service's current track where possible
   private void updatePlaylistState(final Playlist newPlaylist)
   {
      if(audioService != null && newPlaylist != null)
      {
         // With no service list the new list is handed over directly. The callers have already
         // assigned the field playlist to newPlaylist, so matches compares the service's list
         // against the new one.
         final Playlist servicePlaylist = audioService.getPlaylist();
         if(servicePlaylist != null)
         {
            Playlist.getComparator();
            if(!servicePlaylist.matches(playlist))
            {
               // A different list from another screen is left in the service untouched, and the
               // new list is not handed over.
               if(!servicePlaylist.isSameList(newPlaylist))
               {
                  return;
               }
               // The service's index is kept while it still points at the service's current item;
               // otherwise the item is found in the new list by identity, then by path. Example:
               // after an item is inserted before it, a track at 3 is found at 4.
               int index = servicePlaylist.getCurrentIndex();
               if(index == -1 || !AudioItem.areSame(servicePlaylist.get(index), audioService.getCurrentItem()))
               {
                  final AudioItem currentItem = audioService.getCurrentItem();
                  if(currentItem != null)
                  {
                     index = newPlaylist.indexOf(currentItem);
                     if(index == -1)
                     {
                        index = newPlaylist.indexOfPath(currentItem.path);
                     }
                  }
                  else
                  {
                     index = -1;
                  }
               }
               if(newPlaylist.isValidIndex(index))
               {
                  newPlaylist.setCurrentIndex(index);
               }
            }
            // The new list takes the service's playback state so status marks stay consistent
            // after the swap.
            newPlaylist.state = audioService.getState();
         }
         audioService.setPlaylist(newPlaylist);
         audioService.retryCount = 0;
      }
   }

   private void showToast(String messageText)
   {
      if(messageText != null && messageText.length() > 0)
      {
         if(statusToast == null) 
         {
            statusToast = Toast.makeText(Audioplayer_1587755246_666e0faf1c.this, "", Toast.LENGTH_SHORT);
         }
         if(statusToast != null) 
         {
            statusToast.setText(messageText);
            statusToast.show();
         }
      }
   }
   
   private void setTotalTimeText(final String text)
   {
      if(totalTimeView == null)
      {
         totalTimeView = (TextView)findViewById(R.id.time_total);
      }
      if(totalTimeView != null)
      {
         totalTimeView.setText(text);
      }
   }

   private void setCurrentTimeText(final String text)
   {
      if(currentTimeView == null)
      {
         currentTimeView = (TextView)findViewById(R.id.time_current);
      }
      if(currentTimeView != null)
      {
         currentTimeView.setText(text);
      }
   }

   /**
    * statusText is updated even when the view cannot be found, so later checks and the saved
    * bundle still see the latest title.
    */
   private void setTrackTitle(final String text)
   {
      statusText = text;
      if(trackTitleView == null)
      {
         trackTitleView = (TextView)findViewById(R.id.track_title);
      }
      if(trackTitleView != null)
      {
         trackTitleView.setText(text);
      }
      
   }

   private void startTitleBlink()
   {
      // Needs the time view already found by setCurrentTimeText. The label is forced visible so
      // each blink cycle starts from a visible state.
      if(titleBlinker != null && currentTimeView != null)
      {
         titleBlinker.start();
         currentTimeView.setVisibility(View.VISIBLE);
      }
   }
   
   @Override
   protected boolean isDetailActivity()
   {
      return false;
   }

   @Override
   protected boolean isToolbarEnabled()
   {
      return true;
   }
   
   @Override
   protected boolean getHandleCustomWindowColor()
   {
      return false;
   }

   @Override
   protected void onUserLeaveHint()
   {
   }

   //***********************************************************************************************

   public class AudioCacheServiceReceiver extends BroadcastReceiver
   {
      @Override
      public void onReceive(Context context, final Intent intent)
      {
      }
   }

   //***********************************************************************************************

   public class SetRingtoneReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) 
      {
         final String action = intent.getAction();
         if("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action))
         {
         }
         else if("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action))
         {
         }
      }

   }

   //***********************************************************************************************

   public class PlaylistManagerReceiver extends BroadcastReceiver 
   {
      @Override
      public void onReceive(Context context, Intent intent) {
         // True only when a service is bound and either has no list or holds the same list as the
         // current playlist. It is computed before the playlist field is replaced below.
         final boolean isMatchedService = !(audioService == null || audioService.getPlaylist() != null && !audioService.getPlaylist().isSameList(playlist));
         final String action = intent.getAction();
         if("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
         {
            // Modes are read before the swap so stored user choices override whatever modes the
            // loaded file carried.
            final Playlist.RepeatMode priorRepeatMode = getRepeatMode();
            final Playlist.ShuffleMode priorShuffleMode = getShuffleMode();
            final Playlist receivedPlaylist = Audioplayer_1587755246_666e0faf1c_PlaylistManager.getCurrentPlaylist();
            if(receivedPlaylist != null)  
            {
               playlist = receivedPlaylist;
               playlist.repeatMode = priorRepeatMode;
               playlist.shuffleMode = priorShuffleMode;
               // Order matters: the service is reconciled first, then the list redraws, then the
               // indicators repaint, and finally the list is written back through the manager.
               updatePlaylistState(playlist);
               refreshPlaylistAdapter();
               updateModeIndicators();
               savePlaylistForExpansion();
               if(isMatchedService)
               {
                  audioService.setPlaylist(playlist);
                  audioService.retryCount = 0;
               }

               refreshPlaybackUi();

               if(audioService != null && isPlayingThisPlaylist())
               {
                  final AudioService.PlaybackState playbackState = audioService.getState();
                  if(playbackState == AudioService.PlaybackState.Paused)
                  {
                     if(titleBlinker != null)
                     {
                        titleBlinker.stop();
                     }
                  }
               }
            }
         }
         else if("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
         {
            // No usable saved file: the list is built afresh through expansion, whose result
            // returns as PLAYLIST_EXPANDED.
            expandPlaylist();
         }
         else if("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
         {
            final Playlist.RepeatMode priorRepeatMode = getRepeatMode();
            final Playlist.ShuffleMode priorShuffleMode = getShuffleMode();
            final Playlist receivedPlaylist = Audioplayer_1587755246_666e0faf1c_PlaylistManager.getCurrentPlaylist();
            if(receivedPlaylist != null)  
            {
               playlist = receivedPlaylist;
               playlist.repeatMode = priorRepeatMode;
               playlist.shuffleMode = priorShuffleMode;
               updatePlaylistState(playlist);
               refreshPlaylistAdapter();
               updateModeIndicators();
               if(isMatchedService)
               {
                  audioService.setPlaylist(playlist);
                  audioService.retryCount = 0;
               }
            }

            // The spinner is collapsed even when no playlist was delivered, ending the refresh
            // either way.
            hideRefreshProgress();
         }
         else if("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
         {
         }
         else if("com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.ERROR".equals(action))
         {
            final String exceptionMessage = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
            if(exceptionMessage != null)
            {
               // valueOf throws if the status string does not name a PlaylistStatus; only
               // ERROR_EXPANDING needs handling here, to end the refresh spinner.
               final PlaylistStatus exception = PlaylistStatus.valueOf(exceptionMessage);
               switch(exception)
               {
                  case ERROR_SAVING:
                     break;
                  case ERROR_LOADING:
                     break;
                  case ERROR_EXPANDING:
                     hideRefreshProgress();
                     break;
                  default:
                     break;
               }
            }
         }
      }
   }

   /**
    * With the menu item present, its action view expands at once; otherwise the request is
    * remembered for onCreateOptionsMenu.
    */
   private void showRefreshProgress()
   {
      if (refreshMenuItem != null)
      {
         MenuItemCompat.expandActionView(refreshMenuItem);
         startProgressWhenReady = false;
      }
      else 
      {
         startProgressWhenReady = true;
      }
   }

   private void hideRefreshProgress()
   {
      if (refreshMenuItem != null)
      {
         MenuItemCompat.collapseActionView(refreshMenuItem);
      }
      startProgressWhenReady = false;
   }

   //***********************************************************************************************

   public class AudioServiceReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, final Intent intent) {
         final String action = intent.getAction();

         // Broadcasts about another list are ignored entirely, so this screen's controls reflect
         // only its own playlist.
         if(!isPlayingThisPlaylist())
         {
            return;
         }

         if("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action))
         {
            final String stateString = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
            final int audioPlayerType = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            // The STATE extra must be present and name a PlaybackState constant; valueOf throws
            // otherwise.
            final AudioService.PlaybackState playbackState = AudioService.PlaybackState.valueOf(stateString);
            switch (playbackState) {
               // Playing repaints everything, which also restarts the progress loop, then shows
               // pause and starts the blink.
               case Playing:
               {
                  refreshPlaybackUi();
                  updatePlayPauseButtons(true);
                  startTitleBlink();
                  break;
               }
               case Paused:
                  updatePlayPauseButtons(false);
                  if(titleBlinker != null)
                  {
                     titleBlinker.stop();
                  }
                  break;
               // Stopped resets position and buttons and clears a real title to empty, leaving the
               // "no track" placeholder as it is.
               case Stopped:
                  if(seekBar == null)
                  {
                     seekBar = (SeekBar)findViewById(R.id.seekbar);
                  }
                  if(seekBar != null)
                  {
                     seekBar.setProgress(0);
                  }
                  setCurrentTimeText("0:00");
                  updatePlayPauseButtons(false);
                  startTitleBlink();
                  if(statusText != null && !statusText.equals(getString(R.string.no_track)))
                  {
                     setTrackTitle("");
                  }
                  break;

               // Preparing already shows pause and the new track's title while the position sits
               // at 0.
               case Preparing:
                  if(audioService != null)
                  {
                     setTrackTitle(audioService.getNowPlayingText());
                  }
                  updatePlayPauseButtons(true);
                  startTitleBlink();
                  if(seekBar != null)
                  {
                     seekBar.setProgress(0);
                  }
                  setCurrentTimeText("0:00");
                  break;
               default:
                  break;
            }

            // Every state change redraws the list so each row's playing or paused mark is current.
            final RecyclerView.Adapter playlistAdapter = playlistRecycler.getAdapter();
            if(playlistAdapter != null) 
            {
               playlistAdapter.notifyDataSetChanged();
            }

         } 
         else if("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action))
         {
            // Positions are applied only if the seek bar is already cached; otherwise the next
            // refreshPlaybackUi reads the position.
            if(seekBar != null)
            {
               int position = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
               seekBar.setProgress(position);
               final String timeAsString =  TimeFormatter.format(position);
               setCurrentTimeText(timeAsString);
            }
         } 
         else if("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
         {
            String playlistNowPlaying = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
            // Empty text becomes the placeholder. Non-empty text is replaced by "" while the
            // service is stopped and a real title is already shown, so a stopped player does not
            // show a track name.
            if(playlistNowPlaying == null || playlistNowPlaying.length() == 0)
            {
               playlistNowPlaying = getString(R.string.no_track);
            }
            else
            {
               final boolean loadingPlaylist = audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped && statusText != null && !statusText.equals(getString(R.string.no_track));
               if(loadingPlaylist)
               {
                  playlistNowPlaying = "";
               }
            }
            setTrackTitle(playlistNowPlaying);
         } 
         else if("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action))
         {
         } 
         else if("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action))
         {
            // The service's error message replaces the title; a missing message leaves the title
            // unchanged.
            final String errorMessage = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
            if(errorMessage != null)
            {
               setTrackTitle(errorMessage);
            }
         }
      }
   }
   
}
