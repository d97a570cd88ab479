/*
 * Tests Audio87504_PlaylistManager by calling its handlers directly on instances built by
 * manager(). Results are read from broadcasts recorded by the shadow application, from the status
 * returned by readStatus, and from the static current playlist. setUp clears all three before each
 * test: the saved file, the static playlist and the recorded broadcasts. expandAndSave is the
 * precondition for the load and cancel tests; it seeds the static playlist, runs EXPAND and writes
 * the file. lastBroadcast() reads the newest result after each call.
 */
package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The playlist jobs, through Audio87504_PlaylistManager's intents as the Audio87504 screen sends
 * them: the worker's onHandleIntent for LOAD and EXPAND, onStartCommand for CANCEL.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest
{
	/**
	 * Actions and broadcasts are PREFIX plus "action." or "broadcast." and a name; extras use
	 * EXTRA, which lacks the "Audio87504." part.
	 */
	private static final String PREFIX = "com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.";
	private static final String EXTRA = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.";
	/**
	 * Lives in the application's private files directory, where openFileOutput and
	 * getFileStreamPath both point.
	 */
	private static final String FILE = "Audio87504_playlist.json";
	/**
	 * Serves both as the playlist name and as the asset folder of the screen's tracks.
	 */
	private static final String ID = "Audio87504/playlist_515636_530702_87504";

	private Application app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		// Without this, a file saved by an earlier test would make a LOAD succeed.
		app.deleteFile(FILE);
		// The current playlist is static and would otherwise carry over between tests.
		Audio87504_PlaylistManager.setCurrentPlaylist(null);
		shadowOf(app).clearBroadcastIntents();
	}

	@Test
	public void loadOfMissingFileIsNotFound()
	{
		// 86400000 ms is one day, the largest age a saved playlist may have.
		manager().get().onHandleIntent(load(86400000L));

		Intent last = lastBroadcast();
		assertEquals(PREFIX + "broadcast.PLAYLIST_NOT_LOADED", last.getAction());
		assertEquals("NOT_FOUND", last.getStringExtra(EXTRA + "STATUS"));
		// readStatus gives the status the manager kept, which must agree with the broadcast.
		assertEquals(PlaylistStatus.NOT_FOUND, Audio87504_PlaylistManager.readStatus(app));
	}

	@Test
	public void expandBuildsTheArraysTracksAndSavesThem() throws Exception
	{
		expandAndSave(manager());

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// SAVE_AFTER_EXPANDING is true, so EXPANDED comes first and SAVED second.
		assertEquals(PREFIX + "broadcast.PLAYLIST_EXPANDED", sent.get(0).getAction());
		assertEquals(ID, sent.get(0).getStringExtra(EXTRA + "PLAYLIST_ID"));
		assertEquals(PREFIX + "broadcast.PLAYLIST_SAVED", sent.get(1).getAction());
		assertEquals(PlaylistStatus.SAVED, Audio87504_PlaylistManager.readStatus(app));

		Playlist expanded = Audio87504_PlaylistManager.getCurrentPlaylist();
		String[] files = app.getResources().getStringArray(R.array.Audio87504_track_files);
		String[] titles = app.getResources().getStringArray(R.array.Audio87504_track_titles);
		// One item per entry of the files array, with each title at the same index.
		assertEquals(files.length, expanded.size());
		for (int i = 0; i < files.length; i++)
		{
			assertEquals(files[i], expanded.getItem(i).getUri());
			assertEquals(titles[i], expanded.getItem(i).getTitle());
		}
		// Track types are checked only at the two ends of the list.
		assertTrue(expanded.getItem(0).isAsset());
		assertTrue(expanded.getItem(files.length - 1).isDownloadable());
		// The saved JSON carries the playlist name as its "id".
		assertEquals(ID, new JSONObject(read()).getString("id"));
	}

	@Test
	public void loadOfSavedFileIsFreshAndAnOldOneStale() throws Exception
	{
		expandAndSave(manager());
		Playlist saved = Audio87504_PlaylistManager.getCurrentPlaylist();
		// Cleared so that the LOAD below must rebuild the playlist from the file.
		Audio87504_PlaylistManager.setCurrentPlaylist(null);

		manager().get().onHandleIntent(load(86400000L));

		assertEquals(PREFIX + "broadcast.PLAYLIST_LOADED", lastBroadcast().getAction());
		assertEquals(PlaylistStatus.FRESH, Audio87504_PlaylistManager.readStatus(app));
		Playlist loaded = Audio87504_PlaylistManager.getCurrentPlaylist();
		assertTrue(loaded.isSamePlaylist(saved));
		assertTrue(loaded.hasSameOrder(saved));

		// The same file, written two days ago.
		JSONObject json = new JSONObject(read());
		// Moves the saved time back 2 × 86400000 ms, twice the one-day limit, so the next LOAD
		// reports STALE inside a NOT_LOADED broadcast rather than an ERROR.
		json.put("timestamp", System.currentTimeMillis() - 2 * 86400000L);
		write(json.toString());
		manager().get().onHandleIntent(load(86400000L));

		assertEquals(PREFIX + "broadcast.PLAYLIST_NOT_LOADED", lastBroadcast().getAction());
		assertEquals("STALE", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
	}

	@Test
	public void cancelEndsLoadAndExpansionAsCancelled() throws Exception
	{
		expandAndSave(manager());

		// One instance receives CANCEL through onStartCommand and then the LOAD through
		// onHandleIntent, the order in which an IntentService meets a start command and a queued
		// intent.
		Audio87504_PlaylistManager loading = manager().get();
		loading.onStartCommand(action("CANCEL"), 0, 1);
		loading.onHandleIntent(load(86400000L));

		// A cancelled load is broadcast as ERROR, with CANCELLED_LOADING as its status.
		assertEquals(PREFIX + "broadcast.ERROR", lastBroadcast().getAction());
		assertEquals("CANCELLED_LOADING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
		assertEquals(PlaylistStatus.CANCELLED_LOADING, Audio87504_PlaylistManager.readStatus(app));

		// An expansion queued behind the CANCEL in an instance that has built nothing yet.
		shadowOf(app).clearBroadcastIntents();
		loading.onHandleIntent(expand());

		// Exactly one broadcast: the cancelled expansion sends neither EXPANDED nor SAVED.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		assertEquals("CANCELLED_EXPANDING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
		assertEquals(PlaylistStatus.CANCELLED_EXPANDING, Audio87504_PlaylistManager.readStatus(app));

		// A CANCEL while an expansion is queued behind one this instance ran.
		IntentServiceController<Audio87504_PlaylistManager> expanding = manager();
		// A fresh instance first completes an expansion of its own before the CANCEL arrives.
		expandAndSave(expanding);
		expanding.get().onStartCommand(action("CANCEL"), 0, 1);
		expanding.get().onHandleIntent(expand());

		assertEquals(PREFIX + "broadcast.ERROR", lastBroadcast().getAction());
		assertEquals("CANCELLED_EXPANDING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
		assertEquals(PlaylistStatus.CANCELLED_EXPANDING, Audio87504_PlaylistManager.readStatus(app));
	}

	@Test
	public void emptyFileNameMissingPlaylistAndUnreadableFileAreErrors() throws Exception
	{
		// An empty FILENAME extra is an ERROR broadcast, whereas an unreadable file below gives
		// NOT_LOADED.
		Intent noName = load(86400000L).putExtra(EXTRA + "FILENAME", "");
		manager().get().onHandleIntent(noName);
		assertEquals(PREFIX + "broadcast.ERROR", lastBroadcast().getAction());
		assertEquals("ERROR_LOADING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));

		// setUp cleared the current playlist, so there is nothing to expand and the result is
		// ERROR_EXPANDING.
		manager().get().onHandleIntent(expand());
		assertEquals(PREFIX + "broadcast.ERROR", lastBroadcast().getAction());
		assertEquals("ERROR_EXPANDING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));

		// Content that does not parse as a playlist gives NOT_LOADED with ERROR_LOADING.
		write("not a playlist");
		manager().get().onHandleIntent(load(86400000L));
		assertEquals(PREFIX + "broadcast.PLAYLIST_NOT_LOADED", lastBroadcast().getAction());
		assertEquals("ERROR_LOADING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
	}

	private IntentServiceController<Audio87504_PlaylistManager> manager()
	{
		// Only onCreate runs; the tests call the handlers themselves, so no worker thread is
		// involved.
		return Robolectric.buildIntentService(Audio87504_PlaylistManager.class).create();
	}

	/**
	 * What Audio87504's expandPlaylist() does: hands the manager a playlist with the screen's id
	 * and modes, then sends EXPAND with the four arrays and SAVE_AFTER_EXPANDING.
	 */
	private void expandAndSave(IntentServiceController<Audio87504_PlaylistManager> manager)
	{
		// Built with the same id, modes and owner that the Audio87504 screen uses.
		Playlist base = new PlaylistExpander(app)
			.setName(ID)
			.setSource(PlaylistSource.AUTOMATIC)
			.setPlayMode(PlayMode.SEQUENTIAL)
			.setRepeatMode(RepeatMode.OFF)
			.setOwner("com.dalsaDex.Quran.mp3.full.Audio87504")
			.build();
		Audio87504_PlaylistManager.setCurrentPlaylist(base);
		manager.get().onHandleIntent(expand());
		assertNotNull(Audio87504_PlaylistManager.getCurrentPlaylist());
	}

	private Intent expand()
	{
		return action("EXPAND")
			.putExtra(EXTRA + "FILES_RES_ID", R.array.Audio87504_track_files)
			.putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio87504_track_titles)
			.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio87504_track_descriptions)
			.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio87504_track_types)
			.putExtra(EXTRA + "FILENAME", FILE)
			.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
	}

	private Intent load(long maxAgeMillis)
	{
		return action("LOAD")
			.putExtra(EXTRA + "FILENAME", FILE)
			.putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAgeMillis);
	}

	private Intent action(String name)
	{
		// An explicit intent naming both the action and the manager class.
		return new Intent(PREFIX + "action." + name, null, app, Audio87504_PlaylistManager.class);
	}

	private Intent lastBroadcast()
	{
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Fails with an exception if nothing has been broadcast yet.
		return sent.get(sent.size() - 1);
	}

	private String read() throws Exception
	{
		return new String(Files.readAllBytes(app.getFileStreamPath(FILE).toPath()), StandardCharsets.UTF_8);
	}

	private void write(String text) throws Exception
	{
		// MODE_PRIVATE replaces any existing content of the file.
		try (FileOutputStream out = app.openFileOutput(FILE, Context.MODE_PRIVATE))
		{
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
