package com.gartetra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartetra.activity.KLLoginActivity;
import com.gartetra.config.SdkConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;

import stubserver.StubServer;

/** Starts the server stand-in and clears the SDK's static session state before each test. */
public abstract class SdkTestSupport {

    @Before
    public void startServerAndClearSession() throws Exception {
        StubServer.start();
        StubServer.reset();
        SdkConfig.sessionToken = "";
        SdkConfig.sessionUserId = "";
        SdkConfig.loginType = 0;
        SdkConfig.realnameStatus = 0;
        SdkConfig.payStatus = 0;
        SdkConfig.forceRealname = false;
        SdkConfig.exitDialogEnabled = true;
        SdkConfig.logEnabled = true;
        SdkConfig.headerParams.clear();
        SdkConfig.savedCredentials.clear();
        KLLoginActivity.loginVisible = false;
    }

    /** Runs the main looper (answers arrive on request threads) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
