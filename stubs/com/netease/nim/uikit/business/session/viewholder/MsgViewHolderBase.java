// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.business.session.viewholder): shows one message
// of the chat list. Subclasses name their content layout and fill it for each message.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected Context context;
    protected IMMessage message;
    protected View view;
    private MsgAdapter adapter;

    /** Builds the item view: the content layout inside a full-width frame. */
    public View create(MsgAdapter adapter, ViewGroup parent) {
        this.adapter = adapter;
        context = parent.getContext();
        FrameLayout frame = new FrameLayout(context);
        View.inflate(context, getContentResId(), frame);
        view = frame;
        inflateContentView();
        view.setOnClickListener(v -> onItemClick());
        return view;
    }

    /** Received messages sit on the left, sent ones on the right. */
    public void bind(IMMessage message) {
        this.message = message;
        View content = ((ViewGroup) view).getChildAt(0);
        int background = isReceivedMessage() ? leftBackground() : rightBackground();
        if (background != 0) {
            content.setBackgroundResource(background);
        }
        ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = isReceivedMessage() ? Gravity.LEFT : Gravity.RIGHT;
        content.requestLayout();
        bindContentView();
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    public MsgAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
