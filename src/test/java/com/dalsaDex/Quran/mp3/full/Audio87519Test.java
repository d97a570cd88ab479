package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The playlist screen Audio87519 as the dashboard opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio87519Test
{
	@Test
	public void opensFromItsDashboardItemListsItsTracksAndPlaysOne() throws IOException
	{
		ScreenServices services = new ScreenServices("Audio87519/playlist_515636_530702_87519");
		Audio87519 screen = services.open(16, Audio87519.class);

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
