package com.zenroro.club.sv.msg.viewholder;

import com.dongtu.store.DongtuStore;
import com.zenroro.club.sv.bqmm.BQMMContent;
import com.zenroro.club.sv.helper.CommonUtil;

/**
 * After a long press on a sticker: adds it to the user's collection unless it is there already.
 */
public class CollectionCallback implements DongtuStore.CollectionCheckCallback {
    private final BQMMContent content;

    public CollectionCallback(BqmmViewHolder holder, BQMMContent content) {
        this.content = content;
    }

    @Override
    public void onResult(boolean collected) {
        if (!collected) {
            collect(content);
        }
        CommonUtil.showToast(collected ? "已经收藏过了" : "已添加到收藏");
    }

    protected void collect(BQMMContent content) {
        DongtuStore.collectSticker(content.getContent());
    }
}
