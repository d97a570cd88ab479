package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Sets up the action bar of the app's screens. A screen is known by its index in
 * activity_000_classes, which also gives its title in activity_000_titles.
 */
final class ActionBarHelper {
	private ActionBarHelper() {
	}

	/**
	 * Returns the index of the context's class in activity_000_classes, or -1 when it is not
	 * there.
	 */
	static int getThemeStyle(Context context) {
		String[] classes = context.getResources().getStringArray(R.array.activity_000_classes);
		String name = context.getClass().getSimpleName();
		for (int i = 0; i < classes.length; i++) {
			if (classes[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the title of the screen at the index, or the app's name for -1.
	 */
	static String getAppTitle(Context context, int index) {
		String[] titles = context.getResources().getStringArray(R.array.activity_000_titles);
		if (index >= 0 && index < titles.length) {
			return titles[index];
		}
		return context.getString(R.string.app_name);
	}

	static void setupActionBar(ActionBar actionBar, boolean useLogo, boolean homeAsUp) {
		actionBar.setDisplayUseLogoEnabled(useLogo);
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		actionBar.setHomeButtonEnabled(homeAsUp);
	}

	static void setTitle(ActionBar actionBar, String title) {
		actionBar.setTitle(title);
	}

	/**
	 * Sets up the action bar of the screen at the index.
	 */
	static void applyTheme(Activity activity, ActionBar actionBar, int index) {
		actionBar.setTitle(getAppTitle(activity, index));
	}

	/**
	 * Sets the action bar up again when its screen comes back to the front.
	 */
	static void updateActionBar(ActionBar actionBar, int index) {
		if (actionBar != null) {
			actionBar.setTitle(getAppTitle(actionBar.getThemedContext(), index));
		}
	}

	/**
	 * Returns the class name of the activity's parent in the manifest, or null.
	 */
	static String getParentActivityName(Activity activity) {
		try {
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).parentActivityName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Handles the items that every screen shares: Up goes to the parent screen and About opens
	 * the About dialog (id 0). Returns whether the item was handled.
	 */
	static boolean handleOptionsItem(Activity activity, MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			String parent = getParentActivityName(activity);
			if (parent != null) {
				Intent intent = new Intent().setClassName(activity, parent);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
			}
			return true;
		}
		if (itemId == R.id.about) {
			activity.showDialog(0);
			return true;
		}
		return false;
	}
}
