package com.zenroro.club.sv.msg.viewholder;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.zenroro.club.sv.invite.span.ColorClickableSpan;
import com.zenroro.club.sv.invite.span.GiftInviteSpan;
import com.zenroro.club.sv.msg.session.attachment.CustomAttachment;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.qingsheng.qg.R;

/**
 * A system notice: the user it names (tap for their profile), its text, and its invite link
 * when it has one.
 */
public class SystemTipViewHolder extends MsgViewHolderBase {
    private TextView text;

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_tip;
    }

    @Override
    protected void inflateContentView() {
        text = findView(R.id.message_item_tips);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void bindContentView() {
        final CustomAttachment tip = (CustomAttachment) message.getAttachment();
        SpannableStringBuilder line = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(tip.getNick())) {
            line.append(tip.getNick(), new ColorClickableSpan() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("touid", tip.getUid()));
                }
            }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(' ');
        }
        line.append(TextUtils.isEmpty(tip.getTips()) ? tip.getTitle() : tip.getTips());
        if (!TextUtils.isEmpty(tip.getUrl())) {
            line.append(" 邀请有礼", new GiftInviteSpan(context, tip.getUrl()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(line);
    }
}
