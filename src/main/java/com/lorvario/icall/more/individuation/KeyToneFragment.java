/*
 * Shows the key-tone screen with a title bar. Its back button pops back to the menu, and applySkin
 * restyles it when the active skin has a title bar image. The tone names it lists come from
 * keyTones, which KeyToneAdapter turns into key_tone_item rows.
 */
package com.lorvario.icall.more.individuation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.more.individuation.model.SkinItem;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.skin.SkinFragment;

import java.util.List;

public class KeyToneFragment extends SkinFragment {

    /**
     * Tone names for the adapter: the array's length sets the row count, and each index gives that
     * row's label.
     */
    private String[] keyTones = new String[] {"无"	};
    private TextView title;
    private RelativeLayout titleBar;
    private ImageView backImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_key_tone, container,
                false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        title = (TextView) view.findViewById(R.id.title_name);
        title.setText("按键音");
        view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_back).setOnClickListener(new KeyToneBackListener(this));

        titleBar = (RelativeLayout) view.findViewById(R.id.app_title);
        backImage = (ImageView) view.findViewById(R.id.img_back);
    }


    /**
     * Takes its count and labels from the enclosing fragment's keyTones, so adding names there
     * adds rows without changing the adapter.
     */
    class KeyToneAdapter extends BaseAdapter {
        private List<SkinItem> items;
        private Context context;

        public KeyToneAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return keyTones.length;
        }

        @Override
        public Object getItem(int position) {
            return keyTones[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeyToneViewHolder holder;
            if (convertView == null) {
                holder = new KeyToneViewHolder();
                // Inflating with the parent but attachToRoot false gives the row the parent's
                // layout params without adding it to the parent twice.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.key_tone_item, parent, false);
                holder.enableButton = (Button) convertView
                        .findViewById(R.id.btn_enable);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.noteView = (ImageView) convertView
                        .findViewById(R.id.img_note);
                // The holder is kept in the row's tag, so recycled rows skip the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (KeyToneViewHolder) convertView.getTag();
            }

            SkinItem item = items.get(position);
            // Only the name view is filled; the button and note icon keep whatever state the row
            // already had.
            holder.nameView.setText(keyTones[position]);

            return convertView;
        }

        private class KeyToneViewHolder {
            public Button enableButton;
            TextView nameView;
            ImageView noteView;
        }
    }

    @Override
    protected void applySkin() {
        // Restyles the header only when the active skin has title_bar.png; otherwise the layout
        // defaults stay.
        if (getSkinFile("title_bar.png").exists()) {
            this.titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
            this.backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
            title.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(KeyToneFragment.this.getActivity(), "header_font_color")));
        }
    }
}
