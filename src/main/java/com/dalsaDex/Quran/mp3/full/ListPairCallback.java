/*
 * A callback that receives two loaded lists together in one call.
 */
package com.dalsaDex.Quran.mp3.full;

import java.util.List;

public interface ListPairCallback {
	
	public void onListsLoaded(List aList, List bList);
	
}
