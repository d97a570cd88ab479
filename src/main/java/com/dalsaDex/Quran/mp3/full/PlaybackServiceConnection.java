/*
 * Binds Audio87513 to the playback service. On connect it stores the service, sets up the
 * controls, reflects a paused state and reconciles playlists so the activity and service share
 * one. A pending start runs only after that, and the list selection is refreshed last.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
	
	final Audio87513 audio;
	
	PlaybackServiceConnection(final Audio87513 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName className,
			final IBinder binder) {
		this.audio.audioService = (AudioService) (
				(ServiceBinder) binder).getService();
		this.audio.audioServiceBound = true;
		this.audio.initPlaybackControls();
		if (this.audio.audioService.getState() == PlayerState.Paused) {
			this.audio.showPausedState();
		}
		if ((this.audio.playlist != null)
				&& (this.audio.audioService != null)) {
			final Playlist p = this.audio.audioService.getPlaylist();
			// An absent or empty service playlist receives this one. A same playlist makes the
			// activity adopt the service's instance and point the adapter at it. Any other
			// playlist leaves both unchanged.
			if ((p == null)
					|| (p.size() == 0)) {
				// The service has no playlist yet; hand it this one.
				this.audio.audioService.setPlaylist(this.audio.playlist);
				this.audio.audioService.update();
				this.audio.audioService.setAutoPlay(false);
			} else if (this.audio.playlist.isSamePlaylist(p)) {
				this.audio.playlist = p;
				this.audio.audioService.update();
				this.audio.audioService.setAutoPlay(false);
				final PlaylistAdapter adapter = (PlaylistAdapter)
						this.audio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(p);
				}
			}

			// Runs after the playlists are reconciled, and is skipped entirely when playlist is
			// null.
			if (this.audio.pendingStart) {
				this.audio.runPendingStart();
				this.audio.clearPendingStart();
			}
		}
		this.audio.updateListSelection();
	}
	
	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		this.audio.audioServiceBound = false;
	}
}
