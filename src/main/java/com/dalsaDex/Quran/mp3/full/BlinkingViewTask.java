/*
 * Each run of this Runnable shows the owner's current-time view when forceRefresh is set and hides
 * it otherwise, then flips the flag, so repeated runs make the view blink.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class BlinkingViewTask implements Runnable {
	final Audio87505 owner;

	BlinkingViewTask(Audio87505 activity) {
		this.owner = activity;
	}

	@Override
	public final void run() {
		if (this.owner.currentTimeView != null) {
			if (this.owner.forceRefresh) {
				this.owner.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				this.owner.currentTimeView.setVisibility(View.INVISIBLE);
			}

			boolean toggled;
			if (!this.owner.forceRefresh) {
				toggled = true;
			} else {
				toggled = false;
			}

			this.owner.forceRefresh = toggled;
		}
	}
}
