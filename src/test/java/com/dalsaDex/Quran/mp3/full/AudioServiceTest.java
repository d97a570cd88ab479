package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The playback jobs, driven as a screen drives AudioService: bound with the START intent, the
 * playlist handed over with setPlaylist() and update(), then the command intents. Each track is
 * described to the MediaPlayer shadow as a device's decoder would read it: a bundled track by the
 * place its bytes start in the package, any other by its address.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest
{
	private static final String ID = "Audio87504/playlist_515636_530702_87504";
	private static final String PREFIX = "com.dalsaDex.Quran.mp3.full.";
	/** The tracks' lengths in ms: 500 for the two bundled ones, 1000 for the remote one. */
	private static final int[] DURATIONS = { 500, 500, 1000 };

	private Application app;
	private Playlist playlist;
	private AudioService service;
	private AudioCacheService cache;

	@Before
	public void setUp() throws IOException
	{
		app = RuntimeEnvironment.getApplication();
		// What Audio87504 builds from its arrays.
		playlist = new PlaylistExpander(app)
			.setName(ID)
			.setTracks(app, R.array.Audio87504_track_files, R.array.Audio87504_track_titles,
				R.array.Audio87504_track_descriptions, R.array.Audio87504_track_types)
			.setOwner("com.dalsaDex.Quran.mp3.full.Audio87504")
			.build();

		DataSource.setFileDescriptorTransform((fd, offset) -> "package@" + offset);
		for (int i = 0; i < playlist.size(); i++)
		{
			ShadowMediaPlayer.addMediaInfo(source(playlist.getItem(i)), new MediaInfo(DURATIONS[i], 0));
		}

		// The cache service the audio service binds, as it runs on a device.
		Intent bindCache = new Intent(app, AudioCacheService.class);
		cache = Robolectric.buildService(AudioCacheService.class, bindCache).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindCache,
			new ComponentName(app, AudioCacheService.class), cache.onBind(bindCache));

		Intent start = new Intent(PREFIX + "audio.action.START", null, app, AudioService.class)
			.putExtra(PREFIX + "extra.PLAYER_TYPE", 0);
		AudioService created = Robolectric.buildService(AudioService.class, start).create().get();
		service = (AudioService) ((ServiceBinder) created.onBind(start)).getService();
		idle();
		service.setPlaylist(playlist);
		service.update();
		shadowOf(app).clearBroadcastIntents();
	}

	@Test
	public void startWithTrackIndexPlaysThatTrack()
	{
		send(service.getPlayAction(), 1);

		assertEquals(List.of("Preparing", "Playing"), states());
		assertEquals("Track 2", title(only("TRACK_CHANGED")));
		assertEquals("Track 2", only("NOW_PLAYING_TEXT_CHANGED").getStringExtra(PREFIX + "extra.NOW_PLAYING_TEXT"));
		assertTrue(service.isPlaying());
		assertEquals(1, playlist.getCurrentIndex());
		assertEquals(500, service.getDuration());
	}

	@Test
	public void pausePlayStopNextAndPreviousDoWhatTheySay()
	{
		send(service.getPlayAction(), 0);
		send(service.getPauseAction(), -1);
		assertEquals(PlayerState.Paused, service.getState());

		// Play on the paused track resumes it without preparing it again.
		shadowOf(app).clearBroadcastIntents();
		send(service.getPlayAction(), 0);
		assertEquals(List.of("Playing"), states());

		send(service.getNextAction(), -1);
		assertEquals("Track 2", service.getNowPlayingText());
		assertTrue(service.isPlaying());
		send(service.getPreviousAction(), -1);
		assertEquals("Track 1", service.getNowPlayingText());
		assertTrue(service.isPlaying());

		shadowOf(app).clearBroadcastIntents();
		send(service.getStopAction(), -1);
		assertEquals(List.of("Stopped"), states());
		assertNull(service.getCurrentItem());
		assertEquals(-1, service.getPosition());
		assertEquals("", only("NOW_PLAYING_TEXT_CHANGED").getStringExtra(PREFIX + "extra.NOW_PLAYING_TEXT"));
	}

	@Test
	public void theNextTrackFollowsRepeatModeAndShuffle()
	{
		// ONE_TRACK: the ended track plays again; a manual next still moves on.
		service.setRepeatMode(RepeatMode.ONE_TRACK);
		send(service.getPlayAction(), 0);
		finishTrack(0);
		assertEquals("Track 1", service.getNowPlayingText());
		assertTrue(service.isPlaying());
		send(service.getNextAction(), -1);
		assertEquals("Track 2", service.getNowPlayingText());

		// ALL_TRACKS: after the last track the first one plays.
		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		send(service.getPlayAction(), 2);
		finishTrack(2);
		assertEquals("Track 1", service.getNowPlayingText());
		assertTrue(service.isPlaying());

		// SHUFFLE: next plays the playlist's shuffled next, drawn here to differ from the list order.
		playlist.setPlayMode(PlayMode.SHUFFLE);
		int shuffledNext;
		do
		{
			playlist.shuffle();
			playlist.next(AdvanceReason.MANUAL);
			shuffledNext = playlist.getCurrentIndex();
			playlist.setCurrentIndex(0);
		}
		while (shuffledNext != 2);
		send(service.getNextAction(), -1);
		assertEquals("Remote track", service.getNowPlayingText());
		playlist.setPlayMode(PlayMode.SEQUENTIAL);

		// OFF: after the last track playback stops; a manual next there stays on it.
		service.setRepeatMode(RepeatMode.OFF);
		send(service.getNextAction(), -1);
		assertEquals("Remote track", service.getNowPlayingText());
		finishTrack(2);
		assertEquals(PlayerState.Stopped, service.getState());
		assertNull(service.getCurrentItem());
	}

	@Test
	public void seekMovesThePositionAndAFailingTrackSendsError() throws IOException
	{
		send(service.getPlayAction(), 0);
		send(service.getPauseAction(), -1);
		service.seekTo(300);
		idle();
		assertEquals(300, service.getPosition());
		assertEquals(300, only("POSITION_CHANGED").getIntExtra(PREFIX + "extra.SEEK_POSITION", -1));

		ShadowMediaPlayer.addException(source(playlist.getItem(2)), new IOException("Connection refused"));
		shadowOf(app).clearBroadcastIntents();
		send(service.getPlayAction(), 2);
		assertEquals(List.of("Preparing", "Stopped"), states());
		assertEquals("Unable to play Remote track", only("ERROR").getStringExtra(PREFIX + "extra.ERROR_MESSAGE"));
		assertFalse(service.hasTrack());
	}

	@Test
	public void aRemoteTrackPlaysFromTheCachedCopyWhenTheCacheHoldsOne() throws IOException
	{
		String uri = playlist.getItem(2).getUri();
		send(service.getPlayAction(), 2);
		assertTrue(service.isPlaying());
		assertTrue(service.isStreaming());

		// The copy the cache downloaded; the address itself now fails.
		File copy = new File(app.getCacheDir(), "remote.wav");
		Files.write(copy.toPath(), new byte[] { 0 });
		cache.setLocalPath(uri, copy.getPath());
		cache.setDownloaded(uri, true);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getPath()), new MediaInfo(1000, 0));
		ShadowMediaPlayer.addException(DataSource.toDataSource(uri), new IOException("Network is unreachable"));

		send(service.getPlayAction(), 2);
		assertTrue(service.isPlaying());
		assertFalse(service.isStreaming());
	}

	@Test
	public void playIfPausedResumesOnlyThePausedItem()
	{
		send(service.getPlayAction(), 0);
		send(service.getPauseAction(), -1);

		playIfPaused(playlist.getItem(1));
		assertEquals(PlayerState.Paused, service.getState());
		playIfPaused(playlist.getItem(0));
		assertEquals(PlayerState.Playing, service.getState());
		assertEquals("Track 1", service.getNowPlayingText());
	}

	@Test
	public void playWithoutPlaylistOrOutsideItSendsErrorAndPlaysNothing()
	{
		send(service.getPlayAction(), 3);
		assertEquals("The playlist has no track 3", only("ERROR").getStringExtra(PREFIX + "extra.ERROR_MESSAGE"));

		service.setPlaylist(null);
		shadowOf(app).clearBroadcastIntents();
		send(service.getPlayAction(), 0);
		assertEquals("There is no playlist to play", only("ERROR").getStringExtra(PREFIX + "extra.ERROR_MESSAGE"));
		assertEquals(PlayerState.Stopped, service.getState());
		assertTrue(states().isEmpty());
	}

	/**
	 * The data source a device's decoder is given for the item: the bundled file's place in the
	 * package, or the address.
	 */
	private DataSource source(AudioItem item) throws IOException
	{
		if (!item.isAsset())
		{
			return DataSource.toDataSource(item.getUri());
		}
		try (AssetFileDescriptor afd = app.getAssets().openFd(ID + "/" + item.getUri()))
		{
			return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		}
	}

	@Test
	public void audioPausedForAnInterstitialResumesWhenTheAdCloses()
	{
		send(service.getPlayAction(), 0);
		while (shadowOf(app).getNextStartedService() != null)
		{
		}
		InterstitialAdManager ads = new InterstitialAdManager(app);
		ads.requestAd(service.getCurrentItem());
		ads.currentAd.loadAndClose();

		// The service takes the pause sent as the ad showed, then the resume sent as it closed.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		idle();
		assertEquals(PlayerState.Paused, service.getState());
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
		idle();
		assertTrue(service.isPlaying());
		assertEquals("Track 1", service.getNowPlayingText());
	}

	private void send(String action, int trackIndex)
	{
		Intent intent = new Intent(action, null, app, AudioService.class);
		if (trackIndex >= 0)
		{
			intent.putExtra(PREFIX + "extra.TRACK_INDEX", trackIndex);
		}
		service.onStartCommand(intent, 0, 1);
		idle();
	}

	private void playIfPaused(AudioItem item)
	{
		Intent intent = new Intent(PREFIX + "audio.action.PLAY_IF_PAUSED", null, app, AudioService.class)
			.putExtra(PREFIX + "extra.AUDIO_ITEM", item);
		service.onStartCommand(intent, 0, 1);
		idle();
	}

	/** Lets the track at index play to its end. */
	private void finishTrack(int index)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATIONS[index] + 10));
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> states()
	{
		List<String> states = new ArrayList<String>();
		for (Intent intent : sent("STATE_CHANGED"))
		{
			states.add(intent.getStringExtra(PREFIX + "extra.STATE"));
		}
		return states;
	}

	private Intent only(String broadcast)
	{
		List<Intent> sent = sent(broadcast);
		assertEquals(broadcast, 1, sent.size());
		return sent.get(0);
	}

	private List<Intent> sent(String broadcast)
	{
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
		{
			if ((PREFIX + "broadcast." + broadcast).equals(intent.getAction()))
			{
				sent.add(intent);
			}
		}
		return sent;
	}

	private static String title(Intent trackChanged)
	{
		AudioItem item = trackChanged.getParcelableExtra(PREFIX + "extra.AUDIO_ITEM");
		return item.getTitle();
	}
}
