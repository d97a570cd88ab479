package com.dalsaDex.Quran.mp3.full;

/**
 * Reads a stream server's status line: seven comma-separated values,
 * current listeners, status, peak listeners, max listeners, unique listeners, bitrate (kbit/s)
 * and the song title. The title comes last and may itself hold commas.
 */
final class MetadataParser
{
	private static final int FIELDS = 7;

	/**
	 * StreamInfo.empty() when the line is missing or has fewer than six numbers before the title.
	 */
	StreamInfo parse(String line)
	{
		final MetadataHolder holder = new MetadataHolder(this, (byte) 0);
		if (line == null)
		{
			return StreamInfo.empty();
		}
		final String[] values = line.split(",", FIELDS);
		for (String value : values)
		{
			holder.entries.add(value);
		}
		if (holder.entries.size() < FIELDS - 1)
		{
			return StreamInfo.empty();
		}
		if (holder.entries.size() == FIELDS)
		{
			holder.title = values[FIELDS - 1].trim();
		}
		try
		{
			return new StreamInfo(number(values[1]), number(values[0]), number(values[4]),
				number(values[2]), number(values[3]), number(values[5]), holder.title);
		}
		catch (NumberFormatException e)
		{
			return StreamInfo.empty();
		}
	}

	private static int number(String value)
	{
		return Integer.parseInt(value.trim());
	}
}
