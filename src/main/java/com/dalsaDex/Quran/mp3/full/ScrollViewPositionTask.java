/*
 * Scrolls the given ScrollView vertically to the owner's trackInfoScrollY, with x fixed at 0. The
 * offset is read at run time, not at construction.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class ScrollViewPositionTask implements Runnable {
	final Audio87504 owner;
	final ScrollView view;

	ScrollViewPositionTask(Audio87504 activity, ScrollView scrollView) {
		this.owner = activity;
		this.view = scrollView;
	}

	@Override
	public final void run() {
		this.view.scrollTo(0, this.owner.trackInfoScrollY);
	}
}
