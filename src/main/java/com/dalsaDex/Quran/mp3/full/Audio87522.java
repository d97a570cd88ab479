/*
 * Shows a track list with play, pause, previous, next, shuffle and repeat controls and drives
 * playback through a bound AudioService, while a bound AudioCacheService downloads and deletes
 * single tracks. The playlist is either built at once from four resource arrays or, when those
 * hold expandable tracks, loaded or expanded by the Audio87522_PlaylistManager service, whose
 * reply arrives as a broadcast and comes back through the package-level static helpers. onStart
 * binds both services and registers the four receivers, and onStop releases them. Shuffle and
 * repeat modes live in one preferences file and are applied both to the activity's playlist and to
 * the playlist the service holds.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

public class Audio87522 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Builds the "listening to" text for an item and never returns null. With title "T", artist
	 * "A", no album and year "Y", the text is "T (A, Y)". An item whose URI is shared then gets
	 * " " plus its URI appended. An untitled item shows only its URI. A null item, or one with no
	 * title and no URI, formats the string with "".
	 */
	private String describeItem(AudioItem item) {
		
		String text = "";
		
		if (item != null) {
			text = item.getTitle();
			
			if (text != null && text.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				// The third part comes from getYear even though the variable is named genre.
				String genre = item.getYear();
				
				boolean hasArtist = ((artist != null) && (artist.length() > 0));
				boolean hasAlbum = ((album != null) && (album.length() > 0));
				boolean hasGenre = ((genre != null) && (genre.length() > 0));
				
				if (hasArtist || hasAlbum || hasGenre) {
					// With no artist but album "B" and year "Y" the text becomes "T (B, Y)"; with
					// only a year it becomes "T (Y)".
					text += " (";
					
					if (hasArtist) {
						text += artist;
						
						if (hasAlbum)
							text += ", " + album;
						
						if (hasGenre)
							text += ", " + genre;
					} else if (hasAlbum) {
						text += album;
						
						if (hasGenre)
							text += ", " + genre;
					} else if (hasGenre) {
						text += genre;
					}
					
					text += ")";
				}
				
				// The URI is appended even when no artist, album or year was found.
				if (item.shouldShareUri()) {
					if (text.length() > 0)
						text += " ";
					
					text += item.getUri();
				}
			} else {
				String name = item.getUri();
				
				if (name != null && name.length() > 0) {
					text = item.getUri();
				} else {
					text = "";
				}
			}
		}
		
		return (getString(R.string.listening_to, text));
	}
	
	/**
	 * The checks run in order: mounted external storage, a loaded playlist, a valid index, an item
	 * that is not a live stream, and telephony for the ringtone type. Only when all pass are the
	 * item, the playlist's folder and the type handed to SetRingtoneService. type must be one of
	 * the three RingtoneManager types, since getRingtoneTypeName throws for any other value on the
	 * failure paths.
	 */
	private void setRingtone(int index, int type) {
        final String state = Environment.getExternalStorageState();
        
        if (Environment.MEDIA_MOUNTED.equals(state)) {
        	if (playlist != null) {
        		AudioItem selectedItem = null;
        		
        		if (playlist.isValidIndex(index))
        			selectedItem = playlist.getItem(index);
        		
        		if (selectedItem != null) {
        			if (selectedItem.getSource().isLiveStream()) {
        				Toast.makeText(this,
        						getString(R.string.unable_to_set_live_stream,
        								getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
        			} else if ((!hasTelephony()) && (type == RingtoneManager.TYPE_RINGTONE)) {
        				Toast.makeText(this,
        						R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
        			} else {
                		Intent intent = new Intent(this, SetRingtoneService.class);
                		
                		intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", selectedItem);
                		intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                		intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
                		
                		startService(intent);        				
        			}
        		} else {
        			Toast.makeText(this,
        					R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        		}
        	} else {
        		Toast.makeText(this,
        				R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        	}
        } else {
			Toast.makeText(this,
					getString(R.string.unable_to_set_no_external_storage,
							getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();        	
        }
	}

	/**
	 * File name given to the manager for every load, save and expand request, so all three work on
	 * the same stored playlist.
	 */
	private static final String PLAYLIST_FILENAME = "Audio87522_playlist.json";
	private static final String PLAYLIST_PATH = "Audio87522/playlist_515636_530702_87522";
	/**
	 * Preferences file shared by the shuffle and repeat keys below; the list scroll position goes
	 * to getPreferences instead.
	 */
	private static final String PREFERENCES_FILE = "com.dalsaDex.Quran.mp3.full.AudioActivity";
	private static final String PLAYLIST_MODE_KEY = "PLAYLIST_MODE";
	private static final String REPEAT_MODE_KEY = "REPEAT_MODE";
	private static final String TRACK_INDEX_EXTRA = "com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX";
	private static final String PLAYER_TYPE_EXTRA = "com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE";
	private static final String FROM_URI_EXTRA = "com.dalsaDex.Quran.mp3.full.extra.FROM_URI";
	private static final String AUTOPLAY_EXTRA = "com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY";
	private static final String FILENAME_EXTRA = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME";
	/**
	 * 86,400,000 ms, one day; onCreate and onRestart pass it to loadPlaylist, while onCreate
	 * passes 0 when track info was on screen.
	 */
	private static final long PLAYLIST_MAX_AGE_MILLISECS = 86400000L;
	
	/**
	 * Context-menu group ids pick the action in onContextItemSelected, while each item's id
	 * carries the list row.
	 */
	private static final int MENU_GROUP_RINGTONE				= 1;
	private static final int MENU_GROUP_NOTIFICATION_SOUND		= 2;
	private static final int MENU_GROUP_ALARM_SOUND				= 3;
	private static final int MENU_GROUP_SHARE					= 4;
	private static final int MENU_GROUP_INFO					= 6;
	private static final int MENU_GROUP_DOWNLOAD_AND_PLAY		= 11;
	private static final int MENU_GROUP_DOWNLOAD				= 12;
	private static final int MENU_GROUP_CANCEL_DOWNLOAD			= 13;
	private static final int MENU_GROUP_PLAY					= 14;
	private static final int MENU_GROUP_RESUME					= 15;
	private static final int MENU_GROUP_PAUSE					= 16;
	private static final int MENU_GROUP_STOP					= 17;
	private static final int MENU_GROUP_RESET					= 18;
	private static final int MENU_GROUP_DELETE_DOWNLOAD			= 19;
    
	/**
	 * Ids for showDialog; each dialog is built in onCreateDialog and filled in onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT						= 0;
	private static final int DIALOG_TRACK_INFO					= 2;
	private static final int DIALOG_GETTING_TRACK_INFO			= 3;

	private static boolean sAllowed = true;

	/**
	 * One helper shared by every instance; onCreate asks it whether the action bar's home button
	 * should act as up.
	 */
	private static HomeAsUpHelper sThemeHelper = new HomeAsUpHelper();
	
    /**
     * Sets the mode on the activity's playlist and, separately, on the playlist the service holds,
     * then updates the icon, stores the mode and may show a toast. Under SHUFFLE the activity's
     * list is shuffled first, and the service's list is shuffled only if its order then differs
     * from the activity's, so a list already in that order is not shuffled a second time.
     */
    private void setShuffleMode(PlayMode playMode, String text) {
    	if (playlist != null) {
	    	playlist.setPlayMode(playMode);
	    	
	    	if (playMode == PlayMode.SHUFFLE)
	    		playlist.shuffle();
    	}
        
        Playlist audioPlaylist = null;
        
        if (audioService != null)
        	audioPlaylist = audioService.getPlaylist();

	    if (audioPlaylist != null) {
	    	audioPlaylist.setPlayMode(playMode);
	        
			if (playMode == PlayMode.SHUFFLE) {
				boolean allowShuffle = true;
				
				if (playlist != null) {
					allowShuffle = (!audioPlaylist.hasSameOrder(playlist));
				}
				
				if (allowShuffle)
					audioPlaylist.shuffle();
			}
	    }
    	
		updateShuffleIndicator(playMode);

    	// Stored under PLAYLIST_MODE_KEY, which getPlaylistMode reads on each call, so the icon,
    	// the menu check and the next playlist build all follow this value.
    	SharedPreferences preferences = getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
    	
    	if (preferences != null) {
    		SharedPreferences.Editor editor = preferences.edit();
			
			if (editor != null) {
				editor.putString(PLAYLIST_MODE_KEY, playMode.name());
				editor.commit();
			}
    	}
    	
    	// The options-menu path passes null and gets no toast; a click on the shuffle indicator
    	// passes a message.
    	if (text != null && text.length() > 0)
    		showToast(text);
    }
    
	/**
	 * Any mode other than SHUFFLE shows the off icon.
	 */
	private void updateShuffleIndicator(PlayMode mode) {
		ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
		
		if (indicator != null) {
			switch (mode) {
				case SEQUENTIAL:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
					
				case SHUFFLE:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
					
				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}			
		}
	}
	
	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
		
		if (indicator != null) {
			switch (mode) {
				case OFF:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
					
				case ONE_TRACK:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
					
				case ALL_TRACKS:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
					
				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}			
		}
	}
	
	/**
	 * Follows the same pattern as setShuffleMode: service, activity playlist, icon, stored
	 * REPEAT_MODE_KEY and optional toast. Unlike shuffle, the service gets the mode through its
	 * own setter even when it holds no playlist.
	 */
	private void setRepeatMode(RepeatMode mode, String toastText) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

	   	updateRepeatIndicator(mode);

    	SharedPreferences preferences = getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
    	
    	if (preferences != null) {
    		SharedPreferences.Editor editor = preferences.edit();
			
			if (editor != null) {
				editor.putString(REPEAT_MODE_KEY, mode.name());
				editor.commit();
			}
    	}
    	
    	if (toastText != null && toastText.length() > 0)
    		showToast(toastText);
	}
	
	/**
	 * One Toast is created on first use and afterwards only has its text replaced, so quick
	 * successive mode changes reuse the same toast.
	 */
	private void showToast(String text) {
		if ((text != null) && (text.length() > 0)) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			
			if (statusToast != null) {
				statusToast.setText(text);
				statusToast.show();
			}
		}
	}
	
	/**
	 * Play and pause are shown one at a time: pause only when playing is true and the service is
	 * on this activity's playlist, play in every other case. Both buttons are looked up lazily and
	 * kept.
	 */
	private void updatePlayPauseButtons(boolean playing) {
		final boolean isPlaying = (playing && isPlayingCurrentPlaylist());
			
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		
		if (playButton != null) {
			if (isPlaying) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		
		if (pauseButton != null) {
			if (isPlaying) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Moves the playlist cursor, hands the whole playlist to the service and asks it, through a
	 * start intent carrying the index, to play that track. If the service is not yet connected the
	 * same intent is used to bind it, and the seek bar is refreshed only when a connection already
	 * exists.
	 */
	private void playTrack(int index) {
		if (playlist != null)
			playlist.setCurrentIndex(index);
		
		// The same index serves as playlist index and adapter position; with no adapter item or no
		// service nothing is sent.
		AudioItem item = (AudioItem)(getListAdapter().getItem(index));
        
        if ((item != null) && (audioService != null)) {
            audioService.setPlaylist(playlist);

            audioService.update();
			audioService.setAutoPlay(false);

			final Intent intent = new Intent(audioService.getPlayAction(),
               null, Audio87522.this, audioService.getClass());
			
			intent.putExtra(TRACK_INDEX_EXTRA, index);
			
			startService(intent);
			
            // Clearing the view makes the next updateSeekBar look the title view up again and fill
            // it with the service's now-playing text.
            trackTitleView = null;

			if (!serviceConnected) {
				serviceBindRequested = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			} else
				updateSeekBar();
        }
	}
	
	private void setTotalTimeText(String text) {
		if (totalTimeView == null)
			totalTimeView = (TextView)findViewById(R.id.time_total);
		
		if (totalTimeView != null)
			totalTimeView.setText(text);
	}
	
	/**
	 * Throws for any type other than the three RingtoneManager constants.
	 */
	private String getRingtoneTypeName(int type) {
		switch (type) {
			case RingtoneManager.TYPE_ALARM:
				return (getString(R.string.alarm_sound));
			case RingtoneManager.TYPE_NOTIFICATION:
				return (getString(R.string.notification_sound));
			case RingtoneManager.TYPE_RINGTONE:
				return (getString(R.string.ringtone));
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
	}
	
	private void setCurrentTimeText(String text) {
		if (currentTimeView == null)
			currentTimeView = (TextView)findViewById(R.id.time_current);
		
		if (currentTimeView != null)
			currentTimeView.setText(text);
	}
	
	/**
	 * statusText keeps the title even when no view exists; it is saved across recreation and
	 * compared with no_track by the service receiver.
	 */
	final void setTrackTitle(String text) {
		statusText = text;
		
		if (trackTitleView == null)
			trackTitleView = (TextView)findViewById(R.id.track_title);
		
		if (trackTitleView != null)
			trackTitleView.setText(text);
	}
	
	/**
	 * Builds the playlist shell, publishes it as the manager's current playlist, then asks the
	 * manager to fill it from the four resource arrays and save the result. The answer comes back
	 * as PLAYLIST_EXPANDED or ERROR, and the refresh spinner runs until then. If building fails, a
	 * toast appears and the list is rebound to whatever playlist the activity already has.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Audio87522_PlaylistManager.class);

		Playlist newPlaylist = new PlaylistExpander(this)
			.setName(PLAYLIST_PATH)
			.setSource(PlaylistSource.AUTOMATIC)
			.setPlayMode(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
		
		if (newPlaylist != null) {
			// Published before the EXPAND intent is sent; the receiver later reads the result back
			// through getCurrentPlaylist.
			Audio87522_PlaylistManager.setCurrentPlaylist(newPlaylist);

	        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID",
	        		R.array.Audio87522_track_files);
	        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID",
	        		R.array.Audio87522_track_titles);
	        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
	        		R.array.Audio87522_track_descriptions);
	        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID",
	        		R.array.Audio87522_track_types);
	        intent.putExtra(FILENAME_EXTRA, PLAYLIST_FILENAME);
	        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
	        
	        startService(intent);
	        
	        showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
    				Toast.LENGTH_LONG).show();
    		
    		bindListAdapter(getListView());
		}
	}

	/**
	 * The stored value wins and defaults to OFF when the key is missing, so the fallback chain
	 * below (activity playlist, then service, then OFF) is reached only when no preferences object
	 * comes back. A stored string that is no RepeatMode name makes valueOf throw.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
    	SharedPreferences preferences = getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
		
    	if (preferences != null) {		
    		repeatMode = RepeatMode
    			.valueOf(preferences.getString(REPEAT_MODE_KEY,
    					RepeatMode.OFF.name()));
    	}
    	
    	if (repeatMode == null) {
    		if (playlist != null)
    			repeatMode = playlist.getRepeatMode();
    		else if (audioService != null)
    			repeatMode = audioService.getRepeatMode();
    		else
    			repeatMode = RepeatMode.OFF;
    	}
    	
    	return (repeatMode);
	}
	
	/**
	 * Mirrors getRepeatMode, with PLAYLIST_MODE_KEY and SEQUENTIAL as the default.
	 */
	final PlayMode getPlaylistMode() {
		PlayMode mode = null;
    	SharedPreferences preferences = getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
		
    	if (preferences != null) {
    		mode = PlayMode.valueOf(preferences.getString(PLAYLIST_MODE_KEY,
    				PlayMode.SEQUENTIAL.name()));
    	}
    	
    	if (mode == null) {
    		if (playlist != null)
    			mode = playlist.getPlayMode();
    		else if (audioService != null)
    			mode = audioService.getPlayMode();
    		else
    			mode = PlayMode.SEQUENTIAL;
    	}
    	
    	return (mode);
	}

	/**
	 * Stores the first visible row and the pixel offset of its top edge, plus the playlist's
	 * player state and current index, in this activity's own preferences. bindListAdapter restores
	 * the pair with setSelectionFromTop: row 12 with top -30 comes back as row 12 scrolled 30
	 * pixels above the list's top.
	 */
	private void savePlaylistState() {
		int position = getListView().getFirstVisiblePosition();
		
		int top = 0;
		View firstView = getListView().getChildAt(0);

		if (firstView != null)
			top = firstView.getTop();
		
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			
			if (editor != null) {
				editor.putInt("listIndex", position);
				editor.putInt("listTop", top);	    				
				
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				
				editor.commit();
			}
		}
	}
	
	/**
	 * The adapter is created once; later calls only give it the current playlist, then restore the
	 * saved scroll position.
	 */
	private void bindListAdapter(final ListView view) {
		if (view != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
					R.layout.audio_list_row_audio87522));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}

			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			
			if (preferences != null) {				
				int index = preferences.getInt("listIndex", 0);
				int top = preferences.getInt("listTop", 0);
				
				getListView().setSelectionFromTop(index, top);
			}
			
			// One-shot: play the first track if the service is stopped, or paused on a different
			// playlist. The flag is then cleared so this runs once.
			if (pendingSelectionRestore && (playlist != null) && (audioService != null)) {
				boolean shouldPlay = playlist.isSamePlaylist(audioService.getPlaylist());
				
				if (audioService.isIdle()
						|| (audioService.isPaused() && !shouldPlay))
					playTrack(0);

				pendingSelectionRestore = false;
			}
		}
	}
	
	/**
	 * False when either the service or the playlist is missing; otherwise Playlist.isSamePlaylist
	 * decides.
	 */
	final boolean isPlayingCurrentPlaylist() {
		if ((audioService != null) && (playlist != null))
			return (playlist.isSamePlaylist(audioService.getPlaylist()));
		
		return (false);
	}
	
	/**
	 * A device reporting PHONE_TYPE_NONE counts as having no telephony; this hides the ringtone
	 * context-menu entry and blocks ringtone requests.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephony = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		
		if (telephony != null) {
			if (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
				return (true);
			else 
				return (false);
		} else {
			// If we're unable to access the TelephonyManager, assume that
			// telephony is present.
			return (true);
		}
	}
	
	/**
	 * When the service has a track, the text is its now-playing text, left out if it is the
	 * no_track placeholder, plus the item's URI when that item shares it. Otherwise the activity's
	 * current item goes through describeItem. Text still empty falls back to listening_to around
	 * the app title.
	 */
	private Intent createShareIntent() {
		String fileName = "";
		
		if ((audioService != null) && audioService.hasTrack()) {
			String trackTitle = audioService.getNowPlayingText();
			
			if ((trackTitle != null) && (trackTitle.length() > 0)
					&& !trackTitle.equals(getString(R.string.no_track)))
				fileName = getString(R.string.listening_to, trackTitle);

			AudioItem currentItem = audioService.getCurrentItem();
			
			if (currentItem != null && currentItem.shouldShareUri()) {
				// If we have a unique name for this item (separate from the track title),
				// include that in the shared text
				if (fileName.length() > 0)
					fileName += " ";
				
				fileName += currentItem.getUri();
			}
		} else {
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				AudioItem item = playlist.getCurrentItem();
				
				fileName = describeItem(item);
			}
		}
		
        if (fileName.length() == 0)
        	fileName = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this,
        			themeMode));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        
		shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, fileName);
		
        return (shareIntent);
	}

	/**
	 * Before onCreateOptionsMenu has stored refreshMenuItem, only progressActive is set;
	 * onCreateOptionsMenu calls this again once the item exists, which starts the spinner and
	 * clears the flag.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressActive = false;
		} else
			progressActive = true;
	}
	
	/**
	 * Clears the flag as well, so a spinner still waiting for its menu item is not started later.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null)
			refreshMenuItem.setActionView(null);

		progressActive = false;
	}
	
	/**
	 * Looks the seek bar up on each call, since onStop drops it. The bar is enabled only while the
	 * service is on this activity's playlist; its maximum is the track duration, and a position or
	 * duration of -1 shows as 0:00. While the service plays, seekUpdater is posted one second
	 * later, and the play and pause buttons are then synced to the service.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		
		if (seekBar != null) {
			if ((audioService != null) && isPlayingCurrentPlaylist()) {
				seekBar.setEnabled(true);
				
				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());
						
		            // The title is filled from the service only when no title view is held yet,
		            // which playTrack and onStop arrange by clearing it.
		            if (trackTitleView == null) {
		            	setTrackTitle(audioService.getNowPlayingText());
		            }
		            
		            final int progress = audioService.getPosition();
		            
		            if (progress != -1) {
		            	seekBar.setProgress(progress);

		            	setCurrentTimeText(TimeFormatter.format(progress));
		            } else {
		            	seekBar.setProgress(0);
		            	setCurrentTimeText("0:00");
		            }
		            
		            final int duration = audioService.getDuration();
		            
		            if (duration != -1) {
		            	setTotalTimeText(TimeFormatter.format(duration));
		            } else
		            	setTotalTimeText("0:00");
												
					if (audioService.isPlaying())				
						seekBar.postDelayed(seekUpdater, 1000);
				} else {
					seekBar.setProgress(0);
				}
				
				// A new listener is attached on each refresh.
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListener3(this));
				
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}
	
	/**
	 * The playlist goes into the manager's static slot before the SAVE intent, the same hand-over
	 * expandPlaylist uses.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.action.SAVE",
				null, this, Audio87522_PlaylistManager.class);
		
        intent.putExtra(FILENAME_EXTRA, PLAYLIST_FILENAME);

        Audio87522_PlaylistManager.setCurrentPlaylist(playlist);
        
    	startService(intent);
	}
	
	// Package-level entry points for the receivers and callbacks of this activity
	
	static String formatTime(int position) {
		return (TimeFormatter.format(position));
	}
	
	static void bindList(Audio87522 activity, ListView view) {
		activity.bindListAdapter(view);
	}
	
	/**
	 * False with no cache service or an empty name; otherwise true only if a file exists at the
	 * cache service's path for that name.
	 */
	static boolean isCached(Audio87522 activity, String name) {
		return (activity.audioCacheService != null && name != null && name.length() > 0
				&& new File(activity.audioCacheService.getPath(name)).exists());
	}
	
	/**
	 * Hands newPlaylist to the service after carrying over what the service already plays. If the
	 * service holds a playlist object other than activity.playlist but the same playlist, the
	 * index of the service's current item is found in newPlaylist; for an unrelated playlist the
	 * method returns with the service untouched. The receivers set activity.playlist to
	 * newPlaylist just before calling, so the check then compares the service's list with the new
	 * one.
	 */
	static void syncServicePlaylist(Audio87522 activity, Playlist newPlaylist) {
		if ((activity.audioService != null) && (newPlaylist != null)) {
			Playlist audioPlaylist = activity.audioService.getPlaylist();
			
			if (audioPlaylist != null) {
				Playlist.prepare();
				
				// Another playlist object in the service: its playing track is carried over. A
				// service playing an unrelated playlist is left alone. The early return skips
				// both the state copy and the hand-over.
				if (!audioPlaylist.equals((Object) activity.playlist)) {
					if (!audioPlaylist.isSamePlaylist(newPlaylist))
						return;
					
					// Keep the current index in the new playlist in sync with the audio service
					int newIndex = audioPlaylist.getCurrentIndex();

					// Example: the service's list is at index 3 and item 3 is also the service's
					// current item, so 3 is kept. If item 3 differs, the current item is searched
					// in newPlaylist by item, then by URI; a miss leaves -1, which fails
					// isValidIndex, so newPlaylist keeps its own index.
					if ((newIndex == -1)
							|| (!AudioItem.isSameItem(audioPlaylist.getItem(newIndex),
									activity.audioService.getCurrentItem()))) {
						AudioItem currentItem = activity.audioService.getCurrentItem();
						
						if (currentItem != null) {
							newIndex = newPlaylist.indexOf(currentItem);
							
							if (newIndex == -1)
								newIndex = newPlaylist.indexOfUri(currentItem.getUri());
						} else {
							newIndex = -1;
						}
					}
					
					if (newPlaylist.isValidIndex(newIndex))
						newPlaylist.setCurrentIndex(newIndex);
				}
				
				// Reuse the player state of the service's playlist
				newPlaylist.setPlayerState(activity.audioService.getState());
			}
			
			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.update();
		}
	}
	
	static void updatePlayPause(Audio87522 activity, boolean playing) {
		activity.updatePlayPauseButtons(playing);
	}
	
	static AudioItem clearPendingTrackInfoItem(Audio87522 activity) {
		activity.pendingTrackInfoItem = null;
		return (null);
	}
	
	static int resetTrackInfoScrollY(Audio87522 activity) {
		activity.trackInfoScrollY = 0;
		return (0);
	}
	
	static TrackInfoTask clearTrackInfoTask(Audio87522 activity) {
		activity.trackInfoTask = null;
		return (null);
	}
	
	static void setCurrentTime(Audio87522 activity, String text) {
		activity.setCurrentTimeText(text);
	}
	
	/**
	 * Ends the blinking and shows the time. Does nothing until currentTimeView has been looked
	 * up; setCurrentTimeText does that lazily.
	 */
	static void stopBlinking(Audio87522 activity) {
		if (activity.blinkTicker != null && activity.currentTimeView != null) {
			activity.blinkTicker.stop();
			activity.currentTimeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Looks the seek bar up again if onStop dropped it, then shows position zero and 0:00.
	 */
	static void resetSeekBar(Audio87522 activity) {
		if (activity.seekBar == null)
			activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
		
		if (activity.seekBar != null)
			activity.seekBar.setProgress(0);
		
		activity.setCurrentTimeText("0:00");
	}
	
	static void startBlinking(Audio87522 activity) {
		if (activity.blinkTicker != null)
			activity.blinkTicker.start();
	}
	
	/**
	 * Both icons follow the stored preferences, not the playlist's own modes.
	 */
	static void updateIndicators(Audio87522 activity) {
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}
	
	static void playFirstTrack(Audio87522 activity) {
		activity.playTrack(0);
	}
	
	static boolean clearPendingSelectionRestore(Audio87522 activity) {
		activity.pendingSelectionRestore = false;
		return (false);
	}
	
	static PendingOperation clearPendingOperation(Audio87522 activity) {
		activity.pendingOperation = null;
		return (null);
	}
	
	/**
	 * Background colour of the frosting view, set in onCreate.
	 */
	private static final int COLOR_BACKGROUND_FROSTING = 0x7f333333;
	
	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate; each field written in one is read
	 * back under the same key in the other.
	 */
	private static final String TRACK_INFO_BUFFER = "ShowingTrackInfo";
	private static final String GETTING_TRACK_INFO_BUFFER = "GettingTrackInfo";
	private static final String TRACK_INFO_SCROLL_Y_BUFFER = "TrackInfoScrollY";
	private static final String TRACK_INFO_TITLE_BUFFER = "TrackInfoTitle";
	private static final String TRACK_INFO_ALBUM_BUFFER = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST_BUFFER = "TrackInfoArtist";
	private static final String TRACK_INFO_YEAR_BUFFER = "TrackInfoYear";
	private static final String TRACK_INFO_SHOUTCAST_BUFFER = "TrackInfoShoutcast";
	private static final String TRACK_INFO_DESCRIPTION_BUFFER = "TrackInfoDescription";
	
	private static final String STATUS_TEXT_BUFFER = "StatusText";
    private static final String START_PROGRESS_WHEN_ACTION_READY_BUFFER = "StartProgressWhenActionReady";
    private static final String NEED_REFRESH_ACTION_BUFFER = "NeedRefreshAction";
    private static final String PLAYLIST_IS_EXPANDABLE_BUFFER = "PlaylistIsExpandable";
	
	/**
	 * Key for the list view's own saved state, read in onRestoreInstanceState and applied in
	 * onResume.
	 */
	private static final String LIST_STATE_BUFFER = "listState";

	/**
	 * Package-visible because stopBlinking reads it; setCurrentTimeText finds it lazily.
	 */
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private View trackInfoView;
	
	private Toast statusToast = null;
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	private MenuItem refreshMenuItem;

	/**
	 * Set by updateSeekBar and resetSeekBar, read by the receivers and dropped in onStop.
	 */
	SeekBar seekBar;
	private ImageView frostingView;
	
	/**
	 * True while a spinner is wanted but the refresh menu item does not exist yet.
	 */
	private boolean progressActive;
	/**
	 * When false, onCreateOptionsMenu removes the refresh item.
	 */
	private boolean needRefreshAction;
	private boolean retainingConfiguration;
	
	String statusText;
	
	/**
	 * Whether the track arrays need the manager; onStop and onRestart use it to decide whether the
	 * playlist is saved or reloaded.
	 */
	private boolean playlistExpandable;

	boolean loadingFlag = false;
	
	/**
	 * Null until a service is available and again after onDestroy.
	 */
	AudioService audioService;
	/**
	 * serviceBindRequested keeps onStart and playTrack from binding twice, and onStop unbinds when
	 * either flag is set.
	 */
	boolean serviceConnected = false;
	private boolean serviceBindRequested = false;
	
	/**
	 * Added to list rows to form playlist indexes; goto_current_track subtracts it again.
	 */
	private int listOffset;
	
    private final Handler handler = new Handler();
    Playlist playlist;
    
    PendingOperation pendingOperation;
    
    AudioCacheService audioCacheService;
    boolean audioCacheBound;
    
    /**
     * The running metadata task and the item it is for; onDestroy cancels and clears both, and the
     * item survives recreation through the saved bundle.
     */
    TrackInfoTask trackInfoTask;
    AudioItem pendingTrackInfoItem;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	boolean showingTrackInfo;
	
    private Parcelable listState;
    
    private Audio87522$AudioServiceReceiver audioServiceReceiver;
    private Audio87522$SetRingtoneReceiver setRingtoneReceiver;
    private Audio87522$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio87522$AudioCacheServiceReceiver audioCacheServiceReceiver;
	
	/**
	 * -1 means not yet resolved; onCreate resolves it.
	 */
	int themeMode = -1;
	
	/**
	 * Each flag decides whether the matching context-menu entry is added and whether its selection
	 * is acted on; shareMenuEnabled governs the options-menu share item.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationSoundEnabled = true;
	private boolean alarmSoundEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	
    /**
     * Started in onStart and cancelled in onStop.
     */
    private CacheRefreshTask6 playlistLoadTask;
    
    /**
     * Overwritten from PodcastPreferences in each onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    
    /**
     * Asks the manager to read PLAYLIST_FILENAME with the given age limit; the reply is
     * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the latter makes the receiver call
     * expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMilliSecs) {
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.action.LOAD",
				null, this, Audio87522_PlaylistManager.class);
		
		intent.putExtra(FILENAME_EXTRA, PLAYLIST_FILENAME);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliSecs);

		startService(intent);    	
    }
    
    /**
     * The scroll position is saved on each pause so bindListAdapter can restore it after a reload.
     */
    @Override
    protected void onPause() {
    	ActivityHooks.onPause(this);
    	
    	super.onPause();

    	savePlaylistState();
    	retainingConfiguration = false;
    }
    
    @Override
    protected void onUserLeaveHint() {
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.audio_list);
		
		// The controls are inflated into the stub; if inflation yields no view the stub is hidden.
		ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
		
		if (viewStub != null) {
			viewStub.setLayoutResource(R.layout.music_controls);
			viewStub.setInflatedId(View.NO_ID);
			
			View view = viewStub.inflate();
			
			if (view == null)
				viewStub.setVisibility(View.GONE);
			else {
				TextView titleView = (TextView)view.findViewById(R.id.track_title);
				
				if (titleView != null) {
					// A parse failure is ignored and the title keeps its layout colour.
					try {
						titleView.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException e) {}
				}
			}
		}
		
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		
		if (playButton != null)
			playButton.setOnClickListener(this);
		
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);

		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		
		if (prevButton != null)
			prevButton.setOnClickListener(this);
		
		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		
		if (nextButton != null)
			nextButton.setOnClickListener(this);
		
		View v = findViewById(R.id.indicator_shuffle_box);
		
		if (v != null)
			v.setOnClickListener(this);
		
		v = findViewById(R.id.indicator_repeat_box);
		
		if (v != null)
			v.setOnClickListener(this);
        
        // Resolved only when still -1, so a value already set is kept.
        if (themeMode == -1)
        	themeMode = ActionBarHelper.getThemeStyle(this);

        ActionBar actionBar = getSupportActionBar();
        
        if (actionBar != null) {
        	ActionBarHelper.setupActionBar(actionBar, false,
        			sThemeHelper.shouldUseHomeAsUp(this, "classic"));

        	ActionBarHelper.applyTheme(this, actionBar, themeMode);
        }
        
        final ListView listView = getListView();
        
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        
        View frosting = findViewById(R.id.background_frosting);
        
        if (frosting != null) {
			frosting.setBackgroundColor(COLOR_BACKGROUND_FROSTING);
        }

        boolean allowLoad = false;
        
        if (savedInstanceState != null) {
	    	showingTrackInfo = savedInstanceState.getBoolean(TRACK_INFO_BUFFER);
	    	pendingTrackInfoItem = (AudioItem)savedInstanceState.getParcelable(GETTING_TRACK_INFO_BUFFER);

	    	// allowLoad is true when the track-info dialog was showing or its metadata was still
	    	// being fetched.
	    	allowLoad = ((showingTrackInfo) || (pendingTrackInfoItem != null));
	    	
	    	trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE_BUFFER);
	    	trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM_BUFFER);
	    	trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST_BUFFER);
	    	trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR_BUFFER);
	    	trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST_BUFFER);
	    	trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION_BUFFER);
	    	trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y_BUFFER, 0);
	    	
    		statusText = savedInstanceState.getString(STATUS_TEXT_BUFFER);
    		
    		if (statusText != null)
    			setTrackTitle(statusText);
        	
    		progressActive = savedInstanceState.getBoolean(START_PROGRESS_WHEN_ACTION_READY_BUFFER);
    		needRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION_BUFFER);
        	playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE_BUFFER);
        }

        pendingSelectionRestore = false;
        
        // A load or expansion already running in the manager decides the branch.
        if (!Audio87522_PlaylistManager.isLoadingOrExpanding(this)) {
            // Track lists with a remote track go through the manager's saved file. Otherwise the
            // playlist is built straight from the resource arrays and bound now.
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio87522_track_types,
            		R.array.Audio87522_track_files);
            
            if (playlistExpandable) {
            	needRefreshAction = true;
            	
            	// A fresh start loads with the one-day limit; recreation with track info on screen
            	// passes 0 instead.
            	loadPlaylist(!showingTrackInfo && !allowLoad ? PLAYLIST_MAX_AGE_MILLISECS
                		: 0L);
            } else {
            	playlist = new PlaylistExpander(this)
					.setName(PLAYLIST_PATH)
					.setTracks(this,
							R.array.Audio87522_track_files, R.array.Audio87522_track_titles,
							R.array.Audio87522_track_descriptions, R.array.Audio87522_track_types)
					.setSource(PlaylistSource.AUTOMATIC)
					.setPlayMode(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();
            	
			    bindListAdapter(listView);
            }
        } else {
       		// With a request already running, no new one starts and the receiver registered in
       		// onStart takes the result. needRefreshAction is recomputed only on a fresh start;
       		// after recreation the saved values stand.
       		if (savedInstanceState == null) {
       	        playlistExpandable = Playlist.isExpandable(this, R.array.Audio87522_track_types,
                		R.array.Audio87522_track_files);
       			
	    		needRefreshAction = playlistExpandable;
       		}
       		
    		if (Audio87522_PlaylistManager.isExpanding(this))
    			showRefreshProgress();
        }
		
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this, ((LinearLayout)findViewById(R.id.contentLayout)));
        ScreenHelper.init(this);

        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        
        if (display != null)
        	lastRotation = display.getRotation();
	}
	
	private int lastRotation = -1;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {     
		super.onCreateContextMenu(menu, v, menuInfo);
		
	    // info.position is the adapter row; each menu item's id stores that row, and
	    // onContextItemSelected adds listOffset to it.
	    final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
	    final int index = info.position + listOffset;
	    
	    // An invalid index or a missing playlist leaves the menu without items.
	    if ((playlist != null) && playlist.isValidIndex(index)) {
		    AudioItem item = playlist.getItem(index);
		    
		    if (item != null) {
			    menu.setHeaderTitle(item.getTitle());
			    
			    menu.add(MENU_GROUP_INFO, info.position, Menu.NONE, R.string.audio_context_menu_track_info);
		    } else {
			    menu.setHeaderTitle(R.string.audio_context_menu_title);
		    }

		    // The ringtone entry appears only on a device with telephony.
		    if (ringtoneEnabled && hasTelephony())
			    menu.add(MENU_GROUP_RINGTONE, info.position, Menu.NONE, R.string.audio_context_menu_ringtone);
		    
		    if (notificationSoundEnabled) {
		    	menu.add(MENU_GROUP_NOTIFICATION_SOUND, info.position, Menu.NONE,
		    			R.string.audio_context_menu_notification_sound);
		    }
		    
		    if (alarmSoundEnabled) {
		    	menu.add(MENU_GROUP_ALARM_SOUND, info.position, Menu.NONE,
		    			R.string.audio_context_menu_alarm_sound);
		    }

		    if (shareEnabled) {
			    menu.add(MENU_GROUP_SHARE, info.position, Menu.NONE, R.string.audio_context_menu_share);
		    }

		    // Download is offered only for downloadable items that are not live streams.
		    if (item != null && item.isDownloadable() && !item.getSource().isLiveStream()) {
			    menu.add(MENU_GROUP_DOWNLOAD, info.position, Menu.NONE, R.string.audio_context_menu_download);
		    }
	    }
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		final int id = item.getItemId();
		
	 	// An id of -1 belongs to no row and goes to the superclass.
	 	if (id != -1) {
		    final int index = listOffset + id;
			
			switch (item.getGroupId()) {
				case MENU_GROUP_RINGTONE:
					if (ringtoneEnabled)
						setRingtone(index, RingtoneManager.TYPE_RINGTONE);
					break;
					
				case MENU_GROUP_NOTIFICATION_SOUND:
					if (notificationSoundEnabled)
						setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
					break;
					
				case MENU_GROUP_ALARM_SOUND:
					if (alarmSoundEnabled)
						setRingtone(index, RingtoneManager.TYPE_ALARM);
					break;
					
				case MENU_GROUP_SHARE:
					if (shareEnabled) {
						Intent intent = null;

				        if (playlist != null) {
				        	AudioItem selectedItem = playlist.getItem(index);
				        	
				        	if (selectedItem != null) {
						    	String fileName = describeItem(selectedItem);
						    	
						        if (fileName.length() == 0)
						        	fileName = getString(R.string.listening_to,
						        			ActionBarHelper.getAppTitle(this, themeMode));
						        
						        intent = new Intent(Intent.ACTION_SEND);
				                intent.setType("text/plain");
				                intent.putExtra(Intent.EXTRA_TEXT, fileName);
				        	} else {
				        		Toast
				        			.makeText(this, R.string.error_could_not_get_selected_item,
				        					Toast.LENGTH_LONG)
				        			.show();
				        	}
				        } else {
				        	Toast
			        			.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
			        			.show();
				        }
						
					    if (intent != null)
					    	startActivity(intent);
					}
					break;
				            
				case MENU_GROUP_INFO:
					if (playlist != null) {
			        	AudioItem selectedItem = playlist.getItem(index);
			        	
			        	if (selectedItem != null) {
			        		selectedItem.getSource().isLiveStream();
			        		
			        		// The item is stored before showDialog because onPrepareDialog for
			        		// DIALOG_GETTING_TRACK_INFO reads pendingTrackInfoItem to choose and
			        		// start the metadata task.
			        		pendingTrackInfoItem = selectedItem;
			        		
			        		showDialog(DIALOG_GETTING_TRACK_INFO);
			        	}
					}
					break;
					
				case MENU_GROUP_DOWNLOAD_AND_PLAY:
					if (playlist != null) {
			        	AudioItem selectedItem = playlist.getItem(index);
			        	
			        	if (selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getSource().isLiveStream()) {
			        		// With the cache service bound the download is requested directly;
			        		// otherwise a DOWNLOAD intent carries the URI and the autoplay flag,
			        		// true here and false for a plain download.
			        		if (audioCacheService != null) {
			        			audioCacheService.download(selectedItem.getUri(), false, true);
			        		} else {
			        			Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null,
			        					getApplicationContext(), AudioCacheService.class);
			        			
			        			intent.putExtra(FROM_URI_EXTRA, selectedItem.getUri());
			        			intent.putExtra(AUTOPLAY_EXTRA, true);
			        			
			        			startService(intent);
			        		}
			        	}
					}
					break;
					
				case MENU_GROUP_DOWNLOAD:
					if (playlist != null) {
			        	AudioItem selectedItem = playlist.getItem(index);
			        	
			        	if (selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getSource().isLiveStream()) {
			        		if (audioCacheService != null) {
			        			audioCacheService.download(selectedItem.getUri(), false, false);
			        		} else {
			        			Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null,
			        					getApplicationContext(), AudioCacheService.class);
			        			
			        			intent.putExtra(FROM_URI_EXTRA, selectedItem.getUri());
			        			intent.putExtra(AUTOPLAY_EXTRA, false);
			        			
			        			startService(intent);
			        		}
			        	}
					}
					break;
					
				case MENU_GROUP_CANCEL_DOWNLOAD:
					if ((playlist != null) && (audioCacheService != null)) {
			        	AudioItem selectedItem = playlist.getItem(index);
			        	
			        	if (selectedItem != null)
			        		audioCacheService.cancelDownload(selectedItem.getUri());
					}
					break;
					
	            // Play and resume both go through playTrack with this row's index.
	            case MENU_GROUP_PLAY:
	            	playTrack(index);
	                break;
	                
	            case MENU_GROUP_RESUME:
	            	playTrack(index);
	                break;
	            
				// Pause and stop act only when the row is the current track of the playlist the
				// service is playing; any other row is ignored.
				case MENU_GROUP_PAUSE:
					if ((audioService != null) && (playlist != null)) {
					    boolean matchesPlaylist = (playlist.isSamePlaylist(audioService.getPlaylist()));
					    boolean matchesIndex = (matchesPlaylist && playlist.isCurrentIndex(index));
					    boolean needUpdate = (matchesPlaylist && matchesIndex);
					    
					    if (needUpdate) {
	        				audioService.update();
		        			audioService.setAutoPlay(false);

	        				final Intent intent = new Intent(audioService.getPauseAction(),
									null, Audio87522.this, audioService.getClass());

							startService(intent);
					    }
					}
					break;
					
				case MENU_GROUP_STOP:
					if ((audioService != null) && (playlist != null)) {
					    boolean matchesPlaylist = (playlist.isSamePlaylist(audioService.getPlaylist()));
					    boolean matchesIndex = (matchesPlaylist && playlist.isCurrentIndex(index));
					    boolean needUpdate = (matchesPlaylist && matchesIndex);
					    
					    if (needUpdate) {
	        				audioService.update();
			    			audioService.setAutoPlay(false);

	        				final Intent intent = new Intent(audioService.getStopAction(),
									null, Audio87522.this, audioService.getClass());
	        				
							startService(intent);
					    }
					}
					break;
					
				// The current track is rewound to 0 and its saved progress cleared; for another
				// row only the saved progress is cleared, and only with a bound cache service. The
				// list is redrawn when either happened.
				case MENU_GROUP_RESET:
					if ((audioService != null) && (playlist != null)) {
					    boolean matchesPlaylist = (playlist.isSamePlaylist(audioService.getPlaylist()));
					    boolean matchesIndex = (matchesPlaylist && playlist.isCurrentIndex(index));
					    boolean needUpdate = (matchesPlaylist && matchesIndex);

					    if (needUpdate) {
	        				audioService.update();
			    			audioService.setAutoPlay(false);
				            audioService.seekTo(0);

					    	if (audioCacheService != null)
					    		audioCacheService.setProgress(playlist.getUriAt(index), 0);
					    	
					    	needUpdate = true;
					    } else {
					    	if (audioCacheService != null) {
					    		audioCacheService.setProgress(playlist.getUriAt(index), 0);

					    		needUpdate = true;
					    	}
					    }
					    
				    	if (needUpdate) {
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							
							if (adapter != null)
								adapter.notifyDataSetChanged();
				    	}
					}

					break;
					
				case MENU_GROUP_DELETE_DOWNLOAD:
					if (playlist != null) {
			        	AudioItem selectedItem = playlist.getItem(index);
			        	
			        	if (selectedItem != null) {
				        	if (audioCacheService != null) {
				        		audioCacheService.deleteItem(selectedItem.getUri());
				        	} else {
				        		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null,
				        				getApplicationContext(), AudioCacheService.class);
				        		
				        		intent.putExtra(FROM_URI_EXTRA, selectedItem.getUri());
				        		startService(intent);
				        	}
			        	}
					}
					break;
					
				default:
					return (super.onContextItemSelected(item));
			}
		} else
			handled = super.onContextItemSelected(item);

        return (handled);
	}

	/**
	 * showDialog builds each dialog once here; onPrepareDialog refills it each time it opens.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
			case DIALOG_ABOUT:
				dialog = AboutDialogs.createAboutDialog(this);
				break;
		    	
			case DIALOG_TRACK_INFO:
				trackInfoView = LayoutInflater.from(this)
					.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new ClearLoadingOnClick(this))
					.setOnCancelListener(new ClearLoadingOnCancel(this))
					.create();
				break;
				
			case DIALOG_GETTING_TRACK_INFO:
				ProgressDialog progDialog = new ProgressDialog(this);
				
				dialog = progDialog;
				
				progDialog.setMessage(getString(R.string.getting_track_info));
				progDialog.setIndeterminate(true);
				progDialog.setOnCancelListener(new CancelTrackInfoOnCancel(this));
				
				break;
				
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return (dialog);
	}

	boolean pendingSelectionRestore;
	
	/**
	 * The share intent is computed here from the state at menu creation.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			
			if (shareItem != null) {
		        ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
		        
		        if (shareProvider != null) {
		        	shareProvider.setShareHistoryFileName("share_history.xml");
		        	shareProvider.setShareIntent(createShareIntent());
		        }
			}
		} else {
			menu.removeItem(R.id.share);
		}
        
		inflater.inflate(R.menu.default_options_menu, menu);
		
		// The refresh item is kept for the spinner, and a spinner requested earlier is started
		// now.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			
	        if (progressActive)
	        	showRefreshProgress();
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return (super.onCreateOptionsMenu(menu));
	}
	
	/**
	 * Checks the submenu entries matching the stored modes, so the check marks follow the
	 * preferences.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		
		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();
			
			if (subMenu != null) {
				PlayMode mode = getPlaylistMode();
				
				// Any mode other than SEQUENTIAL checks the "on" entry.
				int itemId = (mode == PlayMode.SEQUENTIAL)
						? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem item = subMenu.findItem(itemId);
				
				if (item != null)
					item.setChecked(true);
			}
		}
		
		menuItem = menu.findItem(R.id.repeat_mode);
		
		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();
			
			if (subMenu != null) {
				RepeatMode mode = getRepeatMode();
				int itemId;
				
				switch (mode) {
					case OFF:
						itemId = R.id.repeat_mode_off;
						break;
						
					case ONE_TRACK:
						itemId = R.id.repeat_mode_single;
						break;
						
					case ALL_TRACKS:
						itemId = R.id.repeat_mode_all;
						break;
						
					default:
						itemId = R.id.repeat_mode_off;
						break;
				}
				
				MenuItem item = subMenu.findItem(itemId);
				
				if (item != null)
					item.setChecked(true);
			}
		}
		
		return (super.onPrepareOptionsMenu(menu));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The shuffle entries leave handled false, so those items still reach ActionBarHelper and
		// the superclass; the repeat entries count as handled only with a playlist.
		boolean handled = false;

		switch (item.getItemId()) {
			case R.id.shuffle_mode_on:
				setShuffleMode(PlayMode.SHUFFLE, null);
				break;
				
			case R.id.shuffle_mode_off:
				setShuffleMode(PlayMode.SEQUENTIAL, null);
				break;
				
			case R.id.repeat_mode_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;
				
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
				
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;
				
	        case R.id.stop:
	            if (audioService != null) {
	                Intent intent = new Intent(audioService.getStopAction(), null, Audio87522.this,
	                        audioService.getClass());
	                
	                startService(intent);
	            }

	            handled = true;
	            break;
	     
	        // The scroll position is saved first so the rebound list returns to it after
	        // expansion.
	        case R.id.refresh:
	        	savePlaylistState();
	        	expandPlaylist();

	        	handled = true;
	        	break;

	        case R.id.share:
	        	startActivity(createShareIntent());

	            handled = true;
	            break;
	            
			case R.id.goto_current_track:
				if ((playlist != null) && (audioService != null) && playlist.isSamePlaylist(audioService.getPlaylist())
						&& (playlist.getCurrentIndex() != -1)) {
					// Playlist index minus listOffset gives the list row.
					getListView().setSelection(playlist.getCurrentIndex() - listOffset);
					handled = true;
					// Breaking inside the if skips the no_current_track toast below.
					break;
				}

				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();

				handled = true;
				break;
		}

		if (!handled)
			handled = ActionBarHelper.handleOptionsItem(this, item);
		
		if (!handled)
			handled = super.onOptionsItemSelected(item);
		
		return (handled);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Applied and cleared in onResume.
		listState = savedInstanceState.getParcelable(LIST_STATE_BUFFER);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Also kept in the field.
		listState = getListView().onSaveInstanceState();
		
		outState.putParcelable(LIST_STATE_BUFFER, listState);
		
		if (pendingTrackInfoItem != null)
    		outState.putParcelable(GETTING_TRACK_INFO_BUFFER, pendingTrackInfoItem);
		
		outState.putBoolean(TRACK_INFO_BUFFER, showingTrackInfo);

		// The scroll offset is written only while the dialog is showing and its view exists;
		// onCreate reads it back with a default of 0.
		if (showingTrackInfo && (trackInfoView != null)) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt(TRACK_INFO_SCROLL_Y_BUFFER, trackInfoScrollY);
			}
		}
		
    	outState.putString(TRACK_INFO_TITLE_BUFFER, trackInfoTitle);
    	outState.putString(TRACK_INFO_ALBUM_BUFFER, trackInfoAlbum);
    	outState.putString(TRACK_INFO_ARTIST_BUFFER, trackInfoArtist);
    	outState.putString(TRACK_INFO_YEAR_BUFFER, trackInfoYear);
    	outState.putString(TRACK_INFO_SHOUTCAST_BUFFER, trackInfoShoutcast);
    	outState.putString(TRACK_INFO_DESCRIPTION_BUFFER, trackInfoDescription);

    	outState.putBoolean(START_PROGRESS_WHEN_ACTION_READY_BUFFER, progressActive);
    	outState.putBoolean(NEED_REFRESH_ACTION_BUFFER, needRefreshAction);
    	outState.putBoolean(PLAYLIST_IS_EXPANDABLE_BUFFER, playlistExpandable);
    	
    	outState.putString(STATUS_TEXT_BUFFER, statusText);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// onPause sets it back to false.
		retainingConfiguration = true;
		
		return (super.onRetainNonConfigurationInstance());
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		// Artist, album, year, shoutcast and description each show their heading, line and text
		// together when the value is non-empty and hide all three otherwise; an empty title shows
		// track_has_no_title.
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && (trackInfoView != null)) {
				TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
				
				if (textView != null) {
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0))
						textView.setText(trackInfoTitle);
					else
						textView.setText(getString(R.string.track_has_no_title));
				}
				
				View headingLayout = trackInfoView.findViewById(R.id.artist_heading);
				View lineLayout = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				
				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
					if (headingLayout != null)
						headingLayout.setVisibility(View.VISIBLE);
					
					if (lineLayout != null)
						lineLayout.setVisibility(View.VISIBLE);
					
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingLayout != null)
						headingLayout.setVisibility(View.GONE);
					
					if (lineLayout != null)
						lineLayout.setVisibility(View.GONE);

					if (textView != null)
						textView.setVisibility(View.GONE);
				}
								
				headingLayout = trackInfoView.findViewById(R.id.album_heading);
				lineLayout = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView)trackInfoView.findViewById(R.id.album_text);
				
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
					if (headingLayout != null)
						headingLayout.setVisibility(View.VISIBLE);
					
					if (lineLayout != null)
						lineLayout.setVisibility(View.VISIBLE);
					
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingLayout != null)
						headingLayout.setVisibility(View.GONE);
					
					if (lineLayout != null)
						lineLayout.setVisibility(View.GONE);

					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				
				headingLayout = trackInfoView.findViewById(R.id.year_heading);
				lineLayout = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView)trackInfoView.findViewById(R.id.year_text);
				
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
					if (headingLayout != null)
						headingLayout.setVisibility(View.VISIBLE);
					
					if (lineLayout != null)
						lineLayout.setVisibility(View.VISIBLE);
					
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}					
				} else {
					if (headingLayout != null)
						headingLayout.setVisibility(View.GONE);
					
					if (lineLayout != null)
						lineLayout.setVisibility(View.GONE);

					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				
				headingLayout = trackInfoView.findViewById(R.id.shoutcast_heading);
				lineLayout = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				
				if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
					if (headingLayout != null)
						headingLayout.setVisibility(View.VISIBLE);
					
					if (lineLayout != null)
						lineLayout.setVisibility(View.VISIBLE);
					
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}					
				} else {
					if (headingLayout != null)
						headingLayout.setVisibility(View.GONE);
					
					if (lineLayout != null)
						lineLayout.setVisibility(View.GONE);

					if (textView != null)
						textView.setVisibility(View.GONE);
				}

				headingLayout = trackInfoView.findViewById(R.id.description_heading);
				lineLayout = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView)trackInfoView.findViewById(R.id.description_text);
				
				if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
					if (headingLayout != null)
						headingLayout.setVisibility(View.VISIBLE);
					
					if (lineLayout != null)
						lineLayout.setVisibility(View.VISIBLE);
					
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);

						// Posted so the scroll task runs later on the UI thread, after the dialog
						// content has been set.
						ScrollView scroll = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						
						if (scroll != null) {
							scroll.post(new ScrollToPositionTask(this, scroll));
						}
					}					
				} else {
					if (headingLayout != null)
						headingLayout.setVisibility(View.GONE);
					
					if (lineLayout != null)
						lineLayout.setVisibility(View.GONE);

					if (textView != null)
						textView.setVisibility(View.GONE);
				}

			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// There are three kinds of lookup: live streams through StreamInfoTask with the URI,
			// assets through MetadataLoadTask with an opened asset descriptor, anything else
			// through FileInfoTask with the URI. The running task goes into trackInfoTask so
			// onDestroy can cancel it.
			final AudioItem item = pendingTrackInfoItem;
			
			if (item != null) {
				if (item.getSource().isLiveStream()) {
					pendingTrackInfoItem = item;
					
					ThemeMetadataListener streamCallback = new ThemeMetadataListener(this, item);
					StreamInfoTask streamTask = new StreamInfoTask(streamCallback);
					
					trackInfoTask = streamTask;
					streamTask.execute(new String[] { item.getUri() });
				} else {
					pendingTrackInfoItem = item;
					
					TrackInfoSuccessCallback callback = new TrackInfoSuccessCallback(this, item);
					
					if (item.isAsset()) {
						MetadataLoadTask metadataTask = new MetadataLoadTask(callback);
						
						trackInfoTask = metadataTask;
						
						try {
							String fileName = item.getUri();
							// The asset path is the folder plus "/" plus the item name; without a
							// loaded playlist it is the item name alone.
							String folderName = (playlist != null) ? playlist.getFolder() : null;
							
							if (folderName != null && !"".equals(folderName))
								fileName = folderName + "/" + fileName;
							
							metadataTask.execute(new AssetFileDescriptor[] { getAssets().openFd(fileName) });
						} catch (IOException e) {
							// If the asset cannot be opened, the task state is cleared and a
							// fallback is posted to the handler instead of running during dialog
							// preparation.
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackInfoItem = null;
							
							if (handler != null)
								handler.post(new TrackInfoFallbackTask(this, item));
						}
					} else {
						FileInfoTask fileTask = new FileInfoTask(callback);
						
						trackInfoTask = fileTask;
						fileTask.execute(new String[] { item.getUri() });
					}
				}
			} else if (handler != null)
				handler.post(new TrackInfoErrorToast3(this));
		}
	}

	/**
	 * Posted from updateSeekBar while playing. blinkTicker is started and stopped by the
	 * receivers.
	 */
	Runnable seekUpdater = new ProgressTicker(this);
	
	ProgressTicker2 blinkTicker = new ProgressTicker2(new ThemeBlinkRunnable(this));
	
	/**
	 * Binds to the audio service and the cache service and registers the four receivers, each at
	 * most once. They are released in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActivityHooks.onStart(this);
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeMode);

		// The player type is read again on each start.
		playerType = PodcastPreferences.getPlayerType(this);

		if (!serviceConnected && !serviceBindRequested) {
			serviceBindRequested = true;

			final Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this,
					AudioService.class);

			// The bind intent carries player type 0, the same value sent with a play click.
			intent.putExtra(PLAYER_TYPE_EXTRA, 0);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}
		
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
			
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			audioServiceReceiver = new Audio87522$AudioServiceReceiver(this);

			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, filter);
		}

		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
			
			filter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio87522$SetRingtoneReceiver(this);

			if (setRingtoneReceiver != null)
				registerReceiver(setRingtoneReceiver, filter);
		}
		
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_LOADED");
			
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio87522$PlaylistManagerReceiver(this);

			if (playlistManagerReceiver != null)
				registerReceiver(playlistManagerReceiver, filter);
		}
		
		if (audioCacheServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
			
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// This receiver gets its activity through the field rather than a constructor.
			audioCacheServiceReceiver = new Audio87522$AudioCacheServiceReceiver();
			audioCacheServiceReceiver.activity = this;
			registerReceiver(audioCacheServiceReceiver, filter);
		}
		
		// The cache connection loads this screen's cache file; the task then checks the tracks'
		// cache states.
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		// A new task is started on each start and cancelled in onStop.
		playlistLoadTask = new CacheRefreshTask6();
		playlistLoadTask.activity = this;
		playlistLoadTask.execute();
		
        // With no service yet, this leaves the seek bar disabled.
        updateSeekBar();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// An expandable playlist is saved on each stop unless the manager is busy saving or
		// expanding.
		if (playlistExpandable && !Audio87522_PlaylistManager.isSavingOrExpanding(this))
			savePlaylist();
		
		if (playlistLoadTask != null) {
			playlistLoadTask.cancel(true);
			playlistLoadTask = null;
		}
		
		// Unbinds only when a bind was requested or completed, then clears both flags so the next
		// onStart binds again.
		if (serviceConnected || serviceBindRequested) {
			unbindService(playerConnection);
			serviceConnected = false;
			serviceBindRequested = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		
		if (audioCacheServiceReceiver != null) {
			unregisterReceiver(audioCacheServiceReceiver);
			audioCacheServiceReceiver = null;
		}
		
		// The cache connection is unbound every time, matching the bind onStart makes every time.
		unbindService(cacheConnection);
		// The views are dropped so the next start looks them up again.
		trackTitleView = null;

		seekBar = null;
		
		hideRefreshProgress();
		
		ActivityHooks.onStop(this);
	}

    @Override
    protected void onRestart() {
    	super.onRestart();
 	
    	// Only expandable playlists are re-synced: an EXPANDED status triggers a new expansion and
    	// a SAVED one a load with the one-day limit; other statuses do nothing.
    	if (playlistExpandable) {
	    	ActivityHooks.onRestart();
	    	
	    	final PlaylistStatus status = Audio87522_PlaylistManager.loadStatus(this);

	    	if (status == PlaylistStatus.EXPANDED) {
	    		expandPlaylist();
	    	} else if (status == PlaylistStatus.SAVED) {
	    		loadPlaylist(PLAYLIST_MAX_AGE_MILLISECS);
	    	}
    	}
    }

    @Override
    protected void onResume() {
    	super.onResume();

    	// listState is applied once and cleared, so a later resume without recreation keeps the
    	// current scroll.
    	if (listState != null) {
    		getListView().onRestoreInstanceState(listState);
    		
    		listState = null;
    	}

    	ActivityHooks.onResume(this);
    }

	/**
	 * Built once per instance and reused for each bind and unbind.
	 */
	private ServiceConnection playerConnection = new ThemeServiceConnection(this);
	private ServiceConnection cacheConnection = new ThemeCacheServiceConnection(this);
	
	@Override
	public void onClick(View view) {
        if (view != null) {
        	final int id = view.getId();
        
            if (id == R.id.play) {
            	if (audioService != null) {
	            	audioService.setPlaylist(playlist);
	            	
	            	audioService.update();
	                final Intent intent = new Intent(audioService.getPlayAction(), null, Audio87522.this,
	                        audioService.getClass());

	                // Play sends the playlist's current index, or 0 with no playlist.
	                intent.putExtra(TRACK_INDEX_EXTRA, playlist != null
	                		? playlist.getCurrentIndex() : 0);
	                intent.putExtra(PLAYER_TYPE_EXTRA, 0);

	                startService(intent);
            	}
            } else if (id == R.id.pause) {
            	if (audioService != null) {
	                final Intent intent = new Intent(audioService.getPauseAction(), null, Audio87522.this,
	                        audioService.getClass());
	
	                startService(intent);
            	}
            } else if (id == R.id.stop) {
            	if (audioService != null) {
	                final Intent intent = new Intent(audioService.getStopAction(), null, Audio87522.this,
	                        audioService.getClass());
	                
	                startService(intent);
            	}
            } else if (id == R.id.prev) {
        		// When the service plays this playlist, previous and next go to the service;
        		// otherwise only the local cursor moves and the rows are redrawn, with no playback
        		// started.
        		if (isPlayingCurrentPlaylist()) {
                    final Intent intent = new Intent(audioService.getPreviousAction(), null, Audio87522.this,
                            audioService.getClass());

                    startService(intent);
        		} else {
        			if (playlist != null) {
        				playlist.previous();

                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        
                        if (adapter != null)
                        	adapter.notifyDataSetChanged();
        			} else {
                    	Toast
            				.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
            				.show();
        			}
        		}
            } else if (id == R.id.next) {
        		if (isPlayingCurrentPlaylist()) {
                    final Intent intent = new Intent(audioService.getNextAction(), null, Audio87522.this,
                            audioService.getClass());

                    startService(intent);
        		} else {
        			if (playlist != null) {
        				playlist.next(AdvanceReason.MANUAL);
        				
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        
                        if (adapter != null)
                        	adapter.notifyDataSetChanged();
        			} else {
                    	Toast
            				.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
            				.show();
        			}
        		}
        		
        	} else if (id == R.id.indicator_shuffle_box) {
            	PlayMode mode = getPlaylistMode();

            	// The shuffle indicator toggles between SEQUENTIAL and SHUFFLE.
            	if (mode == PlayMode.SEQUENTIAL)
            		setShuffleMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            	else
            		setShuffleMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
        	} else if (id == R.id.indicator_repeat_box) {
        		RepeatMode mode = getRepeatMode();
        		
        		// The repeat indicator cycles OFF, then ONE_TRACK, then ALL_TRACKS, then OFF
        		// again.
        		switch (mode) {
        			case OFF:
        				setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
        				break;
        				
        			case ONE_TRACK:
        				setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
        				break;
        				
        			case ALL_TRACKS:
        				setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
        				break;
        				
        			default:
        				break;
        		}
        	}
        }			
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
        final int index = listOffset + position;

        // Negative indexes are ignored.
        if (index >= 0)
        	playTrack(index);
        
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	protected void onDestroy() {
    	ActivityHooks.onDestroy(this);
    	
		super.onDestroy();
		// Stops the blinking, cancels a running metadata task and drops the service reference and
		// the frosting drawables.
		blinkTicker.stop();
		
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		
		pendingTrackInfoItem = null;
		
		audioService = null;
		
		if (frostingView != null) {
			frostingView.setImageDrawable(null);
			frostingView.setBackgroundDrawable(null);
			frostingView = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
		
		super.onBackPressed();
	}
}
