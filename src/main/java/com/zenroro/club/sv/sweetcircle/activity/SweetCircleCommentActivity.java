/*
 * Shows a full-screen comment box over a circle post, where the user types text or opens the
 * sticker panel, and sends the text as a one-to-one NIM text message to the receiver named in the
 * launching intent. Sending takes two steps: checkAndSend asks RechargeHelper.imCheck whether the
 * message may go, and only a result of 1 leads to sendMessage. sendMessage sends through
 * MsgService, reports the sent message to the server with sendMessageKF, and returns the content
 * and list position to the caller with RESULT_OK. Any other result of the check opens a screen,
 * shows a dialog or shows a toast instead. The soft keyboard and the sticker panel take turns on
 * screen, using the keyboardShown flag and delayed runnables on the shared handler. initView must
 * run before any of these helpers, because it creates the handler and the views they use.
 */
package com.zenroro.club.sv.sweetcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dongtu.store.widget.DTStoreEditView;
import com.dongtu.store.widget.DTStoreKeyboard;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnKeyboardListener;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.base.ui.view.dialog.GuideDialog;
import com.zenroro.club.sv.base.ui.view.loading.DialogFactory;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;
import com.zenroro.club.sv.my.view.SendGreetingDialog;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.settings.activity.VerifyActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;

public class SweetCircleCommentActivity extends BaseActivity {


    protected ImageView expressionButton;
    protected DTStoreEditView messageInput;
    protected Button sendButton;
    protected FrameLayout emoticonPickerLayout;
    protected DTStoreKeyboard emoticonPicker;

    /**
     * Starts true, so the first switch to the sticker panel waits 300 ms for the keyboard to
     * close; hideSoftInput sets it false and showSoftInput sets it back to true.
     */
    private boolean keyboardShown = true;
    /**
     * Created in initView; every keyboard and panel runnable is posted here, so removeCallbacks on
     * it cancels a pending show.
     */
    protected Handler handler ;
    /**
     * A single helper whose one result listener is replaced, first in checkAndSend and again in
     * sendMessage's onSuccess, so a response goes to whichever listener was set last.
     */
    private RechargeHelper rechargeHelper;

    /**
     * Parsed from the "sweetCircleDynamic" JSON extra; gives the avatar shown at the top and the
     * dynamic id sent with the server report.
     */
    private SweetCircleDynamic dynamic;

    private ImageView  topAppface ;

    /**
     * List position from the intent, -1 when absent; it is passed back in the result so the caller
     * knows which row the comment belongs to.
     */
    private int position ;

    /**
     * Target account of the text message, and the id passed to both server calls on
     * RechargeHelper.
     */
    private String receiverId;


    /**
     * Removes a pending showKeyboardRunnable first, so a post made just before this call cannot
     * reopen the panel after it is hidden.
     */
    private void hideEmoticonPicker() {
        handler.removeCallbacks(showKeyboardRunnable);
        if (emoticonPicker != null) {
            emoticonPicker.setVisibility(View.GONE);
            emoticonPickerLayout.setVisibility(View.GONE);
        }
    }

    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            emoticonPicker.showKeyboard();
        }
    };

    /**
     * Posted with a 300 ms delay by showInput and removed by hideSoftInput, so opening the panel
     * or finishing cancels a keyboard that has not appeared yet.
     */
    private Runnable showInputRunnable = new Runnable() {
        @Override
        public void run() {
            showSoftInput(messageInput);
        }
    };

    /**
     * Clears the flag and cancels any pending keyboard show before hiding it. An exception from
     * the input manager is caught and printed, so finish(), which calls this first, still runs.
     */
    private void hideSoftInput() {
        keyboardShown = false;
        handler.removeCallbacks(showInputRunnable);
        try {
            InputMethodManager imm = ((InputMethodManager) SweetCircleCommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageInput.clearFocus();
    }

    /**
     * Finishes this comment box before starting the recharge screen, so the recharge screen
     * replaces the box instead of opening on top of it.
     */
    private void openRechargeDialog(){
        finish();
        startActivity(new Intent(this,RechargeDialogActivity.class));
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * The delay is 300 ms when the keyboard was up and 0 otherwise: tapping the sticker button
     * while typing hides the keyboard, and the panel appears 300 ms later, so the two are not on
     * screen together.
     */
    private void showEmoticonPickerDelayed() {
        int delay = 0;
        if (keyboardShown) {
            delay = 300;
        }
        hideSoftInput();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus is requested again so the input keeps its cursor while the panel replaces
                // the keyboard.
                messageInput.requestFocus();
                setExpressionSelected(true);
                emoticonPickerLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(showKeyboardRunnable, 0);
            }
        }, delay);
    }


    /**
     * Only opens the panel: while the picker view is not GONE, tapping the button does nothing,
     * and touching the input (showInput) closes the panel.
     */
    private void toggleEmoticonPicker() {
        if (emoticonPicker == null || emoticonPicker.getVisibility() == View.GONE) {
            showEmoticonPickerDelayed();
        }
    }

    private void initView() {
        handler = new Handler();
        topAppface=findViewById(R.id.im_top_appface);
        // Tapping the dimmed background closes the box through the finish override.
        findViewById(R.id.v_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        expressionButton = findViewById(R.id.im_bottom_expression_btn);
        sendButton = findViewById(R.id.buttonSendMessage);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero-length text is rejected here; any other text, including text of only
                // spaces, is built into a P2P message and goes to the server check before it is
                // sent.
                String msgText = messageInput.getText().toString();
                if (TextUtils.isEmpty(msgText)) {
                    CommonUtil.showToast("");
                } else {
                    IMMessage textMessage = createTextMessage(msgText);
                    checkAndSend(textMessage);
                }

            }
        });
        messageInput =  findViewById(R.id.editTextMessage);
        messageInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        // On ACTION_DOWN the panel gives way to the keyboard; returning false lets the EditText
        // still handle the touch, for example to place the cursor.
        messageInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showInput();
            }
            return false;
        });

        // updateSendButton can only make the send button visible; nothing in this class hides it
        // again.
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateSendButton(messageInput);
            }
        });
        emoticonPickerLayout =findViewById(R.id.emoticon_picker_layout);
        emoticonPicker =  findViewById(R.id.emoticon_picker_view);
        expressionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmoticonPicker();
            }
        });
        emptyHook();
    }

    private void emptyHook() {
    }

    public void clearInput() {
        messageInput.setText("");
    }

    /**
     * Hides the panel and resets the sticker icon, then shows the keyboard 300 ms later through
     * showInputRunnable.
     */
    public void showInput() {
        hideEmoticonPicker();
        setExpressionSelected(false);
        messageInput.setVisibility(View.VISIBLE);
        handler.postDelayed(showInputRunnable, 300);
    }

    /**
     * Each exit path here (background tap, back key, send success, recharge) ends in this
     * override. It hides the keyboard, sets the root layout INVISIBLE before super.finish(), then
     * plays the push_bottom animation.
     */
    @Override
    public void finish() {
        hideSoftInput();
        findViewById(R.id.sweet_circle_comment_parent).setVisibility(View.INVISIBLE);
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont());
        immersionBar.statusBarColor(R.color.main_title_bg);
        // Keyboard handling is turned on in ImmersionBar; the attached listener ignores keyboard
        // changes.
        immersionBar.keyboardEnable(true);
        immersionBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange( boolean isShow,int keyboardHeight) {
            }
        });
        immersionBar.init();
    }

    /**
     * Routes the back key through the finish override so the keyboard is hidden and the exit
     * animation plays.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if(null!=window){
            // The content is set on the window and stretched to MATCH_PARENT in both directions,
            // so the box covers the whole screen; initView, which creates the handler, runs only
            // when a window exists.
            window.setContentView(R.layout.activity_sweet_circle_comment_layout);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            setFinishOnTouchOutside(true);
            initView();
        }

        rechargeHelper = new RechargeHelper();

        position = getIntent().getIntExtra("position",-1);
        receiverId=getIntent().getStringExtra("receiverId");

        String body=getIntent().getStringExtra("sweetCircleDynamic");
        // Gson returns null for a null string, so dynamic is null when the extra is missing, and
        // the avatar load below is skipped.
        dynamic =new Gson().fromJson(body, SweetCircleDynamic.class);

        if(null!= dynamic){
            CommonUtil.loadImage(ImSessionManager.getAppContext(), dynamic.getAppface(), R.drawable.default_newblogfaceico, topAppface);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    private void sendMessage(final IMMessage message){
        // The second argument false sends the message as a new send, not a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                CommonUtil.showToast("");
                // Replaces the listener set by checkAndSend with one that only reports failures of
                // the report request below; success of that report shows nothing.
                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse response) {
                        if(null==response){
                            CommonUtil.showToast(getString(R.string.fail_to_net));
                        }else {
                            if(response.getResult()!=1){
                                CommonUtil.showToast(response.getMsg());
                            }
                        }
                    }
                });
                // Reports the sent message with a category taken from its message type, its uuid
                // and the post's dynamic id.
                rechargeHelper.sendMessageKF(receiverId, rechargeHelper.getCatergory(MsgTypeHelper.getType(message).getCode()) , message.getUuid(), message, 0,dynamic.getDynamic_id());

                Intent intent = new Intent();
                intent.putExtra("msg",message.getContent());
                intent.putExtra("position",position);
                // The result is set before finish() so the caller receives "msg" and "position"
                // with RESULT_OK.
                setResult(RESULT_OK,intent);

                finish();



            }
            @Override
            public void onFailed(int code) {
                Logger.getInstance().error("onFailed:"+code);
                // 7101: 已被对方拉黑
                if (code == 7101) {
                    CommonUtil.showToast("你已被对方拉黑, 不能聊天");
                } else {
                    CommonUtil.showToast("您的网络不稳定哟");
                }
            }
            @Override
            public void onException(Throwable exception) {
                Logger.getInstance().error(exception);
                CommonUtil.showToast("您的网络不稳定哟");
            }
        });

    }

    protected IMMessage createTextMessage(String content) {
        return MessageBuilder.createTextMessage(receiverId, SessionTypeEnum.P2P, content);
    }


    private void setExpressionSelected(boolean isSelected) {
        if (isSelected) {
            expressionButton.setImageResource(R.drawable.im_expression_selected);
        } else {
            expressionButton.setImageResource(R.drawable.im_expression_default);
        }
    }



    /**
     * The cursor moves to the end only when coming from the hidden state, so repeated calls while
     * the keyboard is up keep the user's cursor position.
     */
    private void showSoftInput(EditText messageInput) {
        messageInput.requestFocus();
        if (!keyboardShown) {
            messageInput.setSelection(messageInput.getText().length());
            keyboardShown = true;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(messageInput, 0);
    }


    private void updateSendButton(EditText editText) {
        String text = editText.getText().toString();
        // Visible only when the text still has characters after removing blanks and the input has
        // focus.
        if (!TextUtils.isEmpty(StringUtil.removeBlanks(text)) && editText.hasFocus()) {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the message a new config with push turned off; checkAndSend calls this only after the
     * server check returns 1, just before sending.
     */
    public void disablePushForMessage(IMMessage message) {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        message.setConfig(config);
    }

    private void checkAndSend(final IMMessage message){
        final LoadingDialog dialog = DialogFactory.createLoadingDialog(this, "", true);
        // This listener must be set before imCheck below, because imCheck's response is delivered
        // to it.
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse response) {
                // A null response means the check request failed: the input is cleared and a
                // network toast is shown, and nothing is sent.
                if(null==response){
                    clearInput();
                    CommonUtil.showToast("您的网络不稳定哟");
                }else {
                    if(response.getResult()==1){
                        disablePushForMessage(message);
                        sendMessage(message);
                    }else if(response.getResult()==-5){
                        // Result -5 goes to openRechargeDialog, which closes this box.
                        openRechargeDialog();
                    }  else if(response.getResult()==12){
                        // Result 12 opens SendGreetingDialog; the activity is passed through a
                        // WeakReference, with mode 2.
                        new SendGreetingDialog(new WeakReference<>(SweetCircleCommentActivity.this), receiverId, 2, new SendGreetingDialog.OnSendSuccessListener() {
                            @Override
                            public void sendSuccess() {
                                CommonUtil.showToast(""+ getResources().getString(R.string.friend_call));
                            }
                        }).show();
                    } else if (response.getResult() == 20) {
                        // Result 20 shows a confirm dialog whose positive button opens
                        // VerifyActivity; both buttons dismiss it.
                        final ConfirmDialog confirmDialog = new ConfirmDialog(SweetCircleCommentActivity.this);
                        confirmDialog.setMessage("为保护账户安全，你需完成芝麻认证/实名认证/视频认证中的任意一项后，才可发送消息。");
                        confirmDialog.setPositiveButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                Intent intent = new Intent(SweetCircleCommentActivity.this, VerifyActivity.class);
                                startActivity(intent);
                            }
                        });
                        confirmDialog.setNegativeButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    }else if(response.getResult()==-10015){
                        // Result -10015 shows a GuideDialog with the server message that leads to
                        // VideoAuthActivity; any other result only shows the server message.
                        GuideDialog dialog = new GuideDialog(SweetCircleCommentActivity.this,"",response.getMsg(),VideoAuthActivity.class);
                        dialog.show();
                    }else {
                        CommonUtil.showToast(response.getMsg());
                    }
                }
            }
        });

        // The loading dialog created above is handed to imCheck together with the receiver and the
        // message being checked.
        rechargeHelper.imCheck(dialog, receiverId, null, message, 0);
    }
}
