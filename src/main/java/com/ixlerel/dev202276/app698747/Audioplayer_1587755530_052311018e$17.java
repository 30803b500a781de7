/*
 * Fills the activity's track info fields from the fetched info and then shows dialog 2. Dialog 3
 * is removed first, and the showingTrackInfo flag is set before the dialog is shown.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755530_052311018e$17 implements InfoCallback {
	final Audioplayer_1587755530_052311018e activity;
	final AudioItem audioItem;
	
	Audioplayer_1587755530_052311018e$17(
			Audioplayer_1587755530_052311018e activity, AudioItem audioItem) {
		this.activity = activity;
		this.audioItem = audioItem;
	}

    /**
     * Fills in the track info fields, using the fetched info when available,
     * and shows the track info dialog.
     */
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		activity.removeDialog(3);	        	        	            	
		// Dismiss soft keyboard
		activity.hideSoftKeyboard();

        activity.trackInfoTitle = audioItem.title;
        // A null trackInfo still opens the dialog, with artist, album and year set to empty
        // strings instead.
        if(trackInfo != null) {
        	activity.trackInfoArtist = trackInfo.artist;
        	activity.trackInfoAlbum = trackInfo.album;
        	activity.trackInfoYear = trackInfo.year;
        } else {
	        activity.trackInfoArtist = "";
	        activity.trackInfoAlbum = "";
	        activity.trackInfoYear = "";
	    }
        // The Shoutcast field is always blanked here, so text from an earlier stream does not
        // carry over.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = audioItem.description;
        
        // Runs after every field is set, so the dialog setup reads the new values.
        activity.initTrackInfoForShoutcastDialog();

        activity.showingTrackInfo = true;
	    
	    activity.dismissZoomControls();        			    	
	    activity.showDialog(2);
	}
}
