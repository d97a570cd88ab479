/*
 * Rebuilds a package-name lookup of the lhs entries on every call, adds the weighted rhs records
 * to them, then sorts lhs by the entries' natural ordering.
 */
package com.dalsaDex.Quran.mp3.full;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scores the entries by their history records, the most recent records weighing the most,
 * and sorts the entries by that score.
 */
final class ListRanker implements ListPairCallback {
	
	final ActivityChooserModel context;
	
	private final Map scores;

	private ListRanker(ActivityChooserModel context) {
		this.context = context;
		scores = new HashMap();
	}

	ListRanker(ActivityChooserModel context, byte unused) {
		this(context);
	}

	@Override
	public final void onListsLoaded(List lhs, List rhs) {
		Map scores = this.scores;
		scores.clear();

		int lhsSize = lhs.size();
		for (int i = 0; i < lhsSize; i++) {
			ScoredResolveInfo field = (ScoredResolveInfo) lhs.get(i);
			// Weights restart at zero so that repeated loads don't add up, and a duplicate package
			// name leaves only the later entry in the map.
			field.weight = 0.0f;
			String key = field.resolveInfo.activityInfo.packageName;
			scores.put(key, field);
		}

		float nextRecordWeight = 1.0f;
		for (int i = rhs.size() - 1; i >= 0; i--) {
			ActivityTimeWeight historicalRecord = (ActivityTimeWeight) rhs.get(i);
			String key = historicalRecord.component.getPackageName();
			ScoredResolveInfo activity = (ScoredResolveInfo) scores.get(key);
			if (activity != null) {
				activity.weight += historicalRecord.weight * nextRecordWeight;
				// The factor decays only on a match, so records for unknown packages don't dilute
				// later ones; for example, two matching records of weight 1 give 1 + 0.95 = 1.95.
				nextRecordWeight = 0.95f * nextRecordWeight;
			}
		}
		Collections.sort(lhs);
	}
}
