// Stand-in for Fresco's AbstractDraweeControllerBuilder (shortened name d.f.f.d.b_2): builds the
// controller of a URI, reusing the old controller when it has the same URI.
package d.f.f.d;

import android.net.Uri;

import java.util.Objects;

public class b_2 {
    private Uri uri;
    private d.f.f.i.a_2 oldController;

    /** Animations never play: BitmapFactory decodes still images only. */
    public b_2 a(boolean autoPlayAnimations) {
        return this;
    }

    public b_2 a(Uri uri) {
        this.uri = uri;
        return this;
    }

    public b_2 a(String uri) {
        return a(uri == null ? null : Uri.parse(uri));
    }

    public b_2 a_7(d.f.f.i.a_2 oldController) {
        this.oldController = oldController;
        return this;
    }

    public a_2 a() {
        if (oldController instanceof a_2 && Objects.equals(((a_2) oldController).uri, uri)) {
            return (a_2) oldController;
        }
        return new a_2(uri);
    }
}
