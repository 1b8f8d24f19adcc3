/*
 * Drives SplashScreen under Robolectric and checks its two outcomes. With the camera and storage
 * permissions granted, it starts CameraActivity only after the main looper is advanced 3 s.
 * Without them, it requests permissions with code 101, and a denial makes it finish.
 */
package com.TorvaLor.BeautySelfieCamera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.TorvaLor.BeautySelfieCamera.magic.ui.CameraActivity;
import com.TorvaLor.BeautySelfieCamera.ui.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheCameraWhenPermissionsAreHeld() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Nothing may start during setup; the handoff waits on the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the main looper's clock runs the delayed step; without this no intent is
        // recorded.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        // Setup runs CameraActivity's lifecycle with that intent, so a crash there fails the test.
        Robolectric.buildActivity(CameraActivity.class, intent).setup();
    }

    @Test
    public void splashFinishesWhenPermissionIsRefused() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // This lets work posted by the denial run before isFinishing is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
    }
}
