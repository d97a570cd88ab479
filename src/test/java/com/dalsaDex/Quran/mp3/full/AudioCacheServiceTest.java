/*
 * Tests AudioCacheService as a screen uses it. The test binds the service and sends its action
 * intents through onStartCommand. It then runs each service the cache starts, one intent at a
 * time, and checks the broadcasts, the per-address state and the files on disk. Setup mounts
 * external storage, makes AsyncTasks run inline and starts the local audio server that serves the
 * track. Every action, extra and broadcast name is built from the package prefix P.
 */
package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The cache jobs, through AudioCacheService's intents and binder as a screen drives them, against
 * the stand-in audio server. The services it starts (FileDownloader, AudioCacheSaver,
 * AudioCacheLoader) are run here as Android would run them, one started intent at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest
{
	private static final String P = "com.dalsaDex.Quran.mp3.full.";
	private static final String NAME = "Audio87503_remote.wav";
	/**
	 * The first test compares the downloaded bytes with what the server holds under this name.
	 */
	private static final String URI = RemoteAudioServer.urlOf(NAME);

	private Application app;

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask work runs at once on the calling thread, so its results are in place before
		// the next check.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		RemoteAudioServer.start();
	}

	@Test
	public void downloadOfRemoteTrackIsCached() throws Exception
	{
		AudioCacheService cache = bind(Robolectric.buildService(AudioCacheService.class).create());

		send(cache, "DOWNLOAD", URI, true);
		// Runs the FileDownloader that the DOWNLOAD intent started; idling then delivers its
		// broadcasts.
		run(FileDownloader.class);

		assertEquals(List.of("DOWNLOADING", "DOWNLOADED"), broadcasts("DOWNLOADING", "DOWNLOADED"));
		// The autoplay flag given with the request comes back on DOWNLOADED.
		assertTrue(last("DOWNLOADED").getBooleanExtra(P + "extra.AUTOPLAY", false));
		File file = new File(cache.getPath(URI));
		// The cached copy sits directly in the cache directory.
		assertEquals(new File(cache.getDirectory()), file.getParentFile());
		assertArrayEquals(RemoteAudioServer.track(NAME), Files.readAllBytes(file.toPath()));
		assertTrue(cache.isDownloaded(URI));
		assertEquals(CacheState.DOWNLOADED, cache.getStatus(URI));
	}

	@Test
	public void downloadOfCachedTrackIsAlreadyInCacheAndDeleteRemovesIt()
	{
		AudioCacheService cache = bind(Robolectric.buildService(AudioCacheService.class).create());
		send(cache, "DOWNLOAD", URI, false);
		run(FileDownloader.class);
		File file = new File(cache.getPath(URI));

		// A second request for an address already downloaded starts no downloader and answers
		// ALREADY_IN_CACHE with the existing path.
		send(cache, "DOWNLOAD", URI, false);
		idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(file.getPath(), last("ALREADY_IN_CACHE").getStringExtra(P + "extra.TO_PATH"));

		send(cache, "DELETE", URI, false);
		idle();
		assertEquals(file.getPath(), last("DELETED").getStringExtra(P + "extra.TO_PATH"));
		assertFalse(file.exists());
		assertFalse(cache.isDownloaded(URI));
		// Deleting returns the address to READY.
		assertEquals(CacheState.READY, cache.getStatus(URI));
	}

	@Test
	public void savedCacheLoadsBackInNewService()
	{
		ServiceController<AudioCacheService> first = Robolectric.buildService(AudioCacheService.class).create();
		AudioCacheService cache = bind(first);
		cache.setLocalPath(URI, "/cache/track.wav");
		cache.setDownloaded(URI, true);
		// Progress 42 and PAUSED are set here only to check that they survive a save and a load.
		cache.setProgressStatus(URI, 42, CacheState.PAUSED);
		cache.onStartCommand(action("SAVE_CACHE").putExtra(P + "extra.FILENAME", "Audio87503_cache.dat"), 0, 1);
		run(AudioCacheSaver.class);
		assertEquals("Audio87503_cache.dat", last("SAVED").getStringExtra(P + "extra.FILENAME"));
		// Destroying the first instance lets the second start with an empty map, so everything it
		// has must come from the saved file.
		first.destroy();

		cache = bind(Robolectric.buildService(AudioCacheService.class).create());
		cache.onStartCommand(action("LOAD_CACHE").putExtra(P + "extra.FILENAME", "Audio87503_cache.dat"), 0, 1);
		run(AudioCacheLoader.class);

		assertEquals("Audio87503_cache.dat", last("LOADED").getStringExtra(P + "extra.FILENAME"));
		assertTrue(cache.isDownloaded(URI));
		assertEquals("/cache/track.wav", cache.getPath(URI));
		assertEquals(CacheState.PAUSED, cache.getStatus(URI));
		assertEquals(42, cache.getItem(URI).progress);
		// The loaded map reports its changes again.
		cache.setStatus(URI, CacheState.READY);
		idle();
		assertEquals(URI, last("STATUS_CHANGE").getStringExtra(P + "extra.FILE"));
	}

	@Test
	public void downloadFromAddressThatDoesNotAnswerEndsInError() throws Exception
	{
		int port;
		// Port 0 takes a free port, and closing the socket at once leaves an address where nothing
		// listens.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		String uri = "http://127.0.0.1:" + port + "/audio/" + NAME;
		AudioCacheService cache = bind(Robolectric.buildService(AudioCacheService.class).create());

		send(cache, "DOWNLOAD", uri, false);
		run(FileDownloader.class);

		// Only ERROR is sent: no DOWNLOADING comes before the failure.
		assertEquals(List.of("ERROR"), broadcasts("DOWNLOADING", "DOWNLOADED", "ERROR"));
		Intent error = last("ERROR");
		assertEquals(uri, error.getStringExtra(P + "extra.FILE"));
		assertFalse(error.getStringExtra(P + "extra.ERROR_MESSAGE").isEmpty());
		assertFalse(cache.isDownloaded(uri));
		assertEquals(CacheState.ERROR, cache.getStatus(uri));
		// getPath still names a file for the address, but nothing was written there.
		assertFalse(new File(cache.getPath(uri)).exists());
	}

	/**
	 * A save of the file being saved is dropped until the saver replies; a load requested while
	 * another file is loaded waits for that file's save.
	 */
	@Test
	public void saveWhileSavingIsDroppedAndLoadWaitsForSave()
	{
		AudioCacheService cache = bind(Robolectric.buildService(AudioCacheService.class).create());
		cache.onStartCommand(action("SAVE_CACHE").putExtra(P + "extra.FILENAME", "Audio87503_cache.dat"), 0, 1);
		// Start id 2 is a second save of the same file; the null check below shows it started no
		// second saver.
		cache.onStartCommand(action("SAVE_CACHE").putExtra(P + "extra.FILENAME", "Audio87503_cache.dat"), 0, 2);
		run(AudioCacheSaver.class);
		assertNull(shadowOf(app).getNextStartedService());

		cache.requestLoad("Audio87503_cache.dat");
		run(AudioCacheLoader.class);
		// A load of another file while 87503 is loaded first starts a save of 87503; peek leaves
		// that intent queued for run.
		cache.requestLoad("Audio87504_cache.dat");
		Intent save = shadowOf(app).peekNextStartedService();
		assertEquals("Audio87503_cache.dat", save.getStringExtra(P + "extra.FILENAME"));
		run(AudioCacheSaver.class);
		// The waiting load starts only after the saver has finished.
		Intent load = shadowOf(app).peekNextStartedService();
		assertEquals(AudioCacheLoader.class.getName(), load.getComponent().getClassName());
		assertEquals("Audio87504_cache.dat", load.getStringExtra(P + "extra.FILENAME"));
	}

	private static AudioCacheService bind(ServiceController<AudioCacheService> controller)
	{
		// The binder hands back the service instance itself, so tests call its methods directly as
		// a bound screen does.
		return (AudioCacheService) ((ServiceBinder) controller.get().onBind(new Intent())).getService();
	}

	private static Intent action(String name)
	{
		return new Intent(P + "AudioCache.action." + name);
	}

	/**
	 * DOWNLOAD or DELETE with the extras the screens put in.
	 */
	private static void send(AudioCacheService cache, String name, String uri, boolean autoplay)
	{
		Intent intent = action(name).putExtra(P + "extra.FROM_URI", uri);
		if (name.equals("DOWNLOAD"))
		{
			// Only DOWNLOAD carries the autoplay extra.
			intent.putExtra(P + "extra.AUTOPLAY", autoplay);
		}
		cache.onStartCommand(intent, 0, 1);
	}

	/**
	 * Runs the next started service, which must be of the given class, on its intent.
	 */
	private <T extends IntentService> void run(Class<T> service)
	{
		// Taking the intent removes it from the started-service queue, so each run consumes
		// exactly one.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		// handleIntent runs the service's work on this thread, so it is done when this returns.
		Robolectric.buildIntentService(service, intent).create().handleIntent();
		// Delivers whatever the service posted to the main looper, such as its broadcasts.
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The service's broadcasts among the given names, in order.
	 */
	private List<String> broadcasts(String... names)
	{
		List<String> wanted = List.of(names);
		List<String> seen = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
		{
			String action = intent.getAction();
			if (action.startsWith(P + "AudioCache.broadcast."))
			{
				// Strips the prefix so that, for example, "…AudioCache.broadcast.DOWNLOADED"
				// becomes "DOWNLOADED".
				String name = action.substring((P + "AudioCache.broadcast.").length());
				if (wanted.contains(name))
				{
					seen.add(name);
				}
			}
		}
		// Empty when none of the given broadcasts was sent.
		return seen;
	}

	private Intent last(String name)
	{
		Intent found = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents())
		{
			if ((P + "AudioCache.broadcast." + name).equals(intent.getAction()))
			{
				// Later matches overwrite earlier ones, so the most recent broadcast of that name
				// wins.
				found = intent;
			}
		}
		// A missing broadcast fails the test here rather than as a null error later.
		assertTrue("no " + name + " broadcast", found != null);
		return found;
	}
}
