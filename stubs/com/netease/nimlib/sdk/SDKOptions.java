// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): init options (kept, nothing reads them in-process).
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public boolean preloadAttach = true;
    public int thumbnailSize = 350;
    public boolean sessionReadAck;
    public boolean improveSDKProcessPriority = true;
    public boolean checkManifestConfig;
    public boolean animatedImageThumbnailEnabled;
    public boolean asyncInitSDK;
    public boolean reducedIM;
    public boolean enableTeamMsgAck;
    public boolean shouldConsiderRevokedMessageUnreadCount;
    public String databaseEncryptKey;
}
