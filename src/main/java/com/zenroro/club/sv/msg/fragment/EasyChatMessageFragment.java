/*
 * Runs a one-to-one chat screen. It ties the chat SDK's message list and input panels to the
 * account given to switchSession, and it sends text, gifts and audio or video calls only after
 * server checks on the user's balance and intimacy level. One EnergyQMDBean holds coin, bean,
 * gold, sweet level, send thresholds and call prices. It is fetched from the chat_room endpoint on
 * each session switch and each resume. The text, gift and call paths each refuse to run while it
 * is null, and server replies update it and the header counters. Incoming messages either play
 * gift effects or, when they are custom system tips from session 911, update the counters and open
 * dialogs. switchSession relies on the views bound in onCreateView, and rechargeHelper exists only
 * from onActivityCreated on.
 */
package com.zenroro.club.sv.msg.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dongtu.store.DongtuStore;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.base.ui.view.banner.BannerView;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.base.ui.view.dialog.GuideDialog;
import com.zenroro.club.sv.base.ui.view.dialog.IntimacyDialog;
import com.zenroro.club.sv.base.ui.view.loading.DialogFactory;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.IMEventResponse;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.IntimacyResponse;
import com.zenroro.club.sv.bean.http.RechargeSuccessResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPreferencesHelper;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.gift.widget.GiftDisplay;
import com.zenroro.club.sv.gift.widget.GiftFrameLayout;
import com.zenroro.club.sv.gift.widget.GiftPlayer;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinInfo;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinManager;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.msg.activity.EasyChatActivity;
import com.zenroro.club.sv.msg.chat.ChatRefusals;
import com.zenroro.club.sv.msg.call.CallManager;
import com.zenroro.club.sv.msg.call.launcher.CallLauncher;
import com.zenroro.club.sv.msg.dialog.CallDialog;
import com.zenroro.club.sv.msg.dialog.CallTipDialog;
import com.zenroro.club.sv.msg.dialog.NeedVerifyDialog;
import com.zenroro.club.sv.msg.dialog.UserUpgradeDialog;
import com.zenroro.club.sv.msg.session.attachment.CustomAttachment;
import com.zenroro.club.sv.msg.session.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.view.WeekTop1TipsDialog;
import com.zenroro.club.sv.room.view.gift.BigGiftPanel;
import com.zenroro.club.sv.room.view.gift.GiftTipsDialog;
import com.zenroro.club.sv.room.view.gift.GiftTipsSettings;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.util.ErrorMessages;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.EnergyQMDResponse;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.business.session.module.list.MessageListPanel;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.qingsheng.qg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ModuleProxy, which the message and input panels call back into to send messages,
 * gifts and calls. It also implements CallDialog.CallDialogListener for the call-type picker that
 * showCallDialog opens.
 */
public class EasyChatMessageFragment extends Fragment implements ModuleProxy , CallDialog.CallDialogListener {

    /**
     * Shared option object that is attached to outgoing messages when the session data reports
     * isNoAntiSpam. Because enable is cleared below, attaching it turns the SDK's anti-spam check
     * off for that message.
     */
    private static final NIMAntiSpamOption antiSpamOption = new NIMAntiSpamOption();

    static {
        antiSpamOption.enable = false;
    }

    /**
     * True from onResume until onStop. Big gift effects and upgrade dialogs are shown only while
     * it is true, so they are not raised over a screen the user has left.
     */
    private boolean resumed = false;

    /**
     * Counts failed gift-list requests. getGiftConfig stops requesting again after five failures,
     * and nothing shown resets the count, so the limit holds once per fragment instance.
     */
    private int giftConfigRetries = 0;

    // view
    private View rootView;

    private ViewGroup topTipsLayout;
    private TextView topTipsContent;
    private ImageView topTipsIcon;
    private TextView energyText;    //告白值(能量)
    private TextView goldText;      //女神印记(黄金)
    private TextView qinmiduText;  //亲密度

    /**
     * Overlay labels that briefly show a "+n" or "-n" change next to the counters. energyAnim and
     * goldAnim fade them out over 1200 ms.
     */
    private TextView energyAnimText;
    private TextView goldAnimText;

    /**
     * Both panels are created on the first switchSession call with a non-empty account. Until then
     * they are null, and most callbacks return early.
     */
    protected InputPanel inputPanel;
    protected MessageListPanel messageListPanel;

    // data
    protected String sessionAccount;
    /**
     * Set to P2P by switchSession together with sessionAccount. It is passed to every Container
     * and to setChattingAccount.
     */
    protected SessionTypeEnum sessionType;
    private SessionCustomization sessionCustomization;
    /**
     * Session state from the chat_room endpoint: balances, send thresholds and call prices.
     * switchSession clears it to null, and a successful fetch replaces it. Sends, gifts and calls
     * refuse to start while it is null.
     */
    private EnergyQMDBean energyQmdBean;
    /**
     * Runs the server checks before a send or a call. It reports through a result listener, which
     * each caller installs just before its own request.
     */
    private RechargeHelper rechargeHelper;
    private IntimacyDialog intimacyDialog;

    //礼物连击
    private GiftFrameLayout giftLayout1, giftLayout2, giftLayout3;
    /**
     * Queues combo-gift displays and plays them on the three gift layouts bound in initGiftView.
     */
    private GiftPlayer giftPlayer;

    //活动
    private BannerView eventBanner;

    private UserUpgradeDialog userUpgradeDialog;

    private GiftWinFrameLayout giftWinLayout;
    /**
     * Plays gift-win banners on giftWinLayout and is released in onDestroy.
     */
    private GiftWinManager giftWinManager;

    private NeedVerifyDialog verifyDialog;
    private WeekTop1TipsDialog weekTop1Dialog;

    // 周星
    private LinearLayout weekStarLayout;
    private ImageView weekStarGiftIcon;
    private TextView weekStarText;

    /**
     * Tells the panels that this screen sends to a single peer only.
     */
    @Override
    public boolean isSendMany() {
        return false;
    }

    /**
     * Builds one banner page per event. Position 1 uses the plain layout with an icon and an
     * optional caption. Position 2 uses the team layout with a background, tips and two team
     * scores. Any other position leaves both layouts as inflated. Every page opens the event link
     * in BannerWebViewActivity when tapped.
     */
    public class EventBannerViewFactory implements BannerView.ViewFactory<Event> {

        @Override
        public View create(Event event, int position, ViewGroup container) {

            // Inflated with no parent, so the layout parameters on the item's root view are not
            // applied here.
            View convertView = LayoutInflater.from(EasyChatMessageFragment.this.getActivity()).inflate(R.layout.event_banner_item_layout, null);

            View normalLayout = convertView.findViewById(R.id.event_normal_layout);
            View pkLayout = convertView.findViewById(R.id.event_pk_layout);
            // A plain event hides the team layout. Its caption is hidden when the font text is
            // empty.
            if (event.getPosition() == 1) {
                pkLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                ImageView banner = (ImageView) convertView.findViewById(R.id.event_normal_top_img);
                TextView text = (TextView) convertView.findViewById(R.id.event_normal_text);
                if (TextUtils.isEmpty(event.getFont())) {
                    text.setVisibility(View.GONE);
                } else {
                    text.setVisibility(View.VISIBLE);
                    text.setText(event.getFont());
                }

                // Loaded through the application context rather than the fragment. Placeholder 0
                // means no placeholder image, and full disk caching keeps the icon for later
                // pages.
                RequestBuilder<Drawable> thumbnailBuilder = Glide.with(EasyChatMessageFragment.this.getActivity()
                        .getApplicationContext()).load(event.getIcon());
                thumbnailBuilder.apply(new RequestOptions().placeholder(0)
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
                thumbnailBuilder.transition(DrawableTransitionOptions.withCrossFade()).into(banner);

            } else if (event.getPosition() == 2) {
                normalLayout.setVisibility(View.GONE);
                pkLayout.setVisibility(View.VISIBLE);
                ImageView bg = (ImageView) convertView.findViewById(R.id.event_pk_bg);
                RequestBuilder<Drawable> thumbnailBuilder = Glide.with(EasyChatMessageFragment.this.getActivity()
                        .getApplicationContext()).load(event.getIcon());
                thumbnailBuilder.apply(new RequestOptions().placeholder(0)
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
                thumbnailBuilder.transition(DrawableTransitionOptions.withCrossFade()).into(bg);
                TextView tips = (TextView) convertView.findViewById(R.id.event_pk_tips);
                if (!TextUtils.isEmpty(event.getTips())) {
                    tips.setText(event.getTips());
                    tips.setVisibility(View.VISIBLE);
                } else {
                    tips.setVisibility(View.GONE);
                }
                LinearLayout team = (LinearLayout)convertView.findViewById(R.id.event_pk_content_layout);
                // The score row needs both teams. If either team is missing, the whole row is
                // hidden rather than half-filled.
                if (event.getExtend() != null
                        && event.getExtend().getTeamBlue() != null
                        && event.getExtend().getTeamRed() != null) {
                    team.setVisibility(View.VISIBLE);
                    TextView team1 = (TextView)convertView.findViewById(R.id.event_pk_team_title1);
                    TextView team2 = (TextView)convertView.findViewById(R.id.event_pk_team_title2);
                    TextView score1 = (TextView)convertView.findViewById(R.id.event_pk_team_score1);
                    TextView score2 = (TextView)convertView.findViewById(R.id.event_pk_team_score2);

                    // The red team fills the first title and score, and the blue team fills the
                    // second.
                    team1.setText(event.getExtend().getTeamRed().getTeamName());
                    team2.setText(event.getExtend().getTeamBlue().getTeamName());
                    score1.setText(String.valueOf(event.getExtend().getTeamRed().getTeamNum()));
                    score2.setText(String.valueOf(event.getExtend().getTeamBlue().getTeamNum()));
                } else {
                    team.setVisibility(View.GONE);
                }
            }

            // Captured as finals for the click listener. hall_master_data and title are the same
            // intent keys used each time this class starts BannerWebViewActivity.
            final String link = event.getLink();
            final String title = event.getTitle();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", link);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    // 收到新消息
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        // Receives every message batch the SDK delivers while this observer is registered through
        // registerObservers.
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Empty or null batches are ignored. Otherwise every message is inspected first, and
            // the whole batch is then handed to the list panel in one call.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            // Before switchSession has created the panels there is nowhere to show messages, so
            // the whole batch is dropped.
            if (messageListPanel == null || inputPanel == null) return;
            for (IMMessage message : messages) {
                // Messages accepted by isMyMessage are checked only for the two gift types. All
                // other messages are checked only as system tips from session 911.
                if (messageListPanel.isMyMessage(message)) {
                    if (MsgTypeHelper.getType(message) == MsgTypeHelper.custom_gift
                            || MsgTypeHelper.getType(message) == MsgTypeHelper.custom_sweet_circle_gift) {
                        // The cast relies on both gift message types carrying a GiftAttachment.
                        GiftAttachment giftAttachment = (GiftAttachment) message.getAttachment();
                        UserInfo uinfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
                        // Gift effects need the sender's avatar. A gift from a user with no cached
                        // avatar, or one with no gift id, plays nothing at all.
                        boolean flag = uinfo != null && !TextUtils.isEmpty(uinfo.getAvatar());
                        if (flag && giftAttachment.getGiftId() != null) {
                            // The display text joins the count and the name with no separator:
                            // count 3 and name Rose give "3Rose".
                            GiftDisplay giftDisplay = new GiftDisplay(giftAttachment.getGiftId(), "" + giftAttachment.getCount() + ""
                                    + giftAttachment.getGiftName(), giftAttachment.getCount(), 0,
                                    ServerConfig.getGiftImageUrlByName(giftAttachment.getGiftId()), sessionAccount, uinfo.getName(),
                                    uinfo.getAvatar(), System.currentTimeMillis());
                            giftPlayer.add(giftDisplay);

                            // A winCoins value above zero means the gift also won coins, which
                            // showGiftWinTips shows separately.
                            if (giftAttachment.getWinCoins() > 0) {
                                showGiftWinTips(message.getFromAccount(), uinfo.getName(), giftAttachment.getCount(),
                                        giftAttachment.getGiftName(), giftAttachment.getWinCoins(), uinfo.getAvatar(),
                                        giftAttachment.getGiftId());
                            }

                            if (resumed && bigGiftPanel != null) {
                                // The gift id selects the big effect, so it must be a decimal
                                // integer string: Integer.valueOf throws on anything else.
                                int effect = Integer.valueOf(giftAttachment.getGiftId()).intValue();
                                bigGiftPanel.showGift(effect, giftAttachment.getSenderName(), giftAttachment.getCount(), uinfo.getAvatar(), giftAttachment.getTipsType());
                            }
                        }
                    }
                } else {
                    // Only custom system-tip messages from session id "911" drive the counters and
                    // dialogs below. The attachment type picks the action.
                    if (message.getSessionId() != null && message.getSessionId().equals("911")
                            && MsgTypeHelper.getType(message) == MsgTypeHelper.custom_system_tips) {
                        CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                        // Type 202 opens the intimacy dialog only when its uid, compared as text,
                        // equals sessionAccount.
                        if (customAttachment.getType() == 202
                                && !TextUtils.isEmpty(sessionAccount)
                                && (customAttachment.getUid() + "").equals(sessionAccount)) {
                            showIntimacyDialog();
                        } else if (customAttachment.getType() == 201) {
                            // For type 201, a channel value that differs from getIntegral is
                            // passed to LoginManager.updateChannel before the counters are
                            // refreshed. The branches below read getIntegral again after that
                            // call.
                            if (UserInfo2.getInstance().getIntegral() != customAttachment.getChannelId()) {
                                LoginManager.getInstance().updateChannel(customAttachment.getChannelId());
                            }
                            // The counters update only after session data has loaded, and the
                            // stored value is the base for the change shown. Example: stored coin
                            // 100 and attachment coin 130 give a diff of 30, so "+30" fades in
                            // beside the counter. A stored -1 skips the animation, but the new
                            // value is still stored and displayed.
                            if (energyQmdBean != null) {
                                if (UserInfo2.getInstance().getIntegral() == 1) {
                                    int diff = customAttachment.getCoin() - energyQmdBean.getCoin();
                                    if (diff != 0 && energyQmdBean.getCoin() != -1) {
                                        energyAnim(diff);
                                    }
                                    energyQmdBean.setCoin(customAttachment.getCoin());
                                    energyText.setText("" + customAttachment.getCoin());
                                } else if (UserInfo2.getInstance().getIntegral() == 2) {
                                    int diff = customAttachment.getBean() - energyQmdBean.getBean();
                                    if (diff != 0 && energyQmdBean.getBean() != -1) {
                                        energyAnim(diff);
                                    }
                                    energyQmdBean.setBean(customAttachment.getBean());
                                    energyText.setText("" + customAttachment.getBean());
                                }
                                // Gold is refreshed whatever the getIntegral value, using the same
                                // diff and -1 rule.
                                int diff2 = customAttachment.getGold() - energyQmdBean.getGold();
                                if (diff2 != 0 && energyQmdBean.getGold() != -1) {
                                    goldAnim(diff2);
                                }
                                energyQmdBean.setGold(customAttachment.getGold());
                                goldText.setText("" + customAttachment.getGold());
                            }
                        } else if (customAttachment.getType() == 206) {
                            // Types 206, 207, 216 and 229 each add a warning tip to the peer's
                            // conversation, with kinds 1, 2, 3 and 4. Only type 216 passes its
                            // tips text.
                            MessageContentHelper.createWarnTipsMessage(customAttachment.getUid() + "", 1, true, "");
                        } else if (customAttachment.getType() == 207) {
                            MessageContentHelper.createWarnTipsMessage(customAttachment.getUid() + "", 2, true, "");
                        } else if (customAttachment.getType() == 216) {
                            MessageContentHelper.createWarnTipsMessage(customAttachment.getUid() + "", 3, true, customAttachment.getTips());
                        } else if (customAttachment.getType() == 229) {
                            MessageContentHelper.createWarnTipsMessage(customAttachment.getUid() + "", 4, true, "");
                        } else if (customAttachment.getType() == 208 || customAttachment.getType() == 209) {
                            // Types 208 and 209 share one dialog, and showUserUpgradeDialog
                            // decides whether either applies.
                            showUserUpgradeDialog(customAttachment);
                        } else if (customAttachment.getType() == 213) {
                            // Types 213 and 212 hand their payload to checks that show it only
                            // when it targets the open peer or the getEnergy value.
                            showWeekStarInfo(customAttachment.getWeekStar());
                        } else if (customAttachment.getType() == 212) {
                            showLevelUpTips(customAttachment.getLevelUpTips());
                        } else if (customAttachment.getType() == 217) {
                            showWeekTop1Dialog(customAttachment.getTop1Title(), customAttachment.getTop1Content(), customAttachment.getTitle());
                        }
                    }
                }
            }
            // The list panel receives the whole batch, including the gift and system messages
            // handled above.
            messageListPanel.onIncomingMessage(messages);
        }
    };

    /**
     * A read receipt only makes the list panel refresh its receipt state. The receipt contents
     * themselves are not used.
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            receiveReceipt();
        }
    };

    /**
     * Registers or unregisters both observers with the same flag: true from onActivityCreated and
     * false from onDestroy. The same observer instances are passed both times, so unregistering
     * matches registering.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, register);
        service.observeMessageReceipt(receiptObserver, register);
    }

    /**
     * Returns a new list, so later changes to it leave the customization untouched. The list is
     * empty when there is no customization or it has no actions.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        if (sessionCustomization != null && sessionCustomization.actions != null) {
            actions.addAll(sessionCustomization.actions);
        }
        return actions;
    }


    private BigGiftPanel bigGiftPanel;

    /**
     * Bound to the looper of the thread that creates the fragment, and used for delayed chat_room
     * retries and for posting gift-win banners. onDestroy sets it to null, after which no new
     * retries or banners are scheduled.
     */
    private Handler handler = new Handler();
    /**
     * Counts consecutive failed chat_room fetches and is reset to zero on any success.
     */
    private int energyRetries = 0;

    /**
     * royalDialog is rebuilt for each royal-limit reply. insufficientDialog is built once and
     * reused with a new message each time.
     */
    private ConfirmDialog royalDialog,insufficientDialog;

    /**
     * Created on the first result code 12 from the call check and reused afterwards.
     */
    private CallTipDialog callRechargeDialog;

    /**
     * ***************************************** life cycle *******************************************
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);

        // Binds every view before returning, so later calls to switchSession can use them.
        init(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets up the emoji helper and registers its unicode emoji drawable provider with
        // DongtuStore.
        com.zenroro.club.sv.bqmm.BqmmHelper.init(getActivity());
        DongtuStore.setUnicodeEmojiDrawableProvider(com.zenroro.club.sv.bqmm.BqmmHelper.EmojiProvider::getUnicodeEmojiDrawable);
        // The gift list is fetched only when the shared GiftCache is empty, so a list already
        // loaded elsewhere is reused.
        if (GiftCache.getInstance().getGiftList() == null || GiftCache.getInstance().getGiftList().size() <= 0) {
            getGiftConfig();
        }
        registerObservers(true);
        // Created here rather than in onCreateView. The send and call paths use it and must
        // therefore run after this point.
        rechargeHelper = new RechargeHelper();
    }

    @Override
    public void onDestroy() {
        // Releases the sticker input resources and drops the handler so no new retries or banners
        // are posted. It then frees the big gift panel, the list panel, the observers and both
        // gift players.
        if (inputPanel != null) {
            inputPanel.releaseBQMM();
        }
        if(handler != null){
            handler = null;
        }
        if(bigGiftPanel != null){
            bigGiftPanel.release();
        }
        super.onDestroy();
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
        registerObservers(false);
        if (giftPlayer != null) {
            giftPlayer.release();
        }
        if (giftWinManager != null) {
            giftWinManager.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 恢复不感兴趣会话
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);

        if (inputPanel != null) {
            inputPanel.onPause();
        }

        if (messageListPanel != null) {
            messageListPanel.onPause();
        }

    }

    @Override
    public void shouldCollapseInputPanel() {
        if (messageListPanel != null && inputPanel != null) {
            inputPanel.collapse(false);
        }
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long press on messages is disabled while a voice recording is in progress, and also
        // before the panels exist.
        if (messageListPanel != null && inputPanel != null) {
            return !inputPanel.isRecording();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messageListPanel != null) {
            messageListPanel.onResume();
        }
        if (!TextUtils.isEmpty(sessionAccount)) {
            // Marks this conversation as the active one in the SDK and routes the volume keys to
            // the music stream. Balances and events are fetched again on every resume, so they
            // refresh after the user returns from recharge or a call.
            NIMClient.getService(MsgService.class).setChattingAccount(sessionAccount, sessionType);
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            getEnergyAndQMD(sessionAccount);
            getIMEvent(sessionAccount);
        }
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so a screen that is only partly covered still
        // counts as resumed.
        resumed = false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to both panels, which handle their own request codes.
        if (messageListPanel != null && inputPanel != null) {
            inputPanel.onActivityResult(requestCode, resultCode, data);
            messageListPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * ********************* implements ModuleProxy
     *********************
     */
    @Override
    public boolean sendMessage(IMMessage message, File audioFile) {
        //私信消息发送的实现
        int networkType = NetworkUtils.getNetworkType(getActivity());
        // A type of -1 from NetworkUtils.getNetworkType is treated as no connection.
        if (networkType == -1) {
            CommonUtil.showToast(getActivity(), "没有网络连接,请检查你的网络环境");
            return false;
        }

        // Without session data the thresholds below cannot be checked, so the send is refused with
        // a generic error.
        if (energyQmdBean == null || TextUtils.isEmpty(sessionAccount)) {
            CommonUtil.showToast(getActivity(), ErrorMessages.getMessage(4));
            return false;
        }

        // Sessions flagged isNoAntiSpam attach the static option that disables the SDK's anti-spam
        // check.
        if(energyQmdBean.isNoAntiSpam()){
            message.setNIMAntiSpamOption(antiSpamOption);
        }

        //检测余额是否到达聊天标准
        if(energyQmdBean.getCoin()>=energyQmdBean.getCheckMinBean()
                &&energyQmdBean.getSweetLevel()>=energyQmdBean.getCheckMinSweetLevel()
                && energyQmdBean.getPrivateMsg() == 1){
            // A direct send needs three things: coin at least checkMinBean, sweet level at least
            // checkMinSweetLevel, and privateMsg equal to 1. Example: coin 20 with minimum 10,
            // level 3 with minimum 2, and privateMsg 1 sends at once. Any shortfall goes through
            // the server check instead.
            showSetPush(message);
            sureSendMessage(message);
        }else{
            // In that case the server decides through imCheck, behind a cancelable loading dialog.
            // The listener is installed first so that the reply is matched to this message.
            final LoadingDialog loadingDialog = DialogFactory.showLoading(getActivity(), "", true);
            rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                @Override
                public void result(HttpBaseResponse response) {
                    // A null response is treated as a network problem, and the typed text is
                    // cleared.
                    if(response == null){
                        inputPanel.clearInputText();
                        CommonUtil.showToast(getActivity(), "您的网络不稳定哟");
                        return;
                    }
                    if (response.getResult() == 1) {
                        ImCheckResponse imch = (ImCheckResponse) response;
                        if(imch.getData() != null){
                            // A negative coin value in the reply leaves the stored coin unchanged.
                            if(imch.getData().get_mycoin() >= 0){
                                energyQmdBean.setCoin(imch.getData().get_mycoin());
                            }
                        }
                        showSetPush(message);
                        sureSendMessage(message);
                    } else {
                        // Any result other than 1 is handed to ChatRefusals, which shows the
                        // refusal for this peer.
                        ChatRefusals.show(getActivity(), sessionAccount, response);
                    }
                }
            });
            rechargeHelper.imCheck(loadingDialog, sessionAccount, null, message, 0);
        }
        // Returns true once the send is under way, even when it is still waiting on the server
        // check or is refused later.
        return true;
    }

    /**
     * Replaces the message's config with one whose enablePush is false, so any config set on the
     * message earlier is lost. Both send paths call this right before sureSendMessage.
     */
    public void showSetPush(IMMessage message){
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        message.setConfig(config);
    }

    /**
     * Clears the input and sends through the SDK with the resend flag off, adding the message to
     * the list at once. The SDK callback then reports the sent message to the server, and the
     * server's reply updates coin, bean and gold.
     */
    public void sureSendMessage(IMMessage message){
        inputPanel.clearInputText();
        if(messageListPanel == null || inputPanel == null){
            return;
        }
        if (TextUtils.isEmpty(sessionAccount)) {
            return;
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Once the SDK accepts the message, the server is told about it. Its reply carries
                // new balances even when the result is not 1, and in that case the reply's message
                // is also shown.
                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse response) {
                        if (response == null) {
                            return;
                        }
                        if (energyQmdBean == null) {
                            CommonUtil.showToast(getActivity(), ErrorMessages.getMessage(4));
                            return;
                        }
                        // The cast assumes sendMessageKF replies with a RechargeSuccessResponse.
                        RechargeSuccessResponse res = (RechargeSuccessResponse) response;
                        if (res != null && res.getData() != null) {
                            calculateBeanCoinGold(res.getData().get_mycoin(), res.getData().get_mybean(), res.getData().get_mygold());
                            updateEnergyQMDBeanCoin(res.getData().get_mycoin());
                            if(response.getResult() != 1){
                                CommonUtil.showToast(getActivity(), response.getMsg());
                            }
                        }
                    }
                });
                // The helper derives the category sent to the server from the message type code.
                int category = rechargeHelper.getCatergory(MsgTypeHelper.getType(message).getCode());
                rechargeHelper.sendMessageKF(sessionAccount, category,
                        message.getUuid(),message, 0);
            }

            @Override
            public void onFailed(int code) {
                // Code 7101 gets its own text. Every other failure code shows the network message.
                if (code == 7101) {//被拉黑
                    CommonUtil.showToast(getActivity(), "你已被对方拉黑, 不能聊天");
                } else {
                    CommonUtil.showToast(getActivity(), "您的网络不稳定哟");
                }
            }

            @Override
            public void onException(Throwable exception) {
                Log.i("", "sendMessage " + exception.toString());
                CommonUtil.showToast(getActivity(), "您的网络不稳定哟");
            }
        });
        // Added to the list right away, before the SDK callback, so the message appears while it
        // is still sending.
        messageListPanel.onMsgSend(message);
    }

    //发送礼物
    @Override
    public void sendGiftMessage(final IMGiftBean.IMGift gift, final int num, boolean fromGiftPanel) {
        // Gifts need session data for the balances. Without it, nothing is sent.
        if (energyQmdBean == null) {
            CommonUtil.showToast(getActivity(), ErrorMessages.getMessage(4));
            return;
        }
        boolean needAlert = false;
        final Context switchCtx = getActivity();
        // The confirmation check receives the total price: for example, coin 50 times num 10 gives
        // 500. When confirmation is needed the request waits for the dialog's OK; otherwise it
        // goes out at once. Either way, one call sends at most one request.
        GiftTipsSettings.TipsResult tipsGate = GiftTipsSettings.evaluateTips(switchCtx, true, gift.getCoin() * num, gift.getNeedTips());
        if (tipsGate.isNeedsConfirm()) {
            needAlert = true;
            final GiftTipsDialog giftTipsDialog =
                    new GiftTipsDialog(switchCtx, tipsGate.isSuppressed(), gift.getName(), num, gift.getNeedTips() , new GiftTipsDialog.OnGiftOkListener() {
                        @Override
                        public void GiftOkClick(boolean neveerTips) {
                            // Ticking the never-ask box stores that choice before the gift is
                            // sent.
                            if (neveerTips) {
                                GiftTipsSettings.saveTips(switchCtx, true);
                            }
                            requestGiftAPI(gift.getGiftid(), num, gift.getCoin(), gift.getName(), fromGiftPanel);
                        }
                    });
            giftTipsDialog.show();
        }
        if (!needAlert) {
            requestGiftAPI(gift.getGiftid(), num, gift.getCoin(), gift.getName(), fromGiftPanel);
        }
    }

    /**
     * Posts the gift to /social/gift/send for the open peer. A from parameter with an empty value
     * is added only for gifts sent from the gift panel. A loading dialog that cannot be cancelled
     * stays up until a reply arrives.
     */
    private void requestGiftAPI(String giftId, int count, int price, String name, boolean isFromGiftPanel) {
        if (TextUtils.isEmpty(sessionAccount)) {
            return;
        }
        Map<String, String> params = CommonUtil.getBaseParams();
        params.put("touid", sessionAccount);
        params.put("giftId", giftId);
        params.put("giftNum", "" + count);
        if (isFromGiftPanel) {
            params.put("from", "");
        }
        final LoadingDialog loading = DialogFactory.showLoading(getActivity(), "", false);
        NetManager.sendWithDialog(loading, ServerConfig.buildHttpsUrl("/social/gift/send"),
                new RequestParams(params), new ApiResponseHandler(IMSendGiftNewResponse.class) {
                    @Override
                    public void onFailure(Throwable throwable) {
                        DialogFactory.dismissLoading(loading);
                        CommonUtil.showToast(getActivity(), getActivity().getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        DialogFactory.dismissLoading(loading);
                        // Result 1 updates the sweet level and the coin counters. Result -5 opens
                        // recharge, -21 shows a confirm dialog with the server text, and any other
                        // result is shown as a toast.
                        if (response.getResult() == 1) {
                            IMSendGiftNewResponse res = (IMSendGiftNewResponse) response;
                            if (energyQmdBean == null) {
                                CommonUtil.showToast(getActivity(), ErrorMessages.getMessage(4));
                                return;
                            }
                            // For gifts from the panel, an isim of 1 in the reply starts a video
                            // call instead, and the counters are not updated on that path.
                            if (isFromGiftPanel) {
                                if (res.getData().getIsim() == 1) {
                                    startAudioVideoCall(AVChatType.VIDEO);
                                    return;
                                } else {
                                    if (inputPanel != null) {
                                        // Otherwise the backpack entry for the returned id is set
                                        // to the returned count.
                                        inputPanel.updateBackpack(res.getData().getId(), res.getData().get_num());
                                    }
                                }
                            }
                            energyQmdBean.setSweetLevel(res.getData().getSweetLevel());

                            // The coin is written to energyText only when getIntegral is not 2.
                            // updateEnergyQMDBeanCoin below stores the coin and applies the same
                            // rule.
                            if (UserInfo2.getInstance().getIntegral() != 2) {
                                energyText.setText("" + res.getData().get_mycoin());
                            }

                            setSweetLevel(res.getData().getSweetLevel());
                            energyText.setVisibility(View.VISIBLE);
                            qinmiduText.setVisibility(View.VISIBLE);
                            updateEnergyQMDBeanCoin(res.getData().get_mycoin());
                            if (res.getData().get_price() != null) {
                                // The price block, when present, drives the plus or minus
                                // animation for coin or bean.
                                coinOrBeanTips(res.getData().get_price().getCoin(), res.getData().get_price().getBean());
                            }
                        } else if (response.getResult() == -5) { //余额不足
                            judgeBalanceDialog();
                        } else if (response.getResult() == -21) {//皇室限制
                            // A dialog still showing is dismissed and replaced, so a second reply
                            // does not stack a second dialog.
                            if (royalDialog != null && royalDialog.isShowing()) {
                                royalDialog.dismiss();
                            }
                            royalDialog = null;
                            royalDialog = new ConfirmDialog(rootView.getContext());
                            royalDialog.setCancelable(false);
                            royalDialog.setCanceledOnTouchOutside(false);
                            royalDialog.setMessage(response.getMsg());
                            royalDialog.setPositiveButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    royalDialog.dismiss();
                                }
                            });
                            // The negative button dismisses the dialog and opens the /event/royal
                            // page. The positive button only dismisses it.
                            royalDialog.setNegativeButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    royalDialog.dismiss();
                                    Intent intent = new Intent(rootView.getContext(), BannerWebViewActivity.class);
                                    intent.putExtra("hall_master_data", ServerConfig.buildHttpsUrl("/event/royal"));
                                    intent.putExtra("title", "");
                                    startActivity(intent);
                                }
                            });
                            royalDialog.show();
                        } else {
                            CommonUtil.showToast(rootView.getContext(), response.getMsg());
                        }
                    }
                });
    }

    @Override
    public void coinOrBeanTips(int coin, int bean) {
        if (UserInfo2.getInstance().getIntegral() == 2) {
            energyAnim(bean);
        } else {
            energyAnim(coin);
        }
    }

    /**
     * Shows the signed change and fades the label from opaque to transparent over 1200 ms. The
     * label becomes visible at the start and is hidden at the end. Example: 30 shows "+30", -15
     * shows "-15", and 0 returns at once.
     */
    private void energyAnim(int value) {
        if (value == 0) {
            return;
        }
        if (value > 0) {
            energyAnimText.setText("+" + value);
        } else {
            energyAnimText.setText("" + value);
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(energyAnimText, "alpha", 1.0F, 0.0F);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                energyAnimText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                energyAnimText.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        alpha.setDuration(1200);
        alpha.start();
    }

    /**
     * The same fade as energyAnim, applied to the gold label.
     */
    private void goldAnim(int value) {
        if (value == 0) {
            return;
        }
        if (value > 0) {
            goldAnimText.setText("+" + value);
        } else {
            goldAnimText.setText("" + value);
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(goldAnimText, "alpha", 1.0F, 0.0F);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                goldAnimText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                goldAnimText.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        alpha.setDuration(1200);
        alpha.start();
    }

    /**
     * 发送消息后，更新本地消息列表
     *
     * @param message 消息对象
     */
    @Override
    public void sendFakeMessage(IMMessage message) {
        // Saves the message locally as sent without going through the SDK send call. The true flag
        // asks the SDK to notify its observers of the saved message.
        inputPanel.clearInputText();
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    @Override
    public void updateEnergyQMDBeanCoin(int totalCoin) {
        // Needs both panels. It stores the coin and lets the input panel refresh its gift coin
        // display. It also writes energyText, except when getIntegral is 2, because that label
        // then shows beans.
        if (messageListPanel == null || inputPanel == null) return;
        if ( energyQmdBean != null) {
            energyQmdBean.setCoin(totalCoin);
            inputPanel.updateGiftCoin();
            if (UserInfo2.getInstance().getIntegral() != 2) {
                energyText.setText("" + totalCoin);
            }
        }
    }

    /**
     * 收到已读回执
     */
    public void receiveReceipt() {
        // Ignored until the panels exist.
        if (messageListPanel == null || inputPanel == null) return;
        messageListPanel.receiveReceipt();
    }

    @Override
    public void barOnClick() {
        if (inputPanel != null) {
            inputPanel.onBarClick();
        }
    }

    public String getSessionAccount() {
        return sessionAccount;
    }

    @Override
    public void selectChat(AVChatType aVChatType) {
        if (aVChatType == AVChatType.AUDIO) {
            AndPermissionCheck check = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(EasyChatMessageFragment.this.getActivity(), requestCode).show();
                }

                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    startAudioVideoCall(AVChatType.AUDIO);
                }
            });
            check.checkPermission(getActivity(), 200, Manifest.permission.RECORD_AUDIO);
        } else if (aVChatType == AVChatType.VIDEO) {
            AndPermissionCheck check = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    // In the video path, a failure to show the settings dialog falls back to a
                    // toast.
                    try {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(EasyChatMessageFragment.this.getActivity(), requestCode).show();
                    } catch (Exception e) {
                        CommonUtil.showToast("请手动开启权限");
                    }
                }

                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    startAudioVideoCall(AVChatType.VIDEO);
                }
            });
            check.checkPermission(getActivity(), 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {
        return energyQmdBean;
    }

    @Override
    public void setAudioPlayMode() {
        // Assumes the host activity is an EasyChatActivity, and the cast throws for any other
        // host.
        FragmentActivity activity = getActivity();
        if(activity != null) {
            ((EasyChatActivity)activity).setEarIcon();
        }
    }

    @Override
    public void showCallDialog() {
        // The prices come from the session data and are empty strings until it loads.
        String voiceprice = "";
        if (getIMEnergyQMDBean() != null) {
            voiceprice =getIMEnergyQMDBean().getPrice_voice();
        } else {
            voiceprice = "";
        }
        String vedioprice = "";
        if (getIMEnergyQMDBean() != null) {
            vedioprice = getIMEnergyQMDBean().getPrice_video();
        } else {
            vedioprice = "";
        }
        CallDialog dialog = new CallDialog(getActivity(), this, voiceprice, vedioprice);
        dialog.show();
    }

    /**
     * Shows the chat at the message anchor.
     */
    public void showMessage(IMMessage anchor) {
        // Rebuilds the list around the given message. It does nothing before switchSession has
        // created the panel.
        if (messageListPanel != null) {
            messageListPanel.reload(new Container(getActivity(), sessionAccount, sessionType, this), anchor);
        }
    }

    @Override
    public void showQuweiLayout() {
        if(inputPanel != null) {
            inputPanel.showQuweiLayout();
        }
    }

    /**
     * Fetches the friend level for the open peer, then stores and shows the new sweet level. It
     * then opens a fresh intimacy dialog whose buttons start audio or video calls when the network
     * is up. Type 202 tips and taps on the intimacy counter both lead here.
     */
    private void showIntimacyDialog() {
        if (TextUtils.isEmpty(sessionAccount)) {
            return;
        }
        HashMap<String, String> paramsMap = CommonUtil.getBaseParams();
        paramsMap.put("tuid", sessionAccount);
        NetManager.post(ServerConfig.buildHttpsUrl("/social/friend/level"), new RequestParams(paramsMap), new ApiResponseHandler(IntimacyResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                CommonUtil.showToast(getContext(), ImSessionManager.getAppContext().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    IntimacyResponse intimacyResponse = (IntimacyResponse) response;
                    if (intimacyResponse.getData() == null) {
                        return;
                    }
                    // Without session data the reply is dropped, and no dialog opens.
                    if(energyQmdBean == null)return;
                    energyQmdBean.setSweetLevel(intimacyResponse.getData().getLevel());
                    setSweetLevel(intimacyResponse.getData().getLevel());

                    // A dialog still showing is dismissed first, so only the new one remains.
                    if (intimacyDialog != null && intimacyDialog.isShowing()) {
                        intimacyDialog.dismiss();
                        intimacyDialog = null;
                    }
                    intimacyDialog = new IntimacyDialog(getActivity(), intimacyResponse.getData());
                    intimacyDialog.setAudioCallListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtil.isNetAvailable(getActivity())) {
                                startAudioVideoCall(AVChatType.AUDIO);
                            } else {
                                CommonUtil.showToast(getActivity(), getActivity().getString(R.string.network_is_not_available));
                            }

                        }
                    });
                    intimacyDialog.setVideoCallListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtil.isNetAvailable(getActivity())) {
                                startAudioVideoCall(AVChatType.VIDEO);
                            } else {
                                CommonUtil.showToast(getActivity(), getActivity().getString(R.string.network_is_not_available));
                            }
                        }
                    });
                    intimacyDialog.show();
                }
            }
        });
    }

    @Override
    public void startAudioVideoCall(final AVChatType type) {
        if (TextUtils.isEmpty(sessionAccount)) {
            return;
        }
        if (NetworkUtil.isNetAvailable(getActivity())) {
            if (CallManager.getInstance().isInCall()) {
                CommonUtil.showToast(getActivity(), "当前正在通话中");
                return;
            }
            if (energyQmdBean == null) {
                CommonUtil.showToast(getActivity(), ErrorMessages.getMessage(4));
                return;
            }
            rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                @Override
                public void result(HttpBaseResponse response) {
                    if (response == null) {
                        CommonUtil.showToast(getActivity(),  getString(R.string.fail_to_net));
                        return;
                    }
                    if (response.getResult() == 1) {
                        // 检查加速器使用状态
                        if (AcceleratorManager.getInstance().isAccelerating()) {
                            AcceleratorManager.getInstance().stop(getContext());
                        }
                        // A result of 1 with no data launches nothing, and a negative coin leaves
                        // the stored coin unchanged.
                        ImCheckResponse res = (ImCheckResponse) response;
                        if (res.getData() != null) {
                            if(res.getData().get_mycoin() >= 0){
                                energyQmdBean.setCoin(res.getData().get_mycoin());
                            }
                            CallLauncher.launch(sessionAccount, type.getValue(), 1, res.getData(), 0);
                        }
                    } else if (response.getResult() == -5) { // 余额不足
                        judgeBalanceDialog();
                    } else if (response.getResult() == 12) {
                        // Result 12 shows the call tip dialog, with type 4 for audio and 3 for
                        // video. The dialog is built on the first occurrence and shown again on
                        // later ones.
                        int callType = 0;
                        if (type == AVChatType.AUDIO) {
                            callType = 4;
                        } else if (type == AVChatType.VIDEO) {
                            callType = 3;
                        }
                        if (callRechargeDialog == null) {
                            callRechargeDialog = new CallTipDialog(null, getActivity(), callType);
                            callRechargeDialog.setCancelable(true);
                            callRechargeDialog.setCanceledOnTouchOutside(true);
                        }
                        callRechargeDialog.show();
                    } else if (response.getResult() == -10008) {    //用户余额不足
                        if (insufficientDialog == null) {
                            insufficientDialog = new ConfirmDialog(getContext());
                            insufficientDialog.setCanceledOnTouchOutside(true);
                        }
                        // The reused dialog gets the new server text each time. Its positive
                        // button closes it and opens recharge.
                        insufficientDialog.setMessage(response.getMsg());
                        insufficientDialog.setPositiveButton("", v -> {
                            insufficientDialog.dismiss();
                            judgeBalanceDialog();
                        });
                        insufficientDialog.setNegativeButton("", v -> insufficientDialog.dismiss());
                        insufficientDialog.show();
                    }  else if (response.getResult() == -10009) {
                        // Result -10009 shows a default guide dialog. Result -10015 shows one with
                        // the server text that leads to VideoAuthActivity.
                        GuideDialog guideDialog = new GuideDialog(getContext());
                        guideDialog.show();
                    }  else if (response.getResult() == -10015) {
                        GuideDialog guideDialog = new GuideDialog(getContext(), "", response.getMsg(), VideoAuthActivity.class);
                        guideDialog.show();
                    } else {
                        CommonUtil.showToast(getActivity(), response.getMsg());
                    }
                }
            });
            // The listener must already be installed at this point, because the check reports
            // through it.
            LoadingDialog loadingDialog = DialogFactory.showLoading(getActivity(), "", false);
            rechargeHelper.aVChatCheck(getActivity(), loadingDialog, sessionAccount, type, 0);
            if (intimacyDialog != null && intimacyDialog.isShowing()) {
                intimacyDialog.dismiss();
            }
        } else {
            CommonUtil.showToast(getActivity(), getActivity().getString(R.string.network_is_not_available));
        }

    }

    private void showWeekTop1Dialog(String title, String content, String tips) {
        // Skips the dialog when the fragment is no longer attached. The dialog is created once,
        // then closed if open, refilled and shown again so the newest text appears.
        if (isAdded()) {
            if (weekTop1Dialog == null) {
                weekTop1Dialog = new WeekTop1TipsDialog(getActivity());
            }
            if (weekTop1Dialog.isShowing()) {
                weekTop1Dialog.dismiss();
            }

            weekTop1Dialog.setTipsData(title, content, tips);
            weekTop1Dialog.show();
        }
    }

    /**
     * Every balance-shortfall path in this class leads here, to ChatRefusals.openRecharge.
     */
    private void judgeBalanceDialog() {
        ChatRefusals.openRecharge(getActivity());
    }
    /**
     * *************************************** Input Panel *******************************************
     */

    @Override
    public void onInputPanelExpand() {
        // Reloads to the newest messages and scrolls down, so the last message stays visible above
        // the expanded panel.
        if (messageListPanel == null) return;
        messageListPanel.jumpReload();
        messageListPanel.scrollToBottom();
    }

    /**
     * *************************************** UI操作接口 *******************************************
     */

    /**
     * 隐藏键盘
     */
    public void hideInputKeyboard() {
        if (inputPanel != null) {
            inputPanel.hideInputKeyBord();
        }

    }

    /**
     * 切换到另一个聊天对象
     *
     * @param account
     */
    public void switchSession(String account) {
        // Switching to the account already open does nothing. Any other value first resets the
        // tips bar and the session data.
        if (account != null && sessionAccount != null && account.equals(sessionAccount)) {
            return;
        }
        // 界面重置
        topTipsLayout.setVisibility(View.GONE);
        energyQmdBean = null;
        // An empty or null account only resets. The previous account and panels are left in place.
        if (TextUtils.isEmpty(account)) {

        } else {
            sessionAccount = account;
            sessionType = SessionTypeEnum.P2P;
            // Creates the panels on the first switch and reloads them on later ones, so the same
            // panel objects serve each session.
            sessionCustomization = com.zenroro.club.sv.msg.session.SessionHelper.createCustomization();
            Container container = new Container(getActivity(), sessionAccount, sessionType, this);
            if (messageListPanel == null) {
                messageListPanel = new MessageListPanel(container, rootView, null, false, false);
            } else {
                messageListPanel.reload(container, null);
            }
            if (inputPanel == null) {
                inputPanel = new InputPanel(container, rootView, getActionList(), getActivity());
                inputPanel.setCustomization(sessionCustomization);
            } else {
                inputPanel.reload(container, sessionCustomization);
            }

            if (sessionCustomization != null) {
                messageListPanel.setChattingBackground(sessionCustomization.backgroundUri, sessionCustomization.backgroundColor);
            }

            // The week-star row and counters are hidden until the fresh chat_room and event data
            // arrive for the new peer.
            weekStarLayout.setVisibility(View.GONE);
            energyText.setVisibility(View.GONE);
            qinmiduText.setVisibility(View.GONE);
            goldText.setVisibility(View.GONE);
            getEnergyAndQMD(sessionAccount);
            getIMEvent(sessionAccount);
        }
    }

    /**
     * Loads the session data for uid from /social/im/chat_room. The call is skipped when
     * sessionAccount is empty or when uid equals the value of UserInfo2's getEnergy.
     */
    private void getEnergyAndQMD(final String uid) {
        if (TextUtils.isEmpty(sessionAccount)) {
            return;
        }
        if (uid.equals("" + UserInfo2.getInstance().getEnergy())) {
            return;
        }

        Map<String, String> paramsMap = CommonUtil.getBaseParams();
        paramsMap.put("tuid", uid);
        NetManager.post(ServerConfig.buildHttpsUrl("/social/im/chat_room"), new RequestParams(paramsMap), new ApiResponseHandler(EnergyQMDResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                // On failure the counters are hidden, and the fetch is retried every 2 seconds up
                // to five times while the handler exists. Each retry reads sessionAccount at that
                // moment, so after a switch it fetches the new peer.
                energyText.setVisibility(View.GONE);
                qinmiduText.setVisibility(View.GONE);
                goldText.setVisibility(View.GONE);
                if (energyRetries < 5) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                energyRetries++;
                                getEnergyAndQMD(sessionAccount);
                            }
                        }, 2000);
                    }
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                energyRetries = 0;
                // A null handler means onDestroy has already run, so the reply is not applied.
                if (handler == null) {
                    return;
                }
                if (response.getResult() == 1) {
                    EnergyQMDResponse res = (EnergyQMDResponse) response;
                    if (res.getData() != null) {
                        energyQmdBean = res.getData();
                        // The energy counter shows coins when getIntegral is 1 and beans when it
                        // is 2. With any other value the label keeps its old text.
                        if (UserInfo2.getInstance().getIntegral() == 1) {
                            energyText.setText("" + energyQmdBean.getCoin());
                        } else if (UserInfo2.getInstance().getIntegral() == 2) {
                            energyText.setText("" + energyQmdBean.getBean());
                        }
                        goldText.setText("" + energyQmdBean.getGold());
                        setSweetLevel(res.getData().getSweetLevel());

                        energyText.setVisibility(View.VISIBLE);
                        qinmiduText.setVisibility(View.VISIBLE);
                        goldText.setVisibility(View.VISIBLE);
                        // Lets the input panel's gift coin display pick up the new data.
                        inputPanel.updateGiftCoin();

                        // A non-empty need_verify text shows a dialog whose confirm closes the
                        // whole activity. The dialog is built once and shown again with the latest
                        // text.
                        if(!TextUtils.isEmpty(res.getData().getNeed_verify())){
                            if(verifyDialog == null){
                                verifyDialog = new NeedVerifyDialog(getActivity());
                                verifyDialog.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(verifyDialog != null){
                                            verifyDialog.dismiss();
                                        }
                                        if(getActivity() != null){
                                            getActivity().finish();
                                        }
                                    }
                                });
                            }
                            verifyDialog.setMessage(res.getData().getNeed_verify());
                            if(verifyDialog.isShowing()){
                                verifyDialog.dismiss();
                            }
                            verifyDialog.show();
                        }

                        // A tips block shows the top bar, filling in the text and the icon only
                        // when each is present. Without a tips block the bar is hidden.
                        if(res.getData().getTips() != null){
                            topTipsLayout.setVisibility(View.VISIBLE);
                            if(!TextUtils.isEmpty(res.getData().getTips().getContent())){
                                topTipsContent.setText(res.getData().getTips().getContent());
                            }
                            if(!TextUtils.isEmpty(res.getData().getTips().getIcon())) {
                                CommonUtil.loadImage(getContext().getApplicationContext(), res.getData().getTips().getIcon(), 0, topTipsIcon);
                            }
                        }else{
                            topTipsLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A result other than 1 hides the counters, and there is no retry.
                    energyText.setVisibility(View.GONE);
                    qinmiduText.setVisibility(View.GONE);
                    goldText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Applies new totals from a send reply. The coin or bean change, chosen by getIntegral being 1
     * or 2, and the gold change animate as in the type 201 handler. All three values are then
     * stored, including the one not displayed.
     */
    private void calculateBeanCoinGold(int coin, int bean, int gold) {
        if (energyQmdBean != null) {
            if (UserInfo2.getInstance().getIntegral() == 1) {
                int diff = coin - energyQmdBean.getCoin();
                if (diff != 0 && energyQmdBean.getCoin() != -1) {
                    energyAnim(diff);
                }
                energyText.setText("" + coin);
            } else if (UserInfo2.getInstance().getIntegral() == 2) {
                int diff = bean - energyQmdBean.getBean();
                if (diff != 0 && energyQmdBean.getBean() != -1) {
                    energyAnim(diff);
                }
                energyText.setText("" + bean);
            }
            int diff2 = gold - energyQmdBean.getGold();
            if (diff2 != 0 && energyQmdBean.getGold() != -1) {
                goldAnim(diff2);
            }

            goldText.setText("" + gold);

            energyQmdBean.setCoin(coin);
            energyQmdBean.setBean(bean);
            energyQmdBean.setGold(gold);
        }
    }

    /**
     * Loads the banner events and the week-star info for uid, using the same skip rules as
     * getEnergyAndQMD. Failures only show a toast and are not retried.
     */
    private void getIMEvent(final String uid) {
        if (TextUtils.isEmpty(sessionAccount)) {
            return;
        }
        if (uid.equals("" + UserInfo2.getInstance().getEnergy())) {
            return;
        }
        Map<String, String> paramsMap = CommonUtil.getBaseParams();
        paramsMap.put("tuid", uid);
        NetManager.post(ServerConfig.buildHttpsUrl("/social/im/event"), new RequestParams(paramsMap), new ApiResponseHandler(IMEventResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                CommonUtil.showToast(getActivity(), ImSessionManager.getAppContext().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    IMEventResponse res = (IMEventResponse) response;
                    if (res.getData() != null) {
                        if (res.getData().getEvent() != null) {
                            showEventLayout(res.getData().getEvent());
                        }
                        WeekStar weekStar = res.getData().getWeekstar();
                        if (weekStar != null) {
                            // The tuid is set to the getEnergy value, so the match in
                            // showWeekStarInfo accepts it.
                            weekStar.setTuid("" + UserInfo2.getInstance().getEnergy());
                            showWeekStarInfo(weekStar);
                        }
                    }
                } else {
                    CommonUtil.showToast(getActivity(), response.getMsg());
                }
            }
        });
    }

    /**
     * Handled by the big gift panel. Nothing happens when that view is absent.
     */
    private void showLocalWinTips(String giftName, int count, int coins) {
        if (bigGiftPanel != null) {
            bigGiftPanel.showLocalWin(giftName, count, coins);
        }
    }

    private void setSweetLevel(int sweetLevel) {
        qinmiduText.setText(sweetLevel + "");
    }

    /**
     * Posts the banner through the handler. An empty gift id falls back to image id 0, and nothing
     * is posted once onDestroy has set the handler to null.
     */
    private void showGiftWinAnim(int type, List<RichMessage> messages, final String icon, final String giftId, final String tuid) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GiftWinInfo giftWinInfo = new GiftWinInfo(type, giftId + "", "", ServerConfig.getGiftImageUrl(TextUtils.isEmpty(giftId) ? 0 : Integer.valueOf(giftId)), icon, System.currentTimeMillis(), tuid, messages);
                    giftWinManager.show(giftWinInfo);
                }
            });
        }
    }

    /**
     * Builds the three text parts of a win banner: the sender name, the count and gift name
     * followed by a double quote, and the formatted coin amount with the energy name. Example:
     * count 2 and name Rose give 2Rose" as the second part. The banner is then shown as type 1.
     */
    private void setGiftWinModel(String fromAccount, String senderName, int count, String giftName, int coins, String avatar, String giftId) {
        List<RichMessage> messages = new ArrayList<>();
        RichMessage message1 = new RichMessage();
        message1.setType("text");
        message1.setContent(senderName);
        message1.setColor("");
        messages.add(message1);

        RichMessage message2 = new RichMessage();
        message2.setType("text");
        message2.setContent("" + count + giftName + "\"");
        message2.setColor("");
        messages.add(message2);

        RichMessage message3 = new RichMessage();
        message3.setType("text");
        message3.setContent("" + CommonUtil.formatNumber(coins) + ResourceStrings.getEnergyName() + "");
        message3.setColor("");
        messages.add(message3);
        showGiftWinAnim(1, messages, avatar, "" + giftId, fromAccount);
    }

    /**
     * A win by the account equal to the getEnergy value goes to the big gift panel. A win by
     * anyone else becomes a banner.
     */
    private void showGiftWinTips(String fromAccount, String senderName, int count, String giftName, int coins, String avatar, String giftId) {
        if (fromAccount.equals("" + UserInfo2.getInstance().getEnergy())) {
            showLocalWinTips(giftName, count, coins);
        } else {
            setGiftWinModel(fromAccount, senderName, count, giftName, coins, avatar, giftId);
        }
    }

    /**
     * Binds the tips bar, the counters, the gift views, the event banner and the week-star row,
     * and sets what each counter opens when tapped.
     */
    private void init(View view) {
        topTipsLayout = (ViewGroup) view.findViewById(R.id.message_top_tips);
        topTipsIcon = (ImageView) view.findViewById(R.id.message_top_tips_icon);
        topTipsContent = (TextView) view.findViewById(R.id.message_top_tips_content);
        topTipsLayout.setVisibility(View.GONE);
        energyText = (TextView) view.findViewById(R.id.p2p_chat_energy);
        goldText = (TextView) view.findViewById(R.id.p2p_chat_gold);
        qinmiduText = (TextView) view.findViewById(R.id.p2p_chat_qinmidu);
        energyAnimText = (TextView) view.findViewById(R.id.tv_anim_energy);
        goldAnimText = (TextView) view.findViewById(R.id.tv_anim_gold);
        // When getIntegral is 2, both counters open a web page from the make_url setting, or
        // /event/make when that setting is empty. Otherwise both open RechargeActivity. The choice
        // is fixed when the view is created.
        if (UserInfo2.getInstance().getIntegral() == 2) {
            energyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    String makeUrl = (String) SharedPreferencesHelper.getInstance(getActivity(), "file_settings").get("make_url", "");
                    if (!TextUtils.isEmpty(makeUrl)) {
                        intent.putExtra("hall_master_data", makeUrl);
                    } else {
                        intent.putExtra("hall_master_data", ServerConfig.buildHttpsUrl("/event/make"));
                    }
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            });
            goldText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    String makeUrl = (String) SharedPreferencesHelper.getInstance(getActivity(), "file_settings").get("make_url", "");
                    if (!TextUtils.isEmpty(makeUrl)) {
                        intent.putExtra("hall_master_data", makeUrl);
                    } else {
                        intent.putExtra("hall_master_data", ServerConfig.buildHttpsUrl("/event/make"));
                    }
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            });
        } else {
            energyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                }
            });
            goldText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                }
            });
        }
        // Tapping the intimacy counter fetches and shows the intimacy dialog.
        qinmiduText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntimacyDialog();
            }
        });
        initGiftView(view);
        initEventView(view);
        weekStarLayout = (LinearLayout) view.findViewById(R.id.p2p_week_star);
        weekStarGiftIcon = (ImageView) view.findViewById(R.id.p2p_week_star_gift_icon);
        weekStarText = (TextView) view.findViewById(R.id.p2p_week_star_text);
        weekStarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is stored in the row's tag by showWeekStarInfo, and a tap with an empty
                // tag is ignored.
                String url = (String) weekStarLayout.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", url);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            }
        });
        bigGiftPanel = (BigGiftPanel) view.findViewById(R.id.big_gift_panel);
        // The security row in the layout is always hidden on this screen.
        view.findViewById(R.id.ll_security).setVisibility(View.GONE);
    }

    /*连击礼物显示*/

    private void initGiftView(View view) {
        giftLayout1 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout1);
        giftLayout2 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout2);
        giftLayout3 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout3);
        giftPlayer = new GiftPlayer(getActivity());
        // The player spreads gift displays across the three layouts.
        giftPlayer.bind(giftLayout1, giftLayout2, giftLayout3);

        giftWinLayout = (GiftWinFrameLayout)view.findViewById(R.id.im_gift_win_layout);
        giftWinLayout.setGiftBg(1);
        giftWinManager = new GiftWinManager(getActivity());
        // The same layout is passed for both arguments of bind.
        giftWinManager.bind(giftWinLayout, giftWinLayout);
    }

    /****************活动*************/
    private void initEventView(View view) {
        eventBanner = (BannerView) view.findViewById(R.id.message_banner);
    }

    /**
     * Keeps events at positions 1 and 2, ignores all others, and stops as soon as both kinds have
     * been seen. Example: positions 1, 1, 2, 1 keep the first three. A list with only position 3
     * hides the banner.
     */
    private void showEventLayout(List<Event> eventList) {
        if (eventList != null && eventList.size() > 0) {
            eventBanner.setVisibility(View.VISIBLE);
            List<Event> realList = new ArrayList<>();
            boolean hasPk = false;
            boolean hasNormalFlag = false;
            for (Event event : eventList) {
                if (event.getPosition() == 1) {
                    realList.add(event);
                    hasNormalFlag = true;
                } else if (event.getPosition() == 2) {
                    realList.add(event);
                    hasPk = true;
                }

                if (hasPk && hasNormalFlag) {
                    break;
                }
            }

            if (realList.size() > 0) {
                eventBanner.setVisibility(View.VISIBLE);
                int w = 0;
                int h = 0;
                // If any team event is kept, the pager is sized at 100 by 67 dp. Only plain events
                // use 68 by 60 dp.
                if (hasPk) {
                    w = ScreenUtil.dip2px(100);
                    h = ScreenUtil.dip2px(67);
                } else {
                    w = ScreenUtil.dip2px(68);
                    h = ScreenUtil.dip2px(60);
                }
                eventBanner.setViewPagerLayoutParams(w, h);
                eventBanner.setViewFactory(new EventBannerViewFactory());
                eventBanner.setDataList(realList);
                eventBanner.start();
            } else {
                eventBanner.setVisibility(View.GONE);
            }
        } else {
            eventBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the gift list into the shared GiftCache. Failures request again at once, with no
     * delay, until five retries have run.
     */
    private void getGiftConfig() {
        HashMap<String, String> paramsMap = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/social/gift/giftlist"), new RequestParams(paramsMap), new ApiResponseHandler(IMGiftBeanResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                if (giftConfigRetries < 5) {
                    giftConfigRetries++;
                    getGiftConfig();
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response != null) {
                    if (response.getResult() == 1) {
                        IMGiftBeanResponse data = (IMGiftBeanResponse) response;
                        if (data.getData() != null) {
                            if (data.getData().getIm_giftlist() != null) {
                                // The lists are stored only when the im list is present, and the
                                // off list and big-gift tips are stored along with it.
                                GiftCache.getInstance().setGiftList(data.getData().getIm_giftlist(), data.getData().getOff_giftlist(),data.getData().getBig_gift_tips());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the week-star row only when the gift image, the link and the tuid are all present and
     * the tuid is the open peer or the getEnergy value. Otherwise the row keeps its current state.
     */
    private void showWeekStarInfo(WeekStar weekStar) {
        Logger.getInstance().info("showWeekStarInfo");
        if (weekStar != null
                && weekStar.getGiftUrl() != null
                && weekStar.getUrl() != null
                && sessionAccount != null
                && weekStar.getTuid() != null
                && (weekStar.getTuid().equals(sessionAccount)
                || (weekStar.getTuid().equals("" + UserInfo2.getInstance().getEnergy())))) {
            if (weekStarLayout.getVisibility() != View.VISIBLE) {
                weekStarLayout.setVisibility(View.VISIBLE);
            }
            final Context context = getActivity();
            if (context != null) {
                // Skipped when the fragment has no activity. The default gift icon shows while
                // loading, and dontAnimate turns off the transition.
                RequestBuilder<Drawable> thumbnailBuilder = Glide.with(context.getApplicationContext()).load(weekStar.getGiftUrl());
                thumbnailBuilder.apply(new RequestOptions().error(0).dontAnimate()
                        .placeholder(R.drawable.default_im_gift_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
                thumbnailBuilder.into(weekStarGiftIcon);
            }
            weekStarText.setText(weekStar.getMsg());
            weekStarLayout.setTag(weekStar.getUrl());
        }
    }

    /**
     * Passes the tips to the big gift panel only when their uid is the open peer or the getEnergy
     * value.
     */
    private void showLevelUpTips(RoomLevelUpTips levelUpTips) {
        if (levelUpTips != null
                && levelUpTips.getUid() != null
                && sessionAccount != null
                && (levelUpTips.getUid().equals(sessionAccount) || levelUpTips.getUid().equals("" + UserInfo2.getInstance().getEnergy()))) {
            if (bigGiftPanel != null) {
                bigGiftPanel.showLevelUp(levelUpTips);
            }
        }
    }

    /**
     * Acts only while resumed. Type 208 applies when getIntegral is 1 and fills the dialog through
     * setUserLevelInfo. Type 209 applies when getIntegral is 2 and level info exists, and fills it
     * through setAnchorLevelInfo. Both reuse one dialog and update it even while it is showing.
     */
    private void showUserUpgradeDialog(CustomAttachment attachment) {
        if(!resumed){
            return;
        }
        if (attachment.getType() == 208 ) {
            if(UserInfo2.getInstance().getIntegral() != 1){
                return;
            }
            if(userUpgradeDialog == null){
                userUpgradeDialog = new UserUpgradeDialog(getContext());
                userUpgradeDialog.setCancelable(true);
                userUpgradeDialog.setCanceledOnTouchOutside(true);
            }
            userUpgradeDialog.setUserLevelInfo(attachment.getNick(), attachment.getAvatar(), attachment.getLevel(), attachment.getTitle());
            if(!userUpgradeDialog.isShowing()){
                userUpgradeDialog.show();
            }
        } else if (attachment.getType() == 209) {
            if(UserInfo2.getInstance().getIntegral() != 2){
                return;
            }
            if(attachment.getLevelInfo() == null){
                return;
            }
            if(userUpgradeDialog == null){
                userUpgradeDialog = new UserUpgradeDialog(getContext());
                userUpgradeDialog.setCancelable(true);
                userUpgradeDialog.setCanceledOnTouchOutside(true);
            }
            userUpgradeDialog.setAnchorLevelInfo(attachment.getNick(), attachment.getLevelInfo(), attachment.getTitle());
            if(!userUpgradeDialog.isShowing()){
                userUpgradeDialog.show();
            }

        }
    }
}
