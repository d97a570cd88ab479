/*
 * Player screen that lists one playlist built from this screen's resource arrays and drives a
 * separate AudioService through start-service intents plus a bound connection. onStart binds the
 * player and cache services, registers four broadcast receivers and runs a cache-state task, and
 * onStop saves the playlist and releases these. The playlist is either built straight from the
 * arrays or, when they are expandable, loaded from or expanded into a JSON file by a manager
 * service whose broadcasts hand it back. Shuffle and repeat modes live in shared preferences and
 * are pushed to both the screen's list and the service's list.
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
import android.widget.ListAdapter;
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

public class Audio87523 extends SherlockListActivity implements
        View.OnClickListener {

    /**
     * Dialog ids for showDialog; DIALOG_PROGRESS starts the track-info lookup in onPrepareDialog,
     * and DIALOG_INFO displays the fetched fields.
     */
    static final int DIALOG_ABOUT = 0;
    static final int DIALOG_INFO = 2;
    static final int DIALOG_PROGRESS = 3;

    /**
     * Shared across instances; onCreate asks it whether the action bar should use home-as-up for
     * the "classic" style.
     */
    private static HomeAsUpHelper themeHelper = new HomeAsUpHelper();
    private static boolean defaultEnabled = true;

    /**
     * Cache-state task; a new instance is created and executed on every onStart and cancelled in
     * onStop.
     */
    private Audio87523CacheStateTask loadingTask;

    /**
     * -1 means not yet resolved. onCreate fills it once, and it is reused for action bar updates
     * and for the app-title fallback in share texts.
     */
    int themeStyle = -1;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType streamType = PlayerType.STREAM;

    /**
     * Builds the share text for one item. An empty title falls back to the URI alone. Otherwise
     * the non-empty album, artist and year follow the title in brackets, in that order, separated
     * by commas, and the URI is appended after a space when shouldShareUri is set. Example: title
     * "Intro", album "Live", artist "X" and no year give "Intro (Live, X)". A null item still
     * yields the listening_to text around an empty label.
     */
    private String buildTrackLabel(AudioItem audioItem) {
        String baseLabel = "";
        if(audioItem != null) {
            baseLabel = audioItem.getTitle();
            // An untitled item uses its URI alone and skips both the bracketed details and the URI
            // suffix.
            if(baseLabel == null || baseLabel.length() <= 0) {
                baseLabel = audioItem.getUri();
                if(baseLabel == null || baseLabel.length() <= 0) {
                    baseLabel = "";
                } else {
                    baseLabel = audioItem.getUri();
                }
            } else {
                String album = audioItem.getAlbum();
                String artist = audioItem.getArtist();
                String year = audioItem.getYear();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if(hasAlbum || hasArtist || hasYear) {
                    String parentheticalLabel = "";
                    parentheticalLabel += " (";
                    // Album leads, then artist, then year; a part gets a leading comma only when
                    // an earlier part was written, e.g. artist "X" and year "1999" alone give "
                    // (X, 1999)".
                    if(hasAlbum) {
                        parentheticalLabel += album;
                        if(hasArtist) {
                            parentheticalLabel += ", " + artist;
                        }
                        if(hasYear) {
                            parentheticalLabel += ", " + year;
                        }
                    } else if(hasArtist) {
                        parentheticalLabel += artist;
                        if(hasYear) {
                            parentheticalLabel += ", " + year;
                        }
                    } else if(hasYear) {
                        parentheticalLabel += year;
                    }
                    parentheticalLabel += ")";
                    baseLabel += parentheticalLabel;
                }
                if(audioItem.shouldShareUri()) {
                    if(baseLabel.length() > 0) {
                        baseLabel += " ";
                    }
                    baseLabel += audioItem.getUri();
                }
            }
        }
        return this.getString(R.string.listening_to, baseLabel);
    }
    
    /**
     * Last text given to setTrackTitle. The service receiver compares it against no_track, and it
     * is saved and restored across recreation.
     */
    String statusText;

    /**
     * Checks in order that external storage is mounted, a playlist exists, the index is valid, the
     * item is not a live stream, and telephony is present when a ringtone is asked for; only then
     * does it start SetRingtoneService with the item, the playlist folder and the type. Each
     * failed check shows a long toast instead. The storage and live-stream messages name the type
     * through getSoundTypeName, which throws for any type other than the three RingtoneManager
     * constants.
     */
    private void setItemAsSound(int index, int type) {
        String storageState = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(storageState)) {
            AudioItem audioItem = null;
            if(this.playlist != null) {
                if(this.playlist.isValidIndex(index)) {
                    audioItem = this.playlist.getItem(index);
                }
                if(audioItem != null) {
                    if(audioItem.getSource().isLiveStream()) {
                        String msg = getString(R.string.unable_to_set_live_stream, this.getSoundTypeName(type));
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    } else if(this.hasTelephony() || type != RingtoneManager.TYPE_RINGTONE) {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
                        this.startService(intent);
                    } else {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                // The duration (int)1 has the value of Toast.LENGTH_LONG.
                Toast.makeText(this, (int)R.string.error_no_playlist, (int)1).show();
            }
        } else {
            String msg = getString(R.string.unable_to_set_no_external_storage, this.getSoundTypeName(type));
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * When true, the next updateListAdapter that finds both a playlist and a bound service may
     * start track 0, and then clears the flag.
     */
    boolean initialLoad;
    
    /**
     * Asks the manager service to load the saved JSON file; maxAge is in milliseconds, and the
     * playlist manager receiver handles the loaded or not-loaded broadcast that follows.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.action.LOAD", null, this, Audio87523_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87523_playlist.json");
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        this.startService(intent);
    }

    /**
     * Does nothing when listView is null. Otherwise it creates the PlaylistAdapter on the first
     * call and only swaps its playlist afterwards, then restores the scroll position that
     * saveListPosition stored (first visible row and its top offset, 0 and 0 by default). It may
     * also start the first track once, as governed by initialLoad.
     */
    void updateListAdapter(ListView listView) {
        if(listView != null) {
            ListAdapter adapter = this.getListAdapter();
            if(adapter == null) {
                int rowLayoutId = R.layout.audio_list_row_audio87523;
                adapter = new PlaylistAdapter(this, this.playlist, rowLayoutId);
                this.setListAdapter(adapter);
            } else {
                // The cast requires the adapter to be a PlaylistAdapter; any other adapter type
                // throws ClassCastException.
                PlaylistAdapter playlistAdapter = (PlaylistAdapter)adapter;
                if(playlistAdapter != null) {
                    playlistAdapter.setPlaylist(this.playlist);
                }
            }
            SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
            if(prefs != null) {
                int index = prefs.getInt("listIndex", 0);
                int pos = prefs.getInt("listTop", 0);
                this.getListView().setSelectionFromTop(index, pos);
            }
            if(this.initialLoad && this.playlist != null && this.audioService != null) {
                boolean itemMatch = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                // Starts from track 0 when the service is idle, or when it is paused and currently
                // holds a different playlist.
                if(this.audioService.isIdle() || (this.audioService.isPaused() && !itemMatch)) {
                	this.playTrack(0);
                }
                // Cleared only when playlist and service were both present, so a call made before
                // binding still leaves the start pending.
                this.initialLoad = false;
            }
        }
    }
    
    /**
     * Added to list positions to get playlist indices and subtracted for goto_current_track; this
     * class never changes it from 0, so rows and indices currently coincide.
     */
    private int positionOffset;
    /**
     * True while the player service connection is established; read together with bindRequested to
     * decide binding in onStart and playTrack and unbinding in onStop.
     */
    boolean serviceBound;

    /**
     * SHUFFLE shows the "on" icon; SEQUENTIAL and any other mode show "off".
     */
    private void updateShuffleIndicator(PlayMode playlistMode) {
        ImageView shuffleIndicator = (ImageView)this.findViewById(R.id.indicator_shuffle);
        if(shuffleIndicator != null) {
            switch(playlistMode) {
                case SEQUENTIAL: {
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                }
                default: {
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
            }
        }
    }
    
    /**
     * Sets the mode on the screen's list and the service's list separately. The service list is
     * shuffled on its own only when hasSameOrder says its order differs from the freshly shuffled
     * screen list, so a list already in the same order is not shuffled twice. The method then
     * updates the indicator, stores the mode name under PLAYLIST_MODE, and toasts the message when
     * it is non-empty.
     */
    private void setShuffleMode(PlayMode mode, String toastMessage) {
        if(this.playlist != null) {
            this.playlist.setPlayMode(mode);
            if(mode == PlayMode.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        Playlist serviceList = null;
        if(this.audioService != null) {
            serviceList = this.audioService.getPlaylist();
        }
        if(serviceList != null) {
            serviceList.setPlayMode(mode);
            if(mode == PlayMode.SHUFFLE) {
                boolean playlistMatch = this.playlist != null && serviceList.hasSameOrder(this.playlist);
                if(!playlistMatch) {
                    serviceList.shuffle();
                }
            }
        }
        this.updateShuffleIndicator(mode);
        // save the playlist mode
        SharedPreferences sharedSettings = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        if(sharedSettings != null) {
            SharedPreferences.Editor editor = sharedSettings.edit();
            if(editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously, so getPlaylistMode, which reads this key, sees the
                // new mode at once.
                editor.commit();
            }
        }
        
        if(toastMessage != null && toastMessage.length() > 0) {
            this.showToast(toastMessage);
        }
    }
    
    /**
     * OFF, ONE_TRACK and ALL_TRACKS each map to their own icon; anything else shows "off".
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView)this.findViewById(R.id.indicator_repeat);
        if(repeatIndicator != null) {            
            switch(repeatMode) {
                case OFF: {
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK: {
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS: {
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                }
                default: {
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
            }
        }
    }

    // Refreshes both mode indicators from the stored settings
    void updateModeIndicators() {
        this.updateShuffleIndicator(this.getPlaylistMode());
        this.updateRepeatIndicator(this.getRepeatMode());
    }
    
    /**
     * Unlike shuffle, repeat goes to the service through its own setter rather than through the
     * service's playlist; the mode name is stored under REPEAT_MODE for getRepeatMode.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
        if(this.audioService != null) {
            this.audioService.setRepeatMode(mode);
        }
        if(this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }
        this.updateRepeatIndicator(mode);
        // save the repeat mode
        SharedPreferences sharedSettings = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        if(sharedSettings != null) {
            SharedPreferences.Editor editor = sharedSettings.edit();
            if(editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        
        if(toastMessage != null && toastMessage.length() > 0) {
            this.showToast(toastMessage);
        }
    }
    
    /**
     * Reuses a single Toast and replaces its text, so quick repeated taps update one message
     * instead of queuing several; null or empty messages are ignored.
     */
    private void showToast(String message) {
        if(message != null && message.length() > 0) {
            if(this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if(this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }
    
    /**
     * Shows exactly one of play and pause. Pause shows only when the caller says playing and this
     * screen's playlist is the service's; e.g. playing=true while the service plays another
     * screen's list still shows play. Both buttons are looked up lazily and cached.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean isPlaying = playing && this.isServicePlaying();
        if(this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if(this.playButton != null) {
            if(isPlaying) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if(this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if(this.pauseButton != null) {
            if(isPlaying) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private Toast toast = null;

    /**
     * Player service connection; bound in onStart or playTrack and unbound in onStop.
     */
    private ServiceConnection playerConnection = new PlayerServiceConnection5(this);

    /**
     * Cache service connection, bound on every onStart and unbound on every onStop.
     */
    private ServiceConnection cacheConnection = new CacheServiceConnection10(this);
    /**
     * Set when bindService is called so that onStart does not bind again before the connection
     * reports; onStop unbinds when either this or serviceBound is set.
     */
    private boolean bindRequested = false;
    AudioCacheService audioCacheService;
    /**
     * Each flag gates its context-menu entry and its handler; all start true and this class never
     * changes them.
     */
    private boolean ringtoneAllowed = true;
    private boolean notificationAllowed = true;
    private boolean alarmAllowed = true;
    private boolean shareAllowed = true;
    private boolean shareProviderEnabled = true;
    
    /**
     * Makes index current in the screen's list, hands that list to the service, turns service
     * autoplay off, and starts the service with a play intent carrying the index. It binds with
     * that intent when not yet bound, and otherwise refreshes the seek bar. Nothing is sent when
     * the adapter has no item at the index or no service is bound; a list adapter must already be
     * set.
     */
    void playTrack(int index) {
    	if(this.playlist != null) {
    		this.playlist.setCurrentIndex(index);
    	}
        AudioItem selectedItem = (AudioItem)this.getListAdapter().getItem(index);
        if(selectedItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.update();
            this.audioService.setAutoPlay(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
            this.startService(intent);
            // Dropping the cached title view makes the next updateSeekBar re-read the service's
            // now-playing text into the title.
            trackTitleView = null;
            if(!this.serviceBound) {
                this.bindRequested = true;
                this.bindService(intent, this.playerConnection, Context.BIND_AUTO_CREATE);
            } else {
                this.updateSeekBar();
            }
        }
    }

    private ImageView albumArtView;

    private ImageButton playButton;
    private ImageButton pauseButton;
    Playlist playlist;

    /**
     * The view is looked up once and cached; onStop does not clear this cache.
     */
    private void setTotalTimeText(String text) {
        if(this.totalTimeView == null) {
            this.totalTimeView = (TextView) this.findViewById(R.id.time_total);
        }
        if(this.totalTimeView != null) {
            this.totalTimeView.setText(text);
        }
    }
    
    /**
     * Maps the three RingtoneManager types to display strings; any other value throws
     * IllegalArgumentException.
     */
    private String getSoundTypeName(int type) {
        String soundTypeName;
        switch(type) {
        	case RingtoneManager.TYPE_RINGTONE: {
        		soundTypeName = this.getString(R.string.ringtone);
        		break;
        	}
    		case RingtoneManager.TYPE_NOTIFICATION: {
    			soundTypeName = this.getString(R.string.notification_sound);
    			break;
    		}
    		case RingtoneManager.TYPE_ALARM: {
    			soundTypeName = this.getString(R.string.alarm_sound);
    			break;
    		}
    		default: {
                throw new IllegalArgumentException("Invalid type: " + type);
    		}
        }
        return soundTypeName;
    }

    void setCurrentTimeText(String text) {
        if(this.currentTimeView == null) {
            this.currentTimeView = (TextView)this.findViewById(R.id.time_current);
        }
        if(this.currentTimeView != null) {
            this.currentTimeView.setText(text);
        }
    }
    
    /**
     * Inflated in onCreateDialog for DIALOG_INFO, filled in onPrepareDialog, and read for the
     * dialog's scroll offset in onSaveInstanceState.
     */
    private View trackInfoView;

    TextView currentTimeView;

    /**
     * Refresh action found in onCreateOptionsMenu; null when the menu is not built or refresh was
     * removed, in which case showProgressAction defers through progressActive.
     */
    private MenuItem refreshMenuItem;
    /**
     * True for expandable playlists; decides whether the refresh item stays in the options menu.
     */
    private boolean refreshNeeded;
    /**
     * Ticker driving BlinkTask2 to blink the current time while paused; stopped by stopTimeBlink
     * and onDestroy.
     */
    ProgressTicker2 blinkTicker = new ProgressTicker2(new BlinkTask2(this));
    private TextView totalTimeView;

    /**
     * Records the text in statusText even when the view cannot be found, so it still reaches
     * onSaveInstanceState and the receivers' comparisons.
     */
    final void setTrackTitle(String text) {
        this.statusText = text;
        if(this.trackTitleView == null) {
            this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }
        if(this.trackTitleView != null) {
            this.trackTitleView.setText(text);
        }
    }
    
    /**
     * Builds a playlist carrying name, source, the stored modes and the owner, with no tracks set
     * here. It publishes that playlist as the manager's current playlist and asks the manager to
     * fill it from the four resource arrays and save it to the JSON file. The spinner then shows
     * until PLAYLIST_EXPANDED or an ERROR broadcast hides it. If the builder returns null, a toast
     * is shown and the list is refreshed with the existing playlist.
     */
    final void expandPlaylist() {    
        Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio87523_PlaylistManager.class);

        Playlist playlist = new PlaylistExpander(this)
                .setName("Audio87523/playlist_515636_530702_87523")
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlayMode(this.getPlaylistMode())
                .setRepeatMode(this.getRepeatMode())
                .setOwner(this.getClass().getName())
                .build();
        if(playlist != null) {
            Audio87523_PlaylistManager.setCurrentPlaylist(playlist);

            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87523_track_files);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87523_track_titles);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87523_track_descriptions);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87523_track_types);

            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87523_playlist.json");
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            this.startService(intent);

            this.showProgressAction();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.updateListAdapter(this.getListView());
        }
    }

    /**
     * Posted one second ahead on the seek bar by updateSeekBar while the service is playing.
     */
    Runnable progressRunnable = new ProgressTickerAlt(this);
    
    /**
     * Reads REPEAT_MODE from shared preferences with OFF as the default. valueOf never yields
     * null, so the playlist and service fallbacks apply only when the preferences object itself is
     * null. A stored name missing from the enum makes valueOf throw.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences sharedSettings = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        if(sharedSettings != null) {
            String modeName = sharedSettings.getString("REPEAT_MODE", RepeatMode.OFF.name());
            repeatMode = RepeatMode.valueOf(modeName);
        }
        if(repeatMode == null) {
            if(this.playlist != null) {
                repeatMode = this.playlist.getRepeatMode();
            } else if(this.audioService != null) {
                repeatMode = this.audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same scheme as getRepeatMode under PLAYLIST_MODE, defaulting to SEQUENTIAL; the fallbacks
     * run only when the preferences object is null.
     */
    final PlayMode getPlaylistMode() {
        PlayMode mode = null;
        SharedPreferences sharedSettings = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        if(sharedSettings != null) {
            String modeName = sharedSettings.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name());
            mode = PlayMode.valueOf(modeName);
        }
        if(mode == null) {
            if(this.playlist != null) {
                mode = this.playlist.getPlayMode();
            } else if(this.audioService != null) {
                mode = this.audioService.getPlayMode();
            } else {
                mode = PlayMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Stores the first visible row and that row's pixel top, e.g. row 5 scrolled up by 40 pixels
     * gives 5 and -40, in the activity's private preferences for updateListAdapter. The top is 0
     * when no child is laid out. The player state and current track are stored as well when a
     * playlist exists.
     */
    private void saveListPosition() {
        int index = this.getListView().getFirstVisiblePosition();
        View v = this.getListView().getChildAt(0);
        int pos = (v == null ? 0 : v.getTop());
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", pos);
                if(this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlayerState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }
    
    /**
     * True when a service is bound and holds the same playlist as this screen; it says nothing
     * about whether audio is actually playing.
     */
    final boolean isServicePlaying() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }
    
    /**
     * Metadata shown in the info dialog; each is saved and restored with the instance state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingInstance;

    /**
     * Falls back to true when the telephony service is unavailable, so the ringtone option stays
     * offered in that case.
     */
    private boolean hasTelephony() {
        boolean hasTelephony;

        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            hasTelephony = telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        } else {
            hasTelephony = true;
        }

        return hasTelephony;
    }
    
    /**
     * Prefers the service's now-playing text, unless it is the no_track placeholder, followed by
     * the playing item's URI when that item allows sharing. Without a service track it labels the
     * screen's current item with buildTrackLabel. If the text is still empty, "listening to" plus
     * the app title is used. The result is a plain-text ACTION_SEND intent.
     */
    private Intent createShareIntent() {
        String itemTitle = "";
        if(this.audioService != null && this.audioService.hasTrack()) {
            String nowPlayingText = this.audioService.getNowPlayingText();
            if(nowPlayingText != null && nowPlayingText.length() > 0 && !nowPlayingText.equals(this.getString(R.string.no_track))) {
                itemTitle = this.getString(R.string.listening_to, nowPlayingText);
            }
            AudioItem audioItem = this.audioService.getCurrentItem();
            if(audioItem != null && audioItem.shouldShareUri()) {
                if(itemTitle.length() > 0) {
                    itemTitle += " ";
                }
                itemTitle += audioItem.getUri();
            }
        } else if(this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            AudioItem audioItem = this.playlist.getCurrentItem();
            itemTitle = this.buildTrackLabel(audioItem);
        }
        if(itemTitle.length() == 0) {
            itemTitle = this.getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, themeStyle));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, itemTitle);

        return shareIntent;
    }

    /**
     * Remembers a spinner request made before the refresh item existed; onCreateOptionsMenu
     * replays it, and it is saved as StartProgressWhenActionReady.
     */
    private boolean progressActive;

    /**
     * With a refresh item the spinner shows now and nothing is left pending; without one the
     * request is deferred until the menu is built.
     */
    private void showProgressAction() {
        if(this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressActive = false;
        } else {
            this.progressActive = true;
        }
    }
    
    /**
     * Scroll offset of the info dialog; captured and saved in onSaveInstanceState when the dialog
     * is showing.
     */
    int trackInfoScrollY;
    /**
     * Item whose info is being fetched; set before the progress dialog is shown, cleared on an
     * asset error and in onDestroy, and saved as GettingTrackInfo.
     */
    AudioItem trackInfoItem;
    /**
     * Running info lookup; onDestroy cancels it with interruption.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Re-found on every updateSeekBar call and cleared in onStop.
     */
    SeekBar seekBar;
    /**
     * Whether the info dialog holds fetched data. It gates filling the dialog in onPrepareDialog
     * and forces a playlist load with maxAge 0 on recreation.
     */
    boolean showingTrackInfo;

    private TextView trackTitleView;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Bound player service; null until connected and cleared in onDestroy. Package-visible so the
     * receivers and connections can use it.
     */
    AudioService audioService;
    private Audio87523$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * True when the track arrays need expansion. It selects loading over a direct build in
     * onCreate, and enables saving in onStop and reloading in onRestart.
     */
    private boolean playlistExpandable;
    
    private Audio87523$AudioServiceReceiver audioServiceReceiver;
    boolean autoPlay;
    /**
     * Created on the main thread, so the track-info fallback and error toasts posted through it
     * run there after onPrepareDialog returns.
     */
    private final Handler handler = new Handler();

	private Audio87523$SetRingtoneReceiver setRingtoneReceiver;
	private Audio87523$AudioCacheServiceReceiver audioCacheServiceReceiver;
	/**
	 * Display rotation at creation; stays -1 when no display is returned.
	 */
	private int lastRotation = -1;
	PendingOperation pendingOperation;
	
	/**
	 * Re-finds the seek bar on every call. When this screen's playlist is the service's, it
	 * enables the bar, sets the max to the duration, and shows position and duration as text,
	 * using 0:00 for -1. It also schedules the progress runnable one second ahead if playing,
	 * installs a new seek listener and syncs the buttons. Otherwise it only disables the bar.
	 * Example: position 65000 and duration 180000 give progress 65000 of max 180000, with both
	 * values passed through TimeFormatter.
	 */
	final void updateSeekBar() {
        this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        if(this.seekBar != null) {
            AudioService broadcastService = this.audioService;
            if(broadcastService != null && this.isServicePlaying()) {
                this.seekBar.setEnabled(true);
                if(broadcastService.hasTrack()) {
                    this.seekBar.setMax(broadcastService.getDuration());
                    // The title is fetched from the service only when no view is cached; playTrack
                    // and onStop clear the cache to force this.
                    if(this.trackTitleView == null) {
                        this.setTrackTitle(broadcastService.getNowPlayingText());
                    }
                    int playerPosition = broadcastService.getPosition();
                    if(playerPosition != -1) {
                        this.seekBar.setProgress(playerPosition);
                        this.setCurrentTimeText(TimeFormatter.format(playerPosition));
                    } else {
                        this.seekBar.setProgress(0);
                        this.setCurrentTimeText("0:00");
                    }
                    int duration = broadcastService.getDuration();
                    if(duration != -1) {
                        this.setTotalTimeText(TimeFormatter.format(duration));
                    } else {
                        this.setTotalTimeText("0:00");
                    }
                    if(broadcastService.isPlaying()) {
                        this.seekBar.postDelayed(this.progressRunnable, 1000);
                    }
                } else {
                    // With a playlist but no track, the bar stays enabled at zero and the times
                    // are left as they were.
                    this.seekBar.setProgress(0);
                }
                this.seekBar.setOnSeekBarChangeListener(new Audio87523SeekBarListener(this));
                this.updatePlayPauseButtons(broadcastService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }
	}
    /**
     * List state captured in onSaveInstanceState, read back in onRestoreInstanceState and applied
     * once in onResume.
     */
    private Parcelable listState;
    boolean showNotificationDismissBar = false;

    /**
     * Publishes this.playlist as the manager's current playlist before starting the save, because
     * the manager takes the playlist from that slot.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.action.SAVE", null, this, Audio87523_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87523_playlist.json");
        Audio87523_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    // Whether a cached copy of the given track exists on storage
    boolean isTrackCached(String uri) {
        // False when no cache service is bound or the URI is null or empty; otherwise it tests the
        // file at the path the cache service maps the URI to.
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getPath(uri)).exists();
    }

    // Hands a loaded playlist to the service, carrying over its current track where the lists match
    void syncServicePlaylist(Playlist loadedPlaylist) {
        if(this.audioService != null && loadedPlaylist != null) {
            Playlist serviceList = this.audioService.getPlaylist();
            if(serviceList != null) {
                Playlist.prepare();
                // If the service already holds this very playlist object, index recovery is
                // skipped and only the player state is copied.
                if(!serviceList.equals((Object) this.playlist)) {
                    // A service list for a different playlist is left alone: the method returns
                    // before setPlaylist, so other playback is not replaced.
                    if(!serviceList.isSamePlaylist(loadedPlaylist)) {
                        return;
                    }
                    int currentIndex = serviceList.getCurrentIndex();
                    // The service list's index is kept only if it points at the item the service
                    // is actually playing. Otherwise that item is searched in the loaded list,
                    // first with indexOf and then by URI. Example: the service plays URI X at
                    // index 3 of its list, but the loaded list has X at 5, so index 5 becomes
                    // current.
                    if(currentIndex == -1 || !AudioItem.isSameItem(serviceList.getItem(currentIndex), this.audioService.getCurrentItem())) {
                        AudioItem currentItem = this.audioService.getCurrentItem();
                        if(currentItem != null) {
                            currentIndex = loadedPlaylist.indexOf(currentItem);
                            if(currentIndex == -1) {
                                currentIndex = loadedPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            currentIndex = -1;
                        }
                    }
                    // An index that was not found (-1) leaves the loaded list's own current index
                    // unchanged.
                    if(loadedPlaylist.isValidIndex(currentIndex)) {
                        loadedPlaylist.setCurrentIndex(currentIndex);
                    }
                }
                // The player state is copied even when the service already held this.playlist, so
                // list rows reflect it.
                loadedPlaylist.setPlayerState(this.audioService.getState());
            }
            this.audioService.setPlaylist(loadedPlaylist);
            this.audioService.update();
        }
    }

    // Stops blinking the current time and leaves it visible
    void stopTimeBlink() {
        // The time is forced visible because the blink may have stopped while it was hidden.
        if(this.blinkTicker != null && this.currentTimeView != null) {
            this.blinkTicker.stop();
            this.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    void startTimeBlink() {
        if(this.blinkTicker != null) {
            this.blinkTicker.start();
        }
    }

    /**
     * Unlike updateSeekBar, this keeps the cached bar, and it resets the time text even when no
     * bar exists.
     */
    void resetSeekBar() {
        if(this.seekBar == null) {
            this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        }
        if(this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        this.setCurrentTimeText("0:00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
		// The hooks run before the default back handling finishes the activity.
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}
    
    /**
     * Play hands the screen's playlist and its current index to the service, sending 0 when there
     * is no playlist. Prev and next go through the service only when it holds this playlist;
     * otherwise they only move the screen list's current row and redraw, and nothing plays. The
     * shuffle box toggles between the two modes, and the repeat box cycles OFF, ONE_TRACK,
     * ALL_TRACKS, then OFF again.
     */
    @Override
    public void onClick(View v) {
        if(v != null) {
            int vId = v.getId();
            if(vId == R.id.play) {
                if(this.audioService != null) {
                	this.audioService.setPlaylist(this.playlist);
                	this.audioService.update();
                    int trackIndex = 0;
                    if(this.playlist != null) {
                        // getCurrentIndex may return -1 when no item is current; that value is
                        // sent unchanged.
                        trackIndex = this.playlist.getCurrentIndex();
                    }
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            } else if(vId == R.id.pause) {
                if(this.audioService != null) {
                    Intent intent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                    this.startService(intent);
                }
            }  else if(vId == R.id.stop) {
                if(this.audioService != null) {
                    Intent intent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                    this.startService(intent);
                }
            } else if(vId == R.id.prev) {
                if(this.isServicePlaying()) {
                    Intent intent = new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass());
                    this.startService(intent);
                } else if(this.playlist != null) {
                    this.playlist.previous();
                    BaseAdapter listViewAdapter = (BaseAdapter)this.getListAdapter();
                    if(listViewAdapter != null) {
                        listViewAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, (int)R.string.error_no_playlist, (int)1).show();
                }
            } else if(vId == R.id.next) {
                if(this.isServicePlaying()) {
                    Intent intent = new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass());
                    this.startService(intent);
                } else if(this.playlist != null) {
                    this.playlist.next(AdvanceReason.MANUAL);
					BaseAdapter listViewAdapter = (BaseAdapter)this.getListAdapter();
                    if(listViewAdapter != null) {
                        listViewAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, (int)R.string.error_no_playlist, (int)1).show();
                }
            } else if(vId == R.id.indicator_shuffle_box) {
                if(this.getPlaylistMode() == PlayMode.SEQUENTIAL) {
                    this.setShuffleMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    this.setShuffleMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if(vId == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = this.getRepeatMode();
                switch(repeatMode) {
                    case OFF: {
                        this.setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    }
                    case ONE_TRACK: {
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                        this.setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    }
                    default: {
                    	break;
                    }
                }
            }
        }
    }
    
    /**
     * Item ids are list positions and group ids choose the action, as set up in
     * onCreateContextMenu; positionOffset turns the positions into playlist indices. Every known
     * group returns true even when its permission flag, a missing playlist or a missing item made
     * it do nothing. Unknown groups and the id -1 go to super.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean selected = false;
        int selectedPosition = item.getItemId();
        if(selectedPosition != -1) {
            selectedPosition += this.positionOffset;
            int groupId = item.getGroupId();
            switch(groupId) {
                case 1: {
                    if(this.ringtoneAllowed) {
                        this.setItemAsSound(selectedPosition, RingtoneManager.TYPE_RINGTONE);
                    }
                    selected = true;
                    break;
                }
                case 2: {
                    if(this.notificationAllowed) {
                        this.setItemAsSound(selectedPosition, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    selected = true;
                    break;
                }
                case 3: {
                    if(this.alarmAllowed) {
                        this.setItemAsSound(selectedPosition, RingtoneManager.TYPE_ALARM);
                    }
                    selected = true;
                    break;
                }
                case 4: {
                    if(this.shareAllowed) {
                        Intent sendIntent = null;
                        if(this.playlist != null) {
                            AudioItem audioItem = this.playlist.getItem(selectedPosition);
                            if(audioItem != null) {
                                String itemTitle = buildTrackLabel(audioItem);
                                if(itemTitle.length() == 0) {
                                    itemTitle = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, themeStyle));
                                }

                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, itemTitle);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if(sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    selected = true;
                    break;
                }
                case 6: {
                    if(this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(selectedPosition);
                        if(audioItem != null) {
                            audioItem.getSource().isLiveStream();
                            this.trackInfoItem = audioItem;
                            // Showing DIALOG_PROGRESS runs onPrepareDialog, which starts the
                            // lookup for trackInfoItem.
                            this.showDialog(DIALOG_PROGRESS);
                        }
                    }
                    selected = true;
                    break;
                }
                case 11: {
                    if(this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(selectedPosition);
                        // Only downloadable, non-live items are downloaded. A bound cache service
                        // is called directly, and its third argument matches the AUTOPLAY extra
                        // used in the intent fallback; without a binding an intent starts the
                        // service.
                        if(audioItem != null && audioItem.isDownloadable()) {
                            if(!audioItem.getSource().isLiveStream()) {
                                if(this.audioCacheService != null) {
                                    this.audioCacheService.download(audioItem.getUri(), false, true);
                                } else {
                                    Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
                                    this.startService(intent);
                                }
                            }
                        }
                    }
                    selected = true;
                    break;
                }
                case 12: {
                    if(this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(selectedPosition);
                        if(audioItem != null && audioItem.isDownloadable()) {
                            if(!audioItem.getSource().isLiveStream()) {
                                if(this.audioCacheService != null) {
                                    this.audioCacheService.download(audioItem.getUri(), false, false);
                                } else {
                                    Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
                                    this.startService(intent);
                                }
                            }
                        }
                    }
                    selected = true;
                    break;
                }
                case 13: {
                    if(this.playlist != null && this.audioCacheService != null) {
                        AudioItem audioItem = this.playlist.getItem(selectedPosition);
                        if(audioItem != null) {
                            this.audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    selected = true;
                    break;
                }
                case 14: {
                    this.playTrack(selectedPosition);
                    selected = true;
                    break;
                }
                case 15: {
                    this.playTrack(selectedPosition);
                    selected = true;
                    break;
                }
                case 16: {
                    // Pause and stop act only on the row that is the service's current track in
                    // this same playlist; other rows are ignored.
                    if(this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(selectedPosition)) {
                        this.audioService.update();
                        this.audioService.setAutoPlay(false);
                        Intent intent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                        this.startService(intent);
                    }
                    selected = true;
                    break;
                }
                case 17: {
                    if(this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(selectedPosition)) {
                        this.audioService.update();
                        this.audioService.setAutoPlay(false);
                        Intent intent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                        this.startService(intent);
                    }
                    selected = true;
                    break;
                }
                case 18: {
                    boolean updateNeeded = false;
                    if(this.audioService != null && this.playlist != null) {
                        // A row that is not playing only has its stored cache progress reset to 0.
                        // The playing row also makes the service seek to 0. The list is redrawn
                        // only when something changed.
                        if(!this.playlist.isSamePlaylist(this.audioService.getPlaylist()) || !this.playlist.isCurrentIndex(selectedPosition)) {
                            if(this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getUriAt(selectedPosition), 0);
                                updateNeeded = true;
                            }
                        } else {
                            this.audioService.update();
                            this.audioService.setAutoPlay(false);
                            this.audioService.seekTo(0);
                            if(this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getUriAt(selectedPosition), 0);
                            }
                            updateNeeded = true;
                        }
                    }
                    if(updateNeeded) {
						BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    selected = true;
                    break;
                }
                case 19: {
                    if(this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(selectedPosition);
                        if(audioItem != null) {
                            if(this.audioCacheService != null) {
                                // Same fallback as downloading: a direct call when the cache
                                // service is bound, otherwise a DELETE intent carrying the URI.
                                this.audioCacheService.deleteItem(audioItem.getUri());
                            } else {
                                Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                                this.startService(intent);
                            }
                        }
                    }
                    selected = true;
                    break;
                }
                default: {
                    selected = super.onContextItemSelected(item);
                    break;
                }
            }
        } else {
            selected = super.onContextItemSelected(item);
        }
        return selected;
    }
    
    /**
     * Inflates the controls, wires the buttons, applies the theme, and restores dialog, status and
     * progress state. Then it obtains the playlist. If the manager is already loading or
     * expanding, it waits for that broadcast. If the track arrays are expandable, it requests a
     * load of the saved file. Otherwise it builds the list straight from resources and shows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.audio_list);

        ViewStub controlStub = (ViewStub)this.findViewById(R.id.music_controls);
        if(controlStub != null) {
            controlStub.setLayoutResource((R.layout.music_controls));
            // -1 is View.NO_ID, so the inflated view keeps the id it has in the music_controls
            // layout.
            controlStub.setInflatedId(-1);
            View itemView = controlStub.inflate();
            if(itemView == null) {
                controlStub.setVisibility(View.GONE);
            } else {
                TextView trackTitleView = (TextView)itemView.findViewById(R.id.track_title);
                if(trackTitleView != null) {
                    try {
                        // A parse failure is ignored and leaves the layout's own text color.
                        int textColor = ColorParser.parse("#bebebe");
                        trackTitleView.setTextColor(textColor);
                    } catch (IllegalArgumentException e) {
                        // ignore
                    }
                }
            }
        }
        
        if(this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if(this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if(this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if(this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        ImageButton prevButton = (ImageButton)this.findViewById(R.id.prev);
        if(prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton)this.findViewById(R.id.next);
        if(nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        View indicatorView = this.findViewById(R.id.indicator_shuffle_box);
        if(indicatorView != null) {
            indicatorView.setOnClickListener(this);
        }
        indicatorView = this.findViewById(R.id.indicator_repeat_box);
        if(indicatorView != null) {
            indicatorView.setOnClickListener(this);
        }
        
        if(this.themeStyle == -1) {
            this.themeStyle = ActionBarHelper.getThemeStyle(this);
        }
        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, this.themeStyle);
        }
        
        ListView listView = this.getListView();
        this.registerForContextMenu(listView);

        View v = this.findViewById(R.id.background_frosting);
        if(v != null) {
            // ARGB value: alpha 0x7f, about half opaque, over gray 0x333333.
            v.setBackgroundColor(0x7f333333);
        }
        
        boolean restoringTrackInfo;
        if(savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // True when a lookup was pending or the info dialog was showing, which later forces a
            // fresh load.
            restoringTrackInfo = this.trackInfoItem != null || this.showingTrackInfo;
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");

            // The title view can be found now because the controls were inflated above.
            if(this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }
            this.progressActive = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.refreshNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            restoringTrackInfo = false;
        }
        this.initialLoad = false;
        // When the manager is already busy, for example after a rotation during expansion, no new
        // request is sent: the running request's broadcast delivers the playlist, and the spinner
        // returns if it is expanding.
        if(!Audio87523_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio87523_track_types, R.array.Audio87523_track_files);
            if(this.playlistExpandable) {
                this.refreshNeeded = true;
                // 86400000 = 24 × 60 × 60 × 1000; it becomes 0 while track info is shown or being
                // restored.
                long maxAge = 86400000; // 1 day in milliseconds
                if(this.showingTrackInfo || restoringTrackInfo) {
                    maxAge = 0;
                }
                this.loadPlaylist(maxAge);
            } else {
                PlaylistExpander pb = new PlaylistExpander(this);
                this.playlist = pb.setName("Audio87523/playlist_515636_530702_87523")
                        .setTracks(this, R.array.Audio87523_track_files, R.array.Audio87523_track_titles, R.array.Audio87523_track_descriptions, R.array.Audio87523_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayMode(this.getPlaylistMode())
                        .setRepeatMode(this.getRepeatMode())
                        .setOwner(this.getClass().getName())
                        .build();
                this.updateListAdapter(listView);
            }
        } else {
            if(savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio87523_track_types, R.array.Audio87523_track_files);
                // After recreation these values come from the saved state instead.
                this.refreshNeeded = this.playlistExpandable;
            }
            if(Audio87523_PlaylistManager.isExpanding(this)) {
                this.showProgressAction();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    	ActivityHooks.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
    	ScreenHelper.init(this);

    	// Assumes the window service is present; only the display may be null.
    	Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	if(display != null) {
            this.lastRotation = display.getRotation();
    	}
    }

    /**
     * Builds the menu for one row. Each item id is the raw list position and each group id names
     * the action that onContextItemSelected handles. The info entry needs a non-null item,
     * ringtone also needs telephony, and download needs a downloadable, non-live item. Rows
     * outside the playlist get no entries.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
        // The cast holds for the list view registered in onCreate, whose menus carry adapter info.
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int selectedItemPosition = contextMenuInfo.position + this.positionOffset;
        if(this.playlist != null && this.playlist.isValidIndex(selectedItemPosition)) {
            AudioItem audioItem = this.playlist.getItem(selectedItemPosition);
            if(audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(6, contextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if(this.ringtoneAllowed && this.hasTelephony()) {
                menu.add(1, contextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if(this.notificationAllowed) {
                menu.add(2, contextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if(this.alarmAllowed) {
                menu.add(3, contextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if(this.shareAllowed) {
                menu.add(4, contextMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
            if(audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream()) {
                menu.add(12, contextMenuInfo.position, 0, R.string.audio_context_menu_download);
            }
        }
    }

    /**
     * The framework creates each id once through showDialog and reuses the dialog; content for
     * each showing is filled in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case DIALOG_ABOUT: {
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            }
            case DIALOG_INFO: {
                LayoutInflater factory = LayoutInflater.from(this);
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);

                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new ClearLoadingOnClickAlt(this))
                        .setOnCancelListener(new ClearLoadingOnCancelAlt(this)).create();
                break;
            }
            case DIALOG_PROGRESS: {
                dialog = new ProgressDialog(this);
                ((ProgressDialog)dialog).setMessage(getString(R.string.getting_track_info));
                ((ProgressDialog)dialog).setIndeterminate(true);
                dialog.setOnCancelListener(new CancelTrackInfoOnCancelAlt(this));
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share provider gets a share intent computed now, so it reflects the track at menu
     * creation. The refresh item is kept only when refreshNeeded, and a spinner request deferred
     * earlier is replayed once the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if(this.shareProviderEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if(shareMenuItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
                if(actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    actionProvider.setShareIntent(createShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if(this.refreshNeeded) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if(this.progressActive) {
                this.showProgressAction();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() {
    	ActivityHooks.onDestroy(this);

    	super.onDestroy();
    	// Unbinding is done in onStop; here the ticker stops, the info task is cancelled, and the
    	// service and album art references are dropped.
    	blinkTicker.stop();
        AudioService service = this.audioService;
        if(this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.trackInfoItem = null;
        this.audioService = null;
        if(this.albumArtView != null) {
            this.albumArtView.setImageDrawable(null);
            this.albumArtView.setBackgroundDrawable(null);
            this.albumArtView = null;
        }
    }
    
    @Override
	protected void onListItemClick(ListView listView, View itemView, int position, long id) {
        // Negative indices after adding the offset are ignored.
        int selectedItemPosition = this.positionOffset + position;
        if(selectedItemPosition >= 0) {
            this.playTrack(selectedItemPosition);
        }
        super.onListItemClick(listView, itemView, position, id);
	}

    /**
     * Refresh stores the list position first so the rebuilt adapter returns to the same row.
     * Shuffle items leave itemHandled false, so the helpers below still receive them. Repeat items
     * count as handled only when a playlist exists. goto_current_track works only when the service
     * holds this playlist and has a current index; otherwise it shows a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemHandled = false;
        switch(item.getItemId()) {
            case R.id.stop: {
                if(this.audioService != null) {
                    Intent intent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                    this.startService(intent);
                }
                itemHandled = true;
                break;
            }
            case R.id.refresh: {
                this.saveListPosition();
                this.expandPlaylist();
                itemHandled = true;
                break;
            }
            case R.id.share: {
                startActivity(createShareIntent());
                itemHandled = true;
                break;
            }
            case R.id.shuffle_mode_on: {
                this.setShuffleMode(PlayMode.SHUFFLE, null);
                break;
            }
            case R.id.shuffle_mode_off: {
                this.setShuffleMode(PlayMode.SEQUENTIAL, null);
                break;
            }
            case R.id.repeat_mode_off: {
                if(this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    itemHandled = true;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if(this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    itemHandled = true;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if(this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    itemHandled = true;
                }
                break;
            }
            case R.id.goto_current_track: {
                if(this.playlist != null && this.audioService != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.getCurrentIndex() != -1) {
                    // Converts the playlist index back to a list row by subtracting
                    // positionOffset.
                    this.getListView().setSelection(this.playlist.getCurrentIndex() - this.positionOffset);
                    itemHandled = true;
                    break;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                itemHandled = true;
                break;
            }
        }
        // Short-circuit: the helper and super run only while nothing has handled the item.
        itemHandled = itemHandled || ActionBarHelper.handleOptionsItem(this, item);
        itemHandled = itemHandled || super.onOptionsItemSelected(item);
        return itemHandled;
    }

    @Override
	protected void onPause() {
    	ActivityHooks.onPause(this);

    	super.onPause();
        // The scroll position is stored on every pause so updateListAdapter can restore it later.
        this.saveListPosition();
        this.retainingInstance = false;
    }

    /**
     * For DIALOG_INFO, each section (artist, album, year, stream info, description) shows its
     * heading and line only when its text is non-empty, and the title falls back to
     * track_has_no_title. For DIALOG_PROGRESS, it starts the lookup that fits the item: a stream
     * task for live streams, a metadata task on the opened asset for assets, and a file task
     * otherwise.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if(id == DIALOG_INFO) {
            if(this.showingTrackInfo && this.trackInfoView != null) {
                TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                if(titleText != null) {
                    if(this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        titleText.setText(this.trackInfoTitle);
                    } else {
                        titleText.setText(this.getString(R.string.track_has_no_title));
                    }
                }
                View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if(this.trackInfoArtist == null || this.trackInfoArtist.length() <= 0) {
                    if(artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if(artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if(artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                } else {
                    if(artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if(artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if(artistText != null) {
                        artistText.setText(this.trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                }
                View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if(this.trackInfoAlbum == null || this.trackInfoAlbum.length() <= 0) {
                    if(albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if(albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if(albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                } else {
                    if(albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if(albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if(albumText != null) {
                        albumText.setText(this.trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                }
                View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if(this.trackInfoYear == null || this.trackInfoYear.length() <= 0) {
                    if(yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if(yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if(yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                } else {
                    if(yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if(yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if(yearText != null) {
                        yearText.setText(this.trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                }
                View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                if(this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if(shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if(shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if(shoutcastText != null) {
                        shoutcastText.setText(this.trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if(shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if(shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }
                View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                if(this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if(descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if(descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if(descriptionText != null) {
                        descriptionText.setText(this.trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        // The scroll restore is posted so it runs after the dialog has laid out
                        // the new text.
                        ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        if(scrollView != null) {
                            scrollView.post(new ScrollToPositionTaskAlt(this, scrollView));
                        }
                    }
                } else {
                    if(descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if(descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if(descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if(id == DIALOG_PROGRESS) {
            AudioItem audioItem = this.trackInfoItem;
            if(audioItem != null) {
                if(audioItem.getSource().isLiveStream()) {
                    this.trackInfoItem = audioItem;
                    MetadataLoadedCallback infoTaskCallback = new MetadataLoadedCallback(this, audioItem);
                    StreamInfoTask streamTask = new StreamInfoTask(infoTaskCallback);
                    trackInfoTask = streamTask;
                    streamTask.execute(audioItem.getUri());
                } else {
                    this.trackInfoItem = audioItem;
                    TrackInfoSuccessCallbackAlt infoTaskCallback = new TrackInfoSuccessCallbackAlt(this, audioItem);
                    if(audioItem.isAsset()) {
                        MetadataLoadTask metadataTask = new MetadataLoadTask(infoTaskCallback);
                        trackInfoTask = metadataTask;
                        try {
                            String audioFile = audioItem.getUri();
                            String audioFolder = (this.playlist != null) ? this.playlist.getFolder() : null;
                            // The asset path is folder/uri when the playlist has a non-empty
                            // folder, e.g. folder "audio" and URI "a.mp3" give "audio/a.mp3".
                            if(audioFolder != null && !"".equals(audioFolder)) {
                                audioFile = audioFolder + "/" + audioFile;
                            }
                            AssetFileDescriptor afd = getAssets().openFd(audioFile);
                            metadataTask.execute(afd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if(handler != null) {
                                handler.post(new TrackInfoFallbackTaskAlt(this, audioItem));
                            }
                        }
                    } else {
                        FileInfoTask fileTask = new FileInfoTask(infoTaskCallback);
                        trackInfoTask = fileTask;
                        fileTask.execute(audioItem.getUri());
                    }
                }
            } else {
                // With no item to look up, an error toast is posted instead.
                if(handler != null) {
                    handler.post(new TrackInfoErrorToastAlt(this));
                }
            }
        }
    }

    /**
     * Checks the submenu radio items that match the stored shuffle and repeat modes; unknown
     * repeat modes check "off".
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
        if(shuffleMenu != null) {
            SubMenu shuffleSubMenu = shuffleMenu.getSubMenu();
            if(shuffleSubMenu != null) {
                PlayMode playlistMode = this.getPlaylistMode();
                int itemRes = playlistMode == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem selectedItem = shuffleSubMenu.findItem(itemRes);
                if(selectedItem != null) {
                    selectedItem.setChecked(true);
                }
            }
        }
        MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
        if(repeatMenu != null) {
            SubMenu repeatSubMenu = repeatMenu.getSubMenu();
            if(repeatSubMenu != null) {
                RepeatMode repeatMode = this.getRepeatMode();
                int itemRes;
                switch(repeatMode) {
                    case OFF: {
                        itemRes = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK: {
                        itemRes = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        itemRes = R.id.repeat_mode_all;
                        break;
                    }
                    default: {
                        itemRes = R.id.repeat_mode_off;
                        break;
                    }
                }
                MenuItem selectedItem = repeatSubMenu.findItem(itemRes);
                if(selectedItem != null) {
                    selectedItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Expandable playlists are refreshed on return from stopped. Status EXPANDED re-expands, SAVED
     * reloads with a one-day max age, and any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        
        if(this.playlistExpandable) {
        	ActivityHooks.onRestart();
            PlaylistStatus playlistStatus = Audio87523_PlaylistManager.loadStatus(this);
            if(playlistStatus == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if(playlistStatus == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        // Applied to the list in onResume, after the adapter exists.
        this.listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        
    	ActivityHooks.onResume(this);
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the instance is being retained for a configuration change; onPause clears the
        // mark.
        this.retainingInstance = true;
    	return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list scroll, any pending or shown track info, the info dialog's scroll when it is
     * showing, the info strings, a deferred spinner, the refresh need, expandability and the
     * status text. onCreate and onRestoreInstanceState read the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = this.getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if(this.trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", this.trackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if(showingTrackInfo && this.trackInfoView != null) {
            View scrollViewObj = this.trackInfoView.findViewById(R.id.scrollview);
            if(scrollViewObj != null) {
                this.trackInfoScrollY = scrollViewObj.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        
        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.progressActive);
        outState.putBoolean("NeedRefreshAction", this.refreshNeeded);
        outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        outState.putString("StatusText", this.statusText);

    }

    /**
     * Binds the player service once; bindRequested prevents repeats until onStop. Receivers are
     * created only when null and are nulled in onStop, so each start registers them once. The
     * cache service is bound and a new cache-state task is started on every start, and the seek
     * bar is refreshed last.
     */
    @Override
	protected void onStart() {
        super.onStart();
        
        ActivityHooks.onStart(this);
        ActionBarHelper.updateActionBar(this.getSupportActionBar(), this.themeStyle);

        this.streamType = PodcastPreferences.getPlayerType(this);

        if(!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            // The START intent only identifies the service for binding; bindService does not
            // deliver it as a start command.
            Intent startServiceIntent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
            startServiceIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            this.bindService(startServiceIntent, this.playerConnection, Context.BIND_AUTO_CREATE);
        }

        if(this.audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Audio87523$AudioServiceReceiver(this);
            if(this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, filter);
            }
        }
        if(this.setRingtoneReceiver == null) {
        	IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
        	filter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
        	filter.addCategory(Intent.CATEGORY_DEFAULT);
        	this.setRingtoneReceiver = new Audio87523$SetRingtoneReceiver(this);
        	if(this.setRingtoneReceiver != null) {
        		this.registerReceiver(this.setRingtoneReceiver, filter);
        	}
        }
        if(this.playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new Audio87523$PlaylistManagerReceiver(this);
            if(this.playlistManagerReceiver != null) {
                this.registerReceiver(this.playlistManagerReceiver, filter);
            }
        }
        if(this.audioCacheServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
            filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // This receiver takes no constructor argument, so its screen reference is set right
            // after creation.
            this.audioCacheServiceReceiver = new Audio87523$AudioCacheServiceReceiver();
            this.audioCacheServiceReceiver.audio = this;
            this.registerReceiver(this.audioCacheServiceReceiver, filter);
        }

        // The cache connection loads this screen's cache file; the task then checks the tracks'
        // cache states.
        this.bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, Context.BIND_AUTO_CREATE);
        this.loadingTask = new Audio87523CacheStateTask();
        this.loadingTask.activity = this;
        this.loadingTask.execute();
        
        this.updateSeekBar();
    }

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, then
	 * releases everything onStart acquired.
	 */
	@Override
    protected void onStop() {
        super.onStop();
        if(this.playlistExpandable) {
            if(!Audio87523_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }
        if(this.loadingTask != null) {
            this.loadingTask.cancel(true);
            this.loadingTask = null;
        }
       	// Unbinds when only requested too, since a bindService call was made either way.
       	if(this.serviceBound || this.bindRequested) {
       	    this.unbindService(this.playerConnection);
       		this.serviceBound = false;
       		this.bindRequested = false;
       	}
        if(this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if(this.setRingtoneReceiver != null) {
        	this.unregisterReceiver(this.setRingtoneReceiver);
        	this.setRingtoneReceiver = null;
        }
        if(this.playlistManagerReceiver != null) {
            this.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        if(this.audioCacheServiceReceiver != null) {
            this.unregisterReceiver(this.audioCacheServiceReceiver);
            this.audioCacheServiceReceiver = null;
        }
        this.unbindService(this.cacheConnection);
        // Cached views are dropped so the next start looks them up again.
        this.trackTitleView = null;
        this.seekBar = null;
        // Also cancels any deferred spinner request.
        this.hideProgressAction();
    	ActivityHooks.onStop(this);
	}

	/**
	 * Removes the spinner action view and clears the deferred request.
	 */
	final void hideProgressAction() {
        if(this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        this.progressActive = false;
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = this.audioService;
    }
}
