/*
 * Checks the microphone path through AppActivity. When RECORD_AUDIO is not granted, launching asks
 * for it and the voice bridge logs no ready line. When a granted result arrives with the same
 * request code, the bridge is initialised again and logs that line.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AppActivityTest extends AppTestBase
{
    private static final String READY = "【回调】引擎就绪，可以开始说话";

    @Test
    public void asksForMicrophoneAndVoiceBridgeIsReadyOnceGranted()
    {
        launch(false);
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // The request carries code 200. onRequestPermissionsResult reruns VoiceBridge.init only
        // when the result's code equals the one that requestPermission stored.
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertFalse(logged("VoiceBridge:speech").contains(READY));

        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.get().onRequestPermissionsResult(200, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs the work that the second init posted to the main looper, so the ready line is
        // logged before it is looked for.
        idle();
        assertTrue(logged("VoiceBridge:speech").contains(READY));
    }
}
