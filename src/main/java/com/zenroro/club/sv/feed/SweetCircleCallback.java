package com.zenroro.club.sv.feed;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.model.SweetCircleItem;

import java.util.List;

/**
 * What a moments list tells its page. The pages name the two events differently, so each first
 * name passes on to the second.
 */
public interface SweetCircleCallback {

    /** The list after the adapter changed it, as when a post is deleted. */
    default void onListChanged(List<SweetCircleItem> list) {
        onDataChanged(list);
    }

    default void onDataChanged(List<SweetCircleItem> list) {
    }

    /** A tap on a post's pictures (from position) or its video. */
    default void openMediaPreview(List<SweetCircleImg> images, int position, boolean isVideo) {
        onMediaClick(images, position, isVideo);
    }

    default void onMediaClick(List<SweetCircleImg> images, int position, boolean isVideo) {
    }
}
