/*
 * Runs a dashboard screen. It inflates the dashboard layout and puts the classic item tiles into a
 * view stub, then sets up the action bar. Every lifecycle event is passed to ActivityHooks. When a
 * tile is tapped, it looks up that tile's position in two parallel string arrays to launch the
 * matching activity with its title. The options menu adds a share entry ahead of the standard
 * items. On destroy it walks the view tree and detaches drawables. Private helpers can rescale a
 * bitmap layer to the screen width or height while keeping its aspect ratio.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.andromo.widget.ScrollableDashboardLayout;

import junit.framework.Assert;

public class Dashboard_000 extends SherlockActivity implements View.OnClickListener, DashboardConfig {
	/**
	 * A value of -1 means the theme style has not been looked up yet. The non-default branch of
	 * onCreate fills it in, and onStart passes it to updateActionBar.
	 */
	int mActivityIndex = -1;
	
	/**
	 * These flags start true and nothing in this class assigns them again, so onCreate takes the
	 * default action bar branch, the root view hooks run, and the share menu is built.
	 */
	private boolean isDefaultLayout = true;
	private boolean classicItemsEnabled = true;
	private boolean showRootLayout = true;
	
	private boolean showShareMenu = true;	

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dashboard_000_layout);
		ViewStub stub = (ViewStub)findViewById(R.id.classic);
		if (stub != null) {
			// set the layout resource id in the view stub
			stub.setLayoutResource(R.layout.andromo_dashboard_classic_items_000);
			// keep the inflated layout's own id
			stub.setInflatedId(ViewStub.NO_ID);
			View inflatedContainer = stub.inflate();
			// If inflating gives no container, the stub is hidden so it takes up no layout space.
			if (inflatedContainer == null) {
				stub.setVisibility(View.GONE);
			}
		}
		// The slide transition is only applied on API level 10 and below.
		if (Build.VERSION.SDK_INT <= 10) {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The default layout shows the app name as the title and turns off the home button.
			if (isDefaultLayout) {
				ActionBarHelper.setupActionBar(actionBar, true, false);
				ActionBarHelper.setTitle(actionBar, getString(R.string.app_name));
				actionBar.setHomeButtonEnabled(false);
				
			} else {
				
				// The theme style is looked up only once per activity instance, and the same index
				// is used again in onStart.
				if (mActivityIndex==-1) {
					mActivityIndex = ActionBarHelper.getThemeStyle((Context) this);
					final String indexMessage = "mActivityIndex: " + mActivityIndex;
				}

				ActionBarHelper.setupActionBar(actionBar, false, helper.shouldUseHomeAsUp(this, "classic"));				
				ActionBarHelper.applyTheme(this, actionBar, mActivityIndex);
				
			}
		}	

		if (showRootLayout) {
			LinearLayout rootView = (LinearLayout) findViewById(R.id.RootView);
			ActivityHooks.onCreate(this, rootView);
		}
		
		// This runs last, after the content view and action bar are fully set up.
		ScreenHelper.init(this);
	}

	/**
	 * Generate an array from the activity_classes string-array resource.
	 * 
	 * @param con The current context
	 * @return The array which is generated from the string-array resource
	 */
	@Override
	public String[] getClassNamesArray(final Context con) {
		final Resources res = con.getResources();
		// onClick indexes this array by the position of the tapped tile, so its order must match
		// the tiles in the dashboard layout.
		final String[] out = res.getStringArray(R.array.activity_000_classes);
		return out;
	}

	/**
	 * Returns the id of the activity class names array.
	 * 
	 * @return The class names array resource id
	 */
	public int getClassNamesArrayResId() {
		return R.array.activity_000_classes;
	}

	@Override
	public void onBackPressed() {
		// The hooks run before super, because super may finish the activity.
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onStart() {

		super.onStart();
		
		if (!isDefaultLayout) {
			ActionBarHelper.updateActionBar(getSupportActionBar(), mActivityIndex);
		}
		
		ActivityHooks.onStart(this);
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		ActivityHooks.onStop(this);
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Id 0 builds the about dialog; any other id is left to the framework.
		switch (id) {
		case 0:
			dialog = AboutDialogs.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getSupportMenuInflater();
		// dynamic stuff
		if (showShareMenu) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
			final MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider saProvider = (ShareActionProvider)item.getActionProvider();
				if (saProvider != null) {
					saProvider.setShareHistoryFileName("share_history.xml");
					saProvider.setShareIntent(ShareIntentFactory.createShareIntent(this));
				}
			}
		}
		// Standard menu items.
		inflater.inflate(R.menu.default_options_menu, menu);
		final boolean result = super.onCreateOptionsMenu(menu);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// ActionBarHelper handles the item first; only if it returns false does the framework
		// handler get it.
		return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		final String dialogMessage = "dialog id: " + id;
	}	
	
	
	@Override
	public void onClick(View view) {
		
		final String clickMessage = "onClick = " + view;
		
		final String pkgStr = getPackageName();
		
		// Only views whose parent is the scrollable dashboard launch anything. For example,
		// tapping the third tile gives childIndex 2, which selects activityClasses[2] and
		// activityTitles[2].
		if (view != null && view.getParent() instanceof ScrollableDashboardLayout) {
			
			final Resources res = getResources();
			final String[] activityTitles = res.getStringArray(R.array.activity_000_titles);
			final String[] activityClasses = res.getStringArray(R.array.activity_000_classes);
			
			final ScrollableDashboardLayout dashboardLayout = (ScrollableDashboardLayout)findViewById(R.id.dashboard_layout);
			final int childIndex = dashboardLayout.indexOfChild(view);
			
			// With JUnit assertions, an index at or past the class array length throws
			// AssertionFailedError here.
			Assert.assertTrue("Calculated item position too large for number of items in activity_classes array.",
					childIndex < activityClasses.length);
			
			final String activityTitle = activityTitles[childIndex];

			if (childIndex < activityClasses.length) {
				ActivityLauncher.launchActivityByName(this, activityClasses[childIndex], activityTitle);
				
			} else {
				final String rangeMessage = "index " + childIndex + " out of range for activity class list.";
			}
		}
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Hooks run before super in onPause but after super in onResume, so they see the activity
		// while it is still fully active.
		ActivityHooks.onPause(this);
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		ActivityHooks.onResume(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */	
	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		
		// This runs after super.onDestroy, walking the root view to release drawables, then asks
		// the VM to collect garbage.
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
		
	}

	/**
	 * This is static, so one helper is shared by every instance of this activity.
	 */
	private static HomeAsUpHelper helper = new HomeAsUpHelper();
	private ImageView backgroundImage;	

	/**
     * Unbind bitmaps and drawables from views.
     */
    private void unbindDrawables(View view) {
    	// The image field is set to null on the first call, so nested recursive calls skip this
    	// block.
    	if (backgroundImage != null) {
    		backgroundImage.setImageDrawable(null);
    		backgroundImage.setBackgroundDrawable(null);
    		backgroundImage = null;
    	}    			    	
    	// Clearing the callback stops the background drawable from holding a reference back to its
    	// view.
    	if (view.getBackground() != null) {
    		view.getBackground().setCallback(null);
    	}
        // Children are handled depth first, and the group is emptied only after all of them are
        // unbound.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }   
	
	private void restoreLayerAspectRatio(LayerDrawable l, int layerId) {
		// The cast expects the layer to be a BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable)l.findDrawableByLayerId(layerId);
		int gravity = bd.getGravity();
		// Each mask checks that all horizontal (0x7) or all vertical (0x70) gravity bits are set,
		// the same bits as Gravity.FILL_HORIZONTAL and FILL_VERTICAL.
		boolean centerX = (gravity & 0x7)==0x7;
		boolean centerY = (gravity & 0x70)==0x70;
		if (centerX) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int w = metrics.widthPixels;
			// For example, a 400x200 bitmap on a 1080-pixel-wide screen gives a height of
			// 200*1080/400 = 540.
			int h = getMaintainAspectHeight(bd, w);
			setLayerBitmapScaled(l, layerId, bd.getBitmap(), w, h, gravity);
		} else if (centerY) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				// The height is the screen height minus the action bar. If there is no action bar,
				// the layer is left unscaled.
				int ah = actionBar.getHeight();
				int h = metrics.heightPixels - ah;
				int w = getMaintainAspectWidth(bd, h);
				
				setLayerBitmapScaled(l, layerId, bd.getBitmap(), w, h, gravity);
			}
		}
	}

	private void setLayerBitmapScaled(LayerDrawable l, int layerId, Bitmap b, int w, int h, int gravity) {
		// The bitmap is scaled with filtering. The new drawable keeps the old gravity and replaces
		// the layer with the same id.
		Bitmap scaled = Bitmap.createScaledBitmap(b, w, h, true);
		if (scaled != null) {        	    	
			BitmapDrawable nbd = new BitmapDrawable(getResources(), scaled);
			nbd.setGravity(gravity);
			l.setDrawableByLayerId(layerId, nbd);
		}
	}

	private int getMaintainAspectWidth(Drawable bd, int h) {
		// The width is intrinsicWidth*h/intrinsicHeight, worked in float and then truncated. For
		// example, 400x200 with h=1000 gives 2000.
		float w = bd.getIntrinsicWidth();
		w *= h;
        w /= bd.getIntrinsicHeight();

        return (int) w;
	}
	
	private int getMaintainAspectHeight(Drawable bd, int w) {
    	// This mirrors getMaintainAspectWidth: 400x200 with w=1080 gives 540.
    	float h = bd.getIntrinsicHeight();
        h *= w;
        h /= bd.getIntrinsicWidth();

        return (int) h;
    }
	
}
