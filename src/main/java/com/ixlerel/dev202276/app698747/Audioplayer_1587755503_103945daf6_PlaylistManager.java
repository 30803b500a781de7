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
 * Background service that loads, expands and saves the shared playlist one intent at a time on its
 * worker thread, reporting each outcome as a local broadcast and recording the last status in
 * shared preferences.
 */
public class Audioplayer_1587755503_103945daf6_PlaylistManager extends IntentService {
	/** For loading and saving the playlist */
	private volatile Playlist.PlaylistLoader loader = null;
	/** In case we have to cancel before expanding the playlist has finished */
	private volatile Playlist.PlaylistBuilder builder = null;	
	/** In case we have to cancel before loading or expanding the playlist has finished */
	private volatile boolean cancelled = false;
	/** Sends the local broadcasts */
	private LocalBroadcastManager broadcastManager = null;
	
	/** The playlist of files (set by either load or expand) */
	private static Playlist currentPlaylist = null;
	
	/** Current status of loading, expanding or saving a playlist */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Actions and broadcasts share this prefix, while the extras use a separate fixed prefix, so
	 * receivers must match the full strings below.
	 */
	private static final String ACTION_PREFIX = 
			"com.ixlerel.dev202276.app698747.Audioplayer_1587755503_103945daf6.PlaylistManager.";
	
	// actions, broadcasts, and extras
	final public static String ACTION_CANCEL = 
			ACTION_PREFIX + "action.CANCEL";
	final public static String ACTION_SAVE = 
			ACTION_PREFIX + "action.SAVE";
	final public static String ACTION_LOAD = 
			ACTION_PREFIX + "action.LOAD";
	final public static String ACTION_EXPAND = 
			ACTION_PREFIX + "action.EXPAND";
	
	final public static String EXTRA_FILENAME = 
			"com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME";
	final public static String EXTRA_FILES_RES_ID = 
			"com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
	final public static String EXTRA_TITLES_RES_ID = 
			"com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
	final public static String EXTRA_DESCRIPTIONS_RES_ID = 
			"com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	final public static String EXTRA_TRACK_TYPES_RES_ID = 
			"com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";	
	final public static String EXTRA_SAVE_AFTER_EXPANDING = 
			"com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	final public static String EXTRA_STATUS = 
			"com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";
	final public static String EXTRA_MAX_AGE_MILLISECS = 
			"com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";
	final public static String EXTRA_PLAYLIST_ID = 
			"com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
	
	final public static String BROADCAST_PLAYLIST_LOADED = 
			ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	final public static String BROADCAST_PLAYLIST_NOT_LOADED = 
			ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	final public static String BROADCAST_PLAYLIST_SAVED = 
			ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	final public static String BROADCAST_PLAYLIST_EXPANDED = 
			ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	final public static String BROADCAST_ERROR =
			ACTION_PREFIX + "broadcast.ERROR";

	/**
	 * Package-visible so other classes can install or read the playlist without going through an
	 * intent.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	
	/**
	 * Constructor just passes an identifier string to superconstructor
	 */
	public Audioplayer_1587755503_103945daf6_PlaylistManager() {
	    super("Audioplayer_1587755503_103945daf6_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// All broadcasts go through this manager, so they stay inside the app and only local
		// receivers registered with it see them.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
		
    /**
     * If service is killed, then any running loading or building is cancelled.
     */
	@Override
	public void onDestroy() {
		// don't cancel while saving a playlist
		if(status != PlaylistStatus.SAVING &&
				loader != null && (loader.isPending() || loader.isRunning())) {
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if(builder != null && (builder.isPending() || builder.isRunning())) {
			builder.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Cancel any loading or expanding of playlist, or saving if possible
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancel is handled here, not in onHandleIntent, because intents are queued and a cancel
		// would otherwise wait behind the very work it is meant to stop.
		if(intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			cancelled = true;
			if(loader != null) loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			if(builder != null) builder.cancel();
			stopSelf();
		}
		// Every intent, including cancel, is still passed on and queued; the cancel then reaches
		// onHandleIntent, which ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * When the service is started via startService, any pending action intents are
	 * delivered here. If one is of action type load, expand or save, then 
	 * process it.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
	    if(intent != null) {
	        final String action = intent.getAction();
	        if(ACTION_LOAD.equals(action)) {
	            // set loading status on model and in shared prefs
	            setStatus(PlaylistStatus.LOADING);
	            
	            // get the filename parameter
	            final String filename = intent.getStringExtra(EXTRA_FILENAME);
	            
	            // default max age is one day
	            final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 
	            		86400000L);
                
	            // catch bad data
	            if(filename == null || "".equals(filename)) {
	                // An empty or absent filename is treated as a load error, without touching the
	                // filesystem.
	                setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
	            } else {
	                // load the saved playlist
	            	Playlist playlist = loadPlaylist(filename, maxAge);
                    
	            	// only broadcast the result if nothing was cancelled
	            	if(!cancelled && (loader == null || !loader.isCancelled()) &&
	            			(builder == null || !builder.isCancelled())) {
	            		// if successful then broadcast the playlist, otherwise that it wasn't loaded
		                if(playlist != null) {
		                	broadcastLoaded(playlist, filename);
		                } else {
		                	broadcastNotLoaded(filename);
		                }
		                // done loading
	            	} else {
		                // This overwrites whatever status loadPlaylist set, so receivers see the
		                // cancel and not the earlier outcome.
		                setStatus(PlaylistStatus.CANCELLED_LOADING);
	                    broadcastError(filename, null);	                    
	            	}
	            }
            
	        } else if(ACTION_EXPAND.equals(action)) {	            
	            // set expanding status on model and in shared prefs
	            setStatus(PlaylistStatus.EXPANDING);
	            final Playlist playlist = getCurrentPlaylist();
	            // Expanding needs a playlist that was loaded earlier; with none there is nothing
	            // to add tracks to.
	            if(playlist == null) {
	                setStatus(PlaylistStatus.ERROR_EXPANDING);
	                broadcastError(null, null);
	                return;
	            }
                final String playlistId = playlist.id;
	            
	            // A missing resource id defaults to 0, and getStringArray throws for that id, so
	            // all four array extras must be supplied.
	            final int filesResId = 
	            		intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
	            final int titlesResId = 
	            		intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
	            final int descriptionsResId = 
	            		intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
	            final int trackTypesResId = 
	            		intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
	            final String filename = 
	                    intent.getStringExtra(EXTRA_FILENAME);
	            // A null filename passes this test; savePlaylist then rejects it and broadcasts a
	            // save error after the expanded broadcast.
	            final boolean save = !"".equals(filename) &&
	            		intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
	            
                Playlist newPlaylist = null;
	            if(cancelled) {
	                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	                broadcastError(null, playlist.id);
	                return;
	            } else if(playlist != null) {
    	            final Resources resources = getResources();
    	            if(resources != null) {
    	                // create builder to expand the playlist
                        builder = new Playlist.PlaylistBuilder(playlist.id, playlist.name);		                		
                		if(builder != null) {
        	                // Files, titles, descriptions and track types are read as parallel
        	                // arrays handed to addTracks together, so their entries should line up
        	                // by index.
        	                String [] files = 
        	                		resources.getStringArray(filesResId);        	
        	    			String [] titles = 
        	    					resources.getStringArray(titlesResId);
        	    			String [] descriptions = 
        	    					resources.getStringArray(descriptionsResId);
        	    			String [] trackTypes = 
        	    					resources.getStringArray(trackTypesResId);
        	    			
        	    			// copy presentation fields from the current playlist
                            builder.artwork = playlist.artwork;
                            builder.author = playlist.author;
                            builder.description = playlist.description;
                            builder.category = playlist.category;
            			
        	                // expand playlist now
        	                newPlaylist = builder.addTracks(
        	                		files, titles, descriptions, trackTypes).build();        	                
                		}
    	            }
                }
	            
	            // in case user cancelled during expansion
	            if(builder != null && builder.isCancelled()) {
	                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	                broadcastError(null, playlistId);
	                
	            // if successful then broadcast and optionally save the playlist
	            } else if(newPlaylist != null) {
	                setStatus(PlaylistStatus.EXPANDED);
                    // The old playlist is passed here, while the broadcast and the save below use
                    // the newly built one.
                    AudioService.notifyPlaylistExpanded(playlist);
	                if(newPlaylist != null) broadcastExpanded(newPlaylist);
	                // Saving runs on this same worker thread, so the expanded broadcast always
	                // goes out before any save outcome.
	                if(save) savePlaylist(newPlaylist, filename);
	                
                // expanding failed
	            } else {
	                setStatus(PlaylistStatus.ERROR_EXPANDING);
	                broadcastError(null, playlistId);
	            }
	            
	    	// save the playlist to the filesystem
	        } else if(ACTION_SAVE.equals(action)) {
	            // set saving status on model and in shared prefs
	            setStatus(PlaylistStatus.SAVING);
	            // Saves whatever playlist is current; a null playlist or filename ends in
	            // ERROR_SAVING.
	            final Playlist playlist = getCurrentPlaylist();
	            final String filename = 
                        intent.getStringExtra(EXTRA_FILENAME);	            
	            savePlaylist(playlist, filename);
	          
	            
	        // cancel is handled in onStartCommand
	        } else if(ACTION_CANCEL.equals(action)) {
	        }
	    }		
	}    

    /**
     * Load a playlist that has already been expanded and saved to the filesystem.
     * 
     * @param filename Name of the playlist file (filenames are passed around, not File objects).
     * @param maxAgeMillis Maximum age in millisecs of playlist before it is considered stale. 
     * A value of zero or less disables the staleness check.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
    	Playlist playlist = null;    	
    	loader = new Playlist.PlaylistLoader();
    	if(loader != null) {
    		try {
    			// The time is taken before loading, so a slow load does not count toward the
    			// playlist's age.
    			long now = System.currentTimeMillis();
				loader.load(this, filename);
				// in case user cancelled
				if(loader.isCancelled() || loader.hasFailed()) {
				
	            // don't allow using a stale saved playlist
				} else {
					// A negative age means the saved time is in the future (for example after a
					// clock change), and that is also treated as stale. With a 1-day limit, a
					// playlist saved 25 h ago gives age 90000000 > 86400000, which is stale.
					long age = now - loader.timestamp;
					if(maxAgeMillis > 0 &&
							(age < 0 || age > maxAgeMillis)) {
						// A stale or failed load returns null, so the caller broadcasts "not
						// loaded" with this status attached.
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loader.createPlaylist(this);
	                    setStatus(PlaylistStatus.FRESH);
		        		AudioService.notifyPlaylistLoaded(playlist);
					}
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
    	}
    	return playlist;
    }
	
    /**
     * Save a playlist to the filesystem.
     * 
     * @param filename Name of the playlist file (filenames are passed around, not File objects).
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // if successful then broadcast status, otherwise error
        if(playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
			// Reassigning loader means a later cancel or onDestroy acts on this save, not on any
			// earlier load.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}

        }
        // error if catch threw an exception or any of the preconditions weren't met
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);		                    		
    }

    /**
     * Set the status on the model and in shared preferences.
     * 
     * @param status
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // Stored on every change so other components can poll the status through getStoredStatus
        // without a broadcast.
        saveStatus("STATUS", status);
    }

    /**
     * Save status as enum name under the given key.
     * 
     * @param key
     * @param status
     */
	private void saveStatus(String key, PlaylistStatus status) {
	    SharedPreferences prefs =  
	    		getSharedPreferences("com.ixlerel.dev202276.app698747.Audioplayer_1587755503_103945daf6.PlaylistManager", Context.MODE_PRIVATE);
	    if(prefs != null) {
	        SharedPreferences.Editor editor = prefs.edit();
	        if(editor != null) {
	        	editor.putString(key, status.name());
	        	// commit writes synchronously, so the status is on disk before the following
	        	// broadcast goes out.
	        	editor.commit();
	        }
	    }
	}
	
	/**
	 * Returns the playlist status stored in shared preferences.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status =  PlaylistStatus.UNKNOWN;
	    SharedPreferences prefs =  
	    		contextWrapper.getSharedPreferences("com.ixlerel.dev202276.app698747.Audioplayer_1587755503_103945daf6.PlaylistManager", Context.MODE_PRIVATE);
	    if(prefs != null) {
	    	if(prefs.contains("STATUS")) {
	    		// valueOf throws if the stored name is no longer a PlaylistStatus constant, such
	    		// as after renaming one.
	    		status = PlaylistStatus.valueOf(
	    				prefs.getString("STATUS", 
	    						PlaylistStatus.UNKNOWN.name()));
	    	}
	    }
		return status;
	}
	
	/**
	 * Simply check if "expanding" is the stored status in shared preferences.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return getStoredStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Simply check if "loading" or "expanding" is the stored status in shared preferences.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStoredStatus(contextWrapper);		
		return status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Get status out of shared preferences and check it against "saving" and "expanding".
	 */
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStoredStatus(contextWrapper);
		return status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING;
	}


	/**
	 * Return an Intent with the ACTION_LOAD action and with both EXTRA_FILENAME  and 
	 * EXTRA_MAX_AGE_MILLISECS set.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, 
				context, Audioplayer_1587755503_103945daf6_PlaylistManager.class);       
		intent.putExtra(EXTRA_FILENAME, filename);
		// 0 turns off the staleness check, so a saved playlist of any age is accepted.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);		
		return intent;
	}

    /**
     * Send a message over broadcast to indicate that a playlist has 
     * been loaded.
     * 
     * @param playlist The loaded playlist.
     * @param filename Name of the playlist file (filenames are passed around, not File objects).
     */
	private void broadcastLoaded(Playlist playlist, String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);        			       					
        // The current playlist is set before the broadcast, so receivers that read
        // getCurrentPlaylist see the new one.
        setCurrentPlaylist(playlist);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}
	
    private void broadcastNotLoaded(String filename) {
        Intent intent = new Intent();
        // send notification of missing playlist
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the reason (STALE, NOT_FOUND, ERROR_LOADING) set during loadPlaylist.
        final String statusName = status.name();
        intent.putExtra(EXTRA_STATUS, statusName);
        intent.putExtra(EXTRA_FILENAME, filename);        						
        broadcastManager.sendBroadcast(intent);
    }

	
    /**
     * Send a message over broadcast to indicate that a playlist has 
     * been saved.
     * 
     * @param filename Name of the playlist file (filenames are passed around, not File objects).
     */
	private void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);        
		intent.putExtra(EXTRA_FILENAME, filename);						        	
		broadcastManager.sendBroadcast(intent);
	}
	
    /**
     * Send a message over broadcast to indicate that a playlist has 
     * been expanded.
     * 
     * @param playlist The expanded playlist.
     */
	private void broadcastExpanded(Playlist playlist) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);        						
        setCurrentPlaylist(playlist);
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}
    
    /**
     * Send a message over broadcast to notify that an error occurred.
     * 
     * @param filename Name of the playlist file, or null.
     * @param playlistId Id of the playlist, or null.
     */
    private void broadcastError(String filename, String playlistId) {
        // send error status
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Sends the status set just before this call, so callers must call setStatus first.
        intent.putExtra(EXTRA_STATUS, status.name());
        if(filename != null) intent.putExtra(EXTRA_FILENAME, filename);        						
        if(playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);        						
        broadcastManager.sendBroadcast(intent);
    }
    
}
