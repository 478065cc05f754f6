/*
 * Lists message entries for dynamics, mixing placeholder rows with rows that show a poster's
 * avatar, name, time and a preview image. getItemViewType splits items by class,
 * onCreateViewHolder inflates a matching layout, and onBindViewHolder fills only the dynamic rows.
 * Clicking the user area opens that user's profile, and clicking the preview opens
 * SweetCircleListActivity in detail mode for that dynamic.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleEmpty;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.model.SweetCircleItem;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleEmptyViewHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleMsgHolder;
import com.qingsheng.qg.R;

import java.util.List;

public class SweetCircleMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SweetCircleItem> items;

    public SweetCircleMsgListAdapter(Context context, List<SweetCircleItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. getItemViewType and onBindViewHolder assume the list is
        // non-null once rows exist.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // SweetCircleEmpty items map to type 0 and every other item maps to type 1. Binding then
        // casts every type-1 item to SweetCircleDynamic.
        if (items.get(position) instanceof SweetCircleEmpty) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows need no data, so nothing is bound for them.
        if (getItemViewType(position) == 0) {//empty item
        } else {//dynamic
            SweetCircleMsgHolder holder1 = (SweetCircleMsgHolder) holder;
            final SweetCircleDynamic dynamic = (SweetCircleDynamic) items.get(position);
            CommonUtil.loadImage(ImSessionManager.getAppContext(),dynamic.getAppface(), R.drawable.default_newblogfaceico,holder1.avatarView);
            holder1.nameText.setText(dynamic.getUname());
            holder1.timeText.setText(dynamic.getTime());
            holder1.dynamicImage.setVisibility(View.VISIBLE);
            // A dynamic of type "video" previews its post image. Any other type previews the first
            // entry of its image list, so that list must be non-empty, and a null type throws.
            String imgUrl=dynamic.getType().equals("video")? dynamic.getVideo().getPost():dynamic.getImgs().get(0).getUrl();
            CommonUtil.loadImage(ImSessionManager.getAppContext(),imgUrl,R.drawable.default_dynamic_bg,holder1.dynamicImage);
            holder1.userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    // The uid string is parsed to an int for the "touid" extra, so a non-numeric
                    // uid throws when the user area is clicked.
                    intent.putExtra("touid", Integer.valueOf(dynamic.getUid()));
                    context.startActivity(intent);
                }
            });
            holder1.dynamicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SweetCircleListActivity.class);
                    // isDetail true, together with the dynamic's id, asks the list activity to
                    // open that single dynamic.
                    intent.putExtra("isDetail",true);
                    intent.putExtra("dynamic_id",dynamic.getDynamic_id());
                    context.startActivity(intent);
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 inflates the placeholder layout with SweetCircleEmptyViewHolder. Any other type
        // inflates the message row with SweetCircleMsgHolder, matching the cast in
        // onBindViewHolder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sweet_circle_msg_list_item_diver, parent, false);
            holder = new SweetCircleEmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sweet_circle_msg_list_item, parent, false);
            holder = new SweetCircleMsgHolder(view);
        }
        return holder;
    }
}
