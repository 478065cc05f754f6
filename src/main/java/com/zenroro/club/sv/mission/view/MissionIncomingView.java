/*
 * Builds its whole layout in code and keeps a single card that show attaches once to a
 * FrameLayout; later calls only swap the text, avatar and mission id. Accept reports the current
 * id and leaves the card up, while ignore and removeMission detach it through destroy. The resumed
 * flag, flipped by resume and pause, decides whether show and resume may start the alpha pulse.
 */
package com.zenroro.club.sv.mission.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.http.MissionGetResponse;

/**
 * Card laid over the top of an activity's content while a match request (a mission) waits for
 * this user: the asker's avatar, nickname and request. One card per activity shows the latest
 * mission; it leaves when that mission is removed, when the user ignores it, or with the activity.
 * Accepting hands the mission to the accept listener. Its pulse runs only between resume and pause.
 */
public class MissionIncomingView extends LinearLayout {

    public interface OnAcceptListener {
        void onAccept(int missionId);
    }

    private final ObjectAnimator pulse;
    private final ImageView avatar;
    private final TextView nickname;
    private final TextView content;
    private OnAcceptListener acceptListener;
    private int missionId;
    /**
     * Starts true so a card shown before any pause still pulses.
     */
    private boolean resumed = true;

    public MissionIncomingView(Context context) {
        super(context);
        // 12 dp in pixels, the unit for all spacing here. At density 2 it is 24 px, which makes
        // the avatar 96 px square and the corners 24 px round.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xee9a19ff);
        background.setCornerRadius(pad);
        setBackground(background);
        avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatar, new LayoutParams(pad * 4, pad * 4));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        nickname = new TextView(context);
        nickname.setTextColor(0xffffffff);
        texts.addView(nickname);
        content = new TextView(context);
        content.setTextColor(0xffffffff);
        texts.addView(content);
        // Zero width with weight 1 lets the texts take whatever the avatar and the two buttons
        // leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView accept = new TextView(context);
        accept.setTextColor(0xffffffff);
        accept.setText("接受");
        accept.setPadding(pad, 0, pad, 0);
        accept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting does not detach the card; the listener decides what follows.
                if (acceptListener != null) {
                    acceptListener.onAccept(missionId);
                }
            }
        });
        addView(accept);
        TextView ignore = new TextView(context);
        ignore.setTextColor(0xffffffff);
        ignore.setText("忽略");
        ignore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the card's own current id, so it always matches and the card goes.
                removeMission(missionId);
            }
        });
        addView(ignore);
        // Fades between full and 0.6 opacity, 800 ms each way, back and forth until cancelled.
        pulse = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f);
        pulse.setDuration(800);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void setOnAcceptListener(OnAcceptListener listener) {
        acceptListener = listener;
    }

    public void show(FrameLayout contentView, MissionGetResponse.MissionUserInfo data, int missionId) {
        // A later show on an attached card replaces the mission, so removeMission with the earlier
        // id no longer takes the card away.
        this.missionId = missionId;
        nickname.setText(data.getNickname());
        content.setText(data.getContent());
        Glide.with(getContext()).load(data.getAvatar()).into(avatar);
        // Attach only once, since adding a view that already has a parent throws.
        if (getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
            // Side margins equal the padding and the top margin is four times it, 48 dp down from
            // the content's top.
            lp.setMargins(getPaddingLeft(), getPaddingTop() * 4, getPaddingRight(), 0);
            contentView.addView(this, lp);
        }
        if (resumed) {
            pulse.start();
        }
    }

    /** Takes the card away if it shows the mission with this id. */
    public void removeMission(int missionId) {
        // The id check makes a removal for a mission that a newer one has replaced do nothing.
        if (isShowing() && this.missionId == missionId) {
            destroy();
        }
    }

    public boolean isShowing() {
        // Having a parent is what counts as showing; destroy clears it.
        return getParent() != null;
    }

    public void resume() {
        resumed = true;
        if (isShowing()) {
            pulse.start();
        }
    }

    public void pause() {
        resumed = false;
        // Cancelling leaves the alpha wherever the fade was, so it is reset to fully opaque.
        pulse.cancel();
        setAlpha(1f);
    }

    public void destroy() {
        pulse.cancel();
        // The cast holds because show only ever adds the card to a FrameLayout.
        if (getParent() != null) {
            ((FrameLayout) getParent()).removeView(this);
        }
    }
}
