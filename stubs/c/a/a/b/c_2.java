// Stand-in for the span builder's click listener (shortened name c.a.a.b.c_2): a(view, text) gets
// the text of the tapped part; the stand-in raises no other event.
package c.a.a.b;

import android.widget.TextView;

public interface c_2 {
    void a(TextView view, String text);

    void a(TextView view);

    void b(TextView view);
}
