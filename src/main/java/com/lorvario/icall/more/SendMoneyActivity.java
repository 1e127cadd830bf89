/*
 * Reward notice screen. It reads "type" and "money" from the launching intent's extras, fills in
 * the amount and the texts for that type, and runs ActivityRedirectTask after three seconds. The
 * back key is swallowed, so back cannot close the screen while the delay runs.
 */
package com.lorvario.icall.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorvario.icall.R;

public class SendMoneyActivity extends Activity {

	private TextView timeText;
	private TextView contentText;
	private TextView tipText;
	
	int rewardType;
	private String rewardMoney;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_money);
		
		initViews();
		
		new Handler().postDelayed(new ActivityRedirectTask(this), 3000);
	}

    private void initViews() {
    	timeText = (TextView) findViewById(R.id.tv_time);
    	contentText = (TextView) findViewById(R.id.tv_content);
    	tipText = (TextView) findViewById(R.id.tv_tishi);
    	
    	rewardType = getIntent().getExtras().getInt("type");
    	rewardMoney = getIntent().getExtras().getString("money");
    	
    	// Types 2 and 4 show identical texts; type 1 leaves tipText as laid out, and unknown types
    	// change none of the three views.
    	switch (rewardType) {
    	case 1:
    		// Appending "" turns a missing money extra into the text "null" instead of failing.
    		timeText.setText(rewardMoney + "");
    		contentText.setText("注册成功获得奖励");

    		break;
    	case 2:
    		timeText.setText(rewardMoney + "");
    		tipText.setText("每日登录即送积分,每日仅限一次");
    		contentText.setText("今天获得奖励");
    		
    		break;
    	case 3:
    		timeText.setText(rewardMoney + "");
    		tipText.setText("每种分享,每日仅限一次");
    		contentText.setText("分享成功获得奖励");
    		
    		break;
    	case 4:
    		timeText.setText(rewardMoney + "");
    		tipText.setText("每日登录即送积分,每日仅限一次");
    		contentText.setText("今天获得奖励");
    		
    		break;
		default:
			break;
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Returning false without calling super means back never reaches the default handling
    		// that would finish the activity.
    		return false;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
}
