// Stand-in for a span builder library (shortened names c.a.a.*): a_2 joins text units (c.f_2),
// each coloured and optionally clickable (c.b_2), into one SpannableStringBuilder.
package c.a.a;

import android.text.SpannableStringBuilder;

import c.a.a.c.f_2;

public class a_2 {
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    public a_2 a(f_2 unit) {
        text.append(unit.build());
        return this;
    }

    public SpannableStringBuilder a() {
        return text;
    }
}
