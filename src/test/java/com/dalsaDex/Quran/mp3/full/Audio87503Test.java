package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		list.performItemClick(list.getChildAt(2), 2, 2);
		services.drive();
		assertEquals("Remote track", services.audio.getCurrentItem().getTitle());

		screen.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		services.drive();
		assertTrue(screen.playlist.isCurrentIndex(2));
		assertEquals(2, services.audio.getPlaylist().getCurrentIndex());

		screen.findViewById(R.id.next).performClick();
		services.drive();
		assertEquals("Live stream", services.audio.getCurrentItem().getTitle());
	}
}
