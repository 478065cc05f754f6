/*
 * Displays a Dongtu sticker-store message, which is a GIF, a single sticker or text with emoji.
 * bindContentView caches the attachment in a field and aligns the bubble left for received and
 * right for sent messages. renderContent then routes by content type: 3 goes to showGif, and any
 * other value goes to showStickerOrText. The GIF view and the sticker view share one slot, and
 * each show method hides the other so only one is visible. Long-pressing a sticker or GIF asks
 * DongtuStore about its collection status through a callback bound to this holder.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dongtu.sdk.widget.DTImageView;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.widget.DTStoreMessageView;
import com.zenroro.club.sv.bqmm.BQMMContent;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.words.filter.WordFilter;
import com.zenroro.club.sv.msg.session.extension.BqmmAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

public class BqmmViewHolder extends MsgViewHolderBase {

    //文本+表情
    private DTStoreMessageView stickerView;

    private DTImageView imageView;

    protected LinearLayout parentLayout;

    /**
     * Reassigned on every bind; it is null when the message has no attachment, and then layout and
     * rendering are skipped.
     */
    private BqmmAttachment attachment;

    @Override
    protected void bindContentView() {
        attachment = (BqmmAttachment) message.getAttachment();
        layoutDirection();
        renderContent();
    }

    private void renderContent() {
        if (attachment == null) {
            return;
        }
        final BQMMContent content = attachment.getContent();
        if (content.getType() == 3) {
            showGif(content);
        } else {
            showStickerOrText(content);
        }
    }

    private void layoutDirection() {
        if (attachment == null) {
            return;
        }
        // parentLayout must sit in a FrameLayout, because casting its layout params would
        // otherwise throw ClassCastException.
        if (isReceivedMessage()) {
            ((FrameLayout.LayoutParams) parentLayout.getLayoutParams()).gravity = Gravity.LEFT;
        } else {
            ((FrameLayout.LayoutParams) parentLayout.getLayoutParams()).gravity = Gravity.RIGHT;
        }
    }

    public void showStickerOrText(final BQMMContent content) {
        imageView.setVisibility(View.GONE);
        stickerView.setVisibility(View.VISIBLE);
        // Type 2 renders a sticker and enables long-press; any other non-GIF type renders text and
        // clears the listener, so one set by an earlier bind is removed.
        if (content.getType() == 2) {
            stickerView.showSticker(content.getContent());
            stickerView.setOnLongClickListener((v) -> {
                DongtuStore.collectionHasSticker(content.getContent(), new CollectionCallback(BqmmViewHolder.this, content));
                return true;
            });
        } else {
            stickerView.showText(content.getContent());
            stickerView.setOnLongClickListener(null);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_bqmm;
    }

    @Override
    protected void inflateContentView() {
        stickerView = (DTStoreMessageView) findView(R.id.message_item_bqmm_text);
        imageView = (DTImageView) findView(R.id.chat_item_content_dt_image);
        parentLayout = (LinearLayout) findView(R.id.message_item_bqmm_parent);
        // Set once at inflation: 100dp for stickers and 40dp for inline emoji, converted to
        // pixels.
        stickerView.setStickerSize(ScreenUtil.dip2px(100));
        stickerView.setEmojiSize(ScreenUtil.dip2px(40));
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    protected void showGif(BQMMContent content) {
        stickerView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // 固定宽度，高度按原图比例计算
        final int width = ScreenUtil.dip2px(150);
        // Keeps the source aspect ratio at a fixed width; for example, a 300x200 image with a
        // 450px width gives round(200*450/300) = 300px height. A zero source width makes the float
        // division infinite or NaN, which Math.round turns into Integer.MAX_VALUE or 0.
        final int height = Math.round((float) content.getHeight() * width / (float) content.getWidth());
        DongtuStore.loadImageInto(imageView, content.getStrImage(), content.getImageId(), width, height);
        // The listener is set again on each GIF bind so it captures the current content.
        imageView.setOnLongClickListener((v) -> {
            DongtuStore.collectionHasGif(content.getImageId(), new GifCollectionCallback(BqmmViewHolder.this, content));
            return true;
        });
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    protected String filterText(String content) {
        // Masking applies only to received text containing a MATCH_TYPE word, and only when the
        // sender's account has an empty stored value under the "match_uids" preferences; matched
        // words are then replaced with "*".
        if (isReceivedMessage() && WordFilter.getInstance().containsWord(content, WordFilter.MATCH_TYPE)) {
            if (TextUtils.isEmpty(String.valueOf(PrefsHelper.of(context, "match_uids").get(message.getFromAccount(), "")))) {
                content = WordFilter.getInstance().replaceWord(content, WordFilter.MATCH_TYPE, "*");
            }
        }
        return content;
    }


}
