/*
 * Fills the outer screen's track-info fields for one item and shows dialog 2. Title and
 * description come from the item; artist, album and year come from trackInfo, or are set to empty
 * strings when it is null, and the shoutcast field is always cleared.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755443_fc4d8abf6a$17 implements InfoCallback
{ 
 final  Audioplayer_1587755443_fc4d8abf6a  outer  ;
 final  AudioItem item  ;
 
Audioplayer_1587755443_fc4d8abf6a$17( Audioplayer_1587755443_fc4d8abf6a outer,   AudioItem item)
{
  this.outer = outer;
  this.item = item;
}


@Override
public final void onInfo( final  TrackInfo  trackInfo  ) {{
                           
        outer.removeDialog( 3 );

        outer.doNowPlayingNotification();

        outer.trackInfoTitle = item.title;
        if( trackInfo != null )
        {
          outer.trackInfoArtist = trackInfo.artist;
          outer.trackInfoAlbum = trackInfo.album;
          outer.trackInfoYear = trackInfo.year;
        }
        else
        {
          outer.trackInfoArtist = "";
          outer.trackInfoAlbum = "";
          outer.trackInfoYear = "";
        }

        outer.trackInfoShoutcast = "";
        outer.trackInfoDescription = item.description;
        
        // updateTrackInfo runs after every field is set and before showDialog, so the dialog shows
        // the new values.
        outer.updateTrackInfo();
        outer.showingTrackInfo = true;
        outer.removePopups();
        outer.showDialog( 2 );
      }
}}
