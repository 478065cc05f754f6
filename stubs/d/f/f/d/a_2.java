// Stand-in for Fresco's AbstractDraweeController (shortened name d.f.f.d.a_2): the URI a
// SimpleDraweeView shows.
package d.f.f.d;

import android.graphics.drawable.Animatable;
import android.net.Uri;

public class a_2 implements d.f.f.i.a_2 {
    public final Uri uri;

    a_2(Uri uri) {
        this.uri = uri;
    }

    /** BitmapFactory decodes still images only, so there is never an animation. */
    @Override
    public Animatable c() {
        return null;
    }
}
