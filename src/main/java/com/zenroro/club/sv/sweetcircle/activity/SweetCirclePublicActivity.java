/*
 * Lets the user write a post of text plus up to nine pictures or one video, uploads each media
 * file in turn, and then submits the post. The grid's add tile opens the picker (request 188), and
 * the two option rows open SweetCircleOptionsActivity (request 100). onActivityResult copies their
 * results into selectedMedia, visibleType and recommendType. OK runs prepareVideoUpload, then
 * prepareUploads, which totals file sizes and resets counters; uploadNextFile sends item
 * uploadIndex, and each server reply comes back through uploadHandler to handleUploadResponse,
 * which advances the index until every URL is collected and submitDynamic posts them. One shared
 * loadingDialog shows all progress.
 */
package com.zenroro.club.sv.sweetcircle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.zenroro.club.sv.bean.http.SweetCircleDetailResponse;
import com.zenroro.club.sv.bean.http.UploadFileResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.glide.MediaCacheManager;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.util.FileUtils;
import com.zenroro.club.sv.util.UploadManager2;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleGridImageAdapter;
import com.zenroro.club.sv.sweetcircle.view.TipsDialog;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qingsheng.qg.R;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick switch serves all five views bound in
 * bindClickListeners.
 */
public class SweetCirclePublicActivity extends BaseActivity implements View.OnClickListener{
    private View cancelButton;
    private View okButton;
    private EditText contentEdit;
    private RecyclerView imageRecycler;
    private SweetCircleGridImageAdapter imageAdapter;
    private View lookButton;
    private View recommendButton;
    private TextView lookContentText;
    private TextView recommendContentText;
    private TextView tipsText;

    /**
     * Both hold the value chosen on the options screen and stay 0 until one is picked;
     * submitDynamic sends them as "recom" and "visible".
     */
    private int recommendType;
    private int visibleType;

    /**
     * Set in onCreate and shared by the picker and the image preview, so both use the same style.
     */
    private int themeStyle;
    private List<LocalMedia> selectedMedia;//选择的资源
    /**
     * Caps both the picker's selection count and the number of cells the grid adapter shows.
     */
    private int maxSelectNum = 9;

    /**
     * Passes the current selectedMedia as preselected, so the picker returns the whole new
     * selection rather than only the additions. Videos are limited to 7–16 seconds. The request
     * code 188 must match the case in onActivityResult.
     */
    private SweetCircleGridImageAdapter.OnAddClickListener addClickListener = new SweetCircleGridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            // 进入相册
            PictureSelector.create(SweetCirclePublicActivity.this)
                    .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(themeStyle)//主题样式设置
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .sex(UserInfo2.getInstance().getIntegral())
                    .selectionMode(3)
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .enablePreviewAudio(false) // 是否可播放音频 true or false
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩
                    .compressSavePath(MediaCacheManager.getInstance().getCompressDir())//压缩图片保存地址
                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(0, 0)// 裁剪比例
                    .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                    .isGif(false)// 是否显示gif图片 true or false
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                    .showCropFrame(false)// 是否显示裁剪矩形边框 true or false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 true or false
                    .openClickSound(false)// 是否开启点击声音 true or false
                    .selectionMedia(selectedMedia)// 传入已选图片 List<LocalMedia> list
                    .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验 true or false
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .videoQuality(0)
                    .videoMaxSecond(16)
                    .videoMinSecond(7)
                    .recordVideoSecond(15)
                    .forResult(188);//结果回调onActivityResult code
        }
    };

    /**
     * Only RESULT_OK is handled, so backing out of the picker or the options screen keeps the
     * current selection and values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 100:
                    //两个选择处理
                    int type = data.getIntExtra("type",0);
                    int value = data.getIntExtra("value",0);
                    String valueName = data.getStringExtra("value_name");
                    if(type == 1){
                        visibleType = value;
                        lookContentText.setText(valueName);
                    }else if(type == 2){
                        recommendType = value;
                        recommendContentText.setText(valueName);
                    }
                    break;
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    for(LocalMedia localMedia:images){
                        Logger.getInstance().info(localMedia.toString());
                    }
                    // Clears and refills rather than reassigning, so the adapter and the field
                    // keep pointing at the same list; the picker result already holds the
                    // preselected items, so nothing is lost.
                    selectedMedia.clear();
                    selectedMedia.addAll(images);
                    imageAdapter.setData(selectedMedia);
                    imageAdapter.notifyDataSetChanged();
                    break;
                // Request 189 carries a finished video file; a LocalMedia is built from its path,
                // duration and size extras and replaces the whole selection with that single
                // video.
                case 189:
                    String outPutPath = data.getStringExtra("path");
                    // An empty or absent path leaves the current selection untouched.
                    if(!TextUtils.isEmpty(outPutPath)){
                        long duration = data.getLongExtra("duration",0);
                        int width = data.getIntExtra("width",0);
                        int height = data.getIntExtra("height",0);
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPictureType("video/mp4");
                        localMedia.setDuration(duration);
                        localMedia.setWidth(width);
                        localMedia.setHeight(height);
                        localMedia.setPath(outPutPath);
                        selectedMedia.clear();
                        selectedMedia.add(localMedia);
                        imageAdapter.setData(selectedMedia);
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Back goes through the same discard check as the cancel button, so a draft is never dropped
     * without confirmation.
     */
    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    @Override
    protected void onDestroy() {
        // Clears the listener on the shared UploadManager2 so later upload callbacks no longer
        // reach this activity after it is destroyed.
        UploadManager2.getInstance().setUploadListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sweet_circle_public_cancel:
                confirmDiscard();
                break;
            case R.id.sweet_circle_public_ok:
                // Ignores a second tap within 300 ms of the last one; e.g. taps at t=0 and t=250
                // ms start only one upload. lastClickTime is declared below and starts at 0.
                if(System.currentTimeMillis()-lastClickTime<300){
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // A post needs both non-empty text and at least one media item.
                if(selectedMedia == null || selectedMedia.size() == 0 || TextUtils.isEmpty(contentEdit.getText())){
                    CommonUtil.showToast("文字或图片不能为空");
                    return;
                }
                prepareVideoUpload();
                break;
            case R.id.sweet_circle_public_tips:
                new TipsDialog(this).show();
                break;
            case R.id.sweet_circle_public_look:
                // The current value is passed along so the options screen can mark it; the choice
                // returns through request code 100.
                Intent intent = new Intent(this,SweetCircleOptionsActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("value",visibleType);
                startActivityForResult(intent,100);
                break;
            case R.id.sweet_circle_public_recommend:
                Intent optionsIntent = new Intent(this,SweetCircleOptionsActivity.class);
                optionsIntent.putExtra("type",2);
                optionsIntent.putExtra("value",recommendType);
                startActivityForResult(optionsIntent,100);
                break;
            default:
                break;
        }
    }
    /**
     * Time of the last accepted OK tap, in milliseconds.
     */
    private long lastClickTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweet_circle_public);
        // Must exist before initView, which hands this same list to the grid adapter.
        selectedMedia = new ArrayList<>();
        themeStyle = R.style.picture_default_style;
        initView();
        bindClickListeners();
        // The tips dialog appears on the first two visits only: the stored counter goes 0→1 and
        // 1→2 with the dialog shown, and from 2 on nothing happens.
        PrefsHelper prefs = PrefsHelper.of(this,"file_settings");
        int recommendTips = (int) prefs.get("sweet_circle_recommend_tips",0);
        if(recommendTips<2){
            recommendTips += 1;
            prefs.put("sweet_circle_recommend_tips",recommendTips);
            new TipsDialog(this).show();
        }
    }

    //压缩视频专用
    private String compressedPath;
    private void prepareVideoUpload(){
        // Only the first item's type decides whether the video step runs, matching how
        // prepareUploads picks mediaType.
        if(selectedMedia.get(0).getPictureType().startsWith("video")){
            try{
                // A fresh file name in the media cache dir, made unique by the current time in
                // milliseconds.
                compressedPath = MediaCacheManager.getInstance().getCacheDir() + File.separator + "liaoyu_"+System.currentTimeMillis()+".mp4";
                // onSuccess swaps the item's path to compressedPath before prepareUploads, so the
                // uploaded bytes come from the new file; onFail and any exception upload the
                // original path unchanged.
                VideoCompress.a(selectedMedia.get(0).getPath(), compressedPath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        showLoading("视频压缩中...");
                    }

                    @Override
                    public void onSuccess() {
                        showUploadingDialog();
                        selectedMedia.get(0).setPath(compressedPath);
                        prepareUploads();
                    }

                    @Override
                    public void onProgress(float percent) {
                        // The float percent is truncated, e.g. 42.9 becomes 42.
                        int sprecent = (int)percent;
                        Log.d("hui0000", "percent:"+sprecent);
                        // loadingDialog was created by showLoading in onStart, which this progress
                        // callback relies on.
                        loadingDialog.setProgress(sprecent);
                    }

                    @Override
                    public void onFail() {
                        showUploadingDialog();
                        prepareUploads();
                    }
                });
            }catch (Exception e){
                showUploadingDialog();
                prepareUploads();
            }
        }else{
            prepareUploads();
        }
    }

    private void initView(){
        cancelButton = findViewById(R.id.sweet_circle_public_cancel);
        okButton = findViewById(R.id.sweet_circle_public_ok);
        contentEdit = (EditText)findViewById(R.id.sweet_circle_public_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is removed while the text is edited here, so setText and delete
                // below do not re-enter afterTextChanged; it is added back at the end.
                contentEdit.removeTextChangedListener(this);
                // Over 10 lines, one character is removed: the one before the cursor if the cursor
                // is a single point inside the text, otherwise the last one. E.g. "abc" with the
                // cursor at 2 becomes "ac". The cursor then moves to the end.
                if(contentEdit.getLineCount()>10){
                    String value = s.toString();
                    int start = contentEdit.getSelectionStart();
                    int end = contentEdit.getSelectionEnd();
                    if(start == end && start < value.length() && start>=1){
                        value = value.substring(0,start-1)+value.substring(start);
                    }else{
                        value = value.substring(0,s.length()-1);
                    }
                    contentEdit.setText(value);
                    contentEdit.setSelection(contentEdit.getText().length());
                    CommonUtil.showToast("字数已达上限");
                }else{
                    boolean notify = false;
                    int selection = contentEdit.getSelectionEnd();
                    // Deletes characters before the cursor one at a time until
                    // StringUtil.counterChars reports at most 280 or the cursor reaches 0, and
                    // shows the toast only once. E.g. pasting 5 characters too many with the
                    // cursor ending at 100 removes positions 99 down to 95 and leaves the cursor
                    // at 95.
                    while(StringUtil.counterChars(s.toString())>280 && selection>0){
                        if(!notify){
                            notify = true;
                            CommonUtil.showToast("字数已达上限");
                        }
                        s.delete(selection-1,selection);
                        selection = selection -1;
                    }
                    contentEdit.setSelection(selection);
                }
                contentEdit.addTextChangedListener(this);
            }
        });
        imageRecycler = (RecyclerView) findViewById(R.id.sweet_circle_public_imgs);
        // Four columns, the same span the picker uses.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        imageRecycler.setLayoutManager(manager);
        imageAdapter = new SweetCircleGridImageAdapter(this,addClickListener);
        imageAdapter.setData(selectedMedia);
        imageAdapter.setMaxSize(maxSelectNum);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new SweetCircleGridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position comes from the adapter and indexes selectedMedia directly.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    // The result picks the preview: 1 opens the image preview, 2 the video player
                    // and 3 audio playback; any other value does nothing.
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(SweetCirclePublicActivity.this).themeStyle(themeStyle).openExternalPreview(position, selectedMedia);
                            break;
                        case 2:
                            // 预览视频
                            if (!DoubleUtils.isFastDoubleClick())
                            {
                                Intent intent = new Intent(SweetCirclePublicActivity.this,VideoAuthPlayActivity.class);
                                intent.putExtra("path",media.getPath());
                                startActivity(intent);
                            }
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(SweetCirclePublicActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        lookButton = findViewById(R.id.sweet_circle_public_look);
        recommendButton = findViewById(R.id.sweet_circle_public_recommend);
        lookContentText = (TextView)findViewById(R.id.sweet_circle_public_look_content);
        recommendContentText = (TextView)findViewById(R.id.sweet_circle_public_recommend_content);
        tipsText = (TextView)findViewById(R.id.sweet_circle_public_tips);
        tipsText.setText(Html.fromHtml("优质动态可获得官方推荐，获得更多粉丝！<font color='#ff346f'>如何获得推荐>></font>"));
    }

    private void confirmDiscard(){
        // With no text and no media, the screen closes at once with no dialog.
        if(TextUtils.isEmpty(contentEdit.getText().toString()) && selectedMedia.size()<=0){
            CommonUtil.setKeyboardVisible(false,this,contentEdit);
            finish();
            return;
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("确定放弃发布吗？");
        confirmDialog.setNegativeButton("继续编辑",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setPositiveButton("放弃", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.setKeyboardVisible(false,SweetCirclePublicActivity.this,contentEdit);
                finish();
            }
        });
        confirmDialog.show();
    }

    private void bindClickListeners(){
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        lookButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        tipsText.setOnClickListener(this);
    }

    /**
     * totalLength is the sum of every file's size, uploadedBytes the size of files already
     * accepted, and currentFileLength the size of the file in flight; together they give the
     * overall percent.
     */
    private int totalLength;
    private int uploadedBytes;
    private int currentFileLength;

    /**
     * uploadIndex selects the item being uploaded; fileBytes holds that item's bytes.
     */
    private int uploadIndex;
    private byte[] fileBytes;
    private LoadingDialog loadingDialog;

    private void showLoading(String msg){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showMessage(msg);
    }

    private void dismissLoading(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the bytes of the item at uploadIndex and starts its upload; if the read throws, the
     * error is logged and no upload starts.
     */
    private void uploadNextFile(){
        if(selectedMedia != null && selectedMedia.size()>0){
            try{
                fileBytes = FileUtils.readBytes(selectedMedia.get(uploadIndex).getPath());
                buildUploadParams();
            }catch (Exception e){
                Logger.getInstance().error(e);
            }
        }
    }

    private UploadManager2.UploadListener uploadCallback = new UploadManager2.UploadListener() {

        @Override
        public void onUploadStart(int totalSize) {
        }

        @Override
        public void onUploadProgress(int uploadSize) {
            // Overall percent across all files: with files of 300 and 700 bytes, the first done
            // (uploadedBytes 300) and 350 bytes of the second sent, (300+350)/1000*100 = 65. The
            // double cast stops integer division from yielding 0.
            int percent = (int)((double) (uploadedBytes + uploadSize) / totalLength * 100);
            Log.d("hui0000", "uploadSize:"+uploadSize+"--"+totalLength+"---sssp:"+percent);
            loadingDialog.setProgress(percent);
        }

        @Override
        public void onUploadResult(int responseCode, String responseInfo) {
            // Posts the result as message 2 to uploadHandler, whose handleMessage runs on the
            // thread that created the activity, so views are touched from there.
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = responseCode;
            msg.obj = responseInfo;
            uploadHandler.sendMessage(msg);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 rebuilds the parameters and sends the current fileBytes again.
                case 1:
                    buildUploadParams();
                    break;
                case 2:
                    // Logs the response code, body and elapsed upload time before the body is
                    // parsed.
                    String sb = "响应码：" + msg .arg1 + ","
                            + "响应信息：" + msg .obj + ","
                            + "耗时：" + UploadManager2.getInstance().getElapsedTime() + "毫秒";
                    Logger.getInstance().debug(sb);
                    String responseData = (String) msg .obj;
                    handleUploadResponse(responseData);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private List<String> uploadedUrls = new ArrayList<>();
    private String mediaType;

    /**
     * Parses the JSON reply. On result 1 it adds the finished file's size to uploadedBytes, stores
     * the returned URL and advances uploadIndex; it then either uploads the next file or, after
     * the last one, submits the post. Any other result shows the server message and closes the
     * dialog, and a parse error closes it with a retry toast.
     */
    protected void handleUploadResponse(String responseData) {
        if (uploadHandler != null) {
            uploadHandler.removeMessages(4);
        }
        try {
            UploadFileResponse response = new Gson().fromJson(responseData, UploadFileResponse.class);
            if (response != null) {
                if (response.getResult() == 1) {
                    uploadedBytes += currentFileLength;
                    uploadedUrls.add(response.getData());
                    uploadIndex ++;
                    if(uploadIndex < selectedMedia.size()){
                        uploadNextFile();
                        return;
                    }
                    if(uploadedUrls != null || uploadedUrls.size() == selectedMedia.size()){
                        submitDynamic();
                        return;
                    }
                } else {
                    CommonUtil.showToast(response.getMsg());
                }
            }
            dismissLoading();
        } catch (Exception e) {
            dismissLoading();
            CommonUtil.showToast(this, "提交失败，请重试");
        }
    }

    /**
     * Base parameters plus device, app version code and mediaType ("pic" or "video"), which
     * prepareUploads sets before the first upload.
     */
    private void buildUploadParams() {
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.put("deviceSystemName", "android");
        map.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        map.put("type",mediaType);
        uploadFile(map);
    }

    private void uploadFile(HashMap<String, String> map) {
        if (map.size() <= 2 && fileBytes.length == 0) {
            CommonUtil.showToast(this, "未作任何修改！！！");
        } else {
            // Recorded so that handleUploadResponse can add this size to uploadedBytes once the
            // server accepts the file.
            currentFileLength = fileBytes.length;
            Logger.getInstance().debug("fileBytes:"+fileBytes.length);
            UploadManager2 uploadManager = UploadManager2.getInstance();
            // The listener is set again before every upload on the shared manager.
            uploadManager.setUploadListener(uploadCallback);
            // The upload name is built from the current time and the session id.
            String filename = (System.currentTimeMillis() + UserInfo2.getInstance().getSessionId()) + "";
            // Sends the current item's MIME type with a 60000 ms timeout; the reply arrives
            // through uploadCallback.onUploadResult.
            uploadManager.upload(fileBytes, filename, "file", ServerConfig.getImageUploadUrl(), map,selectedMedia.get(uploadIndex).getPictureType(), 60000);
        }
    }

    private void showUploadingDialog(){
        showLoading("正在上传...");
    }

    /**
     * Reads every file once to total their sizes for the progress bar; if any read fails, it shows
     * a toast, closes the dialog and stops before anything is sent. The counters and URL list are
     * then reset, so pressing OK again after a failure restarts from the first file.
     */
    private void prepareUploads(){
        if(selectedMedia != null && selectedMedia.size()>0){
            showUploadingDialog();
            int mMaxLength = 0;
            for(int i=0;i<selectedMedia.size();i++){
                try{
                    byte[] data = null;
                    LocalMedia item = selectedMedia.get(i);
                    // mediaType comes from the first item only and applies to the whole post.
                    if(i==0){
                        if(item.getPictureType().startsWith("video")){
                            mediaType = "video";
                        }else{
                            mediaType = "pic";
                        }
                    }
                    data = FileUtils.readBytes(item.getPath());
                    if (data != null) {
                        mMaxLength += data.length;
                    }
                }catch (Exception e){
                    CommonUtil.showToast("文件读取失败");
                    Logger.getInstance().error(e);
                    dismissLoading();
                    return;
                }
            }
            totalLength = mMaxLength;
            Logger.getInstance().debug("mMaxLength:"+totalLength);
            uploadedBytes = 0;
            currentFileLength = 0;
            uploadIndex = 0;
            uploadedUrls.clear();
            uploadNextFile();
        }else{
            CommonUtil.showToast("请添加");
        }
    }

    /**
     * For pictures the URLs are joined with "|" and the trailing bar is cut off, e.g. ["a","b"]
     * gives "a|b". For a video only the first URL is sent.
     */
    private void submitDynamic(){
        HashMap<String,String> map = CommonUtil.getBaseParams();
        map.put("type",mediaType);
        map.put("content",contentEdit.getText().toString());
        if(mediaType.equals("pic")){
            StringBuilder sb = new StringBuilder();
            for(String s:uploadedUrls){
                sb.append(s).append("|");
            }
            map.put("imgs",sb.substring(0,sb.length()-1));
        }else{
            map.put("video",uploadedUrls.get(0));
        }
        map.put("visible",visibleType+"");
        map.put("recom",recommendType+"");
        // The dialog text changes only while it is still visible, so a dialog closed in the
        // meantime is not reopened.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.showMessage("动态发布中...");
        }
        String url = ServerConfig.buildHttpsUrl("/feed/dynamic/add");
        RequestParams params = new RequestParams(map);
        NetManager.post(url, params, new ApiResponseHandler(SweetCircleDetailResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                dismissLoading();
                CommonUtil.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissLoading();
                // On success the compressed copy is deleted and the new post is returned to the
                // caller in the result intent before the screen closes.
                if (response.getResult() == 1) {
                    CommonUtil.showToast("动态已发布");
                    SweetCircleDetailResponse sweetCircleDetailResponse = (SweetCircleDetailResponse)response;
                    if(!TextUtils.isEmpty(compressedPath)){
                        MediaCacheManager.getInstance().deleteFile(compressedPath,true);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("new_dynamic",sweetCircleDetailResponse.getData());
                    setResult(RESULT_OK,intent);
                    finish();
                } else if(response.getResult() == -10009){
                    final ConfirmDialog confirmDialog = new ConfirmDialog(SweetCirclePublicActivity.this);
                    confirmDialog.setCancelable(false);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.setMessage("通过实名认证后，才可发布动态，快去认证吧~");
                    confirmDialog.setPositiveButton("去认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SweetCirclePublicActivity.this, NewRealNameActivity.class);
                            startActivity(intent);
                            confirmDialog.dismiss();
                            finish();
                        }
                    });
                    confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }else if(response.getResult() == -10050){
                    final ConfirmDialog confirmDialog = new ConfirmDialog(SweetCirclePublicActivity.this);
                    confirmDialog.setCancelable(false);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.setMessage("你的实名认证正在审核中，通过后即可发布动态。");
                    confirmDialog.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else {
                    CommonUtil.showToast(getApplicationContext(), response.getMsg());
                }
            }
        });
    }
}
