// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage): percent is 0.0 to 1.0.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
