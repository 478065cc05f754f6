/*
 * Post row for one picture or video, sized to fit a 200 dp square while keeping the media's shape.
 * bind sets the size, the play mark and the Glide load together, and a tap asks the callback to
 * preview just this one item at index 0.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.feed.SweetCircleCallback;
import com.qingsheng.qg.R;

import java.util.Collections;

/**
 * A post with one picture or a video: one image sized to the media's shape, with a play mark on
 * videos (whose image is the poster).
 */
public class SweetCircleImageSingleHolder extends SweetCircleViewHolder {

    private static final int MAX_SIZE_DP = 200;

    public final ImageView imageView;
    public final View playView;

    public SweetCircleImageSingleHolder(View itemView, int viewType) {
        super(itemView, viewType);
        itemView.findViewById(R.id.sweet_circle_item_single_layout).setVisibility(View.VISIBLE);
        imageView = itemView.findViewById(R.id.sweet_circle_item_single);
        playView = itemView.findViewById(R.id.sweet_circle_item_play);
    }

    public void bind(final SweetCircleImg media, final boolean isVideo, final SweetCircleCallback listener) {
        if (media == null) {
            return;
        }
        // Dp to pixels: at density 2.0 the box is 400 px a side.
        int max = (int) (MAX_SIZE_DP * itemView.getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = max;
        lp.height = max;
        // Without both dimensions the image stays square; otherwise the long side gets the full
        // box. A 1080×720 photo at 400 px gives height 400*720/1080 = 266 (integer division), and
        // a 720×1280 one gives width 225.
        if (media.getWidth() > 0 && media.getHeight() > 0) {
            if (media.getWidth() >= media.getHeight()) {
                lp.height = max * media.getHeight() / media.getWidth();
            } else {
                lp.width = max * media.getWidth() / media.getHeight();
            }
        }
        imageView.setLayoutParams(lp);
        playView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        Glide.with(itemView.getContext()).load(isVideo ? media.getPost() : media.getUrl()).into(imageView);
        imageView.setOnClickListener(v -> listener.openMediaPreview(Collections.singletonList(media), 0, isVideo));
    }
}
