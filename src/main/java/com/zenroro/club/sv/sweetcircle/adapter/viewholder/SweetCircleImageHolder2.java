/*
 * Post row whose pictures go in a nested RecyclerView laid out as a three-span grid, and each
 * holder owns its own image adapter. The outer adapter hands a post's image list to setImages,
 * which replaces the inner adapter's data and redraws the whole grid.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleImgAdapter;
import com.qingsheng.qg.R;

import java.util.List;

/**
 * A post whose pictures are shown in a three-column list.
 */
public class SweetCircleImageHolder2 extends SweetCircleViewHolder {

    public final RecyclerView imageContainer;
    private final SweetCircleImgAdapter adapter;

    public SweetCircleImageHolder2(View itemView, int viewType) {
        super(itemView, viewType);
        imageContainer = itemView.findViewById(R.id.sweet_circle_item_img_list);
        imageContainer.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        adapter = new SweetCircleImgAdapter(itemView.getContext());
        imageContainer.setAdapter(adapter);
    }

    /**
     * Called on each bind of a recycled row; the list is swapped whole, so the inner grid is told
     * to redraw every cell.
     */
    public void setImages(List<SweetCircleImg> images) {
        adapter.setImages(images);
        adapter.notifyDataSetChanged();
    }
}
