/*
 * Configures and starts Bugly crash reporting and upgrades once, tagging reports with the channel
 * and version from AppPreferences.
 */
package com.melrovio.sdk;

import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.melrovio.app.AppActivity;
import com.melrovio.app.AppApplication;
import com.melrovio.app.AppPreferences;

import app.lifecycle.AppContext;

import timber.log.Timber;

public class Bugly {

    static public void initialize() {

        Timber.i("initialize");

        BuglyStrategy strategy = new BuglyStrategy();

        String processName = AppApplication.Companion.getCurrentProcessName();
        strategy.setAppChannel(AppPreferences.getChannel());
        strategy.setAppVersion(AppPreferences.getVersion());
        // Uploads only from the main process: true when the process name is empty or equals the
        // package name.
        strategy.setUploadProcess(processName.isEmpty() || processName.equals(AppContext.INSTANCE.getApplication().getPackageName()));

        // The strategy and Beta flags are all set before init so the SDK starts with them.
        Beta.autoCheckUpgrade = false;
        Beta.canShowUpgradeActs.add(AppActivity.class);

        com.tencent.bugly.Bugly.init(AppContext.INSTANCE.getApplication(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

}
