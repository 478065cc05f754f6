/*
 * Fills each message card in the item_msg_swipe_card layout with the nickname, a one-line preview
 * of the latest message, the avatar, age with skills, and online, verification and video icons.
 * The preview depends on item.contact. With no contact a fixed fallback text is shown; otherwise
 * the message type decides whether the text view or the audio bar appears and what it says. Each
 * view's visibility is set both ways on every bind, because BaseQuickAdapter reuses item views.
 * Finally the ids of the check area, play icon and audio bar are passed to holder.a.
 */
package com.zenroro.club.sv.msg.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenroro.club.sv.bean.http.MsgSwipeCardResponse;
import com.zenroro.club.sv.msg.session.extension.AVChatAttachment2;
import com.zenroro.club.sv.msg.session.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.session.extension.PrivateTruthAttachment;
import com.zenroro.club.sv.msg.session.extension.PrivateTruthMsgAttachment;
import com.zenroro.club.sv.msg.session.extension.TopicAttachment;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.qingsheng.qg.R;

public class MsgSwipeCardAdapter extends BaseQuickAdapter<MsgSwipeCardResponse.Msg, BaseViewHolder> {

    public MsgSwipeCardAdapter() {
        // The layout id goes to BaseQuickAdapter, which inflates it for each item and calls
        // convert to fill it.
        super(R.layout.item_msg_swipe_card);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MsgSwipeCardResponse.Msg item) {
        holder.setText(R.id.tv_name, item.nickname);

        // With no latest message, the audio bar is hidden and a fixed line saying there is nothing
        // to say is shown.
        if (item.contact == null) {
            holder.getView(R.id.message_item_bar_audio_container).setVisibility(View.GONE);
            holder.getView(R.id.text).setVisibility(View.VISIBLE);
            holder.setText(R.id.text,"没有啥要对你说的");
        }else {
            // Both preview views are hidden first, so the switch below makes at most one of them
            // visible, even on a recycled view.
            holder.getView(R.id.message_item_bar_audio_container).setVisibility(View.GONE);
            holder.getView(R.id.text).setVisibility(View.GONE);
            switch (item.contact.getMsgType()) {
                case text:

                    holder.getView(R.id.text).setVisibility(View.VISIBLE);
                    holder.setText(R.id.text, item.contact.getContent());
                    break;
                case audio:
                    AudioAttachment audio = (AudioAttachment) item.contact.getAttachment();

                    // TimeUtil turns the attachment's duration from milliseconds into whole
                    // seconds, which is shown with a trailing double quote, e.g. 12 becomes 12".
                    long durtion = TimeUtil.getSecondsByMilliseconds(audio.getDuration());
                    holder.getView(R.id.message_item_bar_audio_container).setVisibility(View.VISIBLE);
                    holder.setText(R.id.message_item_bar_audio_duration,durtion + "\"");

                    ImageView playStateImage = (ImageView) holder.getView(R.id.message_item_bar_audio_playing_animation);
                    // The animation view is stored as the container's tag, so code handling a tap
                    // on the container can reach it without another lookup.
                    holder.getView(R.id.message_item_bar_audio_container).setTag(playStateImage);
                    break;

                case custom:

                    holder.getView(R.id.text).setVisibility(View.VISIBLE);
                    MsgAttachment attachment = item.contact.getAttachment();
                    if (attachment instanceof AVChatAttachment2) {
                        // An AVChatAttachment2 whose type is 4 is described as a video call; any
                        // other type is described as a voice call.
                        holder.setText(R.id.text,"对方给你发起了" + (((AVChatAttachment2) item.contact.getAttachment()).getType() == 4 ? "视频" : "语音") + "通话");

                    } else if (attachment instanceof GiftAttachment) {
                        holder.setText(R.id.text,"对方给你发了一个礼物");

                    } else if (attachment instanceof PrivateTruthAttachment || attachment instanceof PrivateTruthMsgAttachment) {

                        holder.setText(R.id.text,"对方给你发了一个[私密真心话]");

                    } else if (attachment instanceof TopicAttachment) {
                        holder.setText(R.id.text,"对方给你发了一个[趣味话题]");

                    }else {
                        // Any other custom attachment falls back to the sticker text.
                        holder.setText(R.id.text,"对方给你发了一个表情");
                    }
                    break;

                default:

                    holder.getView(R.id.text).setVisibility(View.VISIBLE);
                    // Message types not handled above get a generic "sent you a message" line.
                    holder.setText(R.id.text,"对方给你发了一个消息");
            }
        }

        if (TextUtils.isEmpty(item.verfy_video)) {
            holder.getView(R.id.iv_bofang_sp).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.iv_bofang_sp).setVisibility(View.GONE);
        }

        // mContext comes from BaseQuickAdapter; the default face is shown while appface loads and
        // again if it fails.
        RequestBuilder<Drawable> load = Glide.with(mContext).load(item.appface);
        load.apply(new RequestOptions().error(R.drawable.default_newblogface).placeholder(R.drawable.default_newblogface));
        load.into((ImageView) holder.getView(R.id.iv_img));
        // Age 25, for example, gives "25岁." followed by the getSkills() text.
        holder.setText(R.id.tv_describe, item.age + "岁." + item.getSkills());

        // An online_flg of 0 shows the online icon; any other value hides it.
        if (item.online_flg == 0) {
            holder.getView(R.id.iv_online).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_online).setVisibility(View.GONE);
        }

        // An isVerfy of 0 shows the verification icon; any other value hides it.
        if (item.isVerfy == 0) {
            holder.getView(R.id.iv_verfy).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_verfy).setVisibility(View.GONE);
        }

        // This check sets the play icon's final visibility: it is shown only when verfy_video is
        // non-empty.
        if(TextUtils.isEmpty(item.verfy_video)){
            holder.getView(R.id.iv_bofang_sp).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.iv_bofang_sp).setVisibility(View.VISIBLE);
        }
        holder.a(R.id.ll_check);
        holder.a(R.id.iv_bofang_sp);
        holder.a(R.id.message_item_bar_audio_container);

    }
}
