/*
 * Drops the pending track-info request first, closing dialog 3 and clearing both the item and the
 * loader references, and then fills the fields from the item alone. The dialog therefore opens
 * with neither reference still set.
 */
package com.dalsaDex.Quran.mp3.full;

final class PlaylistTrackInfoFallback implements Runnable {
    
    final Audio87521 activity;
    
    final AudioItem        item;
    
    PlaylistTrackInfoFallback(Audio87521 activity, AudioItem item) {
        
        this.activity = activity;
        
        this.item = item;
        
    }
    
    /**
     * Opens info dialog 2 with only the item's title and description when no details are
     * available; every other field is blank.
     */
    public final void run() {
        
        this.activity.removeDialog(3);
        
        Audio87521.clearTrackInfoItem(this.activity);
        
        Audio87521.clearTrackInfoLoader(this.activity);
        
        this.activity.trackInfoTitle = this.item.getTitle();
        
        this.activity.trackInfoArtist = "";
        
        this.activity.trackInfoAlbum = "";
        
        this.activity.trackInfoYear = "";
        
        this.activity.trackInfoShoutcast = "";
        
        this.activity.trackInfoDescription = this.item.getDescription();
        
        Audio87521.resetTrackInfoScroll(this.activity);
        
        // The flag is set just before showDialog; the click and cancel listeners reset it to
        // false.
        this.activity.showingTrackInfo = true;
        
        this.activity.showDialog(2);
        
    }
    
}
