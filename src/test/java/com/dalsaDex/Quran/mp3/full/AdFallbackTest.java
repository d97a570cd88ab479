package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdFallbackTest {
	@Test
	public void aScreenRunsItsBannerSlotThroughTheChainAndShowsNoAd() throws Exception {
		ActivityController<Dashboard_000> controller = Robolectric.buildActivity(Dashboard_000.class).setup();
		LinearLayout root = (LinearLayout) controller.get().findViewById(R.id.RootView);

		// The chain ran once from its start: it stepped to index 1 and scanned to its end.
		Field index = AdFallbackManager.class.getDeclaredField("fallbackIndex");
		index.setAccessible(true);
		assertEquals(1, index.getInt(null));
		// None was shown: the slot holds only the dashboard's own items.
		assertEquals(1, root.getChildCount());
		controller.pause().stop().destroy();
	}
}
