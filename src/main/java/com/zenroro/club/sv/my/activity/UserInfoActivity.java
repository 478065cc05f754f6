/*
 * Shows one user's profile page. onCreate reads the "touid" and "webappface" extras, then runs
 * initView, initData and loadUserInfo in that order. initView binds the views and seeds the banner
 * and photo list with the cover. initData sets the own-page or other-user buttons. loadUserInfo
 * fetches the profile, and fillUserInfo fills the header from it and finally calls setupFragments,
 * which builds the two-page pager and its tab indicator. The activity also plays the voice intro
 * through a lazily created MediaPlayer, follows the user, gates publishing behind a real-name
 * check, and refreshes itself from child screens in onActivityResult.
 */
package com.zenroro.club.sv.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RippleBackground;
import com.zenroro.club.sv.base.ui.view.RollHeaderBannerView;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager.HeaderViewPager;
import com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager.HeaderViewPagerFragment;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.Photos;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.msg.activity.MsgChatSettingActivity;
import com.zenroro.club.sv.msg.chat.ChatLauncher;
import com.zenroro.club.sv.my.fragment.UserInfoFragment;
import com.zenroro.club.sv.my.fragment.UserInfoSweetCircleFragment;
import com.zenroro.club.sv.my.view.FlowLayout;
import com.zenroro.club.sv.sweetcircle.activity.SweetCirclePublicActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Header carousel whose source is bannerList; it rolls while the activity is resumed and stops
	 * while paused.
	 */
	private RollHeaderBannerView bannerView;
	/**
	 * Shared by initView (cover first), fillUserInfo (server photos appended) and onActivityResult
	 * (cleared before a reload).
	 */
	private List<Banner> bannerList = new ArrayList<>();
	private HeaderViewPager headerViewPager;
	private UserInfoFragment userInfoFragment;
	private UserInfoSweetCircleFragment sweetCircleFragment;
	/**
	 * Rebuilt on every setupFragments call; index 0 is the profile page and index 1 the dynamics
	 * page, matching titles.
	 */
	public List<HeaderViewPagerFragment> fragments;
	/**
	 * Tab labels; their order must match the fragments list because the adapter and the indicator
	 * both index them by page.
	 */
	public String[] titles = {"资料", "动态"};

	/**
	 * Taken from the "touid" extra, which defaults to 0; follow requests are sent only when this
	 * is positive.
	 */
	private int userId;
	/**
	 * Optional cover URL from the intent; when non-empty it fills the first slot of bannerList and
	 * photoList before server data arrives.
	 */
	private String webAppFace;
	/**
	 * Created in initView and filled in fillUserInfo; its first entry's URL is passed to
	 * UserInfoFragment as the face image.
	 */
	private List<Photos> photoList;

	private View titleBar;
	private View backBtn, moreBtn, editBtn;
	private ImageView backIcon, moreIcon, editIcon;
	private TextView titleText;

	private View followBtn, followLayout;
	private ImageView authPlayImg;
	/**
	 * Remembers whether the verification play image belongs on page 0, so onPageSelected can
	 * restore it after leaving the dynamics page.
	 */
	private boolean showAuthPlay = false;

	private RippleBackground liveRipple;
	private View liveBtn;

	private TextView nicknameText, ageText, levelText, distanceText, timeText;
	private View voiceShowLayout;
	private ImageView voicePlayIcon;
	private Chronometer voiceLengthTimer;
	private AnimationDrawable voiceAnimation;
	private View voiceAnimView;
	/**
	 * Null means no clip is loaded: it is created by initMediaPlayer and set back to null by
	 * releaseMediaPlayer.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * True only between a pause in playVoice and the next resume, completion or error; it decides
	 * between resuming and loading anew.
	 */
	private boolean voicePaused;
	/**
	 * Chronometer base minus now at pause time, which is minus the elapsed milliseconds; pausing 4
	 * s in stores -4000, and resuming sets the base to now-4000 so the timer goes on from 00:04.
	 */
	private long voicePauseOffset;
	private LinearLayout honorLayout;

	private View sameHobbyLayout;
	private TextView sameHobbyTitle;
	private FlowLayout sameHobbyFlow;

	private View bottomMenu;
	private View toImView;
	private View toImAvView;
	private View daShanView;
	private ImageView toImAvIcon;
	private TextView toImAvText;
	private View sweetCirclePublicBtn;

	/**
	 * Null until loadUserInfo succeeds; every click handler that reads it checks for null first.
	 */
	private ToUserRoomInfoResponse.ToUserRoom toUserRoom;

	/**
	 * Blocks overlapping real-name requests; both callbacks clear it.
	 */
	private boolean verifying = false;

	/**
	 * Posts to the verify endpoint. Result 1 with data opens the publish screen, and result 1
	 * without data offers the real-name screen. Result -3 shows an under-review notice, and any
	 * other result shows the server's message.
	 */
	private void checkRealNameAndPublish() {
		if (verifying) {
			return;
		}
		// Set before the request is sent, so taps made while it is pending return early.
		verifying = true;
		HashMap<String, String> params = CommonUtil.getBaseParams();
		NetManager.post(ServerConfig.buildHttpsUrl("/account/verifyInfo_v2"),
				new RequestParams(params), new ApiResponseHandler(RealNameResponse.class) {
					@Override
					public void onFailure(Throwable error) {
						verifying = false;
						CommonUtil.showToast(getString(R.string.fail_to_net));
					}

					@Override
					public void onSuccess(HttpBaseResponse response) {
						if (response.getResult() == 1) {
							RealNameResponse realNameResponse = (RealNameResponse) response;
							// 已经认证
							if (realNameResponse.getData() != null) {
								Intent intent = new Intent(UserInfoActivity.this,
										SweetCirclePublicActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// Request code 110 matches neither 2 nor 101, so its result
								// reaches the last branch of onActivityResult, which reads
								// "new_dynamic".
								startActivityForResult(intent, 110);
							}
							// 没有实名认证
							else {
								ConfirmDialog dialog = new ConfirmDialog(UserInfoActivity.this);
								dialog.setCancelable(false);
								dialog.setCanceledOnTouchOutside(false);
								dialog.setMessage("通过实名认证后，才可发布动态，快去认证吧~");
								dialog.setPositiveButton("去认证", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent newAuthIntent = new Intent(UserInfoActivity.this,
												NewRealNameActivity.class);
										startActivity(newAuthIntent);
										dialog.dismiss();
									}
								});
								dialog.setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.show();
							}
						}
						// 审核中
						else if (response.getResult() == -3) {
							ConfirmDialog dialog = new ConfirmDialog(UserInfoActivity.this);
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setMessage("你的实名认证正在审核中，通过后即可发布动态。");
							dialog.setPositiveButton("知道了", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							CommonUtil.showToast(response.getMsg());
						}
						// Cleared after every success branch so the button works again. The
						// failure path clears it separately.
						verifying = false;
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				// Both lists are cleared first because fillUserInfo appends to them. Clearing also
				// drops the webAppFace cover, so fillUserInfo's removal checks find the lists
				// empty and keep every server photo.
				photoList.clear();
				bannerList.clear();
				loadUserInfo();
			} else if (requestCode == 101) {
				String info =  data.getStringExtra("msg");
				// -1 when the extra is absent; the fragment receives it as is.
				int position = data.getIntExtra("position", -1);
				if (sweetCircleFragment != null) {
					sweetCircleFragment.refreshItem(position, info);
				}
			} else {
				if (data != null) {
					SweetCircleDynamic newDynamic = (SweetCircleDynamic) data.getSerializableExtra("new_dynamic");
					if (sweetCircleFragment != null) {
						sweetCircleFragment.prependDynamic(newDynamic);
					}
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_userinfo_back_btn:
				finish();
				break;
			case R.id.activity_userinfo_edit_btn:
				Intent intent=new Intent(UserInfoActivity.this, EditUserAlbumActivity.class);
				intent.putExtra("from", "userinfo");
				startActivityForResult(intent, 2);
				break;
			case R.id.activity_userinfo_follow_btn:
				// userId is 0 when no "touid" extra was given, so nothing is followed.
				if (userId >0) {
					followUser();
				}
				break;
			case R.id.activity_userinfo_live:
				if (toUserRoom != null) {
					// Builds the room entry from the profile, using appface as both the face image
					// and the room background.
					HallMasterData hall = new HallMasterData();
					hall.setPull_stream(toUserRoom.getPullStream());
					hall.setRoomid(toUserRoom.getUid());
					hall.setAppface(toUserRoom.getAppface());
					hall.setRoombg(toUserRoom.getAppface());
					hall.setNumid(toUserRoom.getNumid());
					hall.setNickname(toUserRoom.getNickname());
					hall.setChatRoomid(toUserRoom.getChatRoomid());
					BannerClickHandler.enterRoom(new WeakReference<Context>(this), hall, false);
				}
				break;
			case R.id.activity_userinfo_more_btn:
				Intent intent_userinfo = new Intent(UserInfoActivity.this, MsgChatSettingActivity.class);
				intent_userinfo.putExtra("account", "" + userId);
				if (toUserRoom != null) {
					intent_userinfo.putExtra("nickname", toUserRoom.getNickname());
				}
				startActivity(intent_userinfo);
				break;
			case R.id.activity_userinfo_to_im:
				if (toUserRoom != null) {
					ChatLauncher.startChat(UserInfoActivity.this, "" + userId, null, toUserRoom.getNickname());
				}
				break;
			case R.id.activity_userinfo_to_im_av:
				// Realtime status 1 starts a video call, 2 an audio call, and 3 only shows a tip;
				// any other value does nothing.
				if (toUserRoom == null) {
					return;
				}
				if (toUserRoom.getRealtime_status() == 1) {
					ChatLauncher.startAvChat(UserInfoActivity.this, "" + userId, null, toUserRoom.getNickname(), AVChatType.VIDEO);
				} else if (toUserRoom.getRealtime_status() == 2) {
					ChatLauncher.startAvChat(UserInfoActivity.this, "" + userId, null, toUserRoom.getNickname(), AVChatType.AUDIO);
				}
				else if (toUserRoom.getRealtime_status() == 3) {
					showTips("仅接受" + ResourceStrings.getFriendCallName() + "视频聊");
				}
				break;
			case R.id.ll_da_shan:
				if (toUserRoom != null) {
					ChatLauncher.startGreet(UserInfoActivity.this, "" + userId, null, toUserRoom.getNickname(), true);
				}
				break;
			case R.id.activity_userinfo_voice_show_layout:
				if (toUserRoom != null && toUserRoom.getVoiceintro() != null) {
					playVoice(toUserRoom.getVoiceintro().getUrl());
				}
				break;
			case R.id.sweet_circle_public_btn:
				// Only the own-page layout attaches this listener (see initData), so this case is
				// reached only there.
				checkRealNameAndPublish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_new);
		userId = getIntent().getIntExtra("touid", 0);
		webAppFace = getIntent().getStringExtra("webappface");
		initView();
		initData();
		loadUserInfo();
	}

	@Override
	protected void onDestroy() {
		// The animation is stopped and the player released, so neither outlives the screen.
		stopVoiceAnimation();
		super.onDestroy();
		releaseMediaPlayer();
	}

	@Override
	public void onPageSelected(int position) {
		if (position > 0) {
			authPlayImg.setVisibility(View.GONE);
		} else if (showAuthPlay) {
			authPlayImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume, so the banner only auto-rolls while the screen is in front.
		stopBannerRoll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startBannerRoll();
	}

	private void setBannerSource(List<Banner> bannerList) {
		bannerView.setDisPlay(true);
		bannerView.setSource(bannerList);
	}

	/**
	 * Tapping toggles playback. A playing clip is paused and its elapsed time saved. A paused clip
	 * with a live player is resumed. Otherwise a non-empty URL loads a fresh clip, and an empty
	 * one does nothing.
	 */
	private void playVoice(String voiceUrl) {
		Logger.getInstance().debug("playVoiceURL:" + voiceUrl);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			voicePaused = true;
			mediaPlayer.pause();
			stopVoiceAnimation();
			voicePauseOffset = voiceLengthTimer.getBase() - SystemClock.elapsedRealtime();
			voiceLengthTimer.stop();
			voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_play);
		} else {
			if (voicePaused && mediaPlayer != null) {
				mediaPlayer.start();
				startVoiceAnimation();
				voiceLengthTimer.setBase(SystemClock.elapsedRealtime() + voicePauseOffset);
				voiceLengthTimer.start();
				voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_stop);
				return;
			}
			if (!TextUtils.isEmpty(voiceUrl)) {
				// A new load is never treated as paused, even if an earlier clip had been paused.
				voicePaused = false;
				try {
					// Reuses an existing player, or creates one with its listeners. Playback
					// starts only in onPrepared, after prepareAsync finishes in the background.
					initMediaPlayer();
					mediaPlayer.setDataSource(voiceUrl);
					mediaPlayer.prepareAsync();

				} catch (Exception e) {
					// Errors thrown while setting the source or preparing are reported with the
					// exception text and logged; the UI stays in its play state.
					CommonUtil.showToast("播放错误：" + e.getMessage());
					Logger.getInstance().error(e);
				}
			}

		}
	}

	/**
	 * The ripple runs only while the live button is visible, so a hidden button costs no
	 * animation.
	 */
	private void setLiveVisible(boolean liveVisible) {
		if (liveVisible) {
			liveBtn.setVisibility(View.VISIBLE);
			liveRipple.startRippleAnimation();
		} else {
			liveBtn.setVisibility(View.GONE);
			liveRipple.stopRippleAnimation();
		}
	}

	/**
	 * Called from fillUserInfo with profile data, or from the load failure path as (null, 0, 0).
	 * Each call makes new fragment instances and a new adapter, and resets the scroll container,
	 * the title-bar listener and the indicator.
	 */
	private void setupFragments(String userFace, int isFriend, int isFeed) {
		fragments = new ArrayList<>();
		userInfoFragment = UserInfoFragment.newInstance(userId + "", toUserRoom, userFace);
		sweetCircleFragment = UserInfoSweetCircleFragment.newInstance("" +userId, isFriend, isFeed);
		fragments.add(userInfoFragment);
		fragments.add(sweetCircleFragment);
		final ViewPager viewPager = (ViewPager) findViewById(R.id.activity_userinfo_bottom_viewpager);
		viewPager.setAdapter(new UserPagerAdapter(getSupportFragmentManager()));

		// 自己的主页或 isFriend、isFeed 均为 1 时默认显示动态页
		int selectIndex = 1;
		// Starting page: another user with isFriend 1 and isFeed 0 gets 0, another user with both
		// at 1 gets 1, and the getEnergy() match gets 1. The failure path (0, 0) for another user
		// gets 0.
		if (userId != UserInfo2.getInstance().getEnergy() && !(isFriend == 1 && isFeed == 1)) {
			selectIndex = 0;
		}
		// HeaderViewPager must scroll the list of the page that is showing, so the container is
		// set before the pager opens on selectIndex.
		headerViewPager.setCurrentScrollableContainer(fragments.get(selectIndex));

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the scroll container matched to the page after every swipe or tab tap.
				headerViewPager.setCurrentScrollableContainer(fragments.get(position));
				UserInfoActivity.this.onPageSelected(position);
			}
		});
		headerViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				// 头部完全滚出后切换为不透明标题栏
				if (currentY * 1.0f / maxY >= 1) {
					titleBar.setBackgroundColor(getResources().getColor(R.color.main_title_bg));
					backIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
					titleText.setVisibility(View.VISIBLE);
					moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.chat_more));
					editIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_chat_more));
				}
				else {
					titleBar.setBackgroundColor(getResources().getColor(R.color.transparent_background));
					backIcon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_back));
					titleText.setVisibility(View.GONE);
					moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_icon));
					editIcon.setImageDrawable(getResources().getDrawable(R.drawable.userinfo_edit));
				}
			}
		});
		// Set after the scroll container was chosen for the same index, so the header and the
		// visible list agree.
		viewPager.setCurrentItem(selectIndex);
		setupIndicator(viewPager, selectIndex);
	}

	/**
	 * The tab count comes from titles, and tapping a title moves the pager. bind only forwards
	 * later pager callbacks, so the starting tab is selected by hand at the end.
	 */
	private void setupIndicator(final ViewPager viewPager, int selectIndex) {
		MagicIndicator indicator = (MagicIndicator) findViewById(R.id.activity_userinfo_bottom_title);
		indicator.setBackgroundColor(Color.WHITE);
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return titles == null ? 0 : titles.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
				// 32dp over 40dp is 0.8, so unselected titles shrink to 80% of the selected size.
				titleView.setMinScale((float) ScreenUtil.dip2px(32) / ScreenUtil.dip2px(40));
				titleView.setText(titles[index]);
				titleView.setTextSize(18);
				titleView.setNormalColor(getResources().getColor(R.color.gray_66));
				titleView.setSelectedColor(getResources().getColor(R.color.black_light_333333));
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(index);
					}
				});
				return titleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(2);
				indicator.setLineHeight(ScreenUtil.dip2px(3.5f));
				indicator.setLineWidth(ScreenUtil.dip2px(9));
				indicator.setRoundRadius(ScreenUtil.dip2px(3.5f));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				indicator.setColors(Color.parseColor("#9a19ff"));
				return indicator;
			}
		});

		indicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(indicator, viewPager);
		indicator.onPageSelected(selectIndex);
	}

	/**
	 * Safe to call before any playback, when voiceAnimation is still null.
	 */
	private void stopVoiceAnimation() {
		if (voiceAnimation != null) {
			if (voiceAnimation.isRunning()) {
				voiceAnimation.stop();
			}
		}
	}


	private void startVoiceAnimation() {
		// The background of voiceAnimView is read again on each start; if it has none, nothing
		// animates.
		voiceAnimation = (AnimationDrawable) voiceAnimView
				.getBackground();
		if (voiceAnimation != null) {
			voiceAnimation.start();
		}
	}

	/**
	 * Reads the activity's fragments field at call time, so it always reflects the latest
	 * setupFragments call.
	 */
	private class UserPagerAdapter extends FragmentPagerAdapter {

		public UserPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/**
		 * Ids come from the fragment objects, not their positions, so FragmentPagerAdapter treats
		 * fragments rebuilt by a later setupFragments as new items instead of reusing cached ones.
		 */
		@Override
		public long getItemId(int position) {
			return System.identityHashCode(fragments.get(position));
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * Fills the header from toUserRoom and does nothing while it is null. It ends with
	 * setupFragments, so each successful load rebuilds the pager.
	 */
	private void fillUserInfo() {
		if (toUserRoom != null) {
			List<Photos> photos = toUserRoom.getPhoto();
			if (photos != null && photos.size() > 0) {
				// The seeded cover is dropped from the banner, so server photos replace it. With
				// no server photos the banner keeps the cover and is not reset.
				if (!TextUtils.isEmpty(webAppFace) && !bannerList.isEmpty()) {
					bannerList.remove(0);
				}
				for (Photos photo : photos) {
					Banner banner = new Banner();
					banner.setImgUrl(photo.getImg_url());
					banner.setType(photo.getType());
					bannerList.add(banner);
				}
				setBannerSource(bannerList);
			}

			// When photoList still starts with the webAppFace cover, the first server photo is
			// removed to avoid listing it twice. With webAppFace set and 3 server photos, the
			// banner shows 3 images while photoList holds the cover plus photos 1 and 2, typed 0
			// and 1.
			if (photos != null && photos.size() > 0) {
				if (!TextUtils.isEmpty(webAppFace) && !photoList.isEmpty()) {
					photos.remove(0);
				}
				// Each photo's type becomes its position in this list, replacing the type the
				// server sent.
				for (int i =0; i < photos.size(); i++) {
					photos.get(i).setType(i);
				}
			}
			else {
				photos = new ArrayList<>();
				// With webAppFace set, nothing is added here, so photoList keeps whatever cover
				// initView placed in it.
				if (TextUtils.isEmpty(webAppFace)) {
					String coverUrl = toUserRoom.getAppface();
					Photos cover = new Photos();
					cover.setImg_url(coverUrl);
					cover.setType(0);
					photos.add(cover);
				}
			}
			photoList.addAll(photos);
			titleText.setText(toUserRoom.getNickname());
			nicknameText.setText(toUserRoom.getNickname());
			if (toUserRoom.getHonor() != null && !TextUtils.isEmpty(toUserRoom.getHonor().getColor())) {
				// The honor color overrides the default nickname color; without it the dark
				// default is set again, so a reload clears an old color.
				nicknameText.setTextColor(Color.parseColor(toUserRoom.getHonor().getColor()));
			}
			else {
				nicknameText.setTextColor(getResources().getColor(R.color.black_light_333333));
			}

			CommonUtil.setLevel(levelText,toUserRoom.getSex(), toUserRoom.getWealthLevel(), toUserRoom.getCharmLevel());
			// The level is made visible only for sex 1; otherwise its visibility stays whatever
			// the layout gives.
			if (toUserRoom.getSex() == 1) {
				levelText.setVisibility(View.VISIBLE);
			}
			CommonUtil.setAge(ageText,toUserRoom.getSex(),toUserRoom.getAge());
			if (toUserRoom.getHonor() != null && toUserRoom.getHonor().getU() != null && toUserRoom.getHonor().getU().size() > 0) {
				honorLayout.setVisibility(View.VISIBLE);
				honorLayout.removeAllViews();
				for(HonorRoom honorRoom : toUserRoom.getHonor().getU()) {
					// The honor width is halved into dp: an icon width of 60 gives 30dp by 15dp,
					// with an 8dp gap on the right.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honorRoom.getWidth()/2), ScreenUtil.dip2px(15));
					params.rightMargin = ScreenUtil.dip2px(8);
					ImageView iv = new ImageView(this);
					iv.setLayoutParams(params);
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// The application context ties the image load to the app's lifecycle, not this
					// activity's.
					Glide.with(getApplicationContext()).load(ServerConfig.getHonorImageUrl("user", honorRoom.getHid())).into(iv);
					honorLayout.addView(iv);
				}
			}
			else {
				honorLayout.setVisibility(View.GONE);
			}
			if(userId == UserInfo2.getInstance().getEnergy()){
				distanceText.setText("0m");
			}else{
				distanceText.setText(CommonUtil.formatDistance(toUserRoom.getDistance(), toUserRoom.getLocation()));
			}
			String lastSeenLabel = CommonUtil.formatBeforeTime(toUserRoom.getBeforeSecond());
			if (toUserRoom.getInvisible() == 0) {
				// A label of five or more characters loses its last two characters. A shorter one
				// is replaced with the online text. Users with the invisible flag set show an
				// unknown status in red.
				if (lastSeenLabel.length() >= 5) {
					timeText.setText(lastSeenLabel.substring(0, lastSeenLabel.length() - 2));
					timeText.setTextColor(getResources().getColor(R.color.gray_99));
				}
				else {
					timeText.setTextColor(getResources().getColor(R.color.color_07da66));
					timeText.setText("在线");
				}
			} else {
				timeText.setTextColor(getResources().getColor(R.color.red));
				timeText.setText("未知状态");
			}


			if (toUserRoom.getIsFollow() == 0 && UserInfo2.getInstance().getEnergy() != userId) {
				followBtn.setVisibility(View.VISIBLE);
				followLayout.setVisibility(View.GONE);
			} else {
				followBtn.setVisibility(View.GONE);
				followLayout.setVisibility(View.VISIBLE);
			}

			if(UserInfo2.getInstance().getEnergy() == userId){
				followBtn.setVisibility(View.GONE);
				followLayout.setVisibility(View.GONE);
			}

			if (toUserRoom.getIsLive() == 1) {
				setLiveVisible(true);
			}
			else {
				setLiveVisible(false);
			}

			if (toUserRoom.getVoiceintro() != null && !TextUtils.isEmpty(toUserRoom.getVoiceintro().getUrl()) && toUserRoom.getVoiceintro().getDuration() > 0) {
				voiceShowLayout.setVisibility(View.VISIBLE);
				// A base of now minus the duration makes the stopped timer show the clip length,
				// read as milliseconds: 15000 shows 00:15.
				voiceLengthTimer.setBase(SystemClock.elapsedRealtime() - toUserRoom.getVoiceintro().getDuration());
			}
			else {
				voiceShowLayout.setVisibility(View.GONE);
			}

			Random random = new Random();
			int[] textColors = { getResources().getColor(R.color.color_ff778b),
					getResources().getColor(R.color.color_6dd3ce),
					getResources().getColor(R.color.color_c9a0e9)};
			// Shared hobbies appear only for other users, and the title shows how many there are.
			if (userId != UserInfo2.getInstance().getEnergy() && toUserRoom.getSame_hobby() != null && toUserRoom.getSame_hobby().size() > 0) {
				sameHobbyLayout.setVisibility(View.VISIBLE);
				sameHobbyFlow.removeAllViews();
				int hobbySize = toUserRoom.getSame_hobby().size();
				for (int i=0; i< hobbySize; i++) {
					random.nextInt(textColors.length);
					TextView tipText = (TextView) getLayoutInflater().inflate(R.layout.skill_textview, sameHobbyFlow, false);
					tipText.setText(toUserRoom.getSame_hobby().get(i));
					sameHobbyFlow.addView(tipText);
				}
				sameHobbyTitle.setText(String.valueOf("你和Ta有" + hobbySize + "个共同爱好"));
			} else {
				sameHobbyLayout.setVisibility(View.GONE);
			}

			// The play image needs the verified flag and a video path, and stays hidden on
			// restricted channels. While the accelerator is running, a confirm dialog stops it
			// before the video opens.
			if (toUserRoom.getIsVerfy() == 1) {
				if (!TextUtils.isEmpty(toUserRoom.getVerfy_video())) {
					if (LoginManager.getInstance().isRestrictedChannel()) {
						showAuthPlay = false;
						authPlayImg.setVisibility(View.GONE);
					}
					else {
						showAuthPlay = true;
						authPlayImg.setVisibility(View.VISIBLE);
					}
					authPlayImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (AcceleratorManager.getInstance().isAccelerating() ) {
								final ConfirmDialog dialog = new ConfirmDialog(UserInfoActivity.this);
								dialog.setCanceledOnTouchOutside(true);
								dialog.setMessage("查看视频将切断直播，是否继续");
								dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										AcceleratorManager.getInstance().stop(UserInfoActivity.this);
										Intent intent = new Intent(UserInfoActivity.this, VideoAuthPlayActivity.class);
										intent.putExtra("path", toUserRoom.getVerfy_video());
										startActivity(intent);
										dialog.dismiss();
									}
								});
								dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										dialog.dismiss();
									}
								});
								dialog.show();
							}else{
								Intent intent=new Intent(UserInfoActivity.this, VideoAuthPlayActivity.class);
								intent.putExtra("path", toUserRoom.getVerfy_video());
								startActivity(intent);
							}
						}
					});

				}
				else {
					showAuthPlay = false;
					authPlayImg.setVisibility(View.GONE);
				}
			}
			else {
				showAuthPlay = false;
				authPlayImg.setVisibility(View.GONE);
			}

			// The bottom menu appears only for another user whose sex differs from getIntegral();
			// initData hid it at first. The call button label and icon follow realtime status 1, 2
			// or 3.
			if (userId != UserInfo2.getInstance().getEnergy() && UserInfo2.getInstance().getIntegral() != toUserRoom.getSex()) {
				bottomMenu.setVisibility(View.VISIBLE);
				if (toUserRoom.getRealtime_status() == 1) {
					toImAvIcon.setImageResource(R.drawable.person_spl_icon);
					toImAvText.setText("视频聊");
				}
				else if (toUserRoom.getRealtime_status() == 2) {
					toImAvText.setText("语音聊");
					toImAvIcon.setImageResource(R.drawable.person_yyl_icon);
				}
				else if (toUserRoom.getRealtime_status() == 3) {
					toImAvText.setText("视频聊");
					toImAvIcon.setImageResource(R.drawable.person_no_spl_icon);
				}
			}
			// The first photo's URL becomes the face passed to the profile fragment, or null when
			// photoList is empty.
			String userFace = photoList != null && photoList.size()>0 ? photoList.get(0).getImg_url() : null;
			setupFragments(userFace, toUserRoom.getIsfriend(), toUserRoom.getIsfeed());
		}
	}

	/**
	 * Setting the field to null lets initMediaPlayer build a fresh player and keeps playVoice from
	 * calling into a released one.
	 */
	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = null;
	}

	/**
	 * The prepared callback starts the timer from zero and begins playback. Completion resets the
	 * UI and releases the player. onError returns false, which makes MediaPlayer call the
	 * completion listener as well, so an error also ends in release.
	 */
	private void initMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					Logger.getInstance().debug("onPrepared");
					voiceLengthTimer.setBase(SystemClock.elapsedRealtime());
					voiceLengthTimer.start();
					voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_stop);
					mediaPlayer.start();
					startVoiceAnimation();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Logger.getInstance().debug("onCompletion");
					voicePaused = false;
					voiceLengthTimer.stop();
					voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_play);
					releaseMediaPlayer();
					stopVoiceAnimation();
				}
			});

			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.getInstance().error("OnErrorListener:" + what + " " + extra);
					CommonUtil.showToast("播放失败");
					voiceLengthTimer.stop();
					stopVoiceAnimation();
					voicePaused = false;
					return false;
				}
			});
		}
	}

	/**
	 * Defaults shown before the profile loads. The getEnergy() match gets edit and publish, and
	 * others get the more button. Follow stays hidden until fillUserInfo decides.
	 */
	private void initData() {
		followBtn.setVisibility(View.GONE);
		followLayout.setVisibility(View.VISIBLE);
		bottomMenu.setVisibility(View.GONE);
		if (userId == UserInfo2.getInstance().getEnergy()) {
			moreBtn.setVisibility(View.GONE);
			editBtn.setVisibility(View.VISIBLE);
			distanceText.setText("0m");
			sweetCirclePublicBtn.setVisibility(View.VISIBLE);
			sweetCirclePublicBtn.setOnClickListener(this);
		}
		else {
			moreBtn.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.GONE);
			sweetCirclePublicBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts touid and drops any response that arrives after the activity starts finishing. A
	 * failure still builds the pager with no profile, so the pages are never empty. Only result 1
	 * with data fills the header.
	 */
	public void loadUserInfo() {
		HashMap<String, String> data = CommonUtil.getBaseParams();
		data.put("touid", "" + userId);
		NetManager.post(ServerConfig.buildHttpsUrl("/v1-1/user/space"), new RequestParams(data), new ApiResponseHandler(
				ToUserRoomInfoResponse.class) {
			@Override
			public void onFailure(Throwable error) {
				// The callback can arrive after the activity has begun finishing, when building
				// fragments or showing UI is pointless.
				if (isFinishing()) {
					return;
				}
				setupFragments(null, 0, 0);
				CommonUtil.showToast(getString(R.string.fail_to_net));

			}

			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (isFinishing()) {
					return;
				}
				if (response.getResult() == 1) {
					ToUserRoomInfoResponse toUserRoomResponse = (ToUserRoomInfoResponse) response;
					if (toUserRoomResponse.getData() != null) {
						toUserRoom = toUserRoomResponse.getData();
						fillUserInfo();
					}
				}
			}
		});
	}

	/**
	 * On result 1 the cached profile is marked followed, so a later fillUserInfo keeps the
	 * followed state; the server message is shown for every result.
	 */
	public void followUser() {
		HashMap<String, String> data = CommonUtil.getBaseParams();
		data.put("follow_uid", "" + userId);
		NetManager.post(ServerConfig.buildHttpsUrl("/live/fans/follow"), new RequestParams(data), new ApiResponseHandler(ToUserRoomInfoResponse.class) {

			@Override
			public void onFailure(Throwable error) {
				Activity activity = UserInfoActivity.this;
				CommonUtil.showToast(activity, activity.getString(R.string.fail_to_net));
			}

			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response.getResult() == 1) {
					if (toUserRoom != null) {
						toUserRoom.setIsFollow(1);
					}
					followBtn.setVisibility(View.GONE);
					followLayout.setVisibility(View.VISIBLE);
				}
				CommonUtil.showToast(UserInfoActivity.this, response.getMsg());
			}
		});
	}

	public void startBannerRoll() {
		bannerView.startRoll();
	}

	public void stopBannerRoll() {
		bannerView.stopRoll();
	}
	
	@Override
	protected void initImmersionBar() {
	    ImmersionBar mImmersionBar = ImmersionBar.with(this);
	    mImmersionBar.transparentStatusBar();
	    mImmersionBar.fitsSystemWindows(false);
	    mImmersionBar.statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont());
	    mImmersionBar.init();
	}

	public void initView() {
		bannerView = (RollHeaderBannerView) findViewById(R.id.user_info_banner_view);
		// The banner height equals the screen width, giving a square header.
		int bannerHeight = UIUtil.getScreenWidth(this);
		bannerView.setHeight(bannerHeight);
		bannerView.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
		bannerView.setOnHeaderViewClickListener(new RollHeaderBannerView.OnHeaderViewClickListener() {
			@Override
			public void onHeaderViewClick(Banner banner, int position) {
				BannerClickHandler.handleClick(new WeakReference<Context>(UserInfoActivity.this), banner, position);
			}
		});
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getPagePoint().getLayoutParams();
		// Lifts the page dots 10dp above the banner's bottom edge.
		layoutParams.bottomMargin = UIUtil.dip2px(this, 10.0);

		titleBar = findViewById(R.id.fl_title);
		titleBar.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
		titleText = (TextView) findViewById(R.id.activity_userinfo_title_text);
		backBtn = findViewById(R.id.activity_userinfo_back_btn);
		backIcon = (ImageView) findViewById(R.id.activity_userinfo_back_icon);
		moreBtn = findViewById(R.id.activity_userinfo_more_btn);
		moreIcon = (ImageView) findViewById(R.id.activity_userinfo_more_icon);
		editBtn = findViewById(R.id.activity_userinfo_edit_btn);
		editIcon = (ImageView) findViewById(R.id.activity_userinfo_edit_icon);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		editBtn.setOnClickListener(this);

		photoList = new ArrayList<>();
		// Seeding the cover lets the header show an image before the network reply; fillUserInfo
		// later removes it from bannerList when server photos arrive.
		if (!TextUtils.isEmpty(webAppFace)) {
			Banner banner = new Banner();
			banner.setImgUrl(webAppFace);
			bannerList.add(banner);
			setBannerSource(bannerList);

			Photos cover = new Photos();
			cover.setImg_url(webAppFace);
			cover.setType(0);
			photoList.add(cover);

			setBannerSource(bannerList);

		}
		authPlayImg = (ImageView) findViewById(R.id.activity_userinfo_auth_play_img);

		followBtn = findViewById(R.id.activity_userinfo_follow_btn);
		followLayout = findViewById(R.id.activity_userinfo_follow);
		followBtn.setOnClickListener(this);
		liveBtn = findViewById(R.id.activity_userinfo_live);
		liveRipple = (RippleBackground) findViewById(R.id.activity_userinfo_live_ripple);
		liveBtn.setOnClickListener(this);
		nicknameText = (TextView) findViewById(R.id.activity_userinfo_nickname);
		ageText = (TextView) findViewById(R.id.activity_userinfo_age);
		levelText = (TextView) findViewById(R.id.activity_userinfo_level);
		honorLayout = (LinearLayout) findViewById(R.id.activity_userinfo_honor);
		distanceText = (TextView) findViewById(R.id.activity_userinfo_distance);
		timeText = (TextView) findViewById(R.id.activity_userinfo_time);

		voiceShowLayout = findViewById(R.id.activity_userinfo_voice_show_layout);
		voiceShowLayout.setOnClickListener(this);
		voicePlayIcon = (ImageView) findViewById(R.id.activity_userinfo_voice_show_play);
		voiceLengthTimer = (Chronometer) findViewById(R.id.activity_userinfo_voice_show_length);
		voiceAnimView = findViewById(R.id.activity_userinfo_voice_show_play_anim);
		voiceShowLayout.setVisibility(View.GONE);

		sameHobbyLayout = findViewById(R.id.activity_userinfo_same_hobby_item);
		sameHobbyTitle = (TextView) findViewById(R.id.activity_userinfo_same_hobby_title);
		sameHobbyFlow = (FlowLayout) findViewById(R.id.activity_userinfo_same_hobby_icon_layout);

		bottomMenu = findViewById(R.id.activity_userinfo_bottom_menu);
		toImView = findViewById(R.id.activity_userinfo_to_im);
		daShanView = findViewById(R.id.ll_da_shan);
		toImAvView = findViewById(R.id.activity_userinfo_to_im_av);
		toImAvIcon = (ImageView) findViewById(R.id.activity_userinfo_to_im_av_icon);
		toImAvText = (TextView) findViewById(R.id.activity_userinfo_to_im_av_text);
		toImView.setOnClickListener(this);
		daShanView.setOnClickListener(this);
		toImAvView.setOnClickListener(this);

		// Restricted channels never show the call button, whatever the realtime status.
		if (LoginManager.getInstance().isRestrictedChannel()) {
			toImAvView.setVisibility(View.GONE);
		}

		headerViewPager = (HeaderViewPager) findViewById(R.id.activity_userinfo_parent);
		// The header stops scrolling at title bar height plus status bar height, leaving the
		// pinned title bar uncovered.
		headerViewPager.setTopOffset(getResources().getDimensionPixelOffset(R.dimen.top_height) + ImmersionBar.getStatusBarHeight(this));
		headerViewPager.invalidate();

		// Its click listener is attached only in initData, for the own page.
		sweetCirclePublicBtn = findViewById(R.id.sweet_circle_public_btn);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

}
