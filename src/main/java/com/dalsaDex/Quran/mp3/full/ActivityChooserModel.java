package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One model per history file name, shared through a static registry. It holds the activities that
 * resolve an intent, sorted by a weighted history of choices. Observers hear of each re-sort
 * through notifyChanged.
 */
class ActivityChooserModel extends DataSetObservable {
    /**
     * Tag used for log output.
     */
    static final String LOG_TAG = ActivityChooserModel.class.getSimpleName();

    /**
     * The listener to be notified upon activity selection.
     */
    private PlaybackCondition mListener;

    /**
     * Policy class used to sort the activities.
     */
    private ListPairCallback mImpl;

    /**
     * List of activities resolved for the intent, in the order returned
     * by the PackageManager until they are sorted.
     */
    private final List mActivities = new ArrayList();

    /**
     * List of activity records for processing and persistence.
     */
    final List mHistoricalRecords = new ArrayList();

    /**
     * Lock to guard the model registry.
     */
    private static final Object sRegistryLock = new Object();

    /**
     * This the registry for data models.
     */
    private static final Map sRegistry = new HashMap();

    /**
     * Lock for synchronized access to the internal state.
     */
    final Object mLock = new Object();

    /**
     * Context for accessing resources.
     */
    final Context mContext;

    /**
     * The name of the history file.
     */
    final String mFileName;

    /**
     * The intent used for querying the activities.
     */
    private Intent mIntent;

    /**
     * The maximal size of the historical data.
     */
    private int mHistoryMaxSize = 50;

    /**
     * Flag whether we can read the history.
     */
    private boolean mCanReadHistory = true;

    /**
     * Flag whether reading the history has been requested.
     * Writing is not done before that.
     */
    private boolean mReadShareHistoryCalled = false;

    /**
     * Flag whether the history changed since the last read.
     */
    boolean mHistoryChanged = true;

    /**
     * Executor for reading and persisting the history.
     */
    private static final Executor sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Handler for running tasks on the UI thread.
     */
    final Handler mHandler = new Handler();

    /**
     * Private, so models come only from getInstance, one per registry key.
     */
    private ActivityChooserModel(Context context, String persistenceFileName) {
        // The application context is kept, so a model held in the static registry does not keep an
        // activity alive.
        mContext = context.getApplicationContext();
        // Example: "share" becomes "share.xml" and "share.xml" stays as it is. An empty or null
        // name is kept, and file reads and writes are skipped.
        if (!TextUtils.isEmpty(persistenceFileName)
                && !persistenceFileName.endsWith(file_name)) {
            mFileName = persistenceFileName + file_name;
        } else {
            mFileName = persistenceFileName;
        }
        mImpl = new ListRanker(this, (byte) 0);
    }

    /**
     * Gets the data model backed by the contents of the provided file with the
     * specified name. If the model does not exist for the provided file it will
     * be created.
     *
     * @param context Context for accessing resources.
     * @param fileName The file name.
     */
    public static ActivityChooserModel getInstance(Context context, String fileName) {
        ActivityChooserModel dataModel;
        synchronized (sRegistryLock) {
            // Keyed by the raw fileName, so "a" and "a.xml" give two models that use the same
            // file.
            dataModel = (ActivityChooserModel) sRegistry.get(fileName);
            if (dataModel == null) {
                dataModel = new ActivityChooserModel(context, fileName);
                sRegistry.put(fileName, dataModel);
            }
            // Every lookup asks for a read, but one is scheduled only when reading is allowed and
            // the history changed.
            dataModel.readPersistentHistory();
        }
        return dataModel;
    }

    /**
     * Schedules reading the persistent history file if needed.
     */
    private void readPersistentHistory() {
        synchronized (mLock) {
            // Reading is disabled here and re-enabled only when a write is scheduled, so at most
            // one read is queued between writes.
            if ((mCanReadHistory) && (mHistoryChanged)) {
                mCanReadHistory = false;
                mReadShareHistoryCalled = true;
                if (!TextUtils.isEmpty(mFileName)) {
                    // All models share one single-thread executor, so reads and writes run one at
                    // a time in submission order.
                    sExecutor.execute(new PlaybackController(this, (byte) 0));
                }
            }
        }
    }

    /**
     * Sets the intent for which to query the activities. The model refreshes
     * its activities upon every change then it notifies observers.
     *
     * @param intent The intent with which to query for activities.
     *
     * @see PackageManager#queryIntentActivities(Intent, int)
     */
    public final void setIntent(Intent intent) {
        synchronized (mLock) {
            // Identity check: an equal but distinct Intent still triggers a new query.
            if (mIntent == intent) {
                return;
            }
            mIntent = intent;
            mActivities.clear();
            if (mIntent != null) {
                List resolveInfos = mContext.getPackageManager()
                        .queryIntentActivities(mIntent, 0);
                int resolveInfoCount = resolveInfos.size();
                for (int i = 0; i < resolveInfoCount; i++) {
                    ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(i);
                    mActivities.add(new ScoredResolveInfo(this, resolveInfo));
                }
                // An intent that resolves to no activities sends no notification, because
                // sortActivities skips empty lists; only a null intent notifies with an empty
                // list.
                sortActivities();
            } else {
                notifyChanged();
            }
        }
    }

    /**
     * Returns the activity at the specified position.
     *
     * @param index The item position.
     */
    public final ResolveInfo getActivity(int index) {
        synchronized (mLock) {
            // The position must be in 0..size-1, otherwise IndexOutOfBoundsException is thrown.
            return ((ScoredResolveInfo) mActivities.get(index)).resolveInfo;
        }
    }

    /**
     * Returns the index of the activity with the given resolve info, or -1.
     *
     * @param resolveInfo The resolve info.
     */
    public final int getActivityIndex(ResolveInfo resolveInfo) {
        // Reads the list without mLock and compares by identity, so only a ResolveInfo taken from
        // this model is found.
        List activities = mActivities;
        int activityCount = activities.size();
        for (int i = 0; i < activityCount; i++) {
            ScoredResolveInfo currentResolveInfo = (ScoredResolveInfo) activities
                    .get(i);
            if (currentResolveInfo.resolveInfo == resolveInfo) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Chooses an activity to handle the intent and records the choice.
     * If a listener is registered and reports the choice as handled,
     * no intent is returned.
     *
     * @param index The index of the selected activity.
     * @return The intent for the chosen activity, or null.
     *
     * @see ActivityChooserModel.PlaybackCondition
     */
    public final Intent chooseActivity(int index) {
        ScoredResolveInfo selectedHistoricalRecord = (ScoredResolveInfo) mActivities
                .get(index);
        ComponentName chosenName = new ComponentName(
                selectedHistoricalRecord.resolveInfo.activityInfo.packageName,
                selectedHistoricalRecord.resolveInfo.activityInfo.name);
        // A copy of the query intent with the chosen component set; mIntent itself is left
        // unchanged.
        Intent choiceIntent = new Intent(mIntent);
        choiceIntent.setComponent(chosenName);
        if (mListener != null) {
            Intent choiceIntentCopy = new Intent(choiceIntent);
            final boolean handled = mListener.isEnabled();
            // When the listener returns true, no choice is recorded and null is returned.
            if (handled) {
                return null;
            }
        }
        // Each choice adds a record of weight 1.0 at the current time, which re-sorts the list.
        addHistoricalRecord(new ActivityTimeWeight(chosenName,
                System.currentTimeMillis(), 1.0F));
        return choiceIntent;
    }

    /**
     * Sets the listener to notify upon activity selection.
     *
     * @param listener The listener to be notified.
     */
    public final void setOnChooseActivityListener(PlaybackCondition listener) {
        mListener = listener;
    }

    /**
     * Returns the default activity, which is the one with the highest score.
     *
     * @return The default activity, or null if there is none.
     */
    public final ResolveInfo getDefaultActivity() {
        synchronized (mLock) {
            if (!mActivities.isEmpty()) {
                return ((ScoredResolveInfo) mActivities.get(0)).resolveInfo;
            }
        }
        return null;
    }

    /**
     * Makes the activity at the given index the default one by recording
     * a choice weighted to put it ahead of the current default.
     *
     * @param index The index of the default activity.
     */
    public final void setDefaultActivity(int index) {
        ScoredResolveInfo newDefaultActivity = (ScoredResolveInfo) mActivities
                .get(index);
        // Element 0 is the current default; with no activities this throws
        // IndexOutOfBoundsException.
        ScoredResolveInfo oldDefaultActivity = (ScoredResolveInfo) mActivities.get(0);
        final float weight;
        if (oldDefaultActivity != null) {
            // Example: an old weight of 3.0 and a new weight of 1.0 give a record weight of 3.0 -
            // 1.0 + 5.0 = 7.0.
            weight = oldDefaultActivity.weight
                    - newDefaultActivity.weight
                    + 5.0F;
        } else {
            weight = 1.0F;
        }
        ComponentName defaultName = new ComponentName(
                newDefaultActivity.resolveInfo.activityInfo.packageName,
                newDefaultActivity.resolveInfo.activityInfo.name);
        addHistoricalRecord(new ActivityTimeWeight(defaultName, System
                .currentTimeMillis(), weight));
    }

    /**
     * Appends a record, trims the history, schedules a write and re-sorts. Returns whether the
     * record was added.
     */
    private boolean addHistoricalRecord(ActivityTimeWeight activityTimeWeight) {
        synchronized (mLock) {
            final boolean added = mHistoricalRecords.add(activityTimeWeight);
            if (added) {
                mHistoryChanged = true;
                trimHistory();
                synchronized (mLock) {
                    // Models from getInstance pass this check, since their first lookup always
                    // sets the flag.
                    if (!mReadShareHistoryCalled) {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                    if (mHistoryChanged) {
                        // Scheduling a write re-enables reading, so a later getInstance can reload
                        // the file.
                        mHistoryChanged = false;
                        mCanReadHistory = true;
                        if (!TextUtils.isEmpty(mFileName)) {
                            sExecutor.execute(new HistoryPersistTask(this, (byte) 0));
                        }
                    }
                }
                sortActivities();
            }
            return added;
        }
    }

    /**
     * Sorts the activities using the historical records.
     */
    final void sortActivities() {
        synchronized (mLock) {
            if ((mImpl != null) && !(mActivities.isEmpty())) {
                // The ranker gets a read-only view of the history, so it can reorder activities
                // but not alter records.
                mImpl.onListsLoaded(mActivities, Collections.unmodifiableList(mHistoricalRecords));
                notifyChanged();
            }
        }
    }

    /**
     * Trims the history to the maximal history size if needed.
     */
    final void trimHistory() {
        List historicalRecords = mHistoricalRecords;
        int recordCount = historicalRecords.size();
        // Example: 53 records with a maximum of 50 drop the 3 oldest.
        final int trimHistoryCount = recordCount - mHistoryMaxSize;
        if (trimHistoryCount <= 0) {
            return;
        }
        mHistoryChanged = true;
        for (int i = 0; i < trimHistoryCount; i++) {
            // Removing from the front drops the oldest records, since new ones are appended at the
            // end.
            historicalRecords.remove(0);
        }
    }

    /**
     * Returns the number of activities.
     *
     * @return The number of items.
     */
    public final int getActivityCount() {
        synchronized (mLock) {
            return mActivities.size();
        }
    }

    /**
     * The extension of the history file.
     */
    private static final String file_name = ".xml";
}
