/*
 * Listener for a Shoutcast info request about one item: a result goes with that item to the outer
 * class's loadTrackInfo, and an error with status -3 or -1 stores its message in
 * lastTrackInfoHtml.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755443_fc4d8abf6a$16 implements com.ixlerel.dev202276.app698747.ShoutcastInfoFetcher.ResultListener
{ 
 final  Audioplayer_1587755443_fc4d8abf6a  outer  ;
 final  AudioItem item  ;
 
Audioplayer_1587755443_fc4d8abf6a$16( Audioplayer_1587755443_fc4d8abf6a outer,   AudioItem item)
{
  this.outer = outer;
  this.item = item;
}


@Override
public final void onResult( final  ShoutcastInfo  result  ) {{
    outer.loadTrackInfo( item, result );
  }
}

@Override
public final void onError( final String msg, final int status ) {{
    if( status == -3 || status == -1 ) {{

      outer.lastTrackInfoHtml = msg;
    
    }}
}}
}
