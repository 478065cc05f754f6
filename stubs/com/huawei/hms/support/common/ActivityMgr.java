// Stand-in for Huawei HMS's activity tracker (com.huawei.hms.support.common): no HMS service
// (push, pay) is reached, so there is nothing to track activities for.
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    public void init(Application application) {
    }
}
