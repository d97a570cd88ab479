package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * The playlist screen Audio87503 as the dashboard opens it. The services it talks to run as
 * Android would run them: bound ones through their own binders, started ones one intent at a
 * time (the playlist manager's worker, AudioService's and AudioCacheService's onStartCommand).
 */
@RunWith(RobolectricTestRunner.class)
public class Audio87503Test
{
	private static final String P = "com.dalsaDex.Quran.mp3.full.";
	private static final String ID = "Audio87503/playlist_515636_530702_87503";

	private Application app;
	private AudioService audio;
	private AudioCacheService cache;

	@Before
	public void setUp() throws IOException
	{
		app = RuntimeEnvironment.getApplication();
		Intent bindCache = new Intent(app, AudioCacheService.class);
		cache = Robolectric.buildService(AudioCacheService.class, bindCache).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindCache,
			new ComponentName(app, AudioCacheService.class), cache.onBind(bindCache));
		Intent bindAudio = new Intent(P + "audio.action.START", null, app, AudioService.class);
		audio = Robolectric.buildService(AudioService.class, bindAudio).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindAudio,
			new ComponentName(app, AudioService.class), audio.onBind(bindAudio));

		// The bundled tracks, as a device's decoder reads them from the package.
		DataSource.setFileDescriptorTransform((fd, offset) -> "package@" + offset);
		for (String track : new String[] { "track1.wav", "track2.wav" })
		{
			try (AssetFileDescriptor afd = app.getAssets().openFd(ID + "/" + track))
			{
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength()), new MediaInfo(500, 0));
			}
		}
	}

	@Test
	public void opensFromItsDashboardItemListsItsTracksAndPlaysOne()
	{
		Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		((ViewGroup) dashboard.findViewById(R.id.dashboard_layout)).getChildAt(0).performClick();
		Intent opened = shadowOf(dashboard).getNextStartedActivity();
		Audio87503 screen = Robolectric.buildActivity(Audio87503.class, opened).setup().visible().get();
		drive();

		ListView list = screen.getListView();
		assertEquals(4, list.getCount());
		assertEquals("Track 1", rowTitle(list, 0));
		assertEquals("Remote track", rowTitle(list, 2));

		list.performItemClick(list.getChildAt(1), 1, 1);
		drive();
		assertEquals("Track 2", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
		assertEquals(PlayerState.Playing, audio.getState());
	}

	private static String rowTitle(ListView list, int position)
	{
		return ((TextView) list.getChildAt(position).findViewById(R.id.row_title)).getText().toString();
	}

	/**
	 * Runs the services the screen started, in order, until none is left. Robolectric lists the
	 * bind intents among them: the cache's (no action) and AudioService's START without a track.
	 */
	@SuppressWarnings("unchecked")
	private void drive()
	{
		idle();
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; idle())
		{
			String name = next.getComponent().getClassName();
			if (next.getAction() == null && name.equals(AudioCacheService.class.getName())
				|| (P + "audio.action.START").equals(next.getAction()) && !next.hasExtra(P + "extra.TRACK_INDEX"))
			{
				continue;
			}
			if (name.equals(AudioService.class.getName()))
			{
				audio.onStartCommand(next, 0, 1);
			}
			else if (name.equals(AudioCacheService.class.getName()))
			{
				cache.onStartCommand(next, 0, 1);
			}
			else
			{
				try
				{
					Robolectric.buildIntentService((Class<IntentService>) Class.forName(name), next).create().handleIntent();
				}
				catch (ClassNotFoundException e)
				{
					throw new AssertionError(e);
				}
			}
		}
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
