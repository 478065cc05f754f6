// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.business.session.module.input): the chat's input
// bar, built in code: a sticker button, a text field, a "+" button and a send button, the row of the
// session's action buttons ("+" shows it) and the Dongtu sticker keyboard, which holds the stickers the
// user collected. It sits in the view tagged "nim_input_panel" under the root view (or in the root view
// itself). Send, or a sticker picked, hands the message to the container's ModuleProxy; a tap on the
// text field goes to the proxy's barOnClick. Sending to many offers no stickers. There is no recorder
// or gift panel here.
package com.netease.nim.uikit.business.session.module.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dongtu.store.DongtuStore;
import com.dongtu.store.widget.DTStoreKeyboard;
import com.dongtu.store.widget.DTStoreMessageView;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.List;

public class InputPanel {
    private Container container;
    private final List<BaseAction> actions;
    private final EditText input;
    private final LinearLayout actionRow;
    private final DTStoreKeyboard stickers;
    private final Button stickerButton;

    public InputPanel(Container container, View rootView, List<BaseAction> actions, Activity activity) {
        this.actions = actions;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout textRow = new LinearLayout(activity);
        stickerButton = new Button(activity);
        stickerButton.setText("表情");
        stickerButton.setOnClickListener(v -> showStickers());
        textRow.addView(stickerButton);
        input = new EditText(activity);
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                this.container.proxy.onInputPanelExpand();
            }
        });
        input.setOnClickListener(v -> this.container.proxy.barOnClick());
        textRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(activity);
        more.setText("+");
        more.setOnClickListener(v -> toggleActions());
        textRow.addView(more);
        Button send = new Button(activity);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        textRow.addView(send);
        panel.addView(textRow);
        actionRow = new LinearLayout(activity);
        actionRow.setVisibility(View.GONE);
        for (BaseAction action : actions) {
            ImageView button = new ImageView(activity);
            button.setImageResource(action.getIconResId());
            if (action.getTitleId() != 0) {
                button.setContentDescription(activity.getString(action.getTitleId()));
            }
            button.setOnClickListener(v -> action.onClick());
            actionRow.addView(button);
        }
        panel.addView(actionRow);
        stickers = new DTStoreKeyboard(activity);
        stickers.setVisibility(View.GONE);
        panel.addView(stickers);
        View holder = rootView.findViewWithTag("nim_input_panel");
        ((ViewGroup) (holder != null ? holder : rootView)).addView(panel,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        reload(container, null);
    }

    private void sendText() {
        String text = input.getText().toString();
        if (!TextUtils.isEmpty(text.trim())) {
            container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text), null);
        }
    }

    private void toggleActions() {
        boolean shown = actionRow.getVisibility() == View.VISIBLE;
        collapse(false);
        actionRow.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    /** The collected stickers in the keyboard, in place of the action row and the soft keyboard. */
    private void showStickers() {
        collapse(false);
        LinearLayout row = new LinearLayout(stickers.getContext());
        for (String code : DongtuStore.collectedStickers()) {
            DTStoreMessageView sticker = new DTStoreMessageView(stickers.getContext());
            sticker.showSticker(code);
            sticker.setOnClickListener(v -> sendSticker(code));
            row.addView(sticker);
        }
        stickers.removeAllViews();
        stickers.addView(row);
        stickers.showKeyboard();
    }

    /** A sticker goes as the app's sticker message (custom type 14, content type 2: a sticker's code). */
    private void sendSticker(String code) {
        MsgService im = NIMClient.getService(MsgService.class);
        String json = "{\"type\":14,\"data\":{\"content\":{\"type\":2,\"content\":\"" + code + "\"}}}";
        container.proxy.sendMessage(MessageBuilder.createCustomMessage(container.account, container.sessionType, im.parseAttachment(json)), null);
    }

    /** The customization's actions are the ones the panel was built with. */
    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        stickerButton.setVisibility(container.proxy.isSendMany() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setContainer(container);
            actions.get(i).setIndex(i);
        }
    }

    public void clearInputText() {
        input.setText("");
    }

    public void switchToTextLayout(boolean showKeyboard) {
        actionRow.setVisibility(View.GONE);
        stickers.setVisibility(View.GONE);
        input.requestFocus();
        if (showKeyboard) {
            imm().showSoftInput(input, 0);
        }
    }

    public void showQuweiLayout() {
        actionRow.setVisibility(View.VISIBLE);
    }

    /** Hides the keyboards and the action row; true when the action row or the stickers were showing. */
    public boolean collapse(boolean immediately) {
        boolean shown = actionRow.getVisibility() == View.VISIBLE || stickers.getVisibility() == View.VISIBLE;
        actionRow.setVisibility(View.GONE);
        stickers.setVisibility(View.GONE);
        hideInputKeyBord();
        return shown;
    }

    public void hideInputKeyBord() {
        imm().hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Results of requests an action made with makeRequestCode go back to that action. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public boolean isRecording() {
        return false;
    }

    // No gift panel here, so these calls have nothing to update.
    public void setCustomization(SessionCustomization customization) {
    }

    public void releaseBQMM() {
        stickers.removeAllViews();
    }

    public void onPause() {
    }

    public void updateGiftCoin() {
    }

    public void updateBackpack(String giftId, int num) {
    }

    /** A tap on the text field: the soft keyboard in place of the stickers and the action row. */
    public void onBarClick() {
        switchToTextLayout(true);
    }
}
