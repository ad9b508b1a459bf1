/*
 * Fetches the app's Google Play install referrer string and caches it for later queries. A shared
 * instance is created lazily by the static synchronized accessor, which calls initialize on every
 * call, and each call starts a new connection to the referrer service. The result arrives
 * asynchronously in the listener callback, so callers should check isInitialized before relying on
 * installReferrerUrl.
 */
package com.zenbevio.installReferrerManager;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrerManager {
    /**
     * Shared instance, created on the first accessor call and never cleared.
     */
    static InstallReferrerManager mInstallReferrerManager;
    private Context mContext = null;
    private WeakReference<Activity> mActivity = null;
    /**
     * Starts empty, so installReferrerUrl returns an empty string until an OK callback stores the
     * referrer.
     */
    private String referrer = "";
    private InstallReferrerClient referrerClient;
    /**
     * Set only in the OK branch after getInstallReferrer succeeds; it stays false on any other
     * response code or on a RemoteException.
     */
    private boolean initialized = false;

    private void initialize(Activity activity) {
        // Keeps the application context and only a weak reference to the activity, so the
        // long-lived shared instance does not keep the activity from being garbage collected.
        mContext = activity.getApplicationContext();
        mActivity = new WeakReference<>(activity);

        // The listener captures this local client, so it ends the connection it opened even if a
        // later initialize call has replaced the field.
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(mContext).build();
        referrerClient = client;
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerResponse.OK:
                        // Connection established
                        ReferrerDetails response;

                        try {
                            response = client.getInstallReferrer();
                            referrer = response.getInstallReferrer();

                            response.getReferrerClickTimestampSeconds();
                            response.getInstallBeginTimestampSeconds();
                            response.getGooglePlayInstantParam();

                            initialized = true;
                        } catch (RemoteException e) {
                            System.out.println("Referrer is error : " + e);
                        }
                        // Runs after both a successful read and a RemoteException, so the OK path
                        // always ends its connection.
                        client.endConnection();

                        break;
                    case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        System.out.println("Feature not supported..");
                        break;
                    case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established
                        System.out.println("Fail to establish connection");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                System.out.println("Service disconnected..");
            }
        });
    }

    public static synchronized InstallReferrerManager getInstallReferrerManagerImpl(Activity activity) {
        if (mInstallReferrerManager == null) {
            mInstallReferrerManager = new InstallReferrerManager();
        }
        // Runs even when the instance already exists, so every call opens another connection and
        // may overwrite the stored referrer.
        mInstallReferrerManager.initialize(activity);

        return mInstallReferrerManager;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String installReferrerUrl() {
        return referrer;
    }
}
