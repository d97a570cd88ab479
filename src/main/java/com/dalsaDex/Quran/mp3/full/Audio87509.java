/*
 * Runs the playlist screen around the activity lifecycle. onCreate inflates and wires the
 * controls, restores the track info state and asks the playlist manager for a saved or expanded
 * playlist. onStart binds the audio and cache services, registers four receivers and starts a
 * cache refresh task, and onStop undoes each of these after queueing a save. The playlist and
 * services arrive asynchronously, so playlist, audioService and the lazily looked-up views can be
 * null at any time, and most methods check for that. Track info moves through fields shared with
 * helper classes: trackInfoItem starts a load when dialog 3 is prepared, and the info fields fill
 * dialog 2.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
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
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * Lists the tracks of its playlist, which Audio87509_PlaylistManager expands from the resource
 * arrays and keeps in its playlist file, and drives AudioService for it. The service may hold
 * another playlist, so the controls steer it only while canSeek() and otherwise move the
 * selection in this.playlist.
 */
public class Audio87509 extends SherlockListActivity implements View.OnClickListener {
   /**
    * Static, so every instance shares it; it is consulted only in onCreate, for the home-as-up
    * setting of the action bar.
    */
   private static HomeAsUpHelper themeProvider = new HomeAsUpHelper();
   /**
    * Posts the track info fallback, so it runs after onPrepareDialog has returned.
    */
   private final Handler handler = new Handler();
   /**
    * Each receiver is non-null only between onStart and onStop, and both methods rely on that.
    */
   private Audio87509$PlaylistManagerReceiver playlistManagerReceiver;
   private Audio87509$AudioServiceReceiver audioServiceReceiver;
   private Audio87509$SetRingtoneReceiver setRingtoneReceiver;
   private Audio87509$AudioCacheServiceReceiver audioCacheServiceReceiver;
   /**
    * A new task is created in each onStart and cancelled in onStop, which dereferences it without
    * a check, so onStart must have run first.
    */
   private CacheRefreshTask2 loadTask;
   /**
    * Theme style read in onCreate and reused by onStart for the action bar and by
    * createShareIntent for the app title.
    */
   private int themeMode;
   /**
    * Content view of dialog 2, made in onCreateDialog. onPrepareDialog and onSaveInstanceState
    * read it, so it is null until that dialog has been created once.
    */
   private View trackInfoView;
   /**
    * Vertical offset of the track info scroll view. It is restored in onCreate and read back from
    * the live view in onSaveInstanceState while the dialog shows.
    */
   int scrollY;
   /**
    * Track info strings shown by dialog 2; each one is saved and restored through the instance
    * state.
    */
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoDescription;
   /**
    * Item whose info should be loaded. Non-null means a load is pending or running, and onCreate
    * then accepts a saved playlist of any age.
    */
   AudioItem trackInfoItem;
   /**
    * Running metadata or file info task. onDestroy cancels it, and the IOException path of
    * onPrepareDialog clears it.
    */
   TrackInfoTask infoTask;
   /**
    * Set while dialog 2 should show track info; onPrepareDialog fills dialog 2 only when this is
    * true.
    */
   boolean showingTrackInfo;
   /**
    * Known only after onCreateOptionsMenu. Until then showRefreshProgress records the request in
    * startProgressWhenReady instead.
    */
   private MenuItem refreshMenuItem;
   private boolean startProgressWhenReady;
   /**
    * Null until the manager's PLAYLIST_LOADED or PLAYLIST_EXPANDED broadcast delivers one.
    */
   Playlist playlist;
   /**
    * The seek bar and time views are looked up on first use and dropped in onStop, so the next
    * start looks them up again.
    */
   SeekBar seekBar;
   TextView timeCurrentView;
   private TextView timeTotalView;
   private TextView trackTitleView;
   private ImageButton playButton;
   private ImageButton pauseButton;
   /**
    * Last text passed to setTrackTitle. It is saved as StatusText and compared with the no-track
    * placeholder by the receiver.
    */
   String statusText;
   /**
    * Service references, null before binding; onDestroy nulls audioService again.
    */
   AudioService audioService;
   AudioCacheService audioCacheService;
   private ServiceConnection audioServiceConnection = new Audio87509ServiceConnection(this);
   private ServiceConnection cacheServiceConnection = new Audio87509CacheConnection(this);
   /**
    * Cleared together with bindRequested in onStop.
    */
   boolean serviceBound = false;
   /**
    * Keeps onStart and playTrackAt from binding again while a bind is pending.
    */
   private boolean bindRequested = false;
   private Toast toast = null;
   /**
    * Drives the blinking of the current time while paused. AudioServiceReceiver starts and stops
    * it through startPositionTicker and stopPositionTicker.
    */
   private ProgressTicker2 positionTicker = new ProgressTicker2(new Audio87509BlinkRunnable(this));
   /**
    * Posted on the seek bar one second ahead by updateSeekBar whenever the service is playing.
    */
   Runnable positionUpdater = new Audio87509ProgressRunnable(this);

   /**
    * This and the static helpers below let the receiver and task classes reach private methods and
    * fields.
    */
   static String formatTime(int time) {
      return TimeFormatter.format(time);
   }

   /**
    * True when the cache service is bound and the cache file for the URI exists.
    */
   static boolean isCached(Audio87509 audio, String uri) {
      // Returns false for a null or empty URI or an unbound cache service, without touching the
      // file system.
      return audio.audioCacheService != null && uri != null && uri.length() > 0 && new File(audio.audioCacheService.getPath(uri)).exists();
   }

   /**
    * Both helpers clear a field and return null.
    */
   static AudioItem clearPendingTrackInfoItem(Audio87509 audio) {
      audio.trackInfoItem = null;
      return null;
   }

   static TrackInfoTask clearTrackInfoTask(Audio87509 audio) {
      audio.infoTask = null;
      return null;
   }

   /**
    * Wraps the private setCurrentTimeText for AudioServiceReceiver.
    */
   static void setCurrentTime(Audio87509 audio, String text) {
      audio.setCurrentTimeText(text);
   }

   /**
    * True while the service holds this playlist, so its controls and seek bar steer it.
    */
   final boolean canSeek() {
      return this.playlist != null && this.audioService != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
   }

   /**
    * Hands a loaded or expanded playlist to the service. A service holding another copy of this
    * playlist carries its playing track and state over into it; a service on another playlist
    * keeps that one.
    */
   final void syncServicePlaylist(Playlist playlist) {
      // With no service or no playlist, nothing happens and the service keeps what it has.
      if(this.audioService != null && playlist != null) {
         Playlist servicePlaylist = this.audioService.getPlaylist();
         if(servicePlaylist != null) {
            // A playlist equal to the service's needs no index transfer; only the player state is
            // copied below.
            if(!servicePlaylist.equals((Object)playlist)) {
               if(!servicePlaylist.isSamePlaylist(playlist)) {
                  // A different playlist stays with the service: no state is copied and
                  // setPlaylist is not called.
                  return;
               }

               AudioItem currentItem = this.audioService.getCurrentItem();
               // Example: the service plays item X, but its index 4 holds Y. The index no longer
               // fits, so X is searched for in the new copy.
               int trackIndex = servicePlaylist.getCurrentIndex();
               // The service's index counts only when it points at the item it plays.
               if(trackIndex == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(trackIndex), currentItem)) {
                  // The item is looked up first, then its URI, in the new copy; either lookup
                  // gives -1 when it finds nothing.
                  trackIndex = currentItem != null ? playlist.indexOf(currentItem) : -1;
                  if(trackIndex == -1 && currentItem != null) {
                     trackIndex = playlist.indexOfUri(currentItem.getUri());
                  }
               }

               // When no index is found, the new copy keeps its own current index.
               if(playlist.isValidIndex(trackIndex)) {
                  playlist.setCurrentIndex(trackIndex);
               }
            }

            // Runs for an equal playlist and for another copy of the same one alike.
            playlist.setPlayerState(this.audioService.getState());
         }

         // Also reached when the service had no playlist, so a fresh service takes this one.
         this.audioService.setPlaylist(playlist);
         this.audioService.update();
      }
   }

   /**
    * Stops the blinking of the current time and leaves it shown.
    */
   final void stopPositionTicker() {
      this.positionTicker.stop();
      if(this.timeCurrentView != null) {
         this.timeCurrentView.setVisibility(View.VISIBLE);
      }
   }

   final void startPositionTicker() {
      this.positionTicker.start();
   }

   final void resetSeekBar() {
      if(this.seekBar == null) {
         // Looked up again when onStop has dropped it.
         this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      }

      this.seekBar.setProgress(0);
      // The same text updateSeekBar shows when it has no position.
      this.setCurrentTimeText("0:00");
   }

   /**
    * Both modes come from the stored preferences.
    */
   final void updateModeIndicators() {
      this.updateShuffleIndicator(this.getPlaylistMode());
      this.updateRepeatIndicator(this.getRepeatMode());
   }

   /**
    * type is a RingtoneManager type: 1 ringtone, 2 notification, 4 alarm. SetRingtoneService does
    * the work and answers by broadcast.
    */
   private void setTrackAsSound(int index, int type) {
      // Checked first, so without mounted external storage no other error is shown.
      if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
         Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, new Object[]{this.getSoundTypeName(type)}), Toast.LENGTH_LONG).show();
      } else if(this.playlist == null) {
         Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      } else if(!this.playlist.isValidIndex(index)) {
         Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
      } else {
         Intent task = new Intent(this, SetRingtoneService.class);
         // The item is passed whole as an extra, so the service does not need this playlist.
         task.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", this.playlist.getItem(index));
         // Bundled tracks' URIs are relative to the playlist's folder.
         task.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
         task.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
         this.startService(task);
      }
   }

   /**
    * Asks the playlist manager for the saved playlist, if younger than maxAge milliseconds (any
    * age for 0). It answers PLAYLIST_LOADED, or PLAYLIST_NOT_LOADED, which expands it anew.
    */
   private void loadPlaylist(long maxAge) {
      // Explicitly addressed to the manager service. The filename is the same one savePlaylist and
      // expandPlaylist use, so all three work on one file.
      Intent intentLoadPlaylist = new Intent("com.dalsaDex.Quran.mp3.full.Audio87509.PlaylistManager.action.LOAD", null, this, Audio87509_PlaylistManager.class);
      intentLoadPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87509_playlist.json");
      intentLoadPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
      this.startService(intentLoadPlaylist);
   }

   /**
    * Creates the adapter once and afterwards only swaps its playlist, then restores the list
    * position that savePlaybackPosition stored.
    */
   final void refreshListAdapter() {
      PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
      if(adapter == null) {
         // The row layout is fixed when the adapter is created; later playlists reuse this
         // adapter.
         this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio87509));
      } else {
         adapter.setPlaylist(this.playlist);
      }

      // These are the activity's private preferences, kept apart from the shared ones that hold
      // the modes.
      SharedPreferences p = this.getPreferences(Context.MODE_PRIVATE);
      // The defaults 0 and 0 show the list from its top the first time.
      this.getListView().setSelectionFromTop(p.getInt("listIndex", 0), p.getInt("listTop", 0));
   }

   private void updateShuffleIndicator(PlayMode mode) {
      ImageView iconView = (ImageView)this.findViewById(R.id.indicator_shuffle);
      if(iconView != null) {
         // Every mode except SHUFFLE shows the off icon.
         iconView.setImageResource(mode == PlayMode.SHUFFLE?R.drawable.ic_indicator_shuffle_on:R.drawable.ic_indicator_shuffle_off);
      }
   }

   /**
    * Applies the mode to this playlist and to the service's, shuffling the service's again only
    * when its order differs from this one, and stores it. A null message changes it silently.
    */
   private void setShuffleMode(PlayMode mode, String message) {
      if(this.playlist != null) {
         this.playlist.setPlayMode(mode);
         if(mode == PlayMode.SHUFFLE) {
            // This playlist is shuffled again on every SHUFFLE request, even when it is shuffled
            // already.
            this.playlist.shuffle();
         }
      }

      Playlist p = this.audioService != null?this.audioService.getPlaylist():null;
      if(p != null) {
         p.setPlayMode(mode);
         // Example: this playlist was just shuffled and the service holds an unshuffled copy; the
         // orders differ, so the service's copy is shuffled too.
         if(mode == PlayMode.SHUFFLE && (this.playlist == null || !p.hasSameOrder(this.playlist))) {
            p.shuffle();
         }
      }

      this.updateShuffleIndicator(mode);
      // commit writes synchronously, and getPlaylistMode reads this key back.
      this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE).edit().putString("PLAYLIST_MODE", mode.name()).commit();
      // Menu choices pass null, so only taps on the indicator boxes show a toast.
      this.showToast(message);
   }

   private void updateRepeatIndicator(RepeatMode mode) {
      ImageView iconView = (ImageView)this.findViewById(R.id.indicator_repeat);
      if(iconView != null) {
         switch(mode) {
         case ONE_TRACK:
            iconView.setImageResource(R.drawable.ic_indicator_repeat_one);
            break;
         case ALL_TRACKS:
            iconView.setImageResource(R.drawable.ic_indicator_repeat_all);
            break;
         default:
            // OFF and any other value show the off icon.
            iconView.setImageResource(R.drawable.ic_indicator_repeat_off);
         }
      }
   }

   /**
    * Sets the mode on the service and on this playlist, and stores it.
    */
   private void setRepeatMode(RepeatMode mode, String message) {
      if(this.audioService != null) {
         // The service takes the repeat mode through its own setter, while setShuffleMode edits
         // the service's playlist directly.
         this.audioService.setRepeatMode(mode);
      }

      if(this.playlist != null) {
         this.playlist.setRepeatMode(mode);
      }

      this.updateRepeatIndicator(mode);
      this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE).edit().putString("REPEAT_MODE", mode.name()).commit();
      this.showToast(message);
   }

   /**
    * One Toast is reused, so repeated taps update it instead of queueing more.
    */
   private void showToast(String message) {
      // A null or empty message shows nothing.
      if(message != null && message.length() > 0) {
         if(this.toast == null) {
            // Created with empty text, which is set on each call, so one toast serves every
            // message.
            this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
         }

         this.toast.setText(message);
         this.toast.show();
      }
   }

   /**
    * Pause shows, and play hides, only while playing this playlist.
    */
   final void updatePlayPauseButtons(boolean playing) {
      // Example: playing is true but the service holds another playlist; visible is then false, so
      // the play button shows.
      boolean visible = playing && this.canSeek();
      if(this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if(this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      this.playButton.setVisibility(visible?View.GONE:View.VISIBLE);
      this.pauseButton.setVisibility(visible?View.VISIBLE:View.GONE);
   }

   private void setTotalTimeText(String text) {
      // Looked up on first use, like the other control views.
      if(this.timeTotalView == null) {
         this.timeTotalView = (TextView)this.findViewById(R.id.time_total);
      }

      this.timeTotalView.setText(text);
   }

   private void setCurrentTimeText(String text) {
      if(this.timeCurrentView == null) {
         this.timeCurrentView = (TextView)this.findViewById(R.id.time_current);
      }

      this.timeCurrentView.setText(text);
   }

   /**
    * statusText keeps the title across recreation.
    */
   final void setTrackTitle(String title) {
      this.statusText = title;
      if(this.trackTitleView == null) {
         this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
      }

      this.trackTitleView.setText(title);
   }

   /**
    * Hands this playlist to the service and plays its track at index, binding the service first
    * if it is not bound yet.
    */
   private void playTrackAt(int index) {
      if(this.playlist != null) {
         // The index is set even when the service is absent, so the row stays current for a later
         // play.
         this.playlist.setCurrentIndex(index);
      }

      // The adapter must have an item at index. A null item or an unbound service ends the method
      // here.
      if(this.getListAdapter().getItem(index) != null && this.audioService != null) {
         this.audioService.setPlaylist(this.playlist);
         this.audioService.update();
         this.audioService.setAutoPlay(false);
         Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
         // The index refers to the playlist handed to the service just before.
         intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
         this.startService(intent);
         // Looked up again by updateSeekBar, which then sets the new track's title.
         this.trackTitleView = null;
         if(!this.serviceBound) {
            this.bindRequested = true;
            // The play intent also serves for the bind, and bindRequested stops onStart from
            // binding a second time.
            this.bindService(intent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
         } else {
            // Already bound, so the seek bar and the title can update at once.
            this.updateSeekBar();
         }
      }
   }

   private String getSoundTypeName(int type) {
      switch(type) {
      case 1:
         return this.getString(R.string.ringtone);
      case 2:
         return this.getString(R.string.notification_sound);
      case 4:
         return this.getString(R.string.alarm_sound);
      default:
         // Only the three types that setTrackAsSound is given are valid; any other throws.
         throw new IllegalArgumentException("Invalid type: " + type);
      }
   }

   /**
    * Gives the manager an empty playlist to fill from the four resource arrays and save; the
    * spinner runs until PLAYLIST_EXPANDED or ERROR_EXPANDING.
    */
   final void expandPlaylist() {
      Intent intentExpandPlaylist = new Intent("com.dalsaDex.Quran.mp3.full.Audio87509.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio87509_PlaylistManager.class);
      // The static holder must contain the empty playlist, with the stored modes and this class's
      // name as owner, before the EXPAND intent reaches the manager.
      Audio87509_PlaylistManager.setCurrentPlaylist((new PlaylistExpander(this)).setName("Audio87509/playlist_515636_530702_87509").setSource(PlaylistSource.AUTOMATIC).setPlayMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build());
      intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87509_track_files);
      intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87509_track_titles);
      intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87509_track_descriptions);
      intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87509_track_types);
      intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87509_playlist.json");
      intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      this.startService(intentExpandPlaylist);
      // Called after the service has been started; it either shows the spinner now or defers it
      // until the menu exists.
      this.showRefreshProgress();
   }

   /**
    * The stored mode, OFF when none is stored.
    */
   final RepeatMode getRepeatMode() {
      // Enum.valueOf throws if the stored string is not a RepeatMode name; the same holds for
      // PlayMode below.
      return RepeatMode.valueOf(this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
   }

   /**
    * The stored mode, SEQUENTIAL when none is stored.
    */
   final PlayMode getPlaylistMode() {
      return PlayMode.valueOf(this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE).getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
   }

   /**
    * Stores the first visible row and its offset for refreshListAdapter.
    */
   private void savePlaybackPosition() {
      View v = this.getListView().getChildAt(0);
      // Example: row 12 is first visible and scrolled 30 pixels up, which stores listIndex 12 and
      // listTop -30. With no rows, the offset is 0.
      this.getPreferences(Context.MODE_PRIVATE).edit().putInt("listIndex", this.getListView().getFirstVisiblePosition()).putInt("listTop", v == null?0:v.getTop()).commit();
   }

   /**
    * 0 is TelephonyManager.PHONE_TYPE_NONE.
    */
   private boolean hasPhoneService() {
      // "phone" is Context.TELEPHONY_SERVICE.
      TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService("phone");
      // A missing manager counts as having phone service, so the ringtone entry still shows.
      return telephonyManager == null || telephonyManager.getPhoneType() != 0;
   }

   /**
    * Tells the service's current track, with its URI where it is not bundled, or else the app.
    */
   private Intent createShareIntent() {
      String message = "";
      if(this.audioService != null && this.audioService.hasTrack()) {
         String trackName = this.audioService.getNowPlayingText();
         // The no-track placeholder is never shared as a track name.
         if(trackName != null && trackName.length() > 0 && !trackName.equals(this.getString(R.string.no_track))) {
            message = this.getString(R.string.listening_to, new Object[]{trackName});
         }

         AudioItem i = this.audioService.getCurrentItem();
         if(i != null && i.shouldShareUri()) {
            // With a name and a URI, the URI follows the sentence after one space; with no usable
            // name, the URI stands alone.
            message = message.length() > 0?message + " " + i.getUri():i.getUri();
         }
      }

      if(message.length() == 0) {
         // Used when there is no track, no usable name and no shareable URI.
         message = this.getString(R.string.listening_to, new Object[]{ActionBarHelper.getAppTitle(this, this.themeMode)});
      }

      Intent intent = new Intent("android.intent.action.SEND");
      intent.setType("text/plain");
      intent.putExtra("android.intent.extra.TEXT", message);
      return intent;
   }

   /**
    * Before the menu exists the request is kept in startProgressWhenReady.
    */
   private void showRefreshProgress() {
      if(this.refreshMenuItem != null) {
         // The refresh item's icon is replaced by an indeterminate progress view until
         // hideRefreshProgress restores it.
         this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
         this.startProgressWhenReady = false;
      } else {
         // onCreateOptionsMenu calls this again once refreshMenuItem has been set.
         this.startProgressWhenReady = true;
      }
   }

   final void hideRefreshProgress() {
      if(this.refreshMenuItem != null) {
         this.refreshMenuItem.setActionView((View)null);
      }

      // Also drops a deferred request, so a menu created later shows no spinner.
      this.startProgressWhenReady = false;
   }

   /**
    * The seek bar is enabled only while the service holds this playlist; a position or duration
    * of -1 shows as 0:00, and the one-second update runs while playing.
    */
   final void updateSeekBar() {
      // Looked up on every call because onStop clears it.
      this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      if(this.canSeek()) {
         this.seekBar.setEnabled(true);
         if(this.audioService.hasTrack()) {
            // The bar's range is the duration, so its progress is the service's position in the
            // same units.
            this.seekBar.setMax(this.audioService.getDuration());
            // trackTitleView is null after playTrackAt or onStop, and the title is then taken from
            // the service.
            if(this.trackTitleView == null) {
               this.setTrackTitle(this.audioService.getNowPlayingText());
            }

            int position = this.audioService.getPosition();
            this.seekBar.setProgress(position != -1?position:0);
            this.setCurrentTimeText(position != -1?formatTime(position):"0:00");
            int duration = this.audioService.getDuration();
            this.setTotalTimeText(duration != -1?formatTime(duration):"0:00");
            if(this.audioService.isPlaying()) {
               // Posted on the seek bar, so it runs on the UI thread.
               this.seekBar.postDelayed(this.positionUpdater, 1000L);
            }
         } else {
            this.seekBar.setProgress(0);
         }

         // A fresh listener is set on each call.
         this.seekBar.setOnSeekBarChangeListener(new SeekBarListener3(this));
         // canSeek is true here, so audioService is non-null.
         this.updatePlayPauseButtons(this.audioService.isPlaying());
      } else {
         // Only disabled; the progress and the time text keep their last values.
         this.seekBar.setEnabled(false);
      }
   }

   /**
    * The playlist goes to the manager's holder first, where SAVE finds it.
    */
   final void savePlaylist() {
      Intent saveIntent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87509.PlaylistManager.action.SAVE", null, this, Audio87509_PlaylistManager.class);
      saveIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87509_playlist.json");
      Audio87509_PlaylistManager.setCurrentPlaylist(this.playlist);
      this.startService(saveIntent);
   }

   @Override
   public void onBackPressed() {
      // Runs before super, which may finish the activity.
      ActivityHooks.onBackPressed(this);
      super.onBackPressed();
   }

   /**
    * Play hands this playlist to the service and plays its current track. Prev and next steer the
    * service while it holds this playlist, and otherwise only move the selection.
    */
   @Override
   public void onClick(View view) {
      int id = view.getId();
      if(id == R.id.play) {
         if(this.audioService != null) {
            // Play always hands this playlist over and takes the service away from any other
            // playlist.
            this.audioService.setPlaylist(this.playlist);
            this.audioService.update();
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            // With no playlist, track 0 is requested.
            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", this.playlist != null?this.playlist.getCurrentIndex():0);
            // Player type 0, as in the bind intent of onStart.
            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            this.startService(intent);
         }
      } else if(id == R.id.pause) {
         if(this.audioService != null) {
            this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
         }
      } else if(id == R.id.prev || id == R.id.next) {
         if(this.canSeek()) {
            // The service steps through its own copy of the playlist.
            this.startService(new Intent(id == R.id.prev?this.audioService.getPreviousAction():this.audioService.getNextAction(), null, this, this.audioService.getClass()));
         } else if(this.playlist != null) {
            if(id == R.id.prev) {
               this.playlist.previous();
            } else {
               // previous takes no reason; next is told that the step is MANUAL.
               this.playlist.next(AdvanceReason.MANUAL);
            }

            ((BaseAdapter)this.getListAdapter()).notifyDataSetChanged();
         } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         }
      } else if(id == R.id.indicator_shuffle_box) {
         // Every mode except SEQUENTIAL counts as on, so a tap turns shuffle off.
         if(this.getPlaylistMode() != PlayMode.SEQUENTIAL) {
            this.setShuffleMode(PlayMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
         } else {
            this.setShuffleMode(PlayMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
         }
      } else if(id == R.id.indicator_repeat_box) {
         // Cycles OFF, ONE_TRACK, ALL_TRACKS.
         switch(this.getRepeatMode()) {
         case OFF:
            this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
            break;
         case ONE_TRACK:
            this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
            break;
         // ALL_TRACKS and any other value go back to OFF.
         default:
            this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
         }
      }
   }

   /**
    * The item id is the row and the group the action: 1 ringtone, 2 notification, 3 alarm (type
    * 4), 6 track info, 12 save for offline playing.
    */
   @Override
   public boolean onContextItemSelected(android.view.MenuItem item) {
      int index = item.getItemId();
      // The row index comes back as the item id that onCreateContextMenu set.
      AudioItem audioItem = this.playlist != null?this.playlist.getItem(index):null;
      switch(item.getGroupId()) {
      case 1:
         this.setTrackAsSound(index, 1);
         break;
      case 2:
         this.setTrackAsSound(index, 2);
         break;
      case 3:
         // Group 3 is the alarm and is passed as type 4.
         this.setTrackAsSound(index, 4);
         break;
      case 6:
         if(audioItem != null) {
            // Preparing the progress dialog 3 starts the info load for trackInfoItem.
            this.trackInfoItem = audioItem;
            this.showDialog(3);
         }
         break;
      case 12:
         if(audioItem != null && audioItem.isDownloadable()) {
            // With the cache service bound, it downloads directly; otherwise the service is
            // started with a DOWNLOAD intent that carries the URI and no autoplay.
            if(this.audioCacheService != null) {
               this.audioCacheService.download(audioItem.getUri(), false, false);
            } else {
               Intent download = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
               download.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
               download.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
               this.startService(download);
            }
         }
         break;
      default:
         // Groups this menu did not add go to super.
         return super.onContextItemSelected(item);
      }

      // Every group handled here reports the selection as consumed, even when nothing was done.
      return true;
   }

   /**
    * The controls are inflated and wired first; the saved track info comes back before the
    * playlist is asked for, which arrives by the manager's broadcast.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.audio_list);
      ViewStub stub = (ViewStub)this.findViewById(R.id.music_controls);
      stub.setLayoutResource(R.layout.music_controls);
      // NO_ID keeps the id the inflated layout declares, so the lookups by R.id below still work.
      stub.setInflatedId(View.NO_ID);
      ((TextView)stub.inflate().findViewById(R.id.track_title)).setTextColor(ColorParser.parse("#bebebe"));
      // This activity listens to all six views, and onClick tells them apart by view id.
      for(int id : new int[]{R.id.play, R.id.pause, R.id.prev, R.id.next, R.id.indicator_shuffle_box, R.id.indicator_repeat_box}) {
         this.findViewById(id).setOnClickListener(this);
      }

      this.themeMode = ActionBarHelper.getThemeStyle(this);
      ActionBar bar = this.getSupportActionBar();
      ActionBarHelper.setupActionBar(bar, false, themeProvider.shouldUseHomeAsUp(this, "classic"));
      ActionBarHelper.applyTheme(this, bar, this.themeMode);
      this.registerForContextMenu(this.getListView());
      this.findViewById(R.id.background_frosting).setBackgroundColor(2134061875);
      if(savedInstanceState != null) {
         // The keys are those onSaveInstanceState writes.
         this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
         this.trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
         this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
         this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
         this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
         this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
         this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
         // Defaults to 0 because the key is saved only while the dialog was showing.
         this.scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
         // Without a saved title, the title view keeps its inflated text.
         if(savedInstanceState.getString("StatusText") != null) {
            this.setTrackTitle(savedInstanceState.getString("StatusText"));
         }
      }

      // No second request while the manager still loads or expands.
      if(Audio87509_PlaylistManager.isLoadingOrExpanding(this)) {
         // Only an expansion shows the spinner; a load runs without it.
         if(Audio87509_PlaylistManager.isExpanding(this)) {
            this.showRefreshProgress();
         }
      } else {
         // A saved playlist up to a day old (86400000 ms) is taken; of any age while track info
         // shows or loads.
         this.loadPlaylist(!this.showingTrackInfo && this.trackInfoItem == null?86400000L:0L);
      }

      // 3 is AudioManager.STREAM_MUSIC.
      this.setVolumeControlStream(3);
      // Runs after the layout is set, since it is given the content layout view.
      ActivityHooks.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
      ScreenHelper.init(this);
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      // The context menu is registered on the list view, so menuInfo is an AdapterContextMenuInfo.
      int position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
      if(this.playlist != null && this.playlist.isValidIndex(position)) {
         AudioItem item = this.playlist.getItem(position);
         menu.setHeaderTitle(item.getTitle());
         // The group is the action and the item id is the row, as onContextItemSelected expects.
         menu.add(6, position, 0, R.string.audio_context_menu_track_info);
         // A device without telephony has no ringtone to set.
         if(this.hasPhoneService()) {
            menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
         }

         menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
         menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
         if(item.isDownloadable()) {
            // Only downloadable items get the save entry, which onContextItemSelected checks
            // again.
            menu.add(12, position, 0, R.string.audio_context_menu_download);
         }
      }
   }

   /**
    * Dialog ids: 0 about, 2 track info, 3 progress while the info loads.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      switch(id) {
      case 0:
         return AboutDialogs.createAboutDialog(this);
      case 2:
         // Inflated once for each creation of the dialog; onPrepareDialog fills it on every
         // showing.
         this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
         // One listener handles both the OK button and cancelling.
         Audio87509InfoDialogListener listener = new Audio87509InfoDialogListener(this);
         return (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, listener).setOnCancelListener(listener).create();
      case 3:
         ProgressDialog progress = new ProgressDialog(this);
         progress.setMessage(this.getString(R.string.getting_track_info));
         progress.setIndeterminate(true);
         progress.setOnCancelListener(new TaskCancelListener(this));
         return progress;
      default:
         return super.onCreateDialog(id);
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getSupportMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
      // The share provider may be null, and then no share intent is set here.
      ShareActionProvider shareProvider = (ShareActionProvider)menu.findItem(R.id.share).getActionProvider();
      if(shareProvider != null) {
         shareProvider.setShareHistoryFileName("share_history.xml");
         // The share intent is built once, when the menu is created, from the track that is
         // current at that moment.
         shareProvider.setShareIntent(this.createShareIntent());
      }

      this.getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
      // From here on the spinner can be shown, so a deferred request is applied now.
      this.refreshMenuItem = menu.findItem(R.id.refresh);
      if(this.startProgressWhenReady) {
         this.showRefreshProgress();
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   protected void onDestroy() {
      ActivityHooks.onDestroy(this);
      super.onDestroy();
      // The blinking ticker can still be running from a paused state, since onStop does not stop
      // it.
      positionTicker.stop();
      if(this.infoTask != null) {
         this.infoTask.cancel(true);
         this.infoTask = null;
      }

      this.trackInfoItem = null;
      this.audioService = null;
   }

   @Override
   protected void onListItemClick(ListView l, View v, int position, long id) {
      // The list position is the playlist index.
      this.playTrackAt(position);
      super.onListItemClick(l, v, position, id);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
      case R.id.goto_current_track:
         // canSeek guarantees that playlist is non-null here.
         if(this.canSeek() && this.playlist.getCurrentIndex() != -1) {
            this.getListView().setSelection(this.playlist.getCurrentIndex());
         } else {
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
         }
         break;
      case R.id.refresh:
         // Kept so refreshListAdapter shows the same rows once the new playlist arrives.
         this.savePlaybackPosition();
         this.expandPlaylist();
         break;
      case R.id.share:
         // Builds a fresh intent from the track that is current now.
         this.startActivity(this.createShareIntent());
         break;
      case R.id.repeat_mode_all:
         // A null message changes the mode without a toast, as do the other menu mode choices.
         this.setRepeatMode(RepeatMode.ALL_TRACKS, (String)null);
         break;
      case R.id.repeat_mode_off:
         this.setRepeatMode(RepeatMode.OFF, (String)null);
         break;
      case R.id.repeat_mode_single:
         this.setRepeatMode(RepeatMode.ONE_TRACK, (String)null);
         break;
      case R.id.shuffle_mode_off:
         this.setShuffleMode(PlayMode.SEQUENTIAL, (String)null);
         break;
      case R.id.shuffle_mode_on:
         this.setShuffleMode(PlayMode.SHUFFLE, (String)null);
         break;
      case R.id.stop:
         if(this.audioService != null) {
            // Stopping needs the service reference, so nothing happens before binding.
            this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
         }
         break;
      default:
         // Up and About.
         return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
      }

      return true;
   }

   @Override
   protected void onPause() {
      ActivityHooks.onPause(this);
      super.onPause();
      // Saved on every pause, so refreshListAdapter can restore the rows after recreation or a
      // refresh.
      this.savePlaybackPosition();
   }

   /**
    * Shows or hides a field of the track info dialog with its heading and line.
    */
   private void showTrackInfoField(int headingId, int lineId, int textId, String text) {
      // Null or empty text hides the heading, the line and the text together.
      int visibility = text != null && text.length() > 0?View.VISIBLE:View.GONE;
      this.trackInfoView.findViewById(headingId).setVisibility(visibility);
      this.trackInfoView.findViewById(lineId).setVisibility(visibility);
      TextView textView = (TextView)this.trackInfoView.findViewById(textId);
      textView.setText(text);
      textView.setVisibility(visibility);
   }

   /**
    * Dialog 2 is filled from the track info fields. Preparing dialog 3 starts the info load of
    * trackInfoItem: a bundled track's tags are read from its asset, a remote track's from its URI.
    */
   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);
      // Without showingTrackInfo, the dialog keeps whatever it showed before.
      if(id == 2 && this.showingTrackInfo) {
         TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
         // A null or empty title shows the no-title string instead.
         titleText.setText(this.trackInfoTitle != null && this.trackInfoTitle.length() > 0?this.trackInfoTitle:this.getString(R.string.track_has_no_title));
         this.showTrackInfoField(R.id.artist_heading, R.id.artist_line, R.id.artist_text, this.trackInfoArtist);
         this.showTrackInfoField(R.id.album_heading, R.id.album_line, R.id.album_text, this.trackInfoAlbum);
         this.showTrackInfoField(R.id.year_heading, R.id.year_line, R.id.year_text, this.trackInfoYear);
         // Passing null always hides the shoutcast field.
         this.showTrackInfoField(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, (String)null);
         this.showTrackInfoField(R.id.description_heading, R.id.description_line, R.id.description_text, this.trackInfoDescription);
         // Posted so the saved offset applies once the content is laid out.
         ScrollView sv = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
         sv.post(new ScrollToRunnable(this, sv));
      } else if(id == 3 && this.trackInfoItem != null) {
         AudioItem item = this.trackInfoItem;
         Audio87509TrackCallback callback = new Audio87509TrackCallback(this, item);
         // Bundled tracks are read from the app's assets; any other item goes by its URI.
         if(item.isAsset()) {
            MetadataLoadTask metadataTask = new MetadataLoadTask(callback);
            // Stored before execute so that onDestroy can cancel it.
            this.infoTask = metadataTask;
            try {
               // The playlist, which gives the asset folder, may not have arrived yet.
               if(this.playlist == null) {
                  throw new IOException("No playlist");
               }

               // Example: folder "f" and URI "a.mp3" open "f/a.mp3"; openFd throws IOException
               // when it cannot open that asset.
               metadataTask.execute(new AssetFileDescriptor[]{this.getAssets().openFd(this.playlist.getFolder() + "/" + item.getUri())});
            } catch (IOException e) {
               // The dialog then shows the item's own fields.
               e.printStackTrace();
               this.infoTask = null;
               this.trackInfoItem = null;
               this.handler.post(callback);
            }
         } else {
            FileInfoTask fileTask = new FileInfoTask(callback);
            this.infoTask = fileTask;
            // The file info task gets the URI string alone.
            fileTask.execute(new String[]{item.getUri()});
         }
      }
   }

   /**
    * Checks the radio items of the stored modes.
    */
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      SubMenu shuffleMenu = menu.findItem(R.id.shuffle_mode).getSubMenu();
      // Every mode except SEQUENTIAL checks the "on" item.
      shuffleMenu.findItem(this.getPlaylistMode() == PlayMode.SEQUENTIAL?R.id.shuffle_mode_off:R.id.shuffle_mode_on).setChecked(true);
      int repeatId;
      switch(this.getRepeatMode()) {
      case ONE_TRACK:
         repeatId = R.id.repeat_mode_single;
         break;
      case ALL_TRACKS:
         repeatId = R.id.repeat_mode_all;
         break;
      default:
         repeatId = R.id.repeat_mode_off;
      }

      menu.findItem(R.id.repeat_mode).getSubMenu().findItem(repeatId).setChecked(true);
      return super.onPrepareOptionsMenu(menu);
   }

   /**
    * EXPANDED expands again, SAVED reloads with the one-day max age.
    */
   @Override
   protected void onRestart() {
      super.onRestart();
      ActivityHooks.onRestart();
      // Any status other than EXPANDED or SAVED starts nothing.
      PlaylistStatus status = Audio87509_PlaylistManager.readStatus(this);
      if(status == PlaylistStatus.EXPANDED) {
         this.expandPlaylist();
      } else if(status == PlaylistStatus.SAVED) {
         // Same one-day limit as onCreate uses when no track info is pending.
         this.loadPlaylist(86400000L);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      ActivityHooks.onResume(this);
   }

   /**
    * The keys onCreate reads; the dialog's scroll offset only while it shows.
    */
   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Written only while a load is pending, so onCreate reads null otherwise.
      if(this.trackInfoItem != null) {
         outState.putParcelable("GettingTrackInfo", this.trackInfoItem);
      }

      outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
      if(this.showingTrackInfo && this.trackInfoView != null) {
         // Read from the live view, replacing the value restored in onCreate.
         this.scrollY = this.trackInfoView.findViewById(R.id.scrollview).getScrollY();
         outState.putInt("TrackInfoScrollY", this.scrollY);
      }

      outState.putString("TrackInfoTitle", this.trackInfoTitle);
      outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
      outState.putString("TrackInfoArtist", this.trackInfoArtist);
      outState.putString("TrackInfoYear", this.trackInfoYear);
      outState.putString("TrackInfoDescription", this.trackInfoDescription);
      outState.putString("StatusText", this.statusText);
   }

   @Override
   protected void onStart() {
      super.onStart();
      ActivityHooks.onStart(this);
      ActionBarHelper.updateActionBar(this.getSupportActionBar(), this.themeMode);
      // bindService hands this intent to the service's onBind rather than onStartCommand;
      // BIND_AUTO_CREATE creates the service when it is not running.
      if(!this.serviceBound && !this.bindRequested) {
         this.bindRequested = true;
         Intent i = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
         i.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
         this.bindService(i, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
      }

      // onStop unregisters and nulls each receiver, so each start registers them once.
      if(this.audioServiceReceiver == null) {
         IntentFilter stateIntentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
         stateIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
         stateIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
         stateIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
         stateIntentFilter.addCategory("android.intent.category.DEFAULT");
         this.audioServiceReceiver = new Audio87509$AudioServiceReceiver(this);
         this.registerReceiver(this.audioServiceReceiver, stateIntentFilter);
      }

      if(this.setRingtoneReceiver == null) {
         IntentFilter stateIntentFilter1 = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
         stateIntentFilter1.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
         stateIntentFilter1.addCategory("android.intent.category.DEFAULT");
         this.setRingtoneReceiver = new Audio87509$SetRingtoneReceiver(this);
         this.registerReceiver(this.setRingtoneReceiver, stateIntentFilter1);
      }

      if(this.playlistManagerReceiver == null) {
         IntentFilter stateIntentFilter2 = new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87509.PlaylistManager.broadcast.PLAYLIST_LOADED");
         stateIntentFilter2.addAction("com.dalsaDex.Quran.mp3.full.Audio87509.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         stateIntentFilter2.addAction("com.dalsaDex.Quran.mp3.full.Audio87509.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         stateIntentFilter2.addAction("com.dalsaDex.Quran.mp3.full.Audio87509.PlaylistManager.broadcast.ERROR");
         stateIntentFilter2.addCategory("android.intent.category.DEFAULT");
         this.playlistManagerReceiver = new Audio87509$PlaylistManagerReceiver(this);
         this.registerReceiver(this.playlistManagerReceiver, stateIntentFilter2);
      }

      if(this.audioCacheServiceReceiver == null) {
         IntentFilter stateIntentFilter3 = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
         stateIntentFilter3.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
         stateIntentFilter3.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
         stateIntentFilter3.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
         stateIntentFilter3.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
         stateIntentFilter3.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
         stateIntentFilter3.addCategory("android.intent.category.DEFAULT");
         this.audioCacheServiceReceiver = new Audio87509$AudioCacheServiceReceiver();
         // This receiver is built with no arguments, so its activity is set afterwards.
         this.audioCacheServiceReceiver.activity = this;
         this.registerReceiver(this.audioCacheServiceReceiver, stateIntentFilter3);
      }

      // The cache connection loads this screen's cache file; the task then checks the tracks'
      // cache states.
      this.bindService(new Intent(this, AudioCacheService.class), this.cacheServiceConnection, Context.BIND_AUTO_CREATE);
      this.loadTask = new CacheRefreshTask2();
      // Set before execute, so the owner is in place when the task runs.
      this.loadTask.owner = this;
      this.loadTask.execute();
      // When no service is bound yet, canSeek is false and the bar starts out disabled.
      this.updateSeekBar();
   }

   /**
    * Undoes onStart; the view references are dropped so the next start looks them up again.
    */
   @Override
   protected void onStop() {
      super.onStop();
      // No save is queued while the manager already saves or expands.
      if(!Audio87509_PlaylistManager.isSavingOrExpanding(this)) {
         this.savePlaylist();
      }

      // cancel(true) also interrupts the task's worker thread.
      this.loadTask.cancel(true);
      this.loadTask = null;
      // A bind that is still pending is unbound too, which resets both flags for the next onStart.
      if(this.serviceBound || this.bindRequested) {
         this.unbindService(this.audioServiceConnection);
         this.serviceBound = false;
         this.bindRequested = false;
      }

      this.unregisterReceiver(this.audioServiceReceiver);
      this.audioServiceReceiver = null;
      this.unregisterReceiver(this.setRingtoneReceiver);
      this.setRingtoneReceiver = null;
      this.unregisterReceiver(this.playlistManagerReceiver);
      this.playlistManagerReceiver = null;
      this.unregisterReceiver(this.audioCacheServiceReceiver);
      this.audioCacheServiceReceiver = null;
      // Unbound on every stop because onStart binds it on every start.
      this.unbindService(this.cacheServiceConnection);
      this.trackTitleView = null;
      this.seekBar = null;
      // Also clears a deferred spinner request. onCreate and onCreateOptionsMenu are the places
      // that show the spinner again for a running expansion.
      this.hideRefreshProgress();
      ActivityHooks.onStop(this);
   }
}
