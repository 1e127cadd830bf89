/*
 * Handles the skin screen's two asynchronous results on the fragment's handler. The skin-list
 * reply becomes SkinItems appended to the fragment's skins list. Each item is flagged in use when
 * its id matches currentSkin, and a new SkinAdapter is attached to the grid. The unzip-done
 * message applies the skin at selectedIndex: it stores that skin's color config, updates every
 * item's status and refreshes the grid. Both paths share the fragment's fields with its adapter
 * and click listeners.
 */
package com.lorvario.icall.more.individuation;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.more.individuation.model.SkinItem;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SkinHandler extends Handler {
    final SkinThemeFragment fragment;

    SkinHandler(SkinThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for every message, so the dialog shown while the list loads or a skin unpacks is
        // closed in both cases.
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
        if (msg.what == ICallApplication.MSG_GET_SKIN_LIST) {
            String response = (String) msg.obj;
            System.out.println(response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errCode = jsonObject.getString("errcode");
                String errMsg = jsonObject.getString("errmsg");
                int total = jsonObject.getInt("total");
                if (errCode.equals("0")) {//request success
                    JSONArray newsArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject skinJsonObject = newsArray.getJSONObject(i);
                        SkinItem skinItem = new SkinItem();
                        // The server's name field is read as an int and used as the skin id. A
                        // non-numeric name throws JSONException and ends the loop before any
                        // adapter is attached.
                        skinItem.setId(skinJsonObject.getInt("name"));
                        skinItem.setName(skinJsonObject.getString("description"));
                        skinItem.setDownloadUrl(skinJsonObject.getString("path"));
                        skinItem.setImageUrl(skinJsonObject.getString("imgPath"));
                        skinItem.setSize(skinJsonObject.getString("size"));
                        if (fragment.currentSkin == skinJsonObject.getInt("name")) {
                            skinItem.setStatus(SkinItem.STATUS_USING);
                        } else {
                            skinItem.setStatus(SkinItem.STATUS_NOTUSED);
                        }
                        // Appended after the local entry added by loadSkins, so server skins
                        // follow it in the grid.
                        fragment.skins.add(skinItem);
                    }

                    fragment.adapter = fragment.new SkinAdapter(fragment.getActivity(), fragment.skins);
                    fragment.gridView.setAdapter(fragment.adapter);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == ICallApplication.MSG_SKIN_UNZIPPED) {
            // selectedIndex must still point at the unzipped skin, because this branch reads it
            // for the config, the status and the saved id.
            PrefsHelper.getInstance(fragment.getActivity()).putStringAndCommit(
                    "icall_color_cfg",
                    CommonUtils.readSkinConfig(fragment.skins
                            .get(fragment.selectedIndex).getId()), true);
            fragment.skins.get(fragment.selectedIndex).setStatus(SkinItem.STATUS_USING);
            // Exactly one skin ends up enabled: the selected one is in use and all others are
            // reset to not used.
            for (int i = 0; i < fragment.skins.size(); i++) {
                if (i != fragment.selectedIndex) {
                    fragment.skins.get(i).setStatus(SkinItem.STATUS_NOTUSED);
                }
            }
            fragment.adapter.notifyDataSetChanged();
            if (fragment.loadingDialog != null) {
                fragment.loadingDialog.dismiss();
            }
            // Saved last; getSkinType reads it, and skinned screens apply the new skin when it
            // changes.
            PrefsHelper.getInstance(fragment.getActivity())
                    .putIntAndCommit(
                            "curSkin",
                            fragment.skins
                                    .get(fragment.selectedIndex)
                                    .getId(), true);
        }
    }
}
