/*
 * Lists the tracks of one fixed playlist and drives AudioService for it: play, seek, shuffle,
 * repeat, share, set as ringtone, download and show a track's tags. The playlist comes from
 * Audio87525_PlaylistManager. onCreate asks for the saved copy, and the manager receiver either
 * adopts the result or asks for the playlist to be expanded from resource arrays. Requests and
 * results pass through the manager's static current playlist. onStart binds the audio and cache
 * services and registers four receivers; onStop undoes all of it. Track info runs in two steps:
 * dialog 3 loads the tags in a task and dialog 2 shows them, and the fields survive recreation
 * through the saved state.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * Lists the tracks of this screen's playlist and drives AudioService for it. The service may hold
 * another screen's playlist, so the controls steer it only while isPlayingThisPlaylist().
 */
public class Audio87525 extends SherlockListActivity implements View.OnClickListener {
   private static final String PLAYLIST_NAME = "Audio87525/playlist_515636_530702_87525";
   /**
    * The manager loads, saves and expands into this file name. All three requests pass it, so they
    * address the same stored copy.
    */
   private static final String PLAYLIST_FILE = "Audio87525_playlist.json";
   /**
    * This preferences file holds REPEAT_MODE and PLAYLIST_MODE. The modes are read from it on
    * every call and are not cached in fields.
    */
   private static final String SETTINGS = "com.dalsaDex.Quran.mp3.full.AudioActivity";
   /**
    * It is shared by all instances; only shouldUseHomeAsUp is called on it, from onCreate.
    */
   private static HomeAsUpHelper themeProvider = new HomeAsUpHelper();
   /**
    * Posts the track-info runnables, so they run after onPrepareDialog has returned.
    */
   private final Handler handler = new Handler();
   private Audio87525$AudioServiceReceiver audioServiceReceiver;
   private Audio87525$PlaylistManagerReceiver playlistManagerReceiver;
   private Audio87525$SetRingtoneReceiver setRingtoneReceiver;
   private Audio87525$AudioCacheServiceReceiver audioCacheServiceReceiver;
   private ServiceConnection audioServiceConnection = new PlayerServiceConnection6(this);
   private ServiceConnection cacheServiceConnection = new CacheServiceConnection11(this);
   private CacheRefreshTask7 cacheTask;
   /**
    * It stays -1 until onCreate reads the theme style. createShareIntent passes it along to get
    * the app title.
    */
   private int themeMode = -1;
   /**
    * This is the content of dialog 2, inflated in onCreateDialog. It is null until that dialog is
    * first created, which is why onPrepareDialog and onSaveInstanceState check it.
    */
   private View trackInfoView;
   /**
    * The scroll offset of the track-info content. It is written in onSaveInstanceState, restored
    * in onCreate, and applied when dialog 2 is prepared.
    */
   int trackInfoScrollY;
   /**
    * These strings feed dialog 2 and are kept across recreation through the saved state;
    * trackInfoUrl fills the description field.
    */
   String trackInfoTitle;
   String trackInfoArtist;
   String trackInfoAlbum;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoUrl;
   /**
    * The item whose info dialog 3 should load. It is saved while non-null, and onCreate treats a
    * restored item as a load still in progress.
    */
   AudioItem trackInfoItem;
   /**
    * The running tag loader; onDestroy cancels it.
    */
   TrackInfoTask loadTask;
   boolean showingTrackInfo;
   /**
    * When set, PlayerServiceConnection6 plays the first track once the service is bound.
    */
   boolean needsSync;
   /**
    * This is null until onCreateOptionsMenu runs, and showRefreshProgress and hideRefreshProgress
    * check it.
    */
   private MenuItem refreshMenuItem;
   /**
    * Set when the spinner was asked for before the menu existed. It is saved across recreation so
    * the new menu still starts the spinner.
    */
   private boolean startProgressWhenReady;
   Playlist playlist;
   AudioService audioService;
   AudioCacheService audioCacheService;
   boolean serviceBound = false;
   /**
    * Keeps onStart and playTrack from binding again while a bind is pending.
    */
   private boolean bindRequested = false;
   boolean bindingPending;
   /**
    * updateSeekBar looks the bar up again on every call, and onStop clears it. The service
    * receiver checks it for null before using it.
    */
   SeekBar seekBar;
   TextView timeCurrentView;
   private TextView timeTotalView;
   private TextView trackTitleView;
   private ImageButton playButton;
   private ImageButton pauseButton;
   /**
    * The last title that was set. The service receiver compares it with the no-track text to
    * decide whether to blank the title.
    */
   String statusText;
   private Toast toast;
   boolean blinkVisible = false;
   /**
    * Started while the player is paused, and stopped by stopBlinking and in onDestroy.
    */
   private ProgressTicker2 blinkTicker = new ProgressTicker2(new BlinkRunnable6(this));
   /**
    * Posted on the seek bar one second after each updateSeekBar call made while the service is
    * playing.
    */
   Runnable seekTicker = new ProgressUpdater5(this);

   static String formatTime(int position) {
      return TimeFormatter.format(position);
   }

   /**
    * True when the cache service is bound and the cache file for the URI exists.
    */
   static boolean isCached(Audio87525 audio, String uri) {
      // A null or empty URI counts as not cached, and the file system is not checked for it.
      return audio.audioCacheService != null && uri != null && uri.length() > 0 && new File(audio.audioCacheService.getPath(uri)).exists();
   }

   /**
    * These static helpers let the listener and task classes change private state. Each returns the
    * value it has just stored.
    */
   static AudioItem clearPendingTrackInfoItem(Audio87525 audio) {
      audio.trackInfoItem = null;
      return null;
   }

   static int resetTrackInfoScrollY(Audio87525 audio) {
      audio.trackInfoScrollY = 0;
      return 0;
   }

   static TrackInfoTask clearTrackInfoTask(Audio87525 audio) {
      audio.loadTask = null;
      return null;
   }

   static void setCurrentTime(Audio87525 audio, String text) {
      audio.setTimeCurrent(text);
   }

   /**
    * Starts blinking the current time, as while paused.
    */
   static void startBlinking(Audio87525 audio) {
      audio.blinkTicker.start();
   }

   static void updateIndicators(Audio87525 audio) {
      // Both indicators follow the modes stored in preferences, not the modes held by
      // this.playlist.
      audio.updateShuffleIndicator(audio.getPlaylistMode());
      audio.updateRepeatIndicator(audio.getRepeatMode());
   }

   static void playFirstTrack(Audio87525 audio) {
      // Goes through playTrack, so the first row is played, and the service is bound if it is not
      // already.
      audio.playTrack(0);
   }

   static boolean clearPlaylistSync(Audio87525 audio) {
      audio.needsSync = false;
      return false;
   }

   static AudioCacheService clearCacheService(Audio87525 audio) {
      audio.audioCacheService = null;
      return null;
   }

   /**
    * Stops blinking and leaves the current time shown.
    */
   final void stopBlinking() {
      this.blinkTicker.stop();
      if(this.timeCurrentView != null) {
         this.timeCurrentView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Hands a loaded or expanded playlist to the service. When the service holds another object of
    * this playlist, its playing track stays current; another screen's playlist is left playing.
    */
   final void syncServicePlaylist(Playlist playlist) {
      if(this.audioService != null && playlist != null) {
         Playlist servicePlaylist = this.audioService.getPlaylist();
         // When the service holds no playlist, it takes the new one directly and only gets
         // update().
         if(servicePlaylist != null) {
            // When the service's playlist equals this.playlist, the index is not touched; only the
            // player state is copied across.
            if(!servicePlaylist.equals((Object)this.playlist)) {
               if(!servicePlaylist.isSamePlaylist(playlist)) {
                  return;
               }

               // The service playlist's current index counts only while it still points at the
               // item the service is playing. Otherwise the playing item is looked up in the new
               // playlist, first as an item and then by URI. Example: the service index points
               // elsewhere and the playing item sits at row 7 of the new list; indexOf gives 7,
               // and 7 becomes the new current index.
               int index = servicePlaylist.getCurrentIndex();
               AudioItem current = this.audioService.getCurrentItem();
               if(index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index), current)) {
                  index = -1;
                  if(current != null) {
                     index = playlist.indexOf(current);
                     if(index == -1) {
                        index = playlist.indexOfUri(current.getUri());
                     }
                  }
               }

               // An index that fails isValidIndex, such as the -1 from two failed lookups, leaves
               // the new playlist's current index as it was.
               if(playlist.isValidIndex(index)) {
                  playlist.setCurrentIndex(index);
               }
            }

            // The playlist that replaces the service's copy takes over the service's player state.
            playlist.setPlayerState(this.audioService.getState());
         }

         // This is reached for a service with no playlist, and for one whose playlist equals or
         // matches this one. Only another screen's playlist returns early.
         this.audioService.setPlaylist(playlist);
         this.audioService.update();
      }
   }

   /**
    * Asks the playlist manager for the saved playlist, if younger than maxAge milliseconds. It
    * answers PLAYLIST_LOADED, or PLAYLIST_NOT_LOADED, which expands the playlist.
    */
   private void loadPlaylist(long maxAge) {
      Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.action.LOAD", null, this, Audio87525_PlaylistManager.class);
      intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILE);
      intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
      // The answer comes back as a broadcast. It is acted on only while the receivers registered
      // in onStart are in place.
      this.startService(intent);
   }

   /**
    * Builds this playlist from its four arrays through the manager, which saves it.
    */
   final void expandPlaylist() {
      Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio87525_PlaylistManager.class);
      // The builder reads the stored modes, so the new playlist starts with them. It is published
      // as the manager's current playlist before the manager is started with the four array ids.
      Playlist playlist = (new PlaylistExpander(this)).setName(PLAYLIST_NAME).setSource(PlaylistSource.AUTOMATIC).setPlayMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
      if(playlist != null) {
         Audio87525_PlaylistManager.setCurrentPlaylist(playlist);
         intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87525_track_files);
         intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87525_track_titles);
         intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87525_track_descriptions);
         intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87525_track_types);
         intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILE);
         intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
         this.startService(intent);
         // The spinner stays until the receiver gets PLAYLIST_EXPANDED or an ERROR_EXPANDING
         // status.
         this.showRefreshProgress();
      } else {
         // After a failed build the list is still refreshed, showing whatever this.playlist
         // already holds, which may be null.
         Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
         this.refreshList(this.getListView());
      }
   }

   final void savePlaylist() {
      Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.action.SAVE", null, this, Audio87525_PlaylistManager.class);
      intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILE);
      // The intent carries only the file name, so the playlist to save is handed over as the
      // manager's static current playlist.
      Audio87525_PlaylistManager.setCurrentPlaylist(this.playlist);
      this.startService(intent);
   }

   /**
    * Shows this.playlist in the list, then restores the list position saved by saveListPosition.
    */
   final void refreshList(ListView listView) {
      if(listView != null) {
         PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
         if(adapter == null) {
            // The adapter is created once; later calls only swap in the playlist.
            this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio87525));
         } else {
            adapter.setPlaylist(this.playlist);
         }

         SharedPreferences p = this.getPreferences(MODE_PRIVATE);
         // listIndex and listTop are written by saveListPosition. When nothing was saved, both
         // default to 0 and the list shows its top.
         listView.setSelectionFromTop(p.getInt("listIndex", 0), p.getInt("listTop", 0));
      }
   }

   private void saveListPosition() {
      // The top of the first visible child is negative when that row is partly scrolled off.
      // Keeping it lets refreshList put the row back at the same pixel offset.
      View v = this.getListView().getChildAt(0);
      SharedPreferences.Editor editor = this.getPreferences(MODE_PRIVATE).edit();
      editor.putInt("listIndex", this.getListView().getFirstVisiblePosition());
      editor.putInt("listTop", v == null ? 0 : v.getTop());
      // commit writes synchronously, so the position is stored before onPause or the refresh goes
      // on.
      editor.commit();
   }

   /**
    * Sends this playlist to the service and plays the track at index; binds the first time.
    */
   private void playTrack(int index) {
      // The current index moves even when nothing is sent to the service, so the list's current
      // row follows the tap.
      if(this.playlist != null) {
         this.playlist.setCurrentIndex(index);
      }

      // The adapter must already be set. If audioService is still null, nothing is played here and
      // no bind is started.
      AudioItem item = (AudioItem)this.getListAdapter().getItem(index);
      if(item != null && this.audioService != null) {
         this.audioService.setPlaylist(this.playlist);
         this.audioService.update();
         this.audioService.setAutoPlay(false);
         Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
         intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
         this.startService(intent);
         // Dropping the view makes updateSeekBar set the new track's title.
         this.trackTitleView = null;
         if(!this.serviceBound) {
            this.bindRequested = true;
            this.bindService(intent, this.audioServiceConnection, BIND_AUTO_CREATE);
         } else {
            this.updateSeekBar();
         }
      }
   }

   /**
    * True when the service holds this playlist.
    */
   final boolean isPlayingThisPlaylist() {
      return this.playlist != null && this.audioService != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
   }

   /**
    * Follows the service's track: title, times, seek bar (enabled only for this playlist) and
    * play/pause; while playing, seekTicker updates the position every second.
    */
   final void updateSeekBar() {
      // The bar is looked up on every call because onStop clears the field.
      this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      if(this.seekBar != null) {
         // With no service, or with another screen's playlist, the bar is only disabled; title,
         // times and buttons are left as they are.
         if(this.isPlayingThisPlaylist()) {
            this.seekBar.setEnabled(true);
            if(this.audioService.hasTrack()) {
               // The max is set to the duration so that the position values from the service, and
               // the values seekTo takes, map straight onto the bar.
               this.seekBar.setMax(this.audioService.getDuration());
               if(this.trackTitleView == null) {
                  this.setTrackTitle(this.audioService.getNowPlayingText());
               }

               int position = this.audioService.getPosition();
               // A position of -1 means none is known yet, and is shown as progress 0 and "0:00".
               // The total time is handled the same way.
               this.seekBar.setProgress(position != -1 ? position : 0);
               this.setTimeCurrent(position != -1 ? formatTime(position) : "0:00");
               int duration = this.audioService.getDuration();
               this.setTimeTotal(duration != -1 ? formatTime(duration) : "0:00");
               if(this.audioService.isPlaying()) {
                  // Nothing is posted while paused, so the position stays where it is until a
                  // Playing broadcast calls this method again.
                  this.seekBar.postDelayed(this.seekTicker, 1000L);
               }
            } else {
               this.seekBar.setProgress(0);
            }

            // A new listener is set on each call and replaces the previous one.
            this.seekBar.setOnSeekBarChangeListener(new SeekBarListener6(this));
            // The buttons follow isPlaying() at this moment, not the last state broadcast.
            this.updatePlayPauseButtons(this.audioService.isPlaying());
         } else {
            this.seekBar.setEnabled(false);
         }
      }
   }

   final void resetSeekBar() {
      // Unlike updateSeekBar, this reuses the cached bar when there is one.
      if(this.seekBar == null) {
         this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      }

      if(this.seekBar != null) {
         this.seekBar.setProgress(0);
      }

      this.setTimeCurrent("0:00");
   }

   /**
    * Shows pause while this playlist plays, and play otherwise.
    */
   final void updatePlayPauseButtons(boolean playing) {
      // Example: while the service plays another screen's playlist, playing is true but pause is
      // false, so this screen shows its play button.
      boolean pause = playing && this.isPlayingThisPlaylist();
      if(this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if(this.playButton != null) {
         this.playButton.setVisibility(pause ? View.GONE : View.VISIBLE);
      }

      if(this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if(this.pauseButton != null) {
         this.pauseButton.setVisibility(pause ? View.VISIBLE : View.GONE);
      }
   }

   /**
    * statusText keeps the title across recreation.
    */
   final void setTrackTitle(String title) {
      this.statusText = title;
      // The view is cached after the first lookup. playTrack and onStop set it to null to force a
      // new lookup.
      if(this.trackTitleView == null) {
         this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
      }

      if(this.trackTitleView != null) {
         this.trackTitleView.setText(title);
      }
   }

   private void setTimeCurrent(String text) {
      if(this.timeCurrentView == null) {
         this.timeCurrentView = (TextView)this.findViewById(R.id.time_current);
      }

      if(this.timeCurrentView != null) {
         this.timeCurrentView.setText(text);
      }
   }

   private void setTimeTotal(String text) {
      if(this.timeTotalView == null) {
         this.timeTotalView = (TextView)this.findViewById(R.id.time_total);
      }

      if(this.timeTotalView != null) {
         this.timeTotalView.setText(text);
      }
   }

   /**
    * The stored mode wins; it is stored by enum name.
    */
   final RepeatMode getRepeatMode() {
      // valueOf throws when the stored name matches no RepeatMode constant.
      return RepeatMode.valueOf(this.getSharedPreferences(SETTINGS, MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
   }

   final PlayMode getPlaylistMode() {
      return PlayMode.valueOf(this.getSharedPreferences(SETTINGS, MODE_PRIVATE).getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
   }

   private void updateShuffleIndicator(PlayMode mode) {
      ImageView iconView = (ImageView)this.findViewById(R.id.indicator_shuffle);
      if(iconView != null) {
         iconView.setImageDrawable(this.getResources().getDrawable(mode == PlayMode.SHUFFLE ? R.drawable.ic_indicator_shuffle_on : R.drawable.ic_indicator_shuffle_off));
      }
   }

   private void updateRepeatIndicator(RepeatMode mode) {
      ImageView iconView = (ImageView)this.findViewById(R.id.indicator_repeat);
      if(iconView != null) {
         // Any mode other than ONE_TRACK and ALL_TRACKS shows the off icon.
         int icon = mode == RepeatMode.ONE_TRACK ? R.drawable.ic_indicator_repeat_one : mode == RepeatMode.ALL_TRACKS ? R.drawable.ic_indicator_repeat_all : R.drawable.ic_indicator_repeat_off;
         iconView.setImageDrawable(this.getResources().getDrawable(icon));
      }
   }

   /**
    * Sets the mode on this playlist and the service's, and stores it. The service's playlist is
    * shuffled again only when its order differs from this one.
    */
   private void setShuffleMode(PlayMode mode, String message) {
      if(this.playlist != null) {
         this.playlist.setPlayMode(mode);
         // This playlist is shuffled first. When the service holds the same object, hasSameOrder
         // is then true and the object is not shuffled a second time.
         if(mode == PlayMode.SHUFFLE) {
            this.playlist.shuffle();
         }
      }

      Playlist p = this.audioService != null ? this.audioService.getPlaylist() : null;
      if(p != null) {
         p.setPlayMode(mode);
         // The service's copy is reshuffled only when it is a separate object whose order differs,
         // or when this.playlist is null.
         if(mode == PlayMode.SHUFFLE && (this.playlist == null || !p.hasSameOrder(this.playlist))) {
            p.shuffle();
         }
      }

      this.updateShuffleIndicator(mode);
      // Stored by enum name, which getPlaylistMode parses back with valueOf.
      this.getSharedPreferences(SETTINGS, MODE_PRIVATE).edit().putString("PLAYLIST_MODE", mode.name()).commit();
      this.showToast(message);
   }

   private void setRepeatMode(RepeatMode mode, String message) {
      // The service gets the mode even while it plays another screen's playlist.
      if(this.audioService != null) {
         this.audioService.setRepeatMode(mode);
      }

      if(this.playlist != null) {
         this.playlist.setRepeatMode(mode);
      }

      this.updateRepeatIndicator(mode);
      this.getSharedPreferences(SETTINGS, MODE_PRIVATE).edit().putString("REPEAT_MODE", mode.name()).commit();
      this.showToast(message);
   }

   /**
    * One toast is reused; a null message shows none, as from the options menu.
    */
   private void showToast(String message) {
      if(message != null) {
         if(this.toast == null) {
            // Created once with empty text and reused, so quick taps replace the shown message
            // rather than piling up new toasts.
            this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
         }

         this.toast.setText(message);
         this.toast.show();
      }
   }

   /**
    * type is a RingtoneManager type: 1 ringtone, 2 notification, 4 alarm. SetRingtoneService does
    * the work.
    */
   private void setTrackAsSound(int index, int type) {
      // The checks run in this order: storage mounted, playlist present, index valid, telephony
      // for ringtones. The first one that fails shows its toast and nothing is started.
      if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
         Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, new Object[]{this.getSoundTypeName(type)}), Toast.LENGTH_LONG).show();
      } else if(this.playlist == null) {
         Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      } else if(!this.playlist.isValidIndex(index)) {
         Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
      } else if(!this.hasPhoneService() && type == 1) {
         Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
      } else {
         Intent task = new Intent(this, SetRingtoneService.class);
         task.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", this.playlist.getItem(index));
         task.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
         task.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
         this.startService(task);
      }
   }

   private String getSoundTypeName(int type) {
      switch(type) {
      case 1:
         return this.getString(R.string.ringtone);
      case 2:
         return this.getString(R.string.notification_sound);
      // Any type other than 1 or 2, such as the 4 sent for alarms, is named as the alarm sound.
      default:
         return this.getString(R.string.alarm_sound);
      }
   }

   /**
    * False only on a device without telephony.
    */
   private boolean hasPhoneService() {
      TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
      // A missing TelephonyManager also counts as having a phone.
      return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
   }

   /**
    * "Title (artist, album, year)", with the URI of a track that is not bundled.
    */
   private String buildListeningText(AudioItem item) {
      String name = item.getTitle();
      if(name == null || name.length() == 0) {
         // An item without a title is named by its URI alone.
         return this.getString(R.string.listening_to, new Object[]{item.getUri()});
      }

      String details = "";
      // Empty details are skipped. Example: artist A, an empty album and year Y give "Title (A,
      // Y)".
      for(String detail : new String[]{item.getArtist(), item.getAlbum(), item.getYear()}) {
         if(detail != null && detail.length() > 0) {
            details = details.length() > 0 ? details + ", " + detail : detail;
         }
      }

      if(details.length() > 0) {
         name = name + " (" + details + ")";
      }

      // The URI is added after the parenthesised details, separated by a space.
      if(item.shouldShareUri()) {
         name = name + " " + item.getUri();
      }

      return this.getString(R.string.listening_to, new Object[]{name});
   }

   /**
    * Shares the service's track, else this playlist's current track, else the app.
    */
   private Intent createShareIntent() {
      String message = "";
      if(this.audioService != null && this.audioService.hasTrack()) {
         String trackName = this.audioService.getNowPlayingText();
         // The no-track placeholder is never shared as a track name.
         if(trackName != null && trackName.length() > 0 && !trackName.equals(this.getString(R.string.no_track))) {
            message = this.getString(R.string.listening_to, new Object[]{trackName});
         }

         AudioItem item = this.audioService.getCurrentItem();
         if(item != null && item.shouldShareUri()) {
            // When no title was used, the message is the bare URI, without the listening_to
            // wording.
            message = message.length() > 0 ? message + " " + item.getUri() : item.getUri();
         }
      } else if(this.playlist != null && this.playlist.getCurrentItem() != null) {
         message = this.buildListeningText(this.playlist.getCurrentItem());
      }

      if(message.length() == 0) {
         // When nothing about a track could be said, the message names the app instead.
         message = this.getString(R.string.listening_to, new Object[]{ActionBarHelper.getAppTitle(this, this.themeMode)});
      }

      return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message);
   }

   /**
    * Until the menu exists, the spinner is only requested; onCreateOptionsMenu starts it.
    */
   private void showRefreshProgress() {
      if(this.refreshMenuItem != null) {
         this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
         this.startProgressWhenReady = false;
      } else {
         this.startProgressWhenReady = true;
      }
   }

   final void hideRefreshProgress() {
      if(this.refreshMenuItem != null) {
         this.refreshMenuItem.setActionView((View)null);
      }

      // Clearing the flag also drops a spinner that was requested before the menu existed.
      this.startProgressWhenReady = false;
   }

   /**
    * Shows the heading, line and text of one track-info field when its value is not empty.
    */
   private void showTrackInfoField(int headingId, int lineId, int textId, String value) {
      // A null value and an empty one are treated alike: the heading, line and text are all
      // hidden.
      int visibility = value != null && value.length() > 0 ? View.VISIBLE : View.GONE;
      this.trackInfoView.findViewById(headingId).setVisibility(visibility);
      this.trackInfoView.findViewById(lineId).setVisibility(visibility);
      TextView text = (TextView)this.trackInfoView.findViewById(textId);
      text.setText(value);
      text.setVisibility(visibility);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.audio_list);
      // The stub is inflated with music_controls; View.NO_ID keeps the inflated root's own id.
      ViewStub controls = (ViewStub)this.findViewById(R.id.music_controls);
      controls.setLayoutResource(R.layout.music_controls);
      controls.setInflatedId(View.NO_ID);
      ((TextView)controls.inflate().findViewById(R.id.track_title)).setTextColor(ColorParser.parse("#bebebe"));
      // All six controls are handled by onClick.
      for(int id : new int[]{R.id.play, R.id.pause, R.id.prev, R.id.next, R.id.indicator_shuffle_box, R.id.indicator_repeat_box}) {
         this.findViewById(id).setOnClickListener(this);
      }

      this.themeMode = ActionBarHelper.getThemeStyle(this);
      ActionBar bar = this.getSupportActionBar();
      if(bar != null) {
         ActionBarHelper.setupActionBar(bar, false, themeProvider.shouldUseHomeAsUp(this, "classic"));
         ActionBarHelper.applyTheme(this, bar, this.themeMode);
      }

      this.registerForContextMenu(this.getListView());
      this.findViewById(R.id.background_frosting).setBackgroundColor(2134061875);
      boolean gettingTrackInfo = false;
      // The saved state is read before the playlist request, so the track-info flags can choose
      // the maximum age.
      if(savedInstanceState != null) {
         this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
         this.trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
         gettingTrackInfo = this.trackInfoItem != null;
         this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
         this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
         this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
         this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
         this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
         this.trackInfoUrl = savedInstanceState.getString("TrackInfoUrl");
         this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
         this.statusText = savedInstanceState.getString("StatusText");
         if(this.statusText != null) {
            this.setTrackTitle(this.statusText);
         }

         this.startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
      }

      // No second request while the manager is loading or expanding. A saved playlist up to a day
      // old is taken; while track info is shown or loading, one of any age.
      if(Audio87525_PlaylistManager.isLoadingOrExpanding(this)) {
         if(Audio87525_PlaylistManager.isExpanding(this)) {
            this.showRefreshProgress();
         }
      } else {
         // 86400000 ms is 24 × 60 × 60 × 1000, one day.
         this.loadPlaylist(!this.showingTrackInfo && !gettingTrackInfo ? 86400000L : 0L);
      }

      // Stream 3 is AudioManager.STREAM_MUSIC, so the volume keys change the media volume on this
      // screen.
      this.setVolumeControlStream(3);
      ActivityHooks.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
      ScreenHelper.init(this);
   }

   @Override
   protected void onStart() {
      super.onStart();
      ActivityHooks.onStart(this);
      ActionBarHelper.updateActionBar(this.getSupportActionBar(), this.themeMode);
      if(!this.serviceBound && !this.bindRequested) {
         this.bindRequested = true;
         Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
         intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
         this.bindService(intent, this.audioServiceConnection, BIND_AUTO_CREATE);
      }

      // onStop unregisters all four receivers.
      IntentFilter audioFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
      audioFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
      audioFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
      audioFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
      audioFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
      audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
      this.audioServiceReceiver = new Audio87525$AudioServiceReceiver(this);
      this.registerReceiver(this.audioServiceReceiver, audioFilter);
      IntentFilter ringtoneFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
      ringtoneFilter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
      ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
      this.setRingtoneReceiver = new Audio87525$SetRingtoneReceiver(this);
      this.registerReceiver(this.setRingtoneReceiver, ringtoneFilter);
      IntentFilter managerFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.PLAYLIST_LOADED");
      managerFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      managerFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.PLAYLIST_SAVED");
      managerFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      managerFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.ERROR");
      managerFilter.addCategory(Intent.CATEGORY_DEFAULT);
      this.playlistManagerReceiver = new Audio87525$PlaylistManagerReceiver(this);
      this.registerReceiver(this.playlistManagerReceiver, managerFilter);
      IntentFilter cacheFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
      cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
      cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
      cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
      cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
      cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
      cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
      // This receiver takes its activity through the field rather than a constructor.
      this.audioCacheServiceReceiver = new Audio87525$AudioCacheServiceReceiver();
      this.audioCacheServiceReceiver.activity = this;
      this.registerReceiver(this.audioCacheServiceReceiver, cacheFilter);
      // The cache connection loads this screen's cache file; the task then checks the tracks'
      // cache states.
      this.bindService(new Intent(this, AudioCacheService.class), this.cacheServiceConnection, BIND_AUTO_CREATE);
      // A new task is created on each start; onStop cancels and drops it, and relies on it being
      // there.
      this.cacheTask = new CacheRefreshTask7();
      this.cacheTask.activity = this;
      this.cacheTask.execute();
      // On a first start audioService is still null, so this call only disables the bar.
      this.updateSeekBar();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
      ActivityHooks.onRestart();
      // The status the manager left behind decides what happens: EXPANDED expands again, SAVED
      // reloads a copy up to a day old, and any other status leaves the list as it is.
      PlaylistStatus status = Audio87525_PlaylistManager.readStatus(this);
      if(status == PlaylistStatus.EXPANDED) {
         this.expandPlaylist();
      } else if(status == PlaylistStatus.SAVED) {
         this.loadPlaylist(86400000L);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      ActivityHooks.onResume(this);
   }

   @Override
   protected void onPause() {
      ActivityHooks.onPause(this);
      super.onPause();
      // Stored here so that a later refreshList can restore the row.
      this.saveListPosition();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(this.trackInfoItem != null) {
         outState.putParcelable("GettingTrackInfo", this.trackInfoItem);
      }

      outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
      // The offset is read from the live dialog only while it is shown. Otherwise no offset is
      // saved and onCreate falls back to 0.
      if(this.showingTrackInfo && this.trackInfoView != null) {
         this.trackInfoScrollY = this.trackInfoView.findViewById(R.id.scrollview).getScrollY();
         outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
      }

      outState.putString("TrackInfoTitle", this.trackInfoTitle);
      outState.putString("TrackInfoArtist", this.trackInfoArtist);
      outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
      outState.putString("TrackInfoYear", this.trackInfoYear);
      outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
      outState.putString("TrackInfoUrl", this.trackInfoUrl);
      outState.putBoolean("StartProgressWhenActionReady", this.startProgressWhenReady);
      outState.putString("StatusText", this.statusText);
   }

   /**
    * Saves the playlist and undoes onStart; the views are looked up again on the next start.
    */
   @Override
   protected void onStop() {
      super.onStop();
      // No save is sent while the manager is already saving or expanding.
      if(!Audio87525_PlaylistManager.isSavingOrExpanding(this)) {
         this.savePlaylist();
      }

      this.cacheTask.cancel(true);
      this.cacheTask = null;
      // Unbinds also when only a bind was requested, because bindService registers the connection
      // before onServiceConnected runs.
      if(this.serviceBound || this.bindRequested) {
         this.unbindService(this.audioServiceConnection);
         this.serviceBound = false;
         this.bindRequested = false;
      }

      // onStart creates each receiver anew, so each one is unregistered exactly once per start.
      this.unregisterReceiver(this.audioServiceReceiver);
      this.unregisterReceiver(this.setRingtoneReceiver);
      this.unregisterReceiver(this.playlistManagerReceiver);
      this.unregisterReceiver(this.audioCacheServiceReceiver);
      this.unbindService(this.cacheServiceConnection);
      this.trackTitleView = null;
      this.seekBar = null;
      this.hideRefreshProgress();
      ActivityHooks.onStop(this);
   }

   @Override
   protected void onDestroy() {
      ActivityHooks.onDestroy(this);
      super.onDestroy();
      // After this, the blink is stopped and any tag load is cancelled. With audioService null,
      // isPlayingThisPlaylist is false for any callback that still arrives.
      blinkTicker.stop();
      if(this.loadTask != null) {
         this.loadTask.cancel(true);
         this.loadTask = null;
      }

      this.trackInfoItem = null;
      this.audioService = null;
   }

   @Override
   public void onBackPressed() {
      ActivityHooks.onBackPressed(this);
      super.onBackPressed();
   }

   /**
    * Play hands this playlist to the service and plays its current track. Prev and next steer the
    * service while it plays this playlist, and otherwise move this playlist's current track.
    */
   @Override
   public void onClick(View view) {
      int id = view.getId();
      if(id == R.id.play) {
         if(this.audioService != null) {
            // The service takes this playlist even if it was playing another one. Index 0 is sent
            // when there is no playlist.
            this.audioService.setPlaylist(this.playlist);
            this.audioService.update();
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            this.startService(intent);
         }
      } else if(id == R.id.pause) {
         if(this.audioService != null) {
            this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
         }
      } else if(id == R.id.prev || id == R.id.next) {
         if(this.isPlayingThisPlaylist()) {
            String action = id == R.id.prev ? this.audioService.getPreviousAction() : this.audioService.getNextAction();
            this.startService(new Intent(action, null, this, this.audioService.getClass()));
         } else if(this.playlist != null) {
            // Without the service on this playlist, prev and next only move the current index and
            // redraw the rows; nothing plays.
            if(id == R.id.prev) {
               this.playlist.previous();
            } else {
               this.playlist.next(AdvanceReason.MANUAL);
            }

            ((BaseAdapter)this.getListAdapter()).notifyDataSetChanged();
         } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         }
      } else if(id == R.id.indicator_shuffle_box) {
         // Any mode other than SEQUENTIAL counts as on, so a tap turns shuffle off.
         if(this.getPlaylistMode() != PlayMode.SEQUENTIAL) {
            this.setShuffleMode(PlayMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
         } else {
            this.setShuffleMode(PlayMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
         }
      } else if(id == R.id.indicator_repeat_box) {
         // OFF, then ONE_TRACK, then ALL_TRACKS, then OFF again.
         switch(this.getRepeatMode()) {
         case OFF:
            this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
            break;
         case ONE_TRACK:
            this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
            break;
         default:
            this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
         }
      }
   }

   @Override
   protected void onListItemClick(ListView l, View v, int position, long id) {
      // Runs before the superclass handler, so the tapped row becomes current and starts playing.
      this.playTrack(position);
      super.onListItemClick(l, v, position, id);
   }

   /**
    * Groups: 1 ringtone, 2 notification, 3 alarm, 4 share, 6 track info, 12 save for offline; the
    * item id is the row position.
    */
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      int position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
      // A row outside the playlist gets no menu items.
      if(this.playlist != null && this.playlist.isValidIndex(position)) {
         AudioItem item = this.playlist.getItem(position);
         menu.setHeaderTitle(item.getTitle());
         menu.add(6, position, 0, R.string.audio_context_menu_track_info);
         // The ringtone entry is offered only on a device with telephony.
         if(this.hasPhoneService()) {
            menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
         }

         menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
         menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
         menu.add(4, position, 0, R.string.audio_context_menu_share);
         // The offline entry is offered only for downloadable items.
         if(item.isDownloadable()) {
            menu.add(12, position, 0, R.string.audio_context_menu_download);
         }
      }
   }

   @Override
   public boolean onContextItemSelected(android.view.MenuItem menuItem) {
      int index = menuItem.getItemId();
      // The item is null for a stale position, and the share, info and download branches check for
      // that.
      AudioItem item = this.playlist != null && this.playlist.isValidIndex(index) ? this.playlist.getItem(index) : null;
      switch(menuItem.getGroupId()) {
      case 1:
         this.setTrackAsSound(index, 1);
         return true;
      case 2:
         this.setTrackAsSound(index, 2);
         return true;
      case 3:
         // Group 3 maps to type 4, the alarm type that setTrackAsSound takes.
         this.setTrackAsSound(index, 4);
         return true;
      case 4:
         if(item != null) {
            this.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, this.buildListeningText(item)));
         } else {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
         }
         return true;
      case 6:
         if(item != null) {
            // Preparing dialog 3, the progress dialog, starts loading trackInfoItem's info.
            this.trackInfoItem = item;
            this.showDialog(3);
         }
         return true;
      case 12:
         if(item != null && item.isDownloadable()) {
            // When the cache service is bound, it is called directly; otherwise an intent starts
            // it with the URI and autoplay off.
            if(this.audioCacheService != null) {
               this.audioCacheService.download(item.getUri(), false, false);
            } else {
               Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
               intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", item.getUri());
               intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
               this.startService(intent);
            }
         }
         return true;
      default:
         // Groups not listed above, such as those of other menus, go to the superclass.
         return super.onContextItemSelected(menuItem);
      }
   }

   /**
    * Dialogs: 0 about, 2 track info, 3 progress while the info loads.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      switch(id) {
      case 0:
         return AboutDialogs.createAboutDialog(this);
      case 2:
         // The view is kept for onPrepareDialog. A managed dialog is created once and reused until
         // removeDialog drops it, so the view stays the same until then.
         this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
         return (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogClickListener3(this)).setOnCancelListener(new DialogCancelListener4(this)).create();
      case 3:
         ProgressDialog progress = new ProgressDialog(this);
         progress.setMessage(this.getString(R.string.getting_track_info));
         progress.setIndeterminate(true);
         progress.setOnCancelListener(new InfoDialogCancelListener(this));
         return progress;
      default:
         return super.onCreateDialog(id);
      }
   }

   /**
    * Dialog 2 shows the track-info fields. Dialog 3 loads the info of trackInfoItem: a bundled
    * track's from its asset, another's from its URI.
    */
   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);
      if(id == 2) {
         // Runs each time dialog 2 is shown, and refills every field from the stored strings.
         if(this.showingTrackInfo && this.trackInfoView != null) {
            TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
            // An empty or missing title is replaced by the no-title text.
            titleText.setText(this.trackInfoTitle != null && this.trackInfoTitle.length() > 0 ? this.trackInfoTitle : this.getString(R.string.track_has_no_title));
            this.showTrackInfoField(R.id.artist_heading, R.id.artist_line, R.id.artist_text, this.trackInfoArtist);
            this.showTrackInfoField(R.id.album_heading, R.id.album_line, R.id.album_text, this.trackInfoAlbum);
            this.showTrackInfoField(R.id.year_heading, R.id.year_line, R.id.year_text, this.trackInfoYear);
            this.showTrackInfoField(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, this.trackInfoShoutcast);
            this.showTrackInfoField(R.id.description_heading, R.id.description_line, R.id.description_text, this.trackInfoUrl);
            // Posted so the saved offset is applied once the content is laid out.
            ScrollView sv = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
            sv.post(new ScrollToRunnable2(this, sv));
         }
      } else if(id == 3) {
         AudioItem item = this.trackInfoItem;
         if(item == null) {
            this.handler.post(new UnableToGetInfoRunnable(this));
         } else if(item.isAsset() && this.playlist == null) {
            this.trackInfoItem = null;
            this.handler.post(new TrackInfoRunnable3(this, item));
         } else if(item.isAsset()) {
            MetadataLoadTask metadataTask = new MetadataLoadTask(new TrackInfoCallback7(this, item));
            // The task is stored before it is executed, so onDestroy can cancel it while it runs.
            this.loadTask = metadataTask;
            try {
               // The asset path is the folder, a slash, then the URI; folder F and URI a.mp3 give
               // F/a.mp3.
               metadataTask.execute(new AssetFileDescriptor[]{this.getAssets().openFd(this.playlist.getFolder() + "/" + item.getUri())});
            } catch (IOException e) {
               // Without the asset, the dialog shows the item's own fields.
               e.printStackTrace();
               this.loadTask = null;
               this.trackInfoItem = null;
               this.handler.post(new TrackInfoRunnable3(this, item));
            }
         } else {
            FileInfoTask fileTask = new FileInfoTask(new TrackInfoCallback7(this, item));
            this.loadTask = fileTask;
            fileTask.execute(new String[]{item.getUri()});
         }
      }
   }

   /**
    * The share intent is set when the menu is created; a spinner requested before is started here.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = this.getSupportMenuInflater();
      inflater.inflate(R.menu.audio_list_options_menu, menu);
      ShareActionProvider shareProvider = (ShareActionProvider)menu.findItem(R.id.share).getActionProvider();
      if(shareProvider != null) {
         shareProvider.setShareHistoryFileName("share_history.xml");
         // The share intent is built once, so it describes the track playing when the menu was
         // created.
         shareProvider.setShareIntent(this.createShareIntent());
      }

      inflater.inflate(R.menu.default_options_menu, menu);
      this.refreshMenuItem = menu.findItem(R.id.refresh);
      // Starts a spinner that was requested before the menu existed, including one restored from
      // the saved state.
      if(this.startProgressWhenReady) {
         this.showRefreshProgress();
      }

      return super.onCreateOptionsMenu(menu);
   }

   /**
    * Checks the radio items of the stored modes.
    */
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      SubMenu shuffleMenu = menu.findItem(R.id.shuffle_mode).getSubMenu();
      if(shuffleMenu != null) {
         // The radio items are set from preferences each time the menu is shown, so changes made
         // from the indicators show up too.
         shuffleMenu.findItem(this.getPlaylistMode() == PlayMode.SHUFFLE ? R.id.shuffle_mode_on : R.id.shuffle_mode_off).setChecked(true);
      }

      SubMenu repeatMenu = menu.findItem(R.id.repeat_mode).getSubMenu();
      if(repeatMenu != null) {
         RepeatMode mode = this.getRepeatMode();
         repeatMenu.findItem(mode == RepeatMode.ONE_TRACK ? R.id.repeat_mode_single : mode == RepeatMode.ALL_TRACKS ? R.id.repeat_mode_all : R.id.repeat_mode_off).setChecked(true);
      }

      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled = true;
      switch(item.getItemId()) {
      case R.id.goto_current_track:
         // Jumps only while the service holds this playlist and the playlist has a current track.
         if(this.isPlayingThisPlaylist() && this.playlist.getCurrentIndex() != -1) {
            this.getListView().setSelection(this.playlist.getCurrentIndex());
         } else {
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
         }
         break;
      case R.id.refresh:
         // The list position is saved first, so refreshList restores it.
         this.saveListPosition();
         this.expandPlaylist();
         break;
      case R.id.share:
         this.startActivity(this.createShareIntent());
         break;
      case R.id.repeat_mode_off:
         this.setRepeatMode(RepeatMode.OFF, null);
         break;
      case R.id.repeat_mode_single:
         this.setRepeatMode(RepeatMode.ONE_TRACK, null);
         break;
      case R.id.repeat_mode_all:
         this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
         break;
      case R.id.shuffle_mode_off:
         this.setShuffleMode(PlayMode.SEQUENTIAL, null);
         break;
      case R.id.shuffle_mode_on:
         this.setShuffleMode(PlayMode.SHUFFLE, null);
         break;
      case R.id.stop:
         if(this.audioService != null) {
            // Stop goes to the service even while it plays another screen's playlist.
            this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
         }
         break;
      default:
         // Ids not handled here go to ActionBarHelper and then to the superclass.
         handled = false;
      }

      // Up and About are handled by ActionBarHelper.
      return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
   }
}
