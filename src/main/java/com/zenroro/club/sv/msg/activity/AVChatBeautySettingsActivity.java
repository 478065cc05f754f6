/*
 * Shows a local camera preview with beauty controls before a video call and starts the call once a
 * server check allows it. onCreate enables RTC, attaches a camera capturer, applies parameters and
 * binds the local renderer; onResume registers CallReceiverManager and starts the preview, and
 * onStop stops the preview. Tapping the call button runs RechargeHelper's check, and the result
 * code chooses between launching the call, opening recharge, or showing a tip dialog, a confirm
 * dialog, a guide dialog or a toast. After a successful handoff, callConnected stops onStop and
 * onDestroy from tearing down RTC a second time, since the success path has already done it.
 */
package com.zenroro.club.sv.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.base.ui.view.dialog.GuideDialog;
import com.zenroro.club.sv.base.ui.view.loading.DialogFactory;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.beauty.view.BeautyPanelListener;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.msg.avchat.receiver.CallReceiverManager;
import com.zenroro.club.sv.msg.call.launcher.CallLauncher;
import com.zenroro.club.sv.msg.dialog.CallTipDialog;
import com.zenroro.club.sv.helper.CommonUtil;
import com.netease.nim.uikit.avchatkit.config.AVChatConfigs;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.qingsheng.qg.R;

public class AVChatBeautySettingsActivity extends BaseActivity implements BeautyPanelListener.BeautyListener {
    private AVChatSurfaceViewRenderer videoRenderer;
    /**
     * Created once in onCreate and handed to AVChatManager as the video source.
     */
    private AVChatCameraCapturer cameraCapturer;

    private View beautyButton;
    private BeautyPanelListener beautyPopup;
    private View avChatButton;
    private RechargeHelper rechargeHelper;

    private String targetUid;
    private AVChatType chatType;
    private int fromType;
    /**
     * Set only when the check succeeds with data and the call is handed to CallLauncher; while
     * false, onStop and onDestroy do their own cleanup.
     */
    private boolean callConnected;
    /**
     * Both dialogs are created on first need and reused on later clicks.
     */
    private CallTipDialog callTipDialog;
    private ConfirmDialog confirmDialog;

    /**
     * Opens the recharge screen with a slide-up animation; reached from result -5 and from the
     * confirm dialog's positive button.
     */
    private void openRechargeDialog() {
        Intent rechargeDialogIntent = new Intent(this, RechargeDialogActivity.class);
        startActivity(rechargeDialogIntent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.fitsSystemWindows(false);
        immersionBar.statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont());
        immersionBar.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avchat_beauty_settings_layout);
        // The target comes from the touid extra and fromType defaults to 0; chatType is always
        // VIDEO here, so result 12 always maps to tip type 3.
        targetUid = getIntent().getStringExtra("touid");
        fromType = getIntent().getIntExtra("fromType", 0);
        chatType = AVChatType.VIDEO;

        videoRenderer = findViewById(R.id.video_render);
        videoRenderer.setZOrderMediaOverlay(false);

        View closeBtn = findViewById(R.id.close_btn);
        FrameLayout.LayoutParams closeLayoutParams = (FrameLayout.LayoutParams) closeBtn.getLayoutParams();
        // Moves the close button below the status bar, which initImmersionBar makes transparent
        // without fitting system windows.
        closeLayoutParams.topMargin = ImmersionBar.getStatusBarHeight(this);
        closeBtn.setLayoutParams(closeLayoutParams);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        beautyButton = findViewById(R.id.to_beauty_setting);
        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The beauty panel is built once and reused, with this activity as its listener.
                if (beautyPopup == null) {
                    beautyPopup = new BeautyPanelListener(AVChatBeautySettingsActivity.this);
                    beautyPopup.setBeautyListener(AVChatBeautySettingsActivity.this);
                }
                beautyPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });

        avChatButton = findViewById(R.id.to_avchat);
        avChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is reused, but its listener is replaced on every click before the
                // check runs.
                if (rechargeHelper == null) {
                    rechargeHelper = new RechargeHelper();
                }
                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse response) {
                        // A null response means the request failed, so only a network error toast
                        // is shown.
                        if (response == null) {
                            CommonUtil.showToast(getString(R.string.fail_to_net));
                            return;
                        }
                        int result = response.getResult();
                        // Result 1 allows the call: any running accelerator is stopped first, then
                        // the handoff runs only if the response carries data; with null data the
                        // activity stays open.
                        if (result == 1) {//可以开始通话
                            if (AcceleratorManager.getInstance().isAccelerating()) {
                                AcceleratorManager
                                        .getInstance()
                                        .stop(AVChatBeautySettingsActivity.this);
                            }
                            ImCheckResponse checkResponse = (ImCheckResponse) response;
                            if (checkResponse.getData() != null) {
                                // Set before finish so onStop and onDestroy skip the preview and
                                // RTC teardown done in the next lines.
                                callConnected = true;
                                AVChatManager.getInstance().disableRtc();
                                try {
                                    AVChatManager.getInstance().stopVideoPreview();
                                } catch (Exception e) {
                                    com.zenroro.club.sv.common.utils.Logger.getInstance().error(e);
                                }
                                CallReceiverManager.getInstance().release();
                                finish();
                                // The activity finishes before the call screen is launched with
                                // the target, the chat type value and the check data.
                                CallLauncher.launch(targetUid, chatType.getValue(), 1, checkResponse.getData(), 0);
                            }
                        } else if (response.getResult() == -5) {
                            openRechargeDialog();
                        } else if (response.getResult() == 12) {
                            // Maps the call type to the tip type: 4 for audio, 3 for video, 0
                            // otherwise.
                            int type = 0;
                            if (chatType == AVChatType.AUDIO) {
                                type = 4;
                            } else if (chatType == AVChatType.VIDEO) {
                                type = 3;
                            }
                            if (callTipDialog == null) {
                                // The tip type is fixed when the dialog is first created and is
                                // not updated on reuse.
                                callTipDialog = new CallTipDialog(null, AVChatBeautySettingsActivity.this, type);
                                callTipDialog.setCancelable(true);
                                callTipDialog.setCanceledOnTouchOutside(true);
                            }
                            callTipDialog.show();
                        } else if (response.getResult() == -10008) {
                            if (confirmDialog == null) {
                                confirmDialog = new ConfirmDialog(AVChatBeautySettingsActivity.this);
                                confirmDialog.setCanceledOnTouchOutside(true);
                            }
                            // The message and both buttons are set again on every show, so the
                            // dialog always reflects the latest response.
                            confirmDialog.setMessage(response.getMsg());
                            confirmDialog.setPositiveButton("", v1 -> {
                                confirmDialog.dismiss();
                                openRechargeDialog();
                            });
                            confirmDialog.setNegativeButton("", v1 -> confirmDialog.dismiss());
                            confirmDialog.show();
                        } else if (response.getResult() == -10009) {
                            // A fresh guide dialog is created each time this result arrives.
                            final GuideDialog dialog = new GuideDialog(AVChatBeautySettingsActivity.this);
                            dialog.show();
                        } else {
                            // Any other result code shows the server's message as a toast.
                            CommonUtil.showToast(response.getMsg());
                        }
                    }
                });
                // A new loading dialog is created per click and handed to aVChatCheck along with
                // the target, chat type and fromType.
                LoadingDialog callLoadingDialog = DialogFactory.create(AVChatBeautySettingsActivity.this, "", false);
                rechargeHelper.aVChatCheck(AVChatBeautySettingsActivity.this, callLoadingDialog, targetUid, chatType, fromType);
            }
        });

        // RTC is enabled before the capturer, parameters, video and local renderer are set up;
        // onDestroy or the success path disables it again.
        AVChatManager.getInstance().enableRtc();

        // The capturer is created and registered only once, even if onCreate runs the setup again.
        if (cameraCapturer == null) {
            cameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true);
            AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
        }
        AVChatManager.getInstance().setParameters(new AVChatConfigs().getAvChatParameters());
        AVChatManager.getInstance().enableVideo();

        AVChatManager.getInstance().setupLocalVideoRender(videoRenderer, false, 2);
    }

    @Override
    protected void onDestroy() {
        // Without a handoff the activity disables RTC and releases the receiver itself; after a
        // handoff the success path has already done both.
        if (!callConnected) {
            AVChatManager.getInstance().disableRtc();
            CallReceiverManager.getInstance().release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered with the application context on every resume, and preview
        // failures are logged rather than thrown.
        CallReceiverManager.getInstance().register(getApplicationContext());
        try {
            AVChatManager.getInstance().startVideoPreview();
        } catch (Exception e) {
            com.zenroro.club.sv.common.utils.Logger.getInstance().error(e);
        }
        CallReceiverManager.getInstance().setPreviewActive(true, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a handoff the preview was already stopped in the success path, so this only runs
        // when no call was started.
        if (!callConnected) {
            try {
                AVChatManager.getInstance().stopVideoPreview();
            } catch (Exception e) {
                com.zenroro.club.sv.common.utils.Logger.getInstance().error(e);
            }
            CallReceiverManager.getInstance().setPreviewActive(false, null);
        }

    }

    @Override
    public void onBeautyItemSelected(int position) {
        // The beauty panel callbacks forward the selected item, level and option straight to
        // CallReceiverManager.
        CallReceiverManager.getInstance().selectBeautyItem(position);
    }

    @Override
    public void onBeautyLevelChanged(int beautyType, int level, boolean checked) {
        CallReceiverManager.getInstance().setBeautyLevel(beautyType, level, checked);
    }

    @Override
    public void onBeautyOptionSelected(com.faceunity.beautycontrolview.params.ItemOption item) {
        CallReceiverManager.getInstance().selectBeautyOption(item);
    }

}
