package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.zenroro.club.sv.update.ApkDownloader;

import java.io.File;

/**
 * Shows the update download's progress. For an optional update (any type but 3) it can be sent
 * to the background and closes when the download ends; a forced update (type 3) keeps it up.
 */
public class DownloadProgressDialog extends ProgressDialog implements ApkDownloader.Listener {
    private final int updateType;

    public DownloadProgressDialog(Context context, int updateType) {
        super(context);
        this.updateType = updateType;
        setTitle("正在下载新版本");
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
        if (updateType != 3) {
            setButton(BUTTON_NEGATIVE, "后台下载", (dialog, which) -> dismiss());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ApkDownloader.setListener(this);
    }

    @Override
    protected void onStop() {
        ApkDownloader.setListener(null);
        super.onStop();
    }

    @Override
    public void onProgress(int percent) {
        setProgress(percent);
    }

    @Override
    public void onFinish(File file) {
        setProgress(100);
        if (updateType != 3) {
            dismiss();
        }
    }

    @Override
    public void onError() {
        Toast.makeText(getContext(), "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
        dismiss();
    }
}
