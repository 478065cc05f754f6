/*
 * Binds a list it does not copy, so the caller owns the RoomUserInfo list and must notify the
 * adapter after changing it. Each row is a white TextView created in code. Ordinary viewers get a
 * click handler that reports the holder's current position to the listener set with
 * setOnUserClickListener, while the summary entry is bound without one.
 */
package com.zenroro.club.sv.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.club.sv.room.bean.RoomUserInfo;

import java.util.List;

/**
 * The room's viewers at the top of the room: each one's nickname ("神秘人" when hidden), and the
 * summary entry "-10001" with the count of the others.
 */
public class RoomUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnUserClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<RoomUserInfo> users;
    /**
     * May be null or set after binding, since clicks read it only when they happen.
     */
    private OnUserClickListener listener;

    public RoomUserAdapter(Context context, List<RoomUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // These are raw pixels, not dp.
        view.setPadding(12, 6, 12, 6);
        view.setTextColor(0xffffffff);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        RoomUserInfo user = users.get(position);
        TextView view = (TextView) holder.itemView;
        // For the summary entry, score holds the number of other viewers, shown as "+N": a score
        // of 37 reads "+37".
        if ("-10001".equals(user.getUid())) {
            view.setText("+" + user.getScore());
            // Rows are recycled, so a listener left from an earlier viewer row must be cleared
            // here.
            view.setOnClickListener(null);
            return;
        }
        view.setText(user.getMystery() == 1 ? "神秘人" : user.getNickname());
        view.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time rather than captured at bind time, so it
                // stays right after items shift. It is NO_POSITION (-1) if the item was removed
                // meanwhile.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }
}
