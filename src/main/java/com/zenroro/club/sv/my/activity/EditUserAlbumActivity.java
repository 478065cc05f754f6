/*
 * Runs a profile editor for the signed-in user: an avatar, an album grid, a voice intro player,
 * skills, intro text, trade, six tag groups and question answers, all filled by the user-info and
 * photo requests posted in onCreate. Photo slots share one numbering in photoKeys, where key 0 is
 * the avatar and key n is grid item n - 1, and editingPhotoIndex records which slot the next pick
 * will fill. A pick goes through the picture selector, the clip screen and UploadManager2, whose
 * callbacks are relayed through uiHandler to handleUploadResponse, which stores the returned key.
 * Saving joins the stored keys in slot order and posts them, and most sub-editors opened with
 * startActivityForResult lead back to a fresh user-info load.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.base.ui.view.dialog.OptimizationDialog;
import com.zenroro.club.sv.base.ui.view.scrollview.FullyGridLayoutManager;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.VoiceShowInfo;
import com.zenroro.club.sv.bean.http.UserCenterResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.Answer;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.Table;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.TableTag;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.ToUserRoom;
import com.zenroro.club.sv.bean.http.my.UserPhotoResponse;
import com.zenroro.club.sv.bean.http.my.UserPhotoResponse.UserPhoto;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.activity.SkillSelectActivity;
import com.zenroro.club.sv.my.view.AnswerAdapter;
import com.zenroro.club.sv.my.view.AvatarMenuDialog;
import com.zenroro.club.sv.my.view.FlowLayout;
import com.zenroro.club.sv.my.view.NoScrollListView;
import com.zenroro.club.sv.my.view.PhotoCropper;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.util.FileUtils;
import com.zenroro.club.sv.util.UploadManager2;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleGridImageAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import io.valuesfeng.picker.h.f_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Implements UploadListener so UploadManager2 can report progress, success and failure of an
 * upload started in uploadPhoto. It also implements OnClickListener so initView can register this
 * one handler for the fixed buttons, which onClick then tells apart by view id.
 */
public class EditUserAlbumActivity extends BaseActivity implements UploadManager2.UploadListener, OnClickListener {
    /**
     * Slot that the next uploaded image belongs to: 0 is the avatar and n is album grid item n -
     * 1. It stays -1 until the add tile or the photo menu sets it, and handleUploadResponse reads
     * it when the upload key comes back.
     */
    private int editingPhotoIndex = -1;
    private ImageView headImage;
    /**
     * Path of the last image returned by the clip screen (request 2). It is uploaded, then reused
     * by handleUploadResponse to show the image in whichever slot was edited, not only the avatar.
     */
    private String headImagePath;
    private AnimationDrawable playAnimation;
    private View voicePlayAnimView;
    private ImageView voicePlayIcon;
    private View voiceShowBtn;
    private View voiceShowLayout;
    private View voiceShowHint;
    private Chronometer voiceTimer;
    private View skillBtn;
    private TextView skillTitleText;
    private FlowLayout skillLayout;
    private RelativeLayout introLayout;
    /**
     * Becomes true only after a successful upload in handleUploadResponse. While true, the cancel
     * button asks for confirmation instead of closing at once.
     */
    private boolean dataChanged = false;
    /**
     * Upload keys by slot number, in the same numbering as editingPhotoIndex. loadPhotos seeds it
     * from the server, uploads and deletions change it, and saveProfile turns it into the
     * submitted key list.
     */
    private HashMap<Integer, String> photoKeys = new HashMap();
    private ConfirmDialog confirmDialog;
    private PrefsHelper prefs;
    private int gender;
    private RelativeLayout topLayout;
    private TextView nicknameText;
    private LinearLayout honorLayout;
    private ImageView authImage;
    private TextView ageText;
    private TextView levelText;
    private RelativeLayout tradeLayout;
    private TextView tradeText;
    private String nickname;
    private int numId;
    /**
     * Value received from the user-info response or from the basic-data editor result, and passed
     * back to that editor unchanged in its launch intent.
     */
    private int nicknameOnly;
    private List<Uri> pickedUris;
    private AnswerAdapter answerAdapter;
    private NoScrollListView answerList;
    private View addAnswerBtn;
    private View cancelBtn;
    private TextView saveBtn;
    private TextView introText;
    /**
     * Index i in each of these six-slot arrays refers to the same tag group. initView binds the
     * views in the order sport, food, music, book, travel, movie, and fillUserInfo pairs them with
     * the server's tag array by position.
     */
    private TableTag[] tags = new TableTag[6];
    private List<Table>[] tagLists = new List[6];
    private ArrayList<String>[] tagIdLists = new ArrayList[6];
    private View[] tagClickLayouts = new View[6];
    private View[] tagHints = new View[6];
    private FlowLayout[] tagFlowLayouts = new FlowLayout[6];
    private List<Answer> answers = new ArrayList();
    /**
     * onCreate replaces this default with the "from" extra, which may be null. Each check compares
     * with "userinfo".equals or "mysign".equals, so null ends up in the plain finish branch.
     */
    private String fromPage = "";
    private MediaPlayer mediaPlayer;
    private VoiceShowInfo voiceShowInfo;
    /**
     * True between a pause in playVoice and the next resume, completion or error. Together with a
     * non-null mediaPlayer, it tells playVoice to resume instead of loading the URL again.
     */
    private boolean voicePaused;
    /**
     * Chronometer base minus the clock at the moment of pausing. It is a negative millisecond
     * offset that playVoice adds back when resuming.
     */
    private long voicePausedElapsed;
    private String birthday;
    private String starName;
    private int userSex;
    private ArrayList<String> skillIds = new ArrayList();
    private int tradeId;
    private String intro;
    /**
     * Passed to the album adapter as its maximum size.
     */
    private int maxPhotoCount = 5;
    private List<LocalMedia> photoMedia = new ArrayList();
    private SweetCircleGridImageAdapter photoAdapter;
    private SweetCircleGridImageAdapter.OnAddClickListener photoAddListener = new SweetCircleGridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            // The adapter's current item count is used as the slot number for the new picture.
            // handleUploadResponse appends a grid item whenever that slot minus one is not below
            // the size of photoMedia.
            EditUserAlbumActivity.this.editingPhotoIndex = EditUserAlbumActivity.this.photoAdapter.getItemCount();
            EditUserAlbumActivity.this.openPhotoPicker(1);
        }
    };
    /**
     * The no-arg Handler binds to the looper of the thread that builds the activity, which is the
     * main thread. Upload callbacks therefore reach the UI through here. what == 2 (success) and
     * what == 3 (failure) have cases; progress (4) messages fall through to super.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // obj holds the response body that onUploadSuccess placed in the message, and
                    // arg1 holds the status code.
                    String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时：" + UploadManager2.getInstance().getElapsedTime() + "毫秒";
                    String response = (String) msg.obj;
                    EditUserAlbumActivity.this.handleUploadResponse(response);
                    break;
                case 3:
                    EditUserAlbumActivity.this.dismissProgerssDialog();
                    CommonUtil.showToast(EditUserAlbumActivity.this, "更换失败，请重试");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initPhotoGrid() {
        RecyclerView rvImg = (RecyclerView) findViewById(R.id.rv_img);
        // The album grid is a RecyclerView whose items are the LocalMedia objects in photoMedia.
        // The adapter is handed that same list, so the code here adds to and removes from it, then
        // calls notifyDataSetChanged.
        rvImg.setLayoutManager(new FullyGridLayoutManager(this, 5, 1, false));
        this.photoAdapter = new SweetCircleGridImageAdapter(this, this.photoAddListener);
        this.photoAdapter.setData(this.photoMedia);
        // Delete badges are hidden, so removing an album photo goes through the delete entry of
        // showPhotoMenu.
        this.photoAdapter.setShowDelete(false);
        this.photoAdapter.setMaxSize(this.maxPhotoCount);
        rvImg.setAdapter(this.photoAdapter);
        this.photoAdapter.setImageLoader(new SweetCircleGridImageAdapter.ImageLoader() {
            @Override
            public void load(String url, ImageView iv) {
                // Album thumbnails are drawn with 4 dp rounded corners and a default face drawable
                // as placeholder.
                CommonUtil.loadRoundImage(EditUserAlbumActivity.this.getBaseContext(), url, UIUtil.dip2px(EditUserAlbumActivity.this.getBaseContext(), 4.0d), R.drawable.default_newblogface, iv);
            }
        });
        this.photoAdapter.setOnItemClickListener(new SweetCircleGridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Grid position p is slot p + 1 because slot 0 is the avatar. For example, tapping
                // the first album item opens the menu for slot 1.
                EditUserAlbumActivity.this.showPhotoMenu(true, position + 1);
            }
        });
    }

    private void initMediaPlayer() {
        // The listeners are attached only when a new player is created. playVoice always releases
        // the old player first, so each fresh playback gets a new player with these listeners.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.getInstance().debug("onPrepared");
                    // Playback starts here rather than in playVoice because prepareAsync returns
                    // before the source is ready. The chronometer is reset to zero at the same
                    // moment so it counts along with the audio.
                    EditUserAlbumActivity.this.voiceTimer.setBase(SystemClock.elapsedRealtime());
                    EditUserAlbumActivity.this.voiceTimer.start();
                    EditUserAlbumActivity.this.voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_stop);
                    EditUserAlbumActivity.this.mediaPlayer.start();
                    EditUserAlbumActivity.this.startPlayAnim();
                }
            });
            this.mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.getInstance().debug("onCompletion");
                    // Clearing the pause flag and releasing the player makes the next tap in
                    // playVoice load the URL from the start.
                    EditUserAlbumActivity.this.voicePaused = false;
                    EditUserAlbumActivity.this.voiceTimer.stop();
                    EditUserAlbumActivity.this.voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_play);
                    EditUserAlbumActivity.this.releaseMediaPlayer();
                    EditUserAlbumActivity.this.stopPlayAnim();
                }
            });
            this.mediaPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.getInstance().error("OnErrorListener:" + what + " " + extra);
                    CommonUtil.showToast("播放失败");
                    EditUserAlbumActivity.this.voiceTimer.stop();
                    EditUserAlbumActivity.this.stopPlayAnim();
                    EditUserAlbumActivity.this.voicePaused = false;
                    // Returning false means the error is not treated as handled, so MediaPlayer
                    // goes on to call the completion listener, which releases the player and
                    // resets the icon.
                    return false;
                }
            });
        }
    }

    private void startPlayAnim() {
        // The background is read again on each start. If the view has no background, the animation
        // step is skipped, and stopPlayAnim then acts on whatever drawable was read last.
        this.playAnimation = (AnimationDrawable) this.voicePlayAnimView.getBackground();
        if (this.playAnimation != null) {
            this.playAnimation.start();
        }
    }

    private void stopPlayAnim() {
        if (this.playAnimation != null && this.playAnimation.isRunning()) {
            this.playAnimation.stop();
        }
    }

    private void releaseMediaPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        // The field is nulled even when it was already null, so playVoice can test for null to
        // decide that a new player is needed.
        this.mediaPlayer = null;
    }

    public void loadPhotos() {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/photo/get_photo"), new RequestParams(params), new ApiResponseHandler(UserPhotoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only a result of 1 is used. The first photo becomes the avatar under key 0, and
                // photos 1..n-1 are appended to the grid under keys 1..n-1, which keeps key i
                // matched with grid item i - 1.
                if (response.getResult() == 1) {
                    List<UserPhoto> photos = ((UserPhotoResponse) response).getData();
                    if (photos != null) {
                        if (photos != null && photos.size() != 0) {
                            CommonUtil.loadImage(EditUserAlbumActivity.this.getBaseContext(), photos.get(0).getImg_url(), R.drawable.default_newblogface, EditUserAlbumActivity.this.headImage);
                            EditUserAlbumActivity.this.photoKeys.put(Integer.valueOf(0), photos.get(0).getKey());
                            // Items are appended to photoMedia without clearing it first, which
                            // matches the single call made from onCreate.
                            for (int i = 1; i < photos.size(); i++) {
                                LocalMedia mCisrcleMedia = new LocalMedia();
                                mCisrcleMedia.setPath(photos.get(i).getImg_url());
                                EditUserAlbumActivity.this.photoMedia.add(mCisrcleMedia);
                                EditUserAlbumActivity.this.photoAdapter.notifyDataSetChanged();
                                EditUserAlbumActivity.this.photoKeys.put(Integer.valueOf(i), photos.get(i).getKey());
                            }
                        }
                    } else {
                        new UserPhoto().setImg_url("默认");
                    }
                }
            }
        });
    }

    public void loadUserInfo() {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/account/userinfo"), new RequestParams(params), new ApiResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                CommonUtil.showToast(EditUserAlbumActivity.this.getApplicationContext(), EditUserAlbumActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only a result of 1 with non-null data reaches fillUserInfo; other results are
                // ignored without a message. Network failures show a toast.
                if (response.getResult() == 1) {
                    ToUserRoomInfoResponse userRoomResponse = (ToUserRoomInfoResponse) response;
                    if (userRoomResponse.getData() != null) {
                        EditUserAlbumActivity.this.fillUserInfo(userRoomResponse.getData());
                    }
                }
            }
        });
    }

    /**
     * Collects the keys in ascending slot order so the avatar comes first and album items follow
     * in grid order. For example, {2:"c", 0:"a", 1:"b"} becomes "a,b,c". Null values are skipped.
     * The trailing comma is cut off before submitting.
     */
    public void saveProfile() {
        loading(true);
        StringBuilder sb = new StringBuilder();
        Object[] key = this.photoKeys.keySet().toArray();
        if (key.length > 0) {
            Arrays.sort(key);
            for (int i = 0; i < key.length; i++) {
                if (this.photoKeys.get(key[i]) != null) {
                    sb.append(this.photoKeys.get(key[i]) + ",");
                }
            }
            String server_photo = sb.toString();
            // If every stored key is null, the joined string is empty and no request is sent.
            if (server_photo.length() > 0) {
                submitPhotoKeys(server_photo.substring(0, server_photo.length() - 1));
                return;
            }
            return;
        }
        // When photoKeys has no entries at all, a single comma is submitted as the keys value.
        submitPhotoKeys(",");
    }

    /**
     * Looks up the views, registers this activity as click handler for the fixed buttons, picks
     * hint and title texts by the getIntegral value, clears intro and trade, and builds the album
     * grid. fillUserInfo writes into these fields, so this runs in onCreate before the loads are
     * posted.
     */
    public void initView() {
        this.topLayout = (RelativeLayout) findViewById(R.id.activity_userinfo_edit_top);
        this.nicknameText = (TextView) findViewById(R.id.activity_userinfo_edit_nickname);
        this.honorLayout = (LinearLayout) findViewById(R.id.activity_userinfo_edit_honor);
        this.authImage = (ImageView) findViewById(R.id.activity_userinfo_edit_auth);
        this.ageText = (TextView) findViewById(R.id.activity_userinfo_edit_age);
        this.levelText = (TextView) findViewById(R.id.activity_userinfo_edit_level);
        this.headImage = (ImageView) findViewById(R.id.iv_head_img);
        this.headImage.setOnClickListener(this);
        this.voiceShowBtn = findViewById(R.id.activity_userinfo_edit_voice_show_btn);
        this.voiceShowBtn.setOnClickListener(this);
        this.voiceShowLayout = findViewById(R.id.activity_userinfo_edit_voice_show_layout);
        this.voiceShowLayout.setOnClickListener(this);
        this.voiceShowHint = findViewById(R.id.activity_userinfo_edit_voice_show_hint);
        this.voicePlayIcon = (ImageView) findViewById(R.id.activity_userinfo_edit_voice_show_play);
        this.voiceTimer = (Chronometer) findViewById(R.id.activity_userinfo_edit_voice_show_length);
        this.voicePlayAnimView = findViewById(R.id.activity_userinfo_edit_voice_show_play_anim);
        // The voice player row stays invisible until fillUserInfo finds a voice intro with a URL
        // and a positive duration.
        this.voiceShowLayout.setVisibility(View.INVISIBLE);
        this.skillBtn = findViewById(R.id.activity_userinfo_edit_skill_btn);
        this.skillBtn.setOnClickListener(this);
        this.skillTitleText = (TextView) findViewById(R.id.activity_userinfo_edit_skill_title_text);
        if (UserInfo2.getInstance().getIntegral() == 1) {
            this.skillTitleText.setText(getResources().getString(R.string.text51));
        }
        this.skillLayout = (FlowLayout) findViewById(R.id.activity_userinfo_edit_skill_layout);
        this.introLayout = (RelativeLayout) findViewById(R.id.activity_userinfo_edit_info_btn);
        this.introText = (TextView) findViewById(R.id.activity_userinfo_edit_info_content);
        if (UserInfo2.getInstance().getIntegral() == 1) {
            this.introText.setHint("介绍一下帅帅的你吧～");
        } else {
            this.introText.setHint("介绍一下可爱的你吧～");
        }
        setIntro(null);
        this.tradeLayout = (RelativeLayout) findViewById(R.id.activity_userinfo_edit_trade_btn);
        this.tradeText = (TextView) findViewById(R.id.activity_userinfo_edit_trade_content);
        if (UserInfo2.getInstance().getIntegral() == 1) {
            this.tradeText.setHint("添加一下让" + ResourceStrings.getFriendCallName() + "更了解你吧～");
        } else {
            this.tradeText.setHint("添加一下让" + ResourceStrings.getFriendCallName() + "更了解你吧～");
        }
        setTrade(null);
        // Only the layouts are fetched here. Their click listeners are attached in fillUserInfo,
        // because they need the tag group names and ids from the server.
        this.tagClickLayouts[0] = findViewById(R.id.activity_userinfo_edit_tag_sport_layout);
        this.tagClickLayouts[1] = findViewById(R.id.activity_userinfo_edit_tag_food_layout);
        this.tagClickLayouts[2] = findViewById(R.id.activity_userinfo_edit_tag_music_layout);
        this.tagClickLayouts[3] = findViewById(R.id.activity_userinfo_edit_tag_book_layout);
        this.tagClickLayouts[4] = findViewById(R.id.activity_userinfo_edit_tag_travel_layout);
        this.tagClickLayouts[5] = findViewById(R.id.activity_userinfo_edit_tag_movie_layout);
        this.tagHints[0] = findViewById(R.id.activity_userinfo_edit_tag_sport_hint);
        this.tagHints[1] = findViewById(R.id.activity_userinfo_edit_tag_food_hint);
        this.tagHints[2] = findViewById(R.id.activity_userinfo_edit_tag_music_hint);
        this.tagHints[3] = findViewById(R.id.activity_userinfo_edit_tag_book_hint);
        this.tagHints[4] = findViewById(R.id.activity_userinfo_edit_tag_travel_hint);
        this.tagHints[5] = findViewById(R.id.activity_userinfo_edit_tag_movie_hint);
        this.tagFlowLayouts[0] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_sport);
        this.tagFlowLayouts[1] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_food);
        this.tagFlowLayouts[2] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_music);
        this.tagFlowLayouts[3] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_book);
        this.tagFlowLayouts[4] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_travel);
        this.tagFlowLayouts[5] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_movie);
        this.answerList = (NoScrollListView) findViewById(R.id.activity_userinfo_edit_answer_list);
        this.addAnswerBtn = (RelativeLayout) findViewById(R.id.activity_userinfo_edit_add_answer_btn);
        this.cancelBtn = findViewById(R.id.canclebtn);
        this.saveBtn = (TextView) findViewById(R.id.yesbtn);
        this.cancelBtn.setOnClickListener(this);
        this.saveBtn.setOnClickListener(this);
        this.introLayout.setOnClickListener(this);
        this.addAnswerBtn.setOnClickListener(this);
        this.tradeLayout.setOnClickListener(this);
        this.topLayout.setOnClickListener(this);
        initPhotoGrid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker or editor, is ignored for
        // every request code.
        if (resultCode == RESULT_OK) {
            List select;
            String path;
            switch (requestCode) {
                case 10025:
                    // Each URI in the list returned for data is turned into a file path and sent
                    // to the clip screen. Every URI launches its own clip activity.
                    this.pickedUris = f_2.a(data);
                    for (Uri uri : this.pickedUris) {
                        openPhotoClip(getPathFromUri(uri));
                    }
                    return;
                case 10026:
                    return;
                case 188:
                    select = PictureSelector.obtainMultipleResult(data);
                    if (select != null && select.size() != 0) {
                        path = ((LocalMedia) select.get(0)).getPath();
                        // The compressed file is used whenever the first selected item reports
                        // isCompressed, whether or not it was cut. Otherwise its original path
                        // goes to the clip screen.
                        if (((LocalMedia) select.get(0)).isCompressed() || (((LocalMedia) select.get(0)).isCut() && ((LocalMedia) select.get(0)).isCompressed())) {
                            path = ((LocalMedia) select.get(0)).getCompressPath();
                        }
                        openPhotoClip(path);
                        return;
                    }
                    return;
                case 2:
                    // Request 2 is the clip screen from openPhotoClip. The clipped file path it
                    // returns is uploaded, and handleUploadResponse later puts it in the slot held
                    // by editingPhotoIndex.
                    this.headImagePath = data.getStringExtra("path");
                    uploadPhoto(this.headImagePath);
                    return;
                case 6709:
                    return;
                case 9162:
                    // Request 9162 passes the returned content URI on to the cropper, which writes
                    // to a new cache file.
                    startPhotoCrop(data.getData());
                    return;
                case 9457:
                    setTrade(data.getExtras().getString("tradeName"));
                    return;
                case 9458:
                    // The intro is kept in the field as well as shown, because the intro editor is
                    // launched with the current value.
                    this.intro = data.getExtras().getString("intro");
                    setIntro(this.intro);
                    return;
                case 9459:
                    // The tag lists are reset before reloading so no stale entries remain.
                    int i = 0;
                    while (i < 6) {
                        this.tagLists[i] = new ArrayList();
                        this.tagIdLists[i] = new ArrayList();
                        i++;
                    }
                    loadUserInfo();
                    return;
                case 9460:
                    // The basic-data editor returns the new nickname and nicknameOnly, which are
                    // shown at once. loadUserInfo then refreshes the rest of the header.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        this.nickname = bundle.getString("updatename");
                        this.nicknameOnly = bundle.getInt("nickname_only");
                        this.nicknameText.setText(this.nickname);
                    }
                    loadUserInfo();
                    return;
                // Answer editing (9461, 9462) and skill selection (9463) return nothing used here;
                // the screen is refreshed from the server instead.
                case 9461:
                    loadUserInfo();
                    return;
                case 9462:
                    loadUserInfo();
                    return;
                case 9463:
                    loadUserInfo();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From "userinfo" or "mysign", the activity finishes with RESULT_OK and an empty intent.
        // From any other page it finishes without setting a result.
        if ("userinfo".equals(this.fromPage)) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        } else if ("mysign".equals(this.fromPage)) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        } else {
            finish();
            return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_userinfo_edit_top:
                // The current header values go to the basic-data editor. Its reply comes back as
                // request 9460 with the "updatename" and "nickname_only" extras.
                Intent in = new Intent(this, UserBasicDataActivity.class);
                in.putExtra("name", this.nickname);
                in.putExtra("numid", this.numId);
                in.putExtra("userBirthday", this.birthday);
                in.putExtra("userStar", this.starName);
                in.putExtra("userSexr", this.userSex);
                in.putExtra("nickname_only", this.nicknameOnly);
                startActivityForResult(in, 9460);
                return;
            case R.id.activity_userinfo_edit_voice_show_btn:
                startActivity(new Intent(this, VoiceShowActivity.class));
                return;
            case R.id.activity_userinfo_edit_voice_show_layout:
                // Each tap goes through playVoice, which starts, pauses or resumes depending on
                // the player state. Nothing happens until fillUserInfo has stored a voice intro.
                if (this.voiceShowInfo != null) {
                    playVoice(this.voiceShowInfo.getUrl());
                    return;
                }
                return;
            case R.id.activity_userinfo_edit_skill_btn:
                Intent intent = new Intent(this, SkillSelectActivity.class);
                intent.putExtra("edit", true);
                // The current skill ids let the selector show the existing choice. fillUserInfo
                // fills them in from the last server response.
                intent.putStringArrayListExtra("sids", this.skillIds);
                startActivityForResult(intent, 9463);
                return;
            case R.id.activity_userinfo_edit_info_btn:
                Intent intent_introme = new Intent(this, IntroduceOneselfActivity.class);
                intent_introme.putExtra("sex", this.gender);
                intent_introme.putExtra("intro", this.intro);
                startActivityForResult(intent_introme, 9458);
                return;
            case R.id.activity_userinfo_edit_trade_btn:
                Intent intent_trade = new Intent(this, IndustryChoiceActivity.class);
                intent_trade.putExtra("sex", this.gender);
                intent_trade.putExtra("tradeid", this.tradeId);
                startActivityForResult(intent_trade, 9457);
                return;
            case R.id.activity_userinfo_edit_add_answer_btn:
                startActivityForResult(new Intent(this, AddProblemAcitivty.class), 9461);
                return;
            case R.id.canclebtn:
                // With no successful upload since opening, the activity closes straight away using
                // the same fromPage rules as onBackPressed. Otherwise a dialog offers to save
                // through saveProfile, or to give up and finish without setting a result.
                if (this.dataChanged) {
                    this.confirmDialog = new ConfirmDialog(this);
                    this.confirmDialog.setCanceledOnTouchOutside(false);
                    this.confirmDialog.setMessage("你确定放弃保存修改内容吗?");
                    this.confirmDialog.setPositiveButton(getResources().getString(R.string.save), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditUserAlbumActivity.this.confirmDialog.dismiss();
                            EditUserAlbumActivity.this.saveProfile();
                        }
                    });
                    this.confirmDialog.setNegativeButton(getResources().getString(R.string.btn_giveup), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditUserAlbumActivity.this.confirmDialog.dismiss();
                            EditUserAlbumActivity.this.finish();
                        }
                    });
                    this.confirmDialog.show();
                    return;
                } else if ("userinfo".equals(this.fromPage)) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                    return;
                } else if ("mysign".equals(this.fromPage)) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                    return;
                } else {
                    finish();
                    return;
                }
            case R.id.yesbtn:
                saveProfile();
                return;
            case R.id.iv_head_img:
                // The avatar uses slot 0, which puts the menu in head mode.
                showPhotoMenu(false, 0);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_album);
        // Settings are read and written through the "file_settings" preference file. The flag read
        // below lives there.
        this.prefs = PrefsHelper.of(this, "file_settings");
        this.fromPage = getIntent().getStringExtra("from");
        initView();
        // The voice recording entry is shown only when getIntegral returns 2.
        if (UserInfo2.getInstance().getIntegral() == 2) {
            this.voiceShowBtn.setVisibility(View.VISIBLE);
        } else {
            this.voiceShowBtn.setVisibility(View.GONE);
        }
        // Both requests are posted at once, so their callbacks may arrive in either order. They
        // write disjoint views, apart from the shared photo state that only loadPhotos touches.
        loadUserInfo();
        loadPhotos();
        // Gives each of the six groups empty lists, which fillUserInfo clears and refills for
        // groups that have tags.
        for (int i = 0; i < 6; i++) {
            this.tagLists[i] = new ArrayList();
            this.tagIdLists[i] = new ArrayList();
        }
        // The optimization dialog is shown once per install: the flag is set to true right after
        // the first show, so later launches skip it.
        if (!(Boolean) this.prefs.get("gril_optimization", false)) {
            new OptimizationDialog(this).show();
            this.prefs.put("gril_optimization", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaching from the UploadManager2 singleton stops a late callback from posting to this
        // activity's handler after it is destroyed. Releasing the player stops playback.
        UploadManager2.getInstance().setUploadListener(null);
        releaseMediaPlayer();
        super.onDestroy();
    }

    private void openPhotoPicker(int maxSelection) {
        // Opens the gallery for images only, with up to maxSelection picks and compression on. It
        // does not crop, because the picked image is clipped by the clip screen later. The result
        // comes back as request 188.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).theme(R.style.picture_default_style).maxSelectNum(maxSelection).minSelectNum(1).imageSpanCount(4).sex(UserInfo2.getInstance().getIntegral()).selectionMode(1).previewImage(true).previewVideo(false).enablePreviewAudio(false).isCamera(false).isZoomAnim(true).enableCrop(false).compress(true).synOrAsy(true).glideOverride(160, 160).withAspectRatio(0, 0).hideBottomControls(false).isGif(false).freeStyleCropEnabled(true).circleDimmedLayer(false).showCropFrame(false).showCropGrid(false).openClickSound(false).selectionMedia(null).minimumCompressSize(100).forResult(188);
    }

    private void playVoice(String url) {
        Logger.getInstance().debug("playVoiceURL:" + url);
        // Three states are handled. A playing player is paused. A paused player that still exists
        // is resumed. Otherwise the URL is loaded from the start, and an empty URL does nothing.
        if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
            if (!this.voicePaused || this.mediaPlayer == null) {
                if (!TextUtils.isEmpty(url)) {
                    this.voicePaused = false;
                    try {
                        releaseMediaPlayer();
                        initMediaPlayer();
                        this.mediaPlayer.setDataSource(url);
                        this.mediaPlayer.prepareAsync();
                        return;
                    } catch (IOException e) {
                        CommonUtil.showToast("播放错误：" + e.getMessage());
                        Logger.getInstance().error(e);
                        return;
                    }
                }
                return;
            }
            // resume from the paused position
            this.mediaPlayer.start();
            startPlayAnim();
            this.voiceTimer.setBase(SystemClock.elapsedRealtime() + this.voicePausedElapsed);
            this.voiceTimer.start();
            this.voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_stop);
            return;
        }
        this.voicePaused = true;
        this.mediaPlayer.pause();
        stopPlayAnim();
        // Stores base minus now. For example, a base of 1000 paused at clock 4000 gives -3000,
        // which is 3 seconds already played.
        this.voicePausedElapsed = this.voiceTimer.getBase() - SystemClock.elapsedRealtime();
        this.voiceTimer.stop();
        this.voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_play);
    }

    private void setIntro(String intro) {
        // Null and empty values both clear the text, so the hint set in initView shows.
        if (TextUtils.isEmpty(intro)) {
            this.introText.setText("");
        } else {
            this.introText.setText(intro);
        }
    }

    private void setTrade(String tradeName) {
        if (TextUtils.isEmpty(tradeName)) {
            this.tradeText.setText("");
        } else {
            this.tradeText.setText(tradeName);
        }
    }

    private void uploadPhoto(String path) {
        try {
            loading();
            HashMap<String, String> params = CommonUtil.getBaseParams();
            // The device system name and the app version code are sent along with the base
            // parameters on each upload.
            params.put("deviceSystemName", "android");
            params.put("version_code", "" + LoginManager.getInstance().getVersionCode());
            UploadManager2 uploadManager = UploadManager2.getInstance();
            uploadManager.setUploadListener(this);
            // The file is read into memory whole and uploaded under a name made of the current
            // time in milliseconds followed by the user's energy value. A read failure is caught
            // below, and no upload starts.
            uploadManager.upload(FileUtils.readBytes(path), System.currentTimeMillis() + String.valueOf(UserInfo2.getInstance().getEnergy()), "album", ServerConfig.buildHttpsUrl("/photo/upload_photo"), params);
        } catch (IOException e) {
            dismissProgerssDialog();
            e.printStackTrace();
            showTips("图片上传异常，请重试");
        }
    }

    /**
     * Posts the comma-joined key list. Only a success result closes the screen, using the same
     * fromPage rules as onBackPressed. Any other result just closes the progress dialog and leaves
     * the editor open.
     */
    public void submitPhotoKeys(String keys) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("keys", keys);
        NetManager.post(ServerConfig.buildHttpsUrl("/photo/server_photo"), new RequestParams(params), new ApiResponseHandler(UserPhotoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                EditUserAlbumActivity.this.dismissProgerssDialog();
                CommonUtil.showToast(EditUserAlbumActivity.this.getApplicationContext(), EditUserAlbumActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                EditUserAlbumActivity.this.dismissProgerssDialog();
                if (response.getResult() == 1) {
                    if ("userinfo".equals(EditUserAlbumActivity.this.fromPage)) {
                        EditUserAlbumActivity.this.setResult(RESULT_OK, new Intent());
                        EditUserAlbumActivity.this.finish();
                    } else if ("mysign".equals(EditUserAlbumActivity.this.fromPage)) {
                        EditUserAlbumActivity.this.setResult(RESULT_OK, new Intent());
                        EditUserAlbumActivity.this.finish();
                    } else {
                        EditUserAlbumActivity.this.finish();
                    }
                }
            }
        });
    }

    protected void handleUploadResponse(String response) {
        dismissProgerssDialog();
        Logger.getInstance().debug(response);
        try {
            // Parses the raw upload reply here on the handler thread. Malformed JSON is caught
            // below and shown as a failure toast.
            UserCenterResponse resp = new Gson().fromJson(response, UserCenterResponse.class);
            if (resp == null) {
                CommonUtil.showToast(this, getResources().getString(R.string.fail_to_net));
            } else if (resp.getResult() == 1) {
                String uploadkey = resp.getData().getKey();
                // The returned key replaces any earlier key for the slot being edited, so
                // saveProfile submits the newest upload for each slot.
                this.photoKeys.put(Integer.valueOf(this.editingPhotoIndex), uploadkey);
                this.dataChanged = true;
                // index 0 is the avatar, the rest are album slots
                if (this.editingPhotoIndex == 0) {
                    CommonUtil.loadImage(this, this.headImagePath, R.drawable.default_newblogface, this.headImage);
                } else {
                    // For album slots, the grid item is replaced when it exists and appended
                    // otherwise. For example, slot 2 with three items replaces item 1, while slot
                    // 4 with three items appends at index 3.
                    int albumindex = this.editingPhotoIndex - 1;
                    LocalMedia mCircleMedia = new LocalMedia();
                    mCircleMedia.setPath(this.headImagePath);
                    if (this.photoMedia.size() > albumindex) {
                        this.photoMedia.remove(albumindex);
                        this.photoMedia.add(albumindex, mCircleMedia);
                    } else {
                        this.photoMedia.add(mCircleMedia);
                    }
                    this.photoAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-success result code keeps the editor open and shows an error.
                CommonUtil.showToast(this, "更换失败，请重试");
            }
        } catch (JsonSyntaxException e) {
            CommonUtil.showToast(this, "更换失败，请重试");
        }
    }

    /**
     * Opens the clip screen for one file path. Its result comes back as request 2, which starts
     * the upload.
     */
    public void openPhotoClip(String path) {
        Intent intent = new Intent(this, PhotoClipActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 2);
    }

    private void startPhotoCrop(Uri uri) {
        // The crop output goes to a new cache file named with the current millisecond time, so
        // earlier crops are not overwritten.
        PhotoCropper cropper = PhotoCropper.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg")));
        cropper.configure();
        cropper.start(this);
    }

    /**
     * A URI with no scheme or the file scheme yields its path directly. A content URI is resolved
     * through the media DATA column, and the cursor is closed after reading. Any other scheme, a
     * missing row or a missing column returns null.
     */
    public String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Builds the per-slot menu. The picture entry remembers photoIndex as editingPhotoIndex before
     * opening the picker, so the upload result lands in this slot. update only changes the title.
     */
    private void showPhotoMenu(boolean update, final int photoIndex) {
        AvatarMenuDialog dialog = new AvatarMenuDialog(this);
        dialog.setShowCancel(true);
        dialog.setOnMenuClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.pick_image) {
                    EditUserAlbumActivity.this.editingPhotoIndex = photoIndex;
                    EditUserAlbumActivity.this.openPhotoPicker(1);
                } else if (v.getId() == R.id.pick_camera) {
                    // the camera entry has no action here
                } else {
                    if (v.getId() == R.id.yhimagemenu) {
                        Intent yhintent = new Intent(EditUserAlbumActivity.this.getBaseContext(), BannerWebViewActivity.class);
                        yhintent.putExtra("hall_master_data", ServerConfig.buildHttpsUrl("/h5/notice/avatar"));
                        EditUserAlbumActivity.this.startActivity(yhintent);
                    } else if (v.getId() == R.id.delete) {
                        // Deleting album slot n removes grid item n - 1 and key n. Keys of later
                        // slots move down by one so they stay aligned with the grid.
                        EditUserAlbumActivity.this.photoAdapter.getData().remove(photoIndex - 1);
                        EditUserAlbumActivity.this.photoKeys.remove(Integer.valueOf(photoIndex));
                        // Example: keys {0:a, 1:b, 2:c, 3:d} with grid [b, c, d]. Deleting slot 2
                        // leaves grid [b, d] of size 2, removes key 2, then moves key 3 to 2,
                        // giving {0:a, 1:b, 2:d}.
                        for (int k = photoIndex; k <= EditUserAlbumActivity.this.photoAdapter.getData().size(); k++) {
                            String next = EditUserAlbumActivity.this.photoKeys.remove(Integer.valueOf(k + 1));
                            if (next != null) {
                                EditUserAlbumActivity.this.photoKeys.put(Integer.valueOf(k), next);
                            }
                        }
                        EditUserAlbumActivity.this.photoAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Head mode is used only for slot 0, the avatar.
        dialog.setHeadMode(photoIndex == 0);
        if (update) {
            dialog.setMenuTitle("更换");
        } else {
            dialog.setMenuTitle("选择相片");
        }
        dialog.show();
    }

    /**
     * Copies one user-info response into the fields and views. It runs again after each reload, so
     * groups that are rebuilt clear their old views and id lists first.
     */
    public void fillUserInfo(ToUserRoom room) {
        int i = 0;
        this.nickname = room.getNickname();
        this.numId = room.getNumid();
        this.nicknameOnly = room.getNickname_only();
        if (!(this.nickname == null || this.nickname.equals(""))) {
            this.nicknameText.setText(room.getNickname());
        }
        if (room.getHonor() == null || TextUtils.isEmpty(room.getHonor().getColor())) {
            // Without an honor color, the nickname is drawn in opaque black. Otherwise the color
            // string is parsed with Color.parseColor.
            this.nicknameText.setTextColor(-16777216);
        } else {
            this.nicknameText.setTextColor(Color.parseColor(room.getHonor().getColor()));
        }
        this.birthday = room.getBirthday();
        this.starName = room.getStarname();
        this.userSex = room.getSex();
        CommonUtil.setAge(this.ageText, this.userSex, room.getAge());
        CommonUtil.setLevel(this.levelText, this.userSex, room.getWealthLevel(), room.getCharmLevel());
        if (room.getIsVerfy() == 1) {
            this.authImage.setImageResource(R.drawable.user_auth);
        } else {
            this.authImage.setImageResource(R.drawable.user_auth_none);
        }
        // Honor badges are rebuilt from scratch whenever the list is non-empty. With a null or
        // empty list the row is hidden.
        if (room.getHonor() == null || room.getHonor().getU() == null || room.getHonor().getU().size() <= 0) {
            this.honorLayout.setVisibility(View.GONE);
        } else {
            this.honorLayout.setVisibility(View.VISIBLE);
            this.honorLayout.removeAllViews();
            for (HonorRoom h : room.getHonor().getU()) {
                // Each badge is half the honor's reported width in dp by 15 dp tall, with 8 dp
                // spacing. For example, a width of 60 gives a 30 dp badge.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenUtil.dip2px(h.getWidth() / 2), ScreenUtil.dip2px(15.0f));
                param.rightMargin = ScreenUtil.dip2px(8.0f);
                ImageView img = new ImageView(this);
                img.setLayoutParams(param);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(getApplicationContext()).load(ServerConfig.getHonorImageUrl("user", h.getHid())).into(img);
                this.honorLayout.addView(img);
            }
        }
        // A voice intro counts only when it has a non-empty URL and a positive duration. Otherwise
        // the hint shows and the player row stays invisible.
        if (room.getVoiceintro() == null || TextUtils.isEmpty(room.getVoiceintro().getUrl()) || room.getVoiceintro().getDuration() <= 0) {
            this.voiceShowHint.setVisibility(View.VISIBLE);
            this.voiceShowLayout.setVisibility(View.INVISIBLE);
        } else {
            this.voiceShowInfo = room.getVoiceintro();
            this.voiceShowLayout.setVisibility(View.VISIBLE);
            this.voiceShowHint.setVisibility(View.GONE);
            // Setting the base to now minus the duration makes the stopped chronometer show the
            // clip length, with the duration treated as milliseconds. For example, 15000 shows
            // 0:15.
            this.voiceTimer.setBase(SystemClock.elapsedRealtime() - room.getVoiceintro().getDuration());
        }
        // Skill chips and skillIds are rebuilt only for a non-empty list. With a null or empty
        // list, the chips and ids already present stay as they are.
        if (room.getSkills() != null && room.getSkills().size() > 0) {
            this.skillLayout.removeAllViews();
            List<Skill> skiils = room.getSkills();
            this.skillIds.clear();
            for (Skill skill : skiils) {
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.skill_textview, this.skillLayout, false);
                textView.setText(skill.getName());
                this.skillLayout.addView(textView);
                this.skillIds.add(String.valueOf(skill.getSid()));
            }
        }
        this.intro = room.getIntro();
        setIntro(this.intro);
        this.gender = room.getSex();
        if (room.getTrade() != null) {
            setTrade(room.getTrade().getName());
            this.tradeId = room.getTrade().getTrade_id();
        } else {
            setTrade(null);
        }
        // The answer list, its adapter and its click handlers are set only when there is at least
        // one answer.
        this.answers = room.getAnswer();
        if (this.answers != null && this.answers.size() > 0) {
            this.answerAdapter = new AnswerAdapter(this, this.answers);
            this.answerList.setAdapter(this.answerAdapter);
            this.answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    // The row position indexes this.answers, which deleteAnswer also edits, so
                    // taps look up the current list.
                    Answer answer = EditUserAlbumActivity.this.answers.get(i);
                    Intent intent = new Intent(EditUserAlbumActivity.this, MyAnswerActivity.class);
                    intent.putExtra("id", answer.getQuery_id());
                    intent.putExtra("answertitle", answer.getQuery());
                    intent.putExtra("mAnswers", answer.getAnswer());
                    EditUserAlbumActivity.this.startActivityForResult(intent, 9462);
                }
            });
            this.answerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    EditUserAlbumActivity.this.confirmDialog = new ConfirmDialog(EditUserAlbumActivity.this);
                    EditUserAlbumActivity.this.confirmDialog.setCanceledOnTouchOutside(false);
                    EditUserAlbumActivity.this.confirmDialog.setMessage("是否删除当前问题");
                    EditUserAlbumActivity.this.confirmDialog.setPositiveButton(EditUserAlbumActivity.this.getResources().getString(R.string.btn_ok), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row position captured at long click picks the answer to delete.
                            // The confirm dialog stays open until deleteAnswer succeeds and
                            // dismisses it.
                            EditUserAlbumActivity.this.deleteAnswer(EditUserAlbumActivity.this.answers.get(position));
                        }
                    });
                    EditUserAlbumActivity.this.confirmDialog.setNegativeButton(EditUserAlbumActivity.this.getResources().getString(R.string.btn_cancel), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditUserAlbumActivity.this.confirmDialog.dismiss();
                        }
                    });
                    EditUserAlbumActivity.this.confirmDialog.show();
                    return true;
                }
            });
        }
        // The server's tag array decides how many groups are filled. Group i fills the view slots
        // at index i.
        this.tags = room.getTag();
        for (i = 0; i < this.tags.length; i++) {
            if (this.tags[i].getTags() == null || this.tags[i].getTags().size() <= 0) {
                this.tagHints[i].setVisibility(View.VISIBLE);
                this.tagFlowLayouts[i].removeAllViews();
                ((RelativeLayout.LayoutParams) this.tagFlowLayouts[i].getLayoutParams()).height = ScreenUtil.dip2px(25.0f);
            } else {
                this.tagHints[i].setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) this.tagFlowLayouts[i].getLayoutParams()).height = -2;
                this.tagLists[i] = this.tags[i].getTags();
                this.tagFlowLayouts[i].removeAllViews();
                this.tagIdLists[i].clear();
                for (int j = 0; j < this.tagLists[i].size(); j++) {
                    // Ids are appended to the list cleared just above, so a reload does not repeat
                    // them.
                    this.tagIdLists[i].add(this.tagLists[i].get(j).getId());
                    TextView textView2 = (TextView) getLayoutInflater().inflate(R.layout.skill_textview, this.tagFlowLayouts[i], false);
                    textView2.setText(this.tagLists[i].get(j).getName());
                    this.tagFlowLayouts[i].addView(textView2);
                }
            }
        }
        // Each of the six listeners opens the tag picker with the group's title, id, the user's
        // sex and the currently selected ids. All of them return as request 9459, which resets the
        // lists and reloads.
        this.tagClickLayouts[0].setOnClickListener(v -> {
            Intent intent = new Intent(this, MotionActivity.class);
            intent.putExtra("tagtitle", this.tags[0].getName());
            intent.putExtra("sex", this.gender);
            intent.putExtra("tagid", this.tags[0].getId());
            intent.putStringArrayListExtra("SelectedtagId", this.tagIdLists[0]);
            startActivityForResult(intent, 9459);
        });
        this.tagClickLayouts[1].setOnClickListener(v -> {
            Intent intent = new Intent(this, MotionActivity.class);
            intent.putExtra("tagtitle", this.tags[1].getName());
            intent.putExtra("tagid", this.tags[1].getId());
            intent.putExtra("sex", this.gender);
            intent.putStringArrayListExtra("SelectedtagId", this.tagIdLists[1]);
            startActivityForResult(intent, 9459);
        });
        this.tagClickLayouts[2].setOnClickListener(v -> {
            Intent intent = new Intent(this, MotionActivity.class);
            intent.putExtra("tagtitle", this.tags[2].getName());
            intent.putExtra("tagid", this.tags[2].getId());
            intent.putExtra("sex", this.gender);
            intent.putStringArrayListExtra("SelectedtagId", this.tagIdLists[2]);
            startActivityForResult(intent, 9459);
        });
        this.tagClickLayouts[3].setOnClickListener(v -> {
            Intent intent = new Intent(this, MotionActivity.class);
            intent.putExtra("tagtitle", this.tags[3].getName());
            intent.putExtra("tagid", this.tags[3].getId());
            intent.putExtra("sex", this.gender);
            intent.putStringArrayListExtra("SelectedtagId", this.tagIdLists[3]);
            startActivityForResult(intent, 9459);
        });
        this.tagClickLayouts[4].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserAlbumActivity.this, MotionActivity.class);
                intent.putExtra("tagtitle", EditUserAlbumActivity.this.tags[4].getName());
                intent.putExtra("sex", EditUserAlbumActivity.this.gender);
                intent.putExtra("tagid", EditUserAlbumActivity.this.tags[4].getId());
                intent.putStringArrayListExtra("SelectedtagId", EditUserAlbumActivity.this.tagIdLists[4]);
                EditUserAlbumActivity.this.startActivityForResult(intent, 9459);
            }
        });
        this.tagClickLayouts[5].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserAlbumActivity.this, MotionActivity.class);
                intent.putExtra("tagtitle", EditUserAlbumActivity.this.tags[5].getName());
                intent.putExtra("sex", EditUserAlbumActivity.this.gender);
                intent.putExtra("tagid", EditUserAlbumActivity.this.tags[5].getId());
                intent.putStringArrayListExtra("SelectedtagId", EditUserAlbumActivity.this.tagIdLists[5]);
                EditUserAlbumActivity.this.startActivityForResult(intent, 9459);
            }
        });
    }

    @Override
    public void onUploadProgress(int percent) {
        // Progress is posted as what 4 so that all upload callbacks reach the UI through
        // uiHandler. handleMessage has no case for it.
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = percent;
        this.uiHandler.sendMessage(msg);
    }

    /**
     * Deletes one answer by its query id. On success it shows the server message, closes the
     * confirm dialog and removes the same object from the list the adapter shows. On failure the
     * list is unchanged.
     */
    public void deleteAnswer(final Answer answer) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("id", "" + answer.getQuery_id());
        NetManager.post(ServerConfig.buildHttpsUrl("/account/delete_answer"), new RequestParams(params), new ApiResponseHandler(UserPhotoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                CommonUtil.showToast(EditUserAlbumActivity.this.getApplicationContext(), EditUserAlbumActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CommonUtil.showToast(EditUserAlbumActivity.this.getApplicationContext(), response.getMsg());
                    EditUserAlbumActivity.this.confirmDialog.dismiss();
                    EditUserAlbumActivity.this.answers.remove(answer);
                    EditUserAlbumActivity.this.answerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onUploadSuccess(int statusCode, String responseInfo) {
        Message msg = Message.obtain();
        // what 2 passes the raw response string to handleUploadResponse.
        msg.what = 2;
        msg.arg1 = statusCode;
        msg.obj = responseInfo;
        this.uiHandler.sendMessage(msg);
    }

    @Override
    public void onUploadFailed(int statusCode) {
        Message msg = Message.obtain();
        // what 3 carries the failure status code. handleMessage closes the progress dialog from
        // uploadPhoto and shows an error.
        msg.what = 3;
        msg.arg1 = statusCode;
        this.uiHandler.sendMessage(msg);
    }
}
