/*
 * Shows the personalization menu with a skin row and a key-tone row. A click maps the row's view
 * id to a tab number, 1 for skin and 2 for key tone. That number goes to the host activity through
 * OnSelectionListener, and the activity swaps in the matching screen. The back button finishes the
 * activity. applySkin restyles the title bar when the active skin supplies one.
 */
package com.lorvario.icall.more.individuation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.more.account.OnSelectionListener;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.skin.SkinFragment;

public class IndividuationFragment extends SkinFragment implements
        View.OnClickListener {

    private LinearLayout skinLayout;
    private LinearLayout keyToneLayout;
    /**
     * Set in onAttach from the host activity. It stays null if the activity does not implement
     * OnSelectionListener.
     */
    private OnSelectionListener listener;
    private TextView title;
    private RelativeLayout titleBar;
    private ImageView backImage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_individuation,
                container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        title = (TextView) view.findViewById(R.id.title_name);
        title.setText("个性化");
        view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_back).setOnClickListener(new IndividuationBackListener(this));
        skinLayout = (LinearLayout) view.findViewById(R.id.ll_skin);
        keyToneLayout = (LinearLayout) view.findViewById(R.id.ll_key_tone);
        skinLayout.setOnClickListener(this);
        keyToneLayout.setOnClickListener(this);

        titleBar = (RelativeLayout) view.findViewById(R.id.app_title);
        backImage = (ImageView) view.findViewById(R.id.img_back);

    }

    @Override
    public void onClick(View v) {
        // Stays 0 for any other view id, and 0 is still passed to the listener.
        int position = 0;

        switch (v.getId()) {
            case R.id.ll_skin:
                position = 1;
                break;

            case R.id.ll_key_tone:
                position = 2;
                break;
        }
        // listener is null when the host is not an OnSelectionListener, and then this call throws
        // NullPointerException.
        listener.onSelected(position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host of another type throws ClassCastException here, which is caught and printed,
            // leaving listener null.
            listener = (OnSelectionListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void applySkin() {
        // The header is styled only when the active skin has title_bar.png; otherwise the layout
        // defaults are left in place.
        if (getSkinFile("title_bar.png").exists()) {
            this.titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
            this.backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
            title.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(IndividuationFragment.this.getActivity(), "header_font_color")));
        }
    }
}
