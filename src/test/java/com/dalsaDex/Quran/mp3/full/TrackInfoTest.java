/*
 * Drives the track-info tasks the way a screen starts them and checks what reaches its listeners.
 * Both listeners append to one shared list, so each test reads results by delivery order. run()
 * executes a task, waits for its background work, then idles the main looper so the result is
 * handed over. Tags come from the retriever shadow, stream status comes from RemoteAudioServer on
 * loopback, and the last test covers the unreadable and cancelled cases.
 */
package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The track info jobs, through the tasks as a screen's onPrepareDialog(3) starts them (Audio87503:
 * MetadataLoadTask on the asset's descriptor, FileInfoTask or StreamInfoTask on the item's URI),
 * with the results coming to the screen's listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest
{
	/**
	 * Results from both listeners, in arrival order; JUnit builds a new test object per method, so
	 * each test starts with it empty.
	 */
	private final List<Object> delivered = new ArrayList<Object>();

	private final TrackInfoListener trackCallback = new TrackInfoListener()
	{
		@Override
		public void onTrackInfoLoaded(TrackInfo info)
		{
			delivered.add(info);
		}
	};

	private final MetadataListener streamCallback = new MetadataListener()
	{
		@Override
		public void onMetadataLoaded(StreamInfo info)
		{
			delivered.add(info);
		}
	};

	@After
	public void tearDown()
	{
		// Stopping after every test frees the fixed port even when a test fails midway, so the
		// next start() can bind it again.
		RemoteAudioServer.stop();
	}

	@Test
	public void bundledTrackAndLocalFileGiveTheirTags() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Playlist playlist = new PlaylistExpander(app).setName("Audio87503/playlist_515636_530702_87503")
			.setTracks(app, R.array.Audio87503_track_files, R.array.Audio87503_track_titles,
				R.array.Audio87503_track_descriptions, R.array.Audio87503_track_types)
			.build();
		AudioItem bundled = playlist.getItem(0);
		assertTrue(bundled.isAsset());
		// Each openFd gives a new descriptor, so the decoder's knowledge is keyed on the offset.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// The transform turns any descriptor the retriever receives into "asset@" plus its offset,
		// so the tags added under this key are the ones the task finds.
		AssetFileDescriptor afd = app.getAssets().openFd(playlist.getFolder() + "/" + bundled.getUri());
		String asset = "asset@" + afd.getStartOffset();
		ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_TITLE, "Al-Fatiha");
		ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Reciter One");
		ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Juz Amma");
		ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_YEAR, "2011");
		String file = app.getFilesDir() + "/recitation.wav";
		ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_TITLE, "Al-Ikhlas");
		// The file has only an album artist, yet the assertion below expects getArtist to return
		// it.
		ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Reciter Two");
		ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Short Surahs");
		ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_YEAR, "2012");

		run(new MetadataLoadTask(trackCallback), afd);
		run(new FileInfoTask(trackCallback), file);

		// The asset task ran first, so its tags sit at index 0 and the file's at index 1.
		assertEquals(2, delivered.size());
		TrackInfo tags = (TrackInfo) delivered.get(0);
		assertEquals("Reciter One", tags.getArtist());
		assertEquals("Juz Amma", tags.getAlbum());
		assertEquals("2011", tags.getYear());
		tags = (TrackInfo) delivered.get(1);
		assertEquals("Reciter Two", tags.getArtist());
		assertEquals("Short Surahs", tags.getAlbum());
		assertEquals("2012", tags.getYear());
	}

	@Test
	public void streamGivesItsServersStatusOrNothingWhenOffline() throws Exception
	{
		RemoteAudioServer.start();
		AudioItem live = new AudioItem(RemoteAudioServer.streamUrlOf("Evening_recitation.wav"),
			"Evening", "Live", TrackType.STREAM);
		HttpURLConnection listener = (HttpURLConnection) new URL(live.getUri()).openConnection();
		try
		{
			// The stream handler records a listener before it writes the header, so once bytes
			// arrive this listener is counted by the status request that follows.
			InputStream in = listener.getInputStream();
			assertTrue(in.read(new byte[44]) > 0);
			run(new StreamInfoTask(streamCallback), live.getUri());
		}
		finally
		{
			listener.disconnect();
		}
		StreamInfo info = (StreamInfo) delivered.get(0);
		assertEquals(1, info.getStatus());
		assertEquals(1, info.getCurrentListeners());
		assertEquals(1, info.getUniqueListeners());
		assertEquals(1, info.getPeakListeners());
		assertEquals(RemoteAudioServer.MAX_LISTENERS, info.getMaxListeners());
		// The tone is 8000 bytes per second, and 8000 * 8 / 1000 gives 64 kbit/s; the song is the
		// stream's name without ".wav".
		assertEquals(64, info.getBitrate());
		assertEquals("Evening_recitation", info.getSongTitle());

		RemoteAudioServer.stop();
		// With the server stopped, the status request fails and the task delivers the shared empty
		// instance rather than nothing, which assertSame checks.
		run(new StreamInfoTask(streamCallback), live.getUri());
		assertSame(StreamInfo.empty(), delivered.get(1));
	}

	@Test
	public void unreadableTrackDeliversEmptyAndCancelledTaskDeliversNothing() throws Exception
	{
		String file = RuntimeEnvironment.getApplication().getFilesDir() + "/broken.wav";
		// The retriever throws for this path, yet the task still delivers a TrackInfo whose tags
		// are all null.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(file), new IllegalArgumentException());
		run(new FileInfoTask(trackCallback), file);
		assertEquals(1, delivered.size());
		TrackInfo blank = (TrackInfo) delivered.get(0);
		assertNull(blank.getArtist());
		assertNull(blank.getAlbum());
		assertNull(blank.getYear());

		// A server that takes the status request and holds it: the task is running when cancelled.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Bounds accept() at 10 seconds, so the test fails instead of hanging if the task never
		// connects.
		server.setSoTimeout(10000);
		ExecutorService background = Executors.newSingleThreadExecutor();
		// A real single-thread executor runs the task off the test thread, so it can block in its
		// request while the test cancels it.
		ShadowPausedAsyncTask.overrideExecutor(background);
		StreamInfoTask task = new StreamInfoTask(streamCallback);
		task.execute("http://127.0.0.1:" + server.getLocalPort() + "/stream/live.wav");
		Socket request = server.accept();
		// One byte read means the request has arrived, so cancel(true) reaches the task
		// mid-request and interrupts its thread.
		assertTrue(request.getInputStream().read() > 0);
		task.cancel(true);
		request.close();
		server.close();
		background.shutdown();
		// Waiting for the executor to finish lets the interrupted work end before the looper is
		// idled, so anything it posted would show in the size check.
		assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(task.isCancelled());
		assertEquals(1, delivered.size());
	}

	/**
	 * Starts the task as the screen does, waits for its background work and lets the main thread
	 * deliver the result.
	 */
	@SafeVarargs
	private static <P> void run(AsyncTask<P, ?, ?> task, P... params) throws Exception
	{
		task.execute(params);
		// get() rethrows a background failure or times out after 10 seconds; idling the main
		// looper then runs the step that calls the listener, without which nothing is delivered.
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
