/*
 * Lets the user browse and enable skins in a grid. Building the view seeds skins with one local
 * entry and reads the current skin id. It then shows a loading dialog and requests the server
 * list, and SkinHandler appends the results and installs SkinAdapter. Each row's button gets a
 * SkinItemClickListener with its item and position. The unzip result comes back through the same
 * handler, which uses selectedIndex. onResume installs back-key handling, and applySkin restyles
 * the title bar or resets it.
 */
package com.lorvario.icall.more.individuation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.more.individuation.model.SkinItem;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinFragment;

import java.util.ArrayList;
import java.util.List;

public class SkinThemeFragment extends SkinFragment {

    private int[]  skinIcons = new int[] {R.drawable.skin1,R.drawable.skin2,R.drawable.skin3,
            R.drawable.skin4};
    GridView gridView;
    SkinAdapter adapter;
    private boolean loadingSkins = false;

    /**
     * Shared with SkinHandler and the adapter. Positions in this list are the same positions the
     * grid and selectedIndex use.
     */
    List<SkinItem> skins;
    LoadingDialog loadingDialog;
    /**
     * Skin id from getSkinType when the view is built, compared with each skin's id to flag the
     * row in use.
     */
    int currentSkin;
    HttpHandler downloadHandler;
    /**
     * Index into skins that SkinHandler reads when the unzip message arrives, to choose which skin
     * to store and flag.
     */
    int selectedIndex;
    boolean downloadPending = false;
    private TextView title;
    private RelativeLayout titleBar;
    private ImageView backImage;

    /**
     * A field initializer runs at construction, before onCreateView, so the handler exists before
     * the first request is sent.
     */
    Handler handler = new SkinHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_skin, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Must run before the request below, so that skins exists when SkinHandler appends the
        // server results.
        loadSkins();
        title = (TextView) view.findViewById(R.id.title_name);
        title.setText("主题皮肤");
        view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_back).setOnClickListener(new SkinCancelClickListener(this));
        titleBar = (RelativeLayout) view.findViewById(R.id.app_title);
        backImage = (ImageView) view.findViewById(R.id.img_back);
        gridView = (GridView) view.findViewById(R.id.grid_skin);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        ApiRequests.startGetSkinList(getActivity(), handler);
    }

    private void loadSkins() {
        currentSkin = getSkinType();
        skins = new ArrayList<SkinItem>();
        SkinItem skinItem = new SkinItem();
        skinItem.setId(1);
        // "1" has fewer than 11 characters, so getView neither tags nor loads an image for this
        // entry, and a fresh row shows the skin1 drawable.
        skinItem.setImageUrl("1");
        skinItem.setName("咖啡女孩");
        skinItem.setSize("500K");
        skinItem.setStatus(3);
        if (currentSkin == 1) {
            skinItem.setStatus(SkinItem.STATUS_USING);
        } else {
            skinItem.setStatus(SkinItem.STATUS_NOTUSED);
        }
        skins.add(skinItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("CallRecordsFragment onresume");
        // The root view must be focusable and focused to get key events through the OnKeyListener
        // set next.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new SkinBackKeyListener(this));
    }


    /**
     * Renders one skin_item row per SkinItem, with a preview image, size, name and an action
     * button whose text and background follow the item's status.
     */
    class SkinAdapter extends BaseAdapter {
        /**
         * Gives the enclosing fragment to objects that hold only the adapter.
         */
        final SkinThemeFragment fragment = SkinThemeFragment.this;
        List<SkinItem> items;
        private Context context;

        public SkinAdapter(Context context, List<SkinItem> items) {
            this.context = context;
            this.items = items;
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
            SkinViewHolder holder;
            if (convertView == null) {
                holder = new SkinViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.skin_item, parent, false);
                holder.enableButton = (Button) convertView
                        .findViewById(R.id.btn_enable);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.sizeView = (TextView) convertView
                        .findViewById(R.id.tv_size);
                holder.typeView = (ImageView) convertView
                        .findViewById(R.id.img_type);
                convertView.setTag(holder);
            } else {
                holder = (SkinViewHolder) convertView.getTag();
            }

            SkinItem item = items.get(position);
            // Only image URLs longer than 10 characters are tagged for loading; for example, the
            // local entry's "1" is never tagged.
            if ((item.getImageUrl() != null) && (item.getImageUrl().length() > 10)) {
                holder.typeView.setTag(item.getImageUrl());
            }

            // Set before any load, so a recycled row starts from skin1 instead of the previous
            // item's picture.
            holder.typeView.setImageResource(R.drawable.skin1);

            // The tag persists across recycling, so this check matters for recycled rows whose
            // item has a short image URL.
            if (holder.typeView.getTag() != null && holder.typeView.getTag().equals(item.getImageUrl())) {
                CommonUtils.displayImage(holder.typeView, item.getImageUrl());
            }


            holder.sizeView.setText(item.getSize());
            holder.nameView.setText(item.getName());
            // A new listener on every bind carries this row's item and position, so a recycled
            // button never acts on an old row.
            holder.enableButton.setOnClickListener(new SkinItemClickListener(this, item, position));

            // Any other status leaves the button's text and background unchanged, so a recycled
            // row keeps the previous item's look.
            switch (item.getStatus()) {
                case SkinItem.STATUS_NOTUSED:
                    holder.enableButton.setText("免费");
                    holder.enableButton.setTextColor(Color
                            .parseColor("#C3986B"));
                    holder.enableButton.setBackgroundResource(R.drawable.state_free);
                    break;
                case SkinItem.STATUS_DOWNLOADING:
                    holder.enableButton.setText("下载中...");
                    holder.enableButton.setTextColor(Color
                            .parseColor("#C3986B"));
                    // The background is cleared, so the downloading state shows text only.
                    holder.enableButton.setBackgroundDrawable(null);
                    break;
                case SkinItem.STATUS_USING:
                    holder.enableButton.setText("已启用");
                    holder.enableButton.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.enableButton.setBackgroundResource(R.drawable.state_enabled);
                    break;
                default:
                    break;
            }

            return convertView;
        }

        private class SkinViewHolder {
            ImageView typeView;
            TextView nameView;
            TextView sizeView;
            public Button enableButton;
        }
    }

    @Override
    protected void applySkin() {
        System.out.println("changeSkin");
        System.out.println("type ==" + getSkinType());
        // When the active skin has no title bar file, this screen resets the title bar to the
        // built-in resources and white text, so leaving a skin restores the defaults here.
        if (getSkinFile("title_bar.png").exists()) {
            this.titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
            this.backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
            title.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(SkinThemeFragment.this.getActivity(), "header_font_color")));
        } else {
            titleBar.setBackgroundResource(R.drawable.title_bar_bg);
            backImage.setBackgroundResource(R.drawable.icon_back_nor);
            title.setTextColor(Color.WHITE);
        }

    }
}
