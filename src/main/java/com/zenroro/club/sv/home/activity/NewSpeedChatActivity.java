/*
 * Shows a vertically paged feed of recommended users and plays the video of each page once it has
 * settled. Each page also offers profile, chat, call, live-room and share actions. loadNextPage
 * and onLikeDataLoaded grow the item list from a paged POST request, and the page transformer both
 * starts playback and prefetches near the end. Only one KSYMediaPlayer exists at a time: playItem
 * rebuilds it for each settled page and attaches it to that page's TextureView surface, whichever
 * of the two is ready first. The adapter recycles page views and uses each page's position as its
 * view id, which playItem, destroyItem and the transformer rely on to find pages.
 */
package com.zenroro.club.sv.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gyf.immersionbar.ImmersionBar;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.HorizontalLoadingView;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.base.ui.view.dialog.GuideDialog;
import com.zenroro.club.sv.base.ui.view.loading.DialogFactory;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.http.RoomShareResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.call.CallManager;
import com.zenroro.club.sv.msg.call.launcher.CallLauncher;
import com.zenroro.club.sv.msg.chat.ChatLauncher;
import com.zenroro.club.sv.msg.dialog.CallConfirmDialog;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.view.RoomShareDialog;
import com.zenroro.club.sv.share.helper.ShareHelper;
import com.zenroro.club.sv.share.helper.ShareStatistics;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.qingsheng.qg.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSpeedChatActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set just before the activity finishes. The current page's onSurfaceTextureDestroyed then
     * releases its Surface instead of keeping it for a later resume.
     */
    private boolean exiting;

    /**
     * Index last reported by onPageSelected. The page transformer and each page's surface
     * callbacks compare against it to decide which page is current.
     */
    private int currentItem;

    /**
     * 列表数据
     */
    private List<RecommendItem> items = new ArrayList<>();

    /**
     * 正在播放视频的 item
     */
    private int playingPosition = -1;

    /**
     * viewpager
     */
    private VerticalViewPager viewPager;
    private SpeedChatPagerAdapter pagerAdapter;

    /**
     * Last page number requested. It starts at 0, so the first loadNextPage asks for page 1, and
     * it is moved back after a failed request so the next call asks for the same page again.
     */
    private int page = 0;
    /**
     * Set when a response brings a missing or empty list; while it is true, loadNextPage returns
     * at once.
     */
    private boolean noMoreData = false;

    /**
     * Page views handed back by destroyItem. instantiateItem reuses them in the order they were
     * added, through pollRecycledView.
     */
    private List<View> recycledViews = new ArrayList<>();

    /**
     * Shown when playItem starts preparing a video and hidden when the first frame renders.
     */
    private HorizontalLoadingView loadingView;


    /**
     * Created on the first share and kept for later shares.
     */
    private ShareHelper shareHelper;

    /**
     * 提示
     */
    private View guideView;


    /**
     * True when no share has been recorded since the start of today. While it is true, bound
     * holders are tracked in holderMap so that one share click can hide every share point on
     * screen.
     */
    private boolean showShareGuide;
    /**
     * Maps page position to its holder. It is filled and pruned only while showShareGuide is true,
     * and emptied after the first share click or on destroy.
     */
    private Map<Integer, SpeedChatHolder> holderMap = new HashMap<>();


    /**
     * 查看房间分享
     */
    private RoomShareDialog shareDialog;
    /**
     * Uid of the item being shared. The shareDialog is built once and reads this field through
     * getUid, so each share reports the latest item.
     */
    private String shareUid;


    /**
     * Holder of the page whose video was last started. The player callbacks and pause/resume act
     * on its views, URL and surface.
     */
    private SpeedChatHolder currentHolder;

    /**
     * Null between releasePlayer and the next initPlayer, so every use checks for null first.
     */
    private KSYMediaPlayer mediaPlayer;

    /**
     * Set when the user taps to pause, so resumePlayback does not restart that video. A tap to
     * play or releasePlayer clears it.
     */
    private boolean pausedByUser;
    /**
     * Playback starts as soon as asynchronous preparation finishes, provided the player has not
     * been released in the meantime.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mediaPlayer != null) {
                Logger.getInstance().info("NewSpeedChatActivity", "OnPrepared");
                mediaPlayer.setVideoScalingMode(1);
                mediaPlayer.start();
            }
        }
    };

    /**
     * Only the first-frame event changes the UI: it hides the current page's screenshot cover and
     * the loading view. Every other event is only logged or ignored, and each path returns false.
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Logger.getInstance().info("NewSpeedChatActivity", "MEDIA_INFO_VIDEO_RENDERING_START");
                    if (currentHolder != null && currentHolder.screenshotLayout != null) {
                        currentHolder.screenshotLayout.setVisibility(View.GONE);
                    }

                    loadingView.setVisibility(View.GONE);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Logger.getInstance().info("NewSpeedChatActivity", "Buffering Start.");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Logger.getInstance().info("NewSpeedChatActivity", "Buffering End.");
                    break;
                case 10002:
                    break;
                case 50001:
                    Logger.getInstance().info("NewSpeedChatActivity", "Succeed to reload video.");
                    return false;
            }
            return false;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percentage) {
        }
    };

    /**
     * When a video ends, the same URL is loaded again on the same player.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            reloadVideo();
        }
    };

    /**
     * Logs the codes and reloads the current page's URL instead of leaving the page without video.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            Logger.getInstance().error("NewSpeedChatActivity", "OnErrorListener, Error:" + what + "," + "extra:" + extra);
            reloadVideo();
            return false;
        }
    };

    /**
     * 获取缓存的View
     */
    private View pollRecycledView() {
        // Returns null when nothing is cached, which makes instantiateItem inflate a new page.
        View view = null;
        if (recycledViews.size() > 0) {
            view = recycledViews.get(0);
            recycledViews.remove(0);
        }
        return view;
    }

    /**
     * Requests the next page of the fast match list. The counter moves before the request so the
     * new number goes into the params. Example: the first call turns page 0 into 1; if that
     * request fails, page goes back to 0 and the next call asks for page 1 again.
     */
    private void loadNextPage() {
        if (noMoreData) return;

        page++;

        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("page", page + "");
        NetManager.post(ServerConfig.buildHttpsUrl("/v1-1/match/fast"), new RequestParams(params),
                new ApiResponseHandler(NewLikeResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        NewLikeResponse r = (NewLikeResponse) response;
                        // Only a result of 1 counts as success. Any other result undoes the page
                        // step and shows the server message.
                        if (r.getResult() == 1) {
                            onLikeDataLoaded(r.getData());
                        } else {
                            page--;
                            CommonUtil.showToast(NewSpeedChatActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        page--;
                        CommonUtil.showToast(NewSpeedChatActivity.this, getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * Builds the player only when none exists and wires all its listeners. playItem calls this
     * right after releasePlayer, so each settled page gets a fresh player with looping enabled.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new KSYMediaPlayer.Builder(this).build();
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setTimeout(5, 30);
            mediaPlayer.setBufferTimeMax(6);
            mediaPlayer.setBufferSize(15);
            mediaPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        }
    }

    /**
     * Called from onStop. It also hides the texture view, which resumePlayback shows again.
     */
    private void pausePlayback() {
        Logger.getInstance().info("NewSpeedChatActivity", "videoPlayPause");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        if (currentHolder != null && currentHolder.textureView != null) {
            currentHolder.textureView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Besides stopping and releasing, it puts the current page back to its cover state, with the
     * screenshot shown and the play icon hidden. It also clears pausedByUser, because the next
     * player starts fresh.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            Logger.getInstance().info("videoPlayRelease()");
            mediaPlayer.stop();
            mediaPlayer.release();

            if (currentHolder != null) {
                currentHolder.playIconView.setVisibility(View.GONE);
                currentHolder.screenshotLayout.setVisibility(View.VISIBLE);
            }

            pausedByUser = false;
        }
        // Set to null on every path, so initPlayer always builds a new player after this call.
        mediaPlayer = null;
    }

    /**
     * Reloads the current page's URL on the same player; it does nothing once the player is
     * released.
     */
    private void reloadVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.reload(currentHolder.videoUrl, false);
        }
    }

    /**
     * Called from onResume. If the texture view has lost its surface while stopped, the
     * SurfaceTexture kept by onSurfaceTextureDestroyed is put back so the player's existing
     * Surface can draw again. Playback restarts only when a player exists, the user did not pause
     * it, and it is not already playing.
     */
    private void resumePlayback() {
        Logger.getInstance().info("NewSpeedChatActivity", "videoPlayResume");
        if (currentHolder != null && currentHolder.textureView != null && !currentHolder.textureView.isAvailable()) {
            if (currentHolder.surfaceTexture != null)
                currentHolder.textureView.setSurfaceTexture(currentHolder.surfaceTexture);
        }

        if (currentHolder != null && currentHolder.textureView != null) {
            currentHolder.textureView.setVisibility(View.VISIBLE);
        }

        if (mediaPlayer != null && !pausedByUser && !mediaPlayer.isPlaying()) {
            mediaPlayer.setVideoScalingMode(1);
            mediaPlayer.start();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        View backView = findViewById(R.id.new_speed_chat_view_back);
        loadingView = findViewById(R.id.new_speed_chat_view_loading);

        guideView = findViewById(R.id.new_speed_chat_view_guide);

        backView.setOnClickListener(this);
        guideView.setOnClickListener(this);

        // onPageSelected only records the index. The page transformer below starts playback once
        // the selected page reaches offset 0, meaning the scroll has settled on it.
        viewPager = findViewById(R.id.new_speed_chat_view_pager);
        viewPager.setOffscreenPageLimit(0);
        pagerAdapter = new SpeedChatPagerAdapter();
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentItem = position;
            }
        });

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                ViewGroup vg = (ViewGroup) page;

                // Each page view's id equals its position, as set in instantiateItem, so this
                // picks out the selected page.
                if (vg.getId() == currentItem) {
                    if (position == 0) {
                        // transformPage runs many times during and after a scroll. Comparing
                        // against playingPosition makes each page start playback only once.
                        if (currentItem != playingPosition) {
                            Logger.getInstance().info("NewSpeedChatActivity", "page.id == " + page.getId() + ", position == " + position);
                            // Prefetch rule: with 20 items loaded, landing on index 15 or later
                            // (15 >= 20 - 5) requests the next page.
                            if (currentItem >= items.size() - 5) {
                                loadNextPage();
                            }

                            playItem(vg, currentItem);
                        }
                    }
                }
            }
        });

        viewPager.setAdapter(pagerAdapter);

        // The guide overlay appears only on the first run. The flag defaults to true and is stored
        // as false right after the overlay is shown.
        PrefsHelper ph = PrefsHelper.of(this, "file_settings");
        if ((Boolean) ph.get("new_speed_chat_tips", true)) {
            guideView.setVisibility(View.VISIBLE);
            ph.put("new_speed_chat_tips", false);
        } else {
            guideView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initImmersionBar() {
        // Fits the layout to the system windows and colours the status bar, using light status bar
        // text.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(false);
        immersionBar.statusBarColor(R.color.main_live_select_color);
        immersionBar.init();
    }

    @Override
    public void onBackPressed() {
        // Stops the player and sets exiting before finishing, so the current page's surface is
        // released when its texture is destroyed.
        if (mediaPlayer != null) mediaPlayer.stop();
        exiting = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The on-screen back button does the same as the system back key.
            case R.id.new_speed_chat_view_back:
                if (mediaPlayer != null) mediaPlayer.stop();
                exiting = true;
                finish();
                break;

            // Tapping the guide overlay only hides it; the preference was already cleared when it
            // was shown.
            case R.id.new_speed_chat_view_guide:
                guideView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lets the hardware volume keys control the media stream that the videos play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_new_speed_chat);

        initViews();

        // The share guide shows when the stored time of the last share is before today's start.
        // The default of 0 is earlier than any day start, so the guide also shows when no share
        // has ever been stored.
        PrefsHelper ph = PrefsHelper.of(this, "file_settings");
        long time = (Long) ph.get("new_speed_chat_share_point", 0L);
        if (time < TimeUtil.getTodayStartTime()) {
            showShareGuide = true;
        }


        // The first request loads page 1; its items reach the pager through onLikeDataLoaded.
        loadNextPage();

    }

    @Override
    protected void onDestroy() {
        // Clears the tracked holders, then stops and frees the player.
        holderMap.clear();
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resumePlayback also reattaches a lost surface.
        resumePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // pausePlayback keeps the player, so onResume can continue the same video.
        pausePlayback();
    }

    /**
     * Pager adapter whose page object is the page view itself. It also owns the call check helper
     * and the actions bound to each page.
     */
    class SpeedChatPagerAdapter extends PagerAdapter {

        /**
         * One helper serves every call from this adapter, and each checkAndStartCall sets its
         * result listener again.
         */
        private RechargeHelper rechargeHelper = new RechargeHelper();
        /**
         * Built on the first -10008 result and reused by later ones.
         */
        private ConfirmDialog rechargeDialog;

        /**
         * Finds the page by its position id, queues it for reuse and removes it from the
         * container. The holder keeps its old bindings until instantiateItem binds it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.getInstance().info("NewSpeedChatActivity", "destroyItem");
            recycledViews.add(container.findViewById(position));
            if (showShareGuide) {
                holderMap.remove(position);
            }

            View view = container.findViewById(position);
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // Grows as onLikeDataLoaded adds items and notifies the pager.
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }

        /**
         * Reuses a recycled view and the holder tagged on it when one exists. Otherwise it
         * inflates the layout and looks up every child once, then tags the holder on the view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Logger.getInstance().info("NewSpeedChatActivity", "instantiateItem");
            View view = pollRecycledView();
            SpeedChatHolder holder;
            if (view == null) {
                holder = new SpeedChatHolder();
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.new_speed_chat_item_layout, null);

                holder.textureView = view.findViewById(R.id.new_speed_chat_item_play_texture_view);
                holder.touchView = view.findViewById(R.id.new_speed_chat_item_touch);
                holder.screenshotLayout = view.findViewById(R.id.new_speed_chat_item_screenshot_layout);
                holder.screenshotView = view.findViewById(R.id.new_speed_chat_item_screenshot);
                holder.playIconView = view.findViewById(R.id.new_speed_chat_item_play_icon);
                holder.photoView = view.findViewById(R.id.new_speed_chat_item_photo);
                holder.nicknameView = view.findViewById(R.id.new_speed_chat_item_nickname);
                holder.onlineView = view.findViewById(R.id.new_speed_chat_item_online);
                holder.introView = view.findViewById(R.id.new_speed_chat_item_intro);
                holder.p2pView = view.findViewById(R.id.new_speed_chat_item_p2p);
                holder.llP2pView = view.findViewById(R.id.ll_item_p2p);
                holder.shareView = view.findViewById(R.id.new_speed_chat_item_share);
                holder.sharePointView = view.findViewById(R.id.new_speed_chat_item_share_point);
                holder.statusView = view.findViewById(R.id.new_speed_chat_item_status);
                holder.statusIconView = view.findViewById(R.id.new_speed_chat_item_status_icon);
                holder.statusTitleView = view.findViewById(R.id.new_speed_chat_item_status_title);
                holder.statusContentView = view.findViewById(R.id.new_speed_chat_item_status_content);

                view.setTag(holder);
            } else {
                holder = (SpeedChatHolder) view.getTag();
            }

            // The position becomes the view id. It is overwritten on every bind, so a recycled
            // view never keeps an old page's id.
            view.setId(position);
            holder.position = position;

            RecommendItem item = items.get(position);

            bindItem(holder, item, position);

            container.addView(view);

            // Tracked only while the share guide is active, so a share click can hide this page's
            // share point.
            if (showShareGuide) {
                holderMap.put(position, holder);
            }
            return view;
        }

        /**
         * Rebinds every view and listener for the item, because a recycled holder still carries
         * the previous item's state. It returns early when either argument is null.
         */
        private void bindItem(final SpeedChatHolder holder, final RecommendItem item, final int position) {
            if (item == null || holder == null) return;

            // The listener captures the position of this bind. After recycling, only the latest
            // bind decides whether the surface belongs to the current page.
            holder.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    Logger.getInstance().info("NewSpeedChatActivity", "onSurfaceTextureAvailable--holder.position：" + holder.position);
                    holder.surfaceTexture = surfaceTexture;
                    // The Surface is created once per holder until it is released. It is attached
                    // here when a player already exists and this is the current page; when the
                    // player comes later, playItem attaches it instead.
                    if (holder.surface == null) {
                        holder.surface = new Surface(holder.surfaceTexture);

                        if (mediaPlayer != null && position == currentItem) {
                            Logger.getInstance().info("NewSpeedChatActivity", "onSurfaceTextureAvailable--mCurrentItem:" + currentItem);
                            mediaPlayer.setSurface(holder.surface);
                        }
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
                    Logger.getInstance().info("NewSpeedChatActivity", "onSurfaceTextureDestroyed--" + exiting);
                    // Non-current pages free their Surface and return true, so the TextureView
                    // releases the texture itself. The current page keeps both and returns false
                    // unless exiting, so resumePlayback can hand the same SurfaceTexture back
                    // after onStop.
                    if (position != currentItem) {
                        if (holder.surface != null) {
                            holder.surface.release();
                            holder.surface = null;
                        }
                        holder.surfaceTexture = null;
                        return true;
                    }

                    if (exiting) {
                        if (holder.surface != null) {
                            holder.surface.release();
                            holder.surface = null;
                        }
                        holder.surfaceTexture = null;
                    }

                    return exiting;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
                }
            });

            // Each bind shows the screenshot cover again and resets its height, since a recycled
            // view may still carry the previous image's computed height.
            holder.screenshotLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams lp = holder.screenshotView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.screenshotView.setLayoutParams(lp);

            RequestBuilder<Drawable> builder = Glide.with(getApplicationContext())
                    .load(item.getScreenshot());
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (holder.screenshotView == null) return false;
                    ImageView.ScaleType t = holder.screenshotView.getScaleType();
                    if (t != ImageView.ScaleType.FIT_XY) {
                        holder.screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    ViewGroup.LayoutParams lp = holder.screenshotView.getLayoutParams();
                    float ratio = ((float) (holder.screenshotView.getWidth() - holder.screenshotView.getPaddingLeft()
                            - holder.screenshotView.getPaddingRight()))
                            / resource.getIntrinsicWidth();
                    lp.height = Math.round(resource.getIntrinsicHeight() * ratio) + holder.screenshotView.getPaddingTop() +
                            holder.screenshotView.getPaddingBottom();
                    holder.screenshotView.setLayoutParams(lp);

                    return false;
                }
            });
            // The placeholder shows until the image arrives. RESOURCE keeps the decoded image in
            // the disk cache, so rebinding a recycled page can load from disk.
            builder.apply(new RequestOptions()
                                .placeholder(R.drawable.video_pa_boy_bg)
                                .priority(Priority.HIGH)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(holder.screenshotView);

            CommonUtil.loadImage(getApplicationContext(), item.getAppface_webp(),
                    R.drawable.default_newblogfaceico, holder.photoView);
            holder.nicknameView.setText(item.getNickname());

            // Online status (1) only changes the text colour, green instead of white.
            if (item.getOnline() == 1) {
                holder.onlineView.setText("");
                holder.onlineView.setTextColor(getResources().getColor(R.color.color_07da6d));
            } else {
                holder.onlineView.setText("");
                holder.onlineView.setTextColor(getResources().getColor(R.color.white));
            }

            holder.introView.setText(item.getIntro());

            // A tap on the video toggles play and pause and records the choice in pausedByUser, so
            // a later onResume respects a pause made by the user.
            holder.touchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            holder.playIconView.setVisibility(View.VISIBLE);
                            pausedByUser = true;
                        } else {
                            mediaPlayer.setVideoScalingMode(1);
                            mediaPlayer.start();
                            holder.playIconView.setVisibility(View.GONE);
                            pausedByUser = false;
                        }
                    }
                }
            });

            // Tapping the nickname or the avatar opens the same profile screen.
            holder.nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserInfo(item);
                }
            });

            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserInfo(item);
                }
            });

            holder.p2pView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a private chat with this item's uid and nickname.
                    ChatLauncher.startChat(NewSpeedChatActivity.this, item.getUid() + "",
                            null, item.getNickname());
                }
            });

            final boolean wasShowingShareGuide = showShareGuide;

            // The first share click while the guide is active hides the share point on every
            // tracked holder and stops tracking. Every share click stores the current time, so
            // later launches on the same day skip the guide.
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showShareGuide) {
                        showShareGuide = false;
                        for (Map.Entry<Integer, SpeedChatHolder> entry :
                                holderMap.entrySet()) {
                            if (entry.getValue() != null
                                    && entry.getValue().sharePointView != null)
                                entry.getValue().sharePointView.setVisibility(View.GONE);
                        }
                        holderMap.clear();
                    }

                    PrefsHelper ph = PrefsHelper.of(NewSpeedChatActivity.this, "file_settings");
                    ph.put("new_speed_chat_share_point", new Date().getTime());

                    shareRoom(item.getUid() + "");
                }
            });

            // StatusClickListener branches on the same integral, isLive and fast-chat fields that
            // choose the labels below, so a button's look and its action come from the same data.
            holder.statusView.setOnClickListener(new StatusClickListener(this ,item));
            // When integral is 2, a single video-style status is shown and the private chat row is
            // hidden. Otherwise the first match among live, video fast chat flag 0 and voice fast
            // chat flag 0 picks the icon and price, with the voice price as the fallback.
            if (UserInfo2.getInstance().getIntegral() == 2) {
                holder.statusView.setBackgroundResource(R.drawable.new_speed_chat_status);
                holder.statusTitleView.setText("");
                holder.statusIconView.setImageResource(R.drawable.new_speed_chat_video);
                holder.statusContentView.setVisibility(View.GONE);
                holder.llP2pView.setVisibility(View.GONE);
            } else {
                holder.llP2pView.setVisibility(View.VISIBLE);
                if (item.getIsLive() == 1) {
                    holder.statusTitleView.setText("");
                    holder.statusIconView.setImageResource(R.drawable.new_speed_chat_live);
                    holder.statusContentView.setVisibility(View.GONE);
                } else if (item.getFast_chat_video() == 0) {
                    holder.statusTitleView.setText("");
                    holder.statusIconView.setImageResource(R.drawable.new_speed_chat_video);
                    // The price is shown after an opening parenthesis and followed by the energy
                    // name from ResourceStrings.
                    holder.statusContentView.setText(String.valueOf("(" + item.getPrice_video() + ResourceStrings.getEnergyName() + ""));
                    holder.statusContentView.setVisibility(View.VISIBLE);
                } else if (item.getFast_chat_voice() == 0) {
                    holder.statusTitleView.setText("");
                    holder.statusIconView.setImageResource(R.drawable.new_speed_chat_audio);
                    holder.statusContentView.setText(String.valueOf("(" + item.getPrice_voice() + ResourceStrings.getEnergyName() + ""));
                    holder.statusContentView.setVisibility(View.VISIBLE);
                } else {
                    holder.statusTitleView.setText("");
                    holder.statusIconView.setImageResource(R.drawable.new_speed_chat_audio);
                    holder.statusContentView.setText(String.valueOf("(" + item.getPrice_voice() + ResourceStrings.getEnergyName() + ""));
                    holder.statusContentView.setVisibility(View.VISIBLE);
                }

                // The background depends only on isLive: live items get the live background.
                if (item.getIsLive() == 1) {
                    holder.statusView.setBackgroundResource(R.drawable.new_speed_chat_live_status);
                } else {
                    holder.statusView.setBackgroundResource(R.drawable.new_speed_chat_status);
                }
            }
        }

        /**
         * Lets StatusClickListener and the permission listeners reach the enclosing activity.
         */
        final NewSpeedChatActivity getActivity() {
            return NewSpeedChatActivity.this;
        }

        /**
         * Passes the item's uid and avatar to the profile screen under touid and appface.
         */
        void openUserInfo(RecommendItem item) {
            Intent intent = new Intent(NewSpeedChatActivity.this, UserInfoActivity.class);
            intent.putExtra("touid", item.getUid());
            intent.putExtra("appface", item.getAppface());
            NewSpeedChatActivity.this.startActivity(intent);
        }

        /**
         * Fetches the live room for the given uid, sent as roomid. On result 1 with data, it
         * copies the room fields into a HallMasterData and enters the room, passing the activity
         * through a WeakReference. Other results and failures leave the screen as it is.
         */
        void loadChatRoomInfo(String uid) {
            HashMap<String, String> params = CommonUtil.getBaseParams();
            params.put("roomid", uid);

            NetManager.post(ServerConfig.buildHttpsUrl("/live/room/user_chatroom_info"),
                    new RequestParams(params),
                    new ApiResponseHandler(ChatRoomUserInfoResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            if (response.getResult() == 1) {
                                ChatRoomUserInfoResponse r = (ChatRoomUserInfoResponse) response;
                                if (r.getData() == null) {
                                } else {
                                    ChatRoomUserInfoResponse.ChatRoomUserInfo info = r.getData();
                                    HallMasterData d = new HallMasterData();
                                    d.setRoomid(info.getRoomid());
                                    d.setNumid(info.getNumid());
                                    d.setAppface(info.getMasterIcon());
                                    d.setNickname(info.getMasterName());
                                    d.setRoomname(info.getRoomname());
                                    d.setChatRoomid(info.getChatRoomid());
                                    d.setPull_stream(info.getPushStream());
                                    d.setRoombg(info.getRoombg());

                                    BannerClickHandler.enterRoom(new WeakReference<Context>(NewSpeedChatActivity.this), d, false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                        }
                    });
        }

        /**
         * Checks the network and any ongoing call on the device first, then asks the server
         * through rechargeHelper whether this call may start, with a loading dialog shown
         * meanwhile. The listener captures this call's type and item, so it is set before every
         * check.
         */
        final void checkAndStartCall(final AVChatType avChatType, final RecommendItem r) {
            if (NetworkUtil.isNetAvailable(NewSpeedChatActivity.this)) {
                if (CallManager.getInstance().isInCall()) {
                    CommonUtil.showToast(NewSpeedChatActivity.this, "当前正在通话中");
                    return;
                }

                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(final HttpBaseResponse response) {
                        // A null response is treated as a network failure.
                        if (response == null) {
                            CommonUtil.showToast(NewSpeedChatActivity.this, getString(R.string.fail_to_net));
                            return;
                        }
                        // Result 1 stops the accelerator if it is running and launches the call
                        // only when data came back. The other codes open the recharge screen, a
                        // call confirm dialog, a recharge confirm showing the server message, or a
                        // guide dialog. Any other code shows the server message.
                        if (response.getResult() == 1) {
                            if (AcceleratorManager.getInstance().isAccelerating()) {
                                AcceleratorManager.getInstance().stop(NewSpeedChatActivity.this);
                            }
                            ImCheckResponse rab = (ImCheckResponse) response;
                            if (null != rab.getData()) {
                                CallLauncher.launch(String.valueOf(r.getUid()), avChatType.getValue(),
                                        1, rab.getData(), 1);
                            }
                        } else if (response.getResult() == -5) {
                            openRecharge();
                        } else if (response.getResult() == 12) {
                            Dialog dialog = new CallConfirmDialog(NewSpeedChatActivity.this, avChatType);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        } else if (response.getResult() == -10008) {
                            // The dialog is reused, but its message and both buttons are set again
                            // for each result. The positive button dismisses it before opening
                            // recharge.
                            if (rechargeDialog == null) {
                                rechargeDialog = new ConfirmDialog(getActivity());
                                rechargeDialog.setCanceledOnTouchOutside(true);
                            }
                            rechargeDialog.setMessage(response.getMsg());
                            rechargeDialog.setPositiveButton("", view -> {
                                rechargeDialog.dismiss();
                                openRecharge();
                            });

                            rechargeDialog.setNegativeButton("", view -> rechargeDialog.dismiss());

                            rechargeDialog.show();
                        } else if (response.getResult() == -10009) {
                            GuideDialog dialog = new GuideDialog(NewSpeedChatActivity.this);
                            dialog.show();
                        } else {
                            CommonUtil.showToast(NewSpeedChatActivity.this, response.getMsg());
                        }
                    }
                });
                LoadingDialog mLoadingDialog = DialogFactory.createLoadingDialog(NewSpeedChatActivity.this, "",
                        false);
                rechargeHelper.aVChatCheck(NewSpeedChatActivity.this,
                        mLoadingDialog, String.valueOf(r.getUid()), avChatType, 1);
            } else {
                CommonUtil.showToast(NewSpeedChatActivity.this,
                        getString(R.string.network_is_not_available));
            }
        }

        /**
         * Opens the recharge screen as its own activity.
         */
        private void openRecharge() {
            Intent intent = new Intent(NewSpeedChatActivity.this, RechargeDialogActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Views of one page plus that page's playback state: the video URL set by playItem, and the
     * SurfaceTexture and Surface kept by the texture listener.
     */
    class SpeedChatHolder {
        /**
         * -1 until instantiateItem binds the holder.
         */
        int position = -1;

        TextureView textureView;
        View touchView;
        View screenshotLayout;
        ImageView screenshotView;
        ImageView playIconView;

        ImageView photoView;
        TextView nicknameView;
        TextView onlineView;
        TextView introView;

        String videoUrl;
        SurfaceTexture surfaceTexture;
        Surface surface;

        View p2pView;
        View llP2pView;

        View shareView;
        View sharePointView;

        View statusView;
        ImageView statusIconView;
        TextView statusTitleView;
        TextView statusContentView;
    }


    /**
     * Remembers the uid for getUid, builds the share dialog on first use, and shows it anchored to
     * the pager.
     */
    private void shareRoom(final String uid) {
        shareUid = uid;
        if (shareDialog == null) {
            shareDialog = new RoomShareDialog(NewSpeedChatActivity.this, null, new RoomShareDialog.OnShareListener() {
                @Override
                public void onShare(int platform, RoomShareResponse.RoomShare mShareInfo) {
                    // Shares only when a share config came back, and reports the share statistic
                    // first. The share bean is filled from the URL and the config's icon, content,
                    // title and image.
                    if (null != mShareInfo && mShareInfo.getShareCfg() != null) {
                        ShareStatistics.report(ShareStatistics.ShareType.VideoShow);
                        ShareBean shareBean = new ShareBean();
                        shareBean.setTargetUrl(mShareInfo.getShareUrl());
                        shareBean.setImageIconURL(mShareInfo.getShareCfg().getIcon());
                        shareBean.setShareContent(mShareInfo.getShareCfg().getContent());
                        shareBean.setShareTitle(mShareInfo.getShareCfg().getTitle());
                        shareBean.setImg(mShareInfo.getShareCfg().getImg());
                        if (null == shareHelper) {
                            shareHelper = new ShareHelper(NewSpeedChatActivity.this);
                        }
                        shareHelper.share(shareBean, platform);
                    }
                }

                @Override
                public String getUid() {
                    return shareUid;
                }
            });
        }
        shareDialog.show(viewPager);
    }

    /**
     * 播放内容
     */
    private void playItem(ViewGroup container, int currentItem) {
        // Each settled page gets a new player, so the old one is released first. playingPosition
        // is set before the lookup, so the transformer does not try this page again even if its
        // view is not found.
        releasePlayer();
        playingPosition = currentItem;
        // The page is found by its position id.
        View view = container.findViewById(currentItem);
        if (null == view) {
            return;
        }
        SpeedChatHolder holder = (SpeedChatHolder) view.getTag();
        RecommendItem r = items.get(playingPosition);
        Logger.getInstance().info("currentItem:" + currentItem);
        if (holder == null || r == null) return;

        currentHolder = holder;

        loadingView.setVisibility(View.VISIBLE);

        // The URL is read from the item's getVerfy_video and kept on the holder, so reloadVideo
        // can replay it after an error or completion.
        currentHolder.videoUrl = r.getVerfy_video();

        initPlayer();

        Logger.getInstance().info("mItemPlayUrl:" + currentHolder.videoUrl);
        // A failed setDataSource is only printed, and prepareAsync still runs.
        try {
            mediaPlayer.setDataSource(currentHolder.videoUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // preparedListener starts playback when preparation finishes. If the page's Surface
        // already exists it is attached now; otherwise onSurfaceTextureAvailable attaches it
        // later.
        mediaPlayer.prepareAsync();
        if (currentHolder.surface != null) mediaPlayer.setSurface(currentHolder.surface);
    }

    /**
     * Page 1 replaces the list, and later pages append to it. A missing or empty list marks the
     * end and stops further loads; a non-empty list clears the mark. The pager is told to refresh
     * its count in either case.
     */
    private void onLikeDataLoaded(NewLikeResponse.NewLikeData data) {
        if (page == 1) {
            items.clear();
        }
        if (data == null || data.getList()==null || data.getList().size() == 0) {
            noMoreData = true;
        } else {
            noMoreData = false;
            items.addAll(data.getList());
        }
        pagerAdapter.notifyDataSetChanged();
    }
}
