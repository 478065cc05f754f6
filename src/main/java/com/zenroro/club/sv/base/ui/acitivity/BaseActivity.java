/*
 * Base class for the app's activities, holding screen setup and overlays they share. onCreate sets
 * a no-title window, runs BootstrapHelper, applies the immersion status bar and may initialise
 * DongtuStore. The lifecycle callbacks pass resume, stop and destroy on to the mission overlay and
 * report page start and stop to PageTracker. A mission offer is fetched, shown in an overlay over
 * the content frame and, once accepted, opens AVChatActivity through launchAVChatPage. The class
 * also keeps one loading dialog, a queue that shows one dialog at a time, reflection-based
 * status-bar font switching, and a topic float view.
 */
package com.zenroro.club.sv.base.ui.acitivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.dongtu.store.DongtuStore;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.app.AppConfig;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.MissionGetResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.mission.activity.NewMissionActivity;
import com.zenroro.club.sv.mission.view.MissionCloseDialog;
import com.zenroro.club.sv.mission.view.MissionIncomingView;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.avchat.widgets.AVChatHuatiFloatView;
import com.zenroro.club.sv.msg.call.AVChatState;
import com.zenroro.club.sv.msg.call.CallManager;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;
import com.zenroro.club.sv.room.activity.RoomStartLiveNewActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleCommentActivity;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.util.stat.PageTracker;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.qingsheng.qg.R;

import ext.lib.init.base.helper.BootstrapHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends FragmentActivity {
	public Logger logger = Logger.getInstance();
	/**
	 * One loading dialog shared by both loading overloads. dismissProgerssDialog sets it to null,
	 * so the next loading call builds a fresh dialog.
	 */
	private LoadingDialog mProgressDialog;
	/**
	 * Index 0 is the dialog that gets shown. The list is created lazily by addDialog.
	 */
	private List<Dialog> listDialog;//会展示优先级最高的dialog，其余dialog需要等待
	/**
	 * Used only when CallManager has no huati state. The view's close button removes it and sets
	 * this to null, so the next showHuatiView builds it again.
	 */
	private AVChatHuatiFloatView mAVChatHuatiFloatView;
	/**
	 * Created on the first successful mission fetch, so every lifecycle method null-checks it.
	 */
	private MissionIncomingView mMissionIncomingView;
	private MissionCloseDialog mMissionCloseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BootstrapHelper.init(this);

		super.onCreate(savedInstanceState);
		initImmersionBar();

		// DongtuStore is initialised only when the com.melink.bqmmsdk call chain returns null and
		// privacy consent is stored. Each new activity repeats the check, so initialisation is
		// retried until the chain returns non-null.
		if (com.melink.bqmmsdk.e.a_2.a().c() == null && LoginManager.getInstance().loadPrivacyAgreed()) {
			DongtuStore.initConfig(getApplicationContext(), AppConfig.getDongtuAppKey(), AppConfig.getDongtuAppSecret());
		}
	}

	//初始化沉浸式状态栏
	protected void initImmersionBar() {
		// Subclasses may override this method. The default uses the main title colour and dark
		// status-bar text wherever the library reports support for it.
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.fitsSystemWindows(true);
		immersionBar.statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont());
		immersionBar.statusBarColor(R.color.main_title_bg);
		immersionBar.init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Pairs with trackPageStart in onResume, so each visible period of the page is reported as
		// one start and one stop.
		PageTracker.trackPageStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay is resumed on every resume but paused only in onStop. It therefore keeps
		// running while the activity is paused but still visible.
		if (mMissionIncomingView != null) {
			mMissionIncomingView.resume();
		}
		PageTracker.trackPageStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mMissionIncomingView != null) {
			mMissionIncomingView.pause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMissionIncomingView != null) {
			mMissionIncomingView.destroy();
		}
		// Runs after super.onDestroy. Exceptions from dismiss are caught inside
		// dismissProgerssDialog.
		dismissProgerssDialog();
	}

	protected void onClickQuit(){
		LoginManager.getInstance().logout();
	}

	/**
	 * Toast提示
	 */
	protected void showTips(String tips){
		CommonUtil.showToast(this, tips);
	}

	/**
	 * Has effect only after loading() has built the dialog. Once dismissProgerssDialog clears the
	 * field, the listener is gone with the old instance.
	 */
	public void addLoadingDismissListener(DialogInterface.OnDismissListener dismissListener){
		if(mProgressDialog != null){
			mProgressDialog.setOnDismissListener(dismissListener);
		}
	}

	public void dismissProgerssDialog() {
		if (mProgressDialog != null) {
			// A failing dismiss is only printed, and the field is cleared either way, so a later
			// loading call never reuses a broken instance.
			try{
				mProgressDialog.dismiss();
			}catch (Exception e){
				e.printStackTrace();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * Never cancelable. Returns early when the dialog is already showing, and any exception from
	 * show is silently swallowed.
	 */
	public void loading(){
		if(mProgressDialog == null){
			mProgressDialog = new LoadingDialog(this);
		}
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		if(mProgressDialog.isShowing()){
			return;
		}
		try{
			mProgressDialog.show();
		}catch (Exception e){

		}

	}

	/**
	 * Cancel-ability comes from the argument. Unlike loading(), there is no isShowing check, so
	 * show is called even on a visible dialog.
	 */
	public void loading(boolean canCancel){
		if(mProgressDialog == null){
			mProgressDialog = new LoadingDialog(this);
		}
		mProgressDialog.setCancelable(canCancel);
		mProgressDialog.setCanceledOnTouchOutside(canCancel);
		try{
			mProgressDialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}



	//设置状态栏字体颜色
	public void setStatusBarModel(boolean dark){
		// dark=true gives black status-bar text through StatusBarLightMode; false gives white
		// text.
		if(dark){
			StatusBarLightMode();//黑色字体
		}else{
			StatusBarDarkMode();//白色字体
		}

	}
	/**
	 * Records which method last succeeded in StatusBarLightMode: 1 for MIUI, 2 for Flyme, 3 for
	 * the platform flag. While it is 0, StatusBarDarkMode does nothing. Example: on an API 23
	 * device where both reflection attempts fail, light mode sets 3, and a later
	 * setStatusBarModel(false) resets the flags to LAYOUT_FULLSCREEN | LAYOUT_STABLE.
	 */
	private int result;
	private void StatusBarLightMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The first method that succeeds wins: MIUI, then Flyme, then the API 23 flag. Below
			// KITKAT nothing runs and result keeps its old value.
			if (MIUISetStatusBarMode(true)) {
				result = 1;
			} else if (FlymeSetStatusBarMode(true)) {
				result = 2;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				result = 3;
			}
		}
	}
	private void StatusBarDarkMode() {
		if (result == 1) {
			MIUISetStatusBarMode(false);
		} else if (result == 2) {
			FlymeSetStatusBarMode(false);
		} else if (result == 3) {
			// Reached only when result is 3, which StatusBarLightMode sets only on API 23 and
			// above, so the JELLY_BEAN check is true whenever this runs.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				getWindow().getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) | (View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
			}else {
				getWindow().getDecorView().setSystemUiVisibility(0);
			}
		}
	}
	//开启关闭小米沉浸式状态栏
	private boolean MIUISetStatusBarMode(boolean darkmode){
		// Shadows the field. The method returns true on every path that gets past the reflection
		// block; failure is reported only by the early false.
		boolean result = true;
		Class<? extends Window> clazz = getWindow().getClass();

		try {
			// Any missing class, field or method throws here, and the method returns false so the
			// caller goes on to the Flyme attempt.
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			int darkModeFlag = field.getInt(layoutParams);
			Method extraFlagFiled = clazz.getMethod("setExtraFlags", int.class, int.class);
			if (darkmode) {
				// The same flag is passed as both arguments to set it. Passing 0 with the flag as
				// the second argument clears it.
				extraFlagFiled.invoke(getWindow(), darkModeFlag, darkModeFlag);
			} else {
				extraFlagFiled.invoke(getWindow(), 0, darkModeFlag);
			}
		} catch (Exception e) {
			return false;
		}
		try{
			// After the vendor flag is set, the API 23 flag is applied as well. Its exceptions are
			// ignored so they cannot turn a success into false.
			setStatusBarModel4M(darkmode);
		}catch (Exception e){

		}
		return result;
	}
	//开启关闭魅族沉浸式状态栏
	private boolean FlymeSetStatusBarMode(boolean darkmode){
		boolean result = true;
		try {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Both fields are read by reflection and made accessible. The bit is read statically
			// and toggled in meizuFlags. Example: value 0b0100 with bit 0b0001 becomes 0b0101 when
			// darkmode is true and goes back to 0b0100 when it is false.
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			if (darkmode) {
				value |= bit;
			} else {
				value &= ~bit;
			}
			meizuFlags.setInt(lp, value);
			// The changed LayoutParams take effect only when they are written back through
			// setAttributes.
			getWindow().setAttributes(lp);
		} catch (Exception e) {
			return false;
		}
		try{
			setStatusBarModel4M(darkmode);
		}catch (Exception e){

		}
		return result;
	}
	//开启关闭6.0状态栏
	private void setStatusBarModel4M(boolean darkmode){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			return;
		}
		if(darkmode){
			// Both branches keep LAYOUT_FULLSCREEN. They differ only in whether LIGHT_STATUS_BAR,
			// which gives dark icons, is set.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}else{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	/**
	 * With isinfo true the offer is fetched and shown. With false, that mission id is removed from
	 * the overlay, if the overlay exists.
	 */
	public void getOrCancelMissionInfo(int mission_id, boolean isinfo){
		if(isinfo){//info
			// The fetch is skipped while acceleration is on, during a call, or in the four listed
			// activities. The class-name comparison matches those exact classes, not their
			// subclasses.
			if(AcceleratorManager.getInstance().isAccelerating()){
				return;
			}
			if(getClass().toString().equals(RoomPlayerNewActivity.class.toString())){
				return;
			}
			if(getClass().toString().equals(RoomStartLiveNewActivity.class.toString())){
				return;
			}
			if(getClass().toString().equals(SweetCircleCommentActivity.class.toString())){
				return;
			}
			if(getClass().toString().equals(NewMissionActivity.class.toString())){
				return;
			}
			if(CallManager.getInstance().isCalling()){
				return;
			}
			HashMap<String, String> params = CommonUtil.getBaseParams();
			params.put("id", mission_id + "");
			// Only a success with result 1 and non-null data shows the overlay. Failures go to the
			// base handler alone.
			NetManager.post(ServerConfig.buildHttpsUrl("/social/mission/get"), new RequestParams(params), new ApiResponseHandler(MissionGetResponse.class) {
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
				}

				@Override
				public void onSuccess(HttpBaseResponse response) {
					if (response.getResult() == 1) {
						MissionGetResponse missionInfoResponse = (MissionGetResponse) response;
						if (missionInfoResponse.getData() != null) {
							addMissionIncomingLayout(missionInfoResponse.getData(), mission_id);
						}
					}
				}
			});
		}else{//close
			if(mMissionIncomingView != null){
				mMissionIncomingView.removeMission(mission_id);
			}
		}
	}

	/**
	 * False when no mission has ever been fetched in this activity.
	 */
	public boolean isShowMisson(){
		if(mMissionIncomingView == null){
			return false;
		}
		return mMissionIncomingView.isShowing();
	}

	public void removeCurrentView(int mid){
		if(mMissionIncomingView == null){
			return;
		}
		mMissionIncomingView.removeMission(mid);
	}

	private void addMissionIncomingLayout(MissionGetResponse.MissionUserInfo data, int mission_id){
		// The overlay is attached to the android.R.id.content FrameLayout. It is built once per
		// activity, with accept wired to acceptMission, and show is then called again for each new
		// mission id.
		ViewGroup parentView =(ViewGroup) getWindow().getDecorView();
		FrameLayout contentView =(FrameLayout) parentView.findViewById(android.R.id.content);
		if(mMissionIncomingView == null){
			mMissionIncomingView = new MissionIncomingView(this);
			mMissionIncomingView.setOnAcceptListener(this::acceptMission);
		}
		mMissionIncomingView.show(contentView, data, mission_id);
	}

	/**
	 * Answers the mission: the asker's call, which rings as the server takes the answer, is
	 * picked up and its page opens with the call's price and checks.
	 */
	private void acceptMission(final int mission_id){
		HashMap<String, String> params = CommonUtil.getBaseParams();
		params.put("id", mission_id + "");
		NetManager.post(ServerConfig.buildHttpsUrl("/social/mission/accept"), new RequestParams(params), new ApiResponseHandler(ImCheckResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				// The offer is removed on every success callback, before the result is checked, so
				// a rejected accept also clears it from the overlay.
				removeCurrentView(mission_id);
				ImCheckResponse.ImCheck imCheck = ((ImCheckResponse) response).getData();
				CallManager manager = CallManager.getInstance();
				if (response.getResult() != 1 || imCheck == null) {
					showTips(response.getMsg());
				} else if (manager.getState() == CallManager.INCOMING) {
					AVChatData call = manager.getCall();
					manager.accept();
					launchAVChatPage(call, 2, imCheck, true, 1, imCheck.getRt_id());
				}
			}
		});
	}

	/**
	 * Makes the status bar translucent and puts a black view of status-bar height at index 0 of
	 * the content frame. If the first child already has exactly that height, it is taken to be
	 * that view and is only recoloured.
	 */
	private void setStatusBarUpperAPI19(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
		int statusBarHeight = getStatusBarHeight();
		int colorPrimary = getResources().getColor(R.color.black);

		View mChildView = mContentView.getChildAt(0);
		// Example: with a 72 px status bar, a first child whose layout height is 72 px is
		// recoloured, and no second view is added.
		if (mChildView != null && mChildView.getLayoutParams() != null && mChildView.getLayoutParams().height == statusBarHeight) {
			//避免重复调用时多次添加 View
			mChildView.setBackgroundColor(colorPrimary);
			return;
		}
		if (mChildView != null) {
			//设置跟布局的第一个 View 的 fitsSystemWindows 为 true，这样系统栏不会覆盖掉布局，预留了状态栏的空间
			ViewCompat.setFitsSystemWindows(mChildView, true);
		}
		//添加一个和状态栏一样高的 View 到布局中，并设置背景为我们的状态栏颜色
		View statusBarView = new View(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		statusBarView.setBackgroundColor(colorPrimary);
		mContentView.addView(statusBarView, 0, lp);
	}

	/**
	 * Uses setStatusBarColor, which needs API 21. The first content child loses its
	 * fitsSystemWindows padding because the system draws the bar background itself.
	 */
	private void setStatusBarUpperAPI21(){
		Window window = getWindow();
		//清除透明状态栏
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		//添加Flag把状态栏设为可绘制模式
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		//设置状态栏颜色
		window.setStatusBarColor(getResources().getColor(R.color.black));

		ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
		View mChildView = mContentView.getChildAt(0);
		if (mChildView != null) {
			//如果不为预留空间，则设置当前的 fitsSystemWindows 属性为 false.
			ViewCompat.setFitsSystemWindows(mChildView, false);
		}
	}

	private int getStatusBarHeight() {
		int result = 0;
		//获取状态栏高度的资源id
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// If the platform dimen is not found, the height stays 0, and setStatusBarUpperAPI19 would
		// then insert a zero-height view.
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public void showMissionCloseDialog(String text) {
		// Empty or null text shows nothing.
		if(TextUtils.isEmpty(text)){
			return;
		}

		// The text is passed only when the dialog is first built. Later calls reuse that instance
		// and only dismiss and re-show it.
		if(mMissionCloseDialog == null){
			mMissionCloseDialog = new MissionCloseDialog(this, text);
		}
		if(mMissionCloseDialog.isShowing()){
			mMissionCloseDialog.dismiss();
		}
		mMissionCloseDialog.show();
	}

	public void showHuatiView(String text) {
		if(TextUtils.isEmpty(text)){
			return;
		}
		// With huati state present, a process-wide overlay window kept in CallManager is used.
		// Otherwise a view is placed inside this activity's content frame.
		if(CallManager.getInstance().getHuatiState() != null){
			// A view is built on every call in this branch, but it is added and stored only when
			// CallManager holds none.
			AVChatHuatiFloatView huatiView = new AVChatHuatiFloatView(ImSessionManager.getAppContext());
			if(CallManager.getInstance().getHuatiView() == null) {
				WindowManager wm = (WindowManager) ImSessionManager.getAppContext().getSystemService(Context.WINDOW_SERVICE);
				if(wm != null){
					int screenWidth = wm.getDefaultDisplay().getWidth();
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					// Window type depends on API level: application overlay from O, TYPE_PHONE
					// only on API 25, and system alert below that.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
						params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
					} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
						params.type = WindowManager.LayoutParams.TYPE_PHONE;
					} else {
						params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					}
					params.format = PixelFormat.RGBA_8888;
					// NOT_FOCUSABLE and NOT_TOUCH_MODAL let touches outside the view and key input
					// go to the windows beneath it.
					params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

					params.gravity = Gravity.CENTER;
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

					// With CENTER gravity, x is an offset from the centre. On a 1080 px wide
					// screen, x is 1080.
					params.x = screenWidth;
					params.y = 0;
					huatiView.setLayoutParams(params);
					try {
						wm.addView(huatiView, params);
						CallManager.getInstance().setHuatiView(huatiView);
					} catch (Exception e) {
						Logger.getInstance().error(e);
					}
				}
			}
			// 悬浮窗添加失败时没有可更新的视图
			if (CallManager.getInstance().getHuatiView() != null) {
				CallManager.getInstance().getHuatiView().setMsg(text);
			}
		}else {
			if (mAVChatHuatiFloatView == null) {
				mAVChatHuatiFloatView = new AVChatHuatiFloatView(ImSessionManager.getAppContext());
				// The frame is captured as final so the close listener can remove the view.
				// Setting the field to null makes the next call build a new view.
				final FrameLayout contentView = (FrameLayout) ((ViewGroup) getWindow().getDecorView()).findViewById(android.R.id.content);
				contentView.addView(mAVChatHuatiFloatView);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				mAVChatHuatiFloatView.setLayoutParams(params);
				TextView contentTV = mAVChatHuatiFloatView.findViewById(R.id.chatting_huati_content);
				View closeV = mAVChatHuatiFloatView.findViewById(R.id.chatting_huati_close);
				contentTV.setText(text);
				closeV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contentView.removeView(mAVChatHuatiFloatView);
						mAVChatHuatiFloatView = null;
					}
				});
			} else {
				mAVChatHuatiFloatView.setMsg(text);
			}
		}
	}

	/**
	 * Outgoing call page: the callee account is passed with KEY_IN_CALLING false. launchAVChatPage
	 * is the incoming counterpart, which carries the call data, the coin-enough flag and an
	 * explicit rt_id. Both clear AVChatState.active before starting.
	 */
	public void startAVChatPage(String account, int callType, int source, ImCheckResponse.ImCheck imCheck, int fromType){
		AVChatState.active = false;
		Intent intent = new Intent(this, AVChatActivity.class);
		// SINGLE_TOP delivers the intent to an AVChatActivity that is already on top instead of
		// stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("KEY_ACCOUNT", account);
		intent.putExtra("KEY_IN_CALLING", false);
		intent.putExtra("KEY_CALL_TYPE", callType);
		intent.putExtra("source", source);
		intent.putExtra("key_price", imCheck.getPrice());
		intent.putExtra("key_income", imCheck.getIncome());
		intent.putExtra("key_my_coin", imCheck.get_mycoin());
		intent.putExtra("key_from_type", fromType);
		intent.putExtra("key_hangup_msg", imCheck.get_hangup_msg());
		intent.putExtra("rt_id", imCheck.getRt_id());
		intent.putExtra("key_illegal", imCheck.getIllegal());

		intent.putExtra("key_check_start_at", imCheck.getCheckStartAt());
		intent.putExtra("key_check_start_count", imCheck.getCheckStartCount());
		intent.putExtra("key_check_start_interval", imCheck.getCheckStartInterval());
		intent.putExtra("key_check_interval", imCheck.getCheckInterval());

		intent.putExtra("key_record_video", imCheck.isRecordVideo());
		intent.putExtra("key_record_audio", imCheck.isRecordAudio());
		intent.putExtra("key_record_mode", imCheck.getRecordMode());

		// nextInt(100) yields 0 to 99, so the suffix is 1 to 100. The uuid is session id + date
		// string + time string + suffix, so two launches with the same time string differ only by
		// this suffix.
		int randomCode = new Random().nextInt(100) + 1;
		long currntTime = System.currentTimeMillis();
		String toDay = TimeUtil.getDateString(currntTime);
		String timestr = TimeUtil.getTimeString(currntTime);
		intent.putExtra("key_config_uuid", UserInfo2.getInstance().getSessionId()+toDay+timestr+randomCode);
		startActivity(intent);
	}

	public void launchAVChatPage(AVChatData data, int source, ImCheckResponse.ImCheck imCheck, boolean enough, int role, String rtId){
		AVChatState.active = false;
		Intent intent = new Intent(this, AVChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("KEY_CALL_CONFIG", data);
		intent.putExtra("KEY_IN_CALLING", true);
		intent.putExtra("source", source);
		intent.putExtra("key_price", imCheck.getPrice());
		intent.putExtra("key_income", imCheck.getIncome());
		intent.putExtra("key_coin_enough", enough);
		intent.putExtra("key_my_coin", imCheck.get_mycoin());
		intent.putExtra("key_from_type", role);
		intent.putExtra("key_hangup_msg", imCheck.get_hangup_msg());
		intent.putExtra("rt_id", rtId);
		intent.putExtra("key_illegal", imCheck.getIllegal());

		intent.putExtra("key_check_start_at", imCheck.getCheckStartAt());
		intent.putExtra("key_check_start_count", imCheck.getCheckStartCount());
		intent.putExtra("key_check_start_interval", imCheck.getCheckStartInterval());
		intent.putExtra("key_check_interval", imCheck.getCheckInterval());

		intent.putExtra("key_record_video", imCheck.isRecordVideo());
		intent.putExtra("key_record_audio", imCheck.isRecordAudio());
		intent.putExtra("key_record_mode", imCheck.getRecordMode());

		int randomCode = new Random().nextInt(100) + 1;
		long currntTime = System.currentTimeMillis();
		String toDay = TimeUtil.getDateString(currntTime);
		String timestr = TimeUtil.getTimeString(currntTime);
		intent.putExtra("key_config_uuid", UserInfo2.getInstance().getSessionId()+toDay+timestr+randomCode);
		startActivity(intent);
	}

	public void addDialog(Dialog dialog){
		if(listDialog == null){
			listDialog = new ArrayList<>();
		}
		// Appends with -1, which puts the dialog at the lowest priority. The null check is
		// repeated in the two-argument overload.
		addDialog(-1, dialog);
	}

	public void addDialog(int index, Dialog dialog){// 加到列表前，说明优先级高
		if(listDialog == null){
			listDialog = new ArrayList<>();
		}
		// Replaces any dismiss listener the dialog already had. On dismiss the dialog leaves the
		// queue and the new head is shown.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listDialog.remove(dialog);
				if(listDialog.size() > 0){
					listDialog.get(0).show();
				}
			}
		});
		// Any negative index appends. An index larger than the list size makes ArrayList throw.
		if(index > -1){
			listDialog.add(index, dialog);
		}else {
			listDialog.add(dialog);
		}
		//都没显示则显示
		boolean isShow = true;
		// The head is shown only when no queued dialog is showing. Example: with [A] showing,
		// adding B at index 0 gives [B, A], so B waits until A is dismissed and then shows as the
		// new head.
		for(Dialog dial : listDialog){
			if(dial.isShowing()){
				isShow = false;
			}
		}
		if(isShow){
			listDialog.get(0).show();
		}
	}
}
