/*
 * Shows a list of image URLs as ImageViews, loading each with Glide and falling back to a default
 * drawable when a load fails. setImages replaces the list without notifying, so callers must
 * refresh the adapter themselves. A null list shows no rows.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.qingsheng.qg.R;

import java.util.List;

public class SweetCircleImgAdapter extends RecyclerView.Adapter<SweetCircleImgAdapter.ViewHolder>{
    private LayoutInflater inflater;
    private List<SweetCircleImg> images;
    public SweetCircleImgAdapter(Context context) {
        inflater=LayoutInflater.from(context);
    }

    public void setImages(List<SweetCircleImg> images) {
        this.images = images;
    }

    public  static class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * Filled in by onCreateViewHolder, not by the constructor, so it is only set for holders
         * created through this adapter.
         */
        ImageView image;
    }

    @Override
    public int getItemCount() {
        return images==null?0:images.size();
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        try {
            SweetCircleImg img=images.get(position);
            // The request uses the application context, so it follows the app's lifecycle rather
            // than any screen's. RESOURCE caches only the decoded, transformed image on disk.
            RequestBuilder<Drawable> builder=Glide.with(ImSessionManager.getAppContext()).load(img.getUrl());
            builder.apply(new RequestOptions().error(R.drawable.default_newblogface)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            builder.into(holder.image);
        } catch (Exception e) {

        }
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.sweet_circle_item_img,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        viewHolder.image=view.findViewById(R.id.iv_image);
        return viewHolder;
    }
}
