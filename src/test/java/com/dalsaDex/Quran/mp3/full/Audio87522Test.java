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
 * The playlist screen Audio87522 as the dashboard opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio87522Test
{
	private static final String ID = "Audio87522/playlist_515636_530702_87522";

	private ScreenServices services;

	@Before
	public void setUp() throws IOException
	{
		RemoteAudioServer.start();
		services = new ScreenServices(ID, RemoteAudioServer.urlOf("Audio87522_remote.wav"));
	}

	@After
	public void tearDown()
	{
		RemoteAudioServer.stop();
	}

	@Test
	public void opensFromItsDashboardItemListsItsTracksAndPlaysOne()
	{
		Audio87522 screen = services.open(19, Audio87522.class);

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
