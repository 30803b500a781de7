/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, using the
 * outer class as the Context.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587755443_fc4d8abf6a$19 implements Runnable
{ 
 final  Audioplayer_1587755443_fc4d8abf6a  outer  ;
 
Audioplayer_1587755443_fc4d8abf6a$19( Audioplayer_1587755443_fc4d8abf6a outer)
{
  this.outer = outer;
}


@Override
public final void run(){{ 
        
        
        outer.removeDialog( 3 );
        
       Toast.makeText( outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG ).show(); 
        
      }}
}
