/*
 * Wraps Android TextToSpeech for the JS layer. The constructor starts the engine; its asynchronous
 * onInit chooses Chinese, falls back to US English, and installs a progress listener. The engine
 * and the ready flag are static, so the static speak works once getInstance has run and onInit has
 * succeeded; until then it silently returns. The listener keeps isSpeaking current and, when an
 * utterance finishes, runs CallLobbyFunc with "ttsFinished" in the JS engine on the GL thread.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TTSHelper implements TextToSpeech.OnInitListener
{

    private Context context;
    private volatile boolean isSpeaking = false;
    /**
     * Static so that speak can reach it without an instance. Each new TTSHelper replaces it, and
     * shutdown sets it to null.
     */
    private static TextToSpeech tts;
    private static boolean isInitialized = false;

    // 单例模式避免重复初始化
    private static TTSHelper instance;

    /**
     * The context is used only when no instance exists; later calls ignore it.
     */
    public static TTSHelper getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TTSHelper(context);
        }
        return instance;
    }

    private TTSHelper(Context context)
    {
        this.context = context;
        tts = new TextToSpeech(context, this);
    }


    // 通知JS端TTS播放完成
    private void nativeOnTtsComplete()
    {

        // 在 GL 渲染线程中调用JS
        Cocos2dxHelper.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                // onDone arrives off the GL thread, so the JS call is posted there instead of
                // being evaluated directly.
                String jsCode = "CallLobbyFunc(\"ttsFinished\", \"ttsFinished\");";

                //在渲染线程中的JS引擎中执行JS代码
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }


    /**
     * TTS 语音合成发生错误时，触发的回调方法
     *
     * @param errorCode 错误码
     */
    private void nativeOnTtsError(int errorCode)
    {

        Log.d("TTSHelper","nativeOnTtsError " +"TTS出错了:"+errorCode);
    }

    /**
     * 公共方法：供JavaScript调用朗读文本
     */
    public static void speak(String text)
    {
        if (!isInitialized)
        {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // 使用发起tts请求时候的标识来回调
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "cocos_tts");

        // QUEUE_FLUSH drops anything still queued or playing, so each call replaces earlier
        // speech. The utterance ID is what makes the progress listener fire for this request.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);

    }

    public boolean isSpeaking()
    {
        return isInitialized && isSpeaking;
    }


    /**
     * 初始化TTS引擎
     * 注意:TextToSpeech实例的创建是异步的
     *
     * @param status 初始化结果状态码：
     *               SUCCESS(0)表示引擎初始化成功且可用
     *               ERROR(-1)表示引擎初始化失败
     */
    @Override
    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            // 设置语言
            int result = tts.setLanguage(Locale.CHINESE);
            // For example, if Chinese returns LANG_NOT_SUPPORTED, US English is tried, and a
            // LANG_AVAILABLE result still marks the engine ready.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
            {
                Log.e("TTSHelper", "中文不支持，尝试英文");
                result = tts.setLanguage(Locale.US);
            }

            if (result == TextToSpeech.LANG_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_AVAILABLE
                    || result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE)
            {
                isInitialized = true;
                Log.d("TTSHelper", "TTS 就绪");
            }
            else
            {
                Log.e("TTSHelper", "语言设置失败，无法合成语音");
            }

            // 设置播放完成监听器
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
            {
                @Override
                public void onStart(String utteranceId)
                {
                    Log.d("TTSHelper", "TextToSpeech.onStart");
                    isSpeaking = true;
                }

                // 播放完成回调
                @Override
                public void onDone(String utteranceId)
                {
                    Log.d("TTSHelper", "TextToSpeech.onDone");
                    isSpeaking = false;
                    nativeOnTtsComplete(); // 通知上层
                }

                // 播放错误回调
                @Override
                public void onError(String utteranceId)
                {
                    Log.d("TTSHelper", "TextToSpeech.onError" + utteranceId);
                    isSpeaking = false;
                    // utteranceId 不是错误码，使用通用错误码通知上层
                    nativeOnTtsError(TextToSpeech.ERROR);
                }
            });
        }
        else
        {
            // The failure is only logged through nativeOnTtsError, so speak stays a no-op.
            isInitialized = false;
            nativeOnTtsError(status);
        }
    }

    public void shutdown()
    {
        // Clearing the instance lets a later getInstance create a new engine.
        if (tts != null)
        {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        instance = null;
        isInitialized = false;
        isSpeaking = false;
    }

    public void stop()
    {
        if (tts != null)
        {
            tts.stop();
        }
        // Cleared here directly instead of waiting for the listener.
        isSpeaking = false;
    }
}
