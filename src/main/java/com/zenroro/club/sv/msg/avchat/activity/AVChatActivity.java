package com.zenroro.club.sv.msg.avchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenroro.club.sv.msg.call.AVChatState;
import com.zenroro.club.sv.msg.call.CallManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * The call screen, minimal for now: it shows the peer and the call state, dials KEY_ACCOUNT with
 * KEY_CALL_TYPE or, with KEY_IN_CALLING, offers to answer the KEY_CALL_CONFIG call, all through
 * CallManager, and closes when the call ends. Leaving it hangs up.
 */
public class AVChatActivity extends FragmentActivity implements CallManager.CallStateListener {
    private TextView stateText;
    private Button acceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVChatState.active = true;
        CallManager manager = CallManager.getInstance();
        Intent intent = getIntent();
        String account;
        if (intent.getBooleanExtra("KEY_IN_CALLING", false)) {
            AVChatData data = (AVChatData) intent.getSerializableExtra("KEY_CALL_CONFIG");
            account = data == null ? "" : data.getAccount();
        } else {
            account = intent.getStringExtra("KEY_ACCOUNT");
            if (!manager.isInCall()) {
                manager.call(account, AVChatType.typeOfValue(intent.getIntExtra("KEY_CALL_TYPE", AVChatType.AUDIO.getValue())));
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView peerText = new TextView(this);
        peerText.setText(account);
        root.addView(peerText);
        stateText = new TextView(this);
        root.addView(stateText);
        acceptButton = new Button(this);
        acceptButton.setText("接听");
        acceptButton.setOnClickListener(v -> manager.accept());
        root.addView(acceptButton);
        Button hangUpButton = new Button(this);
        hangUpButton.setText("挂断");
        hangUpButton.setOnClickListener(v -> manager.hangUp());
        root.addView(hangUpButton);
        setContentView(root);

        manager.setListener(this);
        onCallStateChanged(manager.getState());
    }

    @Override
    public void onCallStateChanged(int state) {
        if (state == CallManager.IDLE) {
            finish();
            return;
        }
        stateText.setText(state == CallManager.CONNECTED ? "通话中" : state == CallManager.INCOMING ? "邀请你通话" : "正在呼叫…");
        acceptButton.setVisibility(state == CallManager.INCOMING ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        CallManager manager = CallManager.getInstance();
        manager.setListener(null);
        if (isFinishing()) {
            manager.hangUp();
        }
        AVChatState.active = false;
        super.onDestroy();
    }
}
