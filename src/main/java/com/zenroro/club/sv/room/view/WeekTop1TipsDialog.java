/*
 * Shows a modal dialog with a title, a body text, a close control and an action button. The
 * constructor inflates the layout and wires the close control. setTipsData then fills both texts
 * and, only when hallMasterData is non-null, makes the button open BannerWebViewActivity with that
 * data and close the dialog.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.qingsheng.qg.R;

/**
 * 周榜榜一提示弹窗
 */
public class WeekTop1TipsDialog extends Dialog {

    /**
     * Comes from getWindow(); if it is null, the layout and size steps in initView are skipped.
     */
    private Window window;
    /**
     * Kept so that the button's click handler can build the Intent and start the activity.
     */
    private Context context;

    private TextView titleView;
    private TextView contentView;

    private View buttonView;

    public WeekTop1TipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        // With outside taps and the back key both disabled, the dialog can close only through the
        // close control or the action button.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        initView();
    }

    private void initView(){
        window = getWindow();
        if(null != window){
            window.setContentView(R.layout.dialog_week_top1_tips);
            WindowManager.LayoutParams lp = window.getAttributes();
            // WRAP_CONTENT in both directions makes the dialog take the size of the inflated
            // layout's content.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        titleView = (TextView) findViewById(R.id.dialog_week_top1_title);
        contentView = (TextView) findViewById(R.id.dialog_week_top1_content);

        View closeView = findViewById(R.id.dialog_week_top1_content_close);
        buttonView = findViewById(R.id.dialog_week_top1_content_btn);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null title or content is shown as empty text, so text from an earlier call is not left in
     * place. A null hallMasterData leaves the button's listener as it was: unset on a first call,
     * or the listener from an earlier call. Each non-null call replaces that listener with one
     * that carries the new data.
     */
    public void setTipsData(String title, String content, final String hallMasterData){
        if(null != titleView){
            if(null != title){
                titleView.setText(title);
            }else{
                titleView.setText("");
            }
        }

        if(null != contentView){
            if(null != content){
                contentView.setText(content);
            }else {
                contentView.setText("");
            }
        }

        if(null !=  buttonView && null != hallMasterData){
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BannerWebViewActivity.class);
                    intent.putExtra("title", "榜一奖励");
                    intent.putExtra("hall_master_data", hallMasterData);
                    // The activity is started before dismiss(), so the dialog stays open if
                    // startActivity throws.
                    context.startActivity(intent);
                    dismiss();
                }
            });
        }
    }
}
