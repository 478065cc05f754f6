/*
 * Drives a grid of picked media tiles for composing a post, with one add tile at the end while
 * fewer than maxSize items are held. Each position maps directly to a mediaList index, and the
 * position equal to the list size is the add tile, so getItemCount, getItemViewType and
 * onBindViewHolder must all agree on that. Deleting a tile edits mediaList in place and sends
 * per-item notifications. setData, setMaxSize and setShowDelete only change state and leave
 * refreshing to the caller. Thumbnails come from a video frame, an audio placeholder, the optional
 * ImageLoader or Glide.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.helper.CommonUtil;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.qingsheng.qg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SweetCircleGridImageAdapter extends RecyclerView.Adapter<SweetCircleGridImageAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<LocalMedia> mediaList;
    /**
     * Caps how many media items can be held. Reaching the cap removes the add tile.
     */
    private int maxSize = 9;
    protected OnItemClickListener onItemClickListener;
    private OnAddClickListener addClickListener;
    private boolean showDelete = true;
    /**
     * Optional. While it is null, image tiles load through Glide with centre-crop.
     */
    private ImageLoader imageLoader;

    public interface ImageLoader {
        void load(String url, ImageView imageView);
    }

    public SweetCircleGridImageAdapter(Context context, OnAddClickListener onAddClickListener) {
        this.mediaList = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.addClickListener = onAddClickListener;
    }

    public List<LocalMedia> getData() {
        return mediaList;
    }

    @Override
    public int getItemCount() {
        // For example, with maxSize 9, three items give 4 tiles and position 3 is the add tile.
        // Nine items give 9 tiles, so position 9 is never asked for and no add tile appears.
        return mediaList.size() < maxSize ? mediaList.size() + 1 : mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddItem(position)) {
            // 1 marks the add tile and 2 marks a media tile. onCreateViewHolder ignores the type
            // and inflates the same layout for both.
            return 1;
        } else {
            return 2;
        }
    }

    private boolean isAddItem(int position) {
        return position==mediaList.size();
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sweet_circle_public_img_item, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Swaps in the caller's list without notifying. Later deletions edit this same list object.
     */
    public void setData(List<LocalMedia> list) {
        this.mediaList = list;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // addClickListener must be non-null, since the add tile calls it directly. INVISIBLE
            // hides the delete button but keeps its space.
            holder.image.setImageResource(R.drawable.sweet_circle_img_add);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClickListener.onAddClick();
                }
            });
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    // getAdapterPosition()有时会返回-1，会造成数据下标越界
                    if (index != RecyclerView.NO_POSITION) {
                        mediaList.remove(index);
                        notifyItemRemoved(index);
                        // A full grid had no add tile; it reappears after the last item.
                        if (mediaList.size() == maxSize - 1) {
                            notifyItemInserted(mediaList.size());
                        }
                        // Rebinds from the removed index onward so later rows get their new
                        // positions.
                        notifyItemRangeChanged(index, mediaList.size());
                    }
                }
            });
            final LocalMedia media = mediaList.get(position);
            int pictureType = media.getMimeType();
            String path;
            // A compressed item always uses its compress path. Otherwise a cut item uses its cut
            // path, and anything else uses the original path.
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {
                path = media.getPath();
            } else {
                path = media.getCompressPath();
            }
            if (media.isCompressed()) {
                // The file length in bytes is divided by 1024 with integer division. For example,
                // 153600 bytes logs "150k".
                Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.i("压缩地址::", media.getCompressPath());
            }
            Log.i("原图地址::", media.getPath());
            int pictureSize = PictureMimeType.isPictureType(media.getPictureType());
            if (media.isCut()) {
                Log.i("裁剪地址::", media.getCutPath());
            }
            long duration = media.getDuration();
            // The duration label shows only when isPictureType returns 2, but audio items force it
            // visible just below.
            holder.durationView.setVisibility(pictureSize == 2
                    ? View.VISIBLE : View.GONE);
            // Audio tiles get the audio icon on the duration label and every other tile gets the
            // video icon, whether or not the label is visible.
            if (pictureType == PictureMimeType.ofAudio()) {
                holder.durationView.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.picture_audio);
                StringUtils.modifyTextViewDrawable(holder.durationView, drawable, 0);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video_icon);
                StringUtils.modifyTextViewDrawable(holder.durationView, drawable, 0);
            }
            holder.durationView.setText(DateUtils.timeParse(duration));
            if (pictureType == PictureMimeType.ofAudio()) {
                holder.image.setImageResource(R.drawable.audio_placeholder);
            } else {
                // Video is detected by a picture type starting with "video". Its thumbnail is
                // taken from the path chosen above.
                if (media.getPictureType().startsWith("video")) {
                    holder.image.setImageBitmap(CommonUtil.getVideoThumbnail(path));
                } else {
                    if (imageLoader != null) {
                        imageLoader.load(path, holder.image);
                    } else {
                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL);
                        Glide.with(holder.itemView.getContext())
                                .load(path)
                                .apply(options)
                                .into(holder.image);
                    }
                }
            }
            // The listener is attached only if one was set before this bind. The position is read
            // at click time, so it reflects any deletions made since the bind.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        onItemClickListener.onItemClick(adapterPosition, v);
                    }
                });
            }
        }
        // Runs after both branches, so it overrides the VISIBLE set for media tiles and hides
        // every delete button.
        if(!showDelete){
            holder.deleteView.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView durationView;
        View deleteView;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sweet_circle_public_img_item_icon);
            deleteView = itemView.findViewById(R.id.sweet_circle_public_img_item_del);
            durationView = (TextView) itemView.findViewById(R.id.sweet_circle_public_img_item_duration);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
