/*
 * Registers a referrer taken from a system property with PlayStore, builds the manager from a
 * Robolectric activity, then prints whether it initialized and the referrer URL it reports.
 */
package com.zenbevio.installReferrerManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.android.vending.PlayStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Reads the referrer given as -Dreferrer=... from the Play Store stand-in.
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        PlayStore.install(System.getProperty("referrer"));
        Activity activity = Robolectric.setupActivity(Activity.class);
        InstallReferrerManager manager = InstallReferrerManager.getInstallReferrerManagerImpl(activity);
        // Runs the main looper's pending tasks, so work the manager posted there finishes before
        // the prints below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(manager.isInitialized());
        System.out.println(manager.installReferrerUrl());
    }
}
