/*
 * Copies the model's history records under its lock, then writes them without the lock. The output
 * is one historical-records element holding a historical-record child per record, each with
 * activity, time and weight attributes.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a chooser model's history to its file, in the form that PlaybackController reads.
 */
final class HistoryPersistTask implements Runnable {
	final ActivityChooserModel model;

	HistoryPersistTask(ActivityChooserModel model, byte unused) {
		this.model = model;
	}

	@Override
	public void run() {
		List records;
		// Copying under mLock keeps the written list consistent while letting the records change
		// during the slow file write.
		synchronized (model.mLock) {
			records = new ArrayList(model.mHistoricalRecords);
		}
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces the file on each run, so it holds only this snapshot.
			out = model.mContext.openFileOutput(model.mFileName, Context.MODE_PRIVATE);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, PlaybackController.TAG_HISTORICAL_RECORDS);
			for (int i = 0; i < records.size(); i++) {
				ActivityTimeWeight record = (ActivityTimeWeight) records.get(i);
				serializer.startTag(null, PlaybackController.TAG_HISTORICAL_RECORD);
				serializer.attribute(null, PlaybackController.ATTRIBUTE_ACTIVITY, record.component.flattenToString());
				serializer.attribute(null, PlaybackController.ATTRIBUTE_TIME, String.valueOf(record.time));
				serializer.attribute(null, PlaybackController.ATTRIBUTE_WEIGHT, String.valueOf(record.weight));
				serializer.endTag(null, PlaybackController.TAG_HISTORICAL_RECORD);
			}
			serializer.endTag(null, PlaybackController.TAG_HISTORICAL_RECORDS);
			serializer.endDocument();
		} catch (IOException e) {
		} finally {
			// The stream is closed whether or not the write succeeded; write errors are dropped
			// and leave the history in memory as it was.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
