/*
 * Takes loaded track tags for an item. It removes dialog 3 and clears the fields, then sets the
 * title and description from the item and the artist, album and year from the tags. The stream
 * text stays empty. It then marks the info as showing, resets the flags and opens dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

final class ServiceTrackInfoReadyCallback implements TrackInfoListener {
	
	final Audio87516 audio;
	final AudioItem item;
	
	ServiceTrackInfoReadyCallback(Audio87516 audio, AudioItem item)  {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfoLoaded(TrackInfo trackInfo) {
		audio.removeDialog(3);
		audio.clearTrackFields();
		audio.trackTitle = item.getTitle();
		// A null trackInfo leaves artist, album and year as empty strings rather than null.
		if (trackInfo != null) {
			audio.trackArtist = trackInfo.getArtist();
			audio.trackAlbum = trackInfo.getAlbum();
			audio.trackYear = trackInfo.getYear();
		}  else  {
			audio.trackArtist = "";
			audio.trackAlbum = "";
			audio.trackYear = "";
		}
		
		audio.trackShoutcast = "";
		audio.trackDescription = item.getDescription();
		audio.prepareTrackInfoDialog();
		audio.showingTrackInfo = true;
		audio.resetTrackInfoFlags();
		audio.showDialog(2);
	}
	
}
