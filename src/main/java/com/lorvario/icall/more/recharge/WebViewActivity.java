/*
 * Shows a payment page in a WebView by POSTing parameters built from intent extras. onCreate reads
 * money, number, a package id (pid) and type, and builds payParams. Only then does it call
 * initViews, which sends the request; the order matters because initViews reads payParams and
 * payType. The back key steps back through WebView history before leaving the screen.
 */
package com.lorvario.icall.more.recharge;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.skin.SkinableActivity;

import java.text.DecimalFormat;

import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends SkinableActivity {

	// 数据
	private String number;
	private String money;
	private String payParams;
	private String pid;
	private String payType;

	// UI组件
	private WebView webView;
	private RelativeLayout titleBar;
	private ImageView backImage;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		money = this.getIntent().getExtras().getString("money");
		number = this.getIntent().getExtras().getString("number");
		pid = this.getIntent().getExtras().getString("");
		payType = this.getIntent().getExtras().getString("type");
		// type "0" sends both accounts with an 86 prefix, payType=1, and money as subject and
		// body. Any other type sends only the target account with payType=2. In both cases pid is
		// added only when it is not "0".
		if(payType.equals("0")){
			if (pid.equals("0")) {
				// total_fee uses the pattern #.00, so money "5" gives 5.00 and "0.5" gives .50. A
				// non-numeric money makes parseDouble throw.
				payParams = "toAccount=86" + number + "&fromAccount=86"
						+ ICallApplication.phoneNumber + "&total_fee="
						+ new DecimalFormat("#.00").format(Double.parseDouble(money))
						+ "&subject=" + money + "&alibody=" + money
						+ "&payType=1";
			} else {
				payParams = "toAccount=86" + number + "&fromAccount=86"
						+ ICallApplication.phoneNumber + "&total_fee="
						+ new DecimalFormat("#.00").format(Double.parseDouble(money))
						+ "&subject=" + money + "&alibody=" + money + "&pid="
						+ pid + "&payType=1";
			}
		}else{
				if (pid.equals("0")) {
					payParams = "toAccount=86" + number 
							+ "&payType=2&total_fee="
							+ new DecimalFormat("#.00").format(Double.parseDouble(money));
				} else {
					payParams = "toAccount=86" + number 
							+ "&payType=2&total_fee="
							+ new DecimalFormat("#.00").format(Double.parseDouble(money))
							+ "&pid=" + pid;
				}
			
		}
		System.out.println("parames=" + payParams);
		// UI
		initViews();

	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_name);

		titleText.setText("");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(
				new WebViewFinishListener(this));

		titleBar = (RelativeLayout) findViewById(R.id.app_title);
		backImage = (ImageView) findViewById(R.id.img_back);

		webView = (WebView) findViewById(R.id.mWebview);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// Both branches POST payParams as the body through ServerApi.serverUrl; only the URL
		// string passed in differs.
		if(payType.equals("0")){
			webView.postUrl(ServerApi.serverUrl(this, "https://phone.service.example/icall/internal/payment.do"),
					EncodingUtils.getBytes(payParams, "base64"));
		}else{
			webView.postUrl(ServerApi.serverUrl(this, "https://phone.service.example/icall/internal/payment.do?"),
					EncodingUtils.getBytes(payParams, "base64"));
		}
		

	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back is consumed while the WebView has history; otherwise the default handling runs.
		if ((keyCoder == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCoder, event);
		}
	}

	@Override
	protected void applySkin() {
		// 皮肤
		if (getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			titleText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(
					this, "header_font_color")));
		}
	}

}
