package com.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.gartetra.activity.KLLoginActivity;
import com.gartetra.activity.KLRegisterActivity;
import com.gartetra.activity.KLUserinfoActivity;
import com.gartetra.common.KLSDK;
import com.gartetra.model.LoginMessageinfo;
import com.gartetra.utils.AccountStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends SdkTestSupport {

    @Test
    public void oneTapRegistrationKeepsTheNewAccountAndLogsIn() throws Exception {
        Received listener = new Received();
        KLLoginActivity login = openLogin(game(), listener).get();
        click(login, "quickreg_tv");
        waitFor("the login result", () -> listener.value != null);

        LoginMessageinfo info = (LoginMessageinfo) listener.value;
        assertEquals("success", info.getResult());
        assertEquals("10001", info.getUid());
        AccountStore store = new AccountStore(login);
        assertEquals("player10001", store.getAccounts().get(0).get("account"));
        assertEquals("pw10001", store.getAccounts().get(0).get("password"));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(new File(pictures, "account_player10001.png").isFile());
        assertEquals("账号密码已保存到相册，请妥善保管", toast());
    }

    private static KLRegisterActivity openRegister(Activity login) {
        click(login, "userreg_tv");
        return started(login, KLRegisterActivity.class).get();
    }

    @Test
    public void usernameRegistrationEndsInAnAutomaticLogin() throws Exception {
        Received listener = new Received();
        ActivityController<KLLoginActivity> login = openLogin(game(), listener);
        KLRegisterActivity register = openRegister(login.get());
        click(register, "userreg_text");
        assertEquals(View.VISIBLE, view(register, "userreg_linear").getVisibility());
        type(register, "user_edit", "bob");
        type(register, "pwd_edit", "pw-bob");
        type(register, "pwd_edit3", "pw-bob");
        click(register, "userreg_btn");
        waitFor("the registration", register::isFinishing);

        login.pause().resume();
        waitFor("the login result", () -> listener.value != null);
        assertEquals("bob", text(login.get(), "user_edit"));
        assertEquals("pw-bob", text(login.get(), "edit_pwd"));
        assertEquals("success", ((LoginMessageinfo) listener.value).getResult());
        assertEquals(2, StubServer.requestCount());
    }

    @Test
    public void registrationFieldsAreChecked() throws Exception {
        KLRegisterActivity register = openRegister(openLogin(game(), new Received()).get());
        click(register, "userreg_btn");
        assertEquals("请输入账号", toast());
        type(register, "user_edit", "bob");
        type(register, "pwd_edit", "one");
        type(register, "pwd_edit3", "two");
        click(register, "userreg_btn");
        assertEquals("密码不一致，请重新输入", toast());

        type(register, "phone_edit", "1380000000");
        click(register, "code_btn");
        assertEquals("请输入正确手机号", toast());
        assertEquals(0, StubServer.requestCount());

        type(register, "phone_edit", "13800000000");
        click(register, "code_btn");
        assertFalse(view(register, "code_btn").isClickable());
        waitFor("the SMS request", () -> StubServer.requestCount() == 1);
        click(register, "phonereg_btn");
        assertEquals("请输入验证码", toast());
    }

    @Test
    public void protocolPageOpensTheAgreementFromInit() throws Exception {
        StubServer.enqueue("{\"result\":true,\"msg\":\"ok\",\"data\":{\"agree\":\"https://api.sdkservice.example/terms\"}}");
        Activity game = game();
        init(game);

        KLRegisterActivity register = openRegister(openLogin(game, new Received()).get());
        click(register, "reg_protocol_text");
        Intent page = shadowOf(register).getNextStartedActivity();
        assertEquals(KLUserinfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.sdkservice.example/terms", page.getStringExtra("url"));
    }
}
