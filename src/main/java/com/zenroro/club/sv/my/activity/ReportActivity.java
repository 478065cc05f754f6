/*
 * Lets the user file a complaint against another user, with a reason from a server list, an
 * optional amount, a required description and up to three images or one trimmed video.
 * loadReportConfig fills reportContents once in onCreate, and the chosen index later supplies the
 * rid sent to the server. After validation and confirmation, prepareUploads sums the file sizes
 * and then uploads each selected file in turn through the UploadManager2 singleton. Its callbacks
 * are posted to the handler and processed in handleUploadResponse, which collects the returned
 * URLs and finally calls submitReport. The blacklist switch is stored in preferences, so it keeps
 * its last state.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.scrollview.FullyGridLayoutManager;
import com.zenroro.club.sv.bean.http.ReportResponse;
import com.zenroro.club.sv.bean.http.UploadFileResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.sweetcircle.activity.VideoTrimActivity;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleGridImageAdapter;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.util.FileUtils;
import com.zenroro.club.sv.util.UploadManager2;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backButton;
    private TextView reasonText;//投诉理由
    private EditText moneyEdit;//索要金额
    private EditText explainEdit;//补充说明
    private TextView reportButton;
    private RecyclerView imageRecycler;//选择截图
    private SweetCircleGridImageAdapter imageAdapter;
    /**
     * Read from the "touid" extra and sent unchanged as the touid parameter; getStringExtra yields
     * null when the extra is absent.
     */
    private String targetUid;//投诉对象

    /**
     * Stays empty until the config request succeeds, so the reason dialog has no items before
     * then; its order defines the positions used by reasonIndex.
     */
    private List<ReportResponse.ReportContent> reportContents = new ArrayList<>();
    /**
     * -1 means no reason chosen, and confirmSubmit refuses to continue while it is negative;
     * otherwise it is a position in reportContents.
     */
    private int reasonIndex = -1;//投诉原因

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Restores the blacklist choice saved by the toggle in onClick; it defaults to false on
        // first use.
        prefs = PrefsHelper.of(this, "file_settings");
        isBlack = (boolean)prefs.get("report_black", false);
        targetUid = getIntent().getStringExtra("touid");
        isMaster = getIntent().getBooleanExtra("isMaster", false);
        // initView reads isBlack and isMaster, so both must be assigned before this call.
        initView();
        initImageGrid();
        loadReportConfig();
    }

    @Override
    protected void onDestroy() {
        // UploadManager2 is a singleton, so the listener is cleared to stop it calling back into
        // this activity after it is destroyed.
        UploadManager2.getInstance().setUploadListener(null);
        super.onDestroy();
    }

    /**
     * The same list instance is shown by the grid adapter, handed to the picker as the
     * preselection, and walked by the upload chain by index.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Caps both the picker selection and the adapter's grid size.
     */
    private int maxSelectNum = 3;//最多选择的图片
    private void initImageGrid() {
        imageRecycler = (RecyclerView) findViewById(R.id.sweet_circle_public_imgs);
        //设置成3列
        FullyGridLayoutManager chatManager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        imageRecycler.setLayoutManager(chatManager);
        imageAdapter = new SweetCircleGridImageAdapter(this, addImageListener);
        imageAdapter.setData(selectedMedia);
        imageAdapter.setMaxSize(maxSelectNum);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new SweetCircleGridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    // The switch treats 1 as an image, 2 as a video and 3 as audio, each with its
                    // own preview path.
                    int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(ReportActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectedMedia);
                            break;
                        case 2:
                            // 预览视频
                            if (!DoubleUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(ReportActivity.this, VideoAuthPlayActivity.class);
                                intent.putExtra("path", media.getPath());
                                startActivity(intent);
                            }
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(ReportActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    private SweetCircleGridImageAdapter.OnAddClickListener addImageListener = new SweetCircleGridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            // Only images are offered. The current selection is passed back in so earlier picks
            // stay checked, and the result arrives in onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(ReportActivity.this)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_default_style)// 主题样式设置
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .sex(UserInfo2.getInstance().getIntegral())// 性别
                    .selectionMode(3)
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪
                    .compress(false)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .glideOverride(160, 160)// glide 加载宽高
                    .withAspectRatio(0, 0)// 裁剪比例
                    .hideBottomControls(false)// 是否显示uCrop工具栏
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(selectedMedia)// 是否传入已选图片
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };

    /**
     * Posts only the base parameters. When the result is 1, it appends a non-empty list without
     * clearing, which matches the single call from onCreate. Any other result shows the server
     * message.
     */
    public void loadReportConfig() {
        HashMap<String, String> map = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/user/reportCfg"), new RequestParams(map),
                new ApiResponseHandler(ReportResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        CommonUtil.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            ReportResponse l = (ReportResponse) response;
                            if (l.getData() != null && l.getData().getList() != null && l.getData().getList().size() > 0) {
                                reportContents.addAll(l.getData().getList());
                            }
                        } else {
                            CommonUtil.showToast(getApplicationContext(), response.getMsg());
                        }
                    }
                });
    }

    public void showReasonDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        // Items are added in list order, so the clicked position is also the index into
        // reportContents.
        for (ReportResponse.ReportContent i : reportContents) {
            dialog.addItem(i.getName(), null);
        }
        dialog.setOnListItemClickListener(new CustomAlertDialog.OnListItemClickListener() {
            @Override
            public void onClick(int position) {
                dialog.dismiss();
                reasonIndex = position;
                // Shows the chosen reason name and switches the label from its placeholder look to
                // the normal text color.
                reasonText.setText(reportContents.get(position).getName());
                reasonText.setTextColor(getResources().getColor(R.color.color_grey_666666));
            }
        });
        dialog.setTitle("请选择");
        dialog.show();
    }

    /**
     * Checks a reason, a non-empty description and at least one media item, in that order, and
     * stops at the first failure with a toast. The amount is not checked. Only the positive button
     * starts the upload chain.
     */
    public void confirmSubmit() {
        if (reasonIndex < 0) {
            CommonUtil.showToast(this, "请选择投诉理由");
            return;
        }
        if (explainEdit.getText().length() <= 0) {
            CommonUtil.showToast(this, "请填写投诉说明");
            return;
        }
        if (selectedMedia.size() == 0) {
            CommonUtil.showToast(this, "请选择要上传的截图");
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setMessage("确定要这样做吗?");
        confirmDialog.setPositiveButton(getResources().getString(R.string.btn_ok), v1 -> {
            confirmDialog.dismiss();
            prepareUploads();
        });
        confirmDialog.setNegativeButton(getResources().getString(R.string.btn_cancel), v1 -> confirmDialog.dismiss());
        confirmDialog.show();
    }

    /**
     * Runs after every file has uploaded. rid comes from the chosen reason, amount is the raw
     * field text (possibly empty), images is uploadedUrls as a JSON array such as ["u1","u2"], and
     * is_black is "1" or "0" from the switch. It is sent even when the switch row is hidden in
     * master mode.
     */
    public void submitReport() {
        HashMap map = CommonUtil.getBaseParams();
        map.put("rid", reportContents.get(reasonIndex).getRid() + "");// 投诉原因ID（通过【投诉配置】接口获取对应的id）
        map.put("touid", targetUid);// 被投诉人的用户ID
        map.put("amount", moneyEdit.getText().toString());// 索要金额
        map.put("images", new Gson().toJson(uploadedUrls));// 截图（上传媒体文件后获取的url）
        map.put("description", explainEdit.getText().toString());// 补充说明
        map.put("is_black", isBlack ? "1" : "0");//是否加入黑名单，0不加入1加入
        NetManager.post(ServerConfig.buildHttpsUrl("/user/add_report"), new RequestParams(map), new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                dismissProgress();
                CommonUtil.showToast(ReportActivity.this, getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse baseModel) {
                // The progress dialog shown by prepareUploads is closed on both paths; only result
                // 1 closes the screen.
                dismissProgress();
                if (baseModel.getResult() == 1) {
                    CommonUtil.showToast(ReportActivity.this, "投诉成功");
                    finish();
                } else {
                    CommonUtil.showToast(getApplicationContext(), baseModel.getMsg());
                }
            }
        });
    }

    private PrefsHelper prefs;
    private boolean isBlack;//是否同时加入黑名单
    private ImageView blackChoiceIcon;
    private RelativeLayout blackChoiceLayout;
    private boolean isMaster;

    /**
     * Reflects isBlack; called once at startup and after each toggle.
     */
    private void updateBlackChoiceIcon() {
        if (isBlack) {
            blackChoiceIcon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        } else {
            blackChoiceIcon.setImageDrawable(getResources().getDrawable(R.drawable.off));
        }
    }

    public void initView() {
        titleView = findViewById(R.id.top_title);
        backButton = findViewById(R.id.top_back);
        backButton.setOnClickListener(this);

        findViewById(R.id.ll_reason).setOnClickListener(this);
        reasonText = findViewById(R.id.tv_reason);
        moneyEdit = findViewById(R.id.et_money);
        explainEdit = findViewById(R.id.et_explain);
        reportButton = findViewById(R.id.report_btn);
        reportButton.setOnClickListener(this);
        blackChoiceIcon = findViewById(R.id.report_black_choice);
        blackChoiceLayout = findViewById(R.id.report_black_choice_layout);
        blackChoiceIcon.setOnClickListener(this);
        updateBlackChoiceIcon();
        findViewById(R.id.tv_report_hint).setOnClickListener(this);
        // In master mode the title changes and the blacklist row is hidden, but the stored isBlack
        // value is still submitted.
        if (isMaster) {
            titleView.setText("投诉主播");
            blackChoiceLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.report_title));
        }
    }

    /**
     * Shows progress, then reads every selected file to total their sizes into maxLength, the
     * denominator for the progress percentage. For example, files of 200000 and 300000 bytes give
     * 500000. Any read failure aborts with a toast before anything is uploaded.
     */
    private void prepareUploads() {
        showProgress();
        if (selectedMedia != null && selectedMedia.size() > 0) {
            int maxLength = 0;
            for (int i = 0; i < selectedMedia.size(); i++) {
                try {
                    LocalMedia media = selectedMedia.get(i);
                    // The media type is taken from the first item only: "video" if its MIME type
                    // starts with video, otherwise "pic". Every file is uploaded with that type.
                    if (i == 0) {
                        if (media.getPictureType().startsWith("video")) {
                            mediaType = "video";
                        } else {
                            mediaType = "pic";
                        }
                    }
                    byte[] imgBytes = FileUtils.readBytes(media.getPath());
                    if (imgBytes != null) {
                        maxLength += imgBytes.length;
                    }
                } catch (Exception e) {
                    CommonUtil.showToast("文件读取失败");
                    Logger.getInstance().error(e);
                    dismissProgress();
                    return;
                }
            }
            this.maxLength = maxLength;
            Logger.getInstance().debug("mMaxLength:" + this.maxLength);
            // Resets the counters and the URL list so that a retry after a failed attempt starts
            // from the first file.
            uploadedBytes = 0;
            currentFileLength = 0;
            uploadIndex = 0;
            uploadedUrls.clear();
            uploadNextFile();
        } else {
            submitReport();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results fall through, leaving the current selection unchanged.
        if (resultCode == RESULT_OK) {
            String filePath;
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia i : medias) {
                        Logger.getInstance().info(i.toString());
                    }
                    // If the first picked item is a video, it is sent to the trimmer with request
                    // code 189 and the list is left alone; the trimmed file arrives in case 189.
                    if (medias.size() > 0) {
                        LocalMedia localMedia = medias.get(0);
                        if (localMedia.getPictureType().startsWith("video")) {
                            Intent intent = new Intent(this, VideoTrimActivity.class);
                            intent.putExtra("path", localMedia.getPath());
                            intent.putExtra("width", localMedia.getWidth());
                            intent.putExtra("height", localMedia.getHeight());
                            startActivityForResult(intent, 189);
                            return;
                        }
                    }
                    // Replaces rather than appends, because the picker was given the previous
                    // selection and returns the full set.
                    selectedMedia.clear();
                    selectedMedia.addAll(medias);
                    imageAdapter.setData(selectedMedia);
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 189:
                    // Builds a single video/mp4 item from the trimmer's path, duration and size
                    // and replaces the whole selection with it, so prepareUploads will use type
                    // "video". An empty path leaves the selection as it was.
                    filePath = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(filePath)) {
                        long duration = data.getLongExtra("duration", 0);
                        int width = data.getIntExtra("width", 0);
                        int height = data.getIntExtra("height", 0);
                        LocalMedia media = new LocalMedia();
                        media.setPictureType("video/mp4");
                        media.setDuration(duration);
                        media.setWidth(width);
                        media.setHeight(height);
                        media.setPath(filePath);
                        selectedMedia.clear();
                        selectedMedia.add(media);
                        imageAdapter.setData(selectedMedia);
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_reason:
                showReasonDialog();
                break;
            case R.id.tv_report_hint:
                Intent intent = new Intent(this, BannerWebViewActivity.class);
                intent.putExtra("title", "投诉说明");
                // The landing URL is passed to the web view under the "hall_master_data" extra.
                intent.putExtra("hall_master_data", ServerConfig.getNewsLandingUrl());
                startActivity(intent);
                break;
            case R.id.top_back:
                finish();
                break;
            case R.id.report_btn:
                confirmSubmit();
                break;
            case R.id.report_black_choice:
                // Each toggle is written to preferences at once, so the next report screen starts
                // with this choice.
                isBlack = !isBlack;
                prefs.put("report_black", isBlack);
                updateBlackChoiceIcon();
                break;
        }
    }

    // 图片上传

    private int currentFileLength;//当前文件的长度
    /**
     * Position in selectedMedia of the file being uploaded; it also indexes the MIME type passed
     * to the manager.
     */
    private int uploadIndex;//上传的第几个文件
    /**
     * Sum of the sizes of files that have already uploaded successfully; used as the base for the
     * progress percentage.
     */
    private int uploadedBytes;//已上传的数据的长度
    private int maxLength;//总长度
    private String mediaType;//媒体类型
    private LoadingDialog progressDialog;
    /**
     * Contents of the current file, read again here even though prepareUploads already read it to
     * measure its size.
     */
    private byte[] fileBytes;
    /**
     * Reads the file at uploadIndex and starts its upload. A read failure closes the progress
     * dialog and ends the chain, leaving earlier URLs in the list.
     */
    private void uploadNextFile() {
        if (selectedMedia != null && selectedMedia.size() > 0) {
            try {
                byte[] imgBytes = FileUtils.readBytes(selectedMedia.get(uploadIndex).getPath());
                this.fileBytes = imgBytes;
                prepareUpload();
            } catch (Exception e) {
                Logger.getInstance().error(e);
                dismissProgress();
                CommonUtil.showToast("文件读取失败");
            }
        }
    }

    /**
     * Adds the device name, version code and the media type chosen in prepareUploads to the base
     * parameters for each file upload.
     */
    private void prepareUpload() {
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.put("deviceSystemName", "android");
        map.put("version_code", LoginManager.getInstance().getVersionCode() + "");
        map.put("type", mediaType);
        uploadFile(map);
    }

    /**
     * Creates the loading dialog once and reuses it for later submissions.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.showMessage("上传中...");
    }

    /**
     * Holds the server URLs in upload order, matching the order of selectedMedia.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    private UploadManager2.UploadListener uploadListener = new UploadManager2.UploadListener() {

        @Override
        public void onProgress(int progress) {
            // Treats progress as bytes sent for the current file. With 500000 bytes in total,
            // 200000 already done and 100000 in flight, the dialog shows 60.
            float usedProgress = uploadedBytes + progress;
            int percent = (int) (usedProgress * 100 / maxLength);
            progressDialog.setProgress(percent);
        }

        @Override
        public void onRecordTime(int recordTime) {

        }

        @Override
        public void onResult(int code, String result) {
            // Forwards the result as a what=2 message, so it is processed by the handler on the
            // thread that created it rather than the upload callback thread.
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = code;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    prepareUpload();
                    break;
                case 2:
                    // Logs the response code, the body and the manager's elapsed time before
                    // parsing.
                    String logInfo = "响应码：" + msg.arg1 + ",响应信息：" + msg.obj + ",耗时："
                            + UploadManager2.getInstance().getElapsedTime() + "毫秒";
                    Logger.getInstance().debug(logInfo);
                    String resp = (String) msg.obj;
                    handleUploadResponse(resp);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Parses the upload reply. When the result is 1, it counts the file's bytes, stores the URL
     * and moves to the next index, either continuing the chain or calling submitReport after the
     * last file. Any other result, a null parse or an exception closes the progress dialog and
     * stops the chain.
     */
    protected void handleUploadResponse(String resp) {
        if (handler != null) {
            this.handler.removeMessages(4);
        }
        try {
            UploadFileResponse response = new Gson().fromJson(resp, UploadFileResponse.class);
            if (response != null) {
                if (response.getResult() == 1) {
                    this.uploadedBytes += currentFileLength;
                    uploadedUrls.add(response.getData());
                    uploadIndex++;
                    if (uploadIndex < selectedMedia.size()) {
                        uploadNextFile();
                        return;
                    }
                    if (uploadedUrls != null || uploadedUrls.size() == selectedMedia.size()) {
                        submitReport();
                        return;
                    }
                } else {
                    CommonUtil.showToast(response.getMsg());
                }
            }
            dismissProgress();
        } catch (Exception e) {
            dismissProgress();
            CommonUtil.showToast(this, "提交失败，请重试");
        }

    }

    /**
     * 重命名文件，上传文件
     */
    private void uploadFile(HashMap<String, String> map) {
        if (map.size() <= 2 && fileBytes.length == 0) {//参数不足且文件数据为空
            CommonUtil.showToast(this, "未作任何修改！！！");
            return;
        }
        // Recorded before uploading so the success path can add this file's size to uploadedBytes.
        currentFileLength = fileBytes.length;
        Logger.getInstance().debug("fileBytes:" + fileBytes.length);
        // The remote file name is the current time in milliseconds followed by the getEnergy
        // value.
        String fileName = System.currentTimeMillis() + UserInfo2.getInstance().getEnergy() + "";
        UploadManager2 manager = UploadManager2.getInstance();
        // Registered again for each file on the shared manager; onDestroy clears it.
        manager.setUploadListener(uploadListener);
        String url = ServerConfig.getImageUploadUrl();
        String name = "file";
        // Sends the bytes as form field "file" with the item's MIME type, the extra parameters and
        // a 60000 ms timeout.
        manager.upload(fileBytes, fileName, name, url, map,selectedMedia.get(uploadIndex).getPictureType(), 60 * 1000);
    }
}
