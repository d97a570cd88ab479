/*
 * Runs a list screen for one fixed audio playlist with play, pause, previous, next, shuffle and
 * repeat controls, a seek bar and per-track context actions. The playlist is either built directly
 * from resource arrays or, when expandable, loaded or expanded by Audio87510_PlaylistManager,
 * whose results come back through PlaylistManagerReceiver and the manager's static current
 * playlist. Playback runs in AudioService, reached both through a binding and through action
 * intents; its broadcasts reach AudioServiceReceiver, which calls the package-level static helpers
 * here. Receivers and bindings are set up in onStart and torn down in onStop, and views cached in
 * fields are looked up again lazily after onStop clears them.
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

public class Audio87510 extends SherlockListActivity implements View.OnClickListener {
   private static boolean sFirstRun = true;
   private static HomeAsUpHelper themeProvider = new HomeAsUpHelper();
   /**
    * Created with the activity, so its posts run on that thread's looper; onPrepareDialog uses it
    * to report track-info failures after the dialog setup returns.
    */
   private final Handler handler = new Handler();
   private Audio87510$PlaylistManagerReceiver playlistManagerReceiver;
   private PlaylistCacheTask loadTask;
   /**
    * -1 means not yet resolved; onCreate fills it from ActionBarHelper only in that case.
    */
   int themeMode = -1;
   private View trackInfoView;
   /**
    * Vertical scroll of the track-info dialog, captured in onSaveInstanceState while the dialog
    * shows and restored in onCreate.
    */
   int scrollY;
   /**
    * The track-info fields shown by dialog 2; a null or empty one hides its heading, line and
    * text, and all of them are saved and restored with the instance state.
    */
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   /**
    * Item whose details are being fetched for dialog 3; a non-null value restored in onCreate
    * counts as an info fetch in progress.
    */
   AudioItem trackInfoItem;
   TrackInfoTask infoTask;
   /**
    * Whether the playlist comes from the manager rather than straight from the resource arrays; it
    * also gates the save in onStop and the reload in onRestart.
    */
   private boolean playlistExpandable;
   /**
    * When true, the next refreshListAdapter with a bound service may start track 0 and then clears
    * it; onCreate resets it to false.
    */
   boolean refreshPending;
   /**
    * Set by onRetainNonConfigurationInstance and cleared in onPause.
    */
   private boolean configChanging;
   /**
    * List scroll state handed from onRestoreInstanceState to onResume, then dropped so it is
    * applied once.
    */
   private Parcelable listState;
   /**
    * Null until the options menu exists; showRefreshProgress then records the request in
    * startProgressWhenReady, which onCreateOptionsMenu replays.
    */
   private MenuItem refreshMenuItem;
   private boolean startProgressWhenReady;
   /**
    * Whether the options menu keeps its refresh item; set for expandable playlists.
    */
   private boolean needRefreshAction;
   boolean showingTrackInfo;
   /**
    * Added to list row positions to get playlist indices, and subtracted when scrolling to a
    * playlist index.
    */
   private int listOffset;
   Playlist playlist;
   private PlayerType playerType = PlayerType.STREAM;
   ExpandTask trackLoader;
   SeekBar seekBar;
   TextView timeCurrentView;
   private TextView timeTotalView;
   private TextView trackTitleView;
   private ImageView albumArtView;
   private ImageButton playButton;
   private ImageButton pauseButton;
   String statusText;
   /**
    * Null until the player connection supplies it and again after onDestroy, so most uses check it
    * first.
    */
   AudioService audioService;
   private Audio87510$AudioServiceReceiver audioServiceReceiver;
   boolean playerReady;
   private ServiceConnection audioServiceConnection = new PlayerServiceConnection2(this);
   private ServiceConnection cacheServiceConnection = new CacheServiceConnection3(this);
   AudioCacheService audioCacheService;
   private Audio87510$SetRingtoneReceiver setRingtoneReceiver;
   private Audio87510$AudioCacheServiceReceiver audioCacheServiceReceiver;
   private Toast toast = null;
   /**
    * bindRequested is set as soon as bindService is called, before the connection reports back, so
    * onStart does not bind twice and onStop also unbinds a binding that is still pending.
    */
   boolean serviceBound = false;
   private boolean bindRequested = false;
   /**
    * Feature switches for the context menu; each hides its item in onCreateContextMenu and is
    * checked again in onContextItemSelected.
    */
   private boolean ringtoneEnabled = true;
   private boolean notificationEnabled = true;
   private boolean alarmEnabled = true;
   private boolean shareEnabled = true;
   /**
    * Keeps the share action provider in the options menu; when false the share item is removed.
    */
   private boolean shareActionEnabled = true;
   boolean legacyMode = false;
   private int displayRotation = -1;
   /**
    * Started only for a paused track, by the receivers, and stopped for the other states and in
    * onDestroy; stopping it through stopPositionTicker also makes the current-time view visible
    * again.
    */
   ProgressTicker2 positionTicker = new ProgressTicker2(new BlinkRunnable(this));
   /**
    * Posted one second after updateSeekBar while the service is playing.
    */
   Runnable positionUpdater = new ProgressUpdateRunnable(this);

   // Package-level helpers used by the receivers and listeners of this activity.

   static String formatTime(int time) {
      return TimeFormatter.format(time);
   }

   static void refreshList(Audio87510 audio, ListView listView) {
      audio.refreshListAdapter(listView);
   }

   /**
    * True only when the cache service is bound, the uri is non-empty and a file already exists at
    * the cache path the service derives from it.
    */
   static boolean isCached(Audio87510 audio, String uri) {
      return audio.audioCacheService != null && uri != null && uri.length() > 0 && new File(audio.audioCacheService.getPath(uri)).exists();
   }

   /**
    * Pushes a playlist to the service while keeping the service's current track; nothing happens
    * without a service or a playlist. If the service holds a different logical playlist it is left
    * alone. If it holds the same one as another object, the current index is recovered: the
    * service playlist's own index when it still points at the playing item, else the playing
    * item's position in the new playlist by equality, then by uri. Example: service index -1,
    * playing item's uri at position 5 of the new playlist, so 5 becomes current.
    */
   static void syncServicePlaylist(Audio87510 audio, Playlist playlist) {
      if(audio.audioService != null && playlist != null) {
         Playlist servicePlaylist = audio.audioService.getPlaylist();
         if(servicePlaylist != null) {
            Playlist.prepare();
            // Another playlist object in the service: its playing track is carried over.
            if(!servicePlaylist.equals(audio.playlist)) {
               if(!servicePlaylist.isSamePlaylist(playlist)) {
                  return;
               }

               int trackIndex = servicePlaylist.getCurrentIndex();
               if(trackIndex == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(trackIndex), audio.audioService.getCurrentItem())) {
                  AudioItem currentItem = audio.audioService.getCurrentItem();
                  if(currentItem != null) {
                     trackIndex = playlist.indexOf(currentItem);
                     if(trackIndex == -1) {
                        trackIndex = playlist.indexOfUri(currentItem.getUri());
                     }
                  } else {
                     trackIndex = -1;
                  }
               }

               // An index the new playlist rejects, such as -1 when the playing item was not
               // found, leaves its current index unchanged.
               if(playlist.isValidIndex(trackIndex)) {
                  playlist.setCurrentIndex(trackIndex);
               }
            }

            // Reached both for the very object the activity holds and for a matched copy, so the
            // pushed playlist carries the service's current player state in each case.
            playlist.setPlayerState(audio.audioService.getState());
         }

         audio.audioService.setPlaylist(playlist);
         audio.audioService.update();
      }
   }

   static void updatePlayPause(Audio87510 audio, boolean playing) {
      audio.updatePlayPauseButtons(playing);
   }

   /**
    * These clear and reset helpers return the value they just stored: null, 0 or false.
    */
   static AudioItem clearTrackInfoItem(Audio87510 audio) {
      audio.trackInfoItem = null;
      return null;
   }

   static int resetTrackInfoScroll(Audio87510 audio) {
      audio.scrollY = 0;
      return 0;
   }

   static TrackInfoTask clearInfoTask(Audio87510 audio) {
      audio.infoTask = null;
      return null;
   }

   static void showCurrentTime(Audio87510 audio, String text) {
      audio.setCurrentTimeText(text);
   }

   /**
    * Does nothing until the current-time view has been found, since it has to make that view
    * visible again; whatever state the ticker left the view in, it ends up shown.
    */
   static void stopPositionTicker(Audio87510 audio) {
      if(audio.positionTicker != null && audio.timeCurrentView != null) {
         audio.positionTicker.stop();
         audio.timeCurrentView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * The seek bar field is cleared in onStop, so it is looked up again here; the time text is
    * reset even if no bar is found.
    */
   static void resetSeekBar(Audio87510 audio) {
      if(audio.seekBar == null) {
         audio.seekBar = (SeekBar)audio.findViewById(R.id.seekbar);
      }

      if(audio.seekBar != null) {
         audio.seekBar.setProgress(0);
      }

      audio.setCurrentTimeText("0:00");
   }

   static void startPositionTicker(Audio87510 audio) {
      if(audio.positionTicker != null) {
         audio.positionTicker.start();
      }
   }

   static void updateModeIndicators(Audio87510 audio) {
      audio.updateShuffleIndicator(audio.getPlaylistMode());
      audio.updateRepeatIndicator(audio.getRepeatMode());
   }

   static void playFirstTrack(Audio87510 audio) {
      audio.playTrackAt(0);
   }

   static boolean clearRefreshPending(Audio87510 audio) {
      audio.refreshPending = false;
      return false;
   }

   static ExpandTask clearTrackLoader(Audio87510 audio) {
      audio.trackLoader = null;
      return null;
   }

   /**
    * Builds the share line for one item: the title, then artist, album and year in parentheses
    * joined by commas with empty parts skipped, then a space and the uri when the item asks for
    * it. Example: title T, artist A, no album, year 2001 and no shared uri give T (A, 2001), which
    * is then placed into the listening_to format. An untitled item uses its uri alone or an empty
    * string, and a null item formats an empty name.
    */
   private String buildListeningText(AudioItem item) {
      String trackName = "";
      if(item != null) {
         trackName = item.getTitle();
         if(trackName != null && trackName.length() > 0) {
            String artist = item.getArtist();
            String album = item.getAlbum();
            String year = item.getYear();
            boolean hasArtist = artist != null && artist.length() > 0;
            boolean hasAlbum = album != null && album.length() > 0;
            boolean hasYear = year != null && year.length() > 0;
            if(hasArtist || hasAlbum || hasYear) {
               String trackInfo = trackName + " (";
               if(hasArtist) {
                  trackInfo = trackInfo + artist;
                  if(hasAlbum) {
                     trackInfo = trackInfo + ", " + album;
                  }

                  if(hasYear) {
                     trackInfo = trackInfo + ", " + year;
                  }
               } else if(hasAlbum) {
                  trackInfo = trackInfo + album;
                  if(hasYear) {
                     trackInfo = trackInfo + ", " + year;
                  }
               } else if(hasYear) {
                  trackInfo = trackInfo + year;
               }

               trackInfo = trackInfo + ")";
               trackName = trackInfo;
            }

            // The uri is appended only on the titled path; an untitled item already shows the uri
            // alone.
            if(item.shouldShareUri()) {
               if(trackName.length() > 0) {
                  trackName = trackName + " ";
               }

               trackName = trackName + item.getUri();
            }
         } else {
            trackName = item.getUri();
            if(trackName == null || trackName.length() <= 0) {
               trackName = "";
            }
         }
      }

      return this.getString(R.string.listening_to, new Object[]{trackName});
   }

   /**
    * Checks in order that external storage is mounted, a playlist exists, the index is valid, the
    * item is not a live stream and, for ringtones only, the device has a phone radio; the first
    * failure shows a toast. On success SetRingtoneService receives the item, playlist folder and
    * type, and its result comes back as a SetRingtoneReceiver broadcast. type must be 1, 2 or 4,
    * because getSoundTypeName throws for any other value while building the failure toasts.
    */
   private void setTrackAsSound(int selectedIndex, int type) {
      String state = Environment.getExternalStorageState();
      // "mounted" is the value of Environment.MEDIA_MOUNTED; read-only or absent storage fails
      // this check.
      if("mounted".equals(state)) {
         if(this.playlist != null) {
            AudioItem item = null;
            if(this.playlist.isValidIndex(selectedIndex)) {
               item = this.playlist.getItem(selectedIndex);
            }

            if(item != null) {
               if(item.getSource().isLiveStream()) {
                  Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, new Object[]{this.getSoundTypeName(type)}), Toast.LENGTH_LONG).show();
               } else if(!this.hasPhoneService() && type == 1) {
                  Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
               } else {
                  Intent task = new Intent(this, SetRingtoneService.class);
                  task.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", item);
                  task.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                  task.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
                  this.startService(task);
               }
            } else {
               Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
         } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         }
      } else {
         Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, new Object[]{this.getSoundTypeName(type)}), Toast.LENGTH_LONG).show();
      }

   }

   /**
    * Asks the manager service to load this screen's playlist file, passing maxAge as the
    * MAX_AGE_MILLISECS extra; onRestart passes 86400000 (one day), and onCreate passes either that
    * or 0. The answer arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
    */
   private void loadPlaylist(long maxAge) {
      Intent intentLoadPlaylist = new Intent("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.action.LOAD", null, this, Audio87510_PlaylistManager.class);
      intentLoadPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87510_playlist.json");
      intentLoadPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
      this.startService(intentLoadPlaylist);
   }

   /**
    * Creates the adapter the first time and afterwards only swaps in the current playlist, so the
    * list view keeps its adapter object. The position saved by savePlaybackPosition is then
    * reapplied as a row index plus a pixel offset from the top, both defaulting to 0.
    */
   private void refreshListAdapter(ListView listView) {
      if(listView != null) {
         if(this.getListAdapter() == null) {
            this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio87510));
         } else {
            PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
            if(adapter != null) {
               adapter.setPlaylist(this.playlist);
            }
         }

         SharedPreferences p = this.getPreferences(Context.MODE_PRIVATE);
         if(p != null) {
            int index = p.getInt("listIndex", 0);
            int top = p.getInt("listTop", 0);
            this.getListView().setSelectionFromTop(index, top);
         }

         // refreshPending is cleared whether or not a track is started, so one request can start
         // playback at most once.
         if(this.refreshPending && this.playlist != null && this.audioService != null) {
            boolean isSamePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
            // && binds tighter than ||, so an idle service always restarts at track 0. A paused
            // service restarts only when it holds a different playlist.
            if(this.audioService.isIdle() || this.audioService.isPaused() && !isSamePlaylist) {
               this.playTrackAt(0);
            }

            this.refreshPending = false;
         }
      }

   }

   /**
    * Anything other than SHUFFLE shows the shuffle-off icon; a layout without the indicator is
    * skipped.
    */
   private void updateShuffleIndicator(PlayMode mode) {
      ImageView iconView = (ImageView)this.findViewById(R.id.indicator_shuffle);
      if(iconView != null) {
         switch(mode) {
         case SEQUENTIAL:
            iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
            break;
         case SHUFFLE:
            iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
            break;
         default:
            iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
         }
      }

   }

   /**
    * Applies the mode to the activity's playlist, reshuffling it for SHUFFLE, then to the
    * service's playlist, and persists the mode name under PLAYLIST_MODE for getPlaylistMode. The
    * service copy is reshuffled only when hasSameOrder reports an order different from the
    * activity's, so an object shared by both and just shuffled above is not shuffled a second
    * time; with no activity playlist it is always reshuffled.
    */
   private void setShuffleMode(PlayMode mode, String message) {
      if(this.playlist != null) {
         this.playlist.setPlayMode(mode);
         if(mode == PlayMode.SHUFFLE) {
            this.playlist.shuffle();
         }
      }

      Playlist p = null;
      if(this.audioService != null) {
         p = this.audioService.getPlaylist();
      }

      if(p != null) {
         p.setPlayMode(mode);
         if(mode == PlayMode.SHUFFLE) {
            boolean canShuffle = false;
            if(this.playlist != null) {
               canShuffle = !p.hasSameOrder(this.playlist);
            } else {
               canShuffle = true;
            }

            if(canShuffle) {
               p.shuffle();
            }
         }
      }

      this.updateShuffleIndicator(mode);
      // getPlaylistMode and getRepeatMode read this same preference file, so this write decides
      // the mode that later playlists are built with.
      SharedPreferences settings = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
      if(settings != null) {
         SharedPreferences.Editor editor = settings.edit();
         if(editor != null) {
            editor.putString("PLAYLIST_MODE", mode.name());
            editor.commit();
         }
      }

      if(message != null && message.length() > 0) {
         this.showToast(message);
      }

   }

   private void updateRepeatIndicator(RepeatMode mode) {
      ImageView iconView = (ImageView)this.findViewById(R.id.indicator_repeat);
      if(iconView != null) {
         switch(mode) {
         case OFF:
            iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
            break;
         case ONE_TRACK:
            iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
            break;
         case ALL_TRACKS:
            iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
            break;
         default:
            iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
         }
      }

   }

   /**
    * Sets the mode on the service and on the activity's playlist separately, since the two can be
    * different objects, then persists it under REPEAT_MODE.
    */
   private void setRepeatMode(RepeatMode mode, String message) {
      if(this.audioService != null) {
         this.audioService.setRepeatMode(mode);
      }

      if(this.playlist != null) {
         this.playlist.setRepeatMode(mode);
      }

      this.updateRepeatIndicator(mode);
      SharedPreferences settings = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
      if(settings != null) {
         SharedPreferences.Editor editor = settings.edit();
         if(editor != null) {
            editor.putString("REPEAT_MODE", mode.name());
            editor.commit();
         }
      }

      if(message != null && message.length() > 0) {
         this.showToast(message);
      }

   }

   /**
    * Reuses one Toast so rapid taps replace the message instead of queueing several toasts.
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
    * Exactly one of the two buttons is visible: pause only when playing is true and the service
    * holds this playlist, play otherwise. Each button is looked up again while its field is still
    * null.
    */
   private void updatePlayPauseButtons(boolean playing) {
      boolean visible = playing && this.isPlayingThisPlaylist();
      if(this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if(this.playButton != null) {
         if(visible) {
            this.playButton.setVisibility(View.GONE);
         } else {
            this.playButton.setVisibility(View.VISIBLE);
         }
      }

      if(this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if(this.pauseButton != null) {
         if(visible) {
            this.pauseButton.setVisibility(View.VISIBLE);
         } else {
            this.pauseButton.setVisibility(View.GONE);
         }
      }

   }

   private void setTotalTimeText(String text) {
      if(this.timeTotalView == null) {
         this.timeTotalView = (TextView)this.findViewById(R.id.time_total);
      }

      if(this.timeTotalView != null) {
         this.timeTotalView.setText(text);
      }

   }

   /**
    * Starts the track at index: marks it current, pushes the playlist to the service with
    * auto-play off and sends the play action with TRACK_INDEX. The item is read through the list
    * adapter, so the adapter must be set and the index within its range; without a service nothing
    * is sent, though the playlist's current index still changes. trackTitleView is dropped so that
    * updateSeekBar sets the title again.
    */
   private void playTrackAt(int index) {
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
         this.trackTitleView = null;
         // With no binding yet, the play intent itself is used to bind; otherwise the seek bar is
         // refreshed at once for the new track.
         if(!this.serviceBound) {
            this.bindRequested = true;
            this.bindService(intent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
         } else {
            this.updateSeekBar();
         }
      }

   }

   /**
    * Only 1, 2 and 4 are accepted; any other value throws IllegalArgumentException.
    */
   private String getSoundTypeName(int type) {
      String typeName;
      switch(type) {
      case 1:
         typeName = this.getString(R.string.ringtone);
         break;
      case 2:
         typeName = this.getString(R.string.notification_sound);
         break;
      case 4:
         typeName = this.getString(R.string.alarm_sound);
         break;
      default:
         throw new IllegalArgumentException("Invalid type: " + type);
      }

      return typeName;
   }

   private void setCurrentTimeText(String text) {
      if(this.timeCurrentView == null) {
         this.timeCurrentView = (TextView)this.findViewById(R.id.time_current);
      }

      if(this.timeCurrentView != null) {
         this.timeCurrentView.setText(text);
      }

   }

   /**
    * statusText is stored even when the view is missing, because onSaveInstanceState saves it and
    * the receivers compare it with the no-track string.
    */
   final void setTrackTitle(String title) {
      this.statusText = title;
      if(this.trackTitleView == null) {
         this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
      }

      if(this.trackTitleView != null) {
         this.trackTitleView.setText(title);
      }

   }

   /**
    * Builds a named playlist without calling setTracks, carrying the current modes, parks it in
    * the manager's static slot and asks the manager to fill it from the four resource arrays and
    * save the result to the playlist file. The spinner stays until PLAYLIST_EXPANDED or an
    * ERROR_EXPANDING status arrives. If the builder returns null, a toast shows and the list is
    * redrawn with the existing playlist.
    */
   final void expandPlaylist() {
      Intent intentExpandPlaylist = new Intent("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio87510_PlaylistManager.class);
      Playlist playlist = (new PlaylistExpander(this)).setName("Audio87510/playlist_515636_530702_87510").setSource(PlaylistSource.AUTOMATIC).setPlayMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
      if(playlist != null) {
         Audio87510_PlaylistManager.setCurrentPlaylist(playlist);
         intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87510_track_files);
         intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87510_track_titles);
         intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87510_track_descriptions);
         intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87510_track_types);
         intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87510_playlist.json");
         intentExpandPlaylist.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
         this.startService(intentExpandPlaylist);
         this.showRefreshProgress();
      } else {
         Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
         this.refreshListAdapter(this.getListView());
      }

   }

   /**
    * Reads REPEAT_MODE with OFF as the default. valueOf never returns null, so the playlist and
    * service fallbacks are reached only when getSharedPreferences returns null; a stored name that
    * is not a RepeatMode constant throws.
    */
   final RepeatMode getRepeatMode() {
      RepeatMode mode = null;
      SharedPreferences settings = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
      if(settings != null) {
         mode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
      }

      if(mode == null) {
         if(this.playlist != null) {
            mode = this.playlist.getRepeatMode();
         } else if(this.audioService != null) {
            mode = this.audioService.getRepeatMode();
         } else {
            mode = RepeatMode.OFF;
         }
      }

      return mode;
   }

   /**
    * Same pattern for PLAYLIST_MODE, with SEQUENTIAL as the default.
    */
   final PlayMode getPlaylistMode() {
      PlayMode mode = null;
      SharedPreferences settings = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
      if(settings != null) {
         mode = PlayMode.valueOf(settings.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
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
    * Stores the first visible row and its top offset in pixels, which refreshListAdapter feeds to
    * setSelectionFromTop; an empty list stores an offset of 0. The player state name and current
    * index are stored alongside when a playlist exists.
    */
   private void savePlaybackPosition() {
      int position = this.getListView().getFirstVisiblePosition();
      View v = this.getListView().getChildAt(0);
      int top = v == null?0:v.getTop();
      SharedPreferences settings = this.getPreferences(Context.MODE_PRIVATE);
      if(settings != null) {
         SharedPreferences.Editor editor = settings.edit();
         if(editor != null) {
            editor.putInt("listIndex", position);
            editor.putInt("listTop", top);
            if(this.playlist != null) {
               editor.putString("playerState", this.playlist.getPlayerState().name());
               editor.putInt("currentTrack", this.playlist.getCurrentIndex());
            }

            editor.commit();
         }
      }

   }

   /**
    * True whenever the service holds the same logical playlist, whether it is playing, paused or
    * stopped.
    */
   final boolean isPlayingThisPlaylist() {
      boolean playing = false;
      if(this.playlist != null && this.audioService != null) {
         Playlist playlistLoaded = this.audioService.getPlaylist();
         playing = this.playlist.isSamePlaylist(playlistLoaded);
      }

      return playing;
   }

   /**
    * getPhoneType 0 is TelephonyManager.PHONE_TYPE_NONE; without a TelephonyManager the device is
    * treated as having phone service.
    */
   private boolean hasPhoneService() {
      boolean hasPhoneService = true;
      TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService("phone");
      if(telephonyManager != null) {
         hasPhoneService = telephonyManager.getPhoneType() != 0;
      }

      return hasPhoneService;
   }

   /**
    * Picks the share text in order: the service's now-playing text when it has a track, unless
    * that is the no-track string, plus the item's uri when it asks for sharing; else the activity
    * playlist's current item through buildListeningText; else the app title. A service with a
    * track never falls back to the playlist path, only to the app title when its text is empty.
    * The text goes out as a plain-text ACTION_SEND intent.
    */
   private Intent createShareIntent() {
      String message = "";
      if(this.audioService != null && this.audioService.hasTrack()) {
         String trackName = this.audioService.getNowPlayingText();
         if(trackName != null && trackName.length() > 0 && !trackName.equals(this.getString(R.string.no_track))) {
            message = this.getString(R.string.listening_to, new Object[]{trackName});
         }

         AudioItem i = this.audioService.getCurrentItem();
         if(i != null && i.shouldShareUri()) {
            if(message.length() > 0) {
               message = message + " ";
            }

            message = message + i.getUri();
         }
      } else if(this.playlist != null && this.playlist.getCurrentIndex() != -1) {
         AudioItem item = this.playlist.getCurrentItem();
         message = this.buildListeningText(item);
      }

      if(message.length() == 0) {
         message = this.getString(R.string.listening_to, new Object[]{ActionBarHelper.getAppTitle(this, this.themeMode)});
      }

      Intent intent = new Intent("android.intent.action.SEND");
      intent.setType("text/plain");
      intent.putExtra("android.intent.extra.TEXT", message);
      return intent;
   }

   /**
    * Before the options menu exists the request is only recorded; onCreateOptionsMenu calls this
    * again once refreshMenuItem is set.
    */
   private void showRefreshProgress() {
      if(this.refreshMenuItem != null) {
         this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
         this.startProgressWhenReady = false;
      } else {
         this.startProgressWhenReady = true;
      }

   }

   /**
    * Also clears a recorded request, so a spinner asked for before the menu was built does not
    * appear after the work has finished.
    */
   final void hideRefreshProgress() {
      if(this.refreshMenuItem != null) {
         this.refreshMenuItem.setActionView((View)null);
      }

      this.startProgressWhenReady = false;
   }

   /**
    * Looks the seek bar up again on each call and enables it only while the service holds this
    * playlist. With a track, the bar's maximum is the duration, position and total time come from
    * the service with -1 shown as 0:00, and positionUpdater is queued one second out while
    * playing. A new seek listener is attached on each call.
    */
   final void updateSeekBar() {
      this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      if(this.seekBar != null) {
         if(this.audioService != null && this.isPlayingThisPlaylist()) {
            this.seekBar.setEnabled(true);
            if(this.audioService.hasTrack()) {
               this.seekBar.setMax(this.audioService.getDuration());
               // The title is set here only after playTrackAt or onStop dropped trackTitleView, so
               // a title already set through the view is not replaced.
               if(this.trackTitleView == null) {
                  this.setTrackTitle(this.audioService.getNowPlayingText());
               }

               int position = this.audioService.getPosition();
               if(position != -1) {
                  this.seekBar.setProgress(position);
                  this.setCurrentTimeText(TimeFormatter.format(position));
               } else {
                  this.seekBar.setProgress(0);
                  this.setCurrentTimeText("0:00");
               }

               int duration = this.audioService.getDuration();
               if(duration != -1) {
                  this.setTotalTimeText(TimeFormatter.format(duration));
               } else {
                  this.setTotalTimeText("0:00");
               }

               if(this.audioService.isPlaying()) {
                  this.seekBar.postDelayed(this.positionUpdater, 1000L);
               }
            } else {
               this.seekBar.setProgress(0);
            }

            this.seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
            this.updatePlayPauseButtons(this.audioService.isPlaying());
         } else {
            this.seekBar.setEnabled(false);
         }
      }

   }

   /**
    * The playlist travels through the manager's static slot, so the slot must be filled before the
    * SAVE request is started.
    */
   final void savePlaylist() {
      Intent saveIntent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.action.SAVE", null, this, Audio87510_PlaylistManager.class);
      saveIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87510_playlist.json");
      Audio87510_PlaylistManager.setCurrentPlaylist(this.playlist);
      this.startService(saveIntent);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      ActivityHooks.onBackPressed(this);
      super.onBackPressed();
   }

   /**
    * Play pushes the playlist and sends its current index, or 0 with no playlist. Previous and
    * next drive the service only when it holds this playlist; otherwise they move the local cursor
    * and redraw the rows without starting playback.
    */
   @Override
   public void onClick(View view) {
      if(view != null) {
         int id = view.getId();
         if(id == R.id.play) {
            if(this.audioService != null) {
               this.audioService.setPlaylist(this.playlist);
               this.audioService.update();
               Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
               intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", this.playlist != null?this.playlist.getCurrentIndex():0);
               intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
               this.startService(intent);
            }
         } else if(id == R.id.pause) {
            if(this.audioService != null) {
               this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            }
         } else if(id == R.id.stop) {
            if(this.audioService != null) {
               this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }
         } else if(id == R.id.prev) {
            if(this.isPlayingThisPlaylist()) {
               this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
            } else if(this.playlist != null) {
               this.playlist.previous();
               BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
               if(adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
         } else if(id == R.id.next) {
            if(this.isPlayingThisPlaylist()) {
               this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
            } else if(this.playlist != null) {
               this.playlist.next(AdvanceReason.MANUAL);
               BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
               if(adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
         } else if(id == R.id.indicator_shuffle_box) {
            // Any mode other than SEQUENTIAL counts as on, so the tap turns shuffle off.
            if(this.getPlaylistMode() != PlayMode.SEQUENTIAL) {
               this.setShuffleMode(PlayMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
            } else {
               this.setShuffleMode(PlayMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
            }
         } else if(id == R.id.indicator_repeat_box) {
            // Taps cycle OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast for each step.
            RepeatMode mode = this.getRepeatMode();
            switch(mode) {
            case OFF:
               this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
               break;
            case ONE_TRACK:
               this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
               break;
            case ALL_TRACKS:
               this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
               break;
            default:
               break;
            }
         }
      }
   }

   /**
    * The item id is the raw row position, so listOffset is added to reach the playlist index; an
    * id of -1, and groups 5 and 7 to 10, go to super. Groups 11 and 12 queue a download with
    * auto-play on or off, calling the cache service directly when bound and otherwise starting it
    * with a DOWNLOAD intent. Groups 16 and 17 act only when the row is the current track of the
    * playlist the service holds.
    */
   @Override
   public boolean onContextItemSelected(android.view.MenuItem item) {
      boolean handled = true;
      int index = item.getItemId();
      if(index != -1) {
         index += this.listOffset;
         switch(item.getGroupId()) {
         case 1:
            if(this.ringtoneEnabled) {
               this.setTrackAsSound(index, 1);
            }
            break;
         case 2:
            if(this.notificationEnabled) {
               this.setTrackAsSound(index, 2);
            }
            break;
         case 3:
            if(this.alarmEnabled) {
               this.setTrackAsSound(index, 4);
            }
            break;
         case 4:
            if(this.shareEnabled) {
               // Shares the long-pressed row's item rather than the track that is playing.
               Intent playbackState1 = null;
               String message = "";
               if(this.playlist != null) {
                  AudioItem shareIntent = this.playlist.getItem(index);
                  if(shareIntent != null) {
                     message = this.buildListeningText(shareIntent);
                     if(message.length() == 0) {
                        message = this.getString(R.string.listening_to, new Object[]{ActionBarHelper.getAppTitle(this, this.themeMode)});
                     }

                     playbackState1 = new Intent("android.intent.action.SEND");
                     playbackState1.setType("text/plain");
                     playbackState1.putExtra("android.intent.extra.TEXT", message);
                  } else {
                     Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                  }
               } else {
                  Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
               }

               if(playbackState1 != null) {
                  this.startActivity(playbackState1);
               }
            }
            break;
         case 5:
         case 7:
         case 8:
         case 9:
         case 10:
         default:
            handled = super.onContextItemSelected(item);
            break;
         // Remembers the item and shows the progress dialog; onPrepareDialog for dialog 3 starts
         // the fetch.
         case 6:
            if(this.playlist != null) {
               AudioItem playbackState = this.playlist.getItem(index);
               if(playbackState != null) {
                  boolean isPlaying1 = playbackState.getSource().isLiveStream();
                  this.trackInfoItem = playbackState;
                  this.showDialog(3);
               }
            }
            break;
         case 11:
            if(this.playlist != null) {
               AudioItem playbackState = this.playlist.getItem(index);
               if(playbackState != null && playbackState.isDownloadable() && !playbackState.getSource().isLiveStream()) {
                  if(this.audioCacheService != null) {
                     this.audioCacheService.download(playbackState.getUri(), false, true);
                  } else {
                     Intent playbackState2 = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                     playbackState2.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", playbackState.getUri());
                     playbackState2.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
                     this.startService(playbackState2);
                  }
               }
            }
            break;
         case 12:
            if(this.playlist != null) {
               AudioItem playbackState = this.playlist.getItem(index);
               if(playbackState != null && playbackState.isDownloadable() && !playbackState.getSource().isLiveStream()) {
                  if(this.audioCacheService != null) {
                     this.audioCacheService.download(playbackState.getUri(), false, false);
                  } else {
                     Intent playbackState3 = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                     playbackState3.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", playbackState.getUri());
                     playbackState3.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
                     this.startService(playbackState3);
                  }
               }
            }
            break;
         case 13:
            if(this.playlist != null && this.audioCacheService != null) {
               AudioItem playbackState = this.playlist.getItem(index);
               if(playbackState != null) {
                  this.audioCacheService.cancelDownload(playbackState.getUri());
               }
            }
            break;
         case 14:
            this.playTrackAt(index);
            break;
         case 15:
            this.playTrackAt(index);
            break;
         case 16:
            if(this.audioService != null && this.playlist != null) {
               boolean isPlaying = this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
               if(isPlaying) {
                  this.audioService.update();
                  this.audioService.setAutoPlay(false);
                  this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
               }
            }
            break;
         case 17:
            if(this.audioService != null && this.playlist != null) {
               boolean isPlaying = this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
               if(isPlaying) {
                  this.audioService.update();
                  this.audioService.setAutoPlay(false);
                  this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
               }
            }
            break;
         // Rewinds: the current track is sought to 0, and in either case the cache service's
         // stored progress for that uri is reset to 0, redrawing the rows only when something
         // changed.
         case 18:
            if(this.audioService != null && this.playlist != null) {
               boolean isPlaying = this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
               boolean changed = false;
               if(isPlaying) {
                  this.audioService.update();
                  this.audioService.setAutoPlay(false);
                  this.audioService.seekTo(0);
                  if(this.audioCacheService != null) {
                     this.audioCacheService.setProgress(this.playlist.getUriAt(index), 0);
                  }

                  changed = true;
               } else if(this.audioCacheService != null) {
                  this.audioCacheService.setProgress(this.playlist.getUriAt(index), 0);
                  changed = true;
               }

               if(changed) {
                  BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                  if(adapter != null) {
                     adapter.notifyDataSetChanged();
                  }
               }
            }
            break;
         // Deletes the cached copy, directly or through a DELETE intent when the cache service is
         // not bound.
         case 19:
            if(this.playlist != null) {
               AudioItem playbackState = this.playlist.getItem(index);
               if(playbackState != null) {
                  if(this.audioCacheService != null) {
                     this.audioCacheService.deleteItem(playbackState.getUri());
                  } else {
                     Intent status = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                     status.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", playbackState.getUri());
                     this.startService(status);
                  }
               }
            }
         }
      } else {
         handled = super.onContextItemSelected(item);
      }

      return handled;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.audio_list);
      ViewStub rv = (ViewStub)this.findViewById(R.id.music_controls);
      if(rv != null) {
         rv.setLayoutResource(R.layout.music_controls);
         // -1 is View.NO_ID, so the inflated controls keep the id of their own root view.
         rv.setInflatedId(-1);
         View inflatedView = rv.inflate();
         if(inflatedView == null) {
            rv.setVisibility(View.GONE);
         } else {
            TextView trackTitle = (TextView)inflatedView.findViewById(R.id.track_title);
            if(trackTitle != null) {
               try {
                  // A string ColorParser rejects throws IllegalArgumentException, and the layout's
                  // color stays.
                  trackTitle.setTextColor(ColorParser.parse("#bebebe"));
               } catch (IllegalArgumentException e) {
                  // Keep the default text color.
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

      ImageButton prev = (ImageButton)this.findViewById(R.id.prev);
      if(prev != null) {
         prev.setOnClickListener(this);
      }

      ImageButton next = (ImageButton)this.findViewById(R.id.next);
      if(next != null) {
         next.setOnClickListener(this);
      }

      View shuffleBox = this.findViewById(R.id.indicator_shuffle_box);
      if(shuffleBox != null) {
         shuffleBox.setOnClickListener(this);
      }

      View repeatBox = this.findViewById(R.id.indicator_repeat_box);
      if(repeatBox != null) {
         repeatBox.setOnClickListener(this);
      }

      if(this.themeMode == -1) {
         this.themeMode = ActionBarHelper.getThemeStyle(this);
      }

      ActionBar bar = this.getSupportActionBar();
      if(bar != null) {
         boolean lv = themeProvider.shouldUseHomeAsUp(this, "classic");
         ActionBarHelper.setupActionBar(bar, false, lv);
         ActionBarHelper.applyTheme(this, bar, this.themeMode);
      }

      ListView lv1 = this.getListView();
      // Long presses on rows open the menu built in onCreateContextMenu.
      this.registerForContextMenu(lv1);
      View backgroundView = this.findViewById(R.id.background_frosting);
      if(backgroundView != null) {
         backgroundView.setBackgroundColor(2134061875);
      }

      boolean gettingTrackInfo = false;
      // Restores the track-info fields and flags; a saved item means an info fetch was under way.
      if(savedInstanceState != null) {
         this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
         this.trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
         if(this.trackInfoItem != null) {
            gettingTrackInfo = true;
         }

         this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
         this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
         this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
         this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
         this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
         this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
         this.scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
         this.statusText = savedInstanceState.getString("StatusText");
         if(this.statusText != null) {
            this.setTrackTitle(this.statusText);
         }

         this.startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
         this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
         this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
      }

      // While the manager is still loading or expanding, no new request is sent and its result
      // broadcast delivers the playlist; a fresh start only works out whether the playlist is
      // expandable.
      this.refreshPending = false;
      if(Audio87510_PlaylistManager.isLoadingOrExpanding(this)) {
         if(savedInstanceState == null) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio87510_track_types, R.array.Audio87510_track_files);
            this.needRefreshAction = this.playlistExpandable;
         }

         if(Audio87510_PlaylistManager.isExpanding(this)) {
            this.showRefreshProgress();
         }
      } else {
         this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio87510_track_types, R.array.Audio87510_track_files);
         if(this.playlistExpandable) {
            this.needRefreshAction = true;
            // Loads the saved playlist with a one-day limit, or 0 when track-info state was
            // restored.
            this.loadPlaylist(!this.showingTrackInfo && !gettingTrackInfo?86400000L:0L);
         } else {
            // Non-expandable playlists are built synchronously from the resource arrays with the
            // stored modes.
            this.playlist = (new PlaylistExpander(this)).setName("Audio87510/playlist_515636_530702_87510").setTracks(this, R.array.Audio87510_track_files, R.array.Audio87510_track_titles, R.array.Audio87510_track_descriptions, R.array.Audio87510_track_types).setSource(PlaylistSource.AUTOMATIC).setPlayMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
            this.refreshListAdapter(lv1);
         }
      }

      // 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust media volume while this screen
      // is in front.
      this.setVolumeControlStream(3);
      ActivityHooks.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
      ScreenHelper.init(this);
      WindowManager display = (WindowManager)this.getSystemService("window");
      Display display1 = display.getDefaultDisplay();
      if(display1 != null) {
         this.displayRotation = display1.getRotation();
      }

   }

   /**
    * Items carry the raw row position as their id, and onContextItemSelected adds listOffset.
    * Groups: 1 ringtone, 2 notification, 3 alarm, 4 share, 6 track info, 12 save for offline. For
    * an invalid position only the items added by super remain.
    */
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      AdapterView.AdapterContextMenuInfo contextInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
      int position = contextInfo.position + this.listOffset;
      if(this.playlist != null && this.playlist.isValidIndex(position)) {
         AudioItem item = this.playlist.getItem(position);
         if(item != null) {
            menu.setHeaderTitle(item.getTitle());
            menu.add(6, contextInfo.position, 0, R.string.audio_context_menu_track_info);
         } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
         }

         if(this.ringtoneEnabled && this.hasPhoneService()) {
            menu.add(1, contextInfo.position, 0, R.string.audio_context_menu_ringtone);
         }

         if(this.notificationEnabled) {
            menu.add(2, contextInfo.position, 0, R.string.audio_context_menu_notification_sound);
         }

         if(this.alarmEnabled) {
            menu.add(3, contextInfo.position, 0, R.string.audio_context_menu_alarm_sound);
         }

         if(this.shareEnabled) {
            menu.add(4, contextInfo.position, 0, R.string.audio_context_menu_share);
         }

         if(item != null && item.isDownloadable() && !item.getSource().isLiveStream()) {
            menu.add(12, contextInfo.position, 0, R.string.audio_context_menu_download);
         }
      }

   }

   /**
    * Dialog 0 is the about box, 2 the track-info view kept in trackInfoView for onPrepareDialog
    * and onSaveInstanceState, and 3 an indeterminate progress dialog whose cancel goes to
    * CancelTaskDialogListener.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch(id) {
      case 0:
         dialog = AboutDialogs.createAboutDialog(this);
         break;
      case 2:
         LayoutInflater i = LayoutInflater.from(this);
         this.trackInfoView = i.inflate(R.layout.audio_track_info, null);
         dialog = (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogClickListener(this)).setOnCancelListener(new DialogCancelListener(this)).create();
         break;
      case 3:
         ProgressDialog dialog1 = new ProgressDialog(this);
         dialog1.setMessage(this.getString(R.string.getting_track_info));
         dialog1.setIndeterminate(true);
         dialog1.setOnCancelListener(new CancelTaskDialogListener(this));
         dialog = dialog1;
         break;
      default:
         dialog = super.onCreateDialog(id);
      }

      return dialog;
   }

   /**
    * The share intent is computed when the menu is built. The refresh item is kept only when
    * needRefreshAction is set, and a spinner requested earlier is shown once the item exists.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = this.getSupportMenuInflater();
      inflater.inflate(R.menu.audio_list_options_menu, menu);
      if(this.shareActionEnabled) {
         MenuItem shareItem = menu.findItem(R.id.share);
         if(shareItem != null) {
            ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
            if(shareProvider != null) {
               shareProvider.setShareHistoryFileName("share_history.xml");
               shareProvider.setShareIntent(this.createShareIntent());
            }
         }
      } else {
         menu.removeItem(R.id.share);
      }

      inflater.inflate(R.menu.default_options_menu, menu);
      if(this.needRefreshAction) {
         this.refreshMenuItem = menu.findItem(R.id.refresh);
         if(this.startProgressWhenReady) {
            this.showRefreshProgress();
         }
      } else {
         this.refreshMenuItem = null;
         menu.removeItem(R.id.refresh);
      }

      return super.onCreateOptionsMenu(menu);
   }

   /**
    * Stops the ticker, cancels any info fetch and drops the service and album art references; the
    * service bindings themselves are released in onStop.
    */
   @Override
   protected void onDestroy() {
      ActivityHooks.onDestroy(this);
      super.onDestroy();
      positionTicker.stop();
      AudioService service = this.audioService;
      if(this.infoTask != null) {
         this.infoTask.cancel(true);
         this.infoTask = null;
      }

      this.trackInfoItem = null;
      this.audioService = null;
      if(this.albumArtView != null) {
         this.albumArtView.setImageDrawable(null);
         this.albumArtView.setBackgroundDrawable(null);
         this.albumArtView = null;
      }

   }

   /**
    * Negative results are skipped; a row maps to position plus listOffset, as in the context menu.
    */
   @Override
   protected void onListItemClick(ListView l, View v, int position, long id) {
      int selectedIndex = position + this.listOffset;
      if(selectedIndex >= 0) {
         this.playTrackAt(selectedIndex);
      }

      super.onListItemClick(l, v, position, id);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled = true;
      switch(item.getItemId()) {
      // Scrolls only when the service holds this playlist and it has a current track; otherwise
      // the no-current-track toast shows.
      case R.id.goto_current_track:
         if(this.playlist != null) {
            AudioService service = this.audioService;
            if(service != null && this.playlist.isSamePlaylist(service.getPlaylist()) && this.playlist.getCurrentIndex() != -1) {
               this.getListView().setSelection(this.playlist.getCurrentIndex() - this.listOffset);
               break;
            }
         }

         Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
         break;
      case R.id.refresh:
         this.savePlaybackPosition();
         this.expandPlaylist();
         break;
      case R.id.share:
         this.startActivity(this.createShareIntent());
         break;
      case R.id.repeat_mode_all:
         if(this.playlist != null) {
            this.setRepeatMode(RepeatMode.ALL_TRACKS, (String)null);
         } else {
            handled = false;
         }
         break;
      case R.id.repeat_mode_off:
         if(this.playlist != null) {
            this.setRepeatMode(RepeatMode.OFF, (String)null);
         } else {
            handled = false;
         }
         break;
      case R.id.repeat_mode_single:
         if(this.playlist != null) {
            this.setRepeatMode(RepeatMode.ONE_TRACK, (String)null);
         } else {
            handled = false;
         }
         break;
      // The shuffle items apply the mode but leave handled false, so ActionBarHelper and super
      // still receive the item.
      case R.id.shuffle_mode_off:
         this.setShuffleMode(PlayMode.SEQUENTIAL, (String)null);
         handled = false;
         break;
      case R.id.shuffle_mode_on:
         this.setShuffleMode(PlayMode.SHUFFLE, (String)null);
         handled = false;
         break;
      case R.id.stop:
         if(this.audioService != null) {
            this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
         }
         break;
      default:
         handled = false;
      }

      // Short-circuits: ActionBarHelper and super run only for items not handled above.
      return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
   }

   @Override
   protected void onPause() {
      ActivityHooks.onPause(this);
      super.onPause();
      // Saves the list position on each pause so refreshListAdapter can restore it after the
      // playlist is rebuilt.
      this.savePlaybackPosition();
      this.configChanging = false;
   }

   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      // Dialog 2 is filled only while showingTrackInfo is set; dialog 3 starts the fetch that
      // feeds it.
      super.onPrepareDialog(id, dialog);
      if(id == 2) {
         if(this.showingTrackInfo && this.trackInfoView != null) {
            TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
            if(titleText != null) {
               if(this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                  titleText.setText(this.trackInfoTitle);
               } else {
                  titleText.setText(this.getString(R.string.track_has_no_title));
               }
            }

            // Each section follows the same rule: heading, line view and text are shown together
            // for a non-empty value and all set to GONE otherwise.
            final View heading = this.trackInfoView.findViewById(R.id.artist_heading);
            final View year = this.trackInfoView.findViewById(R.id.artist_line);
            TextView s = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
            if(this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
               if(heading != null) {
                  heading.setVisibility(View.VISIBLE);
               }

               if(year != null) {
                  year.setVisibility(View.VISIBLE);
               }

               if(s != null) {
                  s.setText(this.trackInfoArtist);
                  s.setVisibility(View.VISIBLE);
               }
            } else {
               if(heading != null) {
                  heading.setVisibility(View.GONE);
               }

               if(year != null) {
                  year.setVisibility(View.GONE);
               }

               if(s != null) {
                  s.setVisibility(View.GONE);
               }
            }

            View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
            View albumLine = this.trackInfoView.findViewById(R.id.album_line);
            TextView a = (TextView)this.trackInfoView.findViewById(R.id.album_text);
            if(this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
               if(albumHeading != null) {
                  albumHeading.setVisibility(View.VISIBLE);
               }

               if(albumLine != null) {
                  albumLine.setVisibility(View.VISIBLE);
               }

               if(a != null) {
                  a.setText(this.trackInfoAlbum);
                  a.setVisibility(View.VISIBLE);
               }
            } else {
               if(albumHeading != null) {
                  albumHeading.setVisibility(View.GONE);
               }

               if(albumLine != null) {
                  albumLine.setVisibility(View.GONE);
               }

               if(a != null) {
                  a.setVisibility(View.GONE);
               }
            }

            View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
            View yearLine = this.trackInfoView.findViewById(R.id.year_line);
            TextView y = (TextView)this.trackInfoView.findViewById(R.id.year_text);
            if(this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
               if(yearHeading != null) {
                  yearHeading.setVisibility(View.VISIBLE);
               }

               if(yearLine != null) {
                  yearLine.setVisibility(View.VISIBLE);
               }

               if(y != null) {
                  y.setText(this.trackInfoYear);
                  y.setVisibility(View.VISIBLE);
               }
            } else {
               if(yearHeading != null) {
                  yearHeading.setVisibility(View.GONE);
               }

               if(yearLine != null) {
                  yearLine.setVisibility(View.GONE);
               }

               if(y != null) {
                  y.setVisibility(View.GONE);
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

            View descHeading = this.trackInfoView.findViewById(R.id.description_heading);
            View descLine = this.trackInfoView.findViewById(R.id.description_line);
            TextView t = (TextView)this.trackInfoView.findViewById(R.id.description_text);
            if(this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
               if(descHeading != null) {
                  descHeading.setVisibility(View.VISIBLE);
               }

               if(descLine != null) {
                  descLine.setVisibility(View.VISIBLE);
               }

               if(t != null) {
                  t.setText(this.trackInfoDescription);
                  t.setVisibility(View.VISIBLE);
                  ScrollView sv = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                  if(sv != null) {
                     sv.post(new ScrollPositionRunnable(this, sv));
                  }
               }
            } else {
               if(descHeading != null) {
                  descHeading.setVisibility(View.GONE);
               }

               if(descLine != null) {
                  descLine.setVisibility(View.GONE);
               }

               if(t != null) {
                  t.setVisibility(View.GONE);
               }
            }
         }
      } else if(id == 3) {
         // Chooses the fetch by item kind: live streams use StreamInfoTask on the uri, assets open
         // a file descriptor under the playlist folder for MetadataLoadTask, and other items use
         // FileInfoTask on the uri. The running task is kept in infoTask so onDestroy can cancel
         // it.
         AudioItem item = this.trackInfoItem;
         if(item != null) {
            boolean isLive = item.getSource().isLiveStream();
            this.trackInfoItem = item;
            if(isLive) {
               final AudioItem loadItem = item;
               StreamMetadataCallback callback = new StreamMetadataCallback(this, loadItem);
               StreamInfoTask streamTask = new StreamInfoTask(callback);
               this.infoTask = streamTask;
               streamTask.execute(new String[]{loadItem.getUri()});
            } else {
               final AudioItem loadItem = item;
               ResultCallback callback = new ResultCallback(this, loadItem);
               if(item.isAsset()) {
                  MetadataLoadTask metadataTask = new MetadataLoadTask(callback);
                  this.infoTask = metadataTask;

                  try {
                     String e = item.getUri();
                     String fileUri = (this.playlist != null) ? this.playlist.getFolder() : null;
                     String metadataUri = e;
                     // Example: folder a and uri b.mp3 open a/b.mp3; a null or empty folder opens
                     // b.mp3 as it is.
                     if(fileUri != null && !"".equals(fileUri)) {
                        metadataUri = fileUri + "/" + e;
                     }

                     metadataTask.execute(new AssetFileDescriptor[]{this.getAssets().openFd(metadataUri)});
                  } catch (IOException ex) {
                     ex.printStackTrace();
                     this.infoTask = null;
                     this.trackInfoItem = null;
                     if(this.handler != null) {
                        this.handler.post(new ItemRunnable(this, loadItem));
                     }
                  }
               } else {
                  FileInfoTask fileTask = new FileInfoTask(callback);
                  this.infoTask = fileTask;
                  fileTask.execute(new String[]{item.getUri()});
               }
            }
         } else if(this.handler != null) {
            this.handler.post(new ToastRunnable(this));
         }
      }

   }

   /**
    * Checks the radio items matching the stored shuffle and repeat modes each time the menu is
    * prepared.
    */
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
      if(shuffleMode != null) {
         SubMenu shuffleItem = shuffleMode.getSubMenu();
         if(shuffleItem != null) {
            PlayMode repeatItem = this.getPlaylistMode();
            int item = repeatItem == PlayMode.SEQUENTIAL?R.id.shuffle_mode_off:R.id.shuffle_mode_on;
            MenuItem radio = shuffleItem.findItem(item);
            if(radio != null) {
               radio.setChecked(true);
            }
         }
      }

      MenuItem repeatMode = menu.findItem(R.id.repeat_mode);
      if(repeatMode != null) {
         SubMenu repeatItem1 = repeatMode.getSubMenu();
         if(repeatItem1 != null) {
            RepeatMode repeatMode1 = this.getRepeatMode();
            int repeatId;
            switch(repeatMode1) {
            case OFF:
               repeatId = R.id.repeat_mode_off;
               break;
            case ONE_TRACK:
               repeatId = R.id.repeat_mode_single;
               break;
            case ALL_TRACKS:
               repeatId = R.id.repeat_mode_all;
               break;
            default:
               repeatId = R.id.repeat_mode_off;
            }

            MenuItem radio1 = repeatItem1.findItem(repeatId);
            if(radio1 != null) {
               radio1.setChecked(true);
            }
         }
      }

      return super.onPrepareOptionsMenu(menu);
   }

   /**
    * Only expandable playlists are refreshed: an EXPANDED status reruns the expansion, SAVED
    * reloads the file with a one-day limit, and other statuses leave the list as it is.
    */
   @Override
   protected void onRestart() {
      super.onRestart();
      if(this.playlistExpandable) {
         ActivityHooks.onRestart();
         PlaylistStatus status = Audio87510_PlaylistManager.readStatus(this);
         if(status == PlaylistStatus.EXPANDED) {
            this.expandPlaylist();
         } else if(status == PlaylistStatus.SAVED) {
            this.loadPlaylist(86400000L);
         }
      }

   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      this.listState = savedInstanceState.getParcelable("listState");
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Applied here, after onRestoreInstanceState, and cleared so later resumes keep the live
      // scroll position.
      if(this.listState != null) {
         this.getListView().onRestoreInstanceState(this.listState);
         this.listState = null;
      }

      ActivityHooks.onResume(this);
   }

   @Override
   public Object onRetainNonConfigurationInstance() {
      this.configChanging = true;
      return super.onRetainNonConfigurationInstance();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      this.listState = this.getListView().onSaveInstanceState();
      outState.putParcelable("listState", this.listState);
      if(this.trackInfoItem != null) {
         outState.putParcelable("GettingTrackInfo", this.trackInfoItem);
      }

      outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
      // The scroll offset is read only while the dialog is showing; otherwise TrackInfoScrollY is
      // not written and onCreate restores 0.
      if(this.showingTrackInfo && this.trackInfoView != null) {
         View s = this.trackInfoView.findViewById(R.id.scrollview);
         if(s != null) {
            this.scrollY = s.getScrollY();
            outState.putInt("TrackInfoScrollY", this.scrollY);
         }
      }

      outState.putString("TrackInfoTitle", this.trackInfoTitle);
      outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
      outState.putString("TrackInfoArtist", this.trackInfoArtist);
      outState.putString("TrackInfoYear", this.trackInfoYear);
      outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
      outState.putString("TrackInfoDescription", this.trackInfoDescription);
      outState.putBoolean("StartProgressWhenActionReady", this.startProgressWhenReady);
      outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
      outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
      outState.putString("StatusText", this.statusText);
   }

   @Override
   protected void onStart() {
      super.onStart();
      ActivityHooks.onStart(this);
      ActionBarHelper.updateActionBar(this.getSupportActionBar(), this.themeMode);
      this.playerType = PodcastPreferences.getPlayerType(this);
      Intent i;
      // Binds the audio service with the START action unless a binding exists or is already
      // pending.
      if(!this.serviceBound && !this.bindRequested) {
         this.bindRequested = true;
         i = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
         i.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
         this.bindService(i, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
      }

      // Each receiver is registered only when its field is null. onStop unregisters and nulls all
      // four, so each start registers them exactly once.
      if(this.audioServiceReceiver == null) {
         IntentFilter stateIntentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
         stateIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
         stateIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
         stateIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
         stateIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
         stateIntentFilter.addCategory("android.intent.category.DEFAULT");
         this.audioServiceReceiver = new Audio87510$AudioServiceReceiver(this);
         if(this.audioServiceReceiver != null) {
            this.registerReceiver(this.audioServiceReceiver, stateIntentFilter);
         }
      }

      if(this.setRingtoneReceiver == null) {
         IntentFilter stateIntentFilter1 = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
         stateIntentFilter1.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
         stateIntentFilter1.addCategory("android.intent.category.DEFAULT");
         this.setRingtoneReceiver = new Audio87510$SetRingtoneReceiver(this);
         if(this.setRingtoneReceiver != null) {
            this.registerReceiver(this.setRingtoneReceiver, stateIntentFilter1);
         }
      }

      if(this.playlistManagerReceiver == null) {
         IntentFilter stateIntentFilter2 = new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_LOADED");
         stateIntentFilter2.addAction("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         stateIntentFilter2.addAction("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_SAVED");
         stateIntentFilter2.addAction("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         stateIntentFilter2.addAction("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.ERROR");
         stateIntentFilter2.addCategory("android.intent.category.DEFAULT");
         this.playlistManagerReceiver = new Audio87510$PlaylistManagerReceiver(this);
         if(this.playlistManagerReceiver != null) {
            this.registerReceiver(this.playlistManagerReceiver, stateIntentFilter2);
         }
      }

      if(this.audioCacheServiceReceiver == null) {
         IntentFilter stateIntentFilter3 = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
         stateIntentFilter3.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
         stateIntentFilter3.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
         stateIntentFilter3.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
         stateIntentFilter3.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
         stateIntentFilter3.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
         stateIntentFilter3.addCategory("android.intent.category.DEFAULT");
         this.audioCacheServiceReceiver = new Audio87510$AudioCacheServiceReceiver();
         this.audioCacheServiceReceiver.activity = this;
         this.registerReceiver(this.audioCacheServiceReceiver, stateIntentFilter3);
      }

      // The cache connection loads this screen's cache file; the task then checks the tracks'
      // cache states.
      this.bindService(new Intent(this, AudioCacheService.class), this.cacheServiceConnection, Context.BIND_AUTO_CREATE);
      // A fresh cache task runs on each start; onStop cancels it.
      this.loadTask = new PlaylistCacheTask();
      this.loadTask.owner = this;
      this.loadTask.execute();

      // onStop does not clear audioService, so after a restart this can show the old service's
      // position before the new binding reports back.
      this.updateSeekBar();
   }

   @Override
   protected void onStop() {
      super.onStop();
      // An expandable playlist is saved unless the manager is still saving or expanding it.
      if(this.playlistExpandable && !Audio87510_PlaylistManager.isSavingOrExpanding(this)) {
         this.savePlaylist();
      }

      if(this.loadTask != null) {
         this.loadTask.cancel(true);
         this.loadTask = null;
      }

      // Also unbinds a binding that is still pending, which is why bindRequested is tracked apart
      // from serviceBound.
      if(this.serviceBound || this.bindRequested) {
         this.unbindService(this.audioServiceConnection);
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

      // The cache service is bound on each onStart, so it is unbound on each onStop.
      this.unbindService(this.cacheServiceConnection);
      // These views are looked up again lazily after the next start.
      this.trackTitleView = null;
      this.seekBar = null;
      this.hideRefreshProgress();
      ActivityHooks.onStop(this);
   }

   @Override
   protected void onUserLeaveHint() {
      AudioService service = this.audioService;
   }
}
