/*
 * For one item, removes dialog 3 and any popups, then shows dialog 2 with only the item's title
 * and description, leaving artist, album, year and shoutcast empty.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755443_fc4d8abf6a$18 implements Runnable
{ 
 final  Audioplayer_1587755443_fc4d8abf6a  outer  ;
 final  AudioItem item  ;
 
Audioplayer_1587755443_fc4d8abf6a$18( Audioplayer_1587755443_fc4d8abf6a outer,   AudioItem item)
{
  this.outer = outer;
  this.item = item;
}


@Override
public final void run(){{ 
     
    
     outer.removeDialog( 3 );

      outer.doNowPlayingNotification();
      outer.removePopups();
                       
        outer.trackInfoTitle = item.title;
        outer.trackInfoArtist = "";
        outer.trackInfoAlbum = "";
        outer.trackInfoYear = "";
        outer.trackInfoShoutcast = "";
        outer.trackInfoDescription = item.description;
        
        outer.updateTrackInfo();
        outer.showingTrackInfo = true;
        outer.showDialog( 2 );
      
      
  }}
}
