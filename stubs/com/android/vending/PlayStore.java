// A stand-in for the Play Store (a host app, not rebuilt): under Robolectric it installs
// com.android.vending with an install referrer service that answers with the given referrer.
package com.android.vending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class PlayStore {
    public static void install(final String referrer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        info.versionCode = 80837300;
        packages.installPackage(info);
        ComponentName service = new ComponentName(info.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                // The answer holds only install_referrer, unlike the Play Store service, whose
                // answer also carries the referrer click and install-begin timestamps.
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                return answer;
            }
        });
    }
}
