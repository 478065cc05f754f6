package com.zenroro.club.sv.base.ui.view.dialog;

import android.content.Context;
import android.view.View;

import com.zenroro.club.sv.bean.http.IntimacyResponse;

/**
 * Shows the intimacy level with a chat partner, with a voice and a video call button.
 */
public class IntimacyDialog extends ConfirmDialog {
    public IntimacyDialog(Context context, IntimacyResponse.Intimacy intimacy) {
        super(context);
        setMessage("亲密度 Lv." + intimacy.getLevel());
    }

    public void setAudioCallListener(View.OnClickListener listener) {
        setNegativeButton("语音通话", listener);
    }

    public void setVideoCallListener(View.OnClickListener listener) {
        setPositiveButton("视频通话", listener);
    }
}
