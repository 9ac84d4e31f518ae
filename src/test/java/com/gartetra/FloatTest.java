/*
 * Drives the float button through SDK init, a login, the game activity's resume and pause, and a
 * menu tap under Robolectric. Views are found by class with a depth-first search from the decor
 * view; the test checks the welcome banner's text and its hiding once time passes, and that a menu
 * item opens KLUserinfoActivity with the entry's url and closes the strip.
 */
package com.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetra.activity.KLLoginActivity;
import com.gartetra.activity.KLUserinfoActivity;
import com.gartetra.common.KLSDK;
import com.gartetra.config.SdkConfig;
import com.gartetra.view.FloatView;
import com.gartetra.view.TopLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** On its own: the float manager keeps the first game activity it is given for the process. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest extends SdkTestSupport {

    /**
     * Depth-first in child order, with the root itself checked first; returns null if nothing
     * matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void floatButtonFollowsTheGamesLifecycleAndOpensItsMenu() throws Exception {
        Activity game = game();
        init(game);
        View root = game.getWindow().getDecorView();
        FloatView button = find(root, FloatView.class);
        assertNotNull(button);
        // Init attaches the button but leaves it hidden.
        assertEquals(View.GONE, button.getVisibility());

        Received listener = new Received();
        KLLoginActivity login = openLogin(game, listener).get();
        type(login, "user_edit", "alice");
        type(login, "edit_pwd", "secret");
        click(login, "login_btn");
        waitFor("the login result", () -> listener.value != null);
        TopLoadingView banner = find(root, TopLoadingView.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner shows the typed account followed by the welcome suffix.
        assertEquals("alice，欢迎回来", banner.getText().toString());
        passTime();
        assertEquals(View.GONE, banner.getVisibility());

        // The visibility checks that follow run with this flag on.
        SdkConfig.forceRealname = true;
        KLSDK.onResume(game);
        assertEquals(View.VISIBLE, button.getVisibility());
        KLSDK.onPause(game);
        assertEquals(View.GONE, button.getVisibility());
        KLSDK.onResume(game);

        // Child 0 is the icon and child 1 the menu strip, in the order FloatView adds them.
        button.getChildAt(0).performClick();
        ViewGroup menu = (ViewGroup) button.getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        TextView item = (TextView) menu.getChildAt(0);
        assertEquals("用户中心", item.getText().toString());
        item.performClick();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(KLUserinfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.sdkservice.example/user", page.getStringExtra("url"));
        // Choosing an item also closed the strip.
        assertEquals(View.GONE, menu.getVisibility());
    }
}
