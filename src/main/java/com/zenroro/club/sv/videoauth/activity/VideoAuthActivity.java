/*
 * Runs a two-part identity check: the user takes a front-camera photo, crops it, and picks a short
 * video, and both are uploaded before an approval request is sent. The photo goes through
 * UploadManager2, whose callbacks are moved onto the main thread by mUploadHandler. The video is
 * compressed, a Qiniu upload token is fetched, and the file is then put to Qiniu storage. The
 * photoUploaded and videoUploaded flags are shared by both paths, and whichever upload finishes
 * second calls submitApproval with both keys. Frame-grab tasks build the video thumbnails, one on
 * the main thread and one on a worker thread that retries.
 */
package com.zenroro.club.sv.videoauth.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.bean.http.GetQiniuUploadTokenResponse;
import com.zenroro.club.sv.bean.http.UploadPhotoResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.glide.MediaCacheManager;
import com.zenroro.club.sv.my.activity.PhotoClipActivity;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.util.FileUtils;
import com.zenroro.club.sv.utils.ImageFileHelper;
import com.zenroro.club.sv.utils.MediaPathUtils;
import com.zenroro.club.sv.util.UploadManager2;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qingsheng.qg.R;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.vincent.videocompressor.VideoCompress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements UploadManager2.UploadListener so that photo-upload progress and results come back
 * here; onDestroy removes the listener again.
 */
public class VideoAuthActivity extends BaseActivity implements View.OnClickListener, UploadManager2.UploadListener {

	private TextView mSubmitButton;

	private RelativeLayout mTopBack;

	private TextView mTopTitle;

	private ImageView mUploadPicImg;

	private ImageView mUploadVImg;

	private ImageFileHelper mImageFileHelper;

	/**
	 * Cropped photo bytes; null means no usable photo, and checkAndUpload stops with a prompt in
	 * that case.
	 */
	private byte[] photoBytes;

	private ImageView mExampleImage;

	private ImageView mExampleVImage;

	// 处理照片上传结果
	private Handler mUploadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only code 2, a photo upload result from onUploadResult, is acted on; messages with
			// codes 3 and 4 go straight to super.
			if (msg.what == 2) {
				handlePhotoResponse((String) msg.obj);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Only read here: it loads the example image in initData.
	 */
	private String mPhotoUrl;

	/**
	 * Remote video address, used for the play button and for the worker-thread frame grab.
	 */
	private String mVideoUrl;

	private Bitmap mFirstBitmap;

	private Handler mFirstFrameHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Sent by RemoteFrameTask after it grabs a frame; the destroyed check avoids loading
			// into views after onDestroy.
			if (mFirstBitmap != null && !destroyed) {
				retryCount = 0;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The frame is encoded to PNG bytes, so Glide can load it from a byte array and
				// apply its options.
				mFirstBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				RequestBuilder<Drawable> builder = Glide.with(VideoAuthActivity.this).load(out.toByteArray());
				builder.apply(new RequestOptions().placeholder(0).dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE));
				builder.into(mExampleVImage);
			}
		}
	};

	/**
	 * Attempts made by RemoteFrameTask, capped at 300; it is reset once a frame has been shown.
	 */
	private int retryCount;

	private LoadingDialog loadingDialog;

	private String photoKey;

	/**
	 * Each flag turns true only after its upload succeeds; submitIfReady needs both to be true.
	 */
	private boolean photoUploaded = false, videoUploaded = false;

	/**
	 * Qiniu object key for the video, built in uploadVideo and sent as video_url on submit.
	 */
	private String videokey;

	private String videoPath;

	private String videoFileName;

	/**
	 * File that uploadVideo sends; it falls back to videoPath when compression fails or throws.
	 */
	private String compressedPath;

	private ImageView mPlayImg;

	/**
	 * Set in onDestroy and read by both frame-grab paths so they stop work.
	 */
	private boolean destroyed;

	private String mQiniuToken;

	/**
	 * Despite its name, this holds the cropped photo path returned by the crop screen.
	 */
	private String localVideoPath;

	private Bitmap coverBitmap;

	private RemoteFrameTask mRemoteFrameTask;

	/**
	 * Guards against a second approval request while one is in flight; it is cleared in both
	 * callbacks.
	 */
	private boolean submitting;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// RESULT_OK is returned on back too, so the caller gets the same result code whether
			// or not anything was submitted.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.userinfo_auth_play_img:
			// Playback opens only when a remote video address exists; otherwise the click does
			// nothing.
			if (!TextUtils.isEmpty(mVideoUrl)) {
				Intent intent = new Intent(this, VideoAuthPlayActivity.class);
				intent.putExtra("path", mVideoUrl);
				startActivity(intent);
				break;
			}
			break;
		case R.id.video_auth_btn:
			// 上传照片和视频
			checkAndUpload();
			break;
		case R.id.video_auth_upload_picture:
			AndPermissionCheck check = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

				@Override
				public void onSucceed(int requestCode, @NonNull List<String> grantedList) {
					openCamera();
				}

				@Override
				public void onFailed(int requestCode, @NonNull List<String> deniedList) {
					com.yanzhenjie.permission.AndPermission.defaultSettingDialog(VideoAuthActivity.this, requestCode).show();
				}
			});
			// Camera and storage permissions are needed because openCamera writes the capture into
			// a file; a denial shows the settings dialog for request code 100.
			check.checkPermission(VideoAuthActivity.this, 100, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
			break;
		case R.id.video_auth_upload_v:
			pickVideo();
			break;
		default:
			break;
		}
	}

	private void pickVideo() {
		Intent intent = new Intent();
		intent.setType("video/*"); // 选择视频 （mp4 3gp 是android支持的视频格式）
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Request code 2 routes the picked video to the duration check in onActivityResult.
		startActivityForResult(intent, 2);
	}

	/**
	 * Both checks must pass before anything starts. The video and photo uploads then run in
	 * parallel, and each one is skipped if it already succeeded, so a retry only redoes the part
	 * that failed.
	 */
	private void checkAndUpload() {
		if (photoBytes == null) {
			CommonUtil.showToast(this, "请上传照片");
			return;
		}
		if (TextUtils.isEmpty(videoPath)) {
			CommonUtil.showToast(this, "请上传视频");
			return;
		}
		if (!videoUploaded) {
			compressVideo();
		}
		if (!photoUploaded) {
			uploadPhoto();
		}
	}

	private void compressVideo() {
		try {
			// 压缩后的路径
			compressedPath = MediaCacheManager.getInstance().getCacheDir() + File.separator + "liaoyu_"
					+ System.currentTimeMillis() + ".mp4";
			VideoCompress.a(videoPath, compressedPath, new VideoCompress.CompressListener() {
				@Override
				public void onStart() {
					showLoading("视频压缩中...");
				}

				@Override
				public void onSuccess() {
					showUploadingTip();
					requestUploadToken();
				}

				@Override
				public void onProgress(float percent) {
					// The percent is truncated toward zero for the dialog, so 37.8 shows as 37.
					int per = (int) percent;
					Log.d("dev0000", "percent:" + per);
					loadingDialog.setProgress(per);

				}

				// 压缩失败时直接上传原视频
				@Override
				public void onFail() {
					showUploadingTip();
					// Falling back to the original file keeps the upload going without
					// compression.
					compressedPath = videoPath;
					requestUploadToken();
				}
			});
		} catch (Exception e) {
			// Same fallback as onFail, used when the compressor throws before its callbacks run.
			showUploadingTip();
			compressedPath = videoPath;
			requestUploadToken();
		}

	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private void uploadPhoto() {
		// Avoids opening a second loading view when video compression is already showing the
		// dialog.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loading();
		}
		HashMap<String, String> params = CommonUtil.getBaseParams();
		params.put("deviceSystemName", "android");
		params.put("version_code", LoginManager.getInstance().getVersionCode() + "");
		sendPhotoRequest(params);
	}

	private CoverFrameTask coverFrameTask;

	/**
	 * Runs after compression. A reply with result 1 stores the token and starts uploadVideo; any
	 * other reply closes the dialogs and shows the server message.
	 */
	private void requestUploadToken() {
		showLoading("获取数据中....");
		HashMap<String, String> params = CommonUtil.getBaseParams();
		NetManager.post(ServerConfig.buildHttpsUrl("/live/Shortvideo/uptoken"), new RequestParams(params),
				new ApiResponseHandler(GetQiniuUploadTokenResponse.class) {

					@Override
					public void onFailure(Throwable e) {
						super.onFailure(e);
						dismissProgerssDialog();
						dismissLoading();
					}

					@Override
					public void onSuccess(HttpBaseResponse response) {
						if (response != null && response.getResult() == 1) {
							GetQiniuUploadTokenResponse qiniuResponse = (GetQiniuUploadTokenResponse) response;
							mQiniuToken = qiniuResponse.getData().getUptoken();
							showLoading("开始上传视频....");
							uploadVideo();
						} else {
							dismissProgerssDialog();
							dismissLoading();
							CommonUtil.showToast(getApplicationContext(), response.getMsg());
						}
					}
				});
	}

	private void initData() {
		// The tasks are built once here, so onDestroy can remove the same instances it posted.
		coverFrameTask = new CoverFrameTask();
		mRemoteFrameTask = new RemoteFrameTask();
		mTopBack.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		mUploadPicImg.setOnClickListener(this);
		mUploadVImg.setOnClickListener(this);
		mPlayImg.setOnClickListener(this);

		if (!TextUtils.isEmpty(mPhotoUrl)) {
			Logger.getInstance().error("photoUrl:" + mPhotoUrl);
			Glide.with(this).load(mPhotoUrl).into(mExampleImage);
		}
		if (!TextUtils.isEmpty(mVideoUrl)) {
			// Grabbing a frame from a remote address can block, so it runs on its own thread
			// instead of a handler.
			new Thread(mRemoteFrameTask).start();
		}
	}

	/**
	 * Sends the keys from both uploads. On success the result screen replaces this one; on failure
	 * or a rejected result the flag is cleared so the button can send again.
	 */
	private void submitApproval() {
		if (submitting) {
			return;
		}
		loading();
		submitting = true;
		HashMap<String, String> params = CommonUtil.getBaseParams();
		params.put("img_url", photoKey);
		params.put("video_url", videokey);
		NetManager.post(ServerConfig.buildHttpsUrl("/live/approve/upload"), new RequestParams(params),
				new ApiResponseHandler(HttpBaseResponse.class) {

					@Override
					public void onFailure(Throwable e) {
						super.onFailure(e);
						submitting = false;
						dismissProgerssDialog();
					}

					@Override
					public void onSuccess(HttpBaseResponse response) {
						dismissProgerssDialog();
						submitting = false;
						if (response != null && response.getResult() == 1) {
							openResult();
						} else {
							CommonUtil.showToast(getApplicationContext(), response.getMsg());
						}
					}
				});
	}

	private void showUploadingTip() {
		showLoading("正在上传...");
	}

	private void openResult() {
		Intent intent = new Intent(VideoAuthActivity.this, VideoAuthResultActivity.class);
		// State 0 is passed to the result screen; only this value is shown being sent from here.
		intent.putExtra("state", 0);
		startActivity(intent);
		finish();
	}

	/**
	 * Called from both upload completions; only the one that finds the other flag already set
	 * sends the approval.
	 */
	private void submitIfReady() {
		if (photoUploaded && videoUploaded) {
			submitApproval();
		}
	}

	private void uploadVideo() {
		String FilePath = compressedPath;
		Configuration config = new Configuration.Builder().zone(Zone.httpAutoZone).build();
		UploadManager uploadManager = new UploadManager(config);
		// data = <File对象、或 文件路径、或 字节数组>
		String data = FilePath;
		// The key is the energy value followed by the current millis, so energy 12 at millis 1000
		// gives "121000".
		videokey = String.valueOf(UserInfo2.getInstance().getEnergy()) + System.currentTimeMillis();
		String key = videokey;
		HashMap<String, String> params = new HashMap<String, String>();
		// The fields are the params map, a mime type of video/mp4, crc checking on, a progress
		// callback and a cancellation signal that never cancels.
		UploadOptions optional = new UploadOptions(params, "video/mp4", true, new UpProgressHandler() {

			@Override
			public void progress(String key, double percent) {
				Log.d("dev----", key + "====" + percent);
				// Qiniu reports a fraction from 0 to 1, so 0.42 shows as 42 in the dialog.
				loadingDialog.setProgress((int) (percent * 100));
			}
		}, new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				return false;
			}

		});

		uploadManager.put(data, key, mQiniuToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				Log.i("qiniu", "key:" + key + ",\r\n info:" + info + ",\r\n res:" + res);
				// The dialog is closed before the result is checked, so it also closes when info
				// is null and the method returns with the flag unchanged.
				dismissLoading();
				if (info == null) {
					return;
				}
				try {
					int statusCode = info.statusCode;
					Log.i("qiniu", "status:" + statusCode);
					// Only HTTP 200 counts as success; any other status keeps the flag false so
					// the next submit uploads again.
					if (statusCode == 200) {
						videoUploaded = true;
						submitIfReady();
					} else {
						String error = info.error;
						videoUploaded = false;
						showTips(error);
						Log.e("qiniu", "error:" + error);
					}
				} catch (Exception e) {
					videoUploaded = false;
					showTips("上传视频异常，请重试");
					e.printStackTrace();

				}
			}
		}, optional);
	}

	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// These extras only ask for the front camera; the camera app may ignore them.
		intent.putExtra("camerasensortype", 2); // 调用前置摄像头
		intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
		intent.putExtra("android.intent.extras.CAMERA_FACING_FRONT", 1);
		intent.putExtra("autofocus", true); // 自动对焦
		File file = new File(mImageFileHelper.getFilePath());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {// 7.0以下
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)); // 传递路径
			startActivityForResult(intent, 0); // 回调照片
		} else {
			Uri uri = FileProvider.getUriForFile(VideoAuthActivity.this, getPackageName() + ".fileprovider", file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 0); // 回调照片
		}
	}

	public void initView() {
		mTopBack = (RelativeLayout) findViewById(R.id.top_back);
		mTopTitle = (TextView) findViewById(R.id.top_title);
		mTopTitle.setText(getString(R.string.my_auth));
		mSubmitButton = (TextView) findViewById(R.id.video_auth_btn);
		mUploadPicImg = (ImageView) findViewById(R.id.video_auth_upload_picture);
		mUploadVImg = (ImageView) findViewById(R.id.video_auth_upload_v);
		mExampleImage = (ImageView) findViewById(R.id.video_auth_examplev);
		mExampleVImage = (ImageView) findViewById(R.id.video_auth_examplev_v);
		mPlayImg = (ImageView) findViewById(R.id.userinfo_auth_play_img);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent imageReturnIntent) {
		// 拍照返回
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// The camera wrote the photo into the helper's file, so that path goes to the crop
			// screen, whose result comes back as request code 1.
			openPhotoClip(mImageFileHelper.getFilePath());

		}
		// 裁剪结果在此无需处理
		else if (requestCode == 10026 && resultCode == RESULT_OK) {
		}
		else if (requestCode == 1 && resultCode == RESULT_OK) {

			// 获取data数据
			localVideoPath = imageReturnIntent.getStringExtra("path");
			// Reads the whole clipped file into photoBytes. If the read fails, photoBytes is
			// cleared and checkAndUpload asks for a photo again.
			handleCaptureResult(resultCode, localVideoPath);
		}
		else if (requestCode == 2 && resultCode == RESULT_OK) {
			try {
				// The content URI is turned into a file path, because the retriever and the
				// compressor both work on a path.
				videoPath = MediaPathUtils.getPath(this, imageReturnIntent.getData());
				// 选择好视频后
				Log.e("vauth", "moviePath:" + videoPath);
				if (!TextUtils.isEmpty(videoPath)) {
					// The name is the text after the last slash, so /a/b/clip.mp4 gives clip.mp4.
					int index = videoPath.lastIndexOf("/");
					videoFileName = videoPath.substring(index + 1);
					Logger.getInstance().error("movieFileName:" + videoFileName);
					MediaMetadataRetriever retr = new MediaMetadataRetriever();
					String durationStr;
					try {
						retr.setDataSource(videoPath);
						durationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					} finally {
						retr.release();
					}
					Log.e("vauth", "duration=" + durationStr);
					// A non-numeric duration string throws here and is caught below, so the
					// selection is logged and cleared.
					int duration = TextUtils.isEmpty(durationStr) ? 0 : Integer.valueOf(durationStr);
					// The metadata duration is in milliseconds, so 4999 is rejected, 5000 and
					// 18000 are accepted and 18001 is rejected; a missing duration counts as 0 and
					// is rejected.
					if (duration < 5000 || duration > 18000) {
						videoPath = null;
						mUploadVImg.setImageDrawable(getResources().getDrawable(R.drawable.video_auth_upload_v));
						CommonUtil.showToast(this, "请选择一段5~15秒的视频");
					} else {
						// Posting defers the frame grab until after this callback; the task still
						// runs on the main thread.
						mUploadHandler.post(coverFrameTask);
					}
				}
			} catch (Exception e) {
				videoPath = null;
				Logger.getInstance().error(e);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_auth_layout);
		mImageFileHelper = new ImageFileHelper(this);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Removing the listener stops UploadManager2 from calling back into a destroyed screen.
		UploadManager2.getInstance().setUploadListener(null);
		super.onDestroy();
		// Only the local cover bitmap is recycled; it is the one shown in mUploadVImg.
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
		}
		mUploadHandler.removeCallbacks(coverFrameTask);
		mUploadHandler.removeCallbacks(mRemoteFrameTask);
	}
	/**
	 * One dialog is created lazily and reused, so each phase just changes its message.
	 */
	private void showLoading(String msg) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.showMessage(msg);

	}
	private class CoverFrameTask implements Runnable {
		@Override
		public void run() {
			// Reads the local file and shows its frame as the cover of the pick-video button.
			MediaMetadataRetriever retr = new MediaMetadataRetriever();
			retr.setDataSource(videoPath);
			coverBitmap = retr.getFrameAtTime();
			if (coverBitmap == null) {
				// This task is posted on mUploadHandler, so it runs on the main thread. When no
				// frame comes back, the default upload image is shown.
				mUploadVImg.setImageDrawable(getResources().getDrawable(R.drawable.video_auth_upload_v));
			} else {
				mUploadVImg.setImageBitmap(coverBitmap);
			}
			Log.e("vauth", "mFirstBitmap-->" + String.valueOf(coverBitmap));
			try {
				retr.release();
			} catch (IOException e) {
				Logger.getInstance().error(e);
			}
		}
	}

	private class RemoteFrameTask implements Runnable {
		@Override
		public void run() {
			// Each pass tries to grab one frame. A miss sleeps 50 ms and tries again, so 300
			// misses take at least 15 seconds. The loop exits at the cap, after destroy, or once a
			// frame exists.
			while (true) {
				if (retryCount < 300 && !destroyed && mFirstBitmap == null) {
					MediaMetadataRetriever retr = new MediaMetadataRetriever();
					try {
						// The empty map is the header set used by the URL form of setDataSource.
						retr.setDataSource(mVideoUrl, new HashMap<String, String>());
						mFirstBitmap = retr.getFrameAtTime(0);
					} catch (IllegalArgumentException ex) {
						// Assume this is a corrupt video file
					} catch (RuntimeException ex) {
						Logger.getInstance().error(ex);
					} finally {
						try {
							retr.release();
						} catch (RuntimeException | IOException ex) {
							// Ignore failures while cleaning up.
						}
					}
					if (mFirstBitmap == null) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.e("vauth", "videoUrl:" + mVideoUrl + ",mFirstBitmap:" + String.valueOf(mFirstBitmap));
						retryCount++;
						continue;
					}
					else {
						// The bitmap was made on this worker thread; the message lets the
						// main-thread handler draw it.
						mFirstFrameHandler.sendEmptyMessage(0);
					}
				}
				break;
			}
		}
	}

	/**
	 * Runs on the main thread through mUploadHandler. A parse result of null, a result other than
	 * 1, missing data or a JSON error all leave photoUploaded false and show a toast; a JSON error
	 * shows the raw reply.
	 */
	protected void handlePhotoResponse(String res) {
		Logger.getInstance().debug(res);
		Gson gson = new Gson();
		UploadPhotoResponse response;
		try {
			response = gson.fromJson(res, UploadPhotoResponse.class);
			if (response == null) {
				dismissProgerssDialog();
				photoUploaded = false;
				CommonUtil.showToast(this, getResources().getString(R.string.fail_to_net));
			} else {
				if (response.getResult() == 1 && response.getData() != null) {
					photoUploaded = true;
					// This key is what submitApproval sends as img_url.
					photoKey = response.getData().getKey();
					submitIfReady();
				} else {
					dismissProgerssDialog();
					photoUploaded = false;
					CommonUtil.showToast(this, response.getMsg());
				}
			}
		} catch (JsonSyntaxException e) {
			dismissProgerssDialog();
			photoUploaded = false;
			CommonUtil.showToast(this, res);
		}
	}

	public void openPhotoClip(String path) {
		Intent intent = new Intent(this, PhotoClipActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, 1);
	}

	/**
	 * Only RESULT_OK and 404 lead to any action; other codes are ignored. The preview loads from
	 * the path even when the read failed.
	 */
	private void handleCaptureResult(int resultCode, String path) {
		if (resultCode == RESULT_OK) {
			try {
				photoBytes = FileUtils.readBytes(path);
			} catch (Exception e) {
				photoBytes = null;
				Logger.getInstance().error(e);
			}
			CommonUtil.loadImage(this, path, R.drawable.video_auth_upload_picture, mUploadPicImg);
		} else if (resultCode == 404) {
			Toast.makeText(this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onProgressChanged(int progress) {
		// The progress is posted with code 4, which the main-thread handler does not act on.
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = progress;
		mUploadHandler.sendMessage(msg);
	}

	private void sendPhotoRequest(HashMap<String, String> params) {
		// uploadPhoto puts in deviceSystemName and version_code, so the size check passes only
		// when the base params add at least one more key; empty or missing photo bytes also skip
		// the upload.
		if (params.size() > 2 && photoBytes != null && photoBytes.length != 0) {
			UploadManager2 mg = UploadManager2.getInstance();
			mg.setUploadListener(VideoAuthActivity.this);
			// The upload name is the current millis followed by the energy value, the reverse of
			// the video key order.
			mg.upload(photoBytes, String.valueOf(System.currentTimeMillis())
					+ String.valueOf(UserInfo2.getInstance().getEnergy()), "album",
					ServerConfig.buildHttpsUrl("/photo/upload_photo"), params);
		} else {
			CommonUtil.showToast(this, "未作任何修改！！！");
		}
	}

	@Override
	public void onUploadResult(int resultCode, String result) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = resultCode;
		msg.obj = result;
		mUploadHandler.sendMessage(msg);
	}

	@Override
	public void onUploadProgress(int progress) {
		// Progress is posted with code 3; handleMessage only acts on code 2.
		Message msg = Message.obtain();
		msg.what = 3;
		msg.arg1 = progress;
		mUploadHandler.sendMessage(msg);

	}
}
