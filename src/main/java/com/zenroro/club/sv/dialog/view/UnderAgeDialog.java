/*
 * Shows an under-age notice that the user cannot cancel and must leave through one of two buttons.
 * The close button records a per-session flag in the "user" preferences and just dismisses. The
 * other button logs out, hands the owner activity to ActivityStack.popUntil, opens the login
 * screen and finishes the owner activity.
 */
package com.zenroro.club.sv.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.qingsheng.qg.R;

public class UnderAgeDialog extends Dialog implements android.view.View.OnClickListener {
    private Window window;
    private Context context;

    public UnderAgeDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_under_age);

        WindowManager.LayoutParams lp = window.getAttributes();
        //宽高可设置具体大小
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        // The back key and outside taps are both ignored, so the two buttons are the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.close_menu).setOnClickListener(this);
        findViewById(R.id.bar_tips_dialog_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_menu:
                // The key is "user_under_age" followed by the current session id, so the flag is
                // stored separately for each session.
                PrefsHelper.of(context, "user").put("user_under_age"+ UserInfo2.getInstance().getSessionId(), true);
                dismiss();
                break;
            case R.id.bar_tips_dialog_btn:
                dismiss();
                LoginManager.getInstance().logout();
                ActivityStack.popUntil(getOwnerActivity());
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
                // The transition is overridden right after startActivity so the login screen
                // slides in from the bottom while the owner activity fades out.
                getOwnerActivity().overridePendingTransition(R.anim.slide_in_from_bottom,
                        R.anim.alpha_out);
                getOwnerActivity().finish();
                break;
        }

    }

}
