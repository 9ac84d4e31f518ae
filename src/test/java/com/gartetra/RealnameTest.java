package com.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.gartetra.activity.KLLoginActivity;
import com.gartetra.activity.KLRealnameActivity;
import com.gartetra.common.KLSDK;
import com.gartetra.config.SdkConfig;
import com.gartetra.model.LoginMessageinfo;
import com.gartetra.model.ResCertificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RealnameTest extends SdkTestSupport {

    /** Logs in with an answer saying the player is not real-name checked; returns the check page. */
    private static KLRealnameActivity loginNeedingCheck(Activity game, Received listener, int force) throws Exception {
        KLLoginActivity login = openLogin(game, listener).get();
        StubServer.enqueue("{\"result\":true,\"msg\":\"ok\",\"data\":{\"uid\":\"20002\",\"gametoken\":\"g\","
                + "\"isautonym\":0,\"forceautonym\":" + force + "}}");
        type(login, "user_edit", "carol");
        type(login, "edit_pwd", "secret");
        click(login, "login_btn");
        waitFor("the login answer", login::isFinishing);
        passTime();
        return started(game, KLRealnameActivity.class).get();
    }

    @Test
    public void forcedCheckHoldsTheLoginResultUntilItSucceeds() throws Exception {
        Received listener = new Received();
        KLRealnameActivity check = loginNeedingCheck(game(), listener, 1);
        assertNull(listener.value);
        assertEquals(View.GONE, view(check, "next_btn").getVisibility());

        StubServer.enqueue("{\"result\":true,\"msg\":\"ok\",\"data\":{\"isnonage\":0}}");
        type(check, "name_edit", "张三");
        type(check, "id_edit", "11010119900101123X");
        click(check, "verify_btn");
        waitFor("the login result", () -> listener.value != null);
        assertEquals("实名成功！", toast());
        assertEquals(1, SdkConfig.isAutonym);
        assertEquals("20002", ((LoginMessageinfo) listener.value).getUid());
        assertEquals("success", ((LoginMessageinfo) listener.value).getResult());
        assertTrue(check.isFinishing());
    }

    @Test
    public void nameAndIdNumberAreChecked() throws Exception {
        KLRealnameActivity check = loginNeedingCheck(game(), new Received(), 1);
        int before = StubServer.requestCount();
        click(check, "verify_btn");
        assertEquals("请输入真实姓名！", toast());
        type(check, "name_edit", "张三");
        for (String wrong : new String[] {"1101011990010112", "11010119900101123Y", "1234567890123456789"}) {
            type(check, "id_edit", wrong);
            click(check, "verify_btn");
            assertEquals(wrong, "请输入正确的身份证号！", toast());
        }
        assertEquals(before, StubServer.requestCount());
        for (String right : new String[] {"110101900101123", "110101199001011234", "11010119900101123x"}) {
            assertTrue(right, check.checkIdValidation(right));
        }

        StubServer.enqueue("{\"result\":false,\"msg\":\"\"}");
        type(check, "id_edit", "110101199001011234");
        click(check, "verify_btn");
        waitFor("the refusal", () -> "身份证信息填写错误,请检查后重试！".equals(toast()));
        assertFalse(check.isFinishing());
    }

    @Test
    public void typeTwoMaySkipTheCheck() throws Exception {
        Received listener = new Received();
        KLRealnameActivity check = loginNeedingCheck(game(), listener, 2);
        assertEquals(View.VISIBLE, view(check, "next_btn").getVisibility());
        click(check, "next_btn");
        waitFor("the login result", () -> listener.value != null);
        assertEquals("20002", ((LoginMessageinfo) listener.value).getUid());
        assertEquals(0, SdkConfig.isAutonym);
        assertTrue(check.isFinishing());
    }

    @Test
    public void certificateDataNeedsALogin() throws Exception {
        Received listener = new Received();
        KLSDK.getCertificateData(game(), listener);
        passTime();
        assertNull(listener.value);
        assertEquals(0, StubServer.requestCount());

        SdkConfig.uid = "20002";
        StubServer.enqueue("{\"result\":true,\"msg\":\"ok\",\"data\":{\"isnonage\":1,\"isautonym\":1,\"type\":2}}");
        KLSDK.getCertificateData(game(), listener);
        waitFor("the certificate data", () -> listener.value != null);
        ResCertificate data = (ResCertificate) listener.value;
        assertTrue(data.isResult());
        assertEquals(1, data.getIsnonage());
        assertEquals(1, data.getIsautonym());
        assertEquals(2, data.getType());
    }
}
