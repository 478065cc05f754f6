/*
 * Binds comments into RecyclerView rows. Each row is one TextView showing the commenter's name
 * followed by either the comment text or a gift line, and gift comments also get an animated gift
 * image. onBindViewHolder stores a uid and a nickname as tags on that TextView, and the shared
 * linkListener reads both tags back to choose between opening a profile and starting a chat.
 * setData replaces the list and the uid used for the current user's rows, then redraws every row.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.a.a.b.c_2;
import c.a.a.c.f_2;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.base.ui.view.CustomTextViewLayout;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleComment;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.msg.chat.ChatLauncher;
import com.zenroro.club.sv.helper.DisplayConfig;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import java.util.List;

public class SweetCircleCommentAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<SweetCircleComment> comments;
    /**
     * Null until setData is called, so rows that take this uid before then are tagged with null.
     */
    private String currentUid;

    public SweetCircleCommentAdapter(Context context,List<SweetCircleComment> comments) {
        inflater= LayoutInflater.from(context);
        this.context=context;
        this.comments=comments;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor or setData must be non-null, because its size is read
        // directly.
        return comments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            ViewHolder holder1= (ViewHolder) holder;
            String text;
            int color;
            SweetCircleComment comment=comments.get(position);
            // Only a type equal to "gift" takes the gift branch, and a null or any other type
            // shows the plain content. For example, giftname "Rose" and giftnum 3 give 送你“Rose”X3.
            if(comment.getType()!=null && comment.getType().equals("gift")){
                text = "送你“" + comment.getGiftname() + "”X" + comment.getGiftnum();
                color=0xFFFF3473;
                holder1.image.setVisibility(View.VISIBLE);
                // A new controller is built on every bind and the view's old controller is handed
                // to the builder, so Fresco can reuse it on the recycled view. Autoplay lets an
                // animated gift image run. A non-numeric giftid throws NumberFormatException,
                // which the catch below logs.
                AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setAutoPlayAnimations(true);
                AbstractDraweeControllerBuilder uriBuilder = ((PipelineDraweeControllerBuilder) builder)
                        .setUri(ServerConfig.getGiftImageUrl(Integer.valueOf(comment.getGiftid())));
                uriBuilder.setOldController(holder1.image.getController());
                AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) uriBuilder).build();
                holder1.image.setController(controller);
            }else{
                text=comment.getContent();
                color=0xFF999999;
                // GONE stops a recycled gift row from keeping its image when it is rebound to a
                // plain comment.
                holder1.image.setVisibility(View.GONE);
            }
            // The name piece is added before the body, so the row reads "name:  text". Both pieces
            // are wrapped with the same contentText and linkListener.
            c.a.a.a_2  builder = new c.a.a.a_2();
            f_2 tattoo=new f_2(comment.getUname()+":  ",0xFF333333);
            tattoo.a(new c.a.a.c.b_2(holder1.contentText,linkListener,false));
            builder.a(tattoo);
            f_2  spanString = new f_2(text, color);
            spanString.a(new c.a.a.c.b_2(holder1.contentText,linkListener,false));
            builder.a(spanString);
            // When the comment's uid equals the string form of UserInfo2's energy value, the row
            // is tagged with currentUid instead of the comment's own uid.
            if(comment.getUid().equals(""+UserInfo2.getInstance().getEnergy())){
                holder1.contentText.setTag(R.id.room_msg_tag_uid, currentUid);
            }else{
                holder1.contentText.setTag(R.id.room_msg_tag_uid, comment.getUid());
            }
            holder1.contentText.setTag(R.id.room_msg_tag_nickname, comment.getUname());
            holder1.contentText.setText(builder.a());
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sweet_circle_comment_item, parent, false);
        return new ViewHolder(view);
    }

    public void setData(String currentUid,List<SweetCircleComment> comments) {
        this.currentUid=currentUid;
        this.comments=comments;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        SimpleDraweeView image;
        public ViewHolder(View itemView) {
            super(itemView);
            contentText= (TextView) itemView.findViewById(R.id.sweet_circle_comment_item_content);
            image=itemView.findViewById(R.id.sweet_circle_comment_item_img);
            CustomTextViewLayout customTextViewLayout=itemView.findViewById(R.id.sweet_circle_comment_item_text_layout);
            // Caps the text layout at the screen width minus 80dp in pixels. For example, a 1080px
            // screen at density 3 gives 1080 - 240 = 840.
            customTextViewLayout.setMaxWidth((int) (DisplayConfig.screenWidth - ScreenUtil.dip2px(80)));
        }
    }


    /**
     * a(TextView, String) reads the uid and nickname tags set during binding. Text containing the
     * nickname opens UserInfoActivity with the uid parsed as an int. Any other text starts a chat,
     * unless the uid equals the energy value. The other two overrides do nothing.
     */
    private c_2 linkListener = new c_2() {
        @Override
        public void a(TextView view, String text) {
            String uid = (String) view.getTag(R.id.room_msg_tag_uid);
            String nickname = (String) view.getTag(R.id.room_msg_tag_nickname);
            if (text.contains(nickname)) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("touid", Integer.valueOf(uid));
                context.startActivity(intent);
            }else{
                if(!uid.equals(""+UserInfo2.getInstance().getEnergy())){
                    ChatLauncher.startChat(context,uid+"",null,nickname);
                }
            }
        }

        @Override
        public void a(TextView view) {

        }

        @Override
        public void b(TextView view) {

        }
    };
}
