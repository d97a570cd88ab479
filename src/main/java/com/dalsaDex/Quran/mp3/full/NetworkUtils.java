package com.dalsaDex.Quran.mp3.full;

import android.os.Environment;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * The checks the cache code makes before file and download work. Its callers pass no Context, so
 * both look at what a static method can see.
 */
final class NetworkUtils {

	private NetworkUtils() {
	}

	/**
	 * True when external storage, which holds the cache directory, is mounted for reading and
	 * writing. A downloaded file counts as cached, and can be downloaded or deleted, only then.
	 */
	static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True when a Wi-Fi interface (Android names it wlanN) is up and has an address, so queued
	 * tracks may be downloaded now.
	 */
	static boolean isWifi() {
		try {
			final Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
			while (all != null && all.hasMoreElements()) {
				final NetworkInterface ni = all.nextElement();
				if (ni.getName().startsWith("wlan") && ni.isUp() && !ni.isLoopback()
						&& ni.getInetAddresses().hasMoreElements()) {
					return true;
				}
			}
		} catch (SocketException e) {
			// No interface can be read, so none is known to be up.
		}
		return false;
	}
}
