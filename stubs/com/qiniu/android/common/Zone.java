// Stand-in for the Qiniu upload SDK's zone (com.qiniu.android.common): the upload goes to the
// URL in the "upload.url" system property, so a zone only names the choice.
package com.qiniu.android.common;

public class Zone {
    public static final Zone httpAutoZone = new Zone();
}
