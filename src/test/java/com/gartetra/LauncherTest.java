/*
 * Tests the launcher activity. With all permissions granted it shows the splash image, asks for
 * nothing, and starts GameActivity only after the splash delay, and the game's init then leads to
 * the login screen; with some missing it requests exactly those and still starts the game after
 * the splash even when they are denied. A shared helper advances the main looper one second and
 * checks that the game was started and the launcher is finishing.
 */
package com.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.gartetra.activity.KLLoginActivity;
import com.gartetra.activity.KLPermissonActivity;
import com.gartetra.common.KLApplication;
import com.gartetra.example.GameActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends SdkTestSupport {

    /**
     * The permissions the launcher is expected to check, in request order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    private static Intent assertGameStartsAfterTheSplash(KLPermissonActivity launcher) {
        // Advancing simulated time one second lets the delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        return started;
    }

    @Test
    public void grantedPermissionsStartTheGameAfterTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test manifest must name KLApplication as the application class.
        assertTrue(app instanceof KLApplication);
        shadowOf(app).grantPermissions(PERMISSIONS);
        KLPermissonActivity launcher = Robolectric.buildActivity(KLPermissonActivity.class).setup().get();
        assertEquals(View.VISIBLE, launcher.findViewById(
                launcher.getResources().getIdentifier("splash_img", "id", launcher.getPackageName())).getVisibility());
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        assertNull("the game waits for the splash", shadowOf(launcher).getNextStartedActivity());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, assertGameStartsAfterTheSplash(launcher))
                .setup().get();
        // The login screen is expected only after both init and its update check have been sent.
        waitFor("the game's init and its update check", () -> StubServer.requestCount() == 2);
        assertEquals(KLLoginActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAreAskedThenTheGameStarts() {
        // Only phone state is granted, so the request lists the other two in declared order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        KLPermissonActivity launcher = Robolectric.buildActivity(KLPermissonActivity.class).setup().get();
        PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(request.requestedPermissions));
        shadowOf(launcher).getNextStartedActivity(); // the system's permission dialog
        // Denying both still lets the launcher go on to the game.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertGameStartsAfterTheSplash(launcher);
    }
}
