/*
 * Receives the reply to the push-message request, parses its JSON and updates the fragment's
 * shared list, adapter, load-more flag and empty view. For page 1 it replaces the list and builds
 * a new adapter. For later pages it appends to the list and refreshes the existing adapter. A
 * later page that fails is rolled back through the fragment's page counter, which the fragment
 * raised before sending the request.
 */
package com.lorvario.icall.more.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.more.common.model.MessageItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageHandler extends Handler {
    final MyMessageFragment fragment;

    MessageHandler(MyMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs first for every message, so the spinner shown by the first load is closed whatever
        // the reply holds.
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
        if (msg.what == ICallApplication.MSG_GET_MY_PUSH_MESSAGE) {
            String response = (String) msg.obj;
            System.out.println(response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errCode = jsonObject.getString("errcode");
                String errMsg = jsonObject.getString("errmsg");
                // getString and getInt throw JSONException when a key is missing, so a reply
                // without errcode, errmsg or total goes to the catch block.
                int total = jsonObject.getInt("total");
                if (errCode.equals("0") && fragment.page == 1) {//request success
                    fragment.messages.clear();
                    JSONArray newsArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject messageJson = newsArray.getJSONObject(i);
                        MessageItem messageItem = new MessageItem();
                        messageItem.setTime(messageJson.getString("recTime"));
                        messageItem.setContent(messageJson.getString("content"));
                        fragment.messages.add(messageItem);
                    }

                    // Load-more is offered only once at least 20 messages are held, which matches
                    // the page size. For example, 20 items on page 1 enable it and 7 items disable
                    // it.
                    if (fragment.messages.size() > 19) {
                        fragment.listView.setLoadMoreEnabled(true);
                    } else {
                        fragment.listView.setLoadMoreEnabled(false);
                    }
                    // The adapter wraps the same list object, so appending to messages later shows
                    // up after notifyDataSetChanged.
                    fragment.adapter = fragment.new MessageAdapter(fragment.getActivity(), fragment.messages);
                    fragment.listView.setAdapter(fragment.adapter);
                } else if (errCode.equals("0") && fragment.page != 1 && total > 0) {
                    JSONArray newsArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject messageItemObject = newsArray.getJSONObject(i);
                        MessageItem messageItem = new MessageItem();
                        messageItem.setTime(messageItemObject.getString("recTime"));
                        messageItem.setContent(messageItemObject.getString("content"));
                        fragment.messages.add(messageItem);
                    }

                    if (fragment.messages.size() > 19) {
                        fragment.listView.setLoadMoreEnabled(true);
                    } else {
                        fragment.listView.setLoadMoreEnabled(false);
                    }
                    // Reuses the adapter built by the page-1 branch, so that branch must have run
                    // earlier.
                    fragment.adapter.notifyDataSetChanged();
                    fragment.listView.stopLoading();
                } else if (fragment.page != 1) {
                    // a later page that is empty or refused is asked for again next time
                    fragment.page--;

                    fragment.listView.stopLoading();
                }
                // Checked after every parsed reply, including a refused page 1, which leaves the
                // list as it was.
                if (fragment.messages.size() == 0) {
                    fragment.emptyView.setVisibility(View.VISIBLE);
                } else {
                    fragment.emptyView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed page 1 leaves page at 1. Only later pages are stepped back and have
                // their footer spinner stopped.
                if (fragment.page != 1) {
                    fragment.page--;
                    fragment.listView.stopLoading();
                }
            }
        }
    }
}
