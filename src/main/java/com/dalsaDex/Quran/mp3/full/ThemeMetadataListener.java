/*
 * Handles the stream metadata reply for the Audio87522 activity. It closes loader dialog 3, clears
 * the pending item and fills the track-info fields from the StreamInfo and the item. It then
 * resets the scroll, marks the info as showing, clears the task and opens dialog 2. Artist, album
 * and year are always blank, and the description always comes from the item.
 */
package com.dalsaDex.Quran.mp3.full;

final class ThemeMetadataListener implements MetadataListener {
    
    
    
    final Audio87522 activity;
    
    final AudioItem     item;
    
    /**
     * item is the playlist entry the request was made for; its title heads the dialog and its
     * description fills the body.
     */
    ThemeMetadataListener(Audio87522 activity, AudioItem item) {
        
        this.activity = activity;
        this.item = item;
        
    }
    
    public final void onMetadataLoaded(StreamInfo info) {
        
        this.activity.removeDialog(3);
        
        Audio87522.clearPendingTrackInfoItem(this.activity);
        
        // Compared by reference, so only null or the StreamInfo.empty() object itself takes the
        // fallback; any other reply, even with status 0 and no song, is formatted.
        if (info != null && info != StreamInfo.empty()) {
            
            // Platform line separator; s + s leaves a blank line between the item title and the
            // song title.
            String s = System.getProperty("line.separator");
            
            // Example: "Radio" with song "Song" gives "Radio", a blank line, "Song"; an empty song
            // title keeps just "Radio".
            if (info.getSongTitle().length() > 0) {
                
                this.activity.trackInfoTitle = this.item.getTitle() + s +
                        s + info.getSongTitle();
                
            } else {
                
                this.activity.trackInfoTitle = this.item.getTitle();
                
            }
            
            // Five lines: status, current/unique listeners, peak, max and bitrate. A non-zero
            // status reads as online and zero as offline.
            this.activity.trackInfoShoutcast =
                    (info.getStatus() != 0 ? this.activity.getString(R.string.metadata_status_online) :
                            this.activity.getString(R.string.metadata_status_offline)) + s +
                            this.activity.getString(R.string.metadata_current_listeners,
                                new Object[] {
                                        Integer.valueOf(info.getCurrentListeners()),
                                        Integer.valueOf(info.getUniqueListeners())
                                }) + s +
                            this.activity.getString(R.string.metadata_peak_listeners,
                                new Object[] { Integer.valueOf(info.getPeakListeners()) }) + s +
                            this.activity.getString(R.string.metadata_max_listeners,
                                new Object[] { Integer.valueOf(info.getMaxListeners()) }) + s +
                            this.activity.getString(R.string.metadata_bitrate,
                                new Object[] { Integer.valueOf(info.getBitrate()) });
            
        } else {
            
            this.activity.trackInfoTitle = this.item.getTitle();
            
            this.activity.trackInfoShoutcast = "";
            
        }
        
        this.activity.trackInfoArtist = "";
        
        this.activity.trackInfoAlbum = "";
        
        this.activity.trackInfoYear = "";
        
        this.activity.trackInfoDescription = this.item.getDescription();
        
        Audio87522.resetTrackInfoScrollY(this.activity);
        
        // The flag is raised before the task is cleared and dialog 2 is shown.
        this.activity.showingTrackInfo = true;
        
        Audio87522.clearTrackInfoTask(this.activity);
        
        this.activity.showDialog(2);
        
    }
    
}
