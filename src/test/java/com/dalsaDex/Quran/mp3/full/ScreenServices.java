package com.dalsaDex.Quran.mp3.full;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * What the playlist screens' tests share: AudioService and AudioCacheService run as Android would
 * run them, bound ones through their own binders, started ones one intent at a time (the playlist
 * manager's worker, AudioService's and AudioCacheService's onStartCommand), and a screen is opened
 * from its dashboard item.
 */
final class ScreenServices
{
	static final String P = "com.dalsaDex.Quran.mp3.full.";

	final Application app = RuntimeEnvironment.getApplication();
	final AudioService audio;
	final AudioCacheService cache;

	/**
	 * Starts the services; the bundled tracks of the playlist folder (its id) and the given remote
	 * URIs play for half a second on the shadow player.
	 */
	ScreenServices(String playlistId, String... remoteUris) throws IOException
	{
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
			try (AssetFileDescriptor afd = app.getAssets().openFd(playlistId + "/" + track))
			{
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength()), new MediaInfo(500, 0));
			}
		}
		for (String uri : remoteUris)
		{
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new MediaInfo(500, 0));
		}
	}

	/**
	 * Opens the screen from the dashboard's item at this position, and runs what it started.
	 */
	<T extends Activity> T open(int dashboardItem, Class<T> screen)
	{
		Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		((ViewGroup) dashboard.findViewById(R.id.dashboard_layout)).getChildAt(dashboardItem).performClick();
		Intent opened = shadowOf(dashboard).getNextStartedActivity();
		T activity = Robolectric.buildActivity(screen, opened).setup().visible().get();
		drive();
		return activity;
	}

	static String rowTitle(ListView list, int position)
	{
		return ((TextView) list.getChildAt(position).findViewById(R.id.row_title)).getText().toString();
	}

	/**
	 * Runs the services the screen started, in order, until none is left. Robolectric lists the
	 * bind intents among them: the cache's (no action) and AudioService's START without a track.
	 */
	@SuppressWarnings("unchecked")
	void drive()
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

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
