/*
 * Lets the user type one message and forward it to a list of friends passed in by the caller.
 * start puts a SessionCustomization and the friend list into the intent. onCreate inflates the
 * layout, and initView reads both extras back, shows the recipient count and names, and builds an
 * InputPanel around a P2P Container. The panel calls back into this class as its ModuleProxy:
 * sendMessage forwards the typed message to each friend whose sex value is 1, reports completion
 * to the server, returns RESULT_OK to the caller and closes the screen. Most of the other
 * ModuleProxy callbacks are empty, and getIMEnergyQMDBean returns null here.
 */
package com.zenroro.club.sv.msg.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.dialog.CallDialog;
import com.zenroro.club.sv.msg.session.action.CustomAction;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qingsheng.qg.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SendManyActivity extends BaseActivity implements View.OnClickListener, ModuleProxy, CallDialog.CallDialogListener {
    /**
     * Recipients read from the "list" extra in initView; sendMessage iterates this list, so
     * initView must have run first.
     */
    private List<Friends> friends;
    private View topBackView;
    private TextView topTitleView;
    private View titleParentView;
    private TextView titleView;
    private TextView contentView;
    /**
     * Created once in initView; onPause, onBackPressed, onActivityResult and the ModuleProxy
     * callbacks use it without a null check, while onDestroy checks for null.
     */
    protected InputPanel inputPanel;
    private Container container;
    private SessionCustomization customization;

    /**
     * POSTs the common base params to the send_multi_finish endpoint without waiting; the success
     * handler is empty, so the response has no effect on the screen, which finishes right after
     * this call.
     */
    private void reportSendFinish(){
        HashMap<String, String> params = CommonUtil.getBaseParams();
        String url= ServerConfig.buildHttpsUrl("/social/im/send_multi_finish");
        RequestParams requestParams=new RequestParams(params);
        NetManager.post(url, requestParams, new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {

            }
        });
    }

    /**
     * Opens this screen for a result with request code 100, so the caller's onActivityResult sees
     * RESULT_OK after a send. The list is cast to Serializable, so it must be a serializable
     * implementation such as ArrayList, holding serializable Friends.
     */
    public static void start(Activity activity, SessionCustomization customization, List<Friends> friends) {
        Intent intent = new Intent();
        intent.putExtra("customization", customization);
        intent.putExtra("list", (Serializable) friends);
        intent.setClass(activity, SendManyActivity.class);
        // With SINGLE_TOP, starting the screen while it is already on top reuses that instance
        // instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, 100);
    }

    private void initView() {
        topTitleView = (TextView) findViewById(R.id.top_title);
        topTitleView.setText("群发");
        topBackView = findViewById(R.id.top_back);
        topBackView.setOnClickListener(this);
        titleParentView = findViewById(R.id.activity_send_many_title_parent);
        titleParentView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.activity_send_many_title);

        contentView = (TextView) findViewById(R.id.activity_send_many_content);

        // Without a list there is nobody to send to, so the screen closes here and the input panel
        // is never built.
        List<Friends> data = (List<Friends>) getIntent().getSerializableExtra("list");
        if(data == null){
            finish();
            return;
        }
        this.friends=data;

        // The count is data.size(), e.g. 3 for three friends, placed inside the fixed prompt
        // together with the app's word for friend from ResourceStrings.
        titleView.setText(String.valueOf("你将发送消息给" + data.size() + "位" + ResourceStrings.getFriendCallName() + ":"));
        StringBuilder builder=new StringBuilder();
        for (Friends friends : data) {
            builder.append(friends.getNickname());
            builder.append("、");
        }
        // Each nickname is followed by the 、 separator, so cutting off the last character drops
        // the trailing one: A、B、 becomes A、B.
        contentView.setText(builder.toString().substring(0,builder.toString().length()-1));

        View root=findViewById(R.id.activity_send_many_parent);

        // The container is tied to account "0" rather than to any recipient; the actual targets
        // are taken from friends when sendMessage runs.
        this.container = new Container(this, "0", SessionTypeEnum.P2P, this);
        // Must be read before buildActions runs below, because buildActions filters
        // this.customization.actions; reading it later would give the panel an empty action list.
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        // initView runs from onCreate, so on a fresh instance the first branch builds the panel;
        // the reload branch reuses an existing panel with the new container and customization.
        if (this.inputPanel == null) {
            this.inputPanel = new InputPanel(this.container, root, this.buildActions(), this);
            this.inputPanel.setCustomization(this.customization);
        }else {
            this.inputPanel.reload(container, customization);
        }
//        初始化输入框
        this.inputPanel.switchToTextLayout(true);
    }

    /**
     * Keeps only the CustomAction and ImageAction entries of the customization, in their original
     * order, and skips every other action type. A null customization or a null action list yields
     * an empty list. The nested loops just pull items until the iterator runs out.
     */
    protected List<BaseAction> buildActions() {
        List<BaseAction> actions = new ArrayList();
        if (this.customization != null && this.customization.actions != null) {
            Iterator iterator = this.customization.actions.iterator();

            while(true) {
                while(true) {
                    BaseAction action;
                    do {
                        if (!iterator.hasNext()) {
                            return actions;
                        }

                        action = (BaseAction)iterator.next();
                    } while(!(action instanceof CustomAction) && !(action instanceof ImageAction));

                    actions.add(action);
                }
            }
        } else {
            return actions;
        }
    }

    @Override
    public void updateEnergyQMDBeanCoin(int count) {

    }
    /**

     * ModuleProxy

     */

    @Override
    public boolean isLongClickEnabled() {

        // Long clicks are allowed only while the panel is not recording audio.
        return !this.inputPanel.isRecording();

    }



    /**
     * Called by the input panel with the composed message. The input is cleared first. Then a
     * forward copy of the message is built and sent for each friend whose getSex() is 1, and the
     * others are skipped: for friends with sex values 1, 2, 1, two forwards are sent. The result,
     * server report, toast and finish follow whatever the count, and false is returned to the
     * panel.
     */
    @Override
    public boolean sendMessage(IMMessage message, File file) {
        this.inputPanel.clearInputText();
        for (Friends friends : this.friends) {
            if (friends.getSex() == 1) {
                IMMessage forwardMessage = MessageBuilder.createForwardMessage(message, friends.getUid(), SessionTypeEnum.P2P);
                NIMClient.getService(MsgService.class).sendMessage(forwardMessage,false);
            }
        }
        // Set before finish so that a caller that opened this screen through start sees RESULT_OK
        // for request 100.
        setResult(RESULT_OK);
        reportSendFinish();
        CommonUtil.showToast("消息已群发成功");
        finish();
        return false;
    }

    @Override
    public void showQuweiLayout() {

    }

    @Override
    public void setAudioPlayMode() {

    }

    @Override
    public void shouldCollapseInputPanel() {
        this.inputPanel.collapse(false);

    }

    @Override
    public void showCallDialog() {
        // getIMEnergyQMDBean returns null in this class, so both prices end up as empty strings
        // here.
        String voicePrice = getIMEnergyQMDBean() == null ? "" : getIMEnergyQMDBean().getPrice_voice();
        String videoPrice = getIMEnergyQMDBean() != null ? getIMEnergyQMDBean().getPrice_video() : "";
        new CallDialog(this, this, voicePrice, videoPrice).show();
    }

    @Override
    public void sendFakeMessage(IMMessage message) {


    }

    @Override
    public void sendGiftMessage(IMGiftBean.IMGift imGift, int type, boolean complete) {

    }

    @Override
    public void startAudioVideoCall(AVChatType type) {

    }

    /**
     * Asks for the runtime permissions the call type needs: the microphone for audio, with request
     * code 200, or the camera and microphone for video, with request code 100. On grant it calls
     * startAudioVideoCall, which is empty in this class. Other call types are ignored.
     */
    @Override
    public void selectChat(AVChatType type) {
        if (type == AVChatType.AUDIO) {

            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    // 权限申请成功回调。

                    startAudioVideoCall(AVChatType.AUDIO);

                }

                // On denial, opens the library's default settings dialog so the user can grant the
                // permission by hand.
                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermission) {
                    // 权限申请失败回调。

                    //显示设置弹窗
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(SendManyActivity.this, requestCode).show();
                }
            }).checkPermission(this, 200, Manifest.permission.RECORD_AUDIO);

        } else if (type == AVChatType.VIDEO) {
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    // 权限申请成功回调。

                    startAudioVideoCall(AVChatType.VIDEO);

                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermission) {
                    // 权限申请失败回调。

                    try {
                        // Unlike the audio branch, a failure to show the settings dialog is caught
                        // here and replaced by a toast asking the user to enable the permission
                        // manually.
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(SendManyActivity.this, requestCode).show();

                    } catch (Exception e) {

                        CommonUtil.showToast("请手动开启权限");
                    }

                }
            }).checkPermission(this, 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
    }
    @Override
    public void barOnClick() {

    }

    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {

        // No energy data exists on this screen; showCallDialog relies on this null to fall back to
        // empty prices.
        return null;
    }

    @Override
    public boolean isSendMany() {
        // Tells code holding this ModuleProxy that the panel is in bulk-send mode.
        return true;
    }

    @Override
    public void coinOrBeanTips(int type, int addCount) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results on to the input panel so that actions it launched, such as picking an
        // image, receive their data.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an expanded panel; only when collapse(true) returns false does the
        // activity handle back normally.
        if (!inputPanel.collapse(true)) {

            super.onBackPressed();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.activity_send_many_title_parent:
                // Tapping the recipient header collapses the input panel.
                shouldCollapseInputPanel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_many_layout);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (inputPanel != null) {
            // The null check covers the case where initView finished early without a list and no
            // panel exists.
            inputPanel.releaseBQMM();
        }

        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();

        inputPanel.onPause();

    }

    @Override
    public void onInputPanelExpand() {

    }
}
