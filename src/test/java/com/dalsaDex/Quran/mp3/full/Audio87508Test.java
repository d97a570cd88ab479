package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The playlist screen Audio87508 as the dashboard opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio87508Test
{
	private static final String ID = "Audio87508/playlist_515636_530702_87508";

	private ScreenServices services;

	@Before
	public void setUp() throws IOException
	{
		RemoteAudioServer.start();
		services = new ScreenServices(ID, RemoteAudioServer.urlOf("Audio87508_remote.wav"));
	}

	@After
	public void tearDown()
	{
		RemoteAudioServer.stop();
	}

	@Test
	public void opensFromItsDashboardItemListsItsTracksAndPlaysOne()
	{
		Audio87508 screen = services.open(5, Audio87508.class);

		ListView list = screen.getListView();
		assertEquals(3, list.getCount());
		assertEquals("Track 1", ScreenServices.rowTitle(list, 0));
		assertEquals("Remote track", ScreenServices.rowTitle(list, 2));

		list.performItemClick(list.getChildAt(1), 1, 1);
		services.drive();
		assertEquals("Track 2", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
		assertEquals(PlayerState.Playing, services.audio.getState());
	}
}
