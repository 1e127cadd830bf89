/*
 * Builds grouped call history synchronously and returns it. Cached contacts, up to 100 system
 * call-log rows and all engine history events become records, which are merged newest first and
 * grouped by exact number. Its rules differ from CallLogLoader's in places: system rows numbered
 * "-1" or "-2" are kept, engine events named with a leading "86" and zero length are skipped,
 * unlisted call types leave status unset, and the short "6686" name match is absent. The fields
 * carry state from step to step, so readCallLog must follow the contact load and groupCalls must
 * follow both reads.
 */
package com.lorvario.icall.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.contact.bean.ContactCallBean;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.ContactCache;
import com.valriren.smartphone.util.MyEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.fenvavia.ngn.model.NgnHistoryEvent;
import org.fenvavia.ngn.model.NgnHistoryEvent.StatusType;

/**
 * 通话记录加载类
 * 
 */
public class CallLogReader {

    /**
     * Replaced by the cache load; a null result just means no names are matched.
     */
    private List<ContactBean>       contacts    = new ArrayList<ContactBean>();
    private List<ContactCallBean>   callLogs;
    private List<NgnHistoryEvent>   historyEvents;
    /**
     * Rebuilt on each loadCallGroups call and returned to the caller; nothing is published
     * statically.
     */
    private List<List<ContactCallBean>> groupedCalls;

    /**
     * Performs the content-provider query and the engine read on the calling thread.
     */
    public List<List<ContactCallBean>> loadCallGroups(Context context) {
        contacts = ContactCache.loadContacts(context,"contact.out");
        groupedCalls = new ArrayList<List<ContactCallBean>>();
        historyEvents = MyEngine.getInstance().getCallHistoryService()
                .getAllCallHistory();
        callLogs = new ArrayList<ContactCallBean>();
        callLogs = readCallLog(context);
        // 调用分类通话记录方法
        groupCalls();
        return groupedCalls;
    }

    /**
     * 读取系统通话记录
     */
    private ArrayList<ContactCallBean> readCallLog(Context context) {
        ArrayList<ContactCallBean> callRecords = new ArrayList<ContactCallBean>();
        ContentResolver resolver = context.getContentResolver();
        // Appending " limit 100" to the default newest-first sort order caps the read at 100 rows.
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {
                CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE, CallLog.Calls.DATE,
                CallLog.Calls.DURATION, CallLog.Calls._ID }, null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER + " limit 100");
        while (cursor.moveToNext()) {
            String number = cursor.getString(0);
            int type = cursor.getInt(2);
            ContactCallBean info = new ContactCallBean();
            info.setDisplayName(number);
            info.setStartTime(Long.parseLong(cursor.getString(3)));
            info.setEndTime(Long.parseLong(cursor.getString(3))
                    + Long.parseLong(cursor.getString(4)));
            info.setCallType(10);
            info.setNumber(number);
            long startTime = Long.parseLong(cursor.getString(3));
            info.setStartTime(startTime);
            // DATE is in milliseconds and DURATION in seconds: DATE 1000000 with DURATION 30 gives
            // end 1030000, replacing the end time set above.
            info.setEndTime(startTime
                    + (Long.parseLong(cursor.getString(4)) * 1000L));
            info.setCallLogId(cursor.getString(5));
            // Clears the number set as the name above, so the name stays empty unless a contact
            // matches.
            info.setDisplayName("");

            // Exact match without break, so the last matching contact's name wins.
            if (contacts != null) {
                for (ContactBean bean : contacts) {
                    if (bean.getPhoneNumber().equals(number)) {
                        info.setDisplayName(bean.getName());
                    }
                }
            }

            // The missed case falls through into the voicemail case, so both end as Failed; any
            // other type value leaves the status untouched here.
            switch (type) {
                case CallLog.Calls.INCOMING_TYPE:
                    info.setStatus(StatusType.Incoming);
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    info.setStatus(StatusType.Outgoing);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    info.setStatus(StatusType.Failed);
                case CallLog.Calls.VOICEMAIL_TYPE:
                    info.setStatus(StatusType.Failed);
                    break;
            }

            callRecords.add(info);
        }
        cursor.close();

        return callRecords;
    }

    /**
     * Each surviving engine event becomes a record tagged 20. The system-log records are then
     * appended and the union sorted newest first, or returned alone when no event survives.
     */
    private List<ContactCallBean> buildCallList() {
        List<ContactCallBean> callList = new ArrayList<ContactCallBean>();
        for (int i = 0; i < historyEvents.size(); i++) {
            NgnHistoryEvent event = historyEvents.get(i);
            ContactCallBean record = new ContactCallBean();
            record.setStatus(event.getStatus());
            record.setDisplayName("");
            // 过滤掉呼叫接听时间两者相同的通话记录
            if (event.getDisplayName().startsWith("86")) {
                // Only names starting with "86" are filtered: start 5000 and end 5000 under
                // "8612345678901" is dropped, while the same times under another name are kept.
                if (event.getEndTime() - event.getStartTime() == 0) {
                    continue;
                }
            }

            if (contacts != null)
            for (ContactBean bean : contacts) {
                // && binds tighter than ||, so each clause is an alternative that strips one
                // prefix before comparing; "8612345678901" (13 chars) becomes "12345678901". The
                // last two clauses skip the length check, so short names beginning "999" or "6688"
                // still match after stripping.
                if (bean.getPhoneNumber().equals(event.getDisplayName())
                        || event.getDisplayName().length() > 11
                        && event.getDisplayName().startsWith("86")
                        && bean.getPhoneNumber().equals(event.getDisplayName().substring(2))
                        || event.getDisplayName().length() > 11
                        && event.getDisplayName().startsWith("+86")
                        && bean.getPhoneNumber().equals(event.getDisplayName().substring(3))
                        || event.getDisplayName().length() > 11
                        && event.getDisplayName().startsWith("086")
                        && bean.getPhoneNumber().equals(event.getDisplayName().substring(3))
                        || event.getDisplayName().length() > 11
                        && event.getDisplayName().startsWith("0086")
                        && bean.getPhoneNumber().equals(event.getDisplayName().substring(4))
                        || event.getDisplayName().length() > 11
                        && event.getDisplayName().startsWith("6686")
                        && bean.getPhoneNumber().equals(event.getDisplayName().substring(4))
                        || event.getDisplayName().length() > 11
                        && event.getDisplayName().startsWith("6688")
                        && bean.getPhoneNumber().equals(event.getDisplayName().substring(4))
                        || event.getDisplayName().length() > 11
                        && event.getDisplayName().startsWith("999")
                        && bean.getPhoneNumber().equals(event.getDisplayName().substring(3))
                        || event.getDisplayName().length() > 11
                        && event.getDisplayName().startsWith("6686999")
                        && bean.getPhoneNumber().equals(event.getDisplayName().substring(7))
                        || event.getDisplayName().startsWith("999")
                        && bean.getPhoneNumber().equals(event.getDisplayName().substring(3))
                        || event.getDisplayName().startsWith("6688")
                        && bean.getPhoneNumber().equals(event.getDisplayName().substring(4))) {
                    record.setDisplayName(bean.getName());
                }
            }
            // Normalised engine numbers are later grouped against raw system-log numbers by exact
            // string equality.
            record.setNumber(CommonUtils.normalizePhoneNumber(event.getDisplayName()));
            record.setHistoryEvent(event);
            record.setStartTime(event.getStartTime());
            record.setEndTime(event.getEndTime());
            record.setMediaType(event.getMediaType());
            record.setCallType(20);
            callList.add(record);
        }
        // When every event was skipped or none exist, the system-log list object itself is
        // returned in its query order.
        if (callList.size() == 0) {
            callList = callLogs;
        } else {
            callList.addAll(callLogs);
            if (callList.size() > 0) {
                // The sort is stable, so equal start times keep engine records ahead of system-log
                // ones.
                Collections.sort(callList, new CallTimeComparator());
            }
        }
        return callList;
    }

    /**
     * Groups by exact number in order of first appearance: numbers A,B,A,C,B give index groups
     * [0,2], [1,4] and [3]. Later entries of a number are marked in groupedIndexes so that their
     * own turn is skipped.
     */
    private void groupCalls() {
        groupedCalls.clear();
        List<Integer> groupedIndexes = new ArrayList<Integer>();
        List<ContactCallBean> callList = buildCallList();
        int counter = 0;
        for (int i = 0; i < callList.size(); i++) {
            List<ContactCallBean> group = new ArrayList<ContactCallBean>();
            if (groupedIndexes.contains(i)) {
                counter++;
            } else {
                group.add(callList.get(i));
                groupedCalls.add(group);
                // Only later indexes are scanned, so each group starts with its newest record.
                for (int j = i + 1; j < callList.size(); j++) {
                    if (!groupedIndexes.contains(j)) {
                        if (callList.get(j).getNumber()
                                .equals(callList.get(i).getNumber())) {
                            group.add(callList.get(j));
                            groupedIndexes.add(j);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares start times as decimal strings, obj2 against obj1, giving descending text order.
     * Values of equal length sort newest first, while 999 sorts ahead of 1000 because '9' is
     * greater than '1'.
     */
    class EventStartTimeComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareStartTime((NgnHistoryEvent) obj1,
                    (NgnHistoryEvent) obj2);
        }

        public int compareStartTime(NgnHistoryEvent obj1, NgnHistoryEvent obj2) {
            return (String.valueOf(obj2.getStartTime())
                    .compareTo(String.valueOf(obj1.getStartTime())));
        }
    }

    class CallTimeComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByTime((ContactCallBean) obj1,
                    (ContactCallBean) obj2);
        }

        /**
         * Descending by start time: 2000 against 1000 returns -1, which puts the later call first.
         */
        public int compareByTime(ContactCallBean obj1, ContactCallBean obj2) {
            if (obj1.getStartTime() > obj2.getStartTime()) {
                return -1;
            } else if (obj1.getStartTime() < obj2.getStartTime()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
