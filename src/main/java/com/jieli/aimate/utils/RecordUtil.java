/*
 * Saves speech records through DbHelper, tells registered listeners about each new record, and
 * reads stored records back by time bound and limit. addRecord persists the record first, then
 * calls each listener in registration order on the caller's thread. A listener registered later
 * does not see earlier records.
 */
package com.jieli.aimate.utils;

import com.jieli.aimate.bean.SpeechRecord;

import java.util.ArrayList;
import java.util.List;

public class RecordUtil {

    private final List<OnDataChangeListener> dataChangeListeners = new ArrayList<>();

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile RecordUtil mInstance;

    private RecordUtil() {}

    public static RecordUtil getInstance() {
        if (null == mInstance) {
            synchronized (RecordUtil.class) {
                if (null == mInstance) {
                    mInstance = new RecordUtil();
                }
            }
        }
        return mInstance;
    }

    public void registerOnDataChangeListener(OnDataChangeListener listener) {
        // Duplicates are detected with equals, so registering the same listener twice still gives
        // one callback per record.
        if (!dataChangeListeners.contains(listener)) {
            dataChangeListeners.add(listener);
        }
    }

    public void unregisterOnDataChangeListener(OnDataChangeListener listener) {
        dataChangeListeners.remove(listener);
    }

    public List<SpeechRecord> getRecordList(long recordTimeMin, int limit) {
        // Passes the time bound and row limit to DbHelper unchanged.
        return DbHelper.getInstance().getSpeechRecordById(recordTimeMin, limit);
    }

    public void addRecord(int type, String userName, String content, long time) {
        SpeechRecord speechRecord = new SpeechRecord();
        speechRecord.setType(type);
        speechRecord.setUserName(userName);
        speechRecord.setText(content);
        speechRecord.setTime(time);
        addRecord(speechRecord);
    }

    public void addRecord(SpeechRecord speechRecord) {
        DbHelper.getInstance().saveSpeechRecord(speechRecord);
        notifyAddSpeechRecord(speechRecord);
    }

    public void clearRecord() {

    }

    private void notifyAddSpeechRecord(SpeechRecord speechRecord) {
        for (OnDataChangeListener listener : dataChangeListeners) {
            listener.addSpeechRecord(speechRecord);
        }
    }

    public interface OnDataChangeListener {
        void addSpeechRecord(SpeechRecord speechRecord);
    }
}
