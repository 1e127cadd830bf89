/*
 * Handles the server reply to a request made from EditInfoActivity. It dismisses the activity's
 * loading dialog and parses msg.obj as JSON. On errcode "0" it refreshes the locally cached head
 * picture, saves the current credentials, starts ICallService and MainActivity, and closes the
 * activity. Any other errcode only shows errmsg. The head picture is downloaded again when the
 * file is missing or when the headImg value stored in preferences differs from the server's.
 */
package com.lorvario.icall.login;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.lorvario.icall.MainActivity;
import com.lorvario.icall.utils.DownloadTask;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

import org.json.JSONObject;

class EditInfoHandler extends Handler
{

	final EditInfoActivity activity;

	EditInfoHandler(EditInfoActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{

		// Dismissed before parsing, so the dialog closes on the success path, the failure path and
		// when parsing throws.
		if (activity.loadingDialog != null)
		{
			activity.loadingDialog.dismiss();
		}
		System.out.println("");
		super.handleMessage(msg);
		JSONObject object;
		String headImg, code, message;

		// msg.obj must be non-null here, because this line runs outside the try block.
		String response = msg.obj.toString();

		try
		{
			System.out.println(response);
			object = new JSONObject(response);

			// If errcode, errmsg, value or value.headImg is missing, a JSONException is thrown and
			// the catch below only prints it, so nothing is saved and the screen does not change.
			code = object.getString("errcode");
			message = object.getString("errmsg");

			if (code.equals("0"))
			{
				System.out.println("");
				Toast.makeText(activity, message,
						Toast.LENGTH_SHORT).show();

				// org.json's getString returns JSON null as the text "null", so this comparison is
				// what skips the download when the server has no picture.
				if (!object.getJSONObject("value").getString("headImg")
						.equals("null")
						&& (object.getJSONObject("value")
								.getString("headImg") != null))
				{
					headImg = object.getJSONObject("value")
							.getString("headImg");

					System.out.println("headImg ==" + headImg);

					File file = new File(Environment
							.getExternalStorageDirectory()
							+ "/icall/headpic/"
							+ ICallApplication.phoneNumber + "/headpic.jpg");

					if (file.exists())
					{
						if (! PrefsHelper.getInstance(activity)
								.getStringOrDefault(
										"icall_headpic_" + ICallApplication.phoneNumber,
										"").equals(headImg)) //headpic/phonenumber/headpic.jpg
						{
							//本地头像与服务器不一致时重新下载
							System.out.println("!equals");
							new DownloadTask("1").execute( //headimg
									new String[]
									{ ServerApi.serverUrl(activity, "http://phone.service.example/icall/" + headImg),
									ICallApplication.phoneNumber }); //username

							// The new headImg is written as soon as the download is started, not
							// when it finishes.
							PrefsHelper.getInstance(activity)
									.putStringAndCommit(
											"icall_headpic_"
											+ ICallApplication.phoneNumber, headImg,true);
							
						}
						
					} else
					{
						System.out.println("!exists");
						//本地没有头像，从网络下载
						new DownloadTask("1").execute(new String[]
						{ ServerApi.serverUrl(activity, "http://phone.service.example/icall/" + headImg),
								ICallApplication.phoneNumber });
						PrefsHelper.getInstance(activity)
								.putStringAndCommit(
										"icall_headpic_"
												+ ICallApplication.phoneNumber, headImg,true);
						
					}
				}
				// login_username and login_password prefill LoginActivity's fields, while
				// USERNAME2 and PASSWORD2 are the values WelcomeActivity reads for automatic login
				// on the next launch.
				PrefsHelper.getInstance(activity.getApplicationContext())
				.putStringAndCommit("login_password",
						ICallApplication.password,true);
				PrefsHelper.getInstance(activity.getApplicationContext())
				.putStringAndCommit("login_username",
						ICallApplication.phoneNumber,true);

				PrefsHelper.getInstance(activity.getApplicationContext())
				.putStringAndCommit("USERNAME2",
						ICallApplication.phoneNumber,true);
				PrefsHelper.getInstance(activity.getApplicationContext())
				.putStringAndCommit("PASSWORD2",
						ICallApplication.password,true);

				activity.startService(new Intent(activity,
						ICallService.class));
				activity.startActivity(new Intent(activity,
						MainActivity.class));
				activity.finish();
			} else
			{
				Toast.makeText(activity, message,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
