/*
 * Tests the Audio87503 screen against the local audio server, which is started before each test
 * and stopped after it. ScreenServices ties the screen to its playlist id, a remote track address
 * and a live stream address. Its drive() runs the pending work between steps. One test checks that
 * a refresh leaves the playing track current. The other recreates the screen while a bundled
 * track's info is loading.
 */
package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;

/**
 * The playlist screen Audio87503 as the dashboard opens it (PlaylistScreensTest plays a track on
 * every screen).
 */
@RunWith(RobolectricTestRunner.class)
public class Audio87503Test
{
	private static final String ID = "Audio87503/playlist_515636_530702_87503";
	private static final String REMOTE = RemoteAudioServer.urlOf("Audio87503_remote.wav");

	private ScreenServices services;

	@Before
	public void setUp() throws IOException
	{
		RemoteAudioServer.start();
		services = new ScreenServices(ID, REMOTE, RemoteAudioServer.streamUrlOf("Audio87503_live.wav"));
	}

	@After
	public void tearDown()
	{
		RemoteAudioServer.stop();
	}

	@Test
	public void refreshKeepsThePlayingTrackCurrent()
	{
		Audio87503 screen = services.open(0, Audio87503.class);
		ListView list = screen.getListView();
		// Position 2 holds the remote track, as the title check below shows.
		list.performItemClick(list.getChildAt(2), 2, 2);
		// Lets the click's playback start before the service is checked.
		services.drive();
		assertEquals("Remote track", services.audio.getCurrentItem().getTitle());

		screen.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		services.drive();
		// After the reload, the screen's list and the service's playlist must both still point at
		// index 2.
		assertTrue(screen.playlist.isCurrentIndex(2));
		assertEquals(2, services.audio.getPlaylist().getCurrentIndex());

		// Next must still move on from the kept index, to the live stream.
		screen.findViewById(R.id.next).performClick();
		services.drive();
		assertEquals("Live stream", services.audio.getCurrentItem().getTitle());
	}

	@Test
	public void recreatedWhileGettingABundledTracksInfoShowsTheItemsOwnFields()
	{
		ActivityController<Audio87503> controller = Robolectric.buildActivity(Audio87503.class).setup();
		services.drive();
		RoboMenuItem trackInfo = new RoboMenuItem(0);
		// Item id 0 in this group asks for the first track's info, which is "Track 1" in the check
		// at the end.
		trackInfo.setGroupId(Menu.FIRST + 5);
		controller.get().onContextItemSelected(trackInfo);

		// Recreated before the info arrives, while the playlist loads again. Android prepares the
		// saved "getting track info" dialog anew; Robolectric restores no managed dialog, so it is
		// shown again here.
		controller.recreate();
		Audio87503 screen = controller.get();
		// Null shows that the playlist has not loaded again yet, so the info must not depend on
		// it.
		assertNull(screen.playlist);
		screen.showDialog(3);
		services.drive();

		// The title comes from the bundled item itself, not from the playlist that was still
		// loading.
		assertEquals("Track 1", screen.trackInfoTitle);
		assertTrue(screen.showingTrackInfo);
	}
}
