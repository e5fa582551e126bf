/*
 * Connects one shared SpeechManager to the Cocos2d-x JavaScript side through static methods. init
 * creates the manager only when none exists and installs a callback that logs recognizer events.
 * That callback also converts each partial result with toPinyin and hands it to
 * window.onSpeechPartialResults on the GL thread. The start, stop, pause and resume methods
 * forward to the manager and do nothing before init or after destroy. getRecognitionStatus reports
 * listening, paused and availability as a JSON string.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import u.a_2;

/**
 * 语音识别工具类
 * 提供语音识别相关功能
 */
public class VoiceBridge {
    private static final String TAG = "VoiceBridge:speech";
    /**
     * Shared by every static method; null until init and again after destroy.
     */
    private static SpeechManager mSpeechManager;
    // 初始化语音识别
    public static void init(final Context context) {
        // Later init calls skip this block, so the callback is registered once per manager and
        // only initRecognizer runs again.
        if (mSpeechManager == null) {
            mSpeechManager = SpeechManager.getInstance(context);
            mSpeechManager.setCallback(new SpeechManager.SpeechCallback() {
                @Override
                public void onReadyForSpeech()
                {
                    Log.d(TAG, "【回调】引擎就绪，可以开始说话");
                }

                @Override
                public void onBeginningOfSpeech()
                {
                }

                @Override
                public void onRmsChanged(float rmsdB)
                {
                }

                @Override
                public void onBufferReceived(byte[] buffer)
                {
                }

                @Override
                public void onEndOfSpeech()
                {
                }

                @Override
                public void onError(int error)
                {
                    Log.e(TAG, "【回调】识别出错，错误码: " + error);
                }

                @Override
                public void onResults(ArrayList<String> results)
                {
                    Log.d(TAG, "【回调】识别完整结果: " + results.get(0));
                    Log.d(TAG, toPinyin(results.get(0)));
                }

                @Override
                public void onPartialResults(final ArrayList<String> results)
                {
                    // Only the first candidate in the list is used, both for logging and for the
                    // JavaScript callback.
                    Log.d(TAG, "【回调】部分结果: " + results.get(0));
                    Log.d(TAG, toPinyin(results.get(0)));

                    // The JavaScript string is built and evaluated inside this Runnable, so the
                    // eval runs on the GL thread instead of the recognizer callback's thread.
                    AppActivity.app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // 转义后再拼入JS字符串字面量
                            String escaped = toPinyin(results.get(0)).trim().replace("\\", "\\\\").replace("'", "\\'");
                            // The guard makes the eval a no-op when the page has not defined the
                            // handler.
                            String text = String.format("if(window.onSpeechPartialResults){window.onSpeechPartialResults('%s');}", escaped);
                            Cocos2dxJavascriptJavaBridge.evalString(text);
                            Log.i(TAG, "callback:" + text);
                        }
                    });
                }

                @Override
                public void onPaused() {}

                @Override
                public void onResumed() {}
            });
        }
        String modelPath = "langModel/zh_cn";
        Log.d(TAG, "初始化speech桥接:" + modelPath);
        // Runs on every init call with the model directory plus the dictionary and language-model
        // asset paths.
        mSpeechManager.initRecognizer(modelPath, "langModel/cn-speech.dic", "langModel/cn-speech.lm");
    }
    
    // 开始语音识别
    public static void startVoiceRecognition(String languageCode, boolean continuous) {
        Log.d(TAG, "开始语音识别, 语言: " + languageCode.toString() + ", 连续模式: " + (continuous ? "是" : "否"));
        if (mSpeechManager != null) {
            // The language code and continuous flag pass straight to the manager.
            mSpeechManager.startListening(languageCode, continuous);
        } else {
            Log.e(TAG, "SpeechManager未初始化，无法开始识别");
        }
    }
    
    // 停止语音识别
    public static void stopVoiceRecognition() {
        Log.d(TAG, "停止语音识别");
        if (mSpeechManager != null) {
            mSpeechManager.stopListening();
        }
    }
    
    // 暂停语音识别
    public static void pauseVoiceRecognition() {
        Log.d(TAG, "暂停语音识别");
        if (mSpeechManager != null) {
            mSpeechManager.pauseListening();
        }
    }
    
    // 恢复语音识别
    public static void resumeVoiceRecognition() {
        Log.d(TAG, "恢复语音识别");
        if (mSpeechManager != null) {
            mSpeechManager.resumeListening();
        }
    }
    
    // 获取识别状态
    public static String getRecognitionStatus() {
        Log.d(TAG, "获取识别状态");
        JSONObject status = new JSONObject();
        try {
            // A missing manager reports false for both flags rather than failing.
            boolean isListening = mSpeechManager != null && mSpeechManager.isListening();
            boolean isPaused = mSpeechManager != null && mSpeechManager.isPaused();
            status.put("isListening", isListening);
            status.put("isPaused", isPaused);
            status.put("available", isSpeechAvailable());
        } catch (JSONException e) {
            Log.e(TAG, "构建状态JSON失败", e);
            // A JSON build failure yields an empty object so callers still receive parseable JSON.
            return "{}";
        } catch (Exception e) {
            Log.e(TAG, "获取状态时发生异常", e);
            // Any other exception, for example from the manager, is returned as an error field
            // holding its message.
            return "{\"error\":\"" + e.getMessage() + "\"}";
        }
        return status.toString();
    }
    
    // 检查语音识别是否可用
    public static boolean isSpeechAvailable() {
        Log.d(TAG, "正在检查语音是否可用");
        // Without a context, availability is reported as false without asking the system.
        Context context = AppActivity.getContext();
        if (context != null) {
            // 检查系统是否支持语音识别
            boolean isAvailable = SpeechRecognizer.isRecognitionAvailable(context);
            Log.d(TAG, "系统语音识别可用: " + isAvailable);
            return isAvailable;
        }
        return false;
    }
    
    // 释放语音识别资源
    public static void destroy() {
        Log.d(TAG, "销毁语音资源");
        if (mSpeechManager != null) {
            mSpeechManager.destroy();
            // Clearing the field lets a later init build a fresh manager and makes the other
            // methods no-ops until then.
            mSpeechManager = null;
        }
    }

    /**
     * Null becomes an empty string; for example "ni hao\n" becomes "nihao".
     */
    public static String cleanSpeechText(String text) {
        if (text == null) return "";

        // 去除所有空白字符（空格、制表符、换行符等）
        return text.replaceAll("\\s+", "");
    }

    /**
     * Null or empty input returns an empty string. Otherwise each character that a_2.c accepts is
     * replaced by a_2.d's result, other characters stay in place, and the result is lowercased and
     * trimmed, so " AB " ends as "ab".
     */
    public static String toPinyin(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        // 遍历每个字符，判断是否是汉字，若是则替换为拼音
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (a_2.c(c)) {
                // 是汉字，获取拼音
                result.append(a_2.d(c));
            } else {
                // 不是汉字，保留原字符（如英文字母、数字、空格等）
                result.append(c);
            }
        }

        // 转为小写
        String lowerText = result.toString().toLowerCase();

        // 去除首尾空格
        return lowerText.trim();
    }
}
