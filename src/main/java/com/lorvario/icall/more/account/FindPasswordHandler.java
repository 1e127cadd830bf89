/*
 * Handles the reply to the password reset request for FindPasswordFragment. It dismisses the
 * loading dialog and parses the JSON, and on errcode 0 starts a 60-second cooldown ended by
 * ResetFlagRunnable. It shows either the success string or the server's errmsg.
 */
package com.lorvario.icall.more.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;

import org.json.JSONException;
import org.json.JSONObject;

class FindPasswordHandler extends Handler{
    final FindPasswordFragment fragment;

    FindPasswordHandler(FindPasswordFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if(fragment.loadingDialog != null)
            fragment.loadingDialog.dismiss();
        if(msg.what== ICallApplication.MSG_FIND_PASSWORD){
            String result = (String) msg.obj;
            System.out.println(result);
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(result);
                String errcode = jsonObj.getString("errcode");
                String errmsg = jsonObj.getString("errmsg");
                if (errcode.equals("0")) {
                    // Setting the flag before posting the reset means clicks are refused from this
                    // point; 1000*60 gives 60000 ms.
                    fragment.inCooldown = true;
                    new Handler().postDelayed(new ResetFlagRunnable(this), 1000*60);

                    // a reply that comes after back closed the screen shows no toast
                    if (fragment.isAdded()) {
                        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.find_password_success), Toast.LENGTH_SHORT).show();
                    }
                } else if (fragment.isAdded()) {
                    Toast.makeText(fragment.getActivity(), errmsg,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

}
