/*
 * Tests the password reset screen reached from the login screen's link. One case sends the SMS
 * code request and the reset against queued stub answers, expects each server message as a toast,
 * and sees the screen close on success; the other checks that fields are refused locally one at a
 * time without a request, and that a server refusal keeps the screen open until the back control
 * is tapped.
 */
package com.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gartetra.activity.KLForgetpwdActivity;
import com.gartetra.activity.KLLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest extends SdkTestSupport {

    private KLForgetpwdActivity openReset() {
        KLLoginActivity login = openLogin(game(), new Received()).get();
        click(login, "forgetpwd_tv");
        return started(login, KLForgetpwdActivity.class).get();
    }

    @Test
    public void resetBySmsCodeShowsTheServersMessageAndCloses() throws Exception {
        KLForgetpwdActivity reset = openReset();
        StubServer.enqueue("{\"result\":true,\"msg\":\"验证码已发送\"}");
        type(reset, "phone_edit", "13800000000");
        click(reset, "code_btn");
        // The code button stops being clickable as soon as the request goes out.
        assertFalse(view(reset, "code_btn").isClickable());
        waitFor("the SMS answer", () -> "验证码已发送".equals(toast()));

        StubServer.enqueue("{\"result\":true,\"msg\":\"密码已重置\"}");
        type(reset, "code_edit", "1234");
        type(reset, "pwd_edit", "new-secret");
        click(reset, "submit_btn");
        waitFor("the reset answer", () -> "密码已重置".equals(toast()));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void fieldsAreCheckedInTurnAndARefusalKeepsTheScreen() throws Exception {
        KLForgetpwdActivity reset = openReset();
        click(reset, "code_btn");
        assertEquals("请输入手机号", toast());
        // A too-short number is refused before any request.
        type(reset, "phone_edit", "138");
        click(reset, "code_btn");
        assertEquals("请输入正确手机号", toast());
        click(reset, "submit_btn");
        assertEquals("请输入验证码", toast());
        type(reset, "code_edit", "1234");
        click(reset, "submit_btn");
        assertEquals("请输入新密码", toast());
        // Four local refusals sent nothing to the stub server.
        assertEquals(0, StubServer.requestCount());

        StubServer.enqueue("{\"result\":false,\"msg\":\"验证码错误\"}");
        type(reset, "pwd_edit", "new-secret");
        click(reset, "submit_btn");
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertFalse(reset.isFinishing());

        click(reset, "back_img");
        assertTrue(reset.isFinishing());
    }
}
