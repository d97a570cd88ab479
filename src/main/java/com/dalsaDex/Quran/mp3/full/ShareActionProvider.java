/*
 * Puts a share item in the action bar menu whose sub menu lists the activities that take the share
 * intent. The intent and the list both live in an ActivityChooserModel fetched by the current
 * history file name. Set the file name before the intent, because later calls look the model up by
 * that name again. A click passes the item's id back to the model as an index and starts the
 * intent it returns.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

/**
 * The share action: its sub menu lists the activities that take the share intent, the most
 * chosen first, and records each choice in the history file.
 */
public class ShareActionProvider extends ActionProvider implements MenuItem.OnMenuItemClickListener {
	private final Context context;
	/**
	 * Each model lookup reads this value, so renaming the file after setShareIntent points later
	 * lookups at another model.
	 */
	private String historyFileName = "share_history.xml";

	public ShareActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Sets the history file name.
	 */
	public void setShareHistoryFileName(String fileName) {
		historyFileName = fileName;
	}

	/**
	 * Sets the share intent.
	 */
	public void setShareIntent(Intent shareIntent) {
		ActivityChooserModel.getInstance(context, historyFileName).setIntent(shareIntent);
	}

	@Override
	public View onCreateActionView() {
		// With no action view, the item works only through its sub menu, as hasSubMenu reports.
		return null;
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// This runs each time the sub menu opens, so clearing first keeps items from piling up.
		subMenu.clear();
		ActivityChooserModel model = ActivityChooserModel.getInstance(context, historyFileName);
		PackageManager packageManager = context.getPackageManager();
		int count = model.getActivityCount();
		for (int i = 0; i < count; i++) {
			ResolveInfo activity = model.getActivity(i);
			// Id and order are both the model index i, which onMenuItemClick passes back to the
			// model.
			subMenu.add(0, i, i, activity.loadLabel(packageManager))
					.setIcon(activity.loadIcon(packageManager))
					.setOnMenuItemClickListener(this);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Intent intent = ActivityChooserModel.getInstance(context, historyFileName).chooseActivity(item.getItemId());
		// A null intent starts nothing.
		if (intent != null) {
			// The context need not be an activity, and starting an activity from any other context
			// needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		// The click counts as handled even when nothing starts.
		return true;
	}
}
