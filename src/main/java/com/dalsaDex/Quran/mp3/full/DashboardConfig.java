package com.dalsaDex.Quran.mp3.full;

import android.content.Context;

/**
 * A dashboard screen: it names the activity classes that its items launch.
 */
public interface DashboardConfig {
	String[] getClassNamesArray(Context context);
}
