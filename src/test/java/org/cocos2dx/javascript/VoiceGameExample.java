package org.cocos2dx.javascript;

import com.android.billingclient.api.d_2;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The program's start under Robolectric, which stands for the device. This class plays the host's
 * part (the user, the microphone, the TTS engine, the store's catalogue) and calls the bridges the
 * way the game's scripts do; the script lines the engine would run are logged under "evalString".
 * Run it with the README's start command.
 */
public class VoiceGameExample extends AppTestBase
{
    @Test
    public void run()
    {
        ShadowLog.stream = System.out;
        // The TTS engine has Chinese; the store holds the diamonds; the user allows the microphone.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        for (int tier = 1; tier <= 6; tier++)
        {
            d_2.addProduct("diamond_tier_" + tier, tier * 100 + " diamonds", "A bag of diamonds", "$" + (tier * 2 - 1) + ".99");
        }

        launch(true);
        engineReady();
        idle();

        say("Voice recognition");
        VoiceBridge.startVoiceRecognition("zh-CN", true);
        g2.b_2.hear("一万 碰");
        idle();
        System.out.println("status: " + VoiceBridge.getRecognitionStatus());
        VoiceBridge.pauseVoiceRecognition();
        g2.b_2.hear("吃");
        VoiceBridge.resumeVoiceRecognition();
        g2.b_2.hear("杠");
        idle();
        SpeechManager.getInstance(application).switchSearch("lm");
        VoiceBridge.stopVoiceRecognition();
        idle();
        System.out.println("status: " + VoiceBridge.getRecognitionStatus());
        System.out.println("pinyin of 胡牌 自摸: " + VoiceBridge.toPinyin("胡牌 自摸"));

        say("Text to speech");
        TTSHelper.speak("轮到你出牌");
        idle();

        say("In-app purchases");
        IAPManager.js_init("onIap");
        IAPManager.js_purchase("diamond_tier_9", "player-1");
        IAPManager.js_purchase("diamond_tier_1", "player-1");
        IAPManager.js_restorePurchases();
        idle();
    }

    private static void say(String job)
    {
        System.out.println("===== " + job);
    }
}
