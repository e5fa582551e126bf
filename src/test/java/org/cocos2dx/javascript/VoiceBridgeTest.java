package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import g2.b_2;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Shadows;

public class VoiceBridgeTest extends AppTestBase
{
    private static String partial(String pinyin)
    {
        return "if(window.onSpeechPartialResults){window.onSpeechPartialResults('" + pinyin + "');}";
    }

    @Test
    public void modelMissingFromAssetsReportsError()
    {
        // With the microphone refused at launch, the bridge's first init stops. Granting
        // afterwards lets the direct initRecognizer call run with a model folder that is not in
        // the assets.
        launch(false);
        Shadows.shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechManager.getInstance(application).initRecognizer("langModel/missing", "langModel/cn-speech.dic",
                "langModel/cn-speech.lm");
        idle();
        assertTrue(logged("VoiceBridge:speech").contains("【回调】识别出错，错误码: -1"));
    }

    @Test
    public void lastWordHeardReachesScriptAsPinyin()
    {
        launch(true);
        VoiceBridge.startVoiceRecognition("zh-CN", true);
        b_2.hear("一万 碰");
        idle();
        assertEquals(Collections.singletonList(partial("peng")), scripts());

        VoiceBridge.stopVoiceRecognition();
        idle();
        assertTrue(logged("VoiceBridge:speech").contains("【回调】识别完整结果: 一万 碰"));
    }

    @Test
    public void pauseStopsHearingAndResumeListensAgain()
    {
        launch(true);
        // Before any start, the status reads paused and not listening.
        assertEquals("{\"isListening\":false,\"isPaused\":true,\"available\":false}", VoiceBridge.getRecognitionStatus());
        VoiceBridge.startVoiceRecognition("lm", true);
        assertEquals("{\"isListening\":true,\"isPaused\":false,\"available\":false}", VoiceBridge.getRecognitionStatus());

        VoiceBridge.pauseVoiceRecognition();
        assertEquals("{\"isListening\":false,\"isPaused\":true,\"available\":false}", VoiceBridge.getRecognitionStatus());
        b_2.hear("吃");
        VoiceBridge.resumeVoiceRecognition();
        b_2.hear("杠");
        idle();
        assertEquals(Collections.singletonList(partial("gang")), scripts());
    }

    @Test
    public void destroyReleasesRecognizerUntilInit()
    {
        launch(true);
        // After destroy, start and hear do nothing, and the status shows neither listening nor
        // paused.
        VoiceBridge.destroy();
        VoiceBridge.startVoiceRecognition("lm", true);
        b_2.hear("碰");
        idle();
        assertTrue(scripts().isEmpty());
        assertEquals("{\"isListening\":false,\"isPaused\":false,\"available\":false}", VoiceBridge.getRecognitionStatus());

        // A fresh init makes a recognizer that hears again once it is started.
        VoiceBridge.init(controller.get());
        idle();
        VoiceBridge.startVoiceRecognition("lm", true);
        b_2.hear("碰");
        idle();
        assertEquals(Collections.singletonList(partial("peng")), scripts());
    }

    @Test
    public void pinyinAndCleanText()
    {
        // toPinyin trims the text, lower-cases letters and keeps the spaces between words.
        // cleanSpeechText also removes the spaces. Both turn null into an empty string.
        assertEquals("yiwan peng", VoiceBridge.toPinyin(" 一万 碰\n"));
        assertEquals("ab 1", VoiceBridge.toPinyin(" AB 1 "));
        assertEquals("", VoiceBridge.toPinyin(null));
        assertEquals("nihao", VoiceBridge.cleanSpeechText("ni hao\n"));
        assertEquals("", VoiceBridge.cleanSpeechText(null));
    }
}
