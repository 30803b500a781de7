package com.ixlerel.dev202276.app698747;

// Runnable that shows the track info dialog with only the item's own title and description
final class Audioplayer_1587755560_a605b99d74$18 implements Runnable {  
	
	@Override
	public final void run()
	{
		// Same sequence as the InfoCallback in $17 with a null result, except access$4700 runs
		// before the fields are filled.
		this$0.removeDialog(3);
		Audioplayer_1587755560_a605b99d74.access$4500(this$0);
		Audioplayer_1587755560_a605b99d74.access$4700(this$0);
		this$0.trackInfoTitle = item.title;
		this$0.trackInfoArtist = "";
		this$0.trackInfoAlbum = "";
		this$0.trackInfoYear = "";
		this$0.trackInfoShoutcast = "";
		this$0.trackInfoDescription = item.description;
		Audioplayer_1587755560_a605b99d74.access$4300(this$0);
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
