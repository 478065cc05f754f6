/*
 * Binds a row of recommended-user cards, each a quarter of the screen wide. The uids -1 and -2
 * mark placeholder cards that show a grey image and the lastText view in place of user details; a
 * tap on -1 opens NewLikeMyActivity. For other cards, a live user (isLive 1) opens the chat room:
 * openChatRoom posts the uid as the room id, copies the reply into a HallMasterData and hands it
 * to BannerClickHandler.enterRoom. Any other card opens UserInfoActivity. Avatars load through
 * Glide.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.newlike.activity.NewLikeMyActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class NewLikeHomeAdapter extends RecyclerView.Adapter<NewLikeHomeAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<RecommendItem> items;

    public NewLikeHomeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public NewLikeHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.new_like_home_item_layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        vh.itemLayout = v.findViewById(R.id.new_like_home_item_layout);
        vh.lastText = v.findViewById(R.id.new_like_home_item_last_text);
        vh.photo = (ImageView) v.findViewById(R.id.new_like_home_item_photo);
        vh.onlineView = v.findViewById(R.id.new_like_home_item_online);
        vh.nicknameText = (TextView) v.findViewById(R.id.new_like_home_item_nickname);
        vh.ageText = (TextView) v.findViewById(R.id.new_like_home_item_age);
        vh.liveIcon = (ImageView) v.findViewById(R.id.new_like_home_item_live);
        vh.infoLayout = v.findViewById(R.id.new_like_home_item_info_layout);
        vh.infoText = (TextView) v.findViewById(R.id.new_like_home_item_info);
        return vh;
    }

    /**
     * Stores the reference only; the caller must notify the adapter afterwards.
     */
    public void setItems(List<RecommendItem> recommendItems) {
        this.items = recommendItems;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final RecommendItem item = items.get(position);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            // The width is a quarter of the screen width; a 1080 px wide screen gives 270 px.
            // Margins are 5dp on each side, rising to 10dp on the outer edge of the first and last
            // cards, with 10dp at the bottom. A single card gets only the 10dp left margin.
            lp.width = UIUtil.getScreenWidth(context) / 4;
            int leftPadding = ScreenUtil.dip2px(5);
            int rightPadding = ScreenUtil.dip2px(5);
            if (position == 0) {
                leftPadding = ScreenUtil.dip2px(10);
            } else if (position == getItemCount() - 1) {
                rightPadding = ScreenUtil.dip2px(10);
            }
            lp.setMargins(leftPadding, 0, rightPadding, ScreenUtil.dip2px(10));
            holder.itemLayout.setLayoutParams(lp);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only uid -1 opens the user's own page. A -2 placeholder falls through to the
                    // live and profile branch like a normal user.
                    if (item.getUid() == -1) {
                        // 我的
                        Intent goNearLikeIntent = new Intent(context, NewLikeMyActivity.class);
                        context.startActivity(goNearLikeIntent);
                    } else {
                        if (item.getIsLive() == 1) {
                            openChatRoom(item.getUid() + "");
                        } else {
                            openProfile(item);
                        }
                    }

                }
            });
            // Placeholders show a grey colour resource in place of an avatar, and every user
            // detail view is hidden.
            if (item.getUid() == -1 || item.getUid() == -2) {
                holder.photo.setImageResource(R.color.gray_dc);
                holder.liveIcon.setVisibility(View.GONE);
                holder.onlineView.setVisibility(View.GONE);
                holder.ageText.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.nicknameText.setVisibility(View.GONE);
                holder.lastText.setVisibility(View.VISIBLE);
            } else {
                holder.ageText.setVisibility(View.VISIBLE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.nicknameText.setVisibility(View.VISIBLE);
                holder.lastText.setVisibility(View.GONE);
                loadAvatar(item, holder.photo);
                if (item.getIsLive() == 0) {
                    holder.liveIcon.setVisibility(View.GONE);
                    // For a user who is not live, the online dot appears only when the formatted
                    // elapsed-time string is shorter than five characters. Live users always get
                    // the dot, and the live icon stays hidden either way.
                    String lastLiveStr = CommonUtil.formatBeforeTime(item.getBeforeSecond());
                    if (lastLiveStr.length() < 5) {
                        //显示一点更新过的
                        holder.onlineView.setVisibility(View.VISIBLE);
                    } else {
                        //不显示
                        holder.onlineView.setVisibility(View.GONE);
                    }
                } else {
                    //正在直播
                    holder.onlineView.setVisibility(View.VISIBLE);
                    holder.liveIcon.setVisibility(View.GONE);
                }
                holder.nicknameText.setText(item.getNickname());
                CommonUtil.setAge(holder.ageText, item.getSex(), item.getAge());
                holder.infoText.setText(item.getIntro());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads only when appface_webp is non-empty; otherwise the recycled image view keeps its
     * previous picture. Glide is given the application context, so the request follows the
     * application lifecycle rather than the screen's. The same drawable serves as placeholder and
     * error image, and DiskCacheStrategy.RESOURCE caches the decoded result.
     */
    private void loadAvatar(RecommendItem item, ImageView photo) {
        String url = item.getAppface_webp();
        if (url != null && url.length() > 0) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext()).load(url);
            requestBuilder.apply(new RequestOptions().error(R.drawable.default_newlike_icon).placeholder(R.drawable.default_newlike_icon)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            requestBuilder.into(photo);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView photo;
        View lastText;
        View onlineView;
        TextView nicknameText;
        TextView ageText;
        ImageView liveIcon;
        View infoLayout;
        TextView infoText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void openProfile(RecommendItem item) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        // The profile screen receives the uid as "touid" and the screenshot URL as "webappface".
        intent.putExtra("touid", item.getUid());
        intent.putExtra("webappface", item.getScreenshot());
        context.startActivity(intent);
    }

    //打开直播间-获取直播间主持相关的信息
    private void openChatRoom(String roomid) {
        // Posts the uid as the room id. Only a reply with result 1 and non-null data enters the
        // room; the host's icon, name and push stream are copied into HallMasterData's appface,
        // nickname and pull_stream fields.
        HashMap<String, String> p = CommonUtil.getBaseParams();
        p.put("roomid", roomid);
        String url = ServerConfig.buildHttpsUrl("/live/room/user_chatroom_info");
        RequestParams params = new RequestParams(p);
        NetManager.post(url, params, new ApiResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse chatRoomUserInfoResponse = (ChatRoomUserInfoResponse) response;
                    if (chatRoomUserInfoResponse.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo data = chatRoomUserInfoResponse.getData();
                        HallMasterData hallMasterData = new HallMasterData();
                        hallMasterData.setRoomid(data.getRoomid());
                        hallMasterData.setNumid(data.getNumid());
                        hallMasterData.setAppface(data.getMasterIcon());
                        hallMasterData.setNickname(data.getMasterName());
                        hallMasterData.setRoomname(data.getRoomname());
                        hallMasterData.setChatRoomid(data.getChatRoomid());
                        hallMasterData.setPull_stream(data.getPushStream());
                        hallMasterData.setRoombg(data.getRoombg());
                        BannerClickHandler.enterRoom(new WeakReference<Context>(context), hallMasterData, false);
                    }
                }
            }

            // On failure nothing happens, so the tap has no visible effect.
            @Override
            public void onFailure(Throwable error) {
            }
        });
    }
}
