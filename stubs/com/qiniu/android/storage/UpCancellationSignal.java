// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage): asked between chunks.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
