/*
 * Shows the intro pages in a MyScrollLayout with a row of page indicators, then moves on to
 * LoginActivity. Page changes reported by the layout and taps on an indicator both go through
 * selectPage, which keeps the current page's indicator as the disabled one. Reaching page index 2
 * opens the login screen and finishes this activity. Clicks on the skip view go to
 * InstructionLoginListener.
 */
package com.lorvario.icall.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvario.icall.R;
import com.lorvario.icall.view.MyScrollLayout;

public class InstructionActivity extends Activity implements View.OnClickListener, MyScrollLayout.PageChangeListener {

	private MyScrollLayout scrollLayout;
	private ImageView[] pageIndicators;// 页面指示，包含几个页面
	private int pageCount;// 表示滚动显示的图片个数
	private int currentPage;// 表示当前显示的页面索引
	private View skipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void initViews() {
		scrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		skipView = findViewById(R.id.view2);
		skipView.setOnClickListener(new InstructionLoginListener(this));
		LinearLayout llayout = (LinearLayout) findViewById(R.id.llayout);// 页面指示的布局

		// 获取屏幕的中页面指示的个数
		pageCount = scrollLayout.getChildCount();
		// 定义一个ImageView数组存储页面指示的按钮
		pageIndicators = new ImageView[pageCount];

		// Only the first pageCount - 1 children of llayout get an indicator: with three pages,
		// entries 0 and 1 are filled and entry 2 stays null. Each indicator's tag is its index,
		// which onClick reads back.
		for (int i = 0; i < pageCount - 1; i++) {
			Log.d("", "get the id " + i);
			pageIndicators[i] = (ImageView) llayout.getChildAt(i);
			// 设置可用性为true
			pageIndicators[i].setEnabled(true);
			pageIndicators[i].setOnClickListener(this);
			// 设置Tag ,getTag()的时候就知道点击的是哪个
			pageIndicators[i].setTag(i);

		}

		// 设置当前页，起始为0
		currentPage = 0;
		// 设置为不可用
		pageIndicators[currentPage].setEnabled(false);

		scrollLayout.setOnPageChangeListener(this);
	}

	public boolean onInterceptTouch(MotionEvent ev) {
		Log.d("You are good man", "intercept");
		return false;
	}

	/**
	 * Ignores indices outside 0..pageCount-1 and the current page. Otherwise it re-enables the old
	 * indicator and disables the new one.
	 */
	private void selectPage(int selectPageIndex) {
		// 判断点击的与当前的是否相同
		if (selectPageIndex >= 0 && selectPageIndex <= pageCount - 1 && currentPage != selectPageIndex) {
			// 将当前的设置为可用
			pageIndicators[currentPage].setEnabled(true);
			// 将选择的页面设置为不可用
			pageIndicators[selectPageIndex].setEnabled(false);
			// 将选择的索引设置为当前的选择页面
			currentPage = selectPageIndex;
		}
	}

	@Override
	public void onPageChanged(int page) {
		// Page index 2 does not go through selectPage; it starts LoginActivity and finishes this
		// activity, so Back does not return to it.
		if (page == 2) {
			Intent intent = new Intent(InstructionActivity.this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			selectPage(page);
		}

	}

	@Override
	public void onClick(View view) {
		// Only indicators carry this listener, and each has an Integer tag set in initViews. The
		// indicator is updated first, then the layout scrolls to that page.
		int index = (Integer) (view.getTag());
		selectPage(index);
		scrollLayout.snapToScreen(index);
	}

}
