package com.dalsaDex.Quran.mp3.full;

/**
 * Each run flips the current-time label between VISIBLE (0) and INVISIBLE (4). forceRefresh holds
 * the phase to apply next.
 */
final class BlinkingViewTask implements Runnable {
	final Audio87505 owner;

	BlinkingViewTask(Audio87505 activity) {
		this.owner = activity;
	}

	@Override
	public final void run() {
		if (this.owner.currentTimeView != null) {
			if (this.owner.forceRefresh) {
				this.owner.currentTimeView.setVisibility(0);
			} else {
				this.owner.currentTimeView.setVisibility(4);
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
