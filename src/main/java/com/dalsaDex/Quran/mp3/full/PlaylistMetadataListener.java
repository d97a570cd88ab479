/*
 * Turns a stream metadata reply into the activity's track-info fields and opens dialog 2. It
 * dismisses loader dialog 3, forgets the pending item, and builds the title and the stats text
 * from the StreamInfo. It then blanks the artist, album and year, takes the description from the
 * item, resets the scroll and marks the info as showing. Null or empty metadata leaves just the
 * item title and empty stats.
 */
package com.dalsaDex.Quran.mp3.full;

// Open up a popup window with stream metadata info

final class PlaylistMetadataListener implements MetadataListener {
    
    final Audio87521 activity;
    
    final AudioItem        item;
    
    /**
     * item is the playlist entry the request was made for; its title heads the dialog and its
     * description fills the body.
     */
    PlaylistMetadataListener(Audio87521 activity, AudioItem item) {
        
        this.activity = activity;
        this.item = item;
        
    }
    
    public final void onMetadataLoaded(StreamInfo info) {
        
        // dialog id 3: track info loader
        this.activity.removeDialog(3);
        
        Audio87521.clearTrackInfoItem(this.activity);
        
        // The empty check compares by reference, so only null or the StreamInfo.empty() object
        // itself skips the metadata; a reply with status 0 still takes this branch and reads as
        // offline.
        if (info != null && info != StreamInfo.empty()) {
            
            // Platform line separator; s + s leaves a blank line between the item title and the
            // song title.
            String s = System.getProperty("line.separator");
            
            // Example: item title "Radio" and song "Song" give "Radio", a blank line, then "Song";
            // an empty song title keeps just "Radio".
            if (info.getSongTitle().length() > 0) {
                
                this.activity.trackInfoTitle = this.item.getTitle() + s +
                        s + info.getSongTitle();
                
            } else {
                
                this.activity.trackInfoTitle = this.item.getTitle();
                
            }
            
            // Five lines joined by s: online for a non-zero status or offline for zero, then
            // current and unique listeners, peak, max and bitrate, each formatted from its string
            // resource.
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
        
        Audio87521.resetTrackInfoScroll(this.activity);
        
        // The flag is raised just before showDialog; the click and cancel listeners lower it
        // again.
        this.activity.showingTrackInfo = true;
        
        Audio87521.clearTrackInfoLoader(this.activity);
        
        // dialog id 2: track info
        this.activity.showDialog(2);
        
    }
    
}
