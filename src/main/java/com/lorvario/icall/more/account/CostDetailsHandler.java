/*
 * Receives request replies on the thread whose Looper it was created with and turns the JSON into
 * AccountInfo rows on CostDetailsActivity. Both message kinds follow one pattern keyed on
 * activity.pageNo. Page 1 clears records and installs a new adapter, later pages append and
 * refresh the list, and a later page with total 0 steps pageNo back. The load-more switch and the
 * empty-list text are then updated from the cumulative record count. Only the JSON field mapping
 * differs between call-log and meeting replies.
 */
package com.lorvario.icall.more.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.more.account.info.AccountInfo;
import com.lorvario.icall.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CostDetailsHandler extends Handler{
    final CostDetailsActivity activity;

    CostDetailsHandler(CostDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Every reply dismisses the dialog first, even one with an unknown what code, so a failed
        // parse still clears the spinner.
        if(activity.loadingDialog != null)
            activity.loadingDialog.dismiss();
        if(msg.what==ICallApplication.MSG_GET_CALL_LOG){
            String result = (String) msg.obj;
            System.out.println(result);
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(result);
                // getString and getInt throw JSONException when a key is missing, so a reply
                // without errcode, errmsg or total skips every branch, including the empty-text
                // update.
                String errcode = jsonObj.getString("errcode");
                String errmsg = jsonObj.getString("errmsg");
                int total = jsonObj.getInt("total");
                // pageNo 1 means a fresh query, such as one started by a swipe, so old records are
                // discarded before parsing.
                if(errcode.equals("0") && activity.pageNo ==1){
                    activity.records.clear();
                    JSONArray jsonArray;

                    jsonArray = jsonObj.getJSONArray("value");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AccountInfo record = new AccountInfo();
                        record.setFee(jsonObject.getString("fee"));
                        record.setTime(jsonObject.getString("startStamp"));
                        record.setNumber(jsonObject.getString("destinationNumber"));
                        // The numeric duration is formatted for display by formatDurationInt;
                        // meeting replies, by contrast, take their duration string as it arrives.
                        record.setDuration(CommonUtils.formatDurationInt(jsonObject.getLong("duration")));
                        activity.records.add(record);

                    }
                    // More than 19 rows, i.e. at least 20, enables load-more: 20 rows turn it on,
                    // 7 rows turn it off.
                    if(activity.records.size()>19)
                        activity.listView.setLoadMoreEnabled(true);
                    else
                        activity.listView.setLoadMoreEnabled(false);
                    // CostDetailsAdapter is an inner class, so it is created through the activity
                    // instance and can reach that activity.
                    activity.adapter = activity.new CostDetailsAdapter(
                            activity,activity.records);
                    activity.listView.setAdapter(activity.adapter);

                }else if(errcode.equals("0") && activity.pageNo !=1&&total>0){
                    JSONArray jsonArray;

                    // Later pages are appended to the existing records; the count checked below is
                    // cumulative, so once page 1 held 20 rows load-more stays enabled.
                    jsonArray = jsonObj.getJSONArray("value");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AccountInfo record = new AccountInfo();
                        record.setFee(jsonObject.getString("fee"));
                        record.setTime(jsonObject.getString("startStamp"));
                        record.setNumber(jsonObject.getString("destinationNumber"));
                        record.setDuration(CommonUtils.formatDurationInt(jsonObject.getLong("duration")));
                        activity.records.add(record);
                    }
                    if(activity.records.size()>19)
                        activity.listView.setLoadMoreEnabled(true);
                    else
                        activity.listView.setLoadMoreEnabled(false);
                    // The existing adapter is kept and told its data grew, which keeps the current
                    // list in place; stopRefresh ends the load-more state.
                    activity.adapter.notifyDataSetChanged();
                    activity.stopRefresh();
                }else if(errcode.equals("0") && activity.pageNo !=1&&total==0){
                    // An empty later page steps pageNo back by one, since that page added nothing.
                    activity.pageNo-=1;
                    activity.stopRefresh();
                }
                // Runs after any of the branches, so a non-zero errcode still updates the empty
                // text from whatever records already held.
                if(activity.records.size()==0){
                    activity.noneText.setVisibility(View.VISIBLE);
                }else{
                    activity.noneText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(msg.what==ICallApplication.MSG_MEETING_RECORD){
            String result = (String) msg.obj;
            System.out.println(result);
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(result);
                String errcode = jsonObj.getString("errcode");
                String errmsg = jsonObj.getString("errmsg");
                int total = jsonObj.getInt("total");
                if(errcode.equals("0") && activity.pageNo ==1){
                	activity.records.clear();
                    JSONArray jsonArray;

                    jsonArray = jsonObj.getJSONArray("value");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AccountInfo record = new AccountInfo();
                        // Fee, time and duration come from totalFee, MEndTime and MTimeLong here,
                        // instead of the call-log fields.
                        record.setFee(jsonObject.getString("totalFee"));
                        record.setTime(jsonObject.getString("MEndTime"));
                        record.setNumber(ICallApplication.phoneNumber);
                        record.setDuration(jsonObject.getString("MTimeLong"));
                        activity.records.add(record);

                    }
                    if(activity.records.size()>19)
                        activity.listView.setLoadMoreEnabled(true);
                    else
                        activity.listView.setLoadMoreEnabled(false);
                    activity.adapter =  activity.new CostDetailsAdapter(
                    		activity,activity.records);
                    activity.listView.setAdapter(activity.adapter);

                }else if(errcode.equals("0") && activity.pageNo !=1&&total>0){
                    JSONArray jsonArray;
                    jsonArray = jsonObj.getJSONArray("value");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AccountInfo record = new AccountInfo();
                        record.setFee(jsonObject.getString("totalFee"));
                        record.setTime(jsonObject.getString("MEndTime"));
                        record.setNumber(ICallApplication.phoneNumber);
                        record.setDuration(jsonObject.getString("MTimeLong"));
                        activity.records.add(record);
                    }
                    if(activity.records.size()>19)
                        activity.listView.setLoadMoreEnabled(true);
                    else
                        activity.listView.setLoadMoreEnabled(false);

                    activity.adapter.notifyDataSetChanged();
                    activity.stopRefresh();
                }else if(errcode.equals("0") && activity.pageNo !=1&&total==0){
                    // Same handling as the call-log branch: an empty later page steps pageNo back
                    // by one and ends the refresh.
                    activity.pageNo-=1;
                    activity.stopRefresh();
                }
                if(activity.records.size()==0){
                    activity.noneText.setVisibility(View.VISIBLE);
                }else{
                    activity.noneText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
