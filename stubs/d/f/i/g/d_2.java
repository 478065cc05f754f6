// Stand-in for Fresco's ProgressiveJpegConfig (shortened name d.f.i.g.d_2): the app's quality
// levels for progressive JPEG scans; BitmapFactory in the stand-in decodes whole images only.
package d.f.i.g;

import d.f.i.i.h_2;

public interface d_2 {
    h_2 a(int scanNumber);

    int b(int scanNumber);
}
