/*
 * Tests SetRingtoneService by calling onHandleIntent directly with the intent a screen's ringtone
 * menu sends, then checking the last broadcast action and the system defaults. A bundled track is
 * set in turn as ringtone, notification and alarm. Each default must point to a MediaStore row
 * with just the matching flag set, whose file sits in the matching external folder and holds the
 * asset's bytes. A stream item must bring an ERROR broadcast and leave no ringtone default.
 */
package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * The ringtone job, through SetRingtoneService's intent as a screen sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest
{
	/**
	 * Asset folder the service reads the item from; the track is FOLDER + "/" + its file name.
	 */
	private static final String FOLDER = "Audio87504/playlist_515636_530702_87504";
	private static final String PREFIX = "com.dalsaDex.Quran.mp3.full.SetRingtoneService.";

	private Application app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearBroadcastIntents();
	}

	@Test
	public void aBundledTrackBecomesTheDefaultOfEachType() throws Exception
	{
		// A bundled item named by file, with an empty description and the ASSET type.
		AudioItem track = new AudioItem("track1.wav", "Track 1", "", TrackType.ASSET);
		byte[] bytes;
		try (InputStream in = app.getAssets().open(FOLDER + "/track1.wav"))
		{
			// The asset's bytes are what every copied sound file must contain.
			bytes = in.readAllBytes();
		}
		// The three arrays are parallel: index i pairs a ringtone type with its storage folder and
		// its MediaStore flag.
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		String[] directories = { Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS };
		String[] flags = { MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_ALARM };

		for (int i = 0; i < types.length; i++)
		{
			set(track, types[i]);

			assertEquals(PREFIX + "RINGTONE_SET", lastBroadcast());
			// The default of the type is a MediaStore sound of that type, in its folder of
			// external storage, holding the track.
			Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
			try (Cursor row = app.getContentResolver().query(sound, null, null, null, null))
			{
				assertTrue(row.moveToFirst());
				for (int j = 0; j < flags.length; j++)
				{
					// For i = 1, the notification, the expected flags are IS_RINGTONE 0,
					// IS_NOTIFICATION 1 and IS_ALARM 0; the flag name is the failure message.
					assertEquals(flags[j], i == j ? 1 : 0, row.getInt(row.getColumnIndexOrThrow(flags[j])));
				}
				File file = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
				// E.g. for the alarm type the file's parent must be the Alarms folder of external
				// storage.
				assertEquals(new File(Environment.getExternalStorageDirectory(), directories[i]), file.getParentFile());
				assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
			}
		}
	}

	@Test
	public void aLiveStreamIsRefused()
	{
		set(new AudioItem("http://127.0.0.1:47231/audio/live.wav", "Live", "", TrackType.STREAM),
			RingtoneManager.TYPE_RINGTONE);

		assertEquals(PREFIX + "ERROR", lastBroadcast());
		// The refused stream must leave the ringtone default unset.
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
	}

	/** What a screen's ringtone menu sends. */
	private void set(AudioItem item, int type)
	{
		Intent intent = new Intent(app, SetRingtoneService.class)
			.putExtra(PREFIX + "AUDIO_ITEM", item)
			.putExtra(PREFIX + "AUDIO_FOLDER", FOLDER)
			.putExtra(PREFIX + "RINGTONE_TYPE", type);
		// Runs the handler on the test thread; create() runs only onCreate.
		Robolectric.buildIntentService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
	}

	private String lastBroadcast()
	{
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Returns just the action of the newest broadcast, and fails with an exception if none was
		// sent.
		return sent.get(sent.size() - 1).getAction();
	}
}
