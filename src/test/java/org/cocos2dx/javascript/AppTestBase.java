/*
 * Base for the Robolectric tests. Each test gets the application and runs AsyncTask work inline.
 * It launches AppActivity with or without the microphone, drives the TTS shadow and the main
 * looper, and reads logged lines. After each test, a still-live activity is torn down so that its
 * onDestroy shuts TTS and the voice bridge.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Starts AppActivity as the device would, and reads the script lines the engine stand-in logs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    protected Application application;
    protected ActivityController<AppActivity> controller;

    @Before
    public void runBackgroundWorkInline()
    {
        application = RuntimeEnvironment.getApplication();
        // AsyncTask bodies run on the calling thread, so their results are in place as soon as the
        // call that started them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void finish()
    {
        // Skips an activity that a test has already destroyed itself, so onDestroy runs only once.
        if (controller != null && !controller.get().isDestroyed())
        {
            controller.pause().stop().destroy();
        }
    }

    protected void launch(boolean microphoneAllowed)
    {
        if (microphoneAllowed)
        {
            // Granted before setup(), because the permission check made while the activity is
            // being created decides whether a request is made.
            shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
    }

    protected static void idle()
    {
        // Runs everything queued on the main looper, such as posted callbacks, so that logs and
        // scripts are complete before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The TTS engine that TTSHelper made reports it has started.
    protected static void engineReady()
    {
        // Only the last-made engine is told. Call this after launch, so that the engine is the one
        // TTSHelper made.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    protected static List<String> logged(String tag)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected static List<String> scripts()
    {
        return logged("evalString");
    }
}
