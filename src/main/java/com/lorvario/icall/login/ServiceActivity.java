/*
 * Shows the service-terms text read from the raw resource terms, with a visible back button whose
 * clicks go to ServiceCloseListener. When the current skin supplies title_bar.png, the title bar,
 * back icon and title text colour are restyled.
 */
package com.lorvario.icall.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.skin.SkinableActivity;

import java.io.File;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 服务条款
 */
public class ServiceActivity extends SkinableActivity
{

	private TextView contentView;
	private TextView titleView;
	
	//titleBar变换用，backIcon变换用
	private RelativeLayout titleBar;
	private ImageView backIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		initViews();
	}

	private void initViews()
	{
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new ServiceCloseListener(this));
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("");
		contentView = (TextView) findViewById(R.id.tv_content);
		contentView.setText(this
				.loadRawText(R.raw.terms));//raw文件夹需要一直保有
		titleBar = (RelativeLayout) findViewById(R.id.app_title);
		backIcon = (ImageView) findViewById(R.id.img_back);
	}

	/**
	 * 从资源文件中读取内容
	 * 
	 * @param rawId 资源id
	 * @return 文件内容，读取失败时为空字符串
	 */
	public String loadRawText(int rawId)
	{
		InputStream inputStream = null;
		String content = "";
		try
		{
			// The buffer is sized by available() and filled with a single read, then decoded as
			// UTF-8. Any exception is printed and the empty string is returned.
			inputStream = getResources().openRawResource(rawId);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			content = EncodingUtils.getString(buffer, "utf-8");
			inputStream.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return content;
	}
	
	@Override
	protected void applySkin()
	{
		// Only the presence of title_bar.png is checked, yet icon_back_nor.png is loaded too. The
		// configured colour must parse with Color.parseColor, which throws
		// IllegalArgumentException otherwise.
		File file = getSkinFile("title_bar.png");
		if(file.exists())
		{
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backIcon.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			titleView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
		}
	}
}
