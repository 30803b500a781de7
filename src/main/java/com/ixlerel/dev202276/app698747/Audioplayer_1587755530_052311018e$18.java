/*
 * Shows the track info dialog for the captured audio item using only its title and description.
 * The steps match the null-info path of the InfoCallback in the $17 class.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755530_052311018e$18 implements Runnable {
	final Audioplayer_1587755530_052311018e activity;
	final AudioItem audioItem;
	
	Audioplayer_1587755530_052311018e$18(
			Audioplayer_1587755530_052311018e activity, AudioItem audioItem) {
		this.activity = activity;
		this.audioItem = audioItem;
	}

	@Override
	public final void run() {	        	
		activity.removeDialog(3);	        	        	            	
		// Dismiss soft keyboard
		activity.hideSoftKeyboard();
	    activity.dismissZoomControls();        			        	

        activity.trackInfoTitle = audioItem.title;
        // Empty strings, not nulls, overwrite any values left over from the track shown before.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = audioItem.description;
        
        activity.initTrackInfoForShoutcastDialog();

        activity.showingTrackInfo = true;
	    activity.showDialog(2);
	}
}
