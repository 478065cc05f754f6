/*
 * Builds a consent dialog whose message holds two tappable titles and whose two buttons report the
 * choice to an optional listener. The constructor assembles the message with appendLink and then
 * places it in a padded TextView. Each link opens BannerWebViewActivity with its page address and
 * its title. The listener is read only when a button is pressed, so setOnAgreementListener can be
 * called any time before the user taps.
 */
package com.zenroro.club.sv.dialog.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;

/**
 * Asks for consent to the user agreement and the privacy policy, both linked to their pages.
 * Agree closes the dialog and tells the listener; cancel only tells the listener.
 */
public class AgreementDialog extends AlertDialog {

    public interface OnAgreementListener {
        void onAgree();

        void onCancel();
    }

    /**
     * Null until set; the buttons then do nothing beyond the dialog's own dismissal.
     */
    private OnAgreementListener listener;

    public AgreementDialog(Context context) {
        super(context);
        setTitle("用户协议与隐私政策");
        SpannableStringBuilder text = new SpannableStringBuilder("请您在使用前仔细阅读并同意");
        appendLink(text, "用户注册协议", false);
        text.append("和");
        appendLink(text, "用户隐私政策", true);
        text.append("。我们将严格按照上述协议为您提供服务，保护您的个人信息。");
        TextView textView = new TextView(context);
        // 20 dp in pixels: at density 3 this is 60 px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, 0);
        textView.setText(text);
        // Without LinkMovementMethod the ClickableSpans would still be drawn but would ignore
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        setView(textView);
        setButton(BUTTON_POSITIVE, "同意", (dialog, which) -> {
            if (listener != null) {
                listener.onAgree();
            }
        });
        setButton(BUTTON_NEGATIVE, "不同意", (dialog, which) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setOnAgreementListener(OnAgreementListener listener) {
        this.listener = listener;
    }

    /**
     * The span covers the brackets and the title together, from the old end of text to its new
     * end. privacy picks the policy page (getNewsPageOne) over the agreement page
     * (getNewsPageThree). SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as "和", out of
     * the link.
     */
    private void appendLink(SpannableStringBuilder text, final String title, final boolean privacy) {
        int start = text.length();
        text.append("《").append(title).append("》");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", privacy ? ServerConfig.getNewsPageOne() : ServerConfig.getNewsPageThree());
                intent.putExtra("title", title);
                getContext().startActivity(intent);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
