/*
 * Fills one list row per playlist track and keeps the rows current. getView() reuses or inflates a
 * row and sets its title, description and a state text that describeState() joins from the
 * playlist's player state and the cache service's status for the track's URI. The cache service
 * arrives later through cacheConnection, and every cache broadcast redraws all rows. The count of
 * data set observers decides when the receiver is registered and the service bound, and when both
 * end.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The playlist screens' list adapter: one row per track of the playlist, with the track's title,
 * its description, and its state: playing, paused or preparing for the playlist's current track
 * (the playlist's player state, which AudioService keeps), and the track's cache state as
 * AudioCacheService keeps it. While a list shows it, the adapter is bound to AudioCacheService
 * and redraws its rows when the cache's states change.
 */
final class PlaylistAdapter extends BaseAdapter
{
	/**
	 * Every one of these actions triggers the same full redraw; the intent's extras are never
	 * read.
	 */
	private static final String[] CACHE_BROADCASTS = {
		AudioCacheService.BROADCAST_STATUS_CHANGE, AudioCacheService.BROADCAST_DOWNLOADING,
		AudioCacheService.BROADCAST_DOWNLOADED, AudioCacheService.BROADCAST_ALREADY_IN_CACHE,
		AudioCacheService.BROADCAST_DELETED, AudioCacheService.BROADCAST_LOADED,
		AudioCacheService.BROADCAST_ERROR };

	/**
	 * The application context both registers the receiver and binds the service, so unregistering
	 * and unbinding use that same context whichever screen lets go last.
	 */
	private final Context context;
	private final LayoutInflater inflater;
	private final int rowLayout;
	private Playlist playlist;

	/**
	 * Null until the connection delivers the service and again after unbinding; while null, rows
	 * show no cache text.
	 */
	private AudioCacheService cacheService;
	/**
	 * How many data set observers are registered.
	 */
	private int observers;

	private final ServiceConnection cacheConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			// A binder of any other class is ignored, leaving cacheService null.
			if (binder instanceof ServiceBinder)
			{
				cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
				// Redraws so that rows drawn before the bind now get their cache states.
				notifyDataSetChanged();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			cacheService = null;
		}
	};

	private final BroadcastReceiver cacheReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			notifyDataSetChanged();
		}
	};

	PlaylistAdapter(Context context, Playlist playlist, int rowLayout)
	{
		this.context = context.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		this.playlist = playlist;
		this.rowLayout = rowLayout;
	}

	void setPlaylist(Playlist playlist)
	{
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// With no playlist the list has no rows.
		return (this.playlist != null) ? this.playlist.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return (this.playlist != null) ? this.playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// The position is the id, so ids change when a playlist's tracks change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = (convertView != null) ? convertView : this.inflater.inflate(this.rowLayout, parent, false);
		AudioItem item = (AudioItem) getItem(position);
		if (item != null)
		{
			setText(row, R.id.row_title, item.getTitle());
			setText(row, R.id.row_description, item.getDescription());
			setText(row, R.id.row_state, describeState(position, item));
		}
		return row;
	}

	private static void setText(View row, int id, String text)
	{
		TextView view = (TextView) row.findViewById(id);
		if (view != null)
		{
			view.setText(text);
			// GONE rather than INVISIBLE, so an empty text takes no room in the row.
			view.setVisibility((text != null && text.length() > 0) ? View.VISIBLE : View.GONE);
		}
	}

	private String describeState(int position, AudioItem item)
	{
		String playing = "";
		// Only the current track gets a play text; Stopped, by the default branch, gets none.
		if (this.playlist.isCurrentIndex(position))
		{
			switch (this.playlist.getPlayerState())
			{
			case Preparing:
				playing = this.context.getString(R.string.playlist_row_preparing);
				break;
			case Playing:
				playing = this.context.getString(R.string.playlist_row_playing);
				break;
			case Paused:
				playing = this.context.getString(R.string.playlist_row_paused);
				break;
			default:
				break;
			}
		}

		String cached = "";
		String uri = item.getUri();
		// Cache text is shown only for downloadable tracks the cache service knows.
		if (this.cacheService != null && item.isDownloadable() && this.cacheService.contains(uri))
		{
			switch (this.cacheService.getStatus(uri))
			{
			case QUEUED:
				cached = this.context.getString(R.string.cache_state_queued);
				break;
			case DOWNLOADING:
				cached = this.context.getString(R.string.cache_state_downloading);
				break;
			case ERROR:
				cached = this.context.getString(R.string.cache_state_error);
				break;
			case CANCELLED:
				cached = this.context.getString(R.string.cache_state_cancelled);
				break;
			default:
				// Any other status shows the in-cache text only when the file is downloaded.
				if (this.cacheService.isDownloaded(uri))
				{
					cached = this.context.getString(R.string.cache_state_in_cache);
				}
				break;
			}
		}

		// For example, "Playing" and "Downloading" give "Playing · Downloading"; one alone is
		// shown bare, and neither gives "", which hides row_state.
		return (playing.length() > 0 && cached.length() > 0) ? (playing + " · " + cached) : (playing + cached);
	}

	/**
	 * The first list to show this adapter binds the cache service and listens to its broadcasts;
	 * the last one to let go (a list detached from its window) ends both.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		super.registerDataSetObserver(observer);
		// Post-increment: the test sees 0 only for the first observer, which raises the count to
		// 1.
		if (this.observers++ == 0)
		{
			IntentFilter filter = new IntentFilter();
			for (String action : CACHE_BROADCASTS)
			{
				filter.addAction(action);
			}
			// An intent's every category must be in the filter, so this lets broadcasts carrying
			// CATEGORY_DEFAULT match.
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				// RECEIVER_NOT_EXPORTED lets in only broadcasts sent from within this app.
				this.context.registerReceiver(this.cacheReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				this.context.registerReceiver(this.cacheReceiver, filter);
			}
			// BIND_AUTO_CREATE starts the service if needed; the service reaches this adapter
			// later through cacheConnection.
			this.context.bindService(new Intent(this.context, AudioCacheService.class), this.cacheConnection,
				Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		super.unregisterDataSetObserver(observer);
		if (--this.observers == 0)
		{
			this.context.unregisterReceiver(this.cacheReceiver);
			this.context.unbindService(this.cacheConnection);
			// Cleared here because unbinding does not call onServiceDisconnected.
			this.cacheService = null;
		}
	}
}
