/*
 * Screen for requesting a password reset by phone number. Clicking the find button checks the
 * inCooldown flag, validates the input, shows a LoadingDialog and sends the request with
 * FindPasswordHandler as its reply target. That handler dismisses the dialog, shows the result and
 * on success sets inCooldown for a minute. applySkin swaps in skin images and the title color when
 * a skin title bar file exists.
 */
package com.lorvario.icall.more.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinFragment;

public class FindPasswordFragment extends SkinFragment implements
        View.OnClickListener {

    private EditText usernameInput;
    private TextView titleView;
    private Button findButton;


    /**
     * Package-visible so FindPasswordHandler can dismiss it when the reply arrives.
     */
    LoadingDialog loadingDialog;

    private RelativeLayout titleLayout;
    private ImageView backImage;
    // 锁定按钮，避免频繁点击
    boolean inCooldown = false;
    /**
     * Created along with the fragment, so it is bound to the Looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new FindPasswordHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_find_password,
                container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title_name);
        titleView.setText("");
        view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        // The back view pops this fragment off the fragment manager's back stack rather than
        // finishing the activity.
        view.findViewById(R.id.btn_back).setOnClickListener(new PopBackClickListener(this));

        usernameInput = (EditText) view.findViewById(R.id.forget_username);
        findButton = (Button) view.findViewById(R.id.find_password);
        titleView = (TextView) view.findViewById(R.id.title_name);
        titleView.setText("");
        findButton.setOnClickListener(this);
        titleLayout = (RelativeLayout) view.findViewById(R.id.app_title);
        backImage = (ImageView) view.findViewById(R.id.img_back);
    }

    private void requestPasswordReset() {
            String phone = usernameInput.getText().toString();
            // An empty phone field stops here with a prompt, before any dialog is shown or request
            // sent.
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(getActivity(),
                        getString(R.string.register_input_phone),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();

            // The typed number is sent with 86 prefixed, e.g. input 1234 becomes 861234.
            ApiRequests.startFindPassword(getActivity(), "86" + phone,
                    handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_password:
                // While the flag is set, a click only shows a toast, so at most one successful
                // request goes out per cooldown period.
                if (inCooldown) {
                    Toast.makeText(this.getActivity(), "",
                            Toast.LENGTH_SHORT).show();
                } else {
                    requestPasswordReset();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void applySkin() {
        // All skin changes depend on title_bar.png existing; without it the layout's own
        // backgrounds and colors remain.
        if (getSkinFile("title_bar.png").exists()) {
            titleLayout.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
            backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
            findButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
                    getSkinDrawable("btn_login.png"), getSkinDrawable("btn_login_h.png")));
            titleView.setTextColor(Color.parseColor(CommonUtils
                    .getColorConfigValue(getActivity(),
                            "header_font_color")));
        }
    }

}
