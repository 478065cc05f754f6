/*
 * Shows another user's profile details inside a header view pager, built from a serialized room
 * object passed in the fragment arguments plus one network request. newInstance packs toUid, the
 * room object and an image URL into arguments, and onViewCreated reads them back, binds the views,
 * fills the static sections through showUserInfo, then starts loadTopRank, whose callback fills
 * the fan ranking row. Taps on the verification, medal and fans rows go through onClick to other
 * activities, which reuse the same userRoom and toUid state. bindViews has to run before
 * showUserInfo and before the rank callback, because both write into the view fields it assigns.
 */
package com.zenroro.club.sv.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager.HeaderViewPagerFragment;
import com.zenroro.club.sv.bean.HonorTag;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.UserInfo;
import com.zenroro.club.sv.bean.http.UserTopRankResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.live.activity.UserGoldCouponActivity;
import com.zenroro.club.sv.my.activity.MedalActivity;
import com.zenroro.club.sv.my.activity.VideoVerifyActivity;
import com.zenroro.club.sv.my.activity.ZhimaVerifyActivity;
import com.zenroro.club.sv.my.view.AnswerAdapter;
import com.zenroro.club.sv.my.view.FlowLayout;
import com.zenroro.club.sv.my.view.NoScrollListView;
import com.zenroro.club.sv.helper.CommonUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoFragment extends HeaderViewPagerFragment implements View.OnClickListener{
    /**
     * Captured in onViewCreated and used as the Context for every intent and for the answer
     * adapter built here.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Target user id from the arguments: sent as "tuid" to the rank endpoint, passed to the medal
     * and coupon screens, and compared with the current user's getEnergy value to choose the
     * bottom padding.
     */
    private String toUid;
    /**
     * When null, showUserInfo draws nothing and both verification taps do nothing.
     */
    private ToUserRoomInfoResponse.ToUserRoom userRoom;
    /**
     * Avatar URL preferred for the video verify screen; when it is empty the room's appface is
     * sent instead.
     */
    private String imgUrl;

    private View scrollView;
    private View verifyVideoLayout;
    private ImageView verifyVideoIcon;
    private View zhimaLayout;
    private ImageView zhimaIcon;
    private TextView numIdText;
    private TextView tradeText;
    private TextView introText;
    private View medalLayout;
    private ImageView medalIcon;
    private TextView medalTitle;
    private TextView medalInfo;
    private TextView skillTitle;
    private FlowLayout skillLayout;
    private View tagLayout;
    /**
     * Six tag slots, indexed in parallel with tagGroupFlows and with the position of each group in
     * the server's tag array.
     */
    private View[] tagGroupViews = new View[6];
    private FlowLayout[] tagGroupFlows = new FlowLayout[6];
    private View fansLayout;
    /**
     * Three ranking slots, paired by index with fansRankImages; the rank callback fills at most
     * these three.
     */
    private View[] fansRankViews = new View[3];
    private ImageView[] fansRankImages = new ImageView[3];
    private View answerLayout;
    private NoScrollListView answerList;
    private AnswerAdapter answerAdapter;
    /**
     * Backing list for the answers adapter; it is cleared and refilled on each showUserInfo call
     * that has answers.
     */
    private List<ToUserRoomInfoResponse.Answer> answers = new ArrayList<>();

    /**
     * Copies every field of userRoom into the bound views, choosing icons, fallback text and
     * section visibility from what the object holds.
     */
    private void showUserInfo() {
        if (userRoom == null) {
            return;
        }

        // Only the value 1 counts as verified; any other value shows the "none" icon.
        if (userRoom.getIsVerfy() == 1) {
            verifyVideoIcon.setImageResource(R.drawable.userinfo_verify_ok);
        }
        else {
            verifyVideoIcon.setImageResource(R.drawable.userinfo_verify_none);
        }
        // A null or empty zhima string, or one equal to this exact literal, shows the "none" icon;
        // any other text counts as verified.
        if (TextUtils.isEmpty(userRoom.getZhima()) || userRoom.getZhima().equals("未认证")) {
            zhimaIcon.setImageResource(R.drawable.userinfo_verify_none);
        } else {
            zhimaIcon.setImageResource(R.drawable.userinfo_verify_ok);
        }
        numIdText.setText(String.valueOf(userRoom.getNumid()));
        if (userRoom.getTrade() != null && !TextUtils.isEmpty(userRoom.getTrade().getName())) {
            tradeText.setText(userRoom.getTrade().getName());
        } else {
            tradeText.setText("未知");
        }
        if (!TextUtils.isEmpty(userRoom.getIntro())) {
            introText.setText(userRoom.getIntro());
        } else {
            // The intro is cleared explicitly, so a blank intro leaves no text in the view.
            introText.setText("");
        }
        HonorTag honorTag;
        // Only the first medal is drawn, while the count covers all of them; for example, three
        // medals show medal 0's icon and title with 3 in the summary text.
        if (userRoom.getHonor() != null && userRoom.getHonor().getMedal() != null && userRoom.getHonor().getMedal().size() > 0) {
            medalLayout.setVisibility(View.VISIBLE);
            honorTag = (HonorTag) userRoom.getHonor().getMedal().get(0);
            Glide.with(getContext()).load(ServerConfig.getHonorImageUrl("medal", honorTag.getHid())).into(medalIcon);
            medalTitle.setText(honorTag.getTitle());
            medalInfo.setText(String.valueOf("共" + userRoom.getHonor().getMedal().size() + "项荣誉"));
        } else {
            medalLayout.setVisibility(View.GONE);
        }

        // Only sex value 1 changes the skill title; for other values the title keeps its layout
        // text.
        if (userRoom.getSex() == 1) {
            skillTitle.setText("Ta" + getResources().getString(R.string.text51));
        }
        if (userRoom.getSkills() != null && userRoom.getSkills().size() > 0) {
            // Old chips are removed before inflating so that repeated calls do not stack
            // duplicates; a null or empty skill list leaves the layout untouched.
            skillLayout.removeAllViews();
            for (Skill skill : userRoom.getSkills()) {
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.skill_textview, skillLayout, false);
                textView.setText(skill.getName());
                skillLayout.addView(textView);
            }
        }
        ToUserRoomInfoResponse.TableTag[] tagList = userRoom.getTag();
        // The whole tag section is hidden first and shown again only when at least one group has
        // tags.
        tagLayout.setVisibility(View.GONE);
        if (tagList != null && tagList.length > 0) {
            // Server group i is drawn into slot i, so groups must arrive in the order bindViews
            // uses: sport, food, music, book, travel, movie.
            for (int i = 0; i < tagList.length; i++) {
                List<ToUserRoomInfoResponse.Table> subTagList = tagList[i].getTags();
                if (subTagList != null && subTagList.size() > 0) {
                    tagGroupFlows[i].removeAllViews();
                    tagLayout.setVisibility(View.VISIBLE);
                    tagGroupViews[i].setVisibility(View.VISIBLE);
                    for (ToUserRoomInfoResponse.Table subTag : subTagList) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.skill_textview, tagGroupFlows[i], false);
                        textView.setText(subTag.getName());
                        tagGroupFlows[i].addView(textView);
                    }
                } else {
                    // Groups with no tags are hidden individually.
                    tagGroupViews[i].setVisibility(View.GONE);
                }
            }
        }

        List<ToUserRoomInfoResponse.Answer> resultList = userRoom.getAnswer();
        if (resultList != null && resultList.size() > 0) {
            answerLayout.setVisibility(View.VISIBLE);
            answers.clear();
            answers.addAll(resultList);
            // A new adapter is built over the shared answers list each time answers are present.
            answerAdapter = new AnswerAdapter(activityRef.get(), answers);
            answerList.setAdapter(answerAdapter);
        } else {
            answerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_userinfo_verify_video_layout:
                // The video screen opens only for a verified user; otherwise the tap is ignored.
                if (userRoom != null && userRoom.getIsVerfy() == 1) {
                    Intent videoIntent = new Intent(activityRef.get(), VideoVerifyActivity.class);
                    videoIntent.putExtra("path", userRoom.getVerfy_video());
                    videoIntent.putExtra("isver", userRoom.getMyVerfy());
                    // The passed-in avatar takes precedence over the room's appface.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        videoIntent.putExtra("userimg", imgUrl);
                    }
                    else {
                        videoIntent.putExtra("userimg", userRoom.getAppface());
                    }
                    startActivity(videoIntent);
                }
                break;
            case R.id.activity_userinfo_verify_zhima_layout:
                // 未认证、空
                if (userRoom != null) {
                    if (TextUtils.isEmpty(userRoom.getZhima()) || userRoom.getZhima().equals("未认证")) {

                    }
                    else {
                        Intent intent = new Intent(activityRef.get(), ZhimaVerifyActivity.class);
                        // The extra is true when the viewer's own myZhima is empty or equals the
                        // unverified literal, and false otherwise; for example, an empty myZhima
                        // sends true.
                        intent.putExtra("zhima",
                                !TextUtils.isEmpty(userRoom.getMyZhima())
                                        && !userRoom.getMyZhima().equals("未认证") ? false : true);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.activity_userinfo_medal_layout:
                Intent intent = new Intent(activityRef.get(), MedalActivity.class);
                intent.putExtra("touid", ""+toUid);
                startActivity(intent);
                break;
            case R.id.activity_userinfo_fans_layout:
                Intent couponIntent = new Intent(activityRef.get(), UserGoldCouponActivity.class);
                // The target uid is sent under the "roomid" key.
                couponIntent.putExtra("roomid", ""+toUid);
                startActivity(couponIntent);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userinfo_page,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is read here, after the view exists, so that it is set before bindViews and
        // showUserInfo use it.
        activityRef = new WeakReference<>(getActivity());

        toUid = getArguments().getString("toUid");
        userRoom = ((ToUserRoomInfoResponse.ToUserRoom) getArguments().getSerializable("toUserInfo"));
        imgUrl = getArguments().getString("imgUrl");
        bindViews(view);

        // Static sections are drawn synchronously first; the fan ranking fills in later from the
        // network callback.
        showUserInfo();
        loadTopRank();
    }

    @Override
    public View getScrollableView() {
        // The header pager uses this container as the scroll target for this tab.
        return scrollView;
    }

    public void loadTopRank() {
        // Shared base parameters, plus the target uid under "tuid".
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.put("tuid", ""+toUid);
        RequestParams params = new RequestParams(map);
        NetManager.post(ServerConfig.buildHttpsUrl("/rank/user_top1_rank"),params, new ApiResponseHandler(UserTopRankResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A null context means the fragment has been detached, so no views are touched.
                if (getContext() == null) {
                    return;
                }
                if (response.getResult() == 1) {
                    fansLayout.setVisibility(View.VISIBLE);
                    // All three slots are hidden before filling, so entries from an earlier
                    // response do not linger when the new list is shorter.
                    fansRankViews[0].setVisibility(View.GONE);
                    fansRankViews[1].setVisibility(View.GONE);
                    fansRankViews[2].setVisibility(View.GONE);
                    UserTopRankResponse rankResponse = (UserTopRankResponse)response;
                    if (rankResponse.getData() != null && rankResponse.getData().getWeekList() != null && rankResponse.getData().getWeekList().size() > 0){
                        List<UserInfo> userInfoList = rankResponse.getData().getWeekList();
                        int size = userInfoList.size();
                        // The loop stops after index 2; for example, five entries fill slots 0 to
                        // 2, and an entry with a null appface leaves its slot hidden.
                        for (int i= 0; i< size; i++) {
                            if (userInfoList.get(i).getAppface() != null) {
                                fansRankViews[i].setVisibility(View.VISIBLE);
                                CommonUtil.loadImage(getContext(), userInfoList.get(i).getAppface(), R.drawable.default_newblogfaceico, fansRankImages[i]);
                            }
                            if (i == fansRankViews.length -1) {
                                break;
                            }
                        }
                    }
                } else {
                    // Any result other than 1 hides the whole fans row.
                    fansLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (getContext() == null) {
                    return;
                }
                // On failure only a toast appears; the row keeps its current visibility, which is
                // GONE unless an earlier call succeeded.
                CommonUtil.showToast(getContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Factory that stores all three values in the arguments, where onViewCreated reads them.
     */
    public static UserInfoFragment newInstance(String toUid, ToUserRoomInfoResponse.ToUserRoom toUserRoom, String imgUrl) {
        Bundle args = new Bundle();
        args.putString("toUid", toUid);
        args.putSerializable("toUserInfo",toUserRoom);
        args.putString("imgUrl",imgUrl);
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up every view, sets the click listeners and sets the initial visibility; this must run
     * before any method that writes to these fields.
     */
    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.activity_userinfo_scrollview);

        View contentLayout = view.findViewById(R.id.activity_userinfo_content_layout);
        // The viewer's own profile gets 10dp of bottom padding and anyone else's gets 50dp.
        if (toUid.equals("" + UserInfo2.getInstance().getEnergy())) {
            contentLayout.setPadding(0,0,0, ScreenUtil.dip2px(10f));
        } else {
            contentLayout.setPadding(0,0,0, ScreenUtil.dip2px(50f));
        }

        verifyVideoLayout = view.findViewById(R.id.activity_userinfo_verify_video_layout);
        verifyVideoLayout.setOnClickListener(this);
        // The LoginManager flag removes the video row, whatever the user's verification state.
        if (LoginManager.getInstance().isVideoVerifyHidden()) {
            verifyVideoLayout.setVisibility(View.GONE);
        }
        verifyVideoIcon = view.findViewById(R.id.activity_userinfo_verify_video);
        zhimaLayout = view.findViewById(R.id.activity_userinfo_verify_zhima_layout);
        zhimaLayout.setOnClickListener(this);
        zhimaIcon = view.findViewById(R.id.activity_userinfo_verify_zhima);
        numIdText = view.findViewById(R.id.activity_userinfo_numid);
        tradeText = view.findViewById(R.id.activity_userinfo_trade);
        introText = view.findViewById(R.id.activity_userinfo_intro);
        medalLayout = view.findViewById(R.id.activity_userinfo_medal_layout);
        medalLayout.setOnClickListener(this);
        medalIcon = view.findViewById(R.id.activity_userinfo_medal_icon);
        medalTitle = view.findViewById(R.id.activity_userinfo_medal_title);
        medalInfo = view.findViewById(R.id.activity_userinfo_medal_info);
        skillTitle = view.findViewById(R.id.activity_userinfo_skill_title);
        skillLayout = view.findViewById(R.id.activity_userinfo_skill_layout);
        tagLayout = view.findViewById(R.id.userinfo_tag_layout);
        // This slot order is the index mapping showUserInfo relies on for server tag groups.
        tagGroupViews[0] = view.findViewById(R.id.activity_userinfo_tag_sport_layout);
        tagGroupViews[1] = view.findViewById(R.id.activity_userinfo_tag_food_layout);
        tagGroupViews[2] = view.findViewById(R.id.activity_userinfo_tag_music_layout);
        tagGroupViews[3] = view.findViewById(R.id.activity_userinfo_tag_book_layout);
        tagGroupViews[4] = view.findViewById(R.id.activity_userinfo_tag_travel_layout);
        tagGroupViews[5] = view.findViewById(R.id.activity_userinfo_tag_movie_layout);
        tagGroupFlows[0] = view.findViewById(R.id.activity_userinfo_tag_sport);
        tagGroupFlows[1] = view.findViewById(R.id.activity_userinfo_tag_food);
        tagGroupFlows[2] = view.findViewById(R.id.activity_userinfo_tag_music);
        tagGroupFlows[3] = view.findViewById(R.id.activity_userinfo_tag_book);
        tagGroupFlows[4] = view.findViewById(R.id.activity_userinfo_tag_travel);
        tagGroupFlows[5] = view.findViewById(R.id.activity_userinfo_tag_movie);

        fansLayout = view.findViewById(R.id.activity_userinfo_fans_layout);
        fansRankViews[0] = view.findViewById(R.id.activity_userinfo_fans_rank1);
        fansRankViews[1] = view.findViewById(R.id.activity_userinfo_fans_rank2);
        fansRankViews[2] = view.findViewById(R.id.activity_userinfo_fans_rank3);
        fansRankImages[0] = view.findViewById(R.id.activity_userinfo_fans_rank_img1);
        fansRankImages[1] = view.findViewById(R.id.activity_userinfo_fans_rank_img2);
        fansRankImages[2] = view.findViewById(R.id.activity_userinfo_fans_rank_img3);
        fansLayout.setOnClickListener(this);
        // The row stays hidden until a successful rank response shows it.
        fansLayout.setVisibility(View.GONE);
        answerLayout = view.findViewById(R.id.activity_userinfo_answer_layout);
        answerList = view.findViewById(R.id.activity_userinfo_answer_list);
    }
}
