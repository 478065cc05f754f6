// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.business.session.module.input): the chat's input
// bar, built in code: a text field with a send button and a row of the session's action buttons. It sits in
// the view tagged "nim_input_panel" under the root view (or in the root view itself). Send hands a text
// message to the container's ModuleProxy. There is no sticker keyboard, recorder or gift panel here.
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

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.util.List;

public class InputPanel {
    private Container container;
    private final List<BaseAction> actions;
    private final EditText input;
    private final LinearLayout actionRow;

    public InputPanel(Container container, View rootView, List<BaseAction> actions, Activity activity) {
        this.actions = actions;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout textRow = new LinearLayout(activity);
        input = new EditText(activity);
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                this.container.proxy.onInputPanelExpand();
            }
        });
        textRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(activity);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        textRow.addView(send);
        panel.addView(textRow);
        actionRow = new LinearLayout(activity);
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

    /** The customization's actions are the ones the panel was built with. */
    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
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
        input.requestFocus();
        if (showKeyboard) {
            imm().showSoftInput(input, 0);
        }
    }

    public void showQuweiLayout() {
        actionRow.setVisibility(View.VISIBLE);
    }

    /** Hides the keyboard and the action row; true when the action row was showing. */
    public boolean collapse(boolean immediately) {
        boolean shown = actionRow.getVisibility() == View.VISIBLE;
        actionRow.setVisibility(View.GONE);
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

    // No sticker keyboard, gift panel or bar here, so these calls have nothing to update.
    public void setCustomization(SessionCustomization customization) {
    }

    public void releaseBQMM() {
    }

    public void onPause() {
    }

    public void updateGiftCoin() {
    }

    public void updateBackpack(String giftId, int num) {
    }

    public void onBarClick() {
    }
}
