/*
 * Runs an audio playlist screen: it shows the tracks of a Playlist in a RecyclerView, binds to
 * AudioService for playback, and talks to the playlist manager and cache services through intents,
 * PendingIntents and local broadcasts. The playlist is either built directly from resource arrays
 * or, when expandable, loaded or expanded by Audioplayer_1587755312_7b6710e9a0_PlaylistManager;
 * that result comes back as a broadcast and is taken from the manager's shared static slot.
 * onCreate sets up views and the playlist, onStart binds the player service and registers the
 * three receivers, and onStop saves, unbinds and unregisters, so each visible period rebinds from
 * scratch. The playlist field, the bound service and the one-shot flags initialLoad and
 * autoPlayTrackIndex are shared by the service callback, refreshPlaylistView and the receivers,
 * and whichever first sees both a playlist and a service consumes the auto-play request.
 */
package com.ixlerel.dev202276.app698747;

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
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff.Mode;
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

public class Audioplayer_1587755312_7b6710e9a0 extends AndromoActivity implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener {
   private static boolean initialized;
   /**
    * Shared by every instance of this activity; it is created once in the static initializer and
    * consulted by isParentReachable with the key "material".
    */
   private static ParentChecker navigationHelper;
   /**
    * Starts at -1, meaning unset; onCreate fills it from AppHelper.getAppId, and it is later
    * passed to AppHelper.getAppName to build the fallback share text.
    */
   int themeColor;
   /**
    * Mirrors the text last given to setTrackTitle, even when the title view could not be found,
    * and survives recreation under "StatusText". Several checks compare it with the no_track
    * string before they overwrite the title.
    */
   private String statusText;
   /**
    * Tint for the transport buttons, the time and title labels, and an active shuffle or repeat
    * indicator; it starts at a fixed constant and is replaced by applyToolbarColors.
    */
   private int primaryColor;
   /**
    * Tint for inactive shuffle and repeat indicators; applyToolbarColors first copies primaryColor
    * into it and then derives it from the toolbar theme when one resolves.
    */
   private int secondaryColor;
   /**
    * Stored by onToolbarSwatchReady and used as the background of the music controls.
    */
   private int toolbarSwatchColor;
   /**
    * Obtained from the binder in onServiceConnected; every use checks it for null because it is
    * absent before the first connection and cleared in onDestroy.
    */
   private AudioService audioService;

   /**
    * True from onServiceConnected until onStop unbinds or onServiceDisconnected fires; onStart and
    * playTrackAt bind only while it is false.
    */
   private boolean serviceBound;
   /**
    * Tracks the cache binding through the cache connection's callbacks.
    */
   private boolean cacheServiceBound;
   /**
    * Set as soon as bindService is issued, so a second onStart before the connection arrives does
    * not bind twice; onStop resets it together with serviceBound.
    */
   private boolean serviceBinding;
   /**
    * When null, cache actions fall back to starting AudioCacheService with DOWNLOAD or DELETE
    * intents instead of calling it directly.
    */
   private AudioCacheService audioCacheService;

   /**
    * The three receivers are created and registered in onStart only while their field is null;
    * onStop unregisters them and nulls the fields, so the next onStart registers fresh ones.
    */
   private AudioServiceReceiver audioReceiver;
   private SetRingtoneReceiver ringtoneReceiver;
   private PlaylistManagerReceiver playlistReceiver;

   /**
    * Local broadcast manager set in onCreate; all three receivers are registered on it, so they
    * only see broadcasts sent through it inside this app process.
    */
   private LocalBroadcastManager broadcastManager;

   /**
    * Background cache reconciliation; onStop cancels it and drops the reference.
    */
   private Audioplayer_1587755312_7b6710e9a0.CacheUpdateTask cacheUpdateTask;

   /**
    * Root of the track-info dialog (id 2). It is replaced each time onCreateDialog builds that
    * dialog; onPrepareDialog fills it and onSaveInstanceState reads its scroll position.
    */
   private View trackInfoView;
   /**
    * Vertical scroll offset of the track-info content. It is saved across recreation and reapplied
    * after layout in onPrepareDialog; loadTrackInfo resets it to 0 for a new track.
    */
   int trackInfoScrollY;
   /**
    * Texts shown by the track-info dialog; setTrackInfo fills them, and they are saved and
    * restored through the instance state so the dialog can be rebuilt after recreation.
    */
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   /**
    * Track whose info is being fetched while the progress dialog (id 3) is up. Non-null means a
    * fetch was requested; it is saved as a parcelable so onCreate can treat that fetch as still
    * pending.
    */
   AudioItem pendingTrackInfoItem;
   /**
    * Running metadata task; it is cancelled when the progress dialog is cancelled or the activity
    * is destroyed.
    */
   MetadataTask trackInfoTask;
   /**
    * A live stream whose path equals this value skips the network fetch and shows empty stream
    * info instead; the value is kept across recreation under "LastBad7Html".
    */
   volatile String lastBadHtml;
   /**
    * True when the playlist comes from the playlist manager (load, expand, save) rather than being
    * built directly from resource arrays; it gates the save in onStop and the reload in onRestart.
    */
   private boolean playlistExpandable;
   /**
    * One-shot flag, true only on a fresh launch that did not come from a notification, letting
    * track 0 start automatically once; onServiceConnected or refreshPlaylistView clears it after
    * the first decision.
    */
   private boolean initialLoad;
   /**
    * Set by onRetainCustomNonConfigurationInstance and cleared by onPause.
    */
   private boolean retainedForConfigChange;
   protected RecyclerView recyclerView;
   protected LinearLayoutManager layoutManager;
   /**
    * Refresh item from the options menu, null until the menu is created or when refresh is
    * removed; expandRefreshAction and collapseRefreshAction show progress on it.
    */
   private MenuItem refreshMenuItem;
   /**
    * Records a progress request made before the menu existed; onCreateOptionsMenu honours it, and
    * expanding or collapsing clears it.
    */
   private boolean startProgressWhenReady;
   /**
    * Whether the refresh item stays in the options menu; only set for expandable playlists.
    */
   private boolean needRefreshAction;
   /**
    * True while the track-info dialog should be shown; OK or cancel clears it, and onCreate uses
    * it to choose the max age for the playlist load.
    */
   boolean showingTrackInfo;
   /**
    * The list shown in the RecyclerView; it may be replaced by the service's own instance or by
    * one the playlist manager loaded.
    */
   private Playlist playlist;
   private PlaylistLoader trackInfoLoader;
   /**
    * Cached view references found lazily; seekBar and titleView are nulled in onStop and found
    * again on the next update.
    */
   private SeekBar seekBar;
   private TextView timeCurrentView;
   private TextView timeTotalView;
   private TextView titleView;
   private ImageButton playButton;
   private ImageButton pauseButton;
   /**
    * A single Toast that showToast reuses for every message.
    */
   private Toast toastMessage;
   /**
    * Pending system-sound request. Type 1 is ringtone, 2 notification and 3 alarm, the same
    * numbers as the context-menu groups, and it is paired with the track index; -1 in either field
    * means none. Both values persist across the permission dialog, the write-settings screen and
    * the runtime permission result, and every outcome resets them to -1.
    */
   private int pendingRequestType;
   private int pendingItemIndex;

   /**
    * Index from the "AutoPlayTrack" intent extra, -1 when absent; it takes priority over
    * initialLoad and is reset to -1 once an auto-play decision has been made.
    */
   private int autoPlayTrackIndex;
   /**
    * Read from PodcastPreferences in each onStart.
    */
   private PlayerType streamMode;

   /**
    * The constructor sets all five menu flags to true; the first four gate the track context-menu
    * entries and their handlers, and the last gates the share action in the options menu.
    */
   private boolean showRingtoneOption;
   private boolean showNotificationOption;
   private boolean showAlarmOption;
   private boolean showShareOption;
   private boolean showOptionsShareOption;
   /**
    * Phase of the blinking current-time label; each blinker tick shows or hides the label
    * according to it and then flips it.
    */
   private boolean titleBlinkVisible;
   private BlinkTimer titleBlinker;
   /**
    * Created in the constructor, so it posts to the thread that constructed the activity;
    * loadTrackInfo and onPrepareDialog post their UI work through it.
    */
   private final Handler handler;
   /**
    * Rotation of the default display captured in onCreate; -1 until then.
    */
   private int displayRotation;
   /**
    * Callbacks for the player service binding, built in the constructor and passed to every
    * bindService call.
    */
   private ServiceConnection playerConnection;
   private ServiceConnection cacheConnection;
   /**
    * Self-rescheduling progress tick, built in the constructor and started by updatePlaybackState.
    */
   private Runnable progressUpdater;

   /**
    * Sets the -1 sentinels and the defaults, then builds the service connections, the blink
    * callback and the progress tick; these anonymous classes read and write the activity's fields
    * directly.
    */
   public Audioplayer_1587755312_7b6710e9a0() {
      this.themeColor = -1;
      this.pendingRequestType = -1;
      this.pendingItemIndex = -1;
      this.streamMode = PlayerType.STREAM;
      this.toastMessage = null;
      this.primaryColor = -536870913;
      this.secondaryColor = -536870913;
      this.serviceBound = false;
      this.serviceBinding = false;
      this.showOptionsShareOption = this.showShareOption = this.showAlarmOption = this.showNotificationOption = this.showRingtoneOption = true;
      this.titleBlinkVisible = false;
      this.handler = new Handler();
      this.displayRotation = -1;
      this.autoPlayTrackIndex = -1;
      this.playerConnection = new ServiceConnection() {
         @Override
         public final void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to ServiceBinder; the reference it holds may yield null, and the
            // null checks below then skip the playlist reconciliation.
            Audioplayer_1587755312_7b6710e9a0.this.audioService = (AudioService)((ServiceBinder)binder).serviceRef.get();
            Audioplayer_1587755312_7b6710e9a0.this.serviceBound = true;
            // The UI is refreshed before any playlist reconciliation, so the controls reflect
            // whatever the service already plays.
            Audioplayer_1587755312_7b6710e9a0.this.updatePlaybackState();
            // If the service is paused on this playlist, the blinking time label starts right
            // away.
            if (Audioplayer_1587755312_7b6710e9a0.this.audioService != null && Audioplayer_1587755312_7b6710e9a0.this.isPlayingCurrentPlaylist()
                  && Audioplayer_1587755312_7b6710e9a0.this.audioService.getState() == AudioService.PlaybackState.Paused) {
               Audioplayer_1587755312_7b6710e9a0.this.startTitleBlink();
            }

            // Reconciles the two playlists. If the service holds a non-empty list that isSameList
            // ours, the activity adopts the service's instance, which carries its current track
            // and state, and points the adapter at it. If the service holds nothing or an empty
            // list, ours is handed over. A different non-empty list is left in place.
            if (Audioplayer_1587755312_7b6710e9a0.this.playlist != null && Audioplayer_1587755312_7b6710e9a0.this.audioService != null) {
               Playlist servicePlaylist = Audioplayer_1587755312_7b6710e9a0.this.audioService.getPlaylist();
               if (servicePlaylist != null && servicePlaylist.size() != 0) {
                  if (Audioplayer_1587755312_7b6710e9a0.this.playlist.isSameList(servicePlaylist)) {
                     Audioplayer_1587755312_7b6710e9a0.this.playlist = servicePlaylist;
                     Audioplayer_1587755312_7b6710e9a0.this.audioService.retryCount = 0;
                     Audioplayer_1587755312_7b6710e9a0.this.audioService.setResumePending(false);
                     PlaylistAdapter adapter = (PlaylistAdapter)Audioplayer_1587755312_7b6710e9a0.this.recyclerView.getAdapter();
                     if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                     }
                  }
               } else {
                  Audioplayer_1587755312_7b6710e9a0.this.audioService.setPlaylist(Audioplayer_1587755312_7b6710e9a0.this.playlist);
                  Audioplayer_1587755312_7b6710e9a0.this.audioService.retryCount = 0;
                  Audioplayer_1587755312_7b6710e9a0.this.audioService.setResumePending(false);
               }

               // Auto-play is allowed only when the service is idle, or paused on another list.
               // For example, a service paused on this same list gives false, so reopening the
               // screen does not restart the paused track, while a service paused on another list
               // gives true.
               boolean canAutoPlay = !Audioplayer_1587755312_7b6710e9a0.this.audioService.isActive() || Audioplayer_1587755312_7b6710e9a0.this.audioService.isPaused() && !Audioplayer_1587755312_7b6710e9a0.this.playlist.isSameList(Audioplayer_1587755312_7b6710e9a0.this.audioService.getPlaylist());
               // An explicit track from the intent wins over the initial-load default of track 0.
               // Both flags are cleared even when playback was not allowed, so neither this
               // callback nor refreshPlaylistView acts on them again.
               if (Audioplayer_1587755312_7b6710e9a0.this.autoPlayTrackIndex >= 0) {
                  if (canAutoPlay) {
                     Audioplayer_1587755312_7b6710e9a0.this.playTrackAt(Audioplayer_1587755312_7b6710e9a0.this.autoPlayTrackIndex);
                  }
                  Audioplayer_1587755312_7b6710e9a0.this.autoPlayTrackIndex = -1;
                  Audioplayer_1587755312_7b6710e9a0.this.initialLoad = false;
               } else if (Audioplayer_1587755312_7b6710e9a0.this.initialLoad) {
                  if (canAutoPlay) {
                     Audioplayer_1587755312_7b6710e9a0.this.playTrackAt(0);
                  }
                  Audioplayer_1587755312_7b6710e9a0.this.initialLoad = false;
               }
            }

            // The indicators are redrawn after the playlist may have been replaced.
            Audioplayer_1587755312_7b6710e9a0.this.updateShuffleIndicator(Audioplayer_1587755312_7b6710e9a0.this.getPlaylistMode());
            Audioplayer_1587755312_7b6710e9a0.this.updateRepeatIndicator(Audioplayer_1587755312_7b6710e9a0.this.getRepeatMode());
         }

         @Override
         public final void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; audioService keeps its last reference until onDestroy.
            Audioplayer_1587755312_7b6710e9a0.this.serviceBound = false;
         }
      };
      this.cacheConnection = new ServiceConnection() {
         @Override
         public final void onServiceConnected(ComponentName name, IBinder binder) {
            // On connect, the cache service is first switched to "audio_cache.dat" and then asked
            // to load and merge this activity's own cache file, in that order.
            Audioplayer_1587755312_7b6710e9a0.this.audioCacheService = (AudioCacheService)((ServiceBinder)binder).serviceRef.get();
            Audioplayer_1587755312_7b6710e9a0.this.cacheServiceBound = true;
            Audioplayer_1587755312_7b6710e9a0.this.audioCacheService.switchFile("audio_cache.dat");
            Audioplayer_1587755312_7b6710e9a0.this.audioCacheService.loadAndMerge("Audioplayer_1587755312_7b6710e9a0_cache.dat");
         }

         @Override
         public final void onServiceDisconnected(ComponentName name) {
            Audioplayer_1587755312_7b6710e9a0.this.cacheServiceBound = false;
            // The loader reference is dropped together with the cache binding.
            Audioplayer_1587755312_7b6710e9a0.this.trackInfoLoader = null;
         }
      };
      // Toggles the current-time label on each tick while playback is paused.
      this.titleBlinker = new BlinkTimer(new Runnable() {
         @Override
         public final void run() {
            // Until the time label has been found the tick does nothing, and the phase stays
            // unchanged.
            if (Audioplayer_1587755312_7b6710e9a0.this.timeCurrentView != null) {
               if (Audioplayer_1587755312_7b6710e9a0.this.titleBlinkVisible) {
                  Audioplayer_1587755312_7b6710e9a0.this.timeCurrentView.setVisibility(View.VISIBLE);
               } else {
                  Audioplayer_1587755312_7b6710e9a0.this.timeCurrentView.setVisibility(View.INVISIBLE);
               }

               Audioplayer_1587755312_7b6710e9a0.this.titleBlinkVisible = !Audioplayer_1587755312_7b6710e9a0.this.titleBlinkVisible;
            }
         }
      });
      this.progressUpdater = new Runnable() {
         @Override
         public final void run() {
            // Each tick copies the service position to the seek bar and the label; -1 means no
            // position, and the label then shows 0:00. It reposts itself a second later only while
            // the service reports playing, so the chain ends by itself on pause or stop, and
            // updatePlaybackState starts it again.
            if (Audioplayer_1587755312_7b6710e9a0.this.audioService != null) {
               if (Audioplayer_1587755312_7b6710e9a0.this.seekBar != null) {
                  int position = Audioplayer_1587755312_7b6710e9a0.this.audioService.getCurrentPosition();
                  if (position != -1) {
                     Audioplayer_1587755312_7b6710e9a0.this.seekBar.setProgress(position);
                     Audioplayer_1587755312_7b6710e9a0.this.setCurrentTime(TimeFormatter.format(position));
                  } else {
                     Audioplayer_1587755312_7b6710e9a0.this.seekBar.setProgress(position);
                     Audioplayer_1587755312_7b6710e9a0.this.setCurrentTime("0:00");
                  }

                  if (Audioplayer_1587755312_7b6710e9a0.this.audioService.isPlaying()) {
                     // Posting on the seek bar runs the next tick on the UI thread.
                     Audioplayer_1587755312_7b6710e9a0.this.seekBar.postDelayed(Audioplayer_1587755312_7b6710e9a0.this.progressUpdater, 1000L);
                  }
               }
            }
         }
      };
   }

   /**
    * Delegates to the shared ParentChecker with the key "material".
    */
   protected boolean isParentReachable() {
      return navigationHelper.isReachable(this, "material");
   }

   /**
    * The names come from the activity_000_classes string array.
    */
   public String[] getParentClassNamesArray() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   /**
    * Title reported to analytics; onCreate sets the same string as the toolbar title.
    */
   protected String getActivityTitleForAnalytics() {
      return this.getString(R.string.Audioplayer_1587755312_7b6710e9a0_activity_title);
   }

   /**
    * Supplies the layout for the base class to install.
    */
   protected void setContentView() {
      this.setContentView(R.layout.audio_main);
   }

   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   /**
    * Order matters here: views and listeners are wired first, then saved state is restored, then
    * the playlist is built or requested. Building the playlist calls refreshPlaylistView, which
    * needs recyclerView and layoutManager to be set already.
    */
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Needed before onStart, which registers all receivers on it.
      this.broadcastManager = LocalBroadcastManager.getInstance(this);
      this.setToolbarTitle(R.string.Audioplayer_1587755312_7b6710e9a0_activity_title);
      // The controls come from a ViewStub; -1 as the inflated id keeps the id the inflated layout
      // declares, and the stub is hidden if inflation returns nothing.
      ViewStub stub = (ViewStub)this.findViewById(R.id.music_controls);
      if (stub != null) {
         stub.setLayoutResource(R.layout.music_controls);
         stub.setInflatedId(-1);
         if (stub.inflate() == null) {
            stub.setVisibility(View.GONE);
         }
      }

      // Play and pause are cached in fields because updatePlayButtons toggles them on every state
      // change; the other buttons are only looked up here to attach the click listener.
      if (this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if (this.playButton != null) {
         this.playButton.setOnClickListener(this);
      }

      if (this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if (this.pauseButton != null) {
         this.pauseButton.setOnClickListener(this);
      }

      ImageButton button = (ImageButton)this.findViewById(R.id.prev);
      if (button != null) {
         button.setOnClickListener(this);
      }

      button = (ImageButton)this.findViewById(R.id.next);
      if (button != null) {
         button.setOnClickListener(this);
      }

      button = (ImageButton)this.findViewById(R.id.indicator_shuffle);
      if (button != null) {
         button.setOnClickListener(this);
      }

      button = (ImageButton)this.findViewById(R.id.indicator_repeat);
      if (button != null) {
         button.setOnClickListener(this);
      }

      // recyclerView must exist in the layout; refreshPlaylistView attaches its adapter later,
      // once a playlist exists.
      this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
      this.recyclerView.setHasFixedSize(true);
      this.layoutManager = new LinearLayoutManager(this);
      this.recyclerView.setLayoutManager(this.layoutManager);
      // A theme color set before onCreate is kept.
      if (this.themeColor == -1) {
         this.themeColor = AppHelper.getAppId(this);
      }

      boolean trackInfoPending;
      // Restores the fields that onSaveInstanceState wrote; the keys must match exactly on both
      // sides.
      if (savedInstanceState != null) {
         trackInfoPending = savedInstanceState.getBoolean("ShowingTrackInfo");
         this.showingTrackInfo = trackInfoPending;
         this.lastBadHtml = savedInstanceState.getString("LastBad7Html");
         this.pendingTrackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
         // A fetch still pending at save time counts like a showing dialog, which makes the
         // playlist load below use a max age of 0.
         if (this.pendingTrackInfoItem != null) {
            trackInfoPending = true;
         }

         this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
         this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
         this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
         this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
         this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
         this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
         this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
         this.statusText = savedInstanceState.getString("StatusText");
         // Restores the title before the service connects, so the last status text appears at
         // once.
         if (this.statusText != null) {
            this.setTrackTitle(this.statusText);
         }

         this.startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
         this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
         this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
      } else {
         trackInfoPending = false;
      }

      // autoPlayTrackIndex and the notification flag are read from the launching intent; a missing
      // intent leaves auto-play off.
      Intent intent = this.getIntent();
      boolean fromNotification = false;
      if (intent != null) {
         this.autoPlayTrackIndex = intent.getIntExtra("AutoPlayTrack", -1);
         fromNotification = intent.getBooleanExtra("fromNotification", false);
      }

      // Example: a first launch from the launcher gives true. A rotation (non-null saved state) or
      // a tap on the notification gives false, so neither restarts playback at track 0.
      this.initialLoad = savedInstanceState == null && !fromNotification;

      // When the playlist manager is idle, this activity starts the work itself; when the manager
      // is already loading or expanding, the activity only reflects that state and waits for its
      // broadcast.
      if (!Audioplayer_1587755312_7b6710e9a0_PlaylistManager.isLoadingOrExpanding(this)) {
         this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755312_7b6710e9a0_track_types, R.array.Audioplayer_1587755312_7b6710e9a0_track_files);
         if (this.playlistExpandable) {
            this.needRefreshAction = true;
            // Expandable lists are requested from the manager with a max age of 86400000 ms (24
            // hours), or 0 when track info was showing or pending; the result arrives as
            // PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
            this.requestPlaylistLoad(!this.showingTrackInfo && !trackInfoPending ? 86400000L : 0L);
         } else {
            // A non-expandable list is built here from the four resource arrays with the saved
            // shuffle and repeat modes; its id is the class name, the same id that expandPlaylist
            // gives its template.
            Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
            builder.folder = "Audioplayer_1587755312_7b6710e9a0/playlist_16";
            Playlist.PlaylistBuilder resourceBuilder = builder.addTracks(this, R.array.Audioplayer_1587755312_7b6710e9a0_track_files, R.array.Audioplayer_1587755312_7b6710e9a0_track_titles, R.array.Audioplayer_1587755312_7b6710e9a0_track_descriptions, R.array.Audioplayer_1587755312_7b6710e9a0_track_types);
            resourceBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
            resourceBuilder.shuffleMode = this.getPlaylistMode();
            resourceBuilder.repeatMode = this.getRepeatMode();
            resourceBuilder.id = this.getClass().getName();
            this.playlist = resourceBuilder.build();
            this.refreshPlaylistView();
         }
      } else {
         // On recreation, playlistExpandable and needRefreshAction came from the bundle, so they
         // are recomputed only on a fresh start.
         if (savedInstanceState == null) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755312_7b6710e9a0_track_types, R.array.Audioplayer_1587755312_7b6710e9a0_track_files);
            this.needRefreshAction = this.playlistExpandable;
         }

         // An expansion already in progress shows the refresh progress, deferred through
         // startProgressWhenReady if the menu is not created yet.
         if (Audioplayer_1587755312_7b6710e9a0_PlaylistManager.isExpanding(this)) {
            this.expandRefreshAction();
         }
      }

      this.setVolumeControlStream(3);
      AdHelper.loadContentAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
      Display display = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
      if (display != null) {
         this.displayRotation = display.getRotation();
      }

      // -1 means the primary color is taken from the toolbar theme rather than given explicitly.
      this.applyToolbarColors(-1);
   }

   /**
    * With color -1 the primary color is read from the toolbar theme, and kept unchanged if the
    * theme attribute does not resolve; any other value is used as is. The secondary color starts
    * as the primary and is derived from the theme's toolbar colors when they are available. The
    * primary then tints the transport buttons and the time and title texts.
    */
   private void applyToolbarColors(int color) {
      if (color == -1) {
         int theme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
         if (theme != 0) {
            this.primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, theme));
         }
      } else {
         this.primaryColor = color;
      }

      this.secondaryColor = this.primaryColor;
      int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
      if (toolbarTheme != 0) {
         this.secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme), this.primaryColor);
      }

      ImageView imageView = (ImageView)this.findViewById(R.id.play);
      if (imageView != null) {
         imageView.setColorFilter(this.primaryColor, Mode.SRC_IN);
      }

      imageView = (ImageView)this.findViewById(R.id.pause);
      if (imageView != null) {
         imageView.setColorFilter(this.primaryColor, Mode.SRC_IN);
      }

      TextView textView = (TextView)this.findViewById(R.id.track_title);
      if (textView != null) {
         textView.setTextColor(this.primaryColor);
      }

      textView = (TextView)this.findViewById(R.id.time_current);
      if (textView != null) {
         textView.setTextColor(this.primaryColor);
      }

      imageView = (ImageView)this.findViewById(R.id.prev);
      if (imageView != null) {
         imageView.setColorFilter(this.primaryColor, Mode.SRC_IN);
      }

      imageView = (ImageView)this.findViewById(R.id.next);
      if (imageView != null) {
         imageView.setColorFilter(this.primaryColor, Mode.SRC_IN);
      }

      // The indicators get the secondary color here; updateShuffleIndicator and
      // updateRepeatIndicator later switch an active one to the primary color.
      imageView = (ImageView)this.findViewById(R.id.indicator_shuffle);
      if (imageView != null) {
         imageView.setColorFilter(this.secondaryColor, Mode.SRC_IN);
      }

      imageView = (ImageView)this.findViewById(R.id.indicator_repeat);
      if (imageView != null) {
         imageView.setColorFilter(this.secondaryColor, Mode.SRC_IN);
      }

      TextView totalView = (TextView)this.findViewById(R.id.time_total);
      if (totalView != null) {
         totalView.setTextColor(this.primaryColor);
      }

   }

   /**
    * A swatch of -1 leaves the controls' background unchanged. The text color is passed on to
    * applyToolbarColors, where -1 again means fall back to the theme.
    */
   protected void onToolbarSwatchReady(int swatchColor, int textColor) {
      if (swatchColor != -1) {
         this.toolbarSwatchColor = swatchColor;
         LinearLayout controls = (LinearLayout)this.findViewById(R.id.music_controls);
         if (controls != null) {
            controls.setBackgroundColor(this.toolbarSwatchColor);
         }
      }

      this.applyToolbarColors(textColor);
   }

   /**
    * Always yields "audio_event".
    */
   private static String getAnalyticsEventName() {
      return "Audio".toLowerCase() + "_event";
   }

   /**
    * The binding uses the START action with player type 0 and is skipped while bound or still
    * binding. Each receiver is registered only while its field is null, so it cannot be registered
    * twice before onStop clears it.
    */
   public void onStart() {
      super.onStart();
      this.streamMode = PodcastPreferences.getPlayerType(this);
      Intent intent;
      if (!this.serviceBound && !this.serviceBinding) {
         this.serviceBinding = true;
         intent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", (Uri)null, this, AudioService.class);
         intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
         this.bindService(intent, this.playerConnection, 1);
      }

      IntentFilter filter;
      if (this.audioReceiver == null) {
         // The audio receiver listens for state, now-playing text, position, track and error
         // broadcasts from the player service.
         filter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
         filter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
         filter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
         filter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
         filter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.audioReceiver = new AudioServiceReceiver();
         if (this.audioReceiver != null) {
            this.broadcastManager.registerReceiver(this.audioReceiver, filter);
         }
      }

      if (this.ringtoneReceiver == null) {
         filter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
         filter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.ringtoneReceiver = new SetRingtoneReceiver();
         if (this.ringtoneReceiver != null) {
            this.broadcastManager.registerReceiver(this.ringtoneReceiver, filter);
         }
      }

      if (this.playlistReceiver == null) {
         filter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.broadcast.PLAYLIST_LOADED");
         filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.broadcast.PLAYLIST_SAVED");
         filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.broadcast.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.playlistReceiver = new PlaylistManagerReceiver();
         if (this.playlistReceiver != null) {
            this.broadcastManager.registerReceiver(this.playlistReceiver, filter);
         }
      }

      // This runs even before the service connects; with no service the controls show the disabled
      // no-track state until onServiceConnected calls it again.
      this.updatePlaybackState();
   }

   /**
    * Returning from the stopped state re-syncs an expandable playlist: an EXPANDED manager status
    * triggers a fresh expansion, and SAVED triggers a reload with the 24-hour max age; other
    * statuses do nothing.
    */
   protected void onRestart() {
      super.onRestart();
      if (this.playlistExpandable) {
         AdHelper.reset();
         PlaylistStatus status = Audioplayer_1587755312_7b6710e9a0_PlaylistManager.getStatus(this);
         if (status == PlaylistStatus.EXPANDED) {
            this.expandPlaylist();
         } else if (status == PlaylistStatus.SAVED) {
            this.requestPlaylistLoad(86400000L);
         }
      }

   }

   public void onResume() {
      super.onResume();
   }

   public void onBackPressed() {
      super.onBackPressed();
   }

   /**
    * Saves the list position and the playlist cursor on every pause, so restoreListIndex can
    * scroll back later.
    */
   public void onPause() {
      super.onPause();
      this.saveListState();
      this.retainedForConfigChange = false;
   }

   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      AdHelper.loadContentAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
   }

   /**
    * Reverses onStart. It saves an expandable playlist unless the manager is already saving or
    * expanding, cancels cache work, unbinds and clears both binding flags so the next onStart
    * rebinds, and unregisters every receiver.
    */
   public void onStop() {
      super.onStop();
      if (this.playlistExpandable && !Audioplayer_1587755312_7b6710e9a0_PlaylistManager.isSavingOrExpanding(this)) {
         this.savePlaylist();
      }

      if (this.cacheUpdateTask != null) {
         this.cacheUpdateTask.cancel(true);
         this.cacheUpdateTask = null;
      }

      if (this.serviceBound) {
         this.unbindService(this.playerConnection);
         this.serviceBound = false;
         this.serviceBinding = false;
      }

      if (this.audioReceiver != null) {
         this.broadcastManager.unregisterReceiver(this.audioReceiver);
         this.audioReceiver = null;
      }

      if (this.ringtoneReceiver != null) {
         this.broadcastManager.unregisterReceiver(this.ringtoneReceiver);
         this.ringtoneReceiver = null;
      }

      if (this.playlistReceiver != null) {
         this.broadcastManager.unregisterReceiver(this.playlistReceiver);
         this.playlistReceiver = null;
      }

      // Dropping the cached title view makes the next updatePlaybackState take the title from the
      // service again; the seek bar is found again on the next update.
      this.titleView = null;
      this.seekBar = null;
      this.collapseRefreshAction();
   }

   /**
    * Cancels the metadata fetch and the blinker so neither touches the activity after destruction,
    * then drops the service reference.
    */
   public void onDestroy() {
      if (this.trackInfoTask != null) {
         this.trackInfoTask.cancel(true);
         this.trackInfoTask = null;
      }

      this.pendingTrackInfoItem = null;
      if (this.titleBlinker != null) {
         this.titleBlinker.stop();
      }

      this.audioService = null;
      super.onDestroy();
   }

   /**
    * Marks that the activity is being rebuilt for a configuration change; onPause clears the mark.
    */
   public Object onRetainCustomNonConfigurationInstance() {
      this.retainedForConfigChange = true;
      return super.onRetainCustomNonConfigurationInstance();
   }

   /**
    * Saves the fields that onCreate restores. The scroll offset is written only while the
    * track-info dialog is showing and its view exists; otherwise onCreate reads the default 0.
    */
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if (this.pendingTrackInfoItem != null) {
         outState.putParcelable("GettingTrackInfo", this.pendingTrackInfoItem);
      }

      outState.putString("LastBad7Html", this.lastBadHtml);
      outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
      View scrollView;
      if (this.showingTrackInfo && this.trackInfoView != null) {
         scrollView = this.trackInfoView.findViewById(R.id.scrollview);
         if (scrollView != null) {
            this.trackInfoScrollY = scrollView.getScrollY();
            outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
         }
      }

      outState.putString("TrackInfoTitle", this.trackInfoTitle);
      outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
      outState.putString("TrackInfoArtist", this.trackInfoArtist);
      outState.putString("TrackInfoYear", this.trackInfoYear);
      outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
      outState.putString("TrackInfoDescription", this.trackInfoDescription);
      outState.putBoolean("StartProgressWhenActionReady", this.startProgressWhenReady);
      outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
      outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
      outState.putString("StatusText", this.statusText);
   }

   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   protected boolean isToolbarEnabled() {
      return true;
   }

   /**
    * Publishes an empty template playlist carrying the folder, modes and id through the manager's
    * shared static slot. It then starts the EXPAND action with the ids of the four resource
    * arrays, the JSON file name and a request to save afterwards. The result comes back as
    * PLAYLIST_EXPANDED, and the refresh action shows progress until then.
    */
   private void expandPlaylist() {
      Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.action.EXPAND", (Uri)null, this.getApplicationContext(), Audioplayer_1587755312_7b6710e9a0_PlaylistManager.class);
      Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
      builder.folder = "Audioplayer_1587755312_7b6710e9a0/playlist_16";
      builder.loadMode = Playlist.LoadMode.AUTOMATIC;
      builder.shuffleMode = this.getPlaylistMode();
      builder.repeatMode = this.getRepeatMode();
      builder.id = this.getClass().getName();
      Audioplayer_1587755312_7b6710e9a0_PlaylistManager.setSharedPlaylist(builder.build());
      intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587755312_7b6710e9a0_track_files);
      intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587755312_7b6710e9a0_track_titles);
      intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587755312_7b6710e9a0_track_descriptions);
      intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755312_7b6710e9a0_track_types);
      intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755312_7b6710e9a0_playlist.json");
      intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      this.startService(intent);
      this.expandRefreshAction();
   }

   /**
    * Attaches an adapter on the first call and only swaps its playlist afterwards, then scrolls
    * back to the saved position. If the service is already connected, it applies the same
    * auto-play rule as onServiceConnected; otherwise the flags stay set for that callback.
    */
   private void refreshPlaylistView() {
      if (this.recyclerView != null) {
         if (this.recyclerView.getAdapter() == null) {
            this.recyclerView.setAdapter(new PlaylistAdapter(this, this, this, this.playlist, R.layout.audio_list_row_audioplayer_1587755312_7b6710e9a0));
         } else {
            PlaylistAdapter adapter = (PlaylistAdapter)this.recyclerView.getAdapter();
            if (adapter != null) {
               adapter.setPlaylist(this.playlist);
            }
         }

         this.restoreListIndex();
         if (this.playlist != null && this.audioService != null) {
            if (this.autoPlayTrackIndex >= 0) {
               boolean samePlaylist = this.playlist.isSameList(this.audioService.getPlaylist());
               if (!this.audioService.isActive() || this.audioService.isPaused() && !samePlaylist) {
                  this.playTrackAt(this.autoPlayTrackIndex);
               }

               this.autoPlayTrackIndex = -1;
            } else {
               // Without an explicit track, track 0 auto-plays only on the initial load; later
               // refreshes return here and leave playback alone.
               if (!this.initialLoad) {
                  return;
               }

               boolean samePlaylist = this.playlist.isSameList(this.audioService.getPlaylist());
               if (!this.audioService.isActive() || this.audioService.isPaused() && !samePlaylist) {
                  this.playTrackAt(0);
               }
            }

            // Reached only when a decision was made, so initialLoad is consumed exactly once.
            this.initialLoad = false;
         }
      }

   }

   /**
    * Negative positions are ignored; any other position plays that track.
    */
   @Override
   public final void onTrackSelected(int position) {
      if (position >= 0) {
         this.playTrackAt(position);
         getAnalyticsEventName();
         this.getActivityTitleForAnalytics();
      }

   }

   /**
    * Moves our playlist's cursor first, then plays only if the adapter has an item at that
    * position and the service is connected. The service receives our playlist and a play action
    * with the track index. The cached title view is dropped so updatePlaybackState reloads the
    * title, and an unbound activity binds with the same intent.
    */
   private void playTrackAt(int position) {
      if (this.playlist != null) {
         this.playlist.setCurrentIndex(position);
      }

      PlaylistAdapter adapter = (PlaylistAdapter)this.recyclerView.getAdapter();
      AudioItem item = adapter != null ? (AudioItem)adapter.getItem(position) : null;
      if (item != null && this.audioService != null) {
         this.audioService.setPlaylist(this.playlist);
         this.audioService.retryCount = 0;
         this.audioService.setResumePending(false);
         Intent intent = new Intent(this.audioService.getPlayAction(), (Uri)null, this, this.audioService.getClass());
         intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
         this.startService(intent);
         this.titleView = null;
         if (this.serviceBound) {
            this.updatePlaybackState();
         } else {
            this.serviceBinding = true;
            this.bindService(intent, this.playerConnection, 1);
         }
      }

   }

   /**
    * Mode preferences live in a separate named file used by the mode getters and setters, not in
    * the activity's getPreferences store.
    */
   private SharedPreferences getActivityPreferences() {
      return this.getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", 0);
   }

   /**
    * Applies the mode to the service and our playlist, updates the indicator, and persists the
    * mode name under REPEAT_MODE with a synchronous commit; a null or empty message shows no
    * toast.
    */
   private void setRepeatMode(Playlist.RepeatMode mode, String message) {
      if (this.audioService != null) {
         this.audioService.setRepeatMode(mode);
      }

      if (this.playlist != null) {
         this.playlist.repeatMode = mode;
      }

      this.updateRepeatIndicator(mode);
      SharedPreferences preferences = this.getActivityPreferences();
      if (preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         if (editor != null) {
            editor.putString("REPEAT_MODE", mode.name());
            editor.commit();
         }
      }

      if (message != null && message.length() > 0) {
         this.showToast(message);
      }

   }

   /**
    * Switching to SHUFFLE reshuffles our playlist. The service's playlist gets the same mode but
    * is shuffled only when its order differs from ours, so a list already in our order is not
    * shuffled a second time. The mode name is persisted under PLAYLIST_MODE.
    */
   private void setPlaylistMode(Playlist.ShuffleMode mode, String message) {
      if (this.playlist != null) {
         this.playlist.shuffleMode = mode;
         if (mode == Playlist.ShuffleMode.SHUFFLE) {
            this.playlist.shuffle();
         }
      }

      Playlist servicePlaylist = this.audioService != null ? this.audioService.getPlaylist() : null;
      if (servicePlaylist != null) {
         servicePlaylist.shuffleMode = mode;
         if (mode == Playlist.ShuffleMode.SHUFFLE && (this.playlist != null ? !servicePlaylist.hasSameOrder(this.playlist) : true)) {
            servicePlaylist.shuffle();
         }
      }

      this.updateShuffleIndicator(mode);
      SharedPreferences preferences = this.getActivityPreferences();
      if (preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         if (editor != null) {
            editor.putString("PLAYLIST_MODE", mode.name());
            editor.commit();
         }
      }

      if (message != null && message.length() > 0) {
         this.showToast(message);
      }

   }

   /**
    * The saved preference wins. A missing key yields OFF, not null, so the playlist and service
    * fallbacks apply only when no preferences object is returned.
    */
   private Playlist.RepeatMode getRepeatMode() {
      Playlist.RepeatMode mode = this.getSavedRepeatMode();
      if (mode == null) {
         if (this.playlist != null) {
            mode = this.playlist.repeatMode;
         } else if (this.audioService != null) {
            mode = this.audioService.getRepeatMode();
         } else {
            mode = Playlist.RepeatMode.OFF;
         }
      }

      return mode;
   }

   /**
    * Same precedence as getRepeatMode, with SEQUENTIAL as the stored default and as the last
    * fallback.
    */
   private Playlist.ShuffleMode getPlaylistMode() {
      Playlist.ShuffleMode mode = this.getSavedPlaylistMode();
      if (mode == null) {
         if (this.playlist != null) {
            mode = this.playlist.shuffleMode;
         } else if (this.audioService != null) {
            mode = this.audioService.getShuffleMode();
         } else {
            mode = Playlist.ShuffleMode.SEQUENTIAL;
         }
      }

      return mode;
   }

   /**
    * The stored string must be a RepeatMode name, as setRepeatMode writes it; any other string
    * makes valueOf throw IllegalArgumentException.
    */
   private Playlist.RepeatMode getSavedRepeatMode() {
      SharedPreferences preferences = this.getActivityPreferences();
      return preferences != null ? Playlist.RepeatMode.valueOf(preferences.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
   }

   /**
    * The same rule applies to the ShuffleMode names that setPlaylistMode writes.
    */
   private Playlist.ShuffleMode getSavedPlaylistMode() {
      SharedPreferences preferences = this.getActivityPreferences();
      return preferences != null ? Playlist.ShuffleMode.valueOf(preferences.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
   }

   /**
    * Reads "listIndex" from the activity's own preferences, defaulting to the top row.
    */
   private void restoreListIndex() {
      SharedPreferences preferences = this.getPreferences(0);
      if (preferences != null) {
         int listIndex = preferences.getInt("listIndex", 0);
         if (this.layoutManager != null) {
            this.layoutManager.scrollToPosition(listIndex);
         }
      }

   }

   /**
    * Stores the first fully visible row, using 0 when none is fully visible (-1), together with
    * the playlist's state name and current track index.
    */
   private void saveListState() {
      if (this.layoutManager != null) {
         int firstVisible = this.layoutManager.findFirstCompletelyVisibleItemPosition();
         if (firstVisible == -1) {
            firstVisible = 0;
         }

         SharedPreferences preferences = this.getPreferences(0);
         if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
               editor.putInt("listIndex", firstVisible);
               if (this.playlist != null) {
                  editor.putString("playerState", this.playlist.state.name());
                  editor.putInt("currentTrack", this.playlist.getCurrentIndex());
               }

               editor.commit();
            }
         }
      }

   }

   /**
    * The share item is kept as an action only when showOptionsShareOption is set, and removed
    * otherwise. The refresh item is kept only when needRefreshAction is set, and a progress
    * request made before the menu existed is applied now.
    */
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = this.getMenuInflater();
      inflater.inflate(R.menu.audio_list_options_menu, menu);
      if (this.showOptionsShareOption) {
         MenuItem shareItem = menu.findItem(R.id.share);
         if (shareItem != null) {
            shareItem.setShowAsAction(2);
            if (shareItem != null) {
               shareItem.setShowAsAction(2);
               shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
         }
      } else {
         menu.removeItem(R.id.share);
      }

      if (this.needRefreshAction) {
         this.refreshMenuItem = menu.findItem(R.id.refresh);
         if (this.startProgressWhenReady) {
            this.expandRefreshAction();
         }
      } else {
         this.refreshMenuItem = null;
         menu.removeItem(R.id.refresh);
      }

      return super.onCreateOptionsMenu(inflater, menu, false);
   }

   /**
    * Checks the radio entries from the current modes. SEQUENTIAL checks "off" and any other
    * shuffle mode checks "on"; repeat modes other than ONE_TRACK and ALL_TRACKS check "off".
    */
   public boolean onPrepareOptionsMenu(Menu menu) {
      MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
      if (menuItem != null) {
         SubMenu subMenu = menuItem.getSubMenu();
         if (subMenu != null) {
            menuItem = subMenu.findItem(this.getPlaylistMode() == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
            if (menuItem != null) {
               menuItem.setChecked(true);
            }
         }
      }

      menuItem = menu.findItem(R.id.repeat_mode);
      if (menuItem != null) {
         SubMenu repeatSubMenu = menuItem.getSubMenu();
         if (repeatSubMenu != null) {
            Playlist.RepeatMode repeatMode = this.getRepeatMode();
            int checkedId = R.id.repeat_mode_off;
            switch(repeatMode) {
            case ONE_TRACK:
               checkedId = R.id.repeat_mode_single;
               break;
            case ALL_TRACKS:
               checkedId = R.id.repeat_mode_all;
               break;
            default:
               break;
            }

            menuItem = repeatSubMenu.findItem(checkedId);
            if (menuItem != null) {
               menuItem.setChecked(true);
            }
         }
      }

      return super.onPrepareOptionsMenu(menu);
   }

   /**
    * handled stays false for the shuffle entries and for repeat entries without a playlist, so
    * those items also reach the superclass.
    */
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled = false;
      String shareText;
      String text;
      switch(item.getItemId()) {
      // Refresh saves the list position and then starts a new expansion.
      case R.id.refresh:
         handled = true;
         this.saveListState();
         this.expandPlaylist();
         getAnalyticsEventName();
         this.getActivityTitleForAnalytics();
         break;
      case R.id.goto_current_track:
         handled = true;
         Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
         break;
      case R.id.shuffle_mode_on:
         this.setPlaylistMode(Playlist.ShuffleMode.SHUFFLE, (String)null);
         break;
      case R.id.shuffle_mode_off:
         this.setPlaylistMode(Playlist.ShuffleMode.SEQUENTIAL, (String)null);
         break;
      case R.id.repeat_mode_off:
         if (this.playlist != null) {
            this.setRepeatMode(Playlist.RepeatMode.OFF, (String)null);
            handled = true;
         }
         break;
      case R.id.repeat_mode_all:
         if (this.playlist != null) {
            this.setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, (String)null);
            handled = true;
         }
         break;
      case R.id.repeat_mode_single:
         if (this.playlist != null) {
            this.setRepeatMode(Playlist.RepeatMode.ONE_TRACK, (String)null);
            handled = true;
         }
         break;
      case R.id.stop:
         if (this.audioService != null) {
            this.startService(new Intent(this.audioService.getStopAction(), (Uri)null, this, this.audioService.getClass()));
         }

         handled = true;
         break;
      // When the service is active, the share text is built from it: the now-playing text
      // formatted with listening_to, unless empty or equal to no_track, followed by the path for
      // stream items. Example: now-playing "Song A" on a stream at path P gives the formatted
      // text, a space and P. With the service idle, the playlist's current item is used through
      // buildShareText.
      case R.id.share:
         shareText = "";
         if (this.audioService != null && this.audioService.isActive()) {
            text = this.audioService.getNowPlayingText();
            if (text != null && text.length() > 0 && !text.equals(this.getString(R.string.no_track))) {
               shareText = this.getString(R.string.listening_to, new Object[]{text});
            }

            AudioItem currentItem = this.audioService.getCurrentItem();
            if (currentItem != null && currentItem.isStream()) {
               if (shareText.length() > 0) {
                  shareText = shareText + " ";
               }

               shareText = shareText + currentItem.path;
            }

            text = shareText;
         } else {
            text = shareText;
            if (this.playlist != null) {
               text = shareText;
               if (this.playlist.getCurrentIndex() != -1) {
                  text = this.buildShareText(this.playlist.getCurrentItem());
               }
            }
         }

         // Falls back to the app name when nothing else produced text. buildShareText always
         // returns formatted text, so this is reached only from the service branch or when there
         // is no playlist or current item.
         if (text.length() == 0) {
            text = this.getString(R.string.listening_to, new Object[]{AppHelper.getAppName(this, this.themeColor)});
         }

         Intent intent = new Intent("android.intent.action.SEND");
         intent.setType("text/plain");
         intent.putExtra("android.intent.extra.TEXT", text);
         this.startActivity(intent);
         handled = true;
      }

      return handled ? true : super.onOptionsItemSelected(item);
   }

   /**
    * The gate for most UI updates: true only when the service is connected and its playlist
    * isSameList ours.
    */
   private boolean isPlayingCurrentPlaylist() {
      return this.audioService != null && this.playlist != null && this.playlist.isSameList(this.audioService.getPlaylist());
   }

   /**
    * The group id encodes the action (6 info, 1 ringtone, 2 notification, 3 alarm, 4 share), and
    * the item id is the track position, which onContextItemSelected reads back. An invalid
    * position leaves the menu empty, and the ringtone entry also needs a phone.
    */
   @Override
   public final void buildTrackContextMenu(ContextMenu menu, int position) {
      if (this.playlist != null && this.playlist.isValidIndex(position)) {
         AudioItem item = this.playlist.get(position);
         if (item != null) {
            menu.setHeaderTitle(item.title);
            menu.add(6, position, 0, R.string.audio_context_menu_track_info);
         } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
         }

         if (this.showRingtoneOption && this.hasPhoneService()) {
            menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
         }

         if (this.showNotificationOption) {
            menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
         }

         if (this.showAlarmOption) {
            menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
         }

         if (this.showShareOption) {
            menu.add(4, position, 0, R.string.audio_context_menu_share);
         }
      }

   }

   /**
    * An item id of -1 goes straight to the superclass; otherwise the group id picks the action and
    * the item id is the track index. Handled groups return true even when their preconditions
    * fail.
    */
   public boolean onContextItemSelected(MenuItem menuItem) {
      int itemId = menuItem.getItemId();
      if (itemId == -1) {
         return super.onContextItemSelected(menuItem);
      } else {
         int groupId = menuItem.getGroupId();
         switch(groupId) {
         // System-sound requests first need write-settings access, then storage permission. When
         // settings are writable the storage step runs at once; otherwise the settings dialog runs
         // first and onActivityResult continues the flow.
         case 1:
            if (this.showRingtoneOption) {
               if (this.canWriteSettings()) {
                  this.requestStoragePermission(1, itemId);
               } else {
                  this.requestSettingsPermission(1, itemId);
               }
            }
            break;
         case 2:
            if (this.showNotificationOption) {
               if (this.canWriteSettings()) {
                  this.requestStoragePermission(2, itemId);
               } else {
                  this.requestSettingsPermission(2, itemId);
               }
            }
            break;
         case 3:
            if (this.showAlarmOption) {
               if (this.canWriteSettings()) {
                  this.requestStoragePermission(3, itemId);
               } else {
                  this.requestSettingsPermission(3, itemId);
               }
            }
            break;
         case 4:
            if (this.showShareOption) {
               Intent shareIntent = null;
               if (this.playlist != null) {
                  AudioItem item = this.playlist.get(itemId);
                  if (item != null) {
                     String shareText = this.buildShareText(item);
                     String text = shareText;
                     if (shareText.length() == 0) {
                        text = this.getString(R.string.listening_to, new Object[]{AppHelper.getAppName(this, this.themeColor)});
                     }

                     shareIntent = new Intent("android.intent.action.SEND");
                     shareIntent.setType("text/plain");
                     shareIntent.putExtra("android.intent.extra.TEXT", text);
                  } else {
                     Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                  }
               } else {
                  Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
               }

               if (shareIntent != null) {
                  this.startActivity(shareIntent);
               }
            }
            break;
         // Storing the item and showing the progress dialog starts the fetch, because
         // onPrepareDialog for id 3 launches the task.
         case 6:
            if (this.playlist != null) {
               AudioItem item = this.playlist.get(itemId);
               if (item != null) {
                  this.pendingTrackInfoItem = item;
                  this.showDialog(3);
               }
            }
            break;
         default:
            switch(groupId) {
            // For a remote, non-live item, this downloads the file and then plays it. A play
            // PendingIntent carries the track index, playlist id, manager prefix, an optional
            // title and a nested PendingIntent that reloads the playlist JSON. That PendingIntent
            // goes to the cache service directly when bound, or through a DOWNLOAD intent
            // otherwise.
            case 11:
               if (this.playlist != null) {
                  AudioItem item = this.playlist.get(itemId);
                  if (item != null && item.isRemote() && !item.source.isLiveStream()) {
                     // Each PendingIntent gets a new request code from IdGenerator, so separate
                     // downloads do not reuse one another's PendingIntent.
                     int requestCode = IdGenerator.nextId();
                     Playlist currentPlaylist = this.playlist;
                     String title = item.title;
                     Intent playIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", (Uri)null, this, AudioService.class);
                     playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", itemId);
                     playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                     if (currentPlaylist != null) {
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", currentPlaylist.id);
                     }

                     playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587755312_7b6710e9a0_PlaylistManager.getActionPrefix());
                     if (title != null && !title.isEmpty()) {
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
                     }

                     Intent loadIntent = Audioplayer_1587755312_7b6710e9a0_PlaylistManager.createLoadIntent(this, "Audioplayer_1587755312_7b6710e9a0_playlist.json");
                     playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
                     PendingIntent pendingPlay = PendingIntent.getService(this, requestCode, playIntent, 0);
                     if (pendingPlay != null) {
                        if (this.audioCacheService != null) {
                           this.audioCacheService.startDownload(item.path, false, true, pendingPlay);
                        } else {
                           Intent downloadIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", (Uri)null, this.getApplicationContext(), AudioCacheService.class);
                           downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item.path);
                           downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                           downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", pendingPlay);
                           this.startService(downloadIntent);
                        }

                        getAnalyticsEventName();
                        this.getActivityTitleForAnalytics();
                     } else {
                        Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                     }
                  }
               }
               break;
            // Download only; on the intent path the AUTOPLAY extra is false.
            case 12:
               if (this.playlist != null) {
                  AudioItem item = this.playlist.get(itemId);
                  if (item != null && item.isRemote() && !item.source.isLiveStream()) {
                     if (this.audioCacheService != null) {
                        this.audioCacheService.download(item.path);
                     } else {
                        Intent downloadIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", (Uri)null, this.getApplicationContext(), AudioCacheService.class);
                        downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item.path);
                        downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                        this.startService(downloadIntent);
                     }
                  }
               }
               break;
            // Cancelling needs the bound cache service; without it nothing happens.
            case 13:
               if (this.playlist != null && this.audioCacheService != null) {
                  AudioItem item = this.playlist.get(itemId);
                  if (item != null) {
                     this.audioCacheService.cancelDownload(item.path);
                  }
               }
               break;
            // Groups 14 and 15 both play the track at itemId.
            case 14:
               this.playTrackAt(itemId);
               getAnalyticsEventName();
               this.getActivityTitleForAnalytics();
               break;
            case 15:
               this.playTrackAt(itemId);
               getAnalyticsEventName();
               this.getActivityTitleForAnalytics();
               break;
            // Pause and stop act only when our playlist is in the service and itemId is its
            // current track, so the row of a track that is not playing changes nothing.
            case 16:
               if (this.audioService != null && this.playlist != null) {
                  boolean isCurrent = this.playlist.isSameList(this.audioService.getPlaylist()) && this.playlist.isCurrentTrack(itemId);
                  if (isCurrent) {
                     this.audioService.retryCount = 0;
                     this.audioService.setResumePending(false);
                     this.startService(new Intent(this.audioService.getPauseAction(), (Uri)null, this, this.audioService.getClass()));
                  }
               }
               break;
            case 17:
               if (this.audioService != null && this.playlist != null) {
                  boolean isCurrent = this.playlist.isSameList(this.audioService.getPlaylist()) && this.playlist.isCurrentTrack(itemId);
                  if (isCurrent) {
                     this.audioService.retryCount = 0;
                     this.audioService.setResumePending(false);
                     this.startService(new Intent(this.audioService.getStopAction(), (Uri)null, this, this.audioService.getClass()));
                  }
               }
               break;
            // Restart: for the current track the service seeks to 0 and its saved cache progress
            // is reset. For any other track only the cache progress is reset, which needs the
            // bound cache service. Rows are redrawn only if something changed.
            case 18:
               if (this.audioService != null && this.playlist != null) {
                  boolean updated = false;
                  if (this.playlist.isSameList(this.audioService.getPlaylist()) && this.playlist.isCurrentTrack(itemId)) {
                     this.audioService.retryCount = 0;
                     this.audioService.setResumePending(false);
                     this.audioService.seekTo(0);
                     if (this.audioCacheService != null) {
                        this.audioCacheService.setProgress(this.playlist.getPath(itemId), 0);
                     }

                     updated = true;
                  } else if (this.audioCacheService != null) {
                     this.audioCacheService.setProgress(this.playlist.getPath(itemId), 0);
                     updated = true;
                  }

                  if (updated) {
                     RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
                     if (adapter != null) {
                        adapter.notifyDataSetChanged();
                     }
                  }
               }
               break;
            // Deletes the cached file directly, or through a DELETE intent to the cache service
            // when it is not bound.
            case 19:
               if (this.playlist != null) {
                  AudioItem item = this.playlist.get(itemId);
                  if (item != null) {
                     if (this.audioCacheService != null) {
                        this.audioCacheService.deleteCache(item.path);
                     } else {
                        Intent deleteIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", (Uri)null, this.getApplicationContext(), AudioCacheService.class);
                        deleteIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item.path);
                        this.startService(deleteIntent);
                     }
                  }
               }
               break;
            default:
               return super.onContextItemSelected(menuItem);
            }
         }

         return true;
      }
   }

   /**
    * Records the pending request, then, if storage permission is missing, asks for it, through a
    * rationale dialog first when the platform says one should be shown. If the permission is
    * already granted (0), the sound is set at once. The request type doubles as the permission
    * request code, so onRequestPermissionsResult can map the answer back. Types map to sound types
    * 1→1, 2→2 and 3→4, the values getRingtoneTypeName accepts.
    */
   private void requestStoragePermission(int requestType, int itemIndex) {
      this.pendingRequestType = requestType;
      this.pendingItemIndex = itemIndex;
      if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
         if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  // Both buttons share this listener: -1 is the positive button, which requests
                  // the permission, while -2 or any other value drops the pending request.
                  switch (which) {
                     case -1:
                        ActivityCompat.requestPermissions(Audioplayer_1587755312_7b6710e9a0.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Audioplayer_1587755312_7b6710e9a0.this.pendingRequestType);
                        break;
                     case -2:
                        Audioplayer_1587755312_7b6710e9a0.this.pendingRequestType = -1;
                        Audioplayer_1587755312_7b6710e9a0.this.pendingItemIndex = -1;
                        break;
                     default:
                        Audioplayer_1587755312_7b6710e9a0.this.pendingRequestType = -1;
                        Audioplayer_1587755312_7b6710e9a0.this.pendingItemIndex = -1;
                  }

               }
            };
            // Dismissing the dialog without pressing a button also drops the pending request.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
               @Override
               public final void onCancel(DialogInterface dialog) {
                  Audioplayer_1587755312_7b6710e9a0.this.pendingRequestType = -1;
                  Audioplayer_1587755312_7b6710e9a0.this.pendingItemIndex = -1;
               }
            };
            this.showPermissionDialog(this.getString(R.string.file_save_permission_request), clickListener, cancelListener);
         } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestType);
         }
      } else {
         switch(requestType) {
         case 1:
            this.setAsSystemSound(itemIndex, 1);
            break;
         case 2:
            this.setAsSystemSound(itemIndex, 2);
            break;
         case 3:
            this.setAsSystemSound(itemIndex, 4);
            break;
         default:
            break;
         }

         this.pendingRequestType = -1;
         this.pendingItemIndex = -1;
      }

   }

   /**
    * The same listener serves OK and Cancel; its which argument tells them apart.
    */
   private void showPermissionDialog(String message, DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
      (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create().show();
   }

   /**
    * An empty result array, as for an interrupted request, sets nothing. The pending request is
    * cleared afterwards for every code, including codes passed to the superclass.
    */
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      boolean hasResult = grantResults.length > 0;
      switch(requestCode) {
      case 1:
         if (hasResult && grantResults[0] == 0) {
            this.setAsSystemSound(this.pendingItemIndex, 1);
         }
         break;
      case 2:
         if (hasResult && grantResults[0] == 0) {
            this.setAsSystemSound(this.pendingItemIndex, 2);
         }
         break;
      case 3:
         if (hasResult && grantResults[0] == 0) {
            this.setAsSystemSound(this.pendingItemIndex, 4);
         }
         break;
      default:
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }

      this.pendingRequestType = -1;
      this.pendingItemIndex = -1;
   }

   /**
    * OK opens the system's write-settings screen for this package with request code 50, which
    * onActivityResult checks; Cancel or a dismissal clears the pending request.
    */
   private void requestSettingsPermission(int requestType, int itemIndex) {
      this.pendingRequestType = requestType;
      this.pendingItemIndex = itemIndex;
      DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            switch (which) {
               case -1:
                  Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                  intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                  Audioplayer_1587755312_7b6710e9a0.this.startActivityForResult(intent, 50);
                  break;
               case -2:
                  Audioplayer_1587755312_7b6710e9a0.this.pendingRequestType = -1;
                  Audioplayer_1587755312_7b6710e9a0.this.pendingItemIndex = -1;
                  break;
               default:
                  Audioplayer_1587755312_7b6710e9a0.this.pendingRequestType = -1;
                  Audioplayer_1587755312_7b6710e9a0.this.pendingItemIndex = -1;
            }

         }
      };
      DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
         @Override
         public final void onCancel(DialogInterface dialog) {
            Audioplayer_1587755312_7b6710e9a0.this.pendingRequestType = -1;
            Audioplayer_1587755312_7b6710e9a0.this.pendingItemIndex = -1;
         }
      };
      this.showPermissionDialog(this.getString(R.string.write_settings_permission_request), clickListener, cancelListener);
   }

   /**
    * Below API 23 writing settings needs no special grant, so true is returned.
    */
   private boolean canWriteSettings() {
      return Build.VERSION.SDK_INT >= 23 ? Settings.System.canWrite(this) : true;
   }

   /**
    * Clears the task and pending markers at once, then posts the UI work to the handler: the
    * progress dialog is removed, the fields are filled, the scroll is reset and the info dialog is
    * shown. removeDialog discards dialog 3, so the next request builds and prepares a fresh one.
    */
   void loadTrackInfo(final AudioItem item, final ShoutcastInfo info) {
      this.trackInfoTask = null;
      this.pendingTrackInfoItem = null;
      if (this.handler != null) {
         this.handler.post(new Runnable() {
            @Override
            public final void run() {
               Audioplayer_1587755312_7b6710e9a0.this.removeDialog(3);
               Audioplayer_1587755312_7b6710e9a0.this.setTrackInfo(item, info);
               Audioplayer_1587755312_7b6710e9a0.this.trackInfoScrollY = 0;
               Audioplayer_1587755312_7b6710e9a0.this.showingTrackInfo = true;
               Audioplayer_1587755312_7b6710e9a0.this.showDialog(2);
               Audioplayer_1587755312_7b6710e9a0.this.hasNewBadHtml(item.path);
            }
         });
      }

   }

   /**
    * True for any non-null URL that differs from lastBadHtml; while lastBadHtml is null, every
    * non-null URL counts as new.
    */
   private boolean hasNewBadHtml(String url) {
      return url != null && !url.equals(this.lastBadHtml);
   }

   /**
    * Dialogs are managed by id: 2 is the track-info dialog and 3 the progress dialog shown while
    * info is fetched; other ids go to the superclass.
    */
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch(id) {
      case 2:
         // Each creation inflates a new view and stores it in trackInfoView, which onPrepareDialog
         // and onSaveInstanceState then use.
         this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
         dialog = (new AlertDialog.Builder(this)).setCancelable(true).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
               // Clearing the flag keeps the dialog from being saved as showing.
               Audioplayer_1587755312_7b6710e9a0.this.showingTrackInfo = false;
            }
         }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
               Audioplayer_1587755312_7b6710e9a0.this.showingTrackInfo = false;
            }
         }).create();
         break;
      case 3:
         ProgressDialog progressDialog = new ProgressDialog(this);
         dialog = progressDialog;
         progressDialog.setMessage(this.getString(R.string.getting_track_info));
         progressDialog.setIndeterminate(true);
         // Cancelling the progress dialog stops the fetch and removes the dialog so a later
         // request recreates it; if no task is running, cancelling changes nothing here.
         progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
               if (Audioplayer_1587755312_7b6710e9a0.this.trackInfoTask != null) {
                  Audioplayer_1587755312_7b6710e9a0.this.trackInfoTask.cancel(true);
                  Audioplayer_1587755312_7b6710e9a0.this.trackInfoTask = null;
                  Audioplayer_1587755312_7b6710e9a0.this.pendingTrackInfoItem = null;
                  Audioplayer_1587755312_7b6710e9a0.this.removeDialog(3);
               }

            }
         });
         break;
      default:
         dialog = super.onCreateDialog(id);
      }

      return dialog;
   }

   /**
    * Runs every time a managed dialog is shown. For id 2 it fills each section from the saved
    * strings and hides that section's heading, divider and text when the string is empty; for id 3
    * it starts the fetch for pendingTrackInfoItem.
    */
   protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);
      if (id == 2) {
         // Nothing is filled when the dialog is shown without info or before its view exists.
         if (!this.showingTrackInfo || this.trackInfoView == null) {
            return;
         }

         TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
         if (titleText != null) {
            // An empty or missing title shows the track_has_no_title placeholder.
            if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
               titleText.setText(this.trackInfoTitle);
            } else {
               titleText.setText(this.getString(R.string.track_has_no_title));
            }
         }

         View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
         View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
         TextView artistText = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
         if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
            if (artistHeading != null) {
               artistHeading.setVisibility(View.VISIBLE);
            }

            if (artistLine != null) {
               artistLine.setVisibility(View.VISIBLE);
            }

            if (artistText != null) {
               artistText.setText(this.trackInfoArtist);
               artistText.setVisibility(View.VISIBLE);
            }
         } else {
            if (artistHeading != null) {
               artistHeading.setVisibility(View.GONE);
            }

            if (artistLine != null) {
               artistLine.setVisibility(View.GONE);
            }

            if (artistText != null) {
               artistText.setVisibility(View.GONE);
            }
         }

         View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
         View albumLine = this.trackInfoView.findViewById(R.id.album_line);
         TextView albumText = (TextView)this.trackInfoView.findViewById(R.id.album_text);
         if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
            if (albumHeading != null) {
               albumHeading.setVisibility(View.VISIBLE);
            }

            if (albumLine != null) {
               albumLine.setVisibility(View.VISIBLE);
            }

            if (albumText != null) {
               albumText.setText(this.trackInfoAlbum);
               albumText.setVisibility(View.VISIBLE);
            }
         } else {
            if (albumHeading != null) {
               albumHeading.setVisibility(View.GONE);
            }

            if (albumLine != null) {
               albumLine.setVisibility(View.GONE);
            }

            if (albumText != null) {
               albumText.setVisibility(View.GONE);
            }
         }

         View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
         View yearLine = this.trackInfoView.findViewById(R.id.year_line);
         TextView yearText = (TextView)this.trackInfoView.findViewById(R.id.year_text);
         if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
            if (yearHeading != null) {
               yearHeading.setVisibility(View.VISIBLE);
            }

            if (yearLine != null) {
               yearLine.setVisibility(View.VISIBLE);
            }

            if (yearText != null) {
               yearText.setText(this.trackInfoYear);
               yearText.setVisibility(View.VISIBLE);
            }
         } else {
            if (yearHeading != null) {
               yearHeading.setVisibility(View.GONE);
            }

            if (yearLine != null) {
               yearLine.setVisibility(View.GONE);
            }

            if (yearText != null) {
               yearText.setVisibility(View.GONE);
            }
         }

         View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
         View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
         TextView shoutcastText = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
         if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
            if (shoutcastHeading != null) {
               shoutcastHeading.setVisibility(View.VISIBLE);
            }

            if (shoutcastLine != null) {
               shoutcastLine.setVisibility(View.VISIBLE);
            }

            if (shoutcastText != null) {
               shoutcastText.setText(this.trackInfoShoutcast);
               shoutcastText.setVisibility(View.VISIBLE);
            }
         } else {
            if (shoutcastHeading != null) {
               shoutcastHeading.setVisibility(View.GONE);
            }

            if (shoutcastLine != null) {
               shoutcastLine.setVisibility(View.GONE);
            }

            if (shoutcastText != null) {
               shoutcastText.setVisibility(View.GONE);
            }
         }

         View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
         View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
         TextView descriptionText = (TextView)this.trackInfoView.findViewById(R.id.description_text);
         if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
            if (descriptionHeading != null) {
               descriptionHeading.setVisibility(View.VISIBLE);
            }

            if (descriptionLine != null) {
               descriptionLine.setVisibility(View.VISIBLE);
            }

            if (descriptionText != null) {
               descriptionText.setText(this.trackInfoDescription);
               descriptionText.setVisibility(View.VISIBLE);
               // The saved scroll offset is applied in a posted runnable so the scroll view has
               // laid out the new text first; only a non-empty description restores scrolling.
               final ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
               if (scrollView != null) {
                  scrollView.post(new Runnable() {
                     @Override
                     public final void run() {
                        scrollView.scrollTo(0, Audioplayer_1587755312_7b6710e9a0.this.trackInfoScrollY);
                     }
                  });
               }
            }
         } else {
            if (descriptionHeading != null) {
               descriptionHeading.setVisibility(View.GONE);
            }

            if (descriptionLine != null) {
               descriptionLine.setVisibility(View.GONE);
            }

            if (descriptionText != null) {
               descriptionText.setVisibility(View.GONE);
            }
         }
      } else {
         if (id != 3) {
            return;
         }

         // For live streams, a new URL starts MetadataTask2 with a TrackInfoResultListener, while
         // the URL in lastBadHtml shows empty stream info at once. Other items use a
         // TrackInfoCallback with either an asset task or a StreamInfoTask on the path. A null
         // item posts TrackInfoErrorRunnable.
         AudioItem item = this.pendingTrackInfoItem;
         if (item != null) {
            if (item.source.isLiveStream()) {
               if (this.hasNewBadHtml(item.path)) {
                  this.pendingTrackInfoItem = item;
                  TrackInfoResultListener streamCallback = new TrackInfoResultListener(this, item);
                  MetadataTask2 shoutcastTask = new MetadataTask2(streamCallback);
                  this.trackInfoTask = shoutcastTask;
                  shoutcastTask.execute(new String[]{item.path});
               } else {
                  this.loadTrackInfo(item, ShoutcastInfo.empty());
               }
            } else {
               this.pendingTrackInfoItem = item;
               TrackInfoCallback metadataCallback = new TrackInfoCallback(this, item);
               if (item.isAsset()) {
                  AssetMetadataTask assetTask = new AssetMetadataTask(metadataCallback);
                  this.trackInfoTask = assetTask;

                  try {
                     String path = item.path;
                     // Asset paths are resolved under the playlist's folder. Example: folder
                     // "Audioplayer_1587755312_7b6710e9a0/playlist_16" and path "a.mp3" give
                     // "Audioplayer_1587755312_7b6710e9a0/playlist_16/a.mp3", and a null or empty
                     // folder uses the path alone. Without a playlist, the same fixed folder is
                     // assumed.
                     String folderName = this.playlist != null ? this.playlist.folder : "Audioplayer_1587755312_7b6710e9a0/playlist_16";
                     String assetPath = folderName != null && !"".equals(folderName) ? folderName + "/" + path : path;
                     assetTask.execute(new AssetFileDescriptor[]{this.getAssets().openFd(assetPath)});
                  } catch (IOException e) {
                     e.printStackTrace();
                     this.trackInfoTask = null;
                     this.pendingTrackInfoItem = null;
                     if (this.handler != null) {
                        this.handler.post(new ShowTrackInfoRunnable(this, item));
                     }

                     return;
                  }
               } else {
                  StreamInfoTask metadataTask = new StreamInfoTask(metadataCallback);
                  this.trackInfoTask = metadataTask;
                  metadataTask.execute(new String[]{item.path});
               }
            }
         } else if (this.handler != null) {
            this.handler.post(new TrackInfoErrorRunnable(this));
         }
      }

   }

   /**
    * Code 50 comes from the write-settings screen opened by requestSettingsPermission. If access
    * is now granted and the pending request is complete, the flow continues with the storage
    * permission step; otherwise the request is dropped.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == 50) {
         if (this.canWriteSettings()) {
            if (this.pendingRequestType != -1 && this.pendingItemIndex != -1) {
               this.requestStoragePermission(this.pendingRequestType, this.pendingItemIndex);
            }
         } else {
            this.pendingRequestType = -1;
            this.pendingItemIndex = -1;
         }
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * Assumes a phone when no TelephonyManager is available; only a reported phone type of 0 gives
    * false.
    */
   private boolean hasPhoneService() {
      boolean hasPhone = true;
      TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService("phone");
      if (telephonyManager != null) {
         if (telephonyManager.getPhoneType() != 0) {
            return hasPhone;
         }

         hasPhone = false;
      }

      return hasPhone;
   }

   /**
    * Checks, in order, that external storage is mounted, that there is a playlist, that the index
    * is valid, and that the item is not a live stream; a ringtone (type 1) also needs a phone,
    * while notification and alarm sounds do not. The work itself goes to SetRingtoneService with
    * the item, the playlist folder and the type, and each failed check shows a toast.
    */
   private void setAsSystemSound(int itemIndex, int ringtoneType) {
      if (isExternalStorageMounted()) {
         if (this.playlist != null) {
            AudioItem item;
            if (this.playlist.isValidIndex(itemIndex)) {
               item = this.playlist.get(itemIndex);
            } else {
               item = null;
            }

            if (item != null) {
               if (item.source.isLiveStream()) {
                  Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, new Object[]{this.getRingtoneTypeName(ringtoneType)}), Toast.LENGTH_LONG).show();
               } else if (this.hasPhoneService() || ringtoneType != 1) {
                  Intent intent = new Intent(this, SetRingtoneService.class);
                  intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", item);
                  intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", this.playlist.folder);
                  intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                  this.startService(intent);
               } else {
                  Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
               }
            } else {
               Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
         } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         }
      } else {
         Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, new Object[]{this.getRingtoneTypeName(ringtoneType)}), Toast.LENGTH_LONG).show();
      }

   }

   /**
    * Accepts only 1, 2 and 4; 3 or any other value throws IllegalArgumentException, so callers
    * must pass the mapped sound type, not the request type.
    */
   private String getRingtoneTypeName(int ringtoneType) {
      String name;
      switch(ringtoneType) {
      case 1:
         name = this.getString(R.string.ringtone);
         break;
      case 2:
         name = this.getString(R.string.notification_sound);
         break;
      case 3:
      default:
         throw new IllegalArgumentException("Invalid type: " + String.valueOf(ringtoneType));
      case 4:
         name = this.getString(R.string.alarm_sound);
      }

      return name;
   }

   private static boolean isExternalStorageMounted() {
      return "mounted".equals(Environment.getExternalStorageState());
   }

   /**
    * With a title, any artist, album and year are appended in parentheses, in that order and
    * separated by commas; streams then get a space and the path. Without a title the path is used.
    * The result is always wrapped in listening_to, even when the text is empty.
    */
   private String buildShareText(AudioItem item) {
      String text = "";
      if (item != null) {
         String title = item.title;
         if (title != null && title.length() > 0) {
            String artist = item.artist;
            String album = item.album;
            String year = item.year;
            boolean hasArtist = artist != null && artist.length() > 0;
            boolean hasAlbum = album != null && album.length() > 0;
            boolean hasYear = year != null && year.length() > 0;

            // Examples: title "T" with artist "A" and year "Y" gives "T (A, Y)"; only album "B"
            // gives "T (B)"; with no details the title stays "T".
            if (hasArtist || hasAlbum || hasYear) {
               String details = title + " (";
               if (hasArtist) {
                  details = details + artist;
                  if (hasAlbum) {
                     details = details + ", " + album;
                  }

                  if (hasYear) {
                     details = details + ", " + year;
                  }
               } else if (hasAlbum) {
                  details = details + album;
                  if (hasYear) {
                     details = details + ", " + year;
                  }
               } else if (hasYear) {
                  details = details + year;
               }

               title = details + ")";
            }

            // For a stream whose title became "T (A)" and whose path is P, the text is "T (A) P".
            text = item.isStream() ? (title.length() > 0 ? title + " " : title) + item.path : title;
         } else {
            String path = item.path;
            if (path != null && path.length() > 0) {
               text = item.path;
            }
         }
      }

      return this.getString(R.string.listening_to, new Object[]{text});
   }

   /**
    * Play hands our playlist to the service and plays its current index, or 0 without a playlist,
    * with player type 0; pause and stop send the matching service actions.
    */
   public void onClick(View view) {
      if (view != null) {
         switch(view.getId()) {
         case R.id.play:
            if (this.audioService != null) {
               this.audioService.setPlaylist(this.playlist);
               this.audioService.retryCount = 0;
               Intent intent = new Intent(this.audioService.getPlayAction(), (Uri)null, this, this.audioService.getClass());
               intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
               intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
               this.startService(intent);
               getAnalyticsEventName();
               this.getActivityTitleForAnalytics();
            }
            break;
         case R.id.pause:
            if (this.audioService != null) {
               this.startService(new Intent(this.audioService.getPauseAction(), (Uri)null, this, this.audioService.getClass()));
            }
            break;
         case R.id.stop:
            if (this.audioService != null) {
               this.startService(new Intent(this.audioService.getStopAction(), (Uri)null, this, this.audioService.getClass()));
            }
            break;
         // Previous and next go through the service only when it plays our playlist; otherwise
         // they just move our playlist's cursor and redraw the rows without starting playback.
         case R.id.prev:
            if (this.isPlayingCurrentPlaylist()) {
               this.startService(new Intent(this.audioService.getPreviousAction(), (Uri)null, this, this.audioService.getClass()));
            } else if (this.playlist != null) {
               this.playlist.previous();
               RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
               if (adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
            break;
         case R.id.next:
            if (this.isPlayingCurrentPlaylist()) {
               this.startService(new Intent(this.audioService.getNextAction(), (Uri)null, this, this.audioService.getClass()));
            } else if (this.playlist != null) {
               this.playlist.next(Playlist.AdvanceReason.MANUAL);
               RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
               if (adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
            break;
         case R.id.indicator_shuffle:
            // Shuffle toggles between SEQUENTIAL and SHUFFLE; repeat cycles OFF, ONE_TRACK,
            // ALL_TRACKS and back to OFF, each change with a toast.
            if (this.getPlaylistMode() == Playlist.ShuffleMode.SEQUENTIAL) {
               this.setPlaylistMode(Playlist.ShuffleMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
            } else {
               this.setPlaylistMode(Playlist.ShuffleMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
            }
            break;
         case R.id.indicator_repeat:
            Playlist.RepeatMode repeatMode = this.getRepeatMode();
            switch(repeatMode) {
            case OFF:
               this.setRepeatMode(Playlist.RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
               break;
            case ONE_TRACK:
               this.setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
               break;
            case ALL_TRACKS:
               this.setRepeatMode(Playlist.RepeatMode.OFF, this.getString(R.string.repeat_is_off));
               break;
            default:
               break;
            }
         }
      }

   }

   /**
    * Shows progress on the refresh item at once if it exists; otherwise records the request for
    * onCreateOptionsMenu.
    */
   private void expandRefreshAction() {
      if (this.refreshMenuItem != null) {
         MenuItemCompat.expandActionView(this.refreshMenuItem);
         this.startProgressWhenReady = false;
      } else {
         this.startProgressWhenReady = true;
      }

   }

   /**
    * The pending request is cleared in either case, so a collapse also cancels a deferred expand.
    */
   private void collapseRefreshAction() {
      if (this.refreshMenuItem != null) {
         MenuItemCompat.collapseActionView(this.refreshMenuItem);
      }

      this.startProgressWhenReady = false;
   }

   /**
    * Finds the seek bar again on every call. When the service plays our playlist, the bar is
    * enabled, filled from the service and given a seek listener; otherwise the controls are reset
    * to the no-track state, the blink stops and the rows are redrawn. Nothing happens when the
    * layout has no seek bar.
    */
   private void updatePlaybackState() {
      this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      if (this.seekBar != null) {
         if (this.audioService != null && this.isPlayingCurrentPlaylist()) {
            this.seekBar.setEnabled(true);
            if (this.audioService.isActive()) {
               // The duration becomes the bar's maximum, so progress values and service positions
               // share one scale.
               this.seekBar.setMax(this.audioService.getDuration());
               // The title is taken from the service only when no title view is cached (as after
               // playTrackAt or onStop) or the status is missing or equal to no_track, so a status
               // set by a broadcast is not overwritten.
               if (this.titleView == null || this.statusText == null || this.statusText.equals(this.getString(R.string.no_track))) {
                  this.setTrackTitle(this.audioService.getNowPlayingText());
               }

               int position = this.audioService.getCurrentPosition();
               if (position != -1) {
                  this.seekBar.setProgress(position);
                  this.setCurrentTime(TimeFormatter.format(position));
               } else {
                  this.seekBar.setProgress(0);
                  this.setCurrentTime("0:00");
               }

               int duration = this.audioService.getDuration();
               if (duration != -1) {
                  this.setTotalTime(TimeFormatter.format(duration));
               } else {
                  this.setTotalTime("0:00");
               }

               if (this.audioService.isPlaying()) {
                  // The progress ticks start only while the service is playing.
                  this.seekBar.postDelayed(this.progressUpdater, 1000L);
               }
            } else {
               this.seekBar.setProgress(0);
            }

            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               @Override
               public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                  // Only user drags seek, and only when the service plays our playlist; the time
                  // label follows the thumb either way.
                  if (fromUser && Audioplayer_1587755312_7b6710e9a0.this.audioService != null) {
                     if (Audioplayer_1587755312_7b6710e9a0.this.isPlayingCurrentPlaylist()) {
                        Audioplayer_1587755312_7b6710e9a0.this.audioService.seekTo(progress);
                     }

                     Audioplayer_1587755312_7b6710e9a0.this.setCurrentTime(TimeFormatter.format(progress));
                  }

               }

               @Override
               public final void onStartTrackingTouch(SeekBar bar) {
               }

               @Override
               public final void onStopTrackingTouch(SeekBar bar) {
               }
            });
            this.updatePlayButtons(this.audioService.isPlaying());
         } else {
            this.seekBar.setEnabled(false);
            this.seekBar.setProgress(0);
            this.updatePlayButtons(false);
            this.setCurrentTime("0:00");
            this.setTotalTime("0:00");
            this.setTrackTitle(this.getString(R.string.no_track));
            this.stopTitleBlink();
            RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
         }
      }

   }

   /**
    * Asks the manager to load the playlist from the JSON file, passing the max age in
    * milliseconds.
    */
   private void requestPlaylistLoad(long maxAgeMillis) {
      Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.action.LOAD", (Uri)null, this, Audioplayer_1587755312_7b6710e9a0_PlaylistManager.class);
      intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755312_7b6710e9a0_playlist.json");
      intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
      this.startService(intent);
   }

   /**
    * The playlist travels through the manager's shared static slot, not through the intent, which
    * carries only the file name.
    */
   private void savePlaylist() {
      Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.action.SAVE", (Uri)null, this, Audioplayer_1587755312_7b6710e9a0_PlaylistManager.class);
      intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755312_7b6710e9a0_playlist.json");
      Audioplayer_1587755312_7b6710e9a0_PlaylistManager.setSharedPlaylist(this.playlist);
      this.startService(intent);
   }

   /**
    * Pause is shown only when playing and the service plays our playlist, so a service busy with
    * another list leaves the play button visible.
    */
   private void updatePlayButtons(boolean playing) {
      boolean showPause;
      if (playing && this.isPlayingCurrentPlaylist()) {
         showPause = true;
      } else {
         showPause = false;
      }

      if (this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if (this.playButton != null) {
         if (showPause) {
            this.playButton.setVisibility(View.GONE);
         } else {
            this.playButton.setVisibility(View.VISIBLE);
         }
      }

      if (this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if (this.pauseButton != null) {
         if (showPause) {
            this.pauseButton.setVisibility(View.VISIBLE);
         } else {
            this.pauseButton.setVisibility(View.GONE);
         }
      }

   }

   /**
    * SHUFFLE keeps the current image and tints it with the primary color; SEQUENTIAL and any other
    * mode reset the shuffle icon and use the secondary color.
    */
   private void updateShuffleIndicator(Playlist.ShuffleMode mode) {
      ImageButton button = (ImageButton)this.findViewById(R.id.indicator_shuffle);
      if (button != null) {
         switch(mode) {
         case SEQUENTIAL:
            button.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
            button.setColorFilter(this.secondaryColor, Mode.SRC_IN);
            break;
         case SHUFFLE:
            button.setColorFilter(this.primaryColor, Mode.SRC_IN);
            break;
         default:
            button.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
            button.setColorFilter(this.secondaryColor, Mode.SRC_IN);
         }
      }

   }

   /**
    * OFF shows the repeat icon in the secondary color; ONE_TRACK shows the repeat-one icon and
    * ALL_TRACKS the repeat icon, both in the primary color.
    */
   private void updateRepeatIndicator(Playlist.RepeatMode mode) {
      ImageView view = (ImageView)this.findViewById(R.id.indicator_repeat);
      if (view != null) {
         switch(mode) {
         case OFF:
            view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
            view.setColorFilter(this.secondaryColor, Mode.SRC_IN);
            break;
         case ONE_TRACK:
            view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
            view.setColorFilter(this.primaryColor, Mode.SRC_IN);
            break;
         case ALL_TRACKS:
            view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
            view.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
            view.setColorFilter(this.primaryColor, Mode.SRC_IN);
            break;
         default:
            view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
            view.setColorFilter(this.secondaryColor, Mode.SRC_IN);
         }
      }

   }

   /**
    * One Toast instance is reused, so each message replaces the text of the last one; null or
    * empty messages are ignored.
    */
   private void showToast(String message) {
      if (message != null && message.length() > 0) {
         if (this.toastMessage == null) {
            this.toastMessage = Toast.makeText(this, "", Toast.LENGTH_SHORT);
         }

         if (this.toastMessage != null) {
            this.toastMessage.setText(message);
            this.toastMessage.show();
         }
      }

   }

   /**
    * The time and title labels are found lazily and cached. Calls made before the view exists are
    * dropped, except that setTrackTitle still records the text in statusText.
    */
   private void setTotalTime(String text) {
      if (this.timeTotalView == null) {
         this.timeTotalView = (TextView)this.findViewById(R.id.time_total);
      }

      if (this.timeTotalView != null) {
         this.timeTotalView.setText(text);
      }

   }

   private void setCurrentTime(String text) {
      if (this.timeCurrentView == null) {
         this.timeCurrentView = (TextView)this.findViewById(R.id.time_current);
      }

      if (this.timeCurrentView != null) {
         this.timeCurrentView.setText(text);
      }

   }

   private void setTrackTitle(String text) {
      this.statusText = text;
      if (this.titleView == null) {
         this.titleView = (TextView)this.findViewById(R.id.track_title);
      }

      if (this.titleView != null) {
         this.titleView.setText(text);
      }

   }

   /**
    * The blinker is stopped only once the time label has been found, and the label is then left
    * visible.
    */
   private void stopTitleBlink() {
      if (this.titleBlinker != null && this.timeCurrentView != null) {
         this.titleBlinker.stop();
         this.timeCurrentView.setVisibility(View.VISIBLE);
      }

   }

   /**
    * True only with a bound cache service, a non-empty name, and an existing file at the path the
    * service reports.
    */
   private boolean isCachedFileAvailable(String fileName) {
      return this.audioCacheService != null && fileName != null && fileName.length() > 0
            && new File(this.audioCacheService.getFilePath(fileName)).exists();
   }

   /**
    * Real stream info (anything but the ShoutcastInfo.empty() instance) adds the song title after
    * a blank line. It also builds a status block with one line each for online state, current and
    * unique listeners, peak listeners, maximum listeners and bitrate; a status of 0 reads as
    * offline. Artist, album and year are always cleared, so their sections stay hidden, and the
    * description comes from the item.
    */
   private void setTrackInfo(AudioItem item, ShoutcastInfo info) {
      if (info != null && info != ShoutcastInfo.empty()) {
         String separator = System.getProperty("line.separator");
         if (info.getSongTitle().length() > 0) {
            // Example: title "Radio X" with song "Tune" gives "Radio X", two line separators, then
            // "Tune".
            this.trackInfoTitle = item.title + separator + separator + info.getSongTitle();
         } else {
            this.trackInfoTitle = item.title;
         }

         this.trackInfoShoutcast = new StringBuilder()
               .append(this.getString(info.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)).append(separator)
               .append(this.getString(R.string.metadata_current_listeners, Integer.valueOf(info.currentListeners), Integer.valueOf(info.uniqueListeners))).append(separator)
               .append(this.getString(R.string.metadata_peak_listeners, Integer.valueOf(info.peakListeners))).append(separator)
               .append(this.getString(R.string.metadata_max_listeners, Integer.valueOf(info.maxListeners))).append(separator)
               .append(this.getString(R.string.metadata_bitrate, Integer.valueOf(info.bitrate))).toString();
      } else {
         this.trackInfoTitle = item.title;
         this.trackInfoShoutcast = "";
      }

      this.trackInfoArtist = "";
      this.trackInfoAlbum = "";
      this.trackInfoYear = "";
      this.trackInfoDescription = item.description;
   }

   /**
    * Resets like the Preparing branch, but first finds the seek bar again if needed.
    */
   private void resetProgress() {
      if (this.seekBar == null) {
         this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      }

      if (this.seekBar != null) {
         this.seekBar.setProgress(0);
      }

      this.setCurrentTime("0:00");
   }

   private void startTitleBlink() {
      if (this.titleBlinker != null) {
         this.titleBlinker.start();
      }

   }

   // Hands the given playlist to the service, carrying over the service's current track and state when both describe the same playlist.
   private void syncServicePlaylist(Playlist newPlaylist) {
      // The carry-over happens only when the service's list no longer matches our current one but
      // isSameList the new one; a service list unrelated to both ends the method without handing
      // anything over.
      if (this.audioService != null && newPlaylist != null) {
         Playlist servicePlaylist = this.audioService.getPlaylist();
         if (servicePlaylist != null) {
            Playlist.getComparator();
            if (!servicePlaylist.matches(this.playlist)) {
               if (!servicePlaylist.isSameList(newPlaylist)) {
                  return;
               }

               // The service's cursor is kept if it still points at the item the service plays;
               // otherwise that item is searched in the new list, first as an item and then by
               // path. Example: cursor 3, with the playing track now at 5 in the new list, gives
               // 5. A track found nowhere gives -1, which leaves the new list's cursor unchanged.
               int index = servicePlaylist.getCurrentIndex();
               if (index == -1 || !AudioItem.areSame(servicePlaylist.get(index), this.audioService.getCurrentItem())) {
                  AudioItem currentItem = this.audioService.getCurrentItem();
                  if (currentItem != null) {
                     index = newPlaylist.indexOf(currentItem);
                     if (index == -1) {
                        index = newPlaylist.indexOfPath(currentItem.path);
                     }
                  } else {
                     index = -1;
                  }
               }

               if (newPlaylist.isValidIndex(index)) {
                  newPlaylist.setCurrentIndex(index);
               }
            }

            // The playback state is copied whenever the service has a playlist.
            newPlaylist.state = this.audioService.getState();
         }

         // Reached when the service had no playlist, matched our current one, or held the same
         // list as the new one.
         this.audioService.setPlaylist(newPlaylist);
         this.audioService.retryCount = 0;
      }

   }

   protected boolean isDetailActivity() {
      return false;
   }

   protected String getActivityTypeForAnalytics() {
      return "Audio";
   }

   protected void onUserLeaveHint() {
   }

   static {
      initialized = true;
      navigationHelper = new ParentChecker();
   }

   /**
    * Reacts only while the service plays our playlist, so broadcasts about another list are
    * ignored; rows are redrawn after every state change.
    */
   public class AudioServiceReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if (!isPlayingCurrentPlaylist()) {
            return;
         }

         String text;
         if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
            // The STATE extra must be a PlaybackState name for valueOf to accept it.
            text = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
            intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            switch(AudioService.PlaybackState.valueOf(text)) {
            // Preparing shows the new title and the pause button and resets progress. Stopped
            // resets progress and clears the title unless it already reads no_track. Playing
            // refreshes everything, and Paused shows play and starts the blink.
            case Preparing:
               if (audioService != null) {
                  setTrackTitle(audioService.getNowPlayingText());
               }

               updatePlayButtons(true);
               stopTitleBlink();
               if (seekBar != null) {
                  seekBar.setProgress(0);
               }

               setCurrentTime("0:00");
               break;
            case Stopped:
               resetProgress();
               updatePlayButtons(false);
               stopTitleBlink();
               if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                  setTrackTitle("");
               }
               break;
            case Playing:
               updatePlaybackState();
               updatePlayButtons(true);
               stopTitleBlink();
               break;
            case Paused:
               updatePlayButtons(false);
               startTitleBlink();
               break;
            default:
               break;
            }

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
            if (seekBar != null) {
               int position = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
               seekBar.setProgress(position);
               setCurrentTime(TimeFormatter.format(position));
            }
         } else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            // Empty or missing text shows no_track; while the service is stopped and a real title
            // is shown, new text blanks the title instead.
            text = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
            if (text != null && text.length() != 0) {
               if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped && statusText != null && !statusText.equals(getString(R.string.no_track))) {
                  text = "";
               }
            } else {
               text = getString(R.string.no_track);
            }

            setTrackTitle(text);
         } else if (!"com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action) && "com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
            text = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
            if (text != null) {
               setTrackTitle(text);
            }
         }
      }
   }

   /**
    * Handles the manager's results. LOADED and EXPANDED both take the playlist from the shared
    * slot, reapply the current shuffle and repeat modes, sync it with the service and redraw.
    * LOADED also saves it back and refreshes the playback state, while EXPANDED ends the refresh
    * progress. NOT_LOADED starts an expansion, SAVED is ignored, and among errors only
    * ERROR_EXPANDING ends progress.
    */
   public class PlaylistManagerReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         boolean attachToService;
         Playlist.RepeatMode repeatMode;
         Playlist.ShuffleMode shuffleMode;
         Playlist loadedPlaylist;
         if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Decided before the playlist is replaced: true when the service exists and holds
            // either no list or the same list as our current one. Example: no service gives false,
            // a service with no list gives true, and a service on another list gives false.
            attachToService = audioService == null || audioService.getPlaylist() != null && !audioService.getPlaylist().isSameList(playlist) ? false : true;
            // The modes are read before the swap, so the saved preferences override whatever modes
            // the loaded file carried.
            repeatMode = getRepeatMode();
            shuffleMode = getPlaylistMode();
            loadedPlaylist = Audioplayer_1587755312_7b6710e9a0_PlaylistManager.getSharedPlaylist();
            if (loadedPlaylist != null) {
               playlist = loadedPlaylist;
               playlist.repeatMode = repeatMode;
               playlist.shuffleMode = shuffleMode;
               syncServicePlaylist(playlist);
               refreshPlaylistView();
               updateShuffleIndicator(getPlaylistMode());
               updateRepeatIndicator(getRepeatMode());
               // The loaded list is written back to the file through the manager's SAVE action.
               savePlaylist();
               if (attachToService) {
                  audioService.setPlaylist(playlist);
                  audioService.retryCount = 0;
               }

               updatePlaybackState();
               if (audioService != null && isPlayingCurrentPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
                  startTitleBlink();
               }
            }
         } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            expandPlaylist();
         } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            attachToService = audioService == null || audioService.getPlaylist() != null && !audioService.getPlaylist().isSameList(playlist) ? false : true;
            repeatMode = getRepeatMode();
            shuffleMode = getPlaylistMode();
            loadedPlaylist = Audioplayer_1587755312_7b6710e9a0_PlaylistManager.getSharedPlaylist();
            if (loadedPlaylist != null) {
               playlist = loadedPlaylist;
               playlist.repeatMode = repeatMode;
               playlist.shuffleMode = shuffleMode;
               syncServicePlaylist(playlist);
               refreshPlaylistView();
               updateShuffleIndicator(getPlaylistMode());
               updateRepeatIndicator(getRepeatMode());
               if (attachToService) {
                  audioService.setPlaylist(playlist);
                  audioService.retryCount = 0;
               }
            }

            collapseRefreshAction();
         } else if (!"com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.broadcast.ERROR".equals(action)) {
               // An ERROR without a STATUS extra is ignored; when present, the extra must be a
               // PlaylistStatus name.
               String statusExtra = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
               if (statusExtra != null) {
                  PlaylistStatus status = PlaylistStatus.valueOf(statusExtra);
                  switch(status) {
                  case ERROR_SAVING:
                     return;
                  case ERROR_LOADING:
                     return;
                  case ERROR_EXPANDING:
                     collapseRefreshAction();
                     break;
                  default:
                     break;
                  }
               }
            }

         }
      }
   }

   public class SetRingtoneReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if (!"com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action);
         }
      }
   }

   public class AudioCacheServiceReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
      }
   }

   /**
    * Reconciles the cache entry of every playlist item with the settings and with what the service
    * plays, in the background, and reports whether anything changed. The activity field is the
    * activity whose playlist and services it reads. Both loops stop early once the task is
    * cancelled, as onStop does.
    */
   final class CacheUpdateTask extends AsyncTask {
      Audioplayer_1587755312_7b6710e9a0 activity;

      @Override
      protected final Object doInBackground(Object[] params) {
         Playlist currentPlaylist = this.activity.playlist;
         boolean changed = false;
         // With a service, each cached item is checked. Persistent items lose persistence when
         // offline playback is off or the file is gone, and downloaded items become persistent or
         // fall back to NONE. Queued items download when auto-download is on and the item is
         // remote and not live, and a PLAYING or STREAMING mark on any other item becomes STOPPED.
         if (currentPlaylist != null && this.activity.audioCacheService != null) {
            boolean cacheEnabled = CacheSettings.isOfflinePlaybackEnabled();
            boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
            if (this.activity.audioService != null) {
               boolean samePlaylist = this.activity.playlist.isSameList(this.activity.audioService.getPlaylist());
               // When the service plays another list, the empty item is used, so no item counts as
               // current.
               AudioItem currentItem = samePlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
               int size = this.activity.playlist.size();
               changed = false;

               for (int i = 0; i < size && !this.isCancelled(); i++) {
                  AudioItem item = this.activity.playlist.get(i);
                  if (item != null) {
                     String path = item.path;
                     boolean isCurrent = item.isSameItem(currentItem);
                     if (this.activity.audioCacheService.isInCache(path)) {
                        CacheItem cacheItem = this.activity.audioCacheService.getItem(path);
                        if (cacheItem.persistent) {
                           if (!(cacheEnabled && this.activity.isCachedFileAvailable(cacheItem.filename))) {
                              this.activity.audioCacheService.setPersistent(path, false);
                              changed = true;
                           }
                        } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                           if (cacheEnabled && this.activity.isCachedFileAvailable(cacheItem.filename)) {
                              this.activity.audioCacheService.setPersistent(path, true);
                           } else {
                              this.activity.audioCacheService.setStatus(path, CacheItem.CacheState.NONE);
                           }

                           changed = true;
                        }

                        CacheItem.CacheState state = cacheItem.state;
                        if (autoDownload && state == CacheItem.CacheState.QUEUED) {
                           if (item.isRemote() && !item.source.isLiveStream()) {
                              this.activity.audioCacheService.download(item.path);
                           }
                        } else if ((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                           this.activity.audioCacheService.setStatus(path, CacheItem.CacheState.STOPPED);
                           changed = true;
                        }
                     }

                     // The current item then gets STREAMING, PLAYING or PAUSED from the service;
                     // when the service neither plays nor pauses, continue skips the change mark.
                     if (samePlaylist && isCurrent) {
                        if (this.activity.audioService.isPlaying()) {
                           if (this.activity.audioService.isStreaming()) {
                              this.activity.audioCacheService.setStatus(path, CacheItem.CacheState.STREAMING);
                           } else {
                              this.activity.audioCacheService.setStatus(path, CacheItem.CacheState.PLAYING);
                           }
                        } else {
                           if (!this.activity.audioService.isPaused()) {
                              continue;
                           }

                           this.activity.audioCacheService.setStatus(path, CacheItem.CacheState.PAUSED);
                        }

                        changed = true;
                     }
                  }
               }
            } else {
               // Without a service, only the persistence pass runs.
               int size = this.activity.playlist.size();
               changed = false;

               for (int i = 0; i < size && !this.isCancelled(); i++) {
                  AudioItem item = this.activity.playlist.get(i);
                  if (item != null) {
                     String path = item.path;
                     if (this.activity.audioCacheService.isInCache(path)) {
                        CacheItem cacheItem = this.activity.audioCacheService.getItem(path);
                        if (cacheItem.persistent) {
                           if (cacheEnabled && this.activity.isCachedFileAvailable(cacheItem.filename)) {
                              continue;
                           }

                           this.activity.audioCacheService.setPersistent(path, false);
                        } else {
                           // Non-persistent items in any state other than DOWNLOADED are skipped.
                           if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                              continue;
                           }

                           if (cacheEnabled && this.activity.isCachedFileAvailable(cacheItem.filename)) {
                              this.activity.audioCacheService.setPersistent(path, true);
                           } else {
                              this.activity.audioCacheService.setStatus(path, CacheItem.CacheState.NONE);
                           }
                        }

                        changed = true;
                     }
                  }
               }
            }
         } else if (this.activity.playlist != null) {
            AudioCacheService cacheService = this.activity.audioCacheService;
         }

         return changed;
      }

      @Override
      protected final void onCancelled() {
      }

      /**
       * Redraws the rows only for an uncancelled run that changed something; a missing recycler
       * view also skips the redraw.
       */
      @Override
      protected final void onPostExecute(Object result) {
         Boolean changed = (Boolean)result;
         if (!this.isCancelled() && changed && this.activity.recyclerView != null) {
            RecyclerView.Adapter adapter = this.activity.recyclerView.getAdapter();
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
         }

      }
   }
}
