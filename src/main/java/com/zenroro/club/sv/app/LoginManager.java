/*
 * Keeps one lazily built instance, whose constructor loads the saved account from the login
 * preferences into UserInfo2. Each login path builds its own parameters and hands them to login,
 * which posts them to the server. On a reply with result 1 and data, login saves the account to
 * the preferences, reloads UserInfo2 from them, signs in to IM and sends the screen to the home
 * page. logout clears the same file but keeps the privacy consent. attachView must run before
 * loginByWechat, which uses the attached screen instead of an argument.
 */
package com.zenroro.club.sv.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.bean.http.LoginResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.msg.im.prefs.ImAccountStore;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The signed-in account and how it signs in and out, the device and channel values sent with
 * every request, the privacy consent, and the switches of this build.
 * <p>
 * This build is the main edition on the primary server: the switches of the other editions are
 * off. The channel comes from the manifest's TD_CHANNEL_ID.
 */
public class LoginManager {
    /**
     * Values of channelId that isOfficialChannel and isVivoChannel compare against; any other
     * value, including the 0 left before initChannel, matches neither.
     */
    public static final int CHANNEL_OFFICIAL = 1;
    public static final int CHANNEL_VIVO = 2;

    /**
     * Name of the preferences file holding the account and the consent; LoginStore writes the same
     * file by its literal name, so the two must stay equal.
     */
    private static final String PREFS = "login_file";

    /**
     * Built on the first getInstance call and guarded by that method's lock.
     */
    private static LoginManager instance;

    private int channelId;
    /**
     * The screen set by attachView; only loginByWechat reads it, while the other logins take their
     * screen as an argument.
     */
    private LoginView view;
    /**
     * Created on demand by getQuickLogin and dropped by resetPreLogin.
     */
    private QuickLogin quickLogin;

    /**
     * The screen that shows a login's progress and moves on when it succeeds.
     */
    public interface LoginView {
        /**
         * Held weakly; if the screen is gone by the time a login succeeds, the home page is not
         * launched.
         */
        WeakReference<Context> getContextRef();

        void onLoginStart();

        void finishLogin();

        void showLoading();

        void hideLoading();

        void launch(Intent intent);
    }

    /**
     * Private, so the instance from getInstance is the only one; restoring the account here fills
     * UserInfo2 on first use.
     */
    private LoginManager() {
        restoreAccount();
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private static Context context() {
        return LoveClubApplication.getInstance();
    }

    private static PrefsHelper prefs() {
        return PrefsHelper.of(context(), PREFS);
    }

    public void attachView(LoginView view) {
        this.view = view;
    }

    public boolean loadPrivacyAgreed() {
        // Stored as a Boolean, so the cast holds; it reads false until setPrivacyAgreed(true) has
        // run.
        return (Boolean) prefs().get("privacy_agreed", false);
    }

    public void setPrivacyAgreed(boolean agreed) {
        prefs().put("privacy_agreed", agreed);
    }

    public void initChannel(Context context, int channelId) {
        // The context is not used and only the number is kept, in memory, so it must be set again
        // after each process start.
        this.channelId = channelId;
    }

    public String getChannelId() {
        // Gives "0" before initChannel has run.
        return String.valueOf(channelId);
    }

    /**
     * A system message moved the user to another channel of the app: the user's integral follows.
     */
    public void updateChannel(int channel) {
        // Written both to the live UserInfo2 and to the file, so restoreAccount reads the new
        // value at the next start.
        UserInfo2.getInstance().setIntegral(channel);
        prefs().put("integral", channel);
    }

    public String getUmengAppKey() {
        return "";
    }

    public int getVersionCode() {
        try {
            // Reads the app's own installed package; a NameNotFoundException yields 0.
            Context c = context();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * No advertising-id provider is on this device, so the id is empty.
     */
    public String getOaid(Context context) {
        return "";
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceId() {
        return getAndroidId();
    }

    /**
     * Apps can no longer read the IMEI.
     */
    public String getImei() {
        return "";
    }

    public String getAndroidId() {
        // ANDROID_ID can come back null, so a null becomes an empty string and this method, like
        // getDeviceId, never returns null.
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Each edition and channel switch from here down is a constant, apart from the two channel
     * checks, so branches that read them always take the same side in this build.
     */
    public boolean isMainApp() {
        return true;
    }

    public boolean isSecondaryApp() {
        return false;
    }

    public boolean isPrimaryServer() {
        return true;
    }

    public boolean isOfficialChannel() {
        return channelId == CHANNEL_OFFICIAL;
    }

    public boolean isVivoChannel() {
        return channelId == CHANNEL_VIVO;
    }

    public boolean isRestrictedChannel() {
        return false;
    }

    public boolean isSpecialChannel() {
        return false;
    }

    public boolean isWhiteIconTheme() {
        return false;
    }

    public boolean isDarkHeaderTheme() {
        return false;
    }

    public boolean isVideoVerifyHidden() {
        return false;
    }

    public boolean isWeitianApp() {
        return false;
    }

    public boolean isGardenEdition() {
        return false;
    }

    public boolean isLiteMode() {
        return false;
    }

    public boolean isDarkTheme() {
        return false;
    }

    public boolean isAltHomeStyle() {
        return false;
    }

    public boolean isHideTopChannel() {
        return false;
    }

    public boolean isTopEntryHidden() {
        return false;
    }

    public boolean useSecondSkillList() {
        return false;
    }

    public boolean isAnyBoolean() {
        return false;
    }

    public boolean isReducedHomeApp() {
        return false;
    }

    public boolean isRecommendLimited() {
        return false;
    }

    public boolean isLimitActive() {
        return false;
    }

    public boolean isFastMatchFlavor() {
        return false;
    }

    public boolean isSearchFlavor() {
        return false;
    }

    public boolean isAltSearchFlavor() {
        return false;
    }

    public boolean isMyListShown() {
        return false;
    }

    public boolean isOnlineStatusHidden() {
        return false;
    }

    public boolean useCompactSkillItems() {
        return false;
    }

    public boolean useSkillCheckMark() {
        return false;
    }

    public boolean shouldSkipPrivacy() {
        return false;
    }

    public QuickLogin getQuickLogin() {
        // Built from the application context, so preLogin and later calls share one client until
        // resetPreLogin.
        if (quickLogin == null) {
            quickLogin = QuickLogin.getInstance(context(), AppConfig.getQuickLoginAppId());
        }
        return quickLogin;
    }

    /**
     * Asks the carrier for the phone number of this device, so that one-pass login can follow.
     */
    public void preLogin(QuickLoginPreMobileListener listener) {
        getQuickLogin().prefetchMobileNumber(listener);
    }

    public void resetPreLogin() {
        // The next getQuickLogin builds a fresh client, so a later preLogin starts over.
        quickLogin = null;
    }

    public void loginByFlash(LoginView loginView, String token, String accessCode) {
        // The token and access code from the carrier's one-pass flow go to the flash-login path.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("accessToken", accessCode);
        login(loginView, "/passport/flash_login", params);
    }

    public void loginByCode(LoginView loginView, String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        login(loginView, "/passport/login", params);
    }

    /**
     * Signs in with the code of a WeChat authorisation, on the login screen attached to this
     * manager.
     */
    public void loginByWechat(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        // Uses the view given to attachView, which must have run first, because login calls
        // showLoading on it at once.
        login(view, "/passport/wx_login", params);
    }

    public void sendCode(String phone, ApiResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The caller's handler gets the reply; nothing here changes any state.
        NetManager.post(ServerConfig.buildHttpsUrl("/passport/sendcode"), new RequestParams(params), handler);
    }

    public void loginWithWechat(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.getQuickLoginAppId());
        // Without the app installed, no request is sent and a toast asks the user to install it.
        if (!api.isWXAppInstalled()) {
            CommonUtil.showToast(activity, "请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    private void login(final LoginView loginView, String path, HashMap<String, String> params) {
        // The loading state shows before the post, and both callbacks hide it, on success and on
        // failure alike.
        loginView.showLoading();
        NetManager.post(ServerConfig.buildHttpsUrl(path), new RequestParams(params), new ApiResponseHandler(LoginResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                loginView.hideLoading();
                LoginResponse.LoginData data = ((LoginResponse) response).getData();
                // A result other than 1, or a missing data block, counts as a refusal: the
                // server's message is shown and nothing is saved.
                if (response.getResult() != 1 || data == null) {
                    CommonUtil.showToast(response.getMsg());
                    return;
                }
                saveAccount(data);
                // If the weakly held screen is gone, home is not launched, but finishLogin and
                // then onLoginStart still run on every success.
                Context c = loginView.getContextRef().get();
                if (c != null) {
                    loginView.launch(new Intent(c, HomeActivity.class));
                }
                loginView.finishLogin();
                loginView.onLoginStart();
            }

            @Override
            public void onFailure(Throwable throwable) {
                loginView.hideLoading();
                CommonUtil.showToast("登录失败，请稍后再试");
            }
        });
    }

    private void saveAccount(LoginResponse.LoginData data) {
        PrefsHelper p = prefs();
        p.put("uid", data.getUid());
        p.put("token", data.getToken());
        // A null nickname or avatar is stored as an empty string.
        p.put("nickname", data.getNickname() == null ? "" : data.getNickname());
        p.put("avatar", data.getAvatar() == null ? "" : data.getAvatar());
        p.put("integral", data.getIntegral());
        p.put("accid", data.getAccid());
        // Reloading here makes UserInfo2 match what was just written, through the same mapping
        // used at start.
        restoreAccount();
        ImAccountStore.setAccount(data.getAccid());
        ImAccountStore.setToken(data.getImtoken());
        // accid must not be null: it is lowercased for the session manager, while the stores and
        // the IM login get it as sent.
        ImSessionManager.setAccount(data.getAccid().toLowerCase());
        NIMClient.getService(AuthService.class).login(new LoginInfo(data.getAccid(), data.getImtoken()));
    }

    /**
     * Puts the saved account into UserInfo2: the uid is read as its energy, the avatar as its
     * user id and the IM account as its session id, as the screens read them.
     */
    private void restoreAccount() {
        // The preferences need the application context; if it is not there yet, UserInfo2 keeps
        // the values it already has.
        if (context() == null) {
            return;
        }
        PrefsHelper p = prefs();
        String uid = (String) p.get("uid", "");
        UserInfo2 user = UserInfo2.getInstance();
        user.setEnabled(!TextUtils.isEmpty(uid));
        // An empty uid gives 0; any other uid must be decimal digits within int range, or parseInt
        // throws.
        user.setEnergy(TextUtils.isEmpty(uid) ? 0 : Integer.parseInt(uid));
        user.setToken((String) p.get("token", ""));
        user.setNickname((String) p.get("nickname", ""));
        user.setUserId((String) p.get("avatar", ""));
        user.setIntegral((Integer) p.get("integral", 0));
        user.setSessionId((String) p.get("accid", ""));
    }

    /**
     * Forgets the account here and in IM. The caller opens the login screen.
     */
    public void logout() {
        PrefsHelper p = prefs();
        // The consent is read before clear and written back after it, so it survives sign-out.
        boolean agreed = loadPrivacyAgreed();
        p.clear();
        setPrivacyAgreed(agreed);
        UserInfo2.getInstance().reset();
        ImAccountStore.setAccount("");
        ImAccountStore.setToken("");
        ImSessionManager.clearAccount();
        // The IM SDK is signed out last, after the local stores have been emptied.
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * Asks the server whether the user's real name is verified; a -101 reply opens the
     * verification page through ApiResponseHandler.
     */
    public void checkRealNameDefault() {
        // There is no callback override, so any handling of the reply is ApiResponseHandler's own.
        NetManager.post(ServerConfig.buildHttpsUrl("/account/check_realname"),
                new RequestParams(CommonUtil.getBaseParams()), new ApiResponseHandler(HttpBaseResponse.class));
    }

    public void openCustomerService(Context context) {
        Intent intent = new Intent(context, BannerWebViewActivity.class);
        // The customer-service address goes under the extra hall_master_data, with a fixed title.
        intent.putExtra("hall_master_data", ServerConfig.getCustomerServiceUrl());
        intent.putExtra("title", "在线客服");
        context.startActivity(intent);
    }
}
