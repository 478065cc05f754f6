// Stand-in for Fresco's DraweeController (shortened name d.f.f.i.a_2).
package d.f.f.i;

import android.graphics.drawable.Animatable;

public interface a_2 {
    /** The running animation of the image shown, or null. */
    Animatable c();
}
