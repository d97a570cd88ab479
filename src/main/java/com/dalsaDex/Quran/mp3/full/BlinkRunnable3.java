package com.dalsaDex.Quran.mp3.full;

import android.view.View;

/**
 * Toggles statusIcon between visible and invisible on each run; INVISIBLE keeps its layout space
 * so nothing around it shifts.
 */
final class BlinkRunnable3 implements Runnable {
	
	final Audio87513 audio;
	
	BlinkRunnable3(final Audio87513 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void run() {
		if (this.audio.statusIcon != null) {
			if (this.audio.statusIconHidden) {
				// The icon is currently hidden. Show it.
				this.audio.statusIcon.setVisibility(View.VISIBLE);
			} else {
				// The icon is currently shown. Hide it.
				this.audio.statusIcon.setVisibility(View.INVISIBLE);
			}
			
			// Invert the flag every time this Runnable executes.
			this.audio.statusIconHidden = ((!this.audio.statusIconHidden) ? true : false);
		}
	}
}
