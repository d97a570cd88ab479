package com.dalsaDex.Quran.mp3.full;

import android.graphics.Color;

/**
 * Turns the colour texts the screens set on their views ("#rrggbb" or "#aarrggbb") into colour
 * values.
 */
final class ColorParser
{
	private ColorParser()
	{
	}

	/**
	 * Throws IllegalArgumentException for a text that names no colour; the screens then keep the
	 * layout's colour.
	 */
	static int parse(String color)
	{
		return Color.parseColor(color);
	}
}
