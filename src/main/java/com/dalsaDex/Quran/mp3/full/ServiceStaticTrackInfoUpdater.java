/*
 * Shows track info built from the item alone. It removes dialog 3, clears and resets the fields,
 * and takes only the title and description from the item. Artist, album, year and stream text stay
 * empty. It then marks the info as showing and opens dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

final class ServiceStaticTrackInfoUpdater implements Runnable  {
	
	final Audio87516 audio;
	final AudioItem item;
	
	ServiceStaticTrackInfoUpdater(Audio87516 audio, AudioItem item)  {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.clearTrackFields();
		audio.resetTrackInfoFlags();
		audio.trackTitle = item.getTitle();
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackYear = "";
		audio.trackShoutcast = "";
		audio.trackDescription = item.getDescription();
		audio.prepareTrackInfoDialog();
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
	
}
