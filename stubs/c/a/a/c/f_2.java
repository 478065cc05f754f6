// Stand-in for the span builder's text part (shortened name c.a.a.c.f_2): text in a colour,
// clickable once a(b_2) is given.
package c.a.a.c;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class f_2 {
    private final String text;
    private final int color;
    private b_2 click;

    public f_2(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public f_2 a(b_2 click) {
        this.click = click;
        return this;
    }

    public SpannableString build() {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (click != null) {
            s.setSpan(click, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
