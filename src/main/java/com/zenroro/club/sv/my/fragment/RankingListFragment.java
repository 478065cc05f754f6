/*
 * Shows one ranking tab: a horizontal row of period chips, the top three entries in fixed header
 * slots, the remaining entries in a numbered list, and a bottom bar with the viewer's own avatar,
 * value and rank. newInstance stores the tab, onViewCreated builds the views and then calls
 * setupSubTitles, which renders an empty board and requests the selected period; each chip tap
 * requests again. showRank is the single place that fills the header and list, and it sets
 * currentSubTitle, which the list adapter and the request callback read afterwards. The coupons
 * list holds the header entries in slot order, so header taps can map a slot back to its user.
 */
package com.zenroro.club.sv.my.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.RanKingSubTitleModel;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.msg.chat.ChatLauncher;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.view.RankingImageView;
import com.zenroro.club.sv.ui.dialog.MysteryDialog;
import com.zenroro.club.sv.helper.CommonUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for both adapters and for the three header images; onItemClick tells
 * the two adapters apart by reference.
 */
public class RankingListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener
        , BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    private RecyclerView subTitleList;
    private LinearLayoutManager subTitleLayoutManager;
    private SubTitleAdapter subTitleAdapter;
    private RankingAdapter rankingAdapter;
    /**
     * Slot arrays share one index: 0, 1 and 2 are the views with the j, y and t ids and show the
     * first, second and third list entries.
     */
    private RankingImageView[] rankImages = new RankingImageView[3];
    private TextView[] nameViews = new TextView[3];
    private TextView[] levelViews = new TextView[3];
    private TextView[] mlViews = new TextView[3];
    private TextView[] mlTitleViews = new TextView[3];
    private RelativeLayout bottomLayout;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * Set only by showRank; RankingAdapter.convert and loadRank's success handler read it, so
     * showRank must run before either of them.
     */
    private RanKingSubTitleModel currentSubTitle;
    private ImageView myAvatar;
    private TextView myStarNumber;
    private TextView myStar;

    /**
     * Filled by showRank in slot order, so coupons.get(i) is the user shown in rankImages[i]; a
     * slot without an entry has no element here.
     */
    private List<CouponHttpResponse.CouponClass> coupons = new ArrayList<>();

    /**
     * Adds the chips for a tab, picks one, renders an empty board and requests data for it; tab 0
     * gets four wealth chips, tab 1 gets six charm chips.
     */
    private void setupSubTitles(int tab) {
        //type:财富榜：cost    魅力榜：rcost
        //daytype:日榜：day    新晋：rookie    小时榜：hour    周榜：week   月榜：month
        switch (tab) {
            case 0:
                subTitleAdapter.addData(new RanKingSubTitleModel("今日富豪", "今日贡献", "cost", "day"));
                subTitleAdapter.addData(new RanKingSubTitleModel("新晋富豪", "今日贡献", "cost", "rookie"));
                subTitleAdapter.addData(new RanKingSubTitleModel("本周富豪", "本周贡献", "cost", "week"));
                subTitleAdapter.addData(new RanKingSubTitleModel("本月富豪", "本月贡献", "cost", "month"));
                break;

            case 1:
                subTitleAdapter.addData(new RanKingSubTitleModel("今日女神", "今日魅力", "rcost", "day"));
                subTitleAdapter.addData(new RanKingSubTitleModel("新晋女神", "今日魅力", "rcost", "rookie"));
                subTitleAdapter.addData(new RanKingSubTitleModel("本小时女神", "小时魅力", "rcost", "hour"));
                // Shares daytype "hour" with the chip above; loadRank tells them apart by the
                // title's leading 上 and then sends last=1.
                subTitleAdapter.addData(new RanKingSubTitleModel("上小时女神", "小时魅力", "rcost", "hour"));
                subTitleAdapter.addData(new RanKingSubTitleModel("本周女神", "本周魅力", "rcost", "week"));
                subTitleAdapter.addData(new RanKingSubTitleModel("本月女神", "本月魅力", "rcost", "month"));
                break;
        }
        // Only tabs 0 and 1 add sub-titles. The first sub-title of the "daytype" argument, else
        // the first of the tab, is shown and loaded.
        for (int i = 0; i < subTitleAdapter.getData().size(); i++) {
            // The first chip whose dayType equals the argument wins, so an argument of "hour"
            // selects the current-hour chip, not the last-hour one; with no match the selection
            // stays at 0.
            if (subTitleAdapter.getItem(i).dayType.equals(getArguments().getString("daytype"))) {
                subTitleAdapter.setSelectedPosition(i);
                break;
            }
        }
        RanKingSubTitleModel ranKingSubTitleModel = subTitleAdapter.getItem(subTitleAdapter.selectedPosition);
        // Rendering with a null list first resets the header to placeholders, empties the list,
        // hides the bottom bar and sets currentSubTitle before any response arrives.
        showRank(ranKingSubTitleModel,null);
        loadRank(ranKingSubTitleModel);
    }


    /**
     * Stores only the tab index; setupSubTitles reads it in onViewCreated.
     */
    public static RankingListFragment newInstance(int tab) {
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        RankingListFragment fragment = new RankingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Slides the bottom bar back to translationY 0 over 500 ms, first cancelling a running hide;
     * starting from the current translation lets a half-finished hide turn around without a jump.
     */
    private void showBottomBar() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning())
            return;
        showAnimator = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        if (bottomLayout != null) {
            animators.add(ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getTranslationY(), 0));
        }

        showAnimator.setDuration(500);
        showAnimator.playTogether(animators);
        showAnimator.start();
    }

    /**
     * Slides the bottom bar down by its own height over 300 ms, first cancelling a running show,
     * so it moves out of view from wherever it currently sits.
     */
    private void hideBottomBar() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (showAnimator != null && showAnimator.isRunning())
            return;

        hideAnimator = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        if (bottomLayout != null)
            animators.add(ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getTranslationY(), bottomLayout.getHeight()));

        hideAnimator.setDuration(300);
        hideAnimator.playTogether(animators);
        hideAnimator.start();
    }

    /**
     * Maps a tapped header image to its coupons index; a slot beyond the loaded entries leaves
     * coupon null, so the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        CouponHttpResponse.CouponClass coupon = null;
        switch (v.getId()) {
            case R.id.mv_j_image:
                if (coupons.size() > 0)
                    coupon = coupons.get(0);
                break;
            case R.id.mv_y_image:
                if (coupons.size() > 1)
                    coupon = coupons.get(1);
                break;
            case R.id.mv_t_image:
                if (coupons.size() > 2)
                    coupon = coupons.get(2);
                break;
        }
        if (coupon != null) {
            // Entries with ismystery 1 open a MysteryDialog instead of a profile; the same rule
            // applies to list rows in onItemClick.
            if (coupon.getIsmystery() == 1) {
                MysteryDialog mysteryDialog = new MysteryDialog(getActivity());
                mysteryDialog.show();
            } else {
                Intent intent = new Intent(getContext(), UserInfoActivity.class);
                intent.putExtra("touid", coupon.getUid());
                intent.putExtra("numid", coupon.getNumid());
                intent.putExtra("appface", coupon.getAppface());
                startActivity(intent);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_ranking_list, null);
        return view;
    }

    /**
     * Left empty; all setup happens in onViewCreated.
     */
    @Override
    public void initData() {

    }

    /**
     * Chip taps change the selection and reload; any other adapter here is RankingAdapter, whose
     * rows open the tapped user's profile or the mystery dialog.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == subTitleAdapter) {
            subTitleAdapter.setSelectedPosition(position);
            // Rebinding every chip is needed because SubTitleAdapter only recolors chips in
            // convert; the setter alone changes nothing on screen.
            subTitleAdapter.notifyDataSetChanged();
            scrollToCenter(view);
            // Unlike setupSubTitles, no showRank(null) happens here, so the previous period's data
            // stays visible until the response handler resets it.
            loadRank(subTitleAdapter.getItem(position));
        } else {
            CouponHttpResponse.CouponClass couponClass = (CouponHttpResponse.CouponClass) adapter.getItem(position);
            if (couponClass != null) {
                if (couponClass.getIsmystery() == 1) {
                    MysteryDialog mysteryDialog = new MysteryDialog(getActivity());
                    mysteryDialog.show();
                } else {
                    Intent intent = new Intent(getContext(), UserInfoActivity.class);
                    intent.putExtra("touid", couponClass.getUid());
                    intent.putExtra("numid", couponClass.getNumid());
                    intent.putExtra("appface", couponClass.getAppface());
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow initViews because setupSubTitles uses both adapters and the header views
        // created there.
        setupSubTitles(getArguments().getInt("tab"));
    }

    /**
     * Binds the header slots, bottom bar and both lists, and wires every click source to this
     * fragment.
     */
    private void initViews(View view) {
        subTitleList = view.findViewById(R.id.rv_sub_title);
        subTitleLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        subTitleList.setLayoutManager(subTitleLayoutManager);
        subTitleAdapter = new SubTitleAdapter();
        subTitleAdapter.setOnItemClickListener(this);
        subTitleList.setAdapter(subTitleAdapter);

        rankImages[0] = view.findViewById(R.id.mv_j_image);
        rankImages[0].setOnClickListener(this);
        rankImages[1] = view.findViewById(R.id.mv_y_image);
        rankImages[1].setOnClickListener(this);
        rankImages[2] = view.findViewById(R.id.mv_t_image);
        rankImages[2].setOnClickListener(this);

        nameViews[0] = view.findViewById(R.id.tv_j_name);
        nameViews[1] = view.findViewById(R.id.tv_y_name);
        nameViews[2] = view.findViewById(R.id.tv_t_name);

        levelViews[0] = view.findViewById(R.id.tv_j_level);
        levelViews[1] = view.findViewById(R.id.tv_y_level);
        levelViews[2] = view.findViewById(R.id.tv_t_level);

        mlViews[0] = view.findViewById(R.id.tv_j_ml);
        mlViews[1] = view.findViewById(R.id.tv_y_ml);
        mlViews[2] = view.findViewById(R.id.tv_t_ml);

        mlTitleViews[0] = view.findViewById(R.id.tv_j_ml_title);
        mlTitleViews[1] = view.findViewById(R.id.tv_y_ml_title);
        mlTitleViews[2] = view.findViewById(R.id.tv_t_ml_title);

        bottomLayout = view.findViewById(R.id.mycouponbottom);

        myAvatar = view.findViewById(R.id.myuserimg);

        myStarNumber = view.findViewById(R.id.myuserstarnumber);
        myStar = view.findViewById(R.id.myuserstar);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rankingAdapter = new RankingAdapter();
        rankingAdapter.setOnItemClickListener(this);
        rankingAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(rankingAdapter);
    }

    /**
     * Looks up the room keyed by the given user id and, only when the result is 1 and data is
     * present, copies the fields into a HallMasterData and enters the room; failures are silent.
     */
    private void openChatRoom(String uid){
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", uid);
        NetManager.post(ServerConfig.buildHttpsUrl("/live/room/user_chatroom_info"), new RequestParams(params), new ApiResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse hallMasterResponse = (ChatRoomUserInfoResponse) response;
                    if(hallMasterResponse.getData()!=null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo data = hallMasterResponse.getData();
                        HallMasterData hallMasterData = new HallMasterData();
                        hallMasterData.setRoomid(data.getRoomid());
                        hallMasterData.setNumid(data.getNumid());
                        hallMasterData.setAppface(data.getMasterIcon());
                        hallMasterData.setNickname(data.getMasterName());
                        hallMasterData.setRoomname(data.getRoomname());
                        hallMasterData.setChatRoomid(data.getChatRoomid());
                        // The response's push stream is stored as the pull stream for the room
                        // being entered.
                        hallMasterData.setPull_stream(data.getPushStream());
                        hallMasterData.setRoombg(data.getRoombg());
                        // The activity is passed through a WeakReference.
                        BannerClickHandler.enterRoom(new WeakReference<Context>(getActivity()), hallMasterData,false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Child clicks arrive only for animation_iv and iv_liao, the two ids registered in
     * RankingAdapter.convert.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CouponHttpResponse.CouponClass couponClass = (CouponHttpResponse.CouponClass) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.animation_iv:
                openChatRoom(String.valueOf(couponClass.getUid()));
                break;
            // Mystery users get a toast instead of a chat; others start a chat by uid and
            // nickname.
            case R.id.iv_liao:
                if (couponClass != null) {
                    if (couponClass.getIsmystery() == 1) {
                        CommonUtil.showToast(getContext(),"不支持和神秘人聊天哦");
                    } else {
                        ChatLauncher.startChat(getActivity(), couponClass.getUid() + "", null, couponClass.getNickname());
                    }
                }
                break;
        }
    }

    /**
     * Scrolls the chip row so the tapped chip's center lands on the screen's center; screen width
     * stands in for the row width, so the two must match for exact centering.
     */
    public void scrollToCenter(View view) {
        //v的宽度
        int mHalfViewWidth = view.getWidth();
        //屏幕的宽度
        int mHalfRecyclerViewWidth = getResources().getDisplayMetrics().widthPixels;
        //得到v左边的坐标
        int left = view.getLeft();
        // Both variables hold full widths and the halving happens here; for a 1080 px screen, a
        // 200 px chip and left 700 the scroll is 700 - (540 - 100) = 260 px, putting the chip's
        // left at 440 and its center at 540.
        int i = left - (mHalfRecyclerViewWidth / 2 - mHalfViewWidth / 2);

        subTitleList.scrollBy(i, 0);
    }

    /**
     * Requests one ranking page for the chip's type and dayType and renders the response through
     * showRank; the bottom bar is filled and shown only on result 1 with non-null data.
     */
    public void loadRank(@NonNull RanKingSubTitleModel subTitle) {
        // Header taps find nothing until the response refills coupons through showRank.
        coupons.clear();
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("type", subTitle.type);
        params.put("daytype", subTitle.dayType);
        if (subTitle.title.startsWith("上")) {
            params.put("last", "1");
        }
        NetManager.post(ServerConfig.buildHttpsUrl("/rank/getrank"), new RequestParams(params), new ApiResponseHandler(CouponHttpResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Resets to the empty state first, so a successful reply with no rank entries
                // still shows placeholders and an empty list.
                showRank(subTitle,null);
                if (response.getResult() == 1) {
                    CouponHttpResponse couponHttpResponse = (CouponHttpResponse) response;
                    CouponHttpResponse.Coupon data = couponHttpResponse.getData();
                    if (data != null && data.getRank() != null && data.getRank().size() > 0) {
                        List<CouponHttpResponse.CouponClass> couponClasses = data.getRank();
                        showRank(subTitle,couponClasses);
                    }
                    // When data is null the bottom bar stays hidden, because showRank(subTitle,
                    // null) above has already hidden it.
                    if (data == null)
                        return;
                    CommonUtil.loadImage(getContext(), data.getMy_appface(), R.drawable.default_newblogfaceico, myAvatar);

                    // currentSubTitle equals subTitle here because showRank just set it, so a
                    // daily wealth board shows "今日贡献" followed by the viewer's value.
                    myStarNumber.setText(currentSubTitle.subTitle + data.getMy_value());
                    // A positive rank is shown as 排 N 位 with N colored; zero or negative counts as
                    // unranked.
                    if (data.getMy_rank() > 0)
                        myStar.setText(Html.fromHtml("排 <font color='#ff5676'>" + data.getMy_rank() + "</font> 位"));
                    else
                        myStar.setText("未上榜");
                    showBottomBar();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request leaves the board empty and the bottom bar hidden.
                showRank(subTitle,null);
            }
        });
    }

    /**
     * Chip adapter; selectedPosition changes only through the setter, and callers must rebind the
     * chips to show the change.
     */
    private class SubTitleAdapter extends BaseQuickAdapter<RanKingSubTitleModel, BaseViewHolder> {

        private int selectedPosition = 0;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public SubTitleAdapter() {
            super(R.layout.item_ranking_sub_title);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, RanKingSubTitleModel item) {
            helper.setText(R.id.tv_title, item.title);
            TextView textView = helper.getView(R.id.tv_title);
            // The selected chip gets a filled white background with purple text; the others get an
            // outlined background with white text.
            if (helper.getAdapterPosition() == selectedPosition) {
                textView.setBackgroundResource(R.drawable.bg_radius_14_ffffff);
                textView.setTextColor(Color.parseColor("#ff7d4bf9"));
            } else {
                textView.setBackgroundResource(R.drawable.bg_radius_14_ffffff_line);
                textView.setTextColor(Color.parseColor("#ffffffff"));
            }
            // The first chip gets 15 dp on its left and the last gets 15 dp on its right, with 5
            // dp between chips; a lone chip takes only the first branch.
            if (helper.getAdapterPosition() == 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.setMargins(ScreenUtil.dip2px(15), 0, ScreenUtil.dip2px(5), 0);
            } else if (helper.getAdapterPosition() == getData().size() - 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.setMargins(ScreenUtil.dip2px(5), 0, ScreenUtil.dip2px(15), 0);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.setMargins(ScreenUtil.dip2px(5), 0, ScreenUtil.dip2px(5), 0);
            }
        }

    }

    /**
     * Renders the entries after the top three, which showRank has already removed from its list.
     */
    private class RankingAdapter extends BaseQuickAdapter<CouponHttpResponse.CouponClass, BaseViewHolder> {

        public RankingAdapter() {
            super(R.layout.item_ranking);
        }


        @Override
        protected void convert(@NonNull BaseViewHolder helper, CouponHttpResponse.CouponClass item) {
            helper.setText(R.id.tv_title, item.getNickname());
            TextView tvLevel = helper.getView(R.id.tv_level);
            // Numbering starts at 4 because the first three entries appear in the header, so
            // adapter position 0 shows rank 4.
            helper.setText(R.id.tv_no, String.valueOf(helper.getAdapterPosition() + 4));
            // Level style 1 is used for the wealth board ("cost") and 2 for every other type.
            CommonUtil.setLevel(tvLevel, currentSubTitle.type.equals("cost") ? 1 : 2, item.getLevel());
            helper.setText(R.id.tv_ml, Html.fromHtml(((currentSubTitle.type.equals("cost") ? "贡献" : "魅力") + " <font color='#FFA32B'>" + item.getValue() + "</font>")));
            loadPhoto(item, (ImageView) helper.getView(R.id.iv_photo));
            LinearLayout layout = helper.getView(R.id.user_honor);

            // Badge rows are cleared before refilling so recycled rows don't keep earlier badges;
            // each badge is 15 dp high with a 4 dp right margin, and its width comes from the
            // honor's width halved.
            if (item.getHonor() != null && item.getHonor().getU() != null && item.getHonor().getU().size() > 0) {
                layout.setVisibility(View.VISIBLE);
                layout.removeAllViews();
                for (HonorRoom honorRoom : item.getHonor().getU()) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ScreenUtil.dip2px(honorRoom.getWidth() / 2), ScreenUtil.dip2px(15));
                    params.rightMargin = ScreenUtil.dip2px(4);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(getContext()).load(ServerConfig.getHonorImageUrl("user", honorRoom.getHid())).into(imageView);
                    layout.addView(imageView);
                }
            } else {
                layout.setVisibility(View.GONE);
            }
            // Registering these ids is what routes their taps to onItemChildClick.
            helper.addOnClickListener(R.id.iv_liao);
            helper.addOnClickListener(R.id.animation_iv);
            // isLive 0 and any other value pass opposite flags for iv_liao and animation_iv.
            if (item.getIsLive() == 0) {
                helper.a(R.id.iv_liao, true);
                helper.a(R.id.animation_iv, false);
            } else {
                helper.a(R.id.animation_iv, true);
                helper.a(R.id.iv_liao, false);
                // 本地gif
                SimpleDraweeView imageView = helper.getView(R.id.animation_iv);
                imageView.setController(Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(Uri.parse("res://" + getContext()
                                .getPackageName() + "/" + R.drawable.img_r_gift))
                        .setOldController(imageView.getController())
                        .build());
            }
        }

        /**
         * Skips null or empty avatar URLs; otherwise loads with the default face as placeholder.
         */
        private void loadPhoto(CouponHttpResponse.CouponClass coupon, ImageView imageView) {
            String url = coupon.getAppface();
            if (url == null || url.length() <= 0)
                return;
            CommonUtil.loadImage(getActivity(), url, R.drawable.default_newblogfaceico, imageView);
        }
    }


    /**
     * Sets currentSubTitle, fills the three header slots from the front of the list (with the
     * "虚位以待" placeholder where none remain), records them in coupons and hands the rest to
     * RankingAdapter; a null list stands for no data and also hides the bottom bar.
     */
    private void showRank(RanKingSubTitleModel subTitle, List<CouponHttpResponse.CouponClass> list) {
        currentSubTitle = subTitle;
        coupons.clear();
        if (list == null) {
            hideBottomBar();
            list = new ArrayList<>();
        }
        for (int i = 0; i < rankImages.length; i++) {
            if (i < list.size()) {
                CouponHttpResponse.CouponClass couponClass = list.get(i);

                loadImage(rankImages[i], couponClass.getAppface());

                nameViews[i].setText(couponClass.getNickname());
                mlViews[i].setText(String.valueOf(couponClass.getValue()));
                mlTitleViews[i].setText((subTitle.type.equals("cost") ? "贡献" : "魅力"));
                mlViews[i].setVisibility(View.VISIBLE);
                mlTitleViews[i].setVisibility(View.VISIBLE);
                levelViews[i].setVisibility(View.VISIBLE);
                CommonUtil.setLevel(levelViews[i], subTitle.type.equals("cost") ? 1 : 2, couponClass.getLevel());

                // Added in slot order, so coupons indexes stay aligned with rankImages for
                // onClick.
                coupons.add(couponClass);
            } else {
                rankImages[i].setImageResource(R.drawable.default_dynamic_bg);
                nameViews[i].setText("虚位以待");
                mlViews[i].setVisibility(View.INVISIBLE);
                mlViews[i].setText("");
                mlTitleViews[i].setVisibility(View.INVISIBLE);
                mlTitleViews[i].setText("");
                levelViews[i].setVisibility(View.INVISIBLE);
                levelViews[i].setText("");

            }
        }
        // Removes up to three entries from the front of the passed list itself; with 5 entries the
        // list keeps 2, numbered 4 and 5, and with 2 entries it ends up empty.
        for (int i = 0; i < rankImages.length; i++) {
            if (list.size() > 0)
                list.remove(0);
        }

        rankingAdapter.replaceData(list);
    }

    /**
     * Loads a header avatar into a custom target, skipping the load when the fragment has no
     * context; a failed load shows the default background.
     */
    private void loadImage(ImageView imageView, String url) {
        Context context = getContext();
        if (context == null)
            return;
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {


            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                imageView.setImageResource(R.drawable.default_dynamic_bg);
            }
        });
    }
}
