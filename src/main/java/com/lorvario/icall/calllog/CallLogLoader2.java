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
public class CallLogLoader2 {

    private List<ContactBean>       contacts    = new ArrayList<ContactBean>();
    private List<ContactCallBean>   callLogs;
    private List<NgnHistoryEvent>   historyEvents;
    private List<List<ContactCallBean>> groupedCalls;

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
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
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
            info.setEndTime(startTime
                    + (Long.parseLong(cursor.getString(4)) * 1000L));
            info.setCallLogId(cursor.getString(5));
            info.setDisplayName("");

            if (contacts != null) {
                for (ContactBean bean : contacts) {
                    if (bean.getPhoneNumber().equals(number)) {
                        info.setDisplayName(bean.getName());
                    }
                }
            }

            switch (type) {
                case CallLog.Calls.INCOMING_TYPE:
                    info.setStatus(StatusType.Incoming);
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    info.setStatus(StatusType.Outgoing);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    info.setStatus(StatusType.Failed);
                case 4:
                    info.setStatus(StatusType.Failed);
                    break;
            }

            callRecords.add(info);
        }
        cursor.close();

        return callRecords;
    }

    private List<ContactCallBean> buildCallList() {
        List<ContactCallBean> callList = new ArrayList<ContactCallBean>();
        for (int i = 0; i < historyEvents.size(); i++) {
            NgnHistoryEvent event1 = historyEvents.get(i);
            ContactCallBean info1 = new ContactCallBean();
            info1.setStatus(event1.getStatus());
            info1.setDisplayName("");
            // 过滤掉呼叫接听时间两者相同的通话记录
            if (event1.getDisplayName().startsWith("86")) {
                if (event1.getEndTime() - event1.getStartTime() == 0) {
                    continue;
                }
            }

            if (contacts != null)
            for (ContactBean bean : contacts) {
                if (bean.getPhoneNumber().equals(event1.getDisplayName())
                        || event1.getDisplayName().length() > 11
                        && event1.getDisplayName().startsWith("86")
                        && bean.getPhoneNumber().equals(event1.getDisplayName().substring(2))
                        || event1.getDisplayName().length() > 11
                        && event1.getDisplayName().startsWith("+86")
                        && bean.getPhoneNumber().equals(event1.getDisplayName().substring(3))
                        || event1.getDisplayName().length() > 11
                        && event1.getDisplayName().startsWith("086")
                        && bean.getPhoneNumber().equals(event1.getDisplayName().substring(3))
                        || event1.getDisplayName().length() > 11
                        && event1.getDisplayName().startsWith("0086")
                        && bean.getPhoneNumber().equals(event1.getDisplayName().substring(4))
                        || event1.getDisplayName().length() > 11
                        && event1.getDisplayName().startsWith("6686")
                        && bean.getPhoneNumber().equals(event1.getDisplayName().substring(4))
                        || event1.getDisplayName().length() > 11
                        && event1.getDisplayName().startsWith("6688")
                        && bean.getPhoneNumber().equals(event1.getDisplayName().substring(4))
                        || event1.getDisplayName().length() > 11
                        && event1.getDisplayName().startsWith("999")
                        && bean.getPhoneNumber().equals(event1.getDisplayName().substring(3))
                        || event1.getDisplayName().length() > 11
                        && event1.getDisplayName().startsWith("6686999")
                        && bean.getPhoneNumber().equals(event1.getDisplayName().substring(7))
                        || event1.getDisplayName().startsWith("999")
                        && bean.getPhoneNumber().equals(event1.getDisplayName().substring(3))
                        || event1.getDisplayName().startsWith("6688")
                        && bean.getPhoneNumber().equals(event1.getDisplayName().substring(4))) {
                    info1.setDisplayName(bean.getName());
                }
            }
            info1.setNumber(CommonUtils.normalizePhoneNumber(event1.getDisplayName()));
            info1.setHistoryEvent(event1);
            info1.setStartTime(event1.getStartTime());
            info1.setEndTime(event1.getEndTime());
            info1.setMediaType(event1.getMediaType());
            info1.setCallType(20);
            callList.add(info1);
        }
        if (callList.size() == 0) {
            callList = callLogs;
        } else {
            callList.addAll(callLogs);
            if (callList.size() > 0) {
                Collections.sort(callList, new CallTimeComparator());
            }
        }
        return callList;
    }

    private void groupCalls() {
        groupedCalls.clear();
        List<Integer> orderInteger = new ArrayList<Integer>();
        List<ContactCallBean> callList = buildCallList();
        int counter = 0;
        for (int i = 0; i < callList.size(); i++) {
            List<ContactCallBean> group = new ArrayList<ContactCallBean>();
            if (orderInteger.contains(i)) {
                counter++;
            } else {
                group.add(callList.get(i));
                groupedCalls.add(group);
                for (int j = i + 1; j < callList.size(); j++) {
                    if (!orderInteger.contains(j)) {
                        if (callList.get(j).getNumber()
                                .equals(callList.get(i).getNumber())) {
                            group.add(callList.get(j));
                            orderInteger.add(j);
                        }
                    }
                }
            }
        }
    }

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
