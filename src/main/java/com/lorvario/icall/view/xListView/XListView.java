package com.lorvario.icall.view.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.icall.R;

/**
 * A ListView that pages: with load-more on, a footer row asks the OnLoadListener for the next page
 * when it is clicked or scrolled into view; with refresh on, pulling down at the top asks for a
 * refresh. The owner calls stopLoading() when the page has arrived.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener,
		View.OnClickListener {

	public interface OnLoadListener {
		void onRefresh();

		void onLoadMore();
	}

	/** how far (px) a pull at the top must go to ask for a refresh */
	private static final int PULL_DISTANCE = 100;

	private OnLoadListener loadListener;
	private boolean refreshEnabled = true;
	private boolean loadMoreEnabled = false;
	private boolean loading = false;
	/**
	 * -1 until the first ACTION_DOWN is seen.
	 */
	private float downY = -1;
	private TextView footerView;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, 30, 0, 30);
		footerView.setText(R.string.xlistview_footer_hint_normal);
		footerView.setOnClickListener(this);
		// This list is its own scroll listener; a later setOnScrollListener call replaces it, and
		// then reaching the end no longer loads more.
		super.setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		// The footer is added only while the list has no footer, so enabling twice does not add it
		// twice.
		if (enabled && getFooterViewsCount() == 0) {
			addFooterView(footerView);
		} else if (!enabled) {
			removeFooterView(footerView);
		}
	}

	/**
	 * Ends a refresh or load-more started by this list.
	 */
	public void stopLoading() {
		// loading guards both refresh and load-more: neither starts again until the owner calls
		// this.
		loading = false;
		footerView.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// At most one request is outstanding; clicks and scrolls while loading do nothing.
		if (loadMoreEnabled && !loading && loadListener != null) {
			loading = true;
			footerView.setText(R.string.xlistview_footer_hint_loading);
			loadListener.onLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this fires when scrolling stops with the footer in
		// view.
		if (scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// The pull is measured from the finger's down point to its up point; a refresh leaves
			// the footer text as it is.
			if (refreshEnabled && !loading && loadListener != null
					&& getFirstVisiblePosition() == 0
					&& ev.getRawY() - downY > PULL_DISTANCE) {
				loading = true;
				loadListener.onRefresh();
			}
			break;
		}
		// The event always goes on to ListView, so the list still scrolls normally.
		return super.onTouchEvent(ev);
	}
}
