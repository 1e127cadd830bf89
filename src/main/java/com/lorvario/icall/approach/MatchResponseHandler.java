/*
 * Parses two kinds of server reply for ApproachActivity, told apart by msg.what, with the reply
 * JSON carried as a String in msg.obj. A user-total reply updates the count and ratio texts and
 * saves them to preferences. A stranger reply copies the matched user's fields into the activity
 * and, after 4000 ms, runs ConnectedRunnable or MatchFoundRunnable depending on isonline. A
 * non-zero errcode shows errmsg in a toast, and unparsable JSON shows a toast as well.
 * dispatchMessage is overridden, so messages are handled here directly rather than through
 * handleMessage.
 */
package com.lorvario.icall.approach;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

class MatchResponseHandler extends Handler{
	final ApproachActivity activity;
	MatchResponseHandler(ApproachActivity activity)
	{
		this.activity=activity;
	}
	public void dispatchMessage(Message msg) {
		if(msg.what==ICallApplication.MSG_GET_TOTAL_USERS)
		{
			String result=(String) msg.obj;
			System.out.println(result);
			try {
				JSONObject jsonObject=new JSONObject(result);
				String errcode=jsonObject.getString("errcode");
				String errmsg=jsonObject.getString("errmsg");
				// errcode is compared as text, and any value other than "0" only shows errmsg.
				if(errcode.equals("0"))
				{
					String totalNum=jsonObject.getJSONObject("value").getString("totalNum");
					String proportion=jsonObject.getJSONObject("value").getString("proportion");
					
					activity.numberText.setText(totalNum+"人在随机呼");
					activity.propText.setText("男女比例 "+proportion);
					// Saved under the same keys that ApproachWaitActivity.initViews reads, so
					// later screens start with these values instead of the defaults.
					PrefsHelper.getInstance(activity).putStringAndCommit("icall_totalNum", totalNum,true);
					PrefsHelper.getInstance(activity).putStringAndCommit("icall_proportion", proportion,true);
				}else {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not valid JSON, or that lacks a key, shows the network error
				// toast.
				Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}else if(msg.what==ICallApplication.MSG_GET_ONE_OF_STRANGERS){
			String result=(String) msg.obj;
			System.out.println(result);
			try {
				JSONObject jsonObject=new JSONObject(result);
				String errcode=jsonObject.getString("errcode");
				String errmsg=jsonObject.getString("errmsg");
				// The stop flag is read again from preferences on every reply; when it is set, an
				// errcode of "0" matches neither branch below, so the reply is dropped without a
				// toast.
				activity.isStopped=PrefsHelper.getInstance(activity).getBooleanOrDefault("icall_approach_isStop", false);
				if(errcode.equals("0") && !activity.isStopped)
				{
					String isonline=jsonObject.getJSONObject("value").getString("isonline");
					// "1" is checked first, so a value that contains both digits takes this path;
					// a value that contains neither leaves the screen unchanged.
					if(isonline.contains("1"))
					{
						
						activity.sex=jsonObject.getJSONObject("value").getString("sex")+"";
						activity.age=jsonObject.getJSONObject("value").getString("age")+"";
						activity.headImg=jsonObject.getJSONObject("value").getString("headImg");
						activity.region=jsonObject.getJSONObject("value").getString("region");
						activity.name=jsonObject.getJSONObject("value").getString("nickName");
						activity.sign=jsonObject.getJSONObject("value").getString("sign");
						activity.phonenumber=jsonObject.getJSONObject("value").getString("account");
						
						activity.numberText.setText("人来了,正在连接中...");
						// A new Handler is made for each match and replaces the earlier reference,
						// so the activity's field can only reach the most recent delayed task.
						activity.delayHandler=new Handler();
						activity.delayHandler.postDelayed(new ConnectedRunnable(this), 4000);
						
					}else if(isonline.contains("0")){
						activity.numberText.setText("人来了,正在连接中...");
						activity.phonenumber=jsonObject.getJSONObject("value").getString("account");
						
						activity.sex=jsonObject.getJSONObject("value").getString("sex")+"";
						activity.age=jsonObject.getJSONObject("value").getString("age")+"";
						activity.headImg=jsonObject.getJSONObject("value").getString("headImg");
						activity.region=jsonObject.getJSONObject("value").getString("region");
						activity.name=jsonObject.getJSONObject("value").getString("nickName");
						activity.sign=jsonObject.getJSONObject("value").getString("sign");
						activity.delayHandler=new Handler();
						// The fields are copied before posting, because MatchFoundRunnable and the
						// click listeners it wires read headImg and phonenumber from the activity.
						activity.delayHandler.postDelayed(new MatchFoundRunnable(this), 4000);
					}
				}else if(!errcode.equals("0"))
				{
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// When parsing fails, the raw reply text is shown as the toast.
				Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
			}
		}
			
		
	};	
}
