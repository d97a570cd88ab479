/*
 * Runs one test per playlist screen class, each paired with its name. The screen's number gives
 * both its playlist id and its dashboard position. The test opens the screen through
 * ScreenServices and checks that its list has one row per entry of its own track_files array, with
 * "Track 1" first. It then taps the second row and drives the started services until AudioService
 * reports Playing and the title view shows "Track 2".
 */
package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertEquals;

import android.app.ListActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Each playlist screen as the dashboard opens it: its item (its position in activity_000_classes)
 * opens it, it lists its playlist's tracks, and a tapped track plays.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlaylistScreensTest
{
	/**
	 * The name parameter labels each run, e.g. "Audio87509".
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> screens()
	{
		// This order is not the dashboard's; each screen's position is computed from its number.
		return Arrays.asList(new Object[][] {
			{ "Audio87503", Audio87503.class }, { "Audio87504", Audio87504.class },
			{ "Audio87505", Audio87505.class }, { "Audio87506", Audio87506.class },
			{ "Audio87507", Audio87507.class }, { "Audio87508", Audio87508.class },
			{ "Audio87510", Audio87510.class }, { "Audio87511", Audio87511.class },
			{ "Audio87512", Audio87512.class }, { "Audio87517", Audio87517.class },
			{ "Audio87519", Audio87519.class }, { "Audio87520", Audio87520.class },
			{ "Audio87521", Audio87521.class }, { "Audio87522", Audio87522.class },
			{ "Audio87523", Audio87523.class }, { "Audio87524", Audio87524.class },
			{ "Audio87509", Audio87509.class },
			{ "Audio87513", Audio87513.class },
			{ "Audio87514", Audio87514.class },
			{ "Audio87515", Audio87515.class },
			{ "Audio87516", Audio87516.class },
			{ "Audio87526", Audio87526.class },
			{ "Audio87518", Audio87518.class },
			{ "Audio87525", Audio87525.class },
		});
	}

	private final String name;
	private final Class<? extends ListActivity> screen;

	public PlaylistScreensTest(String name, Class<? extends ListActivity> screen)
	{
		this.name = name;
		this.screen = screen;
	}

	@Test
	public void opensFromItsDashboardItemListsItsTracksAndPlaysOne() throws IOException
	{
		// For "Audio87509" the number is "87509", the playlist id is
		// "Audio87509/playlist_515636_530702_87509" and the dashboard item is 87509 − 87503 = 6.
		String number = this.name.substring("Audio".length());
		ScreenServices services = new ScreenServices(this.name + "/playlist_515636_530702_" + number);
		ListActivity activity = services.open(Integer.parseInt(number) - 87503, this.screen);

		ListView list = activity.getListView();
		// Each screen has its own files array, so it is looked up by name at run time.
		assertEquals(activity.getResources().getStringArray(
			activity.getResources().getIdentifier(this.name + "_track_files", "array", activity.getPackageName())).length,
			list.getCount());
		assertEquals("Track 1", ScreenServices.rowTitle(list, 0));

		// Position 1 and id 1 select the second track.
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Runs the services the tap started, so playback can reach the Playing state.
		services.drive();
		assertEquals("Track 2", ((TextView) activity.findViewById(R.id.track_title)).getText().toString());
		assertEquals(PlayerState.Playing, services.audio.getState());
	}
}
