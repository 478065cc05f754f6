/*
 * Shows an app update prompt with the version, the release notes and a download button. Tapping
 * the button first checks that the system download provider is enabled and opens that app's
 * settings page if it is not; otherwise it hands a non-empty URL to ApkDownloader. Either way a
 * DownloadProgressDialog is then shown and this dialog dismissed. updateType 2 shows the close
 * icon, 3 hides it, and any other value keeps the layout's default.
 */
package com.zenroro.club.sv.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.view.dialog.DownloadProgressDialog;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.helper.DisplayConfig;
import com.zenroro.club.sv.update.ApkDownloader;
import com.qingsheng.qg.R;

import java.util.List;

public class UpdateDialog extends Dialog implements android.view.View.OnClickListener {
    private Window window;

    private Context context;

    private LinearLayout buttonLayout;

    private int updateType;

    private TextView versionText;

    private TextView contentText;

    private ImageView closeIcon;

    private String version;

    private String content;

    private String downloadUrl;

    public UpdateDialog(Context context, String version, String content, int updateType, String downloadUrl) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.version = version;
        this.updateType = updateType;
        // replaceAll takes a regex, so the pipe is escaped to match it literally; "a|b" becomes
        // "a" and "b" on two lines. content must not be null.
        this.content = content.replaceAll("\\|","\n");
        this.downloadUrl = downloadUrl;
        initViews();
    }

    /**
     * Returns true when at least one activity matches with the default category. Checking this
     * before startActivity stops a missing settings screen from throwing
     * ActivityNotFoundException.
     */
    private boolean canResolve(Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> ret = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (ret.size() > 0) {
            return true;
        }
        return false;
    }

    private void initViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_update);

        WindowManager.LayoutParams lp = window.getAttributes();
        //宽高可设置具体大小
        lp.width = (int) DisplayConfig.dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        buttonLayout = findViewById(R.id.update_dialog_btn);
        versionText = findViewById(R.id.update_dialog_version);
        contentText = findViewById(R.id.update_dialog_content);
        closeIcon = findViewById(R.id.update_dialog_close);

        versionText.setText(version);
        contentText.setText(content);

        buttonLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        if (updateType == 2) {
            closeIcon.setVisibility(View.VISIBLE);
        }else if(updateType == 3){
            closeIcon.setVisibility(View.GONE);
        }

    }

    private void startDownload(){
        // When the provider is disabled, no download is attempted at all. When it is enabled but
        // the URL is empty, nothing happens.
        if(!isDownloadEnabled()){
            CommonUtil.showToast(context,"下载服务不用,请您启用");
            openDownloadSettings();
        }else if(!TextUtils.isEmpty(downloadUrl)){
            // The app name string resource is passed to ApkDownloader as the third argument.
            ApkDownloader.download(context,downloadUrl,context.getResources().getString(com.tencent.jg.R.string.app_name));
        }
    }

    private boolean isDownloadEnabled() {
        try {
            PackageManager pm = context.getPackageManager();
            String pkg = "com.android.providers.downloads";
            int state = pm.getApplicationEnabledSetting(pkg);
            // Any of the three disabled states returns false, while the default and enabled states
            // return true.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void openDownloadSettings(){
        String pkg = "com.android.providers.downloads";
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI points the settings screen at that one app's details page.
        intent.setData(Uri.parse("package:" + pkg));
        if (canResolve(intent)) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_dialog_close:
                dismiss();
                break;
            case R.id.update_dialog_btn:
                startDownload();
                // The progress dialog receives updateType and cannot be dismissed with the back
                // key or an outside tap.
                DownloadProgressDialog mDownloadProgressDialog = new DownloadProgressDialog(context, updateType);
                mDownloadProgressDialog.setCanceledOnTouchOutside(false);
                mDownloadProgressDialog.setCancelable(false);
                mDownloadProgressDialog.show();
                dismiss();
                break;
        }

    }

}
