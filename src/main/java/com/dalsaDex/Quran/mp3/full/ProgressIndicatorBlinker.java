/*
 * Each run sets elapsedTimeView visible or invisible from blinkOn and then flips blinkOn, so
 * successive runs alternate. If the view is null, the flag is not flipped.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class ProgressIndicatorBlinker implements Runnable  {
	
	final Audio87515 audio;
	
	ProgressIndicatorBlinker(Audio87515 audio)  {
		this.audio = audio;
	}
	
	@Override
	public final void run() {
		
        if (audio.elapsedTimeView != null ) {
        	
			if (audio.blinkOn ) {
				
				audio.elapsedTimeView.setVisibility(View.VISIBLE);
				
			}  else  {
				
				audio.elapsedTimeView.setVisibility(View.INVISIBLE);
				
			}
			
			audio.blinkOn = !audio.blinkOn;
        
        }
	}
	
}
