/*
 * Lets the user choose whether a number is dialled through the system phone or through icall. The
 * number comes from the "phonenumber" extra set by CallChooserBroadCast, or else from the
 * launching intent itself, and has spaces and hyphens stripped. Credentials read in onCreate
 * decide whether the icall button opens CallingActivity or LoginActivity, and either button
 * finishes this activity.
 */
package com.lorvario.icall.others;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;

import com.lorvario.icall.R;
import com.lorvario.icall.login.LoginActivity;
import com.lorvario.icall.utils.PrefsHelper;

public class CallChooserActivity extends Activity implements View.OnClickListener {

    private Button icallButton;
    private Button phoneButton;
    private String phoneNumber=null;
    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callchooser2);

        phoneNumber = this.getIntent().getStringExtra("phonenumber");
        // A missing or empty extra means the activity was started by a dialing intent rather than
        // the receiver, so the number is read from the intent data instead.
        if(phoneNumber==null || "".equals(phoneNumber)){//如果是通过phone的action activity启动activity则走这条线
            phoneNumber = PhoneNumberUtils.getNumberFromIntent(this.getIntent(), this);        //获取要拨打的电话   
        }

        if (phoneNumber != null) {
            // e.g. "138 0013-8000" becomes "13800138000".
            phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
        }
        username = PrefsHelper.getInstance(this).getString("USERNAME2");
        password = PrefsHelper.getInstance(this).getString("PASSWORD2");
        
        icallButton = (Button) this.findViewById(R.id.btn_icall);
        phoneButton = (Button) this.findViewById(R.id.btn_phone);

        icallButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);



    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_phone:// 用系统电话拨号
                // ACTION_CALL places the call directly instead of opening the dialer, and needs
                // the CALL_PHONE permission.
                Intent dial = new Intent(Intent.ACTION_CALL);
                dial.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(dial);
                this.finish();
                break;

            case R.id.btn_icall:// 通过icall拔号
                // Non-empty stored username and password count as logged in; the number is handed
                // on in the same "phonenumber" extra that CallingActivity reads.
                if (!"".equals(username) && !"".equals(password)) {// 已经登陆过了，跳到拨号页面
                    Intent intent = new Intent(this, CallingActivity.class);
                    intent.putExtra("phonenumber", phoneNumber);
                    startActivity(intent);
                    this.finish();
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                    this.finish();
                }
                break;
            
        }
    }


}
