// Stand-in for an outside start-up helper (ext.lib.init.base.helper): its one caller, every
// activity's onCreate, wants nothing back, and the stand-in has nothing to start.
package ext.lib.init.base.helper;

import android.app.Activity;

public class BootstrapHelper {
    public static void init(Activity activity) {
    }
}
