/*
 * Runs when the playback service binds to the owner activity. It stores the service, refreshes the
 * controls and starts the blinking time display if playback is paused. It then reconciles
 * playlists, handing the activity's playlist to an empty service. On disconnect only the bound
 * flag is cleared; the service reference stays set.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
	final Audio87505 owner;

	PlayerServiceConnection(Audio87505 activity) {
		this.owner = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		this.owner.playbackService = (AudioService)((ServiceBinder)binder).getService();
		this.owner.serviceBound = true;
		this.owner.updatePlaybackUi();
		if (this.owner.playbackService.getState() == PlayerState.Paused) {
			this.owner.startBlinking();
		}

		if (this.owner.playlist != null && this.owner.playbackService != null) {
			Playlist servicePlaylist = this.owner.playbackService.getPlaylist();
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				// The service has nothing queued yet, so hand it this activity's playlist
				this.owner.playbackService.setPlaylist(this.owner.playlist);
				this.owner.playbackService.update();
				this.owner.playbackService.setAutoPlay(false);
			} else if (this.owner.playlist.isSamePlaylist(servicePlaylist)) {
				// When the service already holds an equal playlist, the activity and its adapter
				// adopt the service's instance, so both read the same object. A different
				// non-empty service playlist is left untouched.
				this.owner.playlist = servicePlaylist;
				this.owner.playbackService.update();
				this.owner.playbackService.setAutoPlay(false);
				PlaylistAdapter adapter = (PlaylistAdapter)this.owner.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}

			// A pending request plays the first track only after the playlist hand-over above,
			// then clears the request so it runs once.
			if (this.owner.playlistNeedsSync) {
				this.owner.playTrack(0);
				this.owner.playlistNeedsSync = false;
			}
		}

		this.owner.updateModeIcons();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.owner.serviceBound = false;
	}
}
