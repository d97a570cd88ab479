package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the status of a live stream from the stream's own server (the scheme, host and port of
 * the stream's address, path STATUS_PATH) and reads it with MetadataParser. A server that can't be
 * reached or read gives StreamInfo.empty(); a cancelled task stops between its steps and delivers
 * nothing.
 */
final class StreamInfoTask extends AsyncTask<String, Integer, StreamInfo> implements TrackInfoTask
{
	static final String STATUS_PATH = "/status";

	private static final int TIMEOUT_MILLISECS = 10000;

	private MetadataListener listener;

	StreamInfoTask(MetadataListener metadataListener)
	{
		listener = metadataListener;
	}

	@Override
	protected StreamInfo doInBackground(String... params)
	{
		HttpURLConnection connection = null;
		try
		{
			final URL stream = new URL(params[0]);
			final URL status = new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), STATUS_PATH);
			connection = (HttpURLConnection) status.openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLISECS);
			connection.setReadTimeout(TIMEOUT_MILLISECS);
			if (isCancelled() || connection.getResponseCode() != HttpURLConnection.HTTP_OK || isCancelled())
			{
				return StreamInfo.empty();
			}
			final BufferedReader reader = new BufferedReader(
				new InputStreamReader(connection.getInputStream(), "UTF-8"));
			final String line = reader.readLine();
			reader.close();
			return isCancelled() ? StreamInfo.empty() : new MetadataParser().parse(line);
		}
		catch (IOException e)
		{
			return StreamInfo.empty();
		}
		catch (RuntimeException e)
		{
			return StreamInfo.empty();
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onCancelled()
	{
		listener = null;
	}

	@Override
	protected void onPostExecute(StreamInfo result)
	{
		if (!isCancelled() && listener != null)
		{
			listener.onMetadataLoaded(result);
		}
	}
}
