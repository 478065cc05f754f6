/*
 * Binds recent-chat contacts to round avatar cells in a RecyclerView, each with an unread badge
 * and a highlight for the selected account. The adapter keeps the caller's list by reference.
 * Entries with a RecentContact get their badge, avatar and highlight from it, while those without
 * one get the default avatar and no badge. Avatar URLs come from the UI kit's user info provider,
 * with the SDK user service as fallback. Taps are passed to an ItemClickListener together with the
 * row position, and the host picks the highlighted row through setSelectedAccount.
 */
package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.EasyChatRecentContact;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.qingsheng.qg.R;

import java.util.List;

public class EasyChatContactAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<EasyChatRecentContact> contacts;
    private ItemClickListener itemClickListener;
    private String selectedAccount;

    public EasyChatContactAdapter(Context context, List<EasyChatRecentContact> contacts) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        // Any exception while binding is swallowed, which can leave a row only partly bound.
        try {
            EasyChatRecentContact contact = (EasyChatRecentContact) contacts.get(position);
            final ViewHolder holder = (ViewHolder) holder1;

            if (contact == null)
                return;

            RecentContact recentContact = contact.getRecentContact();
            if (recentContact != null) {
                int unReadCount = contact.getUnReadCount();
                // A count of 0 or less hides the badge; a count of 7 shows "7".
                if (unReadCount > 0) {
                    holder.unreadText.setVisibility(View.VISIBLE);
                    holder.unreadText.setText(unReadCount + "");
                } else {
                    holder.unreadText.setVisibility(View.GONE);
                }

                loadAvatar(holder.photoView, recentContact.getContactId());

                // Holders are recycled, so the other branch must reset the background to none, or
                // a reused row would keep the highlight.
                if (selectedAccount != null && recentContact.getContactId().equals(selectedAccount)) {
                    holder.layout.setBackgroundResource(R.drawable.easy_chat_select_bg);
                } else {
                    holder.layout.setBackgroundResource(0);
                }
            } else {
                holder.unreadText.setVisibility(View.GONE);
                RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext()).load(Integer.valueOf(R.drawable.default_newblogfaceico));
                requestBuilder.apply(new RequestOptions().transform(new CircleCrop()));
                requestBuilder.into(holder.photoView);

                holder.layout.setBackgroundResource(0);
            }

            // The listener captures the position at bind time and calls itemClickListener without
            // a null check, so setItemClickListener must be called before a row can be tapped.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.layout, position);
                }
            });
        }catch (Exception e){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child views are looked up once here and cached on the holder, so binding does no view
        // lookups.
        View view = inflater.inflate(R.layout.easy_chat_user_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.layout = view.findViewById(R.id.easy_chat_user_item_layout);
        holder.photoView = view.findViewById(R.id.easy_chat_user_item_photo);
        holder.unreadText = view.findViewById(R.id.easy_chat_user_item_unread_num);

        return holder;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Only stores the account; nothing is redrawn, so the caller must notify the adapter for the
     * highlight to move.
     */
    public void setSelectedAccount(String account) {
        selectedAccount = account;
    }

    public String getSelectedAccount() {
        return selectedAccount;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);

        }

        RelativeLayout layout;
        ImageView photoView;
        TextView unreadText;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    protected void loadAvatar(ImageView holder, String account) {
        String photo = "";
        // The UI kit provider is tried first. If the provider is absent or has no info for the
        // account, the SDK user service is asked, and any exception there leaves photo empty.
        if(NimUIKit.getUserInfoProvider() != null && NimUIKit.getUserInfoProvider().getUserInfo(account)!=null){
            photo = NimUIKit.getUserInfoProvider().getUserInfo(account).getAvatar();
        }else{
            try{
                NimUserInfo tmp = NIMClient.getService(UserService.class).getUserInfo(account);
                photo = tmp.getAvatar();
            }catch (Exception e){}
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext()).load(photo);
        // Placeholder and error both use the default face, so an empty or failing URL still shows
        // a round default avatar; ALL caches both the source and the transformed image on disk.
        requestBuilder.apply(new RequestOptions().transform(new CircleCrop())
                .placeholder(R.drawable.default_newblogfaceico)
                .error(R.drawable.default_newblogfaceico)
                .diskCacheStrategy(DiskCacheStrategy.ALL));
        requestBuilder.into(holder);
    }
}
