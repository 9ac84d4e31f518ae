/*
 * Tests the login screen under Robolectric: a success reported to the game with the account kept
 * for the next screen, local refusal of empty fields, a server refusal that frees the button, the
 * saved-account drop-down's order and selection, accounts restored from the history file after the
 * preferences are cleared, and removal of a history file that cannot be read. Accounts are seeded
 * through AccountStore, and the preference and file locations are checked directly.
 */
package com.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gartetra.activity.KLLoginActivity;
import com.gartetra.common.KLSDK;
import com.gartetra.config.SdkConfig;
import com.gartetra.model.LoginMessageinfo;
import com.gartetra.utils.AccountStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestSupport {

    @Test
    public void loginReportsToTheGameAndKeepsTheAccount() throws Exception {
        Activity game = game();
        Received listener = new Received();
        ActivityController<KLLoginActivity> screen = openLogin(game, listener);
        KLLoginActivity login = screen.get();
        // A second KLSDK.login while the screen is showing must not open another one.
        KLSDK.login(game, 1001, "key", listener);
        assertNull("a second login screen while one shows", shadowOf(game).getNextStartedActivity());

        type(login, "user_edit", "alice");
        type(login, "edit_pwd", "secret");
        click(login, "login_btn");
        waitFor("the login result", () -> listener.value != null);

        // The reported fields match the stub server's login answer.
        LoginMessageinfo info = (LoginMessageinfo) listener.value;
        assertEquals("success", info.getResult());
        assertEquals("10001", info.getUid());
        assertEquals("stub-gametoken", info.getGametoken());
        assertEquals("1700000000", info.getTime());
        // Success closes the screen and stores uid and account in SdkConfig.
        assertTrue(login.isFinishing());
        assertEquals("10001", SdkConfig.uid);
        assertEquals("alice", SdkConfig.account);

        // Full teardown first, so the reopened screen loads the stored account on its own.
        screen.pause().stop().destroy();
        // Clearing the in-memory credentials proves the refilled fields come from persisted
        // storage, not memory.
        SdkConfig.savedCredentials.clear();
        KLLoginActivity again = openLogin(game, new Received()).get();
        assertEquals("alice", text(again, "user_edit"));
        assertEquals("secret", text(again, "edit_pwd"));
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() throws Exception {
        KLLoginActivity login = openLogin(game(), new Received()).get();
        click(login, "login_btn");
        assertEquals("账号不能为空！", toast());
        // Time is advanced between the two refusals so each toast is read on its own.
        passTime();
        type(login, "user_edit", "alice");
        click(login, "login_btn");
        assertEquals("密码不为空！", toast());
        // Both refusals happened before any request.
        assertEquals(0, StubServer.requestCount());
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndFreesTheButton() throws Exception {
        KLLoginActivity login = openLogin(game(), new Received()).get();
        StubServer.enqueue("{\"result\":false,\"msg\":\"密码错误\"}");
        type(login, "user_edit", "alice");
        type(login, "edit_pwd", "wrong");
        click(login, "login_btn");
        // The button is disabled while the request is pending.
        assertFalse(view(login, "login_btn").isEnabled());
        waitFor("the refusal", () -> "密码错误".equals(toast()));
        assertTrue(view(login, "login_btn").isEnabled());
        assertFalse(login.isFinishing());
    }

    @Test
    public void dropDownListsSavedAccountsNewestFirst() throws Exception {
        ActivityController<KLLoginActivity> screen = openLogin(game(), new Received());
        KLLoginActivity empty = screen.get();
        click(empty, "userlist_img");
        // With no saved accounts the drop-down gives a prompt toast instead of a list.
        assertEquals("亲，快点登录吧!", toast());
        screen.pause().stop().destroy();

        AccountStore store = new AccountStore(empty);
        store.saveAccount("first", "p1", "1");
        store.saveAccount("second", "p2", "2");
        // Saving first again moves it to the top without a duplicate, so the list reads first,
        // second, with a count of two.
        store.saveAccount("first", "p1", "1");
        KLLoginActivity login = openLogin(game(), new Received()).get();
        click(login, "userlist_img");
        waitFor("the account list", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(SdkConfig.getResourceId(login, "poplist", "id"));
        List<Object> shown = Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1));
        assertEquals(Arrays.asList("first", "second"), shown);
        assertEquals(2, list.getAdapter().getCount());

        // Picking position 1 fills both fields from the second account.
        list.performItemClick(null, 1, 1);
        assertEquals("second", text(login, "user_edit"));
        assertEquals("p2", text(login, "edit_pwd"));
    }

    @Test
    public void accountsComeBackFromTheHistoryFile() throws Exception {
        Activity game = game();
        AccountStore store = new AccountStore(game);
        store.saveAccount("older", "p1", "1");
        store.saveAccount("newer", "p2", "2");
        // The history written here must not land in the shared external lx/data folder.
        KLSDK.saveUserToSd(game);
        assertFalse("passwords on shared storage", new File(Environment.getExternalStorageDirectory(), "lx/data").exists());
        // Clearing the account preferences empties the store before the screen opens.
        game.getSharedPreferences("lx_account_file_name", 0).edit().clear().commit();
        assertFalse(store.hasAccounts());

        KLLoginActivity login = openLogin(game, new Received()).get();
        // The newest account pre-fills the screen, and the store is refilled in newest-first
        // order.
        assertEquals("newer", text(login, "user_edit"));
        assertEquals("p2", text(login, "edit_pwd"));
        assertEquals("newer", store.getAccounts().get(0).get("account"));
        assertEquals("older", store.getAccounts().get(1).get("account"));
    }

    @Test
    public void anUnreadableHistoryFileIsDropped() throws Exception {
        Activity game = game();
        // The test places the history under the app's private files directory at lx/data.
        File history = new File(game.getFilesDir(), "lx/data/lx_users.dat");
        history.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(history)) {
            // These bytes are not a readable history, so opening the screen deletes the file and
            // offers no accounts.
            out.write("1000001".getBytes());
        }
        KLLoginActivity login = openLogin(game, new Received()).get();
        assertFalse(history.exists());
        click(login, "userlist_img");
        assertEquals("亲，快点登录吧!", toast());
    }
}
