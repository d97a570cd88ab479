package com.dalsaDex.Quran.mp3.full;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist file (AudioNNNNN_playlist.json in the app's private files) as JSON: the time it was
 * written, the playlist's id, source, owner, play and repeat modes, current index and tracks. A
 * manager reads it with read(), checks timestamp against its maximum age, then takes the playlist
 * with getPlaylist(); or writes a playlist with write(). Setting state to CANCELLED from another
 * thread stops a read.
 */
final class PlaylistStorage
{
	private Playlist playlist;
	/**
	 * When the file was written, in milliseconds since the epoch; set by read() and write().
	 */
	long timestamp;
	volatile TaskState state = TaskState.PENDING;

	/**
	 * For reading a file.
	 */
	PlaylistStorage()
	{
		this(null);
	}

	/**
	 * For writing this playlist.
	 */
	PlaylistStorage(Playlist playlist)
	{
		this.playlist = playlist;
	}

	/**
	 * Reads the file: its timestamp and its playlist. A missing file throws FileNotFoundException;
	 * a file that cannot be read or holds no playlist throws IOException. Both leave the state
	 * FAILED. A cancel during the read returns with the state CANCELLED.
	 */
	void read(Context context, String filename) throws IOException
	{
		if (this.state == TaskState.CANCELLED)
		{
			return;
		}
		this.state = TaskState.RUNNING;
		final StringBuilder text = new StringBuilder();
		try
		{
			final InputStream in = context.openFileInput(filename);
			try
			{
				final Reader reader = new InputStreamReader(in, "UTF-8");
				final char[] buffer = new char[4096];
				int count;
				while ((count = reader.read(buffer)) != -1)
				{
					if (this.state == TaskState.CANCELLED)
					{
						return;
					}
					text.append(buffer, 0, count);
				}
			}
			finally
			{
				in.close();
			}
			final JSONObject object = new JSONObject(text.toString());
			this.timestamp = object.getLong("timestamp");
			this.playlist = parse(object);
		}
		catch (JSONException e)
		{
			this.state = TaskState.FAILED;
			throw new IOException(filename + " is not a playlist file: " + e.getMessage());
		}
		catch (IOException e)
		{
			this.state = TaskState.FAILED;
			throw e;
		}
		finish();
	}

	/**
	 * The playlist that read() read, or null when the read did not finish.
	 */
	Playlist getPlaylist(Context context)
	{
		return (this.state == TaskState.FINISHED) ? this.playlist : null;
	}

	private static Playlist parse(JSONObject object) throws JSONException
	{
		final JSONArray array = object.getJSONArray("tracks");
		final List<AudioItem> tracks = new ArrayList<AudioItem>();
		for (int i = 0; i < array.length(); i++)
		{
			final JSONObject track = array.getJSONObject(i);
			tracks.add(new AudioItem(track.getString("uri"),
				track.optString("title", ""),
				track.optString("description", ""),
				TrackType.fromName(track.optString("type")),
				optional(track, "artist"),
				optional(track, "album"),
				optional(track, "year")));
		}
		return new Playlist(object.getString("id"),
			valueOf(PlaylistSource.class, object, "source", PlaylistSource.AUTOMATIC),
			optional(object, "owner"),
			valueOf(PlayMode.class, object, "playMode", PlayMode.SEQUENTIAL),
			valueOf(RepeatMode.class, object, "repeatMode", RepeatMode.OFF),
			tracks,
			object.optInt("currentIndex", 0));
	}

	private static <E extends Enum<E>> E valueOf(Class<E> type, JSONObject object, String name,
		E fallback) throws JSONException
	{
		try
		{
			return object.has(name) ? Enum.valueOf(type, object.getString(name)) : fallback;
		}
		catch (IllegalArgumentException e)
		{
			throw new JSONException(name + ": " + e.getMessage());
		}
	}

	/**
	 * Writes the playlist given to the constructor, stamped with the current time. A save is not
	 * cancelled, so the file is never left half written by a cancel.
	 */
	void write(Context context, String filename) throws IOException
	{
		this.state = TaskState.RUNNING;
		try
		{
			this.timestamp = System.currentTimeMillis();
			final JSONObject object = new JSONObject();
			object.put("timestamp", this.timestamp);
			object.put("id", this.playlist.getId());
			object.put("source", this.playlist.getSource().name());
			object.put("owner", this.playlist.getOwner());
			object.put("playMode", this.playlist.getPlayMode().name());
			object.put("repeatMode", this.playlist.getRepeatMode().name());
			object.put("currentIndex", this.playlist.getCurrentIndex());
			final JSONArray tracks = new JSONArray();
			for (int i = 0; i < this.playlist.size(); i++)
			{
				final AudioItem item = this.playlist.getItem(i);
				final JSONObject track = new JSONObject();
				track.put("uri", item.getUri());
				track.put("title", item.getTitle());
				track.put("description", item.getDescription());
				track.put("type", item.getSource().getTypeName());
				track.put("artist", item.getArtist());
				track.put("album", item.getAlbum());
				track.put("year", item.getYear());
				tracks.put(track);
			}
			object.put("tracks", tracks);
			final OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			try
			{
				out.write(object.toString().getBytes("UTF-8"));
			}
			finally
			{
				out.close();
			}
		}
		catch (JSONException e)
		{
			this.state = TaskState.FAILED;
			throw new IOException("cannot write " + filename + ": " + e.getMessage());
		}
		catch (IOException e)
		{
			this.state = TaskState.FAILED;
			throw e;
		}
		finish();
	}

	private synchronized void finish()
	{
		if (this.state == TaskState.RUNNING)
		{
			this.state = TaskState.FINISHED;
		}
	}

	private static String optional(JSONObject object, String name)
	{
		return object.isNull(name) ? null : object.optString(name, null);
	}

	boolean isCancelled()
	{
		return this.state == TaskState.CANCELLED;
	}

	boolean hasFailed()
	{
		return this.state == TaskState.FAILED;
	}

	boolean isPending()
	{
		return this.state == TaskState.PENDING;
	}

	boolean isRunning()
	{
		return this.state == TaskState.RUNNING;
	}
}
