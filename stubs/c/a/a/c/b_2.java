// Stand-in for the span builder's clickable part (shortened name c.a.a.c.b_2): makes the TextView
// follow links and tells the listener the tapped part's text; underlined only when asked.
package c.a.a.c;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import c.a.a.b.c_2;

public class b_2 extends ClickableSpan {
    private final TextView view;
    private final c_2 listener;
    private final boolean underline;

    public b_2(TextView view, c_2 listener) {
        this(view, listener, false);
    }

    public b_2(TextView view, c_2 listener, boolean underline) {
        this.view = view;
        this.listener = listener;
        this.underline = underline;
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View widget) {
        Spanned text = (Spanned) view.getText();
        listener.a(view, text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(underline);
    }
}
