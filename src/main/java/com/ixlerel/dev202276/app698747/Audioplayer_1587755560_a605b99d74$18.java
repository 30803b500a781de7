package com.ixlerel.dev202276.app698747;

// Runnable that shows the track info dialog with only the item's own title and description
final class Audioplayer_1587755560_a605b99d74$18 implements Runnable {  
	
	@Override
	public final void run()
	{
		// Same sequence as the InfoCallback in $17 with a null result, except the pending item is cleared
		// before the fields are filled.
		this$0.removeDialog(3);
		this$0.trackInfoTask = null;
		this$0.trackInfoItem = null;
		this$0.trackInfoTitle = item.title;
		this$0.trackInfoArtist = "";
		this$0.trackInfoAlbum = "";
		this$0.trackInfoYear = "";
		this$0.trackInfoShoutcast = "";
		this$0.trackInfoDescription = item.description;
		this$0.trackInfoScrollY = 0;
		this$0.showingTrackInfo = true;
		this$0.showDialog(2);
	}
	
    final AudioItem item;
    final Audioplayer_1587755560_a605b99d74 this$0;

    Audioplayer_1587755560_a605b99d74$18(Audioplayer_1587755560_a605b99d74 audioplayer_1587755560_a605b99d74, AudioItem audioitem) {
        this$0 = audioplayer_1587755560_a605b99d74;
        item = audioitem;
    }
}
