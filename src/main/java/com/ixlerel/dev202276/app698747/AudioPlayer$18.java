/*
 * Opens dialog 2 for an item without fetched details: title and description come from the item and
 * the other track info fields are blanked.
 */
package com.ixlerel.dev202276.app698747;

final class AudioPlayer$18 implements Runnable {
				AudioPlayer$18(AudioPlayer peer, AudioItem item) {
					this.outer = peer;
					this.item = item;
				}

				@Override
				public final void run() {
					outer.removeDialog(3);
					
					AudioPlayer.access$4500(outer);
					// Here this call comes before the fields are set, while the track info
					// callback makes it after them.
					AudioPlayer.access$4700(outer);
					/** Song info */
					outer.trackInfoTitle = item.title;
					outer.trackInfoArtist = "";
					outer.trackInfoAlbum = "";
					outer.trackInfoYear = "";
					outer.trackInfoShoutcast = "";
					outer.trackInfoDescription = item.description;
	
					AudioPlayer.access$4300(outer);
	
					outer.showingTrackInfo = true;
					outer.showDialog(2);
				}
			
			final AudioPlayer outer;
			final AudioItem item;
		}
