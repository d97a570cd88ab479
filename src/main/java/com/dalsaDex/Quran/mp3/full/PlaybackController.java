package com.dalsaDex.Quran.mp3.full;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a chooser model's history file, then hands the records to the model on its handler's
 * thread and re-sorts it. A missing or unreadable file leaves the history as it is.
 */
final class PlaybackController implements Runnable {
	static final String TAG_HISTORICAL_RECORDS = "historical-records";
	static final String TAG_HISTORICAL_RECORD = "historical-record";
	static final String ATTRIBUTE_ACTIVITY = "activity";
	static final String ATTRIBUTE_TIME = "time";
	static final String ATTRIBUTE_WEIGHT = "weight";

	final ActivityChooserModel model;

	PlaybackController(ActivityChooserModel model, byte unused) {
		this.model = model;
	}

	@Override
	public void run() {
		final List records = new ArrayList();
		FileInputStream in;
		try {
			in = model.mContext.openFileInput(model.mFileName);
		} catch (FileNotFoundException e) {
			return;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG && TAG_HISTORICAL_RECORD.equals(parser.getName())) {
					records.add(new ActivityTimeWeight(parser.getAttributeValue(null, ATTRIBUTE_ACTIVITY),
							Long.parseLong(parser.getAttributeValue(null, ATTRIBUTE_TIME)),
							Float.parseFloat(parser.getAttributeValue(null, ATTRIBUTE_WEIGHT))));
				}
			}
		} catch (XmlPullParserException | IOException | RuntimeException e) {
			return;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		model.mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (model.mLock) {
					// Records chosen while the file was read are newer, so they stay last.
					model.mHistoricalRecords.addAll(0, records);
					model.trimHistory();
					model.sortActivities();
				}
			}
		});
	}
}
