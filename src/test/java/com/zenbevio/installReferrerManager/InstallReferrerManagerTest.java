package com.zenbevio.installReferrerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import com.android.vending.PlayStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerManagerTest {
    @Before
    public void forgetManager() {
        InstallReferrerManager.mInstallReferrerManager = null;
    }

    private InstallReferrerManager connect(Activity activity) {
        InstallReferrerManager manager = InstallReferrerManager.getInstallReferrerManagerImpl(activity);
        // Robolectric runs queued main-looper work, such as service-connection callbacks, only
        // when the looper is idled; without this the assertions would run before that work.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void readsTheReferrerFromThePlayStore() throws Exception {
        PlayStore.install("utm_source=mail");
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The factory is called twice here, and the assertions use only what the second call, made
        // through connect, returns.
        InstallReferrerManager.getInstallReferrerManagerImpl(activity);
        InstallReferrerManager manager = connect(activity);
        assertTrue(manager.isInitialized());
        assertEquals("utm_source=mail", manager.installReferrerUrl());
    }

    @Test
    public void staysUninitializedWithoutAPlayStoreAndSaysWhy() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush lets the message printed during connect be read back, and the original stream
        // is restored before any assertion can fail.
        System.setOut(new PrintStream(printed, true));
        InstallReferrerManager manager = connect(Robolectric.setupActivity(Activity.class));
        System.setOut(out);
        // trim drops the line separator, and any other output during connect would break this
        // equality.
        assertEquals("Feature not supported..", printed.toString().trim());
        assertFalse(manager.isInitialized());
        // When uninitialized, the URL is an empty string rather than null.
        assertEquals("", manager.installReferrerUrl());
    }
}
