package org.cocos2dx.javascript;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The program's start. Creates the helpers that need a Context, which the game's scripts can't
 * pass, and asks for the microphone on the recognizer's behalf.
 */
public class AppActivity extends Cocos2dxActivity
{
    public static AppActivity app;
    private static int audioRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        app = this;
        TTSHelper.getInstance(this);
        VoiceBridge.init(this);
    }

    /**
     * Whether RECORD_AUDIO is granted; when it is not, asks the user for it with requestCode.
     */
    public static boolean requestPermission(int requestCode)
    {
        if (app.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        audioRequestCode = requestCode;
        app.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first init stopped for want of the microphone.
        if (requestCode == audioRequestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            VoiceBridge.init(this);
        }
    }

    @Override
    protected void onDestroy()
    {
        TTSHelper.getInstance(this).shutdown();
        VoiceBridge.destroy();
        super.onDestroy();
    }
}
