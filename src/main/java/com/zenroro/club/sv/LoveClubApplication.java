/*
 * Sets up messaging, image loading, push, analytics and networking when the process starts.
 * onCreate stores the singleton and initializes the IM session store and client in every process;
 * the rest runs only in the main process. There it registers activity tracking, reads the channel
 * from manifest meta-data and starts push. It then loads cached server config and networking, then
 * initSdks, the UI kit, notifications and the call kit, in that order. initThirdPartySdks returns
 * at once until the user has agreed to the privacy terms.
 */
package com.zenroro.club.sv;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.dongtu.store.DongtuStore;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.support.common.ActivityMgr;
import com.iflytek.cloud.SpeechUtility;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.image.MemoryClassProvider;
import com.zenroro.club.sv.app.AppConfig;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.msg.im.prefs.ImAccountStore;
import com.zenroro.club.sv.msg.im.prefs.NotificationSettings;
import com.zenroro.club.sv.msg.chat.ChatLauncher;
import com.luck.picture.lib.widget.toast.ToastDialog;
import com.netease.nim.uikit.NIMInitManager;
import com.netease.nim.uikit.NimSDKOptionConfig;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nim.uikit.avchatkit.config.AVChatOptions;
import com.netease.nim.uikit.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.SystemUtil;
import com.netease.nim.uikit.event.DemoOnlineStateContentProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.qingsheng.qg.R;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

public class LoveClubApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static LoveClubApplication instance;

    private UIKitOptions createUIKitOptions() {
        UIKitOptions uiKitOptions = new UIKitOptions();
        // UI kit files go under the SDK's app cache directory plus "/app".
        String appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) + "/app";
        uiKitOptions.appCacheDir = appCacheDir;
        return uiKitOptions;
    }

    public static LoveClubApplication getInstance() {
        return instance;
    }

    private ImagePipelineConfig createFrescoConfig() {
        // Both Fresco disk caches live under the app's internal cache directory, in separate
        // subfolders.
        File file = getCacheDir();
        DiskCacheConfig.Builder builder = DiskCacheConfig.newBuilder(this);
        builder.setBaseDirectoryName("fresco_image_cache");
        builder.setBaseDirectoryPath(file);
        DiskCacheConfig mainConfig = builder.build();

        DiskCacheConfig.Builder smallCacheConfig = DiskCacheConfig.newBuilder(this);
        smallCacheConfig.setBaseDirectoryPath(file);
        smallCacheConfig.setBaseDirectoryName("fresco_image_small_cache");
        // The small-image cache is capped at 5242880 bytes, which is 5 MiB, with the same cap when
        // disk space is low.
        smallCacheConfig.setMaxCacheSize(5242880L);
        smallCacheConfig.setMaxCacheSizeOnLowDiskSpace(5242880L);
        DiskCacheConfig smallConfig = smallCacheConfig.build();

        ImagePipelineConfig.Builder pipelineConfigBuilder = ImagePipelineConfig.newBuilder(this);
        pipelineConfigBuilder.setBitmapsConfig(Bitmap.Config.ARGB_8888);
        // ARGB_8888 uses four bytes per pixel; downsampling lets large images decode at a reduced
        // size.
        pipelineConfigBuilder.setDownsampleEnabled(true);
        pipelineConfigBuilder.setProgressiveJpegConfig(new ProgressiveJpegConfig() {
            @Override
            public QualityInfo getQualityInfo(int level) {
                // A scan level of 5 or more counts as good enough but never as full quality.
                return ImmutableQualityInfo.of(level, level >= 5, false);
            }

            @Override
            public int getNextScanNumberToDecode(int level) {
                // Decoding jumps two scans at a time: after scan 1 the next decoded scan is 3.
                return level + 2;
            }
        });
        pipelineConfigBuilder.setBitmapMemoryCacheParamsSupplier(new MemoryClassProvider((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)));
        pipelineConfigBuilder.setMainDiskCacheConfig(mainConfig);
        pipelineConfigBuilder.setSmallImageDiskCacheConfig(smallConfig);
        return pipelineConfigBuilder.build();
    }

    private LoginInfo getLoginInfo() {
        String account = ImAccountStore.getAccount();
        String token = ImAccountStore.getToken();
        // Auto-login credentials exist only when both account and token are stored; the session
        // manager gets the lowercased account, while LoginInfo keeps the original case. Either
        // value empty gives null.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            ImSessionManager.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    private void initAVChat() {
        AVChatOptions options = new AVChatOptions() {
            @Override
            public void logout(Context context) {
                // Logout requested by the call kit goes through the app's own LoginManager.
                LoginManager.getInstance().logout();
            }
        };
        // Call notifications lead back to HomeActivity and use the app's small push icon.
        options.entranceActivity = HomeActivity.class;
        options.notificationIconRes = R.mipmap.push_small_icon;
        AVChatKit.init(options);
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() { // 初始化用户信息提供者
            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }

            @Override
            public UserInfo getUserInfo(String account) {
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }
        });
    }

    private void initNimUIKit() {
        NimUIKit.init(this, createUIKitOptions());
        ChatLauncher.init();

        // 设置用户状态提供者
        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());

    }

    public boolean isMainProcess() {
        // The main process is the one named after the package; other processes of the app have
        // different names.
        return getPackageName().equals(SystemUtil.getProcessName(this));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }

    public void initSdks() {
        ResourceStrings.init(this);
        ToastDialog.createToastConfig().setContext(this);
        // Fresco is configured before any image view can use it.
        Fresco.initialize(this, createFrescoConfig());
        LoginManager.getInstance().getOaid(this);
        // 如果用户同意隐私协议才进行初始化
        initThirdPartySdks();
    }

    public void initThirdPartySdks() {
        if (!LoginManager.getInstance().loadPrivacyAgreed()) {
            return;
        }
        // The analytics SDK gets the same app key as the pre-init in onCreate, with the channel
        // passed as text.
        UMConfigure.init(this, LoginManager.getInstance().getUmengAppKey(), LoginManager.getInstance().getChannelId() + "", UMConfigure.DEVICE_TYPE_PHONE, null);
        MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        DongtuStore.initConfig(this, AppConfig.getDongtuAppId(), AppConfig.getDongtuAppSecret());
        DongtuStore.setEnableLightStatusBar(false);
        SpeechUtility.createUtility(this, "appid=" + AppConfig.getSpeechAppId());
        // A failing RTC init is logged so the remaining setup, including ensureBuvid, still runs.
        try {
            RTCMediaStreamingManager.init(this, 0);
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
        NetManager.ensureBuvid();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.getInstance().debug("LoveClubApplication");
        instance = this;
        ImSessionManager.init(this);
        // Runs in every process, before the main-process check, with stored credentials or null.
        NIMClient.init(this, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));
        if (isMainProcess()) {
            // Registered only in the main process, so ActivityStack tracks only main-process
            // activities.
            registerActivityLifecycleCallbacks(new ActivityLifecycleCounter());
            try {
                PackageManager mPackageManager = getPackageManager();
                ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = mApplicationInfo.metaData;
                // The channel must be string meta-data holding an integer. A missing or empty one throws
                // NameNotFoundException, which is caught below; this skips channel setup and Umeng
                // pre-init without stopping startup.
                String channel = bundle == null ? null : bundle.getString("TD_CHANNEL_ID");
                if (TextUtils.isEmpty(channel)) {
                    throw new PackageManager.NameNotFoundException("channel is null (渠道号在string文件中配置，只能是String类型 不然取不到值)");
                } else {
                    // The parsed channel id goes to initChannel and, as text, to the analytics
                    // pre-init.
                    int channelId = Integer.parseInt(bundle.getString("TD_CHANNEL_ID"));
                    LoginManager.getInstance().initChannel(this, channelId);
                    UMConfigure.preInit(this, LoginManager.getInstance().getUmengAppKey(), channelId + "");
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.getInstance().error(e);
            }
            // Push and activity-manager setup run whether or not the channel was read.
            HeytapPushManager.init(this, true);
            ActivityMgr.INST.init(this);
            //启用StrictMode
            StrictMode.VmPolicy.Builder mBuilder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(mBuilder.build());
            mBuilder.detectFileUriExposure();
            try {
                // Any failure here, Errors included, is ignored so startup goes on.
                ServerConfig.loadCachedConfig(getApplicationContext());
            } catch (Throwable e) {

            }
            // Networking starts before initSdks, whose consent-gated step calls
            // NetManager.ensureBuvid.
            NetManager.init(getApplicationContext());
            initSdks();
            initNimUIKit();
            // Notifications follow the saved setting, applied after the UI kit is set up.
            NIMClient.toggleNotification(NotificationSettings.isEnabled());
            NIMInitManager.getInstance().init(true);

            // initAVChat comes after the UI kit, whose user info provider it reads on each lookup.
            initAVChat();
            // Earphone playback follows the saved preference.
            MessageAudioControl.getInstance().setEarPhoneModeEnable(UserPreferences.isEarPhoneModeEnable());

        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Requests a garbage collection and logs the event.
        System.gc();
        Logger.getInstance().error("onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
