// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.business.session.module.list): the chat list's
// adapter. Messages whose attachment class has a view holder registered in NimUIKit use it, others show their text;
// a long press on an item goes to the long-click listener.
package com.netease.nim.uikit.business.session.module.list;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.Holder> {
    public interface ViewHolderEventListener {
        void onAVChatItemClick(AVChatType type);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(IMMessage message);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase msgHolder;

        Holder(android.view.View view, MsgViewHolderBase msgHolder) {
            super(view);
            this.msgHolder = msgHolder;
        }
    }

    private final List<IMMessage> items;
    private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();
    private ViewHolderEventListener eventListener;
    private OnItemLongClickListener longClickListener;

    public MsgAdapter(List<IMMessage> items) {
        this.items = items;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(ViewHolderEventListener listener) {
        eventListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = NimUIKit.getMsgItemViewHolder(items.get(position).getAttachment());
        if (type == null) {
            return 0;
        }
        if (!holderTypes.contains(type)) {
            holderTypes.add(type);
        }
        return holderTypes.indexOf(type) + 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            TextView text = new TextView(parent.getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(text, null);
        }
        try {
            MsgViewHolderBase msgHolder = holderTypes.get(viewType - 1).newInstance();
            android.view.View view = msgHolder.create(this, parent);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(view, msgHolder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        IMMessage message = items.get(position);
        holder.itemView.setOnLongClickListener(v -> longClickListener != null && longClickListener.onItemLongClick(message));
        if (holder.msgHolder != null) {
            holder.msgHolder.bind(message);
            return;
        }
        TextView text = (TextView) holder.itemView;
        text.setText(message.getContent() != null ? message.getContent() : "[" + message.getMsgType() + "]");
        text.setGravity(message.getDirect() == MsgDirectionEnum.In ? Gravity.LEFT : Gravity.RIGHT);
    }
}
