/*
 * Shows a playlist in a RecyclerView and drives playback through a bound AudioService, with
 * transport buttons, a seek bar and a status title kept in step with the service. The playlist is
 * either built at once from string-array resources or, when those arrays mark it as expandable,
 * loaded and expanded by the playlist manager service, which answers through local broadcasts
 * handled by PlaylistManagerReceiver. onStart binds the audio service and registers three
 * receivers. onStop saves the playlist, unbinds and unregisters them, so any UI update from the
 * service happens only between those two calls. Long-press menu entries route to ringtone setting
 * (gated by write-settings and storage permission), sharing, a track info dialog and cache
 * actions. Repeat and shuffle modes are stored in shared preferences and applied to both this
 * activity's playlist and the service's.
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
 * The activity passes itself three times to the PlaylistAdapter constructor, so the adapter calls
 * back here for row taps (onTrackSelected), row context menus (buildTrackContextMenu) and, through
 * View.OnClickListener, the control buttons.
 */
public class Audioplayer_1587754961_9966d36c52 extends AndromoActivity
        implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener {

    // Context menu groups
    private static final int SET_RINGTONE_GROUP_ID = 1;
    /**
     * Each group id chooses the action in onContextItemSelected, while the item id of every entry
     * is the track index. For the three sound types the same value is reused as the permission
     * request code, so onRequestPermissionsResult can tell which sound type to set.
     */
    private static final int SET_NOTIFICATION_SOUND_GROUP_ID = 2;
    private static final int SET_ALARM_SOUND_GROUP_ID = 3;
    private static final int SHARE_SELECTION_GROUP_ID = 4;
    /**
     * Group ids 11 to 19 are also handled in onContextItemSelected as literal numbers; any new
     * constant here must avoid those values as well as the ones above.
     */
    private static final int TRACK_INFO_GROUP_ID = 6;

    // Dialog ids
    private static final int MUSIC_ALBUM_INFO_DIALOG_ID = 2;
    /**
     * Ids for the legacy showDialog/onCreateDialog pair: MUSIC_TRACK_INFO_DIALOG_ID is the
     * progress dialog whose onPrepareDialog starts the metadata fetch, and
     * MUSIC_ALBUM_INFO_DIALOG_ID is the result dialog that showTrackInfo opens afterwards.
     */
    private static final int MUSIC_TRACK_INFO_DIALOG_ID = 3;

    /**
     * Request code passed to startActivityForResult for the system write-settings screen;
     * onActivityResult only resumes a pending ringtone request when it sees this value.
     */
    private static final int MANAGE_WRITE_SETTINGS = 50;

    /**
     * One checker is shared by every instance of this activity; isParentReachable queries it with
     * this activity and the key "material".
     */
    private static ParentChecker parentChecker = new ParentChecker();

    /**
     * Returns true if the parent activity is reachable.
     *
     * @return true if parent activity is reachable, false otherwise
     */
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    /**
     * Return the String array that holds all of the parent class names.
     *
     * @return the String array that holds all of the parent class names
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587754961_9966d36c52_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        // onCreate calls recyclerView.setHasFixedSize without a null check, so this layout must
        // provide R.id.recycler as well as the music_controls stub.
        setContentView(R.layout.audio_main);
    }

    /**
     * super is not called, so whatever the base class does in onUserLeaveHint does not run for
     * this activity.
     */
    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before onStart, which registers all three receivers through this manager,
        // and before onStop, which unregisters them.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1587754961_9966d36c52_activity_title);

        // The controls are inflated into the stub here so that the findViewById calls below can
        // find play, pause, prev, next, shuffle and repeat; if the stub is missing the buttons are
        // simply left without listeners.
        ViewStub musicStub = (ViewStub) findViewById(R.id.music_controls);
        if (musicStub != null) {
            musicStub.setLayoutResource(R.layout.music_controls);
            // With View.NO_ID the inflated root keeps the id from its own layout instead of taking
            // one from the stub.
            musicStub.setInflatedId(View.NO_ID);
            View musicControls = musicStub.inflate();
            if (musicControls == null) {
                musicStub.setVisibility(View.GONE);
            }
        }

        // The play and pause buttons are cached in fields because setPlayPauseVisible toggles them
        // often; it also looks them up itself when these fields are still null.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }

        ImageButton repeatButton = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The rows keep a fixed size, so adapter content changes do not relayout the RecyclerView
        // itself.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // -1 marks the value as unset; the id obtained here is later passed to
        // AppHelper.getAppName to build the fallback share text.
        if (themeColor == -1) {
            themeColor = AppHelper.getAppId(this);
        }

        boolean found = false;

        // After a recreate, a non-null pendingItem means a track-info fetch was running; together
        // with showingTrackInfo it later makes the playlist load pass a max age of 0 instead of
        // the usual value.
        if (savedInstanceState != null) {

            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            // Keys here must match the ones written in onSaveInstanceState, including the odd
            // "LastBad7Html" key.
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingItem != null) {
                found = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            // Restores the title text before the service is bound, so the last status stays
            // visible during the rebind.
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            // startProgressPending lets a refresh spinner requested before the menu existed start
            // once onCreateOptionsMenu runs.
            startProgressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        boolean fromNotification = false;

        Intent intent = getIntent();
        if (intent != null) {
            // -1 means no requested track; a value of 0 or more is consumed once by refreshAdapter
            // or onServiceConnected and then reset to -1.
            autoPlayTrackIndex = intent.getIntExtra("AutoPlayTrack", -1);
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }

        // Auto-play of track 0 is allowed only on a fresh launch that did not come from the
        // notification; after a rotation savedInstanceState is non-null, so this is false and
        // playback is not restarted.
        autoPlayOnStart = savedInstanceState == null && !fromNotification;

        // When the manager is idle, the activity decides here whether the playlist needs
        // expanding: expandable lists are loaded asynchronously and arrive through
        // PlaylistManagerReceiver, while plain lists are built at once from the four string
        // arrays.
        if (!Audioplayer_1587754961_9966d36c52_PlaylistManager.isLoadingOrExpanding(this)) {
            // Inline playlist data
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1587754961_9966d36c52_track_types,
                    R.array.Audioplayer_1587754961_9966d36c52_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // Worked case: a fresh start with no pending info fetch and no open info dialog
                // passes 86400000 milliseconds (24 hours) as the maximum age; otherwise 0 is
                // passed.
                long maxAgeMillisecs = 0;
                if (!found && !showingTrackInfo) {
                    maxAgeMillisecs = 86400000;
                }
                loadPlaylist(maxAgeMillisecs);
            } else {
                Playlist.PlaylistBuilder builder
                        = new Playlist.PlaylistBuilder(this);
                // The folder is the asset sub-path that onPrepareDialog prefixes to item paths
                // when opening metadata, and it is sent to SetRingtoneService with each ringtone
                // request.
                builder.folder = "Audioplayer_1587754961_9966d36c52/playlist_7";

                Playlist.PlaylistBuilder resourceBuilder = builder
                        .addTracks(this,
                                R.array.Audioplayer_1587754961_9966d36c52_track_files,
                                R.array.Audioplayer_1587754961_9966d36c52_track_titles,
                                R.array.Audioplayer_1587754961_9966d36c52_track_descriptions,
                                R.array.Audioplayer_1587754961_9966d36c52_track_types);
                resourceBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
                // playlist is still null at this point, so both getters use the stored preference
                // first and otherwise fall back to the service's mode or the default.
                resourceBuilder.shuffleMode = getShuffleMode();
                resourceBuilder.repeatMode = getRepeatMode();
                // The class name is used as the playlist id, and isSameList() comparisons with the
                // service's playlist depend on it.
                resourceBuilder.id = getClass().getName();
                playlist = resourceBuilder.build();

                // audioService is normally still null during the first onCreate because binding
                // starts in onStart, so refreshAdapter only installs the rows here and any
                // auto-play waits for onServiceConnected.
                refreshAdapter();
            }
        } else {
            // External playlist source
            if (savedInstanceState == null) {
                // The chained assignment sets both flags to the same value, so the refresh menu
                // item appears exactly when the list is expandable.
                needRefreshAction = playlistExpandable
                        = Playlist.isExpandable(this,
                        R.array.Audioplayer_1587754961_9966d36c52_track_types,
                        R.array.Audioplayer_1587754961_9966d36c52_track_files);
            }

            // Just show the loading animation...
            if (Audioplayer_1587754961_9966d36c52_PlaylistManager.isExpanding(this)) {
                // The expansion is already running in the manager, so only the spinner is started;
                // the result arrives later as a PLAYLIST_EXPANDED broadcast.
                startRefreshAnimation();
            }
        }

        // Hardware volume keys adjust the music stream while this activity is in front, even when
        // nothing is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdHelper.loadContentAd(this,
                ((LinearLayout) findViewById(R.id.contentAdLayout)));

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        if (d != null) {
            displayRotation = d.getRotation();
        }

        // -1 tells applyToolbarColors to derive the accent color from the toolbar theme rather
        // than from a swatch.
        applyToolbarColors(-1);
    }

    /**
     * With colorFilter -1 the accent comes from the toolbar theme's primary color; if the theme
     * attribute is 0 the accent keeps its previous value. Play, pause, prev, next and the time and
     * title texts take the accent, while shuffle and repeat take iconTintColor.
     */
    private void applyToolbarColors(int colorFilter) {
        if (colorFilter == -1) {
            int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                accentColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme));
            }
        } else {
            accentColor = colorFilter;
        }
        // iconTintColor falls back to the accent and is replaced by the theme's secondary color
        // only when a toolbar theme exists.
        iconTintColor = accentColor;
        int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            iconTintColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme), accentColor);
        }
        ImageView imageView = (ImageView)findViewById(R.id.play);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView)findViewById(R.id.pause);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        TextView textView = (TextView)findViewById(R.id.track_title);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }
        textView = (TextView) findViewById(R.id.time_current);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }
        imageView = (ImageView)findViewById(R.id.prev);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView)findViewById(R.id.next);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        // The shuffle and repeat icons use the tint rather than the accent; updateShuffleIcon and
        // updateRepeatIcon switch them to the accent while a mode is active.
        imageView = (ImageView)findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            imageView.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView)findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            imageView.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN);
        }
        textView = (TextView)findViewById(R.id.time_total);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }
    }

    @Override
    protected void onToolbarSwatchReady(int darkVibrantColor, int colorFilter) {
        // -1 means no swatch was found, so the controls background is left as it is; the color
        // filter is still forwarded to applyToolbarColors.
        if (darkVibrantColor != -1) {
            swatchColor = darkVibrantColor;
            LinearLayout llRoot = (LinearLayout)findViewById(R.id.music_controls);
            if (llRoot != null) {
                llRoot.setBackgroundColor(swatchColor);
            }
        }
        applyToolbarColors(colorFilter);
    }

    private static String getAnalyticsEvent() {
        // Always yields "audio_event": "Audio".toLowerCase() gives "audio", and "_event" is
        // appended.
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    public void onStart() {
        super.onStart();

        // The preference is read on every start; the bind intent below still sends 0 as the player
        // type extra.
        playerType = PodcastPreferences.getPlayerType(this);

        // bindingInProgress stops a second bindService while the first connection is pending;
        // onStop clears both flags after unbinding.
        if (!serviceBound && !bindingInProgress) {
            bindingInProgress = true;

            // BIND_AUTO_CREATE creates the service if needed; audioServiceConnection then fills
            // audioService and reconciles the playlists.
            Intent service = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
            service.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            bindService(service, audioServiceConnection, BIND_AUTO_CREATE);
        }

        // Each receiver field is null-checked so a second onStart without an onStop does not
        // register twice; onStop unregisters each receiver and nulls the field, keeping
        // registrations paired.
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                localBroadcastManager.registerReceiver(audioServiceReceiver, intentFilter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                localBroadcastManager.registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }

        // The playlist manager broadcasts LOADED, NOT_LOADED, SAVED, EXPANDED and ERROR;
        // PlaylistManagerReceiver acts on LOADED, NOT_LOADED, EXPANDED and ERROR.
        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }

        // Before the connection callback runs, audioService may be null, and updatePlayerUi then
        // shows the disabled "no track" state.
        updatePlayerUi();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable lists reload on restart: an EXPANDED status triggers a new expansion, a
        // SAVED status loads the saved file with a 24-hour maximum age, and any other status
        // leaves the current list as it is.
        if (playlistExpandable) {
            AdHelper.reset();
            PlaylistStatus status = Audioplayer_1587754961_9966d36c52_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                long maxAgeMillisecs = 86400000L;
                loadPlaylist(maxAgeMillisecs);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Persists the scroll position and player state every time the activity leaves the
        // foreground, including before rotation.
        savePlayerState();

        // retainingConfig is set again in onRetainCustomNonConfigurationInstance, so it is true
        // only during a configuration-change teardown.
        retainingConfig = false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStop() {
        super.onStop();

        // The expandable playlist is written back unless the manager is already saving or
        // expanding, which avoids a second write racing the first.
        if (playlistExpandable &&
                !Audioplayer_1587754961_9966d36c52_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        // cancel(true) also interrupts the background pass over the cache entries, and
        // onPostExecute then returns early because isCancelled is true.
        if (cacheUpdateTask != null) {
            cacheUpdateTask.cancel(true);
            cacheUpdateTask = null;
        }

        // bindingInProgress is cleared together with serviceBound so the next onStart binds again.
        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            bindingInProgress = false;
        }

        if (audioServiceReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null) {
            localBroadcastManager.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        if (playlistManagerReceiver != null) {
            localBroadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Dropping the cached views makes updatePlayerUi and setTrackTitle look them up again, and
        // a null trackTitleView also forces updatePlayerUi to rewrite the title.
        trackTitleView = null;
        seekBar = null;

        // Collapses the refresh action view and clears startProgressPending, so a stopped activity
        // never restarts a stale spinner.
        stopRefreshAnimation();
    }

    @Override
    public void onDestroy() {
        // A running metadata task is cancelled and pendingItem cleared so nothing is shown for
        // this activity after it is destroyed.
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingItem = null;
        audioService = null;
        // blinkTimer is created with the activity, so it can be stopped here without a null check.
        blinkTimer.stop();
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks a configuration-change teardown; onPause clears the flag again.
        retainingConfig = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved only when non-null; onCreate reads its presence as "an info fetch was running" and
        // uses that to choose the playlist maximum age.
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read live from the dialog's scroll view, and onPrepareDialog later
        // posts a scrollTo with trackInfoScrollY to restore it.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollv = trackInfoView.findViewById(R.id.scrollview);
            if (scrollv != null) {
                trackInfoScrollY = scrollv.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        // Without this flag, a refresh spinner requested before the menu was built would be lost
        // across rotation.
        outState.putBoolean("StartProgressWhenActionReady", startProgressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Gives the manager an empty playlist that carries the folder, modes and id, then asks it to
     * fill that playlist from the four array resources and save the result to the JSON file; the
     * outcome comes back as a PLAYLIST_EXPANDED or ERROR broadcast.
     */
    private void expandPlaylist() {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.action.EXPAND",
                null,
                getApplicationContext(),
                Audioplayer_1587754961_9966d36c52_PlaylistManager.class);
        Playlist.PlaylistBuilder playlistBuilder
                = new Playlist.PlaylistBuilder(this);
        playlistBuilder.folder = "Audioplayer_1587754961_9966d36c52/playlist_7";
        playlistBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
        playlistBuilder.shuffleMode = getShuffleMode();
        playlistBuilder.repeatMode = getRepeatMode();
        playlistBuilder.id = getClass().getName();

        // The manager works on the shared current playlist, so this must be set before
        // startService; PlaylistManagerReceiver reads the same shared value when the broadcast
        // arrives.
        Audioplayer_1587754961_9966d36c52_PlaylistManager.setCurrentPlaylist(playlistBuilder.build());

        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587754961_9966d36c52_track_files);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587754961_9966d36c52_track_titles);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587754961_9966d36c52_track_descriptions);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587754961_9966d36c52_track_types);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587754961_9966d36c52_playlist.json");
        // With SAVE_AFTER_EXPANDING set, the EXPANDED branch of PlaylistManagerReceiver does not
        // need to call savePlaylist itself.
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);

        // If the menu is not built yet, this only sets startProgressPending, and
        // onCreateOptionsMenu starts the spinner later.
        startRefreshAnimation();
    }

    /**
     * Safe to call repeatedly: the first call creates the adapter, later calls swap in the current
     * playlist, and the saved scroll position is restored each time.
     */
    private void refreshAdapter() {
        if (recyclerView == null) {
            return;
        }
        // The adapter is created once per activity and receives this activity as all three
        // callbacks.
        if (recyclerView.getAdapter() == null) {
            PlaylistAdapter playlistAdapter
                    = new PlaylistAdapter(this, this, this, playlist,
                    R.layout.audio_list_row_audioplayer_1587754961_9966d36c52);
            recyclerView.setAdapter(playlistAdapter);
        } else {
            PlaylistAdapter playlistAdapter = (PlaylistAdapter) recyclerView.getAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.setPlaylist(playlist);
            }
        }
        // restoreListPosition runs after the adapter has items, so scrollToPosition has rows to
        // move to.
        restoreListPosition();
        if (playlist != null && audioService != null) {
            // An explicit AutoPlayTrack index wins over start-up auto-play. Playback starts only
            // when the service is stopped, or paused on another list. For example, index 3 with
            // the service paused on this same list plays nothing, and the index is still reset to
            // -1.
            if (autoPlayTrackIndex >= 0) {
                boolean isCurrentPlaylist = playlist.isSameList(audioService.getPlaylist());
                // A service that is playing, or paused on this same list, is left alone so opening
                // the screen does not interrupt it.
                if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist)) {
                    playTrack(autoPlayTrackIndex);
                }
                autoPlayTrackIndex = -1;
            } else if (autoPlayOnStart) {
                boolean isCurrentPlaylist = playlist.isSameList(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist)) {
                    playTrack(0);
                }
            }
            // Cleared once the service is known, whichever branch ran, so auto-play happens at
            // most once per launch.
            autoPlayOnStart = false;
        }
    }

    /**
     * Adapter callback for a row tap; negative indexes, such as a row with no position, are
     * ignored.
     */
    @Override
    public final void onTrackSelected(int trackIndex) {
        // The check prevents playTrack from setting a negative current index on the playlist.
        if (trackIndex < 0) {
            return;
        }

        playTrack(trackIndex);

        getAnalyticsEvent();
        getActivityTitleForAnalytics();
    }

    /**
     * Hands the playlist to the audio service and starts playback of the specified track.
     */
    private void playTrack(int trackIndex) {
        // The index is set before the service call so the list highlights the chosen row even when
        // no service is bound and nothing plays.
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }
        // recyclerView is dereferenced without a null check, so callers rely on onCreate having
        // set it; the item comes from the adapter, not the playlist.
        PlaylistAdapter playlistAdapter = (PlaylistAdapter) recyclerView.getAdapter();
        AudioItem track = null;
        if (playlistAdapter != null) {
            track = (AudioItem) playlistAdapter.getItem(trackIndex);
        }
        if (track != null && audioService != null) {
            // The service receives this activity's playlist object, after which the service and
            // the activity share the same playlist instance.
            audioService.setPlaylist(playlist);
            audioService.retryCount = 0;
            audioService.setResumePending(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", trackIndex);

            startService(intent);
            // A null trackTitleView makes the next updatePlayerUi rewrite the title from the
            // service's now-playing text.
            trackTitleView = null;
            // If the connection was lost, the same play intent is used to bind again, and
            // onServiceConnected then refreshes the UI.
            if (!serviceBound) {
                bindingInProgress = true;
                bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
            } else {
                updatePlayerUi();
            }
        }
    }

    /** Returns the preferences holding the repeat and shuffle modes. */
    private SharedPreferences getPrefs() {
        // A separate named file from getPreferences, which holds the list position; only
        // REPEAT_MODE and PLAYLIST_MODE are stored here.
        return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", MODE_PRIVATE);
    }

    /**
     * Applies the mode to the service, to this activity's playlist and to the icon, then stores it
     * under REPEAT_MODE so getRepeatMode finds it next time; a null or empty msg shows no toast.
     */
    private void setRepeatMode(Playlist.RepeatMode rptMode, String msg) {
        if (audioService != null) {
            audioService.setRepeatMode(rptMode);
        }
        if (playlist != null) {
            playlist.repeatMode = rptMode;
        }
        updateRepeatIcon(rptMode);

        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("REPEAT_MODE", rptMode.name());
                // commit writes synchronously, so the new mode is on disk before the toast
                // appears.
                prefsEditor.commit();
            }
        }

        // The menu path passes null here, while the repeat button passes a message, so only button
        // taps show a toast.
        if (msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }

    /**
     * Reshuffles this activity's playlist when shuffling is turned on. The service's playlist is
     * shuffled again only when its order differs from this one's; when it already matches, both
     * lists keep one order.
     */
    private void setShuffleMode(Playlist.ShuffleMode shufMode, String msg) {
        if (playlist != null) {
            playlist.shuffleMode = shufMode;
            if (shufMode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist currentPlaylist = null;

        if (audioService != null) {
            currentPlaylist = audioService.getPlaylist();
        }
        if (currentPlaylist != null) {
            currentPlaylist.shuffleMode = shufMode;
            if (shufMode == Playlist.ShuffleMode.SHUFFLE) {
                // After onServiceConnected the two fields can point to the same playlist object,
                // in which case the second shuffle is skipped.
                boolean freshWave = playlist == null || !currentPlaylist.hasSameOrder(playlist);
                if (freshWave) {
                    currentPlaylist.shuffle();
                }
            }
        }

        updateShuffleIcon(shufMode);

        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("PLAYLIST_MODE", shufMode.name());
                prefsEditor.commit();
            }
        }

        if (msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }

    /**
     * loadRepeatPref supplies OFF when the key is absent, so the playlist and service fallbacks
     * run only when getPrefs yields null.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode rptMode = null;
        rptMode = loadRepeatPref();
        // The stored preference outranks the playlist and the service, so a mode saved by one
        // screen is applied to every later start.
        if (rptMode != null) {
            return rptMode;
        }
        if (playlist != null) {
            rptMode = playlist.repeatMode;
        } else if (audioService != null) {
            rptMode = audioService.getRepeatMode();
        } else {
            rptMode = Playlist.RepeatMode.OFF;
        }
        return rptMode;
    }

    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode shufMode = null;
        shufMode = loadShufflePref();
        if (shufMode != null) {
            return shufMode;
        }
        if (playlist != null) {
            shufMode = playlist.shuffleMode;
        } else if (audioService != null) {
            shufMode = audioService.getShuffleMode();
        } else {
            shufMode = Playlist.ShuffleMode.SEQUENTIAL;
        }
        return shufMode;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException if the stored string is not the name of a
     * RepeatMode constant; setRepeatMode always writes rptMode.name().
     */
    private Playlist.RepeatMode loadRepeatPref() {
        Playlist.RepeatMode rptMode = null;

        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            String rptModeId = prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name());
            // OFF.name() is the default, so a missing key yields OFF rather than null.
            rptMode = Playlist.RepeatMode.valueOf(rptModeId);
        }

        return rptMode;
    }

    /**
     * Same scheme as loadRepeatPref, with SEQUENTIAL as the default when PLAYLIST_MODE is absent.
     */
    private Playlist.ShuffleMode loadShufflePref() {
        Playlist.ShuffleMode shufMode = null;

        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            String shufModeId = prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name());
            shufMode = Playlist.ShuffleMode.valueOf(shufModeId);
        }

        return shufMode;
    }

    /**
     * Reads listIndex from the activity-private preferences written by savePlayerState; when
     * nothing is saved it scrolls to 0.
     */
    private void restoreListPosition() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            int lastPos = prefs.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(lastPos);
            }
        }
    }

    /**
     * Stores the first fully visible row, the playlist state name and the current track index;
     * only listIndex is read back, in restoreListPosition.
     */
    private void savePlayerState() {
        if (layoutManager != null) {
            int firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
            // NO_POSITION occurs when no row is fully visible, for example with an empty list, and
            // is stored as 0.
            if (firstVisiblePos == RecyclerView.NO_POSITION) {
                firstVisiblePos = 0;
            }

            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                if (prefsEditor != null) {
                    prefsEditor.putInt("listIndex", firstVisiblePos);
                    if (playlist != null) {
                        // playlist.state is written by syncServicePlaylist from the service's
                        // state, so this records the last state the activity saw.
                        prefsEditor.putString("playerState", playlist.state.name());
                        prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    prefsEditor.commit();
                }
            }
        }
    }

    /**
     * The menu is rebuilt whenever it is invalidated; refresh appears only for expandable lists,
     * and share appears only when shareMenuEnabled is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);

        // When enabled, share is forced onto the toolbar with its own icon.
        if (shareMenuEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        // refreshMenuItem is kept so startRefreshAnimation and stopRefreshAnimation can expand or
        // collapse its action view outside this method.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            // Starts a spinner that was requested before the menu existed, for example from
            // onCreate while the manager was expanding.
            if (startProgressPending) {
                startRefreshAnimation();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menuInflater, menu, false);
    }

    /**
     * Checks the submenu entry that matches the current modes each time the menu opens; any
     * shuffle mode other than SEQUENTIAL checks "on".
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeItem != null) {
            SubMenu subMenu = shuffleModeItem.getSubMenu();
            if (subMenu != null) {
                MenuItem modeItem;
                int modeItemId;
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                // getShuffleMode reads the preference first, so the check mark follows the stored
                // value even before a playlist exists.
                if (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) {
                    modeItemId = R.id.shuffle_mode_off;
                } else {
                    modeItemId = R.id.shuffle_mode_on;
                }
                modeItem = subMenu.findItem(modeItemId);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }
        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null) {
            SubMenu subMenu = repeatModeItem.getSubMenu();
            if (subMenu != null) {
                MenuItem modeItem;
                int modeItemId;
                Playlist.RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case ONE_TRACK:
                        modeItemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        modeItemId = R.id.repeat_mode_all;
                        break;
                    default:
                        modeItemId = R.id.repeat_mode_off;
                        break;
                }
                modeItem = subMenu.findItem(modeItemId);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * handled becomes true only for actions this method fully handles; any other id goes to the
     * base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            // Saves the scroll position first, then asks the manager to rebuild the list from
            // resources; the spinner stops when PLAYLIST_EXPANDED or an ERROR_EXPANDING status
            // arrives.
            case R.id.refresh: {
                savePlayerState();
                expandPlaylist();
                getAnalyticsEvent();
                getActivityTitleForAnalytics();
                handled = true;
            }
            break;
            // Repeat changes need a playlist; without one the item falls through to the base
            // class.
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                handled = false;
                break;
            // Share text priority: the service's now-playing text plus the stream path when the
            // service is active, otherwise the playlist's current item through buildShareText, and
            // the app name as the last fallback.
            case R.id.share: {
                String shareText = "";
                if (audioService != null && audioService.isActive()) {
                    String trackTitle = audioService.getNowPlayingText();
                    if (trackTitle != null && trackTitle.length() > 0 &&
                            !trackTitle.equals(getString(R.string.no_track))) {
                        shareText = getString(R.string.listening_to, trackTitle);
                    }
                    AudioItem currentItem = audioService.getCurrentItem();
                    // For streams the path is appended after the formatted text, separated by a
                    // single space.
                    if (currentItem != null && currentItem.isStream()) {
                        if (shareText.length() > 0) {
                            shareText += " ";
                        }
                        shareText += currentItem.path;
                    }
                } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                    // buildShareText wraps its result in the listening_to string, so this branch
                    // yields non-empty text whenever the playlist has a current item.
                    shareText = buildShareText(playlist.getCurrentItem());
                }
                // An empty title and a non-stream item leave shareText empty, which selects the
                // app-name message.
                if (shareText.length() == 0) {
                    shareText = getString(R.string.listening_to, AppHelper.getAppName(this, themeColor));
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(shareIntent);
                handled = true;
            }
            break;
            // Stop is sent to the service whichever list it is playing; without a service the tap
            // is still treated as handled.
            case R.id.stop: {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
            }
            break;
        }
        // Short-circuit: the base class is asked only when this method did not handle the item.
        if (handled || super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    /**
     * True when the service's playlist is the same list as this one, whether or not audio is
     * actually playing; callers use it to decide whether service broadcasts and buttons apply to
     * this screen.
     */
    private boolean isCurrentPlaylistPlaying() {
        return audioService != null && playlist != null &&
                playlist.isSameList(audioService.getPlaylist());
    }

    /**
     * Every entry uses the track index as its item id, and onContextItemSelected reads it back
     * with getItemId; an invalid index builds an empty menu.
     */
    @Override
    public final void buildTrackContextMenu(ContextMenu menu, int trackIndex) {
        // Without this check, an index that is out of range would reach playlist.get.
        if (playlist == null || !playlist.isValidIndex(trackIndex)) {
            return;
        }
        AudioItem track = playlist.get(trackIndex);
        if (track != null) {
            menu.setHeaderTitle(track.title);
            // The info entry is offered only when the track object exists; otherwise the menu gets
            // the generic header and no info entry.
            menu.add(TRACK_INFO_GROUP_ID, trackIndex, 0, R.string.audio_context_menu_track_info);
        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }

        // Ringtone is offered only on devices with a phone radio, matching the check setRingtone
        // makes again later.
        if (ringtoneEnabled && isVoiceCapable()) {
            menu.add(SET_RINGTONE_GROUP_ID, trackIndex, 0, R.string.audio_context_menu_ringtone);
        }
        if (notificationEnabled) {
            menu.add(SET_NOTIFICATION_SOUND_GROUP_ID, trackIndex, 0, R.string.audio_context_menu_notification_sound);
        }
        if (alarmEnabled) {
            menu.add(SET_ALARM_SOUND_GROUP_ID, trackIndex, 0, R.string.audio_context_menu_alarm_sound);
        }
        if (shareEnabled) {
            menu.add(SHARE_SELECTION_GROUP_ID, trackIndex, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * The item id is a track index and the group id selects the action; an id of -1 and any
     * unknown group go to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int menuEntryId = menuItem.getItemId();
        // -1 is the item id of entries added without an explicit id, so such entries carry no
        // track index.
        if (menuEntryId != -1) {
            int groupId = menuItem.getGroupId();
            switch (groupId) {
                // Each sound type first needs the write-settings grant (on API 23 and later), then
                // storage permission, and only then setRingtone; the group id is carried through
                // both steps as the request type.
                case SET_RINGTONE_GROUP_ID:
                    if (ringtoneEnabled) {
                        if (canWriteSettings()) {
                            ensureStoragePermission(SET_RINGTONE_GROUP_ID, menuEntryId);
                        } else {
                            ensureWriteSettings(SET_RINGTONE_GROUP_ID, menuEntryId);
                        }
                    }
                    break;
                case SET_NOTIFICATION_SOUND_GROUP_ID:
                    if (notificationEnabled) {
                        if (canWriteSettings()) {
                            ensureStoragePermission(SET_NOTIFICATION_SOUND_GROUP_ID, menuEntryId);
                        } else {
                            ensureWriteSettings(SET_NOTIFICATION_SOUND_GROUP_ID, menuEntryId);
                        }
                    }
                    break;
                case SET_ALARM_SOUND_GROUP_ID:
                    if (alarmEnabled) {
                        if (canWriteSettings()) {
                            ensureStoragePermission(SET_ALARM_SOUND_GROUP_ID, menuEntryId);
                        } else {
                            ensureWriteSettings(SET_ALARM_SOUND_GROUP_ID, menuEntryId);
                        }
                    }
                    break;
                // The share text comes from the selected track rather than from what is playing,
                // unlike the toolbar share item.
                case SHARE_SELECTION_GROUP_ID:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (playlist != null) {
                            AudioItem track = playlist.get(menuEntryId);
                            if (track != null) {
                                String shareText = buildShareText(track);
                                if (shareText.length() == 0) {
                                    shareText = getString(R.string.listening_to, AppHelper.getAppName(this, themeColor));
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                // pendingItem must be set before showDialog, because onPrepareDialog reads it to
                // choose how to fetch the metadata.
                case TRACK_INFO_GROUP_ID:
                    if (playlist != null) {
                        AudioItem item = playlist.get(menuEntryId);
                        if (item != null) {
                            // pendingItem is also written to instance state, so a rotation during
                            // the fetch restarts it.
                            pendingItem = item;
                            showDialog(MUSIC_TRACK_INFO_DIALOG_ID);
                        }
                    }
                    break;
                case 11:
                    // Download the track and play it once cached
                    if (playlist != null) {
                        AudioItem track = playlist.get(menuEntryId);
                        // Only remote tracks that are not live streams can be cached; anything
                        // else is silently ignored.
                        if (track != null && track.isRemote() && !track.source.isLiveStream()) {
                            // A fresh request code keeps this PendingIntent from being merged with
                            // an earlier one that has an equal intent, because the platform treats
                            // PendingIntents with the same request code and equal intents as the
                            // same one.
                            int requestCode = IdGenerator.nextId();
                            String title = track.title;
                            Intent playIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY",
                                    null, this, AudioService.class);
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", menuEntryId);
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", playlist.id);
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX",
                                    Audioplayer_1587754961_9966d36c52_PlaylistManager.getActionPrefix());
                            if (title != null && !title.isEmpty()) {
                                playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
                            }
                            // The nested load intent lets the service reload this playlist from
                            // its JSON file by itself; the play intent carries the playlist id and
                            // the manager's action prefix for that lookup.
                            Intent loadIntent = Audioplayer_1587754961_9966d36c52_PlaylistManager.createLoadIntent(this,
                                    "Audioplayer_1587754961_9966d36c52_playlist.json");
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT",
                                    PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
                            PendingIntent playPendingIntent = PendingIntent.getService(this, requestCode, playIntent, 0);
                            if (playPendingIntent != null) {
                                // With a bound cache service the download starts directly;
                                // otherwise a DOWNLOAD intent with AUTOPLAY set carries the same
                                // play PendingIntent to the cache service.
                                if (audioCacheService != null) {
                                    audioCacheService.startDownload(track.path, false, true, playPendingIntent);
                                } else {
                                    Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD",
                                            null, getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", track.path);
                                    intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                    intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", playPendingIntent);
                                    startService(intent);
                                }
                                getAnalyticsEvent();
                                getActivityTitleForAnalytics();
                            } else {
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                // Same eligibility rule as the case above, but the download carries no autoplay
                // intent.
                case 12:
                    // Download the track without playing it
                    if (playlist != null) {
                        AudioItem track = playlist.get(menuEntryId);
                        if (track != null && track.isRemote() && !track.source.isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(track.path);
                            } else {
                                Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", track.path);
                                intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                // Cancelling needs the bound cache service; unlike download, there is no
                // intent-based fallback.
                case 13:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem track = playlist.get(menuEntryId);
                        if (track != null) {
                            audioCacheService.cancelDownload(track.path);
                        }
                    }
                    break;
                // Cases 14 and 15 both start the selected track through playTrack.
                case 14:
                    playTrack(menuEntryId);
                    getAnalyticsEvent();
                    getActivityTitleForAnalytics();
                    break;
                case 15:
                    playTrack(menuEntryId);
                    getAnalyticsEvent();
                    getActivityTitleForAnalytics();
                    break;
                // Pause and stop act only when the chosen row is the service's current track on
                // this same list; retry state is reset before the action is sent.
                case 16:
                    // Pause the current track
                    if (audioService != null && playlist != null) {
                        boolean isCurrentPlaylist = playlist.isSameList(audioService.getPlaylist());
                        // Acting on another row would pause whatever the service is playing, not
                        // the row the user chose.
                        if (isCurrentPlaylist && playlist.isCurrentTrack(menuEntryId)) {
                            audioService.retryCount = 0;
                            audioService.setResumePending(false);

                            Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 17:
                    // Stop the current track
                    if (audioService != null && playlist != null) {
                        boolean isCurrentPlaylist = playlist.isSameList(audioService.getPlaylist());
                        if (isCurrentPlaylist && playlist.isCurrentTrack(menuEntryId)) {
                            audioService.retryCount = 0;
                            audioService.setResumePending(false);

                            Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                // For the current track the service seeks to 0 and the stored cache progress is
                // cleared; for any other track only the stored progress is cleared. Either way the
                // list is redrawn so the row shows the reset.
                case 18: {
                    // Rewind the track to the start
                    if (audioService != null && playlist != null) {
                        boolean refreshList = false;
                        boolean isCurrentPlaylist = playlist.isSameList(audioService.getPlaylist());
                        // Seeking is limited to the track the service is on, since seekTo acts on
                        // the service's current item.
                        if (isCurrentPlaylist && playlist.isCurrentTrack(menuEntryId)) {
                            audioService.retryCount = 0;
                            audioService.setResumePending(false);

                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getPath(menuEntryId), 0);
                            }
                            refreshList = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getPath(menuEntryId), 0);
                            refreshList = true;
                        }
                        // refreshList stays false when there is no cache service and the track is
                        // not current, so nothing is redrawn.
                        if (refreshList) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
                // Deletes the cached file through the bound cache service, or otherwise through a
                // DELETE intent that carries the track path.
                case 19:
                    // Delete the track from the cache
                    if (playlist != null) {
                        AudioItem track = playlist.get(menuEntryId);
                        if (track != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(track.path);
                            } else {
                                Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE",
                                        null,
                                        getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", track.path);
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            // Every recognised group reports the click as consumed, even when its preconditions
            // failed and nothing happened.
            return true;
        }
        // Reached only for items whose id is -1.
        return super.onContextItemSelected(menuItem);
    }

    /**
     * pendingRingtoneType stores a track index, not a sound type; both values are kept because
     * onRequestPermissionsResult only receives the request code. Declining the rationale clears
     * them, and an existing grant acts at once and clears them.
     */
    private void ensureStoragePermission(int requestType, int trackIndex) {
        // Both pending fields are written before any dialog or request so that every later path
        // can read or clear them.
        pendingRequestCode = requestType;
        pendingRingtoneType = trackIndex;
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog is shown only when the platform says it should be, typically
            // after an earlier denial; otherwise the system prompt appears directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                showPermissionRationale(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case Dialog.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Audioplayer_1587754961_9966d36c52.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                pendingRequestCode);
                                        break;
                                    case Dialog.BUTTON_NEGATIVE:
                                        // Negative, dismissed and cancelled all reset the pending
                                        // pair to -1, so a later permission result cannot act on a
                                        // stale track.
                                        pendingRequestCode = -1;
                                        pendingRingtoneType = -1;
                                        break;
                                    default:
                                        pendingRequestCode = -1;
                                        pendingRingtoneType = -1;
                                        break;
                                }
                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingRequestCode = -1;
                                pendingRingtoneType = -1;
                            }
                        });
            } else {
                // requestType doubles as the permission request code and comes back unchanged in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestType);
            }
        } else {
            // Permission is already granted, so the sound is set at once with the RingtoneManager
            // type that matches the group id.
            switch (requestType) {
                case SET_RINGTONE_GROUP_ID: {
                    setRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
                case SET_NOTIFICATION_SOUND_GROUP_ID: {
                    setRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
                case SET_ALARM_SOUND_GROUP_ID: {
                    setRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            }
            // The pending pair is cleared after acting, so a stray callback later finds -1.
            pendingRequestCode = -1;
            pendingRingtoneType = -1;
        }
    }

    /**
     * One listener serves both buttons; the listener tells them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener callback, DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, callback)
                .setNegativeButton(android.R.string.cancel, callback)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    /**
     * Maps the request code back to a RingtoneManager type and uses the track index saved in
     * pendingRingtoneType; a denial simply does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case SET_RINGTONE_GROUP_ID: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingRingtoneType, RingtoneManager.TYPE_RINGTONE);
                }
            }
            break;
            case SET_NOTIFICATION_SOUND_GROUP_ID: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingRingtoneType, RingtoneManager.TYPE_NOTIFICATION);
                }
            }
            break;
            case SET_ALARM_SOUND_GROUP_ID: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingRingtoneType, RingtoneManager.TYPE_ALARM);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        // Cleared after every result, including codes handled by the base class, so a request
        // pending at that moment is dropped as well.
        pendingRequestCode = -1;
        pendingRingtoneType = -1;
    }

    /**
     * Stores the pending request, explains the need, then opens the system write-settings screen
     * for this package; onActivityResult continues with the storage permission check if write
     * access was granted.
     */
    private void ensureWriteSettings(int requestType, int trackIndex) {
        pendingRequestCode = requestType;
        pendingRingtoneType = trackIndex;
        String message = getString(R.string.write_settings_permission_request);
        showPermissionRationale(message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                // ACTION_MANAGE_WRITE_SETTINGS needs a package URI to open the
                                // page for this app rather than a general list.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                // The package name in the URI must match this app's package, or
                                // the settings page will not show this app's toggle.
                                intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                                startActivityForResult(intent, MANAGE_WRITE_SETTINGS);
                                break;
                            case Dialog.BUTTON_NEGATIVE:
                                pendingRequestCode = -1;
                                pendingRingtoneType = -1;
                                break;
                            default:
                                pendingRequestCode = -1;
                                pendingRingtoneType = -1;
                                break;
                        }
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingRequestCode = -1;
                        pendingRingtoneType = -1;
                    }
                });
    }

    /**
     * Write-settings access is a runtime grant only from API 23 (M); on older versions it is
     * treated as granted.
     */
    private boolean canWriteSettings() {
        boolean canWrite = true;
        // Settings.System.canWrite exists only from API 23, so it must stay behind this version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWrite = Settings.System.canWrite(this);
        }
        return canWrite;
    }

    /** Fills the track info fields and shows the track info dialog. */
    private void showTrackInfo(final AudioItem item, final ShoutcastInfo loadResult) {
        // Without tag data the artist, album and year fields are empty strings, which hides those
        // sections in the dialog.
        showTrackInfo(item, loadResult, "", "", "");
    }

    /**
     * Clears the fetch state at once, then posts the dialog swap to the handler, which was created
     * on the main thread with the activity, so dialogs change on the UI thread whichever thread
     * delivers the metadata.
     */
    private void showTrackInfo(final AudioItem item, final ShoutcastInfo loadResult, final String artist, final String album, final String year) {
        infoTask = null;
        pendingItem = null;
        // handler is final and set at construction, so the check always passes.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The progress dialog is removed rather than dismissed, which discards the
                    // cached instance so the next showDialog creates it fresh.
                    removeDialog(MUSIC_TRACK_INFO_DIALOG_ID);

                    // A null result or the object returned by ShoutcastInfo.empty(), compared by
                    // reference, means no live metadata, and the title stays the item title alone.
                    if (loadResult == null || loadResult == ShoutcastInfo.empty()) {
                        trackInfoTitle = item.title;
                        trackInfoShoutcast = "";
                    } else {
                        // Worked example: title "Station" with song title "Song" becomes
                        // "Station", two line separators, then "Song".
                        final String NL = System.getProperty("line.separator");
                        if (loadResult.getSongTitle().length() > 0) {
                            trackInfoTitle = item.title + NL + NL + loadResult.getSongTitle();
                        } else {
                            trackInfoTitle = item.title;
                        }
                        // status != 0 selects the online label; the listener, peak, max and
                        // bitrate lines follow, each separated by the platform line separator.
                        trackInfoShoutcast = getString(loadResult.status != 0
                                ? R.string.metadata_status_online
                                : R.string.metadata_status_offline) + NL +
                                getString(R.string.metadata_current_listeners,
                                        loadResult.currentListeners, loadResult.maxListeners) + NL +
                                getString(R.string.metadata_peak_listeners, loadResult.peakListeners) + NL +
                                getString(R.string.metadata_max_listeners, loadResult.maxListeners) + NL +
                                getString(R.string.metadata_bitrate, loadResult.bitrate);
                    }
                    trackInfoArtist = artist;
                    trackInfoAlbum = album;
                    trackInfoYear = year;
                    trackInfoDescription = item.description;
                    // A new info dialog always opens scrolled to the top; only a restore after
                    // rotation uses a saved offset.
                    trackInfoScrollY = 0;

                    // Set before showDialog so that onPrepareDialog fills the views; the OK button
                    // and cancel clear it again.
                    showingTrackInfo = true;
                    showDialog(MUSIC_ALBUM_INFO_DIALOG_ID);

                    hasNewStatus(item.path);
                }
            });
        }
    }

    /**
     * True for any non-null url other than lastBadHtml; a null url gives false, which
     * onPrepareDialog treats as "skip the network fetch".
     */
    private boolean hasNewStatus(String url) {
        return url != null && !url.equals(lastBadHtml);
    }

    /**
     * The legacy dialog API caches each dialog by id, so onCreateDialog runs once per id and per
     * cached instance, while onPrepareDialog runs on every showDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case MUSIC_ALBUM_INFO_DIALOG_ID: {
                // The inflated view is kept in trackInfoView because onPrepareDialog fills its
                // fields and onSaveInstanceState reads its scroll position.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

                dialog = new AlertDialog.Builder(this).setCancelable(true)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the flag on OK and on cancel keeps a recreated activity
                                // from reopening a closed dialog.
                                showingTrackInfo = false;
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                showingTrackInfo = false;
                            }
                        }).create();
            }
            break;
            // Cancelling the spinner cancels the running task and removes the dialog, so a later
            // request builds a new one and starts a new fetch.
            case MUSIC_TRACK_INFO_DIALOG_ID: {
                ProgressDialog progDialog = new ProgressDialog(this);
                progDialog.setMessage(getString(R.string.getting_track_info));
                progDialog.setIndeterminate(true);
                progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Does nothing when no task is running, for example once showTrackInfo has
                        // already cleared infoTask.
                        if (infoTask != null) {
                            infoTask.cancel(true);
                            infoTask = null;
                            pendingItem = null;
                            removeDialog(MUSIC_TRACK_INFO_DIALOG_ID);
                        }
                    }
                });
                dialog = progDialog;
            }
            break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Fills the result dialog from the trackInfo fields, or starts the metadata fetch for the
     * progress dialog; each fetch ends in showTrackInfo, which swaps the progress dialog for the
     * result dialog.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == MUSIC_ALBUM_INFO_DIALOG_ID) {
            // Each of the five sections (title, artist, album, year, status text, description)
            // below follows one rule: heading, divider and text show only when the text is
            // non-empty; otherwise all three are GONE.
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView;
                View headingView, lineView;
                textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        textView.setText(trackInfoTitle);
                    } else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }
                // The artist, album and year values come from asset tags through showTrackInfo;
                // for live streams and streams without tags they are empty and these sections stay
                // hidden.
                headingView = trackInfoView.findViewById(R.id.artist_heading);
                lineView = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        String artist = trackInfoArtist;
                        textView.setText(artist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                headingView = trackInfoView.findViewById(R.id.album_heading);
                lineView = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        String album = trackInfoAlbum;
                        textView.setText(album);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                headingView = trackInfoView.findViewById(R.id.year_heading);
                lineView = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        String year = trackInfoYear;
                        textView.setText(year);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                headingView = trackInfoView.findViewById(R.id.description_heading);
                lineView = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);
                        // The scroll view is looked up only when a description exists, since it
                        // holds the long text.
                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        // scrollTo is posted so it runs after the dialog lays out its content; run
                        // directly, the view would not yet be tall enough to scroll.
                        if (scrollView != null)
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, trackInfoScrollY);
                                }
                            });
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == MUSIC_TRACK_INFO_DIALOG_ID) {
            // Copied into a final local so that the anonymous listeners can capture it.
            final AudioItem item = pendingItem;
            if (item != null) {
                // Live streams fetch metadata through MetadataTask2 from the stream path; every
                // other source has its tags read instead.
                if (item.source.isLiveStream()) {
                    // A path equal to lastBadHtml skips the fetch and opens the dialog with empty
                    // metadata right away.
                    if (hasNewStatus(item.path)) {
                        pendingItem = item;
                        MetadataTask2 task = new MetadataTask2(new MetadataListener() {
                            @Override
                            public void processMetadata(ShoutcastInfo result) {
                                showTrackInfo(item, result);
                            }
                        });
                        infoTask = task;
                        task.execute(new String[]{item.path});
                    } else {
                        // The empty result makes showTrackInfo show the item title only, with the
                        // status section hidden.
                        showTrackInfo(item, ShoutcastInfo.empty());
                    }
                    return;
                }
                pendingItem = item;
                // Shared by the asset and stream tasks; only artist, album and year from the tags
                // are passed on, and the item's own title and description are used instead of the
                // tag values.
                AssetMetadataListener listener = new AssetMetadataListener() {
                    @Override
                    public void processMetadata(String title, String artist, String album, String year, String description) {
                        showTrackInfo(item, ShoutcastInfo.empty(), artist, album, year);
                    }
                };
                // Assets are opened through an AssetFileDescriptor under the playlist folder; any
                // other non-live item is read by StreamInfoTask from its path.
                if (item.isAsset()) {
                    AssetMetadataTask task = new AssetMetadataTask(listener);
                    infoTask = task;
                    try {
                        String url = item.path;
                        String folder = playlist != null ? playlist.folder : "Audioplayer_1587754961_9966d36c52/playlist_7";
                        // Worked example: folder "f" and item path "a.mp3" give "f/a.mp3"; a null
                        // or empty folder uses "a.mp3" unchanged.
                        String path = folder != null && !"".equals(folder) ? folder + "/" + url : url;
                        task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                    } catch (IOException e) {
                        // A missing asset clears the fetch state and removes the spinner, and no
                        // info dialog is shown.
                        e.printStackTrace();
                        infoTask = null;
                        pendingItem = null;
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    removeDialog(MUSIC_TRACK_INFO_DIALOG_ID);
                                }
                            });
                        }
                    }
                    return;
                }
                // Handles the remaining sources, such as remote files, by reading their info from
                // the path.
                StreamInfoTask task = new StreamInfoTask(listener);
                infoTask = task;
                task.execute(new String[]{item.path});
            } else {
                // No pending item, such as after a cancelled fetch, just removes the stale
                // progress dialog.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeDialog(MUSIC_TRACK_INFO_DIALOG_ID);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returning from the settings screen gives no useful resultCode, so access is checked again
     * directly with canWriteSettings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MANAGE_WRITE_SETTINGS) {
            if (canWriteSettings()) {
                // Continues to the storage permission step only if both pending values survived
                // the settings round-trip.
                if (pendingRequestCode != -1 && pendingRingtoneType != -1) {
                    ensureStoragePermission(pendingRequestCode, pendingRingtoneType);
                }
            } else {
                pendingRequestCode = -1;
                pendingRingtoneType = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A missing TelephonyManager counts as voice capable; only PHONE_TYPE_NONE, as on devices
     * without a phone radio, counts as not capable.
     */
    private boolean isVoiceCapable() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Checks run in order: external storage mounted, playlist present, valid index, not a live
     * stream, and a phone radio for the ringtone type; each failure shows a toast and returns.
     * Only then is SetRingtoneService started.
     */
    private void setRingtone(int trackIndex, int ringtoneType) {
        if (!isExternalStorageMounted()) {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        AudioItem item = null;
        if (playlist.isValidIndex(trackIndex)) {
            item = playlist.get(trackIndex);
        }
        if (item == null) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
        }
        if (item.source.isLiveStream()) {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Notification and alarm sounds are allowed without a phone radio; only the ringtone type
        // is refused.
        if (!isVoiceCapable() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            return;
        }
        // The service receives the whole AudioItem, the playlist folder and the RingtoneManager
        // type; its result comes back to SetRingtoneReceiver.
        Intent intent = new Intent(this, SetRingtoneService.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", item);
        intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
        intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
        startService(intent);
    }

    /**
     * Maps the three RingtoneManager types to their display names for the error toasts.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                // Any other type throws; setRingtone's callers only pass the three RingtoneManager
                // constants.
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
    }

    /**
     * Only the MEDIA_MOUNTED state counts; a read-only mount fails the check.
     */
    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Builds "title (details)" from whichever of artist, album and year are non-empty, appends the
     * path for streams, uses the path alone when there is no title, and always wraps the result in
     * the listening_to string.
     */
    private String buildShareText(AudioItem item) {
        String shareText = "";
        if (item != null) {
            String title = item.title;
            if (title != null && title.length() > 0) {
                String artist = item.artist;
                String album = item.album;
                String year = item.year;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Worked example: title "T" with artist "A", no album and year "Y" gives "T (A,
                // Y)"; with only an album "B" it gives "T (B)".
                if (hasArtist || hasAlbum || hasYear) {
                    String details = title + " (";
                    if (hasArtist) {
                        details += artist;
                        if (hasAlbum) {
                            details += ", " + album;
                        }
                        if (hasYear) {
                            details += ", " + year;
                        }
                    } else if (hasAlbum) {
                        details += album;
                        if (hasYear) {
                            details += ", " + year;
                        }
                    } else if (hasYear) {
                        details += year;
                    }
                    title = details + ")";
                }
                // For a stream, "T (A, Y)" becomes "T (A, Y) " followed by the path; the title is
                // non-empty in this branch, so the space is always added.
                shareText = item.isStream() ? (title.length() > 0 ? title + " " : title) + item.path : title;
            } else {
                String url = item.path;
                if (url != null && url.length() > 0) {
                    shareText = item.path;
                }
            }
        }
        // The returned text always comes from the listening_to format string, even when shareText
        // is empty, such as for an item with no title and no path.
        return getString(R.string.listening_to, shareText);
    }

    /**
     * Play, pause and stop go to the service; prev and next go to the service only when it holds
     * this list, and otherwise just move this playlist's index and redraw the rows without
     * playing.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.retryCount = 0;
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                // Plays the playlist's current index, or 0 when there is no playlist, after
                // handing the list to the service.
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                startService(intent);
                getAnalyticsEvent();
                getActivityTitleForAnalytics();
            }
        } else if (id == R.id.pause) {
            if (audioService != null) {
                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
            }
        } else if (id == R.id.stop) {
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
        } else if (id == R.id.prev) {
            // isCurrentPlaylistPlaying guarantees audioService is non-null here.
            if (isCurrentPlaylistPlaying()) {
                startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
            } else if (playlist != null) {
                // Moving the index locally lets the user choose a start track without disturbing
                // what another list is playing.
                playlist.previous();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.next) {
            if (isCurrentPlaylistPlaying()) {
                startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
            } else if (playlist != null) {
                playlist.next(Playlist.AdvanceReason.MANUAL);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.indicator_shuffle) {
            // The button toggles between the two modes and shows a toast naming the new mode.
            if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat) {
            // Cycle through off -> one track -> all tracks
            switch (getRepeatMode()) {
                // Worked cycle: OFF goes to ONE_TRACK, ONE_TRACK to ALL_TRACKS and ALL_TRACKS back
                // to OFF, each with a matching toast.
                case OFF:
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered with the local broadcast manager only between onStart and onStop; translates
     * service broadcasts into seek bar, time, title and button changes.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts about another screen's playlist are ignored, so this screen's controls
            // reflect only its own list.
            if (!isCurrentPlaylistPlaying()) {
                return;
            }
            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                String playbackStateStr = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                // The STATE extra must hold the name of a PlaybackState constant; a missing or
                // unknown value makes valueOf throw.
                AudioService.PlaybackState playbackState = AudioService.PlaybackState.valueOf(playbackStateStr);
                switch (playbackState) {
                    case Preparing:
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        setPlayPauseVisible(true);
                        startBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        break;
                    case Stopped:
                        resetProgress();
                        setPlayPauseVisible(false);
                        startBlink();
                        // A stopped service blanks the title unless it already reads "no track".
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    case Playing:
                        updatePlayerUi();
                        setPlayPauseVisible(true);
                        startBlink();
                        break;
                    // Paused starts the blink timer; Preparing, Stopped and Playing call
                    // startBlink, which stops the blinking and leaves the time visible.
                    case Paused:
                        setPlayPauseVisible(false);
                        if (blinkTimer != null) {
                            blinkTimer.start();
                        }
                        break;
                    default:
                        break;
                }

                // Every state change redraws the rows so each row's play state matches the
                // service.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                // Position updates are dropped while seekBar is null, that is after onStop until
                // updatePlayerUi looks it up again.
                if (seekBar != null) {
                    int position = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
                // Empty text becomes the "no track" string; while the service is stopped, other
                // text is replaced with "" unless the title already reads "no track".
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = getString(R.string.no_track);
                } else if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped) {
                    if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                        nowPlayingText = "";
                    }
                }
                setTrackTitle(nowPlayingText);
            } else if ("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                // Errors are shown in the title line instead of a dialog, and are overwritten by
                // the next title update.
                String error = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                if (error != null) {
                    setTrackTitle(error);
                }
            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else if ("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }

    /**
     * Applies the manager's results: LOADED and EXPANDED adopt the manager's shared current
     * playlist, NOT_LOADED falls back to expanding from resources, and ERROR stops the spinner for
     * expansion failures.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // pushToService ends up false when there is no service or the service holds a
            // different list, so another screen's playback is not replaced.
            boolean pushToService = true;
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // By operator precedence this reads "no service, or (service has a list and it is
                // a different list)"; a service with no list at all still receives this one.
                if (audioService == null || audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSameList(playlist)) {
                    pushToService = false;
                }
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1587754961_9966d36c52_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    // Saved repeat and shuffle modes are read before the swap and applied to the
                    // new list so the user's choice survives a reload.
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    // syncServicePlaylist already hands the new list to the service when the lists
                    // match, moving the current index onto the playing track.
                    syncServicePlaylist(playlist);
                    refreshAdapter();
                    updateModeIcons();
                    // A loaded list is saved back at once, which also makes the manager's shared
                    // current playlist point at it.
                    savePlaylist();
                    // When pushToService is true, audioService is known to be non-null from the
                    // condition above.
                    if (pushToService) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                    updatePlayerUi();
                    // A paused service on this list resumes the blinking time display after the
                    // reload.
                    if (audioService != null && isCurrentPlaylistPlaying()
                            && audioService.getState() == AudioService.PlaybackState.Paused) {
                        if (blinkTimer != null) {
                            blinkTimer.start();
                        }
                    }
                }
                return;
            }
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No usable saved file exists, so the list is rebuilt from the array resources
                // through the manager.
                expandPlaylist();
                return;
            }
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                if (audioService == null || audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSameList(playlist)) {
                    pushToService = false;
                }
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                // The manager filled the playlist that expandPlaylist gave it, and the manager
                // saved it (SAVE_AFTER_EXPANDING), so no savePlaylist call is needed here.
                Playlist expandedPlaylist = Audioplayer_1587754961_9966d36c52_PlaylistManager.getCurrentPlaylist();
                if (expandedPlaylist != null) {
                    playlist = expandedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    syncServicePlaylist(playlist);
                    refreshAdapter();
                    updateModeIcons();
                    if (pushToService) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                }
                // The spinner stops whether or not the manager returned a playlist.
                stopRefreshAnimation();
                return;
            }
            // The condition holds only for the ERROR action, since an ERROR action is never also
            // PLAYLIST_SAVED; SAVED broadcasts therefore do nothing.
            if (!"com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                    && "com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.broadcast.ERROR".equals(action)) {
                String status = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (status != null) {
                    switch (PlaylistStatus.valueOf(status)) {
                        case ERROR_SAVING:
                            return;
                        case ERROR_LOADING:
                            return;
                        // Only expansion errors need the spinner stopped; load and save errors
                        // leave the UI as it is.
                        case ERROR_EXPANDING:
                            stopRefreshAnimation();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /** Keeps the audio service's playlist position in line with a newly loaded playlist. */
    private void syncServicePlaylist(Playlist newPlaylist) {
        // Does nothing without a service or a new list; when the service has no playlist, the new
        // list is handed over directly.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.getComparator();
                // Compares against the playlist field, which both callers have just set to
                // newPlaylist, so this asks whether the service's list already equals the new one.
                if (!servicePlaylist.matches(playlist)) {
                    // A different list in the service belongs to other playback, and the method
                    // returns without handing it the new list.
                    if (!servicePlaylist.isSameList(newPlaylist)) {
                        return;
                    }
                    // The service's index is kept when it still points at the item the service is
                    // playing; otherwise the item is searched for in the new list.
                    int index = servicePlaylist.getCurrentIndex();
                    // -1 means the service's list has no current track.
                    if (index == -1 || !AudioItem.areSame(servicePlaylist.get(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                // A lookup by path is the fallback when the item object is not
                                // found, for example after a reload created new item objects.
                                index = newPlaylist.indexOfPath(currentItem.path);
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // Worked example: the service plays the item at index 4 of its old list, the
                    // reloaded list has it at index 2, so newPlaylist's current index becomes 2;
                    // when the item is not found the index is left unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The playback state is copied even when the lists already matched, so
                // savePlayerState records what the service is doing.
                newPlaylist.state = audioService.getState();
            }
            // retryCount is reset after each handover, as in the other places that hand the
            // service a playlist.
            audioService.setPlaylist(newPlaylist);
            audioService.retryCount = 0;
        }
    }

    /**
     * Reads the modes through the preference-first getters, so the icons show stored modes even
     * before the playlist arrives.
     */
    private void updateModeIcons() {
        updateShuffleIcon(getShuffleMode());
        updateRepeatIcon(getRepeatMode());
    }

    /**
     * Looks the seek bar up again if onStop cleared it, then moves both the bar and the current
     * time to zero.
     */
    private void resetProgress() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * True only with a bound cache service, a non-empty name and a file that exists at the path
     * the cache service gives for that name.
     */
    private boolean isCachedFileAvailable(String fileName) {
        return audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(audioCacheService.getFilePath(fileName)).exists();
    }

    /**
     * Background pass over the playlist that reconciles cache entries with files on disk and with
     * the service's playback state; it returns whether any row needs redrawing, and onPostExecute
     * redraws the list on the main thread.
     */
    final class CacheUpdateTask extends AsyncTask {
        /**
         * Must be set before execute, because doInBackground reads it on its first line.
         */
        Audioplayer_1587754961_9966d36c52 activity;

        @Override
        protected final Object doInBackground(Object[] voids) {
            boolean needRefresh = false;
            // Without a playlist or a cache service there is nothing to check, and false is
            // returned.
            if (activity.playlist == null || activity.audioCacheService == null) {
                return needRefresh;
            }
            // validateCachedFile returns false whenever this flag is off, so with offline playback
            // disabled every persistent entry loses persistence and every DOWNLOADED entry is
            // reset to NONE.
            boolean isDownloadAll = CacheSettings.isOfflinePlaybackEnabled();
            // Only QUEUED entries react to this flag; with it set they are downloaded during this
            // pass.
            boolean cleanCache = CacheSettings.isAutoDownloadEnabled();
            if (activity.audioService != null) {
                // When the service plays another list, AudioItem.empty() is used as the current
                // item for comparison.
                boolean isCurrentPlaylist = activity.playlist.isSameList(activity.audioService.getPlaylist());
                AudioItem currentPlayback
                        = isCurrentPlaylist
                        ? activity.audioService.getCurrentItem()
                        : AudioItem.empty();
                int length = activity.playlist.size();
                for (int trackIndex = 0; trackIndex < length; trackIndex++) {
                    // Checked on every track so that cancel(true) from onStop ends the loop
                    // promptly.
                    if (isCancelled()) {
                        return needRefresh;
                    }
                    AudioItem track = activity.playlist.get(trackIndex);
                    if (track != null) {
                        String trackUrl = track.path;
                        boolean isCurrentPlayback = track.isSameItem(currentPlayback);
                        // Tracks the cache service does not know are skipped for the cache checks,
                        // but the playback-state marking below still applies to them.
                        if (activity.audioCacheService.isInCache(trackUrl)) {
                            CacheItem item = activity.audioCacheService.getItem(trackUrl);
                            // A persistent entry whose file fails validation loses persistence; a
                            // DOWNLOADED entry becomes persistent if its file is valid and
                            // otherwise resets to NONE.
                            if (item.persistent) {
                                if (!validateCachedFile(isDownloadAll, item)) {
                                    needRefresh = true;
                                    activity.audioCacheService.setPersistent(trackUrl, false);
                                }
                            } else if (item.state == CacheItem.CacheState.DOWNLOADED) {
                                // Either outcome changes the row, so needRefresh is set for both.
                                if (!validateCachedFile(isDownloadAll, item)) {
                                    activity.audioCacheService.setStatus(trackUrl, CacheItem.CacheState.NONE);
                                } else {
                                    activity.audioCacheService.setPersistent(trackUrl, true);
                                }
                                needRefresh = true;
                            }
                            // The state is read from the item fetched above, before any of this
                            // pass's status changes.
                            CacheItem.CacheState state = item.state;
                            // Remote, non-live QUEUED tracks get their download started; other
                            // QUEUED tracks stay queued.
                            if (cleanCache && state == CacheItem.CacheState.QUEUED) {
                                if (track.isRemote() && !track.source.isLiveStream()) {
                                    activity.audioCacheService.download(track.path);
                                }
                            } else if (state == CacheItem.CacheState.PLAYING ||
                                    state == CacheItem.CacheState.STREAMING) {
                                // A PLAYING or STREAMING mark on anything other than the service's
                                // current item is reset to STOPPED.
                                boolean needFullReset = !isCurrentPlaylist || !isCurrentPlayback;
                                if (needFullReset) {
                                    activity.audioCacheService.setStatus(trackUrl, CacheItem.CacheState.STOPPED);
                                    needRefresh = true;
                                }
                            }
                        }
                        // The service's current track is marked STREAMING, PLAYING or PAUSED to
                        // match the service; when stopped, its status is left as it is.
                        if (isCurrentPlaylist && isCurrentPlayback) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(trackUrl, CacheItem.CacheState.STREAMING);
                                } else {
                                    activity.audioCacheService.setStatus(trackUrl, CacheItem.CacheState.PLAYING);
                                }
                                needRefresh = true;
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(trackUrl, CacheItem.CacheState.PAUSED);
                                needRefresh = true;
                            }
                        }
                    }
                }
            } else {
                // Without a service, only persistence is reconciled; valid persistent entries and
                // entries in any other state are skipped with continue and set no refresh.
                int length = activity.playlist.size();
                for (int trackIndex = 0; trackIndex < length; trackIndex++) {
                    if (isCancelled()) {
                        return needRefresh;
                    }
                    AudioItem track = activity.playlist.get(trackIndex);
                    if (track == null) {
                        continue;
                    }
                    String trackUrl = track.path;
                    if (activity.audioCacheService.isInCache(trackUrl)) {
                        CacheItem item = activity.audioCacheService.getItem(trackUrl);
                        // Reaching the needRefresh line below means this entry's persistence or
                        // status was changed.
                        if (item.persistent) {
                            if (!validateCachedFile(isDownloadAll, item)) {
                                activity.audioCacheService.setPersistent(trackUrl, false);
                            } else {
                                continue;
                            }
                        } else if (item.state == CacheItem.CacheState.DOWNLOADED) {
                            if (!validateCachedFile(isDownloadAll, item)) {
                                activity.audioCacheService.setStatus(trackUrl, CacheItem.CacheState.NONE);
                            } else {
                                activity.audioCacheService.setPersistent(trackUrl, true);
                            }
                        } else {
                            continue;
                        }
                        // Set once per changed entry; one change is enough to redraw the list.
                        needRefresh = true;
                    }
                }
            }

            return needRefresh;
        }

        /**
         * Runs on the main thread, so redrawing the adapter here is allowed.
         */
        @Override
        protected final void onPostExecute(Object result) {
            // doInBackground always returns a boolean, autoboxed, so this cast holds.
            boolean needRefresh = (Boolean) result;
            // A cancelled task does not touch the views, which may belong to a stopped activity.
            if (isCancelled()) {
                return;
            }
            if (needRefresh) {
                if (activity.recyclerView != null) {
                    RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        protected final void onCancelled() {
        }

        /**
         * A file counts as valid only when the offline flag is set and the cached file exists.
         */
        private boolean validateCachedFile(boolean checkMediaFilesExists, CacheItem item) {
            return checkMediaFilesExists && activity.isCachedFileAvailable(item.filename);
        }
    }

    /**
     * Expands the refresh item's action view as a spinner if the menu exists; otherwise it sets
     * startProgressPending so onCreateOptionsMenu starts it later.
     */
    private void startRefreshAnimation() {
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
            startProgressPending = false;
        } else {
            startProgressPending = true;
        }
    }

    /**
     * Clearing the flag here also cancels a start that is still waiting for the menu.
     */
    private void stopRefreshAnimation() {
        if (refreshMenuItem != null) {
            MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        startProgressPending = false;
    }

    /** Updates the seek bar, times, title and play/pause buttons from the audio service. */
    private void updatePlayerUi() {
        // Looked up again on every call because onStop nulls the field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            // Without a service or with the service on another list, the controls show a disabled
            // bar, zero times and "no track".
            if (audioService == null || !isCurrentPlaylistPlaying()) {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                setPlayPauseVisible(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                startBlink();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                seekBar.setEnabled(true);
                // An inactive service on this list shows only a zero bar; the title and times are
                // left as they were.
                if (audioService.isActive()) {
                    seekBar.setMax(audioService.getDuration());
                    // The title is replaced only when there is no cached view, no status text, or
                    // the status still reads "no track", so error text or other text set by
                    // broadcasts is kept.
                    if (trackTitleView == null || statusText == null ||
                            statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int pos = audioService.getCurrentPosition();
                    // -1 from the service means no position yet and shows as "0:00"; the same rule
                    // applies to the duration below.
                    if (pos != -1) {
                        seekBar.setProgress(pos);
                        setCurrentTime(TimeFormatter.format(pos));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }
                    // Starts the once-per-second progress chain; progressRunnable keeps posting
                    // itself while the service plays.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // This listener is to keep track of slider change so we can update player accordingly
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Changes made by setProgress have fromUser false and are ignored, so only
                        // user drags seek.
                        if (!fromUser) return;

                        if (audioService != null) {
                            // Seeks only when the service is on this list, but the time label
                            // follows the thumb either way.
                            if (isCurrentPlaylistPlaying()) {
                                audioService.seekTo(progress);
                            }
                            setCurrentTime(TimeFormatter.format(progress));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                // setPlayPauseVisible also requires this list to be the service's, so pause shows
                // only for this screen's playback.
                setPlayPauseVisible(audioService.isPlaying());
            }
        }
    }

    /**
     * Asks the manager to load the JSON file if it is younger than maxAgeMillisecs; the answer is
     * a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
     */
    private void loadPlaylist(long maxAgeMillisecs) {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.action.LOAD",
                null,
                this,
                Audioplayer_1587754961_9966d36c52_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587754961_9966d36c52_playlist.json");
        // 0 and 86400000 are the two values passed in this activity (86400000 ms being 24 hours).
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
        startService(intent);
    }

    /**
     * The manager saves its shared current playlist, so that value is set just before the SAVE
     * intent.
     */
    private void savePlaylist() {
        Intent executeIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.action.SAVE",
                null,
                this,
                Audioplayer_1587754961_9966d36c52_PlaylistManager.class);
        executeIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587754961_9966d36c52_playlist.json");
        // If playlist is still null here, the manager's current playlist is set to null too.
        Audioplayer_1587754961_9966d36c52_PlaylistManager.setCurrentPlaylist(playlist);
        startService(executeIntent);
    }

    /**
     * Shows pause and hides play only when visible is true and the service is on this list;
     * otherwise play is shown and pause hidden.
     */
    private void setPlayPauseVisible(boolean visible) {
        // Worked example: visible true while the service plays another screen's list gives false,
        // so the play button shows.
        boolean isCurrentPlaylist = visible && isCurrentPlaylistPlaying();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isCurrentPlaylist) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isCurrentPlaylist) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SHUFFLE keeps the drawable and tints it with the accent; SEQUENTIAL and any other value
     * reset the drawable and use iconTintColor.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode mode) {
        ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            switch (mode) {
                case SHUFFLE:
                    shuffleButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                case SEQUENTIAL:
                default:
                    shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleButton.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * ALL_TRACKS and ONE_TRACK use the accent with different drawables, OFF uses the plain
     * drawable with iconTintColor; in the ALL_TRACKS case the second setColorFilter replaces the
     * first.
     */
    private void updateRepeatIcon(Playlist.RepeatMode repeatMode) {
        ImageView repeatButton = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatButton != null) {
            switch (repeatMode) {
                case ALL_TRACKS:
                    repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatButton.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                    repeatButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                case OFF:
                default:
                    repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatButton.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * One Toast is reused so quick taps replace its text instead of queuing several toasts.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            // Created lazily with empty text; setText then fills in the real message.
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * The time views are cached on first use and, unlike seekBar, are not cleared in onStop.
     */
    private void setTotalTime(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    private void setCurrentTime(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * The text is recorded even when the view is missing, so statusText always holds the latest
     * title for instance state and comparisons.
     */
    private void setTrackTitle(String text) {
        // statusText is compared with the "no track" string elsewhere to decide whether the title
        // may be overwritten.
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Stops the blink timer and makes the time visible; it needs currentTimeView, so it does
     * nothing before setCurrentTime has looked the view up.
     */
    private void startBlink() {
        if (blinkTimer != null && currentTimeView != null) {
            blinkTimer.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On connect: refresh the controls, restart blinking if paused on this list, reconcile
     * playlists, run any pending auto-play and update the mode icons.
     */
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The binder is expected to be a ServiceBinder whose serviceRef yields the
            // AudioService; any other binder would fail this cast.
            audioService = (AudioService) ((ServiceBinder) rawBinder).serviceRef.get();
            serviceBound = true;
            updatePlayerUi();
            // Paused playback on this list shows the blinking time, as it does after a PAUSED
            // broadcast.
            if (audioService != null && isCurrentPlaylistPlaying() &&
                    audioService.getState() == AudioService.PlaybackState.Paused) {
                if (blinkTimer != null) {
                    blinkTimer.start();
                }
            }
            // A non-empty service list equal to this one is adopted; an empty or missing one is
            // replaced by this list.
            if (playlist != null && audioService != null) {
                Playlist serviceList = audioService.getPlaylist();
                // A size of 0 is treated like no list, so the service gets this activity's
                // playlist instead.
                if (serviceList != null && serviceList.size() != 0) {
                    if (playlist.isSameList(serviceList)) {
                        // After this assignment the activity and the service share one Playlist
                        // object, so index, shuffle and state changes here act on the service's
                        // list directly.
                        playlist = serviceList;
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        PlaylistAdapter playlistAdapter = (PlaylistAdapter) recyclerView.getAdapter();
                        if (playlistAdapter != null) {
                            playlistAdapter.setPlaylist(serviceList);
                        }
                    }
                } else {
                    // Resume-pending is cleared so the service does not resume some earlier list
                    // with this one.
                    audioService.setPlaylist(playlist);
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                }

                // Same rule as in refreshAdapter: an explicit index wins over index 0, and
                // playback starts only if the service is stopped or paused on another list.
                if (autoPlayTrackIndex >= 0 || autoPlayOnStart) {
                    boolean isCurrentPlaylist = playlist.isSameList(audioService.getPlaylist());
                    if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist)) {
                        playTrack(autoPlayTrackIndex >= 0 ? autoPlayTrackIndex : 0);
                    }
                    autoPlayTrackIndex = -1;
                    autoPlayOnStart = false;
                }
            }
            updateModeIcons();
        }

        // Only the flag is cleared; the audioService reference stays until onDestroy.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            serviceBound = false;
        }
    };

    /**
     * On connect, the cache service switches to the shared "audio_cache.dat" file and then merges
     * this playlist's own cache file into it.
     */
    private ServiceConnection cacheServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) rawBinder).serviceRef.get();
            cacheBound = true;
            // The switch must come before loadAndMerge so that the merge goes into the shared
            // file.
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.loadAndMerge("Audioplayer_1587754961_9966d36c52_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            cacheBound = false;
            playlistLoader = null;
        }
    };

    // Toggles the current time label to make it blink
    private BlinkTimer blinkTimer = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            // Each tick flips the time label between visible and invisible; startBlink stops the
            // timer and leaves it visible.
            if (currentTimeView != null) {
                if (blinkVisible) {
                    currentTimeView.setVisibility(View.VISIBLE);
                } else {
                    currentTimeView.setVisibility(View.INVISIBLE);
                }
                // The flag flips after each tick, so consecutive ticks alternate; ticks do nothing
                // while currentTimeView is null.
                blinkVisible = !blinkVisible;
            }
        }
    });

    // Updates the seek bar every second while playing
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain when the seek bar was cleared by onStop or the service reference is
            // gone.
            if (audioService == null || seekBar == null) {
                return;
            }

            // -1 means no position yet and shows as "0:00".
            int seekPos = audioService.getCurrentPosition();
            if (seekPos != -1) {
                seekBar.setProgress(seekPos);
                setCurrentTime(TimeFormatter.format(seekPos));
            } else {
                seekBar.setProgress(seekPos);
                setCurrentTime("0:00");
            }

            // The runnable re-posts itself only while the service plays, so the chain stops on
            // pause or stop.
            if (audioService.isPlaying()) {
                seekBar.postDelayed(progressRunnable, 1000);
            }
        }
    };

    ///////////////////////////////////////////
    private Playlist playlist;
    /**
     * Set to null when the cache service disconnects.
     */
    private CacheObserver playlistLoader;
    private boolean cacheBound;
    /**
     * The title last passed to setTrackTitle; saved as StatusText and compared with the "no track"
     * string.
     */
    private String statusText;
    /**
     * Cached by updatePlayerUi and resetProgress and cleared in onStop; the receiver and
     * progressRunnable skip their updates while it is null.
     */
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Cleared in onStop and by playTrack so that the next updatePlayerUi rewrites the title.
     */
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private LocalBroadcastManager localBroadcastManager;
    private int swatchColor;

    ///////////////////////////////////////////
    private AudioService audioService;
    private AudioCacheService audioCacheService;
    ///////////////////////////////////////////
    private boolean serviceBound = false;
    /**
     * True from bindService until onStop; prevents overlapping bind calls in onStart.
     */
    private boolean bindingInProgress = false;
    /**
     * Decides whether the list comes from the manager (true) or is built directly from the arrays
     * (false); saved in instance state.
     */
    private boolean playlistExpandable;
    private AudioServiceReceiver audioServiceReceiver;
    ///////////////////////////////////////////
    private int pendingRequestCode = -1;
    /**
     * -1 means no pending request; otherwise pendingRequestCode holds the group id and this field
     * holds the track index until the permission flow finishes.
     */
    private int pendingRingtoneType = -1;
    private SetRingtoneReceiver setRingtoneReceiver;
    ///////////////////////////////////////////
    private PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Cancelled and cleared in onStop.
     */
    private CacheUpdateTask cacheUpdateTask;
    ///////////////////////////////////////////
    int themeColor = -1;
    private int accentColor = 0xDFFFFFFF;
    private int iconTintColor = 0xDFFFFFFF;
    /**
     * True only between onRetainCustomNonConfigurationInstance and the next onPause.
     */
    private boolean retainingConfig;
    private boolean blinkVisible = false;
    /**
     * Created with the activity, so runnables posted to it run on the main thread.
     */
    private final Handler handler = new Handler();
    ///////////////////////////////////////////
    private int autoPlayTrackIndex = -1;
    /**
     * Computed in onCreate and cleared once the service and playlist have been checked, so it
     * triggers at most one start.
     */
    private boolean autoPlayOnStart;
    ///////////////////////////////////////////
    private boolean startProgressPending;
    /**
     * Decides whether the refresh menu item exists; saved in instance state with
     * startProgressPending.
     */
    private boolean needRefreshAction;
    ///////////////////////////////////////////
    private MenuItem refreshMenuItem;
    ///////////////////////////////////////////
    protected RecyclerView recyclerView;
    /**
     * Used for scroll restore and to read the first fully visible row in savePlayerState.
     */
    protected LinearLayoutManager layoutManager;

    ///////////////////////////////////////////
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Static default that seeds the five feature flags below; none of them is changed in this
     * class.
     */
    private static boolean enabledByDefault = true;

    private boolean ringtoneEnabled = enabledByDefault;
    private boolean notificationEnabled = enabledByDefault;
    private boolean alarmEnabled = enabledByDefault;
    private boolean shareEnabled = enabledByDefault;
    /**
     * Controls the toolbar share item, separately from shareEnabled for the row context menu.
     */
    private boolean shareMenuEnabled = enabledByDefault;

    ///////////////////////////////////////////
    private Toast toast = null;
    // Used for displaying track info dialog
    private View trackInfoView;
    /**
     * Scroll offset of the info dialog; saved in onSaveInstanceState and applied by
     * onPrepareDialog through a posted scrollTo.
     */
    int trackInfoScrollY;
    /**
     * True while the info dialog should be open; after a recreate it makes onCreate pass a max age
     * of 0 to the playlist load.
     */
    boolean showingTrackInfo;
    /**
     * The trackInfo strings are written by showTrackInfo and saved in instance state so the dialog
     * can be rebuilt after rotation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    /**
     * Multi-line status text built from live metadata; an empty value hides its section.
     */
    String trackInfoShoutcast;
    String trackInfoDescription;
    // Track whose info is being fetched for the track info dialog
    AudioItem pendingItem;
    /**
     * Recorded in onCreate from the default display; -1 means not read.
     */
    private int displayRotation = -1;
    ///////////////////////////////////////////
    MetadataTask infoTask;
    /**
     * volatile makes every thread read the latest value; hasNewStatus compares track paths against
     * it to decide whether to fetch live metadata.
     */
    volatile String lastBadHtml;
}
