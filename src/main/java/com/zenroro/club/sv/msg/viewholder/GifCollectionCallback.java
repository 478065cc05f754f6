package com.zenroro.club.sv.msg.viewholder;

import com.dongtu.store.DongtuStore;
import com.zenroro.club.sv.bqmm.BQMMContent;

/**
 * After a long press on a GIF: adds it to the user's collection unless it is there already.
 */
public class GifCollectionCallback extends CollectionCallback {
    public GifCollectionCallback(BqmmViewHolder holder, BQMMContent content) {
        super(holder, content);
    }

    @Override
    protected void collect(BQMMContent content) {
        DongtuStore.collectGif(content.getImageId());
    }
}
