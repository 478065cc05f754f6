/*
 * Drives an identity-check screen that moves between six view states through setState, and offers
 * either a face-liveness route or a manual route that uploads two ID-card photos. On create it
 * hides the form and fires two independent requests: queryVerifyInfo reads the current
 * verification record and requestVerifyType asks which route applies. The verifyTypeLoaded flag
 * lets whichever answer lands second choose hintType or pCommitType, unless the record already
 * shows a pass or a pending review. The face route starts a detector activity for a token and
 * posts that token with the typed phone, name and ID number. The manual route compresses the
 * picked photos into frontBytes and backBytes and uploads both through the UploadManager2
 * singleton, passing each callback through a UI-thread Handler; only after both uploads succeed
 * does it post the text fields for review. A successful face or manual submission ends in
 * refreshStatus, which re-reads the record and redraws the state.
 */
package com.zenroro.club.sv.my.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.bean.http.BaseDataResponse;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.UserCenterResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.util.UploadManager2;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.activity.AreaCodeActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qingsheng.qg.R;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.ImageLoaderEngine;
import io.valuesfeng.picker.h.f_2;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRealNameActivity extends BaseActivity implements View.OnClickListener, UploadManager2.UploadListener {
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * quits the app.
     */
    private long lastBackPressTime = 0L;
    private RelativeLayout topLayout;
    private TextView titleText;
    private RelativeLayout backLayout;
    private ImageView backIcon;
    private ConfirmDialog dialog;
    private ScrollView scrollView;

    private RelativeLayout tipsMenuLayout;
    private LinearLayout areaCodeLayout;
    private TextView areaText;
    private TextView areaCodeText;
    private LinearLayout phoneLayout;
    private EditText phoneEdit;
    private LinearLayout nameLayout;
    private EditText nameEdit;
    private LinearLayout codeIdLayout;
    private EditText codeIdEdit;
    private RelativeLayout holdIdTitleLayout;
    private LinearLayout holdMenuLayout;
    private ImageView holdImage;
    private ImageView holdImageSmall;
    private TextView submitButton;

    private LinearLayout hintLayout;
    private TextView hintText;
    private TextView authButton;


    /**
     * Request code passed to the image picker and matched in onActivityResult; it differs from 100
     * (area code) and 1001 (face detector).
     */
    private int pickRequestCode = 10025;
    /**
     * JPEG bytes of the two chosen ID-card photos, filled by onImageSelected; both must be
     * non-empty before a manual submission uploads them, with frontBytes sent as position 0 and
     * backBytes as position 1.
     */
    private byte[] frontBytes;
    private byte[] backBytes;
    /**
     * Photo slot the next picked image fills: 1 for holdImage and frontBytes, any other value (2
     * from holdImageSmall) for the back slot; set in onClick before the picker opens.
     */
    private int pickTarget;

    /**
     * When false, back presses go to exitOnDoubleBack instead of leaving the screen; read from the
     * "isBack" extra (default true) and forced true once a verified record is shown.
     */
    private boolean isBackAllowed;
    /**
     * From the "toHome" extra; when back is allowed, HomeActivity is started before this screen
     * closes.
     */
    private boolean toHome;
    /**
     * Route code from get_verify_type: empty, null or ending in "1" selects the face-detection
     * prompt (hintType), anything else the manual photo form (pCommitType); a failed request
     * stores "1".
     */
    private String verifyType;

    /**
     * Token returned by AliveDetectorActivity, kept while in authType and sent by uploadFaceVerify
     * when the form is submitted.
     */
    private String faceToken;

    private enum ViewState {
        defaultType,    //不能显示View，什么都不能做
        authType,       //认证方式显示
        showInfoType,   //显示个人信息
        pCommitType,    //人工提交
        inReviewType,   //审核状态
        hintType        //提示状态
    }

    /**
     * Current screen mode; only setState assigns it, and onClick, submitVerify and
     * handleUploadResponse branch on it.
     */
    private ViewState state;
    /**
     * Text for the hint area in inReviewType; queryVerifyInfo sets it just before switching to
     * that state.
     */
    private String reviewMessage;

    /**
     * On the first press, or any press more than 2000 ms after the last toast, shows the exit
     * toast and records the time; a press within 2000 ms finishes every activity on ActivityStack
     * and ends the process. Example: presses at 0 and 1500 ms exit, presses at 0 and 2500 ms just
     * show the toast twice.
     */
    private void exitOnDoubleBack() {
        long current = System.currentTimeMillis();
        if (current - lastBackPressTime > 2000) {
            CommonUtil.showToast(this, getString(R.string.exit_app_toast));
            lastBackPressTime = current;
        }
        else{
            ActivityStack.finishAll();
            System.exit(0);
        }
    }

    /**
     * Fetches the route code and, together with queryVerifyInfo, decides the first interactive
     * state. Both responses pass the same gate: the first to arrive sets verifyTypeLoaded and
     * stops, the second picks the state. verifyType is stored before the gate so that the choice,
     * whichever side makes it, always sees the route code.
     */
    private void requestVerifyType() {

        HashMap<String, String> params = CommonUtil.getBaseParams();
        RequestParams requestParams = new RequestParams(params);
        NetManager.post(ServerConfig.buildHttpsUrl("/account/get_verify_type"),
                requestParams, new ApiResponseHandler(BaseDataResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        BaseDataResponse result = (BaseDataResponse) response;
                        // A null response or null data leaves verifyType null, which the empty
                        // check below routes to hintType.
                        verifyType = (result == null || result.getData() == null) ? null : (String) result.getData().get("type");

                        if(!verifyTypeLoaded) {
                            verifyTypeLoaded = true;
                            return;
                        }

                        if(TextUtils.isEmpty(verifyType)){
                            setState(ViewState.hintType);
                            return;
                        }
                        if(verifyType.endsWith("1")) {
                            setState(ViewState.hintType);
                        }else {
                            setState(ViewState.pCommitType);
                        }
                    }
                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        // On network failure the face route is assumed by storing "1", so the
                        // screen falls back to the face-detection prompt.
                        verifyType = "1";
                        if(!verifyTypeLoaded) {
                            verifyTypeLoaded = true;
                            return;
                        }
                        setState(ViewState.hintType);
                    }
                });
    }

    /**
     * Re-checks both photo buffers, then hands the work to the handler as message 1, which resets
     * the success counter and starts both uploads; a missing buffer closes any progress dialog and
     * asks for a new upload instead.
     */
    private void submitPhotos(){
        if(frontBytes == null || frontBytes.length <= 0) {
            dismissProgerssDialog();
            CommonUtil.showToast(this, "上传失败,请重新上传");
            return;
        }

        if(backBytes == null || backBytes.length <= 0) {
            dismissProgerssDialog();
            CommonUtil.showToast(this, "上传失败,请重新上传");
            return;
        }

        try {
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }

    /**
     * Requests camera and storage permissions (code 100 here only tags the permission check) and
     * on grant starts AliveDetectorActivity with request code 1001, whose token is handled in
     * onActivityResult; on denial the permission library's settings dialog is shown.
     */
    private void startFaceDetect(){
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                Intent intent = new Intent(NewRealNameActivity.this, AliveDetectorActivity.class);
                startActivityForResult(intent, 1001);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(NewRealNameActivity.this, requestCode).show();
            }
        }).checkPermission(this, 100, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Accepts only a non-empty value of exactly 15 or 18 characters; the characters themselves are
     * not checked. Unlike name and phone the text is not trimmed, so an 18-digit number with a
     * trailing space is 19 characters long and is rejected.
     */
    private boolean isIdCardValid(){
        String cardId = codeIdEdit.getText().toString();

        if(TextUtils.isEmpty(cardId)){
            CommonUtil.showToast(getApplicationContext(), "请输入正确的身份证");
            return false;
        }

        if(cardId.length() != 18 && cardId.length() !=15) {
            CommonUtil.showToast(getApplicationContext(), "请输入正确的身份证");
            return false;
        }

        return true;
    }

    /**
     * Rejects a name that is empty after trimming; the toast tells the user why.
     */
    private boolean isNameValid(){
        String name = nameEdit.getText().toString().trim();

        if(TextUtils.isEmpty(name)){
            CommonUtil.showToast(getApplicationContext(), "请输入正确姓名");
            return false;
        }

        return true;
    }

    /**
     * Rejects an empty or all-space phone number; no format check is made.
     */
    private boolean isPhoneValid(){
        String phone = phoneEdit.getText().toString().trim();

        if(TextUtils.isEmpty(phone)){
            CommonUtil.showToast(getApplicationContext(), "请输入手机号");
            return false;
        }

        return true;
    }

    /**
     * Binds every view and wires the click listeners that onClick dispatches by view id; it must
     * run before setState, which touches these fields.
     */
    private void initView() {
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        // initImmersionBar makes the status bar transparent, so the title bar is padded by the
        // bar's height to stay below it.
        topLayout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);

        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText("实名认证");

        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        backIcon = (ImageView) findViewById(R.id.iv_back2);
        backLayout.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        tipsMenuLayout = (RelativeLayout) findViewById(R.id.rl_realname_tips_menu);
        areaCodeLayout = (LinearLayout) findViewById(R.id.ll_area_code);
        areaCodeLayout.setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.tv_area_code_text1) ;
        areaCodeText = (TextView) findViewById(R.id.tv_area_code_text2) ;
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        phoneEdit = (EditText) findViewById(R.id.et_phone) ;
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        nameEdit = (EditText) findViewById(R.id.et_name);
        codeIdLayout = (LinearLayout) findViewById(R.id.ll_code_id);
        codeIdEdit = (EditText) findViewById(R.id.et_code_id);
        holdIdTitleLayout = (RelativeLayout) findViewById(R.id.rl_hold_idtitle);
        holdMenuLayout = (LinearLayout) findViewById(R.id.ll_hold_menu);
        holdImage = (ImageView) findViewById(R.id.iv_hold_img);
        holdImage.setOnClickListener(this);
        holdImageSmall = (ImageView) findViewById(R.id.iv_hold_img_siz);
        holdImageSmall.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.btn_realname_to_auth);
        hintText = (TextView) findViewById(R.id.tv_hint);
        submitButton.setOnClickListener(this);

        hintLayout = (LinearLayout) findViewById(R.id.ll_hint);
        authButton = (TextView) findViewById(R.id.btn_to_auth);
        authButton.setOnClickListener(this);
    }

    /**
     * Shows a non-cancelable dialog whose only button logs the user out through onClickQuit; used
     * when face verification returns -2. Returns unchanged while the shared dialog field is
     * already showing, so only one dialog is visible at a time.
     */
    private void showQuitDialog(String message){
        if(dialog != null && dialog.isShowing())
            return;
        dialog = new ConfirmDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
        dialog.setPositiveButton("登陆", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClickQuit();
            }
        });

        dialog.show();
    }

    /**
     * Shown when face verification returns any code other than 1 or -2: retry runs the face
     * detector again, and the other button switches to the manual photo form. Like showQuitDialog,
     * it reuses the single dialog field and does nothing while that dialog is showing.
     */
    private void showRetryDialog(String message){
        if(dialog != null && dialog.isShowing())
            return;

        dialog = new ConfirmDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
        dialog.setPositiveButton("重试",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startFaceDetect();
            }});

        dialog.setNegativeButton("人工审批", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setState(ViewState.pCommitType);
            }
        });

        dialog.show();
    }

    /**
     * Posts the typed phone, name and ID number with the detector token. Result 1 re-reads the
     * record through refreshStatus, -2 offers only re-login, and any other code offers retry or
     * manual review; a network failure only shows a toast.
     */
    private void uploadFaceVerify(String faceToken){

        Map<String,String> map = CommonUtil.getBaseParams();
        map.put("phone", phoneEdit.getText().toString().trim());
        map.put("realname", nameEdit.getText().toString().trim());
        map.put("cardnum", codeIdEdit.getText().toString().trim());
        map.put("face_token", faceToken);

        loading(true);
        RequestParams requestParams = new RequestParams(map);
        NetManager.post(ServerConfig.buildHttpsUrl("/account/realname_face_verify"),
                requestParams, new ApiResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgerssDialog();
                        if(response.getResult() == 1){
                            refreshStatus();
                        }
                        else if(response.getResult() == -2){
                            showQuitDialog(response.getMsg());
                        }
                        else {
                            showRetryDialog(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgerssDialog();
                        CommonUtil.showToast("网络异常，请稍后重试");
                        super.onFailure(error);
                    }
                });
    }

// 提交实名认证（后台接口）
 public void submitVerify() {
     // Reached from handleUploadResponse once both photos are uploaded. It posts the text fields
     // to the manual endpoint in pCommitType and to the zhima endpoint in any other state; result
     // 1 shows the message and refreshes the record, and other results only show the server
     // message.
     loading();

     HashMap<String, String> params = CommonUtil.getBaseParams();
     params.put("phone", phoneEdit.getText().toString().trim());
     params.put("realname", nameEdit.getText().toString().trim());
     params.put("cardnum", codeIdEdit.getText().toString().trim());
     // onActivityResult displays the area code as "(code)"; the substring drops the first and last
     // characters, so "(86)" is sent as "86".
     params.put("area_code", areaCodeText.getText().toString().substring(1, areaCodeText.getText().toString().length()-1));
     // Within this class, submitVerify is only reached after an upload success has set submitted,
     // so these calls send "-1"; "0" would go out only while submitted is still false.
     if (submitted) {
         params.put("IDstats", "-1");
     } else {
         params.put("IDstats", "0");
     }

     RequestParams requestParams = new RequestParams(params);
     String url = null;

     if(state == ViewState.pCommitType){
         url = ServerConfig.buildHttpsUrl("/account/realname_artificial_verify");
     }else{
         url = ServerConfig.buildHttpsUrl("/account/realname_zhima_verify");
     }

     NetManager.post(url,
             requestParams, new ApiResponseHandler(HttpBaseResponse.class) {
                 @Override
                 public void onSuccess(HttpBaseResponse response) {
                     dismissProgerssDialog();
                     if (response.getResult() == 1) {
                         CommonUtil.showToast(response.getMsg());
                         refreshStatus();
                     } else {
                         CommonUtil.showToast(response.getMsg());
                     }

                 }

                 @Override
                 public void onFailure(Throwable error) {
                     dismissProgerssDialog();
                     super.onFailure(error);
                 }
             });
 }

    /**
     * Re-reads the verification record without the extra user-facing toasts; used on create and
     * after a successful face or manual submission.
     */
    public void refreshStatus() {
        queryVerifyInfo(false);
    }

    /**
     * Opens the picker for a single image with the camera option; the result returns to
     * onActivityResult under pickRequestCode and is routed by pickTarget.
     */
    public void openImagePicker() {
        Picker picker = Picker.from(this);
        picker.count(1);
        picker.enableCamera(true);
        picker.setEngine(new ImageLoaderEngine());
        picker.forResult(pickRequestCode);
    }

    /**
     * Counts successful uploads in one submission, starting at -1 so that the second success makes
     * it 1. Example: message 1 sets -1, the front upload succeeds (0), the back succeeds (1), and
     * only then is submitVerify called.
     */
    private int resultCount = -1;
    /**
     * Set by the first successful upload and never cleared; it picks the IDstats value in
     * submitVerify.
     */
    private boolean submitted = false;

    /**
     * Built with no looper argument during activity construction, so it runs on the UI thread's
     * looper; upload callbacks are posted here so that parsing and view updates happen on that
     * thread. Message 1 starts both uploads and 2 carries one upload reply; 3 (start) and 4
     * (progress) change no field or view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
            switch (what) {
                case 1:
                    // Reset before each submission, so a retry after a partial failure again needs
                    // two fresh successes.
                    resultCount = -1;
                    // Both uploads start back to back and may finish in either order;
                    // handleUploadResponse counts successes rather than tracking which index
                    // finished.
                    uploadPhoto(0);
                    uploadPhoto(1);
                    break;

                case 2:
                    int code = msg.arg1;
                    String msgObj = (String) msg.obj;
                    String info = "响应码：" + code + "\n响应信息：" + msgObj + "\n耗时：" + UploadManager2.getInstance().getElapsedTime() + "毫秒";
                    // msg.obj holds the raw server reply from onUploadResult, which
                    // handleUploadResponse parses as JSON.
                    String result = (String) msg.obj;
                    handleUploadResponse(result);
                    break;

                case 3:
                    break;

                case 4:    //上传时进度
                    int total;
                    int progress;
                    if (pickTarget == 1) {
                        progress = msg.arg1;
                        total = frontBytes.length;
                    } else {
                        progress = msg.arg1;
                        total = backBytes.length;
                    }
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Makes the status bar transparent, with dark icons where the device supports them; initView
     * pads the title bar to match.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont());
        mImmersionBar.init();
    }

    /**
     * Any non-OK result is ignored, so cancelling the area picker, the detector or the image
     * picker leaves the screen unchanged. Request 100 fills the area code, 1001 handles the
     * detector, and pickRequestCode handles chosen images.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode != RESULT_OK)
            return;

        if(requestCode == 100){
            String area = data.getStringExtra("area");
            String areaCode =data.getStringExtra("area_code");

            areaText.setText(area);
            // Stored in parentheses for display; submitVerify strips the first and last characters
            // back off.
            areaCodeText.setText("(" + areaCode + ")");
        }
        else if(requestCode == 1001){
            // A non-empty token moves to the submit form and keeps faceToken for uploadFaceVerify;
            // an OK result without a token falls back to the manual photo form.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("token"))){
                setState(ViewState.authType);
                faceToken = data.getStringExtra("token");
            }
            else{
                setState(ViewState.pCommitType);
            }
        }
        else if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            // Each returned Uri is resolved to a path string and decoded by onImageSelected; the
            // picker is limited to one image, so this normally makes one call.
            List<Uri> results = f_2.a(data);
            if (results != null) {
                for (Uri uri : results) {
                    onImageSelected(f_2.a(this, uri));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when allowed; otherwise it acts as the app's double-press
        // exit.
        if(isBackAllowed) {
            if (toHome) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
            super.onBackPressed();
            return;
        }

        exitOnDoubleBack();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.iv_hold_img:
                // Recorded before the asynchronous permission check and picker, because
                // onImageSelected reads it only when the image arrives.
                pickTarget = 1;
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        openImagePicker();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Exceptions while showing the settings dialog are caught here, so they do
                        // not propagate out of the click handler.
                        try{
                            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(NewRealNameActivity.this, requestCode).show();
                        }catch (Exception e){

                        }
                    }
                }).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.iv_hold_img_siz:
                pickTarget = 2;
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        openImagePicker();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        try{
                            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(NewRealNameActivity.this, requestCode).show();
                        }catch (Exception e){

                        }
                    }
                }).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.ll_area_code:
                Intent intent = new Intent(this, AreaCodeActivity.class);
                // Request code 100 is matched in onActivityResult to read the chosen area.
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_realname_to_auth:
                {
                    // Checks run in phone, name, ID order and stop at the first failure, so only
                    // one toast appears. The next step depends on state: authType sends the face
                    // token, pCommitType first requires both photos, and any other state does
                    // nothing.
                    if(!isPhoneValid())
                        return;
                    if(!isNameValid())
                        return;
                    if(!isIdCardValid())
                        return;

                    if(state == ViewState.authType){
                        uploadFaceVerify(faceToken);
                    }
                    else if(state == ViewState.pCommitType){
                        if(frontBytes == null || frontBytes.length <= 0 ||
                            backBytes == null || backBytes.length <= 0){
                            CommonUtil.showToast(getApplicationContext(), "身份证照正反面都必须上传哦!");
                            return;
                        }
                        submitPhotos();
                    }
                }
            break;
            case R.id.btn_to_auth:
                {
                    // In the review state the button re-queries with dismiss true, so the user
                    // gets a toast about the outcome; in the hint state it starts face detection.
                    if(state == ViewState.inReviewType){
                        queryVerifyInfo(true);
                    }
                    else if(state == ViewState.hintType){
                        startFaceDetect();
                    }
                }
                break;
        }
    }

    @Override
    protected void onClickQuit(){
        super.onClickQuit();
        ActivityStack.popUntil(this);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_real_name);
        initView();
        setState(ViewState.defaultType);
        refreshStatus();

        isBackAllowed = getIntent().getBooleanExtra("isBack", true);
        toHome = getIntent().getBooleanExtra("toHome", false);

        requestVerifyType();
    }

    @Override
    protected void onDestroy() {
        UploadManager2.getInstance().setUploadListener(null);
        super.onDestroy();
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only reads the size, and the
     * second decodes with a sample size aimed at about 480x800. Returns null when the file cannot
     * be decoded, and onImageSelected then ignores the pick.
     */
    public static Bitmap decodeSampledBitmap(String photoPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);

        int reqWidth = 480;
        int reqHeght = 800;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeght);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(photoPath, options);
    }

    /**
     * Keeps 1 when the image fits within both bounds; otherwise divides each side by its bound,
     * rounds, and takes the smaller ratio so that neither side shrinks far below its bound.
     * Example: 1080x1920 gives round(1920/800)=2 and round(1080/480)=2, so 2; 3000x4000 gives 5
     * and 6, so 5.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Registers this activity as listener, then uploads one buffer to the ID-card endpoint under
     * the form field "photo": index 0 sends frontBytes, 1 sends backBytes, and any other index
     * sends nothing. The file name is the current time in milliseconds followed by the session id.
     */
    private void uploadImages(int index, HashMap<String, String> params) {
        // Skips the upload with a "nothing changed" toast when the parameter map has at most two
        // entries and both buffers are empty.
        if(params.size() <= 2 && frontBytes.length == 0 && backBytes.length == 0 ) {
            CommonUtil.showToast(this, "未作任何修改！！！");
            return;
        }
        UploadManager2.getInstance().setUploadListener(this);
        if (index == 0) {
            UploadManager2.getInstance().upload(frontBytes, System.currentTimeMillis() + String.valueOf(UserInfo2.getInstance().getSessionId()), "photo", ServerConfig.buildHttpsUrl("/account/uploadIDcard"), params);
        } else if (index == 1) {
            UploadManager2.getInstance().upload(backBytes, System.currentTimeMillis() + String.valueOf(UserInfo2.getInstance().getSessionId()), "photo", ServerConfig.buildHttpsUrl("/account/uploadIDcard"), params);
        }
    }

    /**
     * Adds the device name, app version and "postion" (the slot index) to the base parameters
     * before uploading; the handler calls this twice per submission, once per index.
     */
    public void uploadPhoto(int index) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        params.put("postion", "" + index);
        uploadImages(index, params);
    }

    /**
     * Decodes the picked file at reduced size, re-encodes it as JPEG at quality 70, stores the
     * bytes in the slot chosen by pickTarget and shows them in that slot's image view. A file that
     * fails to decode leaves both the slot and the view unchanged.
     */
    public void onImageSelected(String realPath) {
        Bitmap bitmap = decodeSampledBitmap(realPath);

        if (bitmap == null)
            return;


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

        if (pickTarget == 1) {
            frontBytes = baos.toByteArray();
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(frontBytes);
            requestBuilder.apply(new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.into(holdImage);
        } else {
            backBytes = baos.toByteArray();
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(backBytes);
            requestBuilder.apply(new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.into(holdImageSmall);
        }

    }

    /**
     * Runs on the handler for each finished upload. A success increments resultCount and sets
     * submitted; the second success brings resultCount to 1, after which pCommitType calls
     * submitVerify and any other state shows success and closes. A null reply, a non-1 result or
     * unparsable JSON closes the progress dialog and shows a toast without advancing the counter.
     */
    protected void handleUploadResponse(String result) {
        Logger.getInstance().debug(result);

        try {

            UserCenterResponse response = new Gson().fromJson(result,
                    UserCenterResponse.class);

            if (response == null) {
                dismissProgerssDialog();
                CommonUtil.showToast(this, getResources().getString(R.string.fail_to_net));
            } else if (response.getResult() == 1) {
                resultCount++;
                submitted = true;
                if (resultCount == 1) {

                    if (state == ViewState.pCommitType) {
                        submitVerify();
                    } else {
                        CommonUtil.showToast(this, "提交成功");
                        dismissProgerssDialog();
                        finish();
                    }

                }
            } else {
                dismissProgerssDialog();
                CommonUtil.showToast(this, response.getMsg());
            }
        } catch (JsonSyntaxException e) {
            dismissProgerssDialog();
            CommonUtil.showToast(this, "身份证上传失败，请重试");
        }
    }

    @Override
    public void onUploadProgress(int currentLen) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = currentLen;
        handler.sendMessage(msg);
    }

    /**
     * Each call first resets the shared parts (fields editable, hint area hidden, back button per
     * isBackAllowed, title background and back icon) and then sets the views of the new state.
     * Views that a state does not set keep whatever the previous state gave them.
     */
    private void setState(ViewState state){
        this.state = state;
        phoneEdit.setFocusable(true);
        nameEdit.setFocusable(true);
        codeIdEdit.setFocusable(true);
        hintLayout.setVisibility(View.GONE);

        if(isBackAllowed){
            backLayout.setVisibility(View.VISIBLE);
        }
        else{
            backLayout.setVisibility(View.GONE);
        }

        topLayout.setBackgroundResource(R.color.main_title_bg);
        backIcon.setVisibility(View.VISIBLE);

        if(state == ViewState.defaultType){
            scrollView.setVisibility(View.GONE);
        }
        else if(state == ViewState.authType){
            scrollView.setVisibility(View.VISIBLE);
            tipsMenuLayout.setVisibility(View.VISIBLE);
            areaCodeLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            codeIdLayout.setVisibility(View.VISIBLE);
            holdIdTitleLayout.setVisibility(View.GONE);
            holdMenuLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText("提交");
        }
        else if(state == ViewState.showInfoType){
            scrollView.setVisibility(View.VISIBLE);
            tipsMenuLayout.setVisibility(View.GONE);
            areaCodeLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            codeIdLayout.setVisibility(View.VISIBLE);
            holdIdTitleLayout.setVisibility(View.GONE);
            holdMenuLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            // The shown details are read-only: the fields lose focus, and back is forced on
            // because verification has passed.
            phoneEdit.setFocusable(false);
            nameEdit.setFocusable(false);
            codeIdEdit.setFocusable(false);
            backLayout.setVisibility(View.VISIBLE);

            isBackAllowed = true;
        }
        else if(state == ViewState.pCommitType){
            scrollView.setVisibility(View.VISIBLE);
            tipsMenuLayout.setVisibility(View.VISIBLE);
            areaCodeLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            codeIdLayout.setVisibility(View.VISIBLE);
            holdIdTitleLayout.setVisibility(View.VISIBLE);
            holdMenuLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText("提交审核");
        }
        else if(state == ViewState.inReviewType){
            // The review and hint states replace the form with the hint area under a transparent
            // title bar.
            topLayout.setBackgroundResource(R.color.transparent);
            scrollView.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
            hintText.setText(reviewMessage);
            authButton.setText("查询审核结果");
            authButton.setVisibility(View.VISIBLE);

        }else if(state == ViewState.hintType){
            topLayout.setBackgroundResource(R.color.transparent);
            scrollView.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
            hintText.setText("3秒即可通过真人认证\n通过认证将会获得更高人气");
            authButton.setVisibility(View.VISIBLE);
            authButton.setText("立即认证");
        }
    }


    /**
     * Gate shared with requestVerifyType: it stays false until the first of the two start-up
     * answers arrives, and afterwards queryVerifyInfo picks the state directly from verifyType.
     */
    private boolean verifyTypeLoaded = false;
    /**
     * Reads the current record. Result 1 with data fills the fields and shows them read-only, and
     * -3 shows the pending-review message; any other result, or 1 without data, shows the server
     * message and falls through to the route choice below. In this class, dismiss is true only
     * from the review button, and it adds an outcome toast.
     */
    public void queryVerifyInfo(boolean dismiss) {
        loading();
        HashMap<String, String> params = CommonUtil.getBaseParams();
        RequestParams requestParams = new RequestParams(params);
        NetManager.post(ServerConfig.buildHttpsUrl("/account/verifyInfo_v2"),
                requestParams, new ApiResponseHandler(RealNameResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgerssDialog();
                        if (response.getResult() == 1) { //通过

                            RealNameResponse result = (RealNameResponse) response;
                            if(result.getData() != null) {
                                // This branch returns before the verifyTypeLoaded gate, so if this
                                // answer comes first, requestVerifyType later only sets the flag
                                // and leaves the details on screen.
                                isBackAllowed = true;

                                String phone =  result.getData().getPhone();
                                String realName = result.getData().getRealname();
                                String cardNum = result.getData().getCard_num();

                                phoneEdit.setText(phone);
                                nameEdit.setText(realName);
                                codeIdEdit.setText(cardNum);

                                setState(ViewState.showInfoType);
                                return;
                            }
                        } else if (response.getResult() == -3) {
                            reviewMessage = "实名认证已提交审核\n约需1个工作日，请耐心等待";
                            setState(ViewState.inReviewType);

                            if(dismiss){
                                CommonUtil.showToast("审核中，请耐心等待");
                            }
                            return;
                        } else {
                            CommonUtil.showToast(NewRealNameActivity.this, response.getMsg());
                        }

                        if(dismiss){
                            CommonUtil.showToast("审批未通过，请重新提交");
                        }

                        // If requestVerifyType has not answered yet, this only sets the flag and
                        // leaves the choice to that response.
                        if(!verifyTypeLoaded) {
                            verifyTypeLoaded = true;
                            return;
                        }

                        if(TextUtils.isEmpty(verifyType)){
                            setState(ViewState.hintType);
                            return;
                        }

                        if(verifyType.endsWith("1")) {
                            setState(ViewState.hintType);
                        }else {
                            setState(ViewState.pCommitType);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtil.showToast(NewRealNameActivity.this, getString(R.string.fail_to_net));
                        dismissProgerssDialog();

                        // A failed query hides the scrolling form, leaving only the title bar.
                        setState(ViewState.defaultType);
                    }
                });
    }

    @Override
    public void onUploadResult(int index, String result) {
        dismissProgerssDialog();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = index;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadStart(int total) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = total;
        handler.sendMessage(msg);
    }
}
