/*
 * On dialog cancel, this interrupts the owner's pending track-info task, clears it and its item,
 * and removes dialog 3. With no pending task it does nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
	final Audio87504 owner;

	CancelTaskListener(Audio87504 activity) {
		this.owner = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.owner.trackInfoTask != null) {
			this.owner.trackInfoTask.cancel(true);
			this.owner.trackInfoTask = null;
			this.owner.trackInfoItem = null;
			this.owner.removeDialog(3);
		}
	}
}
