package com.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gartetra.activity.KLLoginActivity;
import com.gartetra.common.ApiListenerInfo;
import com.gartetra.common.InitListener;
import com.gartetra.common.KLSDK;
import com.gartetra.config.SdkConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starts the server stand-in and clears the SDK's static session state before each test. */
public abstract class SdkTestSupport {

    /** What a listener of the game's last received. */
    protected static class Received extends ApiListenerInfo {
        volatile Object value;

        @Override
        public void onSuccess(Object obj) {
            value = obj;
        }
    }

    @Before
    public void startServerAndClearSession() throws Exception {
        StubServer.start();
        StubServer.reset();
        SdkConfig.uid = "";
        SdkConfig.account = "";
        SdkConfig.isAutonym = 0;
        SdkConfig.forceAutonym = 0;
        SdkConfig.isNonage = 0;
        SdkConfig.forceRealname = false;
        SdkConfig.autoLoginPending = true;
        SdkConfig.logEnabled = true;
        SdkConfig.registeredAccount.clear();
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

    /** Lets a second click on the same control through the SDK's double-tap guard. */
    protected static void passTime() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The activity that {@code from} started last, of the class expected, created and resumed. */
    protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** KLSDK.initInterface with the answer queued before it; returns after Success and the update check. */
    protected static void init(Activity game) throws InterruptedException {
        final boolean[] ready = new boolean[1];
        int before = StubServer.requestCount();
        KLSDK.initInterface(game, 1001, "key", new InitListener() {
            @Override
            public void Success(String msg) {
                ready[0] = true;
            }

            @Override
            public void fail(String msg) {
            }
        });
        waitFor("init and its update check", () -> ready[0] && StubServer.requestCount() == before + 2);
    }

    protected static ActivityController<KLLoginActivity> openLogin(Activity game, ApiListenerInfo listener) {
        KLSDK.login(game, 1001, "key", listener);
        return started(game, KLLoginActivity.class);
    }

    protected static View view(Activity activity, String id) {
        return activity.findViewById(SdkConfig.getResourceId(activity, id, "id"));
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
