package com.dalsaDex.Quran.mp3.full;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Locale;

/**
 * Makes a playlist track the default ringtone, notification sound or alarm sound: the track is
 * copied to the matching folder of external storage, registered in MediaStore and set through
 * RingtoneManager. The screens start it with the AUDIO_ITEM, AUDIO_FOLDER and RINGTONE_TYPE
 * extras and listen for RINGTONE_SET and ERROR. A live stream has no file to copy and is refused.
 */
public class SetRingtoneService extends IntentService
{
	static final String EXTRA_AUDIO_ITEM = "com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM";
	static final String EXTRA_AUDIO_FOLDER = "com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER";
	static final String EXTRA_RINGTONE_TYPE = "com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE";

	static final String BROADCAST_RINGTONE_SET = "com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET";
	static final String BROADCAST_ERROR = "com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR";

	public SetRingtoneService()
	{
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		final AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
		final String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
		final int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);

		String action = BROADCAST_ERROR;
		if (item != null && !item.getSource().isLiveStream())
		{
			try
			{
				RingtoneManager.setActualDefaultRingtoneUri(this, type, store(item, folder, type));
				action = BROADCAST_RINGTONE_SET;
			}
			catch (IOException | IllegalArgumentException | SecurityException e)
			{
				e.printStackTrace();
			}
		}
		final Intent result = new Intent(action);
		result.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(result);
	}

	/**
	 * Copies the track (a bundled one from the playlist's assets folder, any other from its
	 * address) under its own file name into the external storage folder for the type, registers
	 * it in MediaStore as a sound of that type and returns its content URI. From Android 10 on
	 * MediaStore makes the file and the copy is written through it; before, the file is written
	 * first and registered by its path, in place of an earlier entry for the same path.
	 */
	private Uri store(AudioItem item, String folder, int type) throws IOException
	{
		final String uri = item.getUri();
		final String name = uri.substring(uri.lastIndexOf('/') + 1);
		final String directory = (type == RingtoneManager.TYPE_NOTIFICATION) ? Environment.DIRECTORY_NOTIFICATIONS :
			(type == RingtoneManager.TYPE_ALARM) ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
		final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
			name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));

		final ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

		final ContentResolver resolver = getContentResolver();
		final InputStream in = item.isAsset() ?
			getAssets().open((folder == null || folder.length() == 0) ? uri : folder + "/" + uri) :
			new URL(uri).openStream();
		try
		{
			final Uri stored;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + "/");
				stored = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				if (stored != null)
				{
					copy(in, resolver.openOutputStream(stored));
				}
			}
			else
			{
				final File parent = Environment.getExternalStoragePublicDirectory(directory);
				parent.mkdirs();
				final File file = new File(parent, name);
				copy(in, new FileOutputStream(file));
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
				stored = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			}
			if (stored == null)
			{
				throw new IOException("MediaStore did not register " + name);
			}
			return stored;
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Copies everything from in to out, then closes out.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		try
		{
			final byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
		}
		finally
		{
			out.close();
		}
	}
}
