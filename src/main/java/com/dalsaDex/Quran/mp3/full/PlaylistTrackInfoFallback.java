package com.dalsaDex.Quran.mp3.full;

final class PlaylistTrackInfoFallback implements Runnable {
    
    final Audio87521 activity;
    
    final AudioItem        item;
    
    PlaylistTrackInfoFallback(Audio87521 activity, AudioItem item) {
        
        this.activity = activity;
        
        this.item = item;
        
    }
    
    /**
     * Opens info dialog 2 with only the item's title and path when no details are available; every
     * other field is blank.
     */
    public final void run() {
        
        this.activity.removeDialog(3);
        
        Audio87521.clearTrackInfo(this.activity);
        
        Audio87521.refreshTrackInfo(this.activity);
        
        this.activity.trackInfoTitle = this.item.getTitle();
        
        this.activity.trackInfoArtist = "";
        
        this.activity.trackInfoAlbum = "";
        
        this.activity.trackInfoYear = "";
        
        this.activity.trackInfoShoutcast = "";
        
        this.activity.trackPath = this.item.getPath();
        
        Audio87521.prepareTrackInfo(this.activity);
        
        this.activity.showingTrackInfo = true;
        
        this.activity.showDialog(2);
        
    }
    
}
