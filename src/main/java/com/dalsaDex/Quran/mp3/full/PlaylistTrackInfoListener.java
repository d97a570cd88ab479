/*
 * Fills the activity's track-info fields from a loaded TrackInfo and opens dialog 2. The title and
 * description always come from the playlist item. Artist, album and year come from the TrackInfo,
 * or are blank when it is null, and the stream stats text is always blank.
 */
package com.dalsaDex.Quran.mp3.full;

// Open up a popup window with track info

final class PlaylistTrackInfoListener implements TrackInfoListener {
    
    
    
    final Audio87521 activity;
    
    final AudioItem        item;
    
    PlaylistTrackInfoListener(Audio87521 activity, AudioItem item) {
        
        this.activity = activity;
        this.item = item;
        
    }
    
    public final void onTrackInfoLoaded(TrackInfo trackInfo) {
        
        // Loader dialog 3 is removed and the pending item cleared before any field is set, so only
        // dialog 2 remains.
        this.activity.removeDialog(3);
        
        Audio87521.clearTrackInfoItem(this.activity);
        
        this.activity.trackInfoTitle = this.item.getTitle();
        
        if (trackInfo != null) {
            
            this.activity.trackInfoArtist = trackInfo.getArtist();
            
            this.activity.trackInfoAlbum = trackInfo.getAlbum();
            
            this.activity.trackInfoYear = trackInfo.getYear();
            
        } else {
            
            this.activity.trackInfoArtist = "";
            
            this.activity.trackInfoAlbum = "";
            
            this.activity.trackInfoYear = "";
            
        }
        
        this.activity.trackInfoShoutcast = "";
        
        this.activity.trackInfoDescription = this.item.getDescription();
        
        Audio87521.resetTrackInfoScroll(this.activity);
        
        this.activity.showingTrackInfo = true;
        
        // The loader reference is cleared after all fields are set, just before the dialog opens.
        Audio87521.clearTrackInfoLoader(this.activity);
        
        this.activity.showDialog(2);
        
    }
    
}
