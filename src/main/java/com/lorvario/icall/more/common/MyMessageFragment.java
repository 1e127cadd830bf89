/*
 * Shows the user's push messages in a paged list. Building the view resets page to 1, shows a
 * loading dialog and sends the first request. Each load-more gesture sends the next page.
 * MessageHandler handles every reply and writes directly to messages, adapter, listView, emptyView
 * and page, which is why those fields are package-private. Pull-to-refresh is off, and load-more
 * starts off until a reply holds a full page.
 */
package com.lorvario.icall.more.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.more.common.model.MessageItem;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinFragment;
import com.lorvario.icall.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyMessageFragment extends SkinFragment implements XListView.OnLoadListener {

    private TextView title;
    TextView emptyView;

    XListView listView;
    /**
     * One shared list: the handler clears and fills it, and the adapter reads it directly.
     */
    List<MessageItem> messages;
    MessageAdapter adapter;
    LoadingDialog loadingDialog;
    /**
     * 1-based page number sent with each request. The handler may step it back after a failed
     * later page.
     */
    int page;
    private RelativeLayout titleBar;
    private ImageView backImage;
    /**
     * Page size sent with each request. The handler's check for more than 19 items depends on it
     * being 20.
     */
    private int pageSize = 20;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * replies are handled on that thread.
     */
    private Handler handler = new MessageHandler(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_message, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Reset on every view creation, so coming back to this screen reloads from page 1 with an
        // empty list.
        messages = new ArrayList<MessageItem>();
        page = 1;
        title = (TextView) view.findViewById(R.id.title_name);
        title.setText("我的消息");
        emptyView = (TextView) view.findViewById(R.id.tv_none);
        view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));

        listView = (XListView) view.findViewById(R.id.lv_message);
        listView.setRefreshEnabled(false);
        listView.setLoadMoreEnabled(false);
        listView.setOnLoadListener(this);

        titleBar = (RelativeLayout) view.findViewById(R.id.app_title);
        backImage = (ImageView) view.findViewById(R.id.img_back);


        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        // Page and page size are sent as strings. MessageHandler expects the JSON reply text in
        // msg.obj.
        ApiRequests.startGetMyPushMessage(getActivity(), "86" + ICallApplication.phoneNumber, page + "", pageSize + "", handler);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; if the server reports total == 0 or fails, the handler
        // steps page back so the same page is asked for next time.
        page++;
        ApiRequests.startGetMyPushMessage(getActivity(), "86" + ICallApplication.phoneNumber, page + "", pageSize + "", handler);
    }

    /**
     * Binds each MessageItem's time and content to a my_message_item row. It reuses recycled rows
     * through a view holder stored in the row's tag.
     */
    class MessageAdapter extends BaseAdapter {
        private List<MessageItem> items = null;
        private Context context;

        public MessageAdapter(Context context, List<MessageItem> fetched) {
            this.items = fetched;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                MessageViewHolder messageViewHolder = new MessageViewHolder();
                convertView = View.inflate(context, R.layout.my_message_item, null);
                messageViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
                messageViewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(messageViewHolder);
            }
            MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
            MessageItem messageItem = (MessageItem) getItem(position);
            holder.time.setText(messageItem.getTime());
            holder.content.setText(messageItem.getContent());
            return convertView;
        }

        /**
         * Swaps the backing list. notifyDataSetChanged must be called afterwards for the list view
         * to redraw.
         */
        public void setItems(List<MessageItem> items) {
            this.items = items;
        }

        class MessageViewHolder {
            TextView time;
            TextView content;
        }
    }

    @Override
    protected void applySkin() {
        // The header is restyled only when the active skin has title_bar.png; otherwise the layout
        // defaults stay.
        if (getSkinFile("title_bar.png").exists()) {
            this.titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
            this.backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
            title.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(MyMessageFragment.this.getActivity(), "header_font_color")));
        }
    }
}
