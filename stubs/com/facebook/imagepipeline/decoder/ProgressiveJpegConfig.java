// Stand-in for Fresco's ProgressiveJpegConfig: the app's quality levels for progressive JPEG scans;
// BitmapFactory in the stand-in decodes whole images only.
package com.facebook.imagepipeline.decoder;

import com.facebook.imagepipeline.image.QualityInfo;

public interface ProgressiveJpegConfig {
    QualityInfo getQualityInfo(int scanNumber);

    int getNextScanNumberToDecode(int scanNumber);
}
