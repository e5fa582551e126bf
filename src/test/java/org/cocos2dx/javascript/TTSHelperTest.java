/*
 * Checks TTSHelper against Robolectric's text-to-speech shadow. Text is spoken only after the
 * engine has reported ready with a usable language. A finished utterance logs one ttsFinished
 * script line. Destroying the activity shuts the engine down, and relaunching makes a new engine.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

public class TTSHelperTest extends AppTestBase
{
    private static final String FINISHED = "CallLobbyFunc(\"ttsFinished\", \"ttsFinished\");";

    private static ShadowTextToSpeech engine()
    {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void spokenTextEndsWithFinishedCallback()
    {
        // Without an available language the helper speaks nothing, as
        // englishStandsInForChineseElseNotReady shows.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        launch(true);
        engineReady();
        TTSHelper.speak("碰");
        idle();
        assertEquals("碰", engine().getLastSpokenText());
        assertEquals(Collections.singletonList(FINISHED), scripts());

        // An error reported afterwards for the same utterance id adds no second script line.
        engine().getUtteranceProgressListener().onError("cocos_tts");
        idle();
        assertEquals(Collections.singletonList(FINISHED), scripts());
    }

    @Test
    public void textBeforeEngineIsReadyIsDropped()
    {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        launch(true);
        // Before engineReady the init listener has not fired, so the text does not reach the
        // engine.
        TTSHelper.speak("碰");
        assertNull(engine().getLastSpokenText());
    }

    @Test
    public void englishStandsInForChineseElseNotReady()
    {
        launch(true);
        engineReady();
        TTSHelper.speak("peng");
        // Neither Chinese nor US English is available yet, so nothing is spoken.
        assertNull(engine().getLastSpokenText());

        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // Reporting ready again once US English is available makes the helper use it in Chinese's
        // place.
        engineReady();
        TTSHelper.speak("peng");
        assertEquals(Locale.US, engine().getCurrentLanguage());
        assertEquals("peng", engine().getLastSpokenText());
    }

    @Test
    public void destroyShutsEngineDownAndRelaunchMakesNewOne()
    {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        launch(true);
        engineReady();
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(first).isShutdown());
        // Speaking after destroy leaves the shut engine untouched.
        TTSHelper.speak("碰");
        assertNull(shadowOf(first).getLastSpokenText());

        launch(true);
        assertNotSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
        engineReady();
        TTSHelper.speak("碰");
        assertEquals("碰", engine().getLastSpokenText());
    }
}
