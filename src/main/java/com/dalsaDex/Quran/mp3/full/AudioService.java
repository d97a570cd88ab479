package com.dalsaDex.Quran.mp3.full;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays the tracks of a playlist through MediaPlayer. A screen binds to it (with the START
 * intent), hands it its playlist with setPlaylist() and update(), then sends it the play, pause,
 * stop, next and previous intents whose actions it gets from the getters here. The service tells
 * the screens what happens through the STATE_CHANGED, TRACK_CHANGED, POSITION_CHANGED,
 * NOW_PLAYING_TEXT_CHANGED and ERROR broadcasts.
 */
public class AudioService extends Service
	implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
	MediaPlayer.OnErrorListener
{
	/**
	 * Binds the screens to the service; sent as a command, it plays (see getPlayAction()).
	 */
	static final String ACTION_START = "com.dalsaDex.Quran.mp3.full.audio.action.START";
	/**
	 * Resumes when the service is paused on the item of the AUDIO_ITEM extra.
	 */
	static final String ACTION_PLAY_IF_PAUSED = "com.dalsaDex.Quran.mp3.full.audio.action.PLAY_IF_PAUSED";
	static final String ACTION_PAUSE = "com.dalsaDex.Quran.mp3.full.audio.action.PAUSE";
	static final String ACTION_STOP = "com.dalsaDex.Quran.mp3.full.audio.action.STOP";
	static final String ACTION_NEXT = "com.dalsaDex.Quran.mp3.full.audio.action.NEXT";
	static final String ACTION_PREVIOUS = "com.dalsaDex.Quran.mp3.full.audio.action.PREVIOUS";

	static final String EXTRA_TRACK_INDEX = "com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX";
	static final String EXTRA_AUDIO_ITEM = "com.dalsaDex.Quran.mp3.full.extra.AUDIO_ITEM";
	static final String EXTRA_PLAYER_TYPE = "com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE";
	static final String EXTRA_STATE = "com.dalsaDex.Quran.mp3.full.extra.STATE";
	static final String EXTRA_SEEK_POSITION = "com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION";
	static final String EXTRA_NOW_PLAYING_TEXT = "com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT";
	static final String EXTRA_ERROR_MESSAGE = "com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE";

	static final String BROADCAST_STATE_CHANGED = "com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED";
	static final String BROADCAST_TRACK_CHANGED = "com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED";
	static final String BROADCAST_POSITION_CHANGED = "com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED";
	static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED";
	static final String BROADCAST_ERROR = "com.dalsaDex.Quran.mp3.full.broadcast.ERROR";

	private MediaPlayer mediaPlayer;
	private PlayerState state = PlayerState.Stopped;
	private Playlist playlist;
	/**
	 * The item loaded, playing or paused; null when none.
	 */
	private AudioItem currentItem;
	private RepeatMode repeatMode = RepeatMode.OFF;
	/**
	 * Set by the screens (always false when they choose a track); nothing reads it back.
	 */
	private boolean autoPlay;
	/**
	 * True while the current item plays from its http address rather than from the device.
	 */
	private boolean streaming;
	/**
	 * The cache service while it is bound; it may hold downloaded copies of remote tracks.
	 */
	AudioCacheService cacheService;
	private final AudioServiceCacheConnection cacheConnection = new AudioServiceCacheConnection(this);

	@Override
	public IBinder onBind(Intent intent)
	{
		return new ServiceBinder(this);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy()
	{
		releasePlayer();
		unbindService(this.cacheConnection);
		this.cacheService = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		final String action = (intent != null) ? intent.getAction() : null;
		if (ACTION_START.equals(action))
		{
			play(intent.getIntExtra(EXTRA_TRACK_INDEX,
				(this.playlist != null) ? this.playlist.getCurrentIndex() : 0));
		}
		else if (ACTION_PLAY_IF_PAUSED.equals(action))
		{
			final AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
			if (this.state == PlayerState.Paused && AudioItem.isSameItem(item, this.currentItem))
			{
				resume();
			}
		}
		else if (ACTION_PAUSE.equals(action))
		{
			pause();
		}
		else if (ACTION_STOP.equals(action))
		{
			stop();
		}
		else if (ACTION_NEXT.equals(action))
		{
			if (this.playlist != null && this.playlist.next(AdvanceReason.MANUAL))
			{
				prepare(this.playlist.getCurrentItem());
			}
		}
		else if (ACTION_PREVIOUS.equals(action))
		{
			if (this.playlist != null && this.playlist.previous())
			{
				prepare(this.playlist.getCurrentItem());
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * Plays the playlist's track at index: resumes it when it is the item paused, else makes it
	 * the current track and prepares it. Without a playlist, or with an index out of its range,
	 * nothing plays and ERROR is sent.
	 */
	private void play(int index)
	{
		if (this.playlist == null)
		{
			broadcastError(getString(R.string.audio_service_no_playlist));
			return;
		}
		final AudioItem item = this.playlist.getItem(index);
		if (item == null)
		{
			broadcastError(getString(R.string.audio_service_no_track, index));
			return;
		}
		if (this.state == PlayerState.Paused && item.isSameItem(this.currentItem))
		{
			resume();
			return;
		}
		this.playlist.setCurrentIndex(index);
		prepare(item);
	}

	/**
	 * Loads the item into a new player and prepares it; onPrepared() starts it.
	 */
	private void prepare(AudioItem item)
	{
		releasePlayer();
		this.currentItem = item;
		this.streaming = false;
		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.mediaPlayer.setOnPreparedListener(this);
		this.mediaPlayer.setOnCompletionListener(this);
		this.mediaPlayer.setOnErrorListener(this);

		final Intent trackChanged = broadcast(BROADCAST_TRACK_CHANGED);
		trackChanged.putExtra(EXTRA_TRACK_INDEX, (this.playlist != null) ? this.playlist.getCurrentIndex() : -1);
		trackChanged.putExtra(EXTRA_AUDIO_ITEM, item);
		sendBroadcast(trackChanged);
		broadcastNowPlayingText();
		setState(PlayerState.Preparing);

		try
		{
			setDataSource(item);
			this.mediaPlayer.prepareAsync();
		}
		catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e)
		{
			fail();
		}
	}

	/**
	 * A bundled track is read from the playlist's assets folder. Any other track is played from
	 * the cache's downloaded copy when there is one, else from its address.
	 */
	private void setDataSource(AudioItem item) throws IOException
	{
		if (item.isAsset())
		{
			final String folder = (this.playlist != null) ? this.playlist.getFolder() : null;
			final AssetFileDescriptor afd = getAssets().openFd((folder == null || folder.length() == 0) ?
				item.getUri() : folder + "/" + item.getUri());
			try
			{
				this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			}
			finally
			{
				afd.close();
			}
		}
		else if (this.cacheService != null && this.cacheService.isDownloaded(item.getUri())
			&& new File(this.cacheService.getPath(item.getUri())).exists())
		{
			this.mediaPlayer.setDataSource(this.cacheService.getPath(item.getUri()));
		}
		else
		{
			this.streaming = item.isDownloadable();
			this.mediaPlayer.setDataSource(item.getUri());
		}
	}

	@Override
	public void onPrepared(MediaPlayer player)
	{
		if (player == this.mediaPlayer && this.state == PlayerState.Preparing)
		{
			player.start();
			setState(PlayerState.Playing);
		}
	}

	/**
	 * The track has ended: the playlist's next track in its order and repeat mode plays, or, past
	 * the last one with repeat OFF, playback stops.
	 */
	@Override
	public void onCompletion(MediaPlayer player)
	{
		if (player != this.mediaPlayer)
		{
			return;
		}
		if (this.playlist != null && this.playlist.next(AdvanceReason.COMPLETED))
		{
			prepare(this.playlist.getCurrentItem());
		}
		else
		{
			stop();
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra)
	{
		if (player == this.mediaPlayer)
		{
			fail();
		}
		return true;
	}

	/**
	 * The current track could not be played: the player is released, the state is Stopped and
	 * ERROR names the track.
	 */
	private void fail()
	{
		final String title = (this.currentItem != null) ? this.currentItem.getTitle() : "";
		releasePlayer();
		this.currentItem = null;
		this.streaming = false;
		setState(PlayerState.Stopped);
		broadcastError(getString(R.string.audio_service_unable_to_play, title));
	}

	private void pause()
	{
		if (this.state == PlayerState.Playing)
		{
			this.mediaPlayer.pause();
			setState(PlayerState.Paused);
		}
	}

	private void resume()
	{
		if (this.state == PlayerState.Paused)
		{
			this.mediaPlayer.start();
			setState(PlayerState.Playing);
		}
	}

	/**
	 * Releases the player; nothing is loaded afterwards.
	 */
	private void stop()
	{
		releasePlayer();
		this.currentItem = null;
		this.streaming = false;
		setState(PlayerState.Stopped);
		broadcastNowPlayingText();
	}

	private void releasePlayer()
	{
		if (this.mediaPlayer != null)
		{
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}

	/**
	 * Sets the state, keeps the held playlist's player state the same and sends STATE_CHANGED.
	 */
	private void setState(PlayerState state)
	{
		this.state = state;
		if (this.playlist != null)
		{
			this.playlist.setPlayerState(state);
		}
		final Intent intent = broadcast(BROADCAST_STATE_CHANGED);
		intent.putExtra(EXTRA_STATE, state.name());
		intent.putExtra(EXTRA_PLAYER_TYPE, 0);
		sendBroadcast(intent);
	}

	private void broadcastNowPlayingText()
	{
		final Intent intent = broadcast(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
		intent.putExtra(EXTRA_NOW_PLAYING_TEXT, getNowPlayingText());
		sendBroadcast(intent);
	}

	private void broadcastError(String message)
	{
		final Intent intent = broadcast(BROADCAST_ERROR);
		intent.putExtra(EXTRA_ERROR_MESSAGE, message);
		sendBroadcast(intent);
	}

	private static Intent broadcast(String action)
	{
		final Intent intent = new Intent(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	Playlist getPlaylist()
	{
		return this.playlist;
	}

	/**
	 * Holds the playlist itself (the screens change it in place afterwards); null lets it go.
	 */
	void setPlaylist(Playlist playlist)
	{
		this.playlist = playlist;
	}

	/**
	 * Takes the held playlist's settings as the service's own; its current index and play order
	 * are read from it as they are. Playback goes on as it is.
	 */
	void update()
	{
		if (this.playlist != null)
		{
			this.repeatMode = this.playlist.getRepeatMode();
		}
	}

	void setAutoPlay(boolean autoPlay)
	{
		this.autoPlay = autoPlay;
	}

	PlayerState getState()
	{
		return this.state;
	}

	boolean isPlaying()
	{
		return this.state == PlayerState.Playing;
	}

	boolean isPaused()
	{
		return this.state == PlayerState.Paused;
	}

	/**
	 * True when the service has nothing going: Stopped.
	 */
	boolean isIdle()
	{
		return this.state == PlayerState.Stopped;
	}

	/**
	 * True once the current track is prepared (Playing or Paused); false while it is preparing
	 * or stopped.
	 */
	boolean hasTrack()
	{
		return this.state == PlayerState.Playing || this.state == PlayerState.Paused;
	}

	boolean isStreaming()
	{
		return this.streaming;
	}

	AudioItem getCurrentItem()
	{
		return this.currentItem;
	}

	/**
	 * The current track's title, "" when there is none.
	 */
	String getNowPlayingText()
	{
		return (this.currentItem != null && this.currentItem.getTitle() != null) ?
			this.currentItem.getTitle() : "";
	}

	/**
	 * The position in the current track in milliseconds, -1 when unknown.
	 */
	int getPosition()
	{
		return hasTrack() ? this.mediaPlayer.getCurrentPosition() : -1;
	}

	/**
	 * The length of the current track in milliseconds, -1 when unknown.
	 */
	int getDuration()
	{
		return hasTrack() ? this.mediaPlayer.getDuration() : -1;
	}

	/**
	 * Moves the prepared track to the position (ms) and sends it in POSITION_CHANGED.
	 */
	void seekTo(int position)
	{
		if (hasTrack())
		{
			this.mediaPlayer.seekTo(position);
			final Intent intent = broadcast(BROADCAST_POSITION_CHANGED);
			intent.putExtra(EXTRA_SEEK_POSITION, position);
			sendBroadcast(intent);
		}
	}

	RepeatMode getRepeatMode()
	{
		return this.repeatMode;
	}

	/**
	 * Sets the repeat mode here and on the held playlist, whose next() follows it.
	 */
	void setRepeatMode(RepeatMode repeatMode)
	{
		this.repeatMode = repeatMode;
		if (this.playlist != null)
		{
			this.playlist.setRepeatMode(repeatMode);
		}
	}

	/**
	 * The held playlist's play order; SEQUENTIAL without one.
	 */
	PlayMode getPlayMode()
	{
		return (this.playlist != null) ? this.playlist.getPlayMode() : PlayMode.SEQUENTIAL;
	}

	/**
	 * START plays: a screen sends it with the TRACK_INDEX extra.
	 */
	String getPlayAction()
	{
		return ACTION_START;
	}

	String getPauseAction()
	{
		return ACTION_PAUSE;
	}

	String getStopAction()
	{
		return ACTION_STOP;
	}

	String getNextAction()
	{
		return ACTION_NEXT;
	}

	String getPreviousAction()
	{
		return ACTION_PREVIOUS;
	}
}
