/*
 * Binds one recommended-user card in a list. bindItem casts the item to a recommendation and fills
 * in the photo, name, age, level, verification badge, distance, online or live status, intro,
 * voice clip, up to three interest tags and the honor badge, then sets tap handlers. A card tap
 * opens the user's profile, or, for a live user, asks the server for the room and enters it. The
 * voice clip's URL is kept as the length view's tag, so the shared player's tick callback updates
 * text only while this row's clip plays. Visibility is set on every bind because the views are
 * reused across rows.
 */
package com.zenroro.club.sv.newlike.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.media.player.PlayerManager;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.helper.CommonUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class NewLikeRecommendHolder extends BetterViewHolder <Visitable>{
  private ImageView photo;
  private ImageView honor;
  private TextView nickname,age,level;
  private View auth;
  private TextView city;
  private View rootView;
  private TextView statusText;
  private TextView positionTrade;
  private View interestParent;
  /**
   * There are always three tag views; skills past the third are not shown.
   */
  private TextView[] interestTags = new TextView[3];
  private View voiceShowLayout;
  private TextView voiceShowLength;
  private ImageView onlineIcon;
  /**
   * The root view's context, used for image loading, colors and starting activities.
   */
  private Context context;
  public NewLikeRecommendHolder(View rootView, ListTypeFactory typeFactory) {
    super(rootView, typeFactory);
    this.rootView = rootView;
    context = rootView.getContext();
    photo = (ImageView)rootView.findViewById(R.id.new_like_recommend_item_photo);
    honor = (ImageView)rootView.findViewById(R.id.new_like_recommend_item_honor);
    nickname = (TextView)rootView.findViewById(R.id.new_like_recommend_item_nickname);
    age = (TextView)rootView.findViewById(R.id.new_like_recommend_item_age);
    level = (TextView)rootView.findViewById(R.id.new_like_recommend_item_level);
    auth = rootView.findViewById(R.id.new_like_recommend_item_auth);
    positionTrade = (TextView)rootView.findViewById(R.id.new_like_recommend_item_positon_trade);
    interestParent = rootView.findViewById(R.id.new_like_recommend_item_interest_parent);
    interestTags[0] = (TextView) rootView.findViewById(R.id.new_like_recommend_item_interest1);
    interestTags[1] = (TextView)rootView.findViewById(R.id.new_like_recommend_item_interest2);
    interestTags[2] = (TextView) rootView.findViewById(R.id.new_like_recommend_item_interest3);
    voiceShowLayout = rootView.findViewById(R.id.new_like_recommend_item_voice_show_layout);
    voiceShowLength = (TextView)rootView.findViewById(R.id.new_like_recommend_item_voice_show_length);
    statusText = (TextView) rootView.findViewById(R.id.tv_line);
    city = (TextView) rootView.findViewById(R.id.tv_city);
    onlineIcon = (ImageView)rootView.findViewById(R.id.iv_like_recommend_item_online);
  }

  @Override
  public void bindItem(Visitable item, final int position) {
    // The cast requires the list to hand this holder only recommendation items.
    final RecommendItem item1 = (RecommendItem) item;
    // Left padding is 13.5dp on every row, and top padding is 10dp for the first row and 15dp for
    // the rest.
    if(position==0){
      rootView.setPadding(UIUtil.dip2px(context,13.5),UIUtil.dip2px(context,10),0,0);
    }else{
      rootView.setPadding(UIUtil.dip2px(context,13.5),UIUtil.dip2px(context,15),0,0);
    }
    String s = item1.getAppface_webp();
    // The photo loads from the face URL; without one the default replaces the previous user's.
    if(s != null && s.length() > 0)
    {
      // A missing or failed load falls back to the default icon, and the stored image is rounded
      // with a 16-pixel corner radius.
      RequestBuilder<Drawable> req = Glide.with(context).load(s);
      req.apply(new RequestOptions().error(R.drawable.default_newlike_icon).placeholder(R.drawable.default_newlike_icon)
          .diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new RoundedCorners(16)));
      req.into(photo);
    }
    else
    {
      Glide.with(context).load(R.drawable.default_newlike_icon).into(photo);
    }
    nickname.setText(item1.getNickname());
    CommonUtil.setAge(age,item1.getSex(),item1.getAge());
    // The level is shown only when the current user's integral value is 2, and is hidden
    // otherwise.
    if (UserInfo2.getInstance().getIntegral() == 2) {
      level.setVisibility(View.VISIBLE);
      CommonUtil.setLevel(level,1,item1.getLevel());
    }else {
      level.setVisibility(View.GONE);
    }
    if(item1.getRealname_verify() == 1)
    {
      auth.setVisibility(View.VISIBLE);
    }
    else
    {
      auth.setVisibility(View.GONE);
    }
    // A non-empty distance is shown with a leading dot separator; an empty one blanks the city
    // text, but the view stays visible.
    String formatDistance = CommonUtil.formatDistance(item1.getDistance(),item1.getLocation());
    city.setVisibility(View.VISIBLE);
    String statusStr = "";
    if (TextUtils.isEmpty(formatDistance)) {
      city.setText("");
    } else {
      city.setText("· "+formatDistance);
    }
    // The status text comes from the last-seen time when the user is not live. If the formatted
    // time has 5 or more characters, its last two are cut off and the away icon and grey text are
    // used. For example, a 6-character string keeps its first 4. A shorter string counts as
    // online, with the green style.
    if (item1.getIsLive() == 0) {
      String time = CommonUtil.formatBeforeTime(item1.getBeforeSecond());
      if (time.length() >= 5) {
        statusStr = time.substring(0, (time.length() - 2));
        onlineIcon.setImageResource(R.drawable.home_buzai);
        statusText.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
      } else {
        statusStr = "在线";
        onlineIcon.setImageResource(R.drawable.home_zai);
        statusText.setTextColor(context.getResources().getColor(R.color.color_4bcf8f));

      }
    } else {
      // A live user gets the fixed live label, and the icon and text color are left as they were.
      statusStr = "直播中";
    }
    // When the login manager hides online status, the icon is hidden.
    if (LoginManager.getInstance().isOnlineStatusHidden()) {
      onlineIcon.setVisibility(View.GONE);
    }

    statusText.setVisibility(View.VISIBLE);
    if (TextUtils.isEmpty(statusStr)) {
      statusText.setText("");
    } else {
      statusText.setText(statusStr+" ");
    }
    String title = "";
    // The intro wins over the trade name; with neither, the line is blanked.
    if(!TextUtils.isEmpty(item1.getIntro()))
    {
      title = item1.getIntro();
    }
    else if(item1.getTrade() != null && !TextUtils.isEmpty(item1.getTrade().getName()))
    {
      title = item1.getTrade().getName();
    }

    positionTrade.setText(title);

    // Clearing the tag first means a tick listener from an earlier bind of this reused view reads
    // the current row's URL, not the old one.
    voiceShowLength.setTag("");
    // The clip shows only with a non-null voice intro, a non-empty URL and a positive duration.
    if(item1.getVoiceintro() != null && !TextUtils.isEmpty(item1.getVoiceintro().getUrl()) && item1.getVoiceintro().getDuration() > 0){
      voiceShowLength.setTag(item1.getVoiceintro().getUrl());
      voiceShowLayout.setVisibility(View.VISIBLE);
      if (PlayerManager.getInstance().isPlaying(item1.getVoiceintro().getUrl())) {
        // If this clip is already playing, the remaining time is shown: duration minus current
        // position. For example, 30 minus 12 shows 18 formatted.
        voiceShowLength.setText(TimeUtil.formatTime(item1.getVoiceintro().getDuration() - PlayerManager.getInstance().getCurrentPosition()));
        // The listener is set on the shared player, and each tick writes the remaining time only
        // if the URL in the tag is still playing.
        PlayerManager.getInstance().setListener(new PlayerManager.PlaybackListener() {
          @Override
          public void onTick(long millisFinished) {
            Logger.getInstance().debug("onTick:"+millisFinished+",name:"+item1.getNickname()+",format:"+ TimeUtil.formatTime(item1.getVoiceintro().getDuration() - millisFinished));
            String playUrl = (String) voiceShowLength.getTag();
            if (playUrl != null && PlayerManager.getInstance().isPlaying(playUrl)) {
              voiceShowLength.setText(TimeUtil.formatTime(item1.getVoiceintro().getDuration() - millisFinished));
            }
          }

          @Override
          public void onFinish() {

          }
        });
      }else {
        voiceShowLength.setText(TimeUtil.formatTime(item1.getVoiceintro().getDuration())) ;
      }
      voiceShowLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A tap plays the clip with its duration, then reports the captured position to the type
          // factory when there is one.
          PlayerManager.getInstance().play(item1.getVoiceintro().getUrl(), item1.getVoiceintro().getDuration(), null);
          if(typeFactory != null){
            typeFactory.clickItem(position);
          }
        }
      });
    }
    else {
      // Visibility changes only when it differs from the current state, both here and for the tag
      // views below.
      if(voiceShowLayout.getVisibility() != View.GONE){
        voiceShowLayout.setVisibility(View.GONE);
      }
    }

    if(item1.getSkills() != null && item1.getSkills().size() > 0)
    {
      if(interestParent.getVisibility()!= View.VISIBLE){
        interestParent.setVisibility(View.VISIBLE);
      }
      // With two skills, for example, tags 0 and 1 show their names and tag 2 is hidden.
      for(int i=0;i<interestTags.length;i++) {
        if(i<item1.getSkills().size()){
          interestTags[i].setText(((Skill) item1.getSkills().get(i)).getName());
          if(interestTags[i].getVisibility() != View.VISIBLE){
            interestTags[i].setVisibility(View.VISIBLE);
          }
        }else {
          if(interestTags[i].getVisibility() != View.GONE){
            interestTags[i].setVisibility(View.GONE);
          }
        }

      }
    }
    else
    {
      if(interestParent.getVisibility() != View.GONE){
        interestParent.setVisibility(View.GONE);
      }
    }
    // The badge loads by the honor's id, with only the top-left corner rounded at 5dp, through the
    // application context.
    if(item1.getHonor() != null && item1.getHonor().getTag() != null)
    {
      honor.setVisibility(View.VISIBLE);
      RequestBuilder<Drawable> req = Glide.with(context.getApplicationContext()).load(ServerConfig.getHonorImageUrl("tag_v2", item1.getHonor().getTag().getHid()));
      req.apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ScreenUtil.dip2px(5), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)));
      req.into(honor);
    }
    else
    {
      honor.setVisibility(View.GONE);
    }
    // Fresh params are set on every bind: full width, height wrapping the content.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    rootView.setLayoutParams(layoutParams);
    rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The live flag chooses the target: 0 opens the profile, and any other value enters the
        // live room.
        if (item1.getIsLive() == 0) {
          openUserInfo(item1);
        } else {
          loadChatRoomInfo(String.valueOf(item1.getUid()));
        }
      }
    });
  }
  /**
   * Starts the profile screen with the user's uid and screenshot URL as extras.
   */
  private void openUserInfo(RecommendItem item1) {
    Intent intent = new Intent(context, UserInfoActivity.class);
    intent.putExtra("touid", item1.getUid());
    String webappface = item1.getScreenshot();
    intent.putExtra("webappface", webappface);
    context.startActivity(intent);
  }

  /**
   * Posts the user id as the room id. Only a result of 1 with non-null data goes on: the room
   * fields are copied into a master-data object and the room is entered with the flag false. Any
   * other result or a failure leaves the screen unchanged.
   */
  private void loadChatRoomInfo(String useId) {
    HashMap<String,String> params = CommonUtil.getBaseParams();
    params.put("roomid",useId);
    NetManager.post(ServerConfig.buildHttpsUrl("/live/room/user_chatroom_info"),new RequestParams(params),new ApiResponseHandler (ChatRoomUserInfoResponse.class) {
      @Override
      public void onSuccess(HttpBaseResponse response) {
        if(response.getResult() == 1)
        {
          ChatRoomUserInfoResponse userInfoResponse = (ChatRoomUserInfoResponse) response;
          if(userInfoResponse.getData() != null){
            ChatRoomUserInfoResponse.ChatRoomUserInfo chatRoomUserInfo = userInfoResponse.getData();
            HallMasterData masterData = new HallMasterData();
            masterData.setRoomid(chatRoomUserInfo.getRoomid());
            masterData.setNumid(chatRoomUserInfo.getNumid());
            masterData.setAppface(chatRoomUserInfo.getMasterIcon());
            masterData.setNickname(chatRoomUserInfo.getMasterName());
            masterData.setRoomname(chatRoomUserInfo.getRoomname());
            masterData.setChatRoomid(chatRoomUserInfo.getChatRoomid());
            // The object's pull-stream field takes the response's push-stream value.
            masterData.setPull_stream(chatRoomUserInfo.getPushStream());
            masterData.setRoombg(chatRoomUserInfo.getRoombg());
            BannerClickHandler.enterRoom(new WeakReference<Context>(context), masterData, false);
          }
        }

      }
      @Override
      public void onFailure(Throwable error) {

      }
    });
  }


}
