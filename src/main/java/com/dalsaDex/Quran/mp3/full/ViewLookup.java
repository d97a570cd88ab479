package com.dalsaDex.Quran.mp3.full;

import android.view.View;

/**
 * Finds a view by id inside a container.
 */
final class ViewLookup {
	private ViewLookup() {
	}

	static View find(View container, int id) {
		return container.findViewById(id);
	}
}
