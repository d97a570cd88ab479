/*
 * Robolectric tests of the Dashboard_000 activity and its share and about menus. Each test builds
 * a fresh activity through start(). The tests check that the dashboard items match the
 * activity_000_titles array, that an unknown class name starts nothing, and that the share
 * provider lists the resolved targets and ranks the chosen one first once the history file holds
 * it. They also check that a history file already on disk decides the default target, and that the
 * about dialog shows name, version and developer. The share tests register fake targets with the
 * shadow package manager before anything resolves the share intent.
 */
package com.dalsaDex.Quran.mp3.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.ActionProviderWrapper;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	/**
	 * Runs create, start and resume through setup(), so every test starts from a new, fully
	 * resumed dashboard.
	 */
	private static Dashboard_000 start() {
		return Robolectric.buildActivity(Dashboard_000.class).setup().get();
	}

	@Test
	public void startsOnTheDashboardWithOneItemPerScreen() {
		Dashboard_000 dashboard = start();
		assertEquals(dashboard.getString(R.string.app_name), dashboard.getSupportActionBar().getTitle());
		String[] titles = dashboard.getResources().getStringArray(R.array.activity_000_titles);
		ViewGroup items = (ViewGroup) dashboard.findViewById(R.id.dashboard_layout);
		// The item count follows the class-name array; titles are then matched to the items by
		// position.
		assertEquals(dashboard.getClassNamesArray(dashboard).length, items.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) items.getChildAt(i)).getText().toString());
		}
	}

	@Test
	public void aClassThatIsUnknownStartsNothing() {
		Dashboard_000 dashboard = start();
		// No class of this name exists; the test only checks that no activity start was recorded.
		ActivityLauncher.launchActivityByName(dashboard, "NoSuchScreen", "No such screen");
		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}

	/**
	 * Builds a share target whose label equals its package name and whose activity is that name
	 * plus ".Share", e.g. "com.example.mail" gives com.example.mail/com.example.mail.Share, so the
	 * submenu titles read as package names.
	 */
	private static ResolveInfo shareTarget(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.nonLocalizedLabel = packageName;
		return info;
	}

	/**
	 * Asks the provider to refill the submenu, then reads its titles in order, which gives the
	 * ranking the provider currently shows.
	 */
	private static ArrayList<String> shareTargets(ActionProviderWrapper provider, SubMenu subMenu) {
		provider.onPrepareSubMenu(subMenu);
		ArrayList<String> labels = new ArrayList<>();
		for (int i = 0; i < subMenu.size(); i++) {
			labels.add(subMenu.getItem(i).getTitle().toString());
		}
		return labels;
	}

	@Test
	public void shareRecordsTheChoiceAndRanksItFirstNextTime() throws Exception {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		Intent shareIntent = ShareIntentFactory.createShareIntent(context);
		// Both targets are registered for the exact intent ShareIntentFactory builds, before the
		// dashboard starts; mail is added first, which sets the order before any history exists.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(shareIntent, shareTarget("com.example.mail"));
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(shareIntent, shareTarget("com.example.chat"));
		Dashboard_000 dashboard = start();
		MenuBuilder menu = new MenuBuilder(dashboard);
		// Filling a fresh MenuBuilder through onCreatePanelMenu yields the inflated options menu
		// without a real action bar.
		dashboard.onCreatePanelMenu(0, menu);
		MenuItem share = menu.findItem(R.id.share);
		ActionProviderWrapper provider = (ActionProviderWrapper) share.getActionProvider();
		// The menu item holds a wrapper; unwrap() reaches the app's own ShareActionProvider.
		assertTrue(provider.unwrap() instanceof ShareActionProvider);
		SubMenu subMenu = share.getSubMenu();
		assertEquals(Arrays.asList("com.example.mail", "com.example.chat"), shareTargets(provider, subMenu));

		// Choosing index 1, the chat target, both starts the share and records the choice.
		subMenu.performIdentifierAction(subMenu.getItem(1).getItemId(), 0);
		// The start is recorded on the application, not on the activity.
		Intent shared = shadowOf(dashboard.getApplication()).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.chat", "com.example.chat.Share"), shared.getComponent());
		assertEquals(context.getString(R.string.app_name), shared.getStringExtra(Intent.EXTRA_TEXT));

		// The model lives in a static registry, with the application that first asked for it.
		File history = new File(ActivityChooserModel.getInstance(context, "share_history.xml").mContext.getFilesDir(), "share_history.xml");
		// The history file is written off the test thread, so this polls up to 100 times at 20 ms,
		// about two seconds, for the "package/class" record.
		String written = "";
		for (int i = 0; i < 100 && !written.contains("com.example.chat/com.example.chat.Share"); i++) {
			Thread.sleep(20);
			written = history.exists() ? new String(Files.readAllBytes(history.toPath()), "UTF-8") : "";
		}
		// The file's content is the failure message, so a mismatch shows what was written.
		assertTrue(written, written.contains("com.example.chat/com.example.chat.Share"));
		// With the chat record written, chat now ranks ahead of mail.
		assertEquals(Arrays.asList("com.example.chat", "com.example.mail"), shareTargets(provider, subMenu));
	}

	@Test
	public void historyReadFromItsFileRanksTheLatestChoicesHighest() throws Exception {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// The model is later opened as "read_history", and the test expects it to read this .xml
		// file.
		try (java.io.OutputStream out = context.openFileOutput("read_history.xml", Context.MODE_PRIVATE)) {
			// Two older choices of mail outweigh the latest of chat: 0.95 + 0.9025 > 1.
			out.write(("<historical-records>"
					+ "<historical-record activity=\"com.example.mail/.Share\" time=\"1\" weight=\"1.0\" />"
					+ "<historical-record activity=\"com.example.mail/.Share\" time=\"2\" weight=\"1.0\" />"
					+ "<historical-record activity=\"com.example.chat/.Share\" time=\"3\" weight=\"1.0\" />"
					+ "</historical-records>").getBytes("UTF-8"));
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// Chat is registered before mail, so mail can become the default only through the weights
		// in the history file.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, shareTarget("com.example.chat"));
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, shareTarget("com.example.mail"));
		ActivityChooserModel model = ActivityChooserModel.getInstance(context, "read_history");
		model.setIntent(intent);
		// History loads asynchronously; each try idles the main looper so posted results are
		// delivered, up to 100 tries of 20 ms.
		for (int i = 0; i < 100 && !"com.example.mail".equals(model.getDefaultActivity().activityInfo.packageName); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("com.example.mail", model.getDefaultActivity().activityInfo.packageName);
	}

	@Test
	public void aboutOpensFromTheOptionsMenuWithNameVersionAndDeveloper() {
		Dashboard_000 dashboard = start();
		// Clicks the options item directly, as a tap on About would.
		shadowOf(dashboard).clickMenuItem(R.id.about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("About " + dashboard.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		// The version and developer texts are compared as exact strings.
		assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.app_version)).getText().toString());
		assertEquals("Developed by Sample Developer", ((TextView) dialog.findViewById(R.id.app_developer)).getText().toString());
	}
}
