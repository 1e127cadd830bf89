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

        if(activity.loadingDialog != null)
            activity.loadingDialog.dismiss();
        if(msg.what==ICallApplication.CALL_RECORDS_RESULT){
            String result = (String) msg.obj;
            System.out.println(result);
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(result);
                String errcode = jsonObj.getString("errcode");
                String errmsg = jsonObj.getString("errmsg");
                int nostotal = jsonObj.getInt("total");
                if(errcode.equals("0") && activity.pageNo ==1){
                    activity.records.clear();
                    JSONArray jsonArray;

                    jsonArray = jsonObj.getJSONArray("value");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AccountInfo menberInfo = new AccountInfo();
                        menberInfo.setNickname(jsonObject.getString("fee"));
                        menberInfo.setPassword(jsonObject.getString("startStamp"));
                        menberInfo.setName(jsonObject.getString("destinationNumber"));
                        menberInfo.setToken(CommonUtils.formatDurationInt(jsonObject.getLong("duration")));
                        activity.records.add(menberInfo);

                    }
                    if(activity.records.size()>19)
                        activity.listView.setLoadMoreEnabled(true);
                    else
                        activity.listView.setLoadMoreEnabled(false);
                    activity.adapter = activity.new CostDetailsAdapter(
                            activity,activity.records);
                    activity.listView.setAdapter(activity.adapter);

                }else if(errcode.equals("0") && activity.pageNo !=1&&nostotal>0){
                    JSONArray jsonArray;

                    jsonArray = jsonObj.getJSONArray("value");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AccountInfo menberInfo = new AccountInfo();
                        menberInfo.setNickname(jsonObject.getString("fee"));
                        menberInfo.setPassword(jsonObject.getString("startStamp"));
                        menberInfo.setName(jsonObject.getString("destinationNumber"));
                        menberInfo.setToken(CommonUtils.formatDurationInt(jsonObject.getLong("duration")));
                        activity.records.add(menberInfo);
                    }
                    if(activity.records.size()>19)
                        activity.listView.setLoadMoreEnabled(true);
                    else
                        activity.listView.setLoadMoreEnabled(false);
                    activity.adapter.notifyDataSetChanged();
                    activity.stopRefresh();
                }else if(errcode.equals("0") && activity.pageNo !=1&&nostotal==0){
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
        }else if(msg.what==ICallApplication.COST_RECORDS_RESULT){
            String result = (String) msg.obj;
            System.out.println(result);
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(result);
                String errcode = jsonObj.getString("errcode");
                String errmsg = jsonObj.getString("errmsg");
                int nostotal = jsonObj.getInt("total");
                if(errcode.equals("0") && activity.pageNo ==1){
                	activity.records.clear();
                    JSONArray jsonArray;

                    jsonArray = jsonObj.getJSONArray("value");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AccountInfo menberInfo = new AccountInfo();
                        menberInfo.setNickname(jsonObject.getString("totalFee"));
                        menberInfo.setPassword(jsonObject.getString("MEndTime"));
                        menberInfo.setName(ICallApplication.phoneNumber);
                        menberInfo.setToken(jsonObject.getString("MTimeLong"));
                        activity.records.add(menberInfo);

                    }
                    if(activity.records.size()>19)
                        activity.listView.setLoadMoreEnabled(true);
                    else
                        activity.listView.setLoadMoreEnabled(false);
                    activity.adapter =  activity.new CostDetailsAdapter(
                    		activity,activity.records);
                    activity.listView.setAdapter(activity.adapter);

                }else if(errcode.equals("0") && activity.pageNo !=1&&nostotal>0){
                    JSONArray jsonArray;
                    jsonArray = jsonObj.getJSONArray("value");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AccountInfo menberInfo = new AccountInfo();
                        menberInfo.setNickname(jsonObject.getString("totalFee"));
                        menberInfo.setPassword(jsonObject.getString("MEndTime"));
                        menberInfo.setName(ICallApplication.phoneNumber);
                        menberInfo.setToken(jsonObject.getString("MTimeLong"));
                        activity.records.add(menberInfo);
                    }
                    if(activity.records.size()>19)
                        activity.listView.setLoadMoreEnabled(true);
                    else
                        activity.listView.setLoadMoreEnabled(false);

                    activity.adapter.notifyDataSetChanged();
                    activity.stopRefresh();
                }else if(errcode.equals("0") && activity.pageNo !=1&&nostotal==0){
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
