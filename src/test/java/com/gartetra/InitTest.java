/*
 * Tests SDK initialization against queued stub server answers. A helper starts init from a fresh
 * activity, records which listener method fired and with what message, and returns only once the
 * expected number of requests has gone out. The cases cover a successful init storing token,
 * session, contact and terms values, a failed init passing the server's message on, and a version
 * answer that raises an update dialog.
 */
package com.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.gartetra.common.InitListener;
import com.gartetra.common.KLSDK;
import com.gartetra.config.SdkConfig;
import com.gartetra.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestSupport {

    /**
     * Method name and message, e.g. Success:welcome; null until a listener method runs, and fresh
     * in each case since JUnit builds a new instance per test.
     */
    private String outcome;

    /** Returns after the listener and the requests init sends, so that none of them reaches the next case. */
    private void init(int requests) throws InterruptedException {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        KLSDK.initInterface(game, 1001, "key", new InitListener() {
            @Override
            public void Success(String msg) {
                outcome = "Success:" + msg;
            }

            @Override
            public void fail(String msg) {
                outcome = "fail:" + msg;
            }
        });
        waitFor("the init listener and its requests",
                () -> outcome != null && StubServer.requestCount() == requests);
    }

    @Test
    public void initSucceedsAndKeepsTheSession() throws Exception {
        StubServer.enqueue("{\"result\":true,\"msg\":\"welcome\",\"data\":{\"token\":\"t-1\",\"sessid\":\"s-1\","
                + "\"qq\":\"12345\",\"phone\":\"400-1\",\"agree\":\"https://api.sdkservice.example/terms\"}}");
        // Two requests: init and the version check that follows a success.
        init(2);
        assertEquals("Success:welcome", outcome);
        assertEquals("t-1", SdkConfig.channelToken);
        assertEquals("s-1", SdkConfig.channelUid);
        assertEquals("12345", SdkConfig.cacheParams.get("qq"));
        assertEquals("400-1", SdkConfig.cacheParams.get("phone"));
        assertEquals("https://api.sdkservice.example/terms", SdkConfig.protocolUrl);
        // The expected iscrack value comes from the same root check, so the test passes on rooted
        // and unrooted hosts; 1 means an su file was found.
        String rooted = "\niscrack:" + (new DeviceInfo(RuntimeEnvironment.getApplication()).isCrack() ? "1" : "0") + "\n";
        assertTrue("the request's root flag", ShadowLog.getLogsForTag("gartetra").stream().anyMatch(item -> item.msg.contains(rooted)));
    }

    @Test
    public void failedInitPassesTheServersMessage() throws Exception {
        StubServer.enqueue("{\"result\":false,\"msg\":\"appid error\"}");
        // A failed init sends only its own request.
        init(1);
        assertEquals("fail:appid error", outcome);
    }

    @Test
    public void newVersionShowsTheUpdateDialog() throws Exception {
        StubServer.enqueue("{\"result\":true,\"msg\":\"ok\",\"data\":{\"token\":\"t\",\"sessid\":\"s\"}}");
        StubServer.enqueue("{\"result\":true,\"msg\":\"ok\",\"data\":{\"newversion\":true,\"updatecontent\":\"v2 is out\","
                + "\"versionurl\":\"https://api.sdkservice.example/v2.apk\",\"updatetype\":\"1\"}}");
        init(2);
        // The dialog appears after the answer arrives, so the test waits before reading it.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("v2 is out", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
