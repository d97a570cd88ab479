/*
 * On dialog cancel, this interrupts the owner's pending track-info task, clears it and the pending
 * track, and removes dialog 3. With no task pending it does nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
	final Audio87505 owner;

	CancelTaskOnCancelListener(Audio87505 activity) {
		this.owner = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.owner.trackInfoTask != null) {
			this.owner.trackInfoTask.cancel(true);
			this.owner.trackInfoTask = null;
			this.owner.pendingTrack = null;
			this.owner.removeDialog(3);
		}
	}
}
