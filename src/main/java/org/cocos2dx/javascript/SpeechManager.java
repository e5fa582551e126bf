/*
 * Copies PocketSphinx model assets into internal storage, builds a recognizer from them on an
 * AsyncTask, then drives continuous recognition and relays its events to a SpeechCallback. Callers
 * get the singleton, call setCallback and initRecognizer, and after onReadyForSpeech call
 * startContinuousListening; pauseListening, resumeListening and stopListening change the shared
 * isListening flag through stopListening and startListening. The overridden listener methods
 * receive recognizer events. After an utterance ends or a final result arrives, they call k with
 * LM_SEARCH again while isListening is still true, so listening carries on across utterances.
 * Every SpeechCallback call is posted through mainHandler, so callbacks run on the main thread.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import edu.cmu.pocketsphinx.Hypothesis;

import g2.a_2;
import g2.b_2;
import g2.c_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SpeechManager implements a_2
{
    private static final String TAG = "SpeechManager";
    // 搜索名称常量
    private static final String LM_SEARCH = "lm";// 长语音/语法识别
    /**
     * startListening accepts this name as valid, but initRecognizer only passes LM_SEARCH and the
     * language-model file to h.
     */
    private static final String KWS_SEARCH = "wakeup"; // 替代 HOTWORD_SEARCH

    // 麻将、斗地主、游戏控制、等命令词
    private static final String[] GAME_COMMANDS = new String[] {
            // 1通用游戏指令
            "游戏", "通用", "开始", "结束", "退出", "返回", "继续", "下一步", " 上一步", " 准备", " 暂停", " 取消", "再来", "关闭", "关掉", "隐藏",
            // 麻将
            // 麻将-数字与类型
            "麻将牌", "万子", "一万", "二万", "三万", "四万", "五万", "六万", "七万", "八万", "九万",
            "筒子", "一筒", "二筒", "三筒", "四筒", "五筒", "六筒", "七筒", "八筒", "九筒",
            "饼子", "一饼", "二饼", "三饼", "四饼", "五饼", "六饼", "七饼", "八饼", "九饼",
            "条子", "一条", "二条", "三条", "四条", "五条", "六条", "七条", "八条", "九条",
            "字牌", "东", "南", "西", "北", "中", "发", "白", "东风", "南风", " 西风", "北风", "红中", "发财", "白板",
            // 麻将-动作与指令
            "指令", "吃", "碰", "杠", "胡", "听", "过", "定", "缺", "断", "选", "不要", "算了",
            "停牌", "暗杠", "明杠", "胡牌", "自摸",
            // 其他词汇
            "其他", "条", "筒", "万", "风", "字", "春", "夏", "秋", "冬", "松", "竹", "兰", "", "菊",
            // 花牌与扑克牌
            "花", "花牌", "字牌", "扑克牌", "花色", "红桃", "黑桃", "方块", "梅花", "点数", "", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "", "K", "A", "特殊", "小王", "", "大王", "", "小鬼", "大鬼", "扑克",
            "牌型", "单张", "对子", "对3", "对4", "对5", "对6", "对7", "对8", "对9", "对10", "对J", "对Q", "对K", "对A", "对2", "三张", "三条", "三个3", " 三个4", "三个5", "三个6", "三个7", "三个8", "三个9", "三个10", "三个J", "三个Q", "三个K", "三个A", "三个2", "炸弹", "王炸", "四个3", "四个4", "四个5", "四个6", "四个7", "四个8", "四个9", "四个10", "四个J", "四个Q",
            "四个K", "四个A", "四个2", "三带一", "三带二", "飞机", "顺子", "同花", "葫芦", "同花顺", "铁支",
    };

    /**
     * destroy clears this, so the next getInstance builds a new manager.
     */
    private static SpeechManager instance;
    private Context context;
    private Handler mainHandler;

    // Written by the init task's thread and read on the main thread.
    private volatile b_2 recognizer;
    /**
     * Only startListening sets this to true; stopListening and onError clear it. The restart paths
     * in onEndOfSpeech, onResult and onTimeout read it to decide whether to resume.
     */
    private boolean isListening = false;
    /**
     * True between onBeginningOfSpeech and onEndOfSpeech; onPartialResult drops hypotheses while
     * it is set.
     */
    private boolean isUserTalking = false; // 追踪用户是否正在说话
    /**
     * Starts empty, so an empty first hypothesis is dropped by the equality check in
     * onPartialResult.
     */
    private String pendingPartialResult = ""; // 暂存最新的中间结果

    /**
     * May be null; each posted runnable checks it when it runs, so a callback set or cleared later
     * is honored.
     */
    private SpeechCallback callback;

    // 回调接口
    public interface SpeechCallback
    {

        /**
         * The user has started to speak.
         */
        void onBeginningOfSpeech();

        /**
         * More sound has been received.
         */
        void onBufferReceived(byte[] buffer);

        /**
         * The user has stopped speaking.
         */
        void onEndOfSpeech();

        /**
         * A recognition error occurred.
         */
        void onError(int error);

        /**
         * Partial recognition results.
         * 部分识别结果
         */
        void onPartialResults(ArrayList<String> partialResults);

        /**
         * Called when the recognition service is ready to receive speech.
         * 当语音识别服务准备接收语音时，调用此方法
         */
        void onReadyForSpeech();

        /**
         * Recognition results are ready.
         */
        void onResults(ArrayList<String> textList);

        /**
         * The speech recognition service was continued.
         * 语音识别服务已继续执行
         */
        void onResumed();

        /**
         * The sound level in the audio stream has changed.
         */
        void onRmsChanged(float rmsdB);

        /**
         * The speech recognition service was paused.
         * 语音识别服务已暂停
         */
        void onPaused();
    }

    // ------------------------------------------

    private SpeechManager(Context context)
    {
        this.context = context.getApplicationContext(); // 防止内存泄漏
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the first call's context is used. Later calls return the existing manager and ignore
     * their argument until destroy clears it.
     */
    public static synchronized SpeechManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SpeechManager(context);
        }
        return instance;
    }

    private void runOnMainThread(Runnable task)
    {
        mainHandler.post(task); // 直接交给主线程处理
    }

    /**
     * Stops listening first, then calls i and j on the recognizer before dropping it.
     */
    public void destroy()
    {
        stopListening();
        if (recognizer != null)
        {
            recognizer.i();
            recognizer.j(); // 释放资源
            recognizer = null;
        }
        // The callback is lost with the old instance, so a manager from a later getInstance needs
        // setCallback again.
        instance = null;
        Log.d(TAG, "SpeechManager 销毁");
    }

    /**
     * 初始化识别器
     */
    public void initRecognizer(String asrAcoustic,String asrDict,String asrLm) {

        // 检查录音权限
        if (!AppActivity.requestPermission(200)) {
            Log.w(TAG, "无录音权限");
            return ;
        }
        // A repeated init copies nothing and only reports onReadyForSpeech again.
        if (recognizer != null)
        {
            Log.w(TAG, "识别器已初始化了");
            runOnMainThread(() -> {
                if (callback == null) return;
                callback.onReadyForSpeech();
            }); // 确保回调在主线程执行
            return;
        }
        // 将耗时的文件复制代码扔到后台异步执行
        new AsyncTask<Void, Void, Exception>()
        {
            // 递归复制 assets 目录下的文件或文件夹
            private File copyAsset(String assetPath, File targetDir) throws IOException
            {
                // Opening an asset directory as a file throws, so directories are handled in the
                // catch branch. For example, if assetPath is model/hmm and it holds mdef, the
                // child call copies model/hmm/mdef to targetDir/model/hmm/mdef, and the method
                // returns targetDir/model/hmm.
                AssetManager assetManager = context.getAssets();
                try
                {
                    // 尝试作为文件进行复制
                    InputStream in = assetManager.open(assetPath);
                    File outFile = new File(targetDir, assetPath);
                    // 确保父目录存在
                    outFile.getParentFile().mkdirs();

                    FileOutputStream out = new FileOutputStream(outFile);
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // read returns -1 at the end of the asset, which ends the loop.
                    while ((bytesRead = in.read(buffer)) > 0)
                    {
                        out.write(buffer, 0, bytesRead);
                    }
                    out.close();
                    in.close();
                    return outFile;
                }
                catch (IOException e)
                {
                    // 如果作为文件失败，尝试列出其下的内容（若为目录）
                    String[] children = assetManager.list(assetPath);
                    // A missing path and an empty directory both end in the IOException below, and
                    // doInBackground turns that into a failed init.
                    if (children != null && children.length > 0)
                    {
                        // 这是一个文件夹。在 targetDir 下创建对应的文件夹
                        File outDir = new File(targetDir, assetPath);
                        if (!outDir.exists())
                        {
                            outDir.mkdirs();
                            Log.d(TAG, "创建目录: " + outDir.getAbsolutePath()); // 调试：确认目录创建
                        }
                        // 递归复制子元素：路径为 assetPath + "/" + child，最终落在 outDir 下
                        for (String child : children)
                        {
                            // targetDir is passed instead of outDir because the child path already
                            // includes its parent segments.
                            copyAsset(assetPath + File.separator + child, targetDir);
                        }
                        return outDir;
                    }
                    else
                    {
                        // 既不是文件也不是有效目录，抛出异常
                        throw new IOException("Assets路径既不是文件也不是非空目录: " + assetPath);
                    }
                }
            }

            // 递归删除文件或文件夹
            private void deleteRecursive(File fileOrDirectory)
            {
                // On the first run the directory does not exist; isDirectory is false and delete
                // just returns false.
                if (fileOrDirectory.isDirectory())
                {
                    for (File child : fileOrDirectory.listFiles())
                    {
                        deleteRecursive(child);
                    }
                }
                fileOrDirectory.delete();
            }

            @Override
            protected Exception doInBackground(Void... voids)
            {
                // Init tasks run one at a time, so one queued before an earlier one finished finds
                // that recognizer here and only reports ready again.
                if (recognizer != null) return null;
                // 1. 创建并清空内部存储工作目录
                File assetsDir = new File(context.getFilesDir(), "pocketsphinx_assets");
                // Wiping the directory first makes each init copy the models fresh, so files from
                // an earlier run are not mixed in.
                deleteRecursive(assetsDir);
                assetsDir.mkdirs();
                Log.i(TAG, "内部存储工作目录: " + assetsDir.getAbsolutePath());

                File dictFile;
                try {
                    // 2. 手动递归复制所有文件
                    File hmmDir = copyAsset(asrAcoustic, assetsDir);
                    dictFile = copyAsset(asrDict, assetsDir);
                    File lmFile=copyAsset(asrLm,assetsDir);

                    // 3. 创建识别器
                    b_2 newRecognizer = c_2.a()
                        .c(hmmDir) // 声学模型
                            .d(dictFile) // 词典
                            .e(assetsDir) // 内部存储目录
                            .b();

                    // This manager is passed to g before h loads the language model under
                    // LM_SEARCH, the name the restart paths pass to k.
                    newRecognizer.g(SpeechManager.this);
                    // 4. 加载语言模型文件
                    newRecognizer.h(LM_SEARCH,lmFile);
                    // Shared only once set up, so startListening never gets a half-built one.
                    recognizer = newRecognizer;
                    Log.i(TAG, "PocketSphinx 识别器配置成功！");
                } catch (IOException e) {
                    Log.e(TAG, "手动复制或初始化失败: ", e);
                    // Returning the exception lets onPostExecute report it through notifyError.
                    // recognizer stays null, so a later initRecognizer repeats the full copy.
                    return e;
                }

                // ========== 调试日志：打印词典前几行 ==========
                try (BufferedReader br = new BufferedReader(new FileReader(dictFile))) {
                    String line;
                    // Logs at most five lines. A failure here is only logged, and init still
                    // counts as successful.
                    for (int i = 0; i < 5; i++) {
                        line = br.readLine();
                        if (line != null) Log.d(TAG, "  " + line);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "读取词典失败", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception exception)
            {
                // onPostExecute already runs on the main thread; posting again delivers the
                // notification on a later pass of the main looper.
                if (exception == null)
                {
                    Log.i(TAG, "PocketSphinx 初始化成功！");
                    runOnMainThread(() -> notifyReady());
                }
                else
                {
                    Log.e(TAG, "初始化失败: " + exception.getMessage());
                    runOnMainThread(() -> notifyError());
                }
            }
        }.execute();
    }

    public boolean isListening()
    {
        return isListening;
    }

    public boolean isPaused()
    {
        // Also true before the first startListening and after onError, not only after
        // pauseListening.
        return !isListening;
    }

    @Override
    public void onBeginningOfSpeech()
    {
        isUserTalking = true;

        runOnMainThread(() -> {
            if (callback == null) return;
            callback.onBeginningOfSpeech();
        });
    }

    @Override
    public void onEndOfSpeech()
    {
        isUserTalking = false;

        runOnMainThread(()-> {
            if (callback != null)
            {
                callback.onEndOfSpeech();
            }
            // 重新开始监听，实现连续识别
            if (isListening)
            {
                // isListening is read when this runnable runs, not when it was posted, so a
                // stopListening in between prevents this restart.
                recognizer.k(LM_SEARCH);
            }
        });
    }

    @Override
    public void onError(Exception error)
    {
        Log.e(TAG, "识别错误", error);
        // The flag is cleared before posting, so restarts still queued in onEndOfSpeech and
        // onResult do not resume. The error reaches the callback only as -1.
        isListening = false;

        runOnMainThread(() -> {
            if (callback == null) return;
            callback.onError(-1);
        });
    }


    /**
     * 处理部分结果回调：只回传最新部分结果中的最后一个词
     */
    @Override
    public void onPartialResult(Hypothesis hypothesis)
    {

        // Checks run in order: null, unchanged text, then speech in progress. pendingPartialResult
        // is updated only after all three pass, so text dropped while the user is talking is
        // compared again on the next hypothesis.
        if (hypothesis == null) return;
        String partialText = hypothesis.b();
        // 与上次结果相同则忽略
        if (pendingPartialResult.equals(partialText)) return;
        //当用户正在说话的时候，就不处理
        if (isUserTalking) return;

        Log.d(TAG, "部分: " +  partialText);

        // 从最新的部分结果中，提取出最后一个词
        pendingPartialResult = partialText; // 更新暂存结果
        // trim stops leading spaces from producing an empty first token. For example, "一万 碰 胡"
        // splits into three words and only "胡" is sent; all-blank text yields one empty word.
        String[] words = partialText.trim().split("\\s+"); // 分割词语（根据实际情况调整，中文可能需要按字分割）

        // 提取最后一个字（这里按空格分割后的最后一个词）
        String lastWord = words[words.length - 1]; // 取最后一个词

        // 将提取的“最后一个字”组装成 ArrayList，然后回调
        ArrayList<String> list = new ArrayList<>();
        // Each call builds a new list and the posted runnable captures it, so later hypotheses
        // cannot change what the callback receives.
        list.add(lastWord);
        Log.d(TAG, "处理之后: " + list.toString());

        runOnMainThread(() -> {
            if (callback == null) return;
            callback.onPartialResults(list); // 这里传入的是由最后一个词组成的列表
        });

    }

    /**
     * 最后处理结果
     */
    @Override
    public void onResult(Hypothesis hypothesis)
    {
        if (hypothesis == null) return;

        String resultText = hypothesis.b();
        Log.d(TAG, "最终结果: " + resultText);
        ArrayList<String> list = new ArrayList<>();
        // Unlike partial results, the whole hypothesis text is sent as a single element without
        // splitting.
        list.add(resultText);

        // 直接回调最终结果
        runOnMainThread(() -> {
            if (callback == null) return;
            callback.onResults(list); // 传入结果列表

            Log.d(TAG, "【核心】识别到最终结果，准备回调: "+resultText);
            // 重新开始监听，实现连续识别
            if (isListening)
            {
                // This restart follows onResults in the same runnable, so the front end gets the
                // result before listening resumes.
                recognizer.k(LM_SEARCH);
            }
        });
    }


    @Override
    public void onTimeout()
    {
        Log.d(TAG, "识别超时");
        // 重新开始监听，实现连续识别
        if (isListening)
        {
            recognizer.k(LM_SEARCH);
        }

        runOnMainThread(()-> {
            if (callback == null) return;
            // 调用 SpeechCallback 中存在的方法,让前端知道超时了
            callback.onEndOfSpeech();
        });
    }

    // --------------------------------------------------------------
    /**
     * 暂停监听：停止识别，但保留识别器实例。
     */
    public void pauseListening()
    {
        // Same as stopListening. The recognizer is kept, so resumeListening can start again
        // without a new init.
        stopListening();
    }

    /**
     * 恢复监听：从暂停状态重新开始。
     */
    public void resumeListening()
    {
        // Always restarts in LM_SEARCH, whatever search was active before the pause.
        startContinuousListening();
    }

    public void setCallback(SpeechCallback callback)
    {
        this.callback = callback;
    }

    /**
     * 连续监听：使用长语音/语法识别模式。
     */
    public void startContinuousListening()
    {
        startListening(LM_SEARCH, true);
    }

    /**
     * 开始监听
     *
     * @param searchName 搜索名称
     * @param continuous 是否连续监听
     */

    public void startListening(String searchName, boolean continuous)
    {
        // Returns before any permission request while init has not finished; callers should wait
        // for onReadyForSpeech.
        if (recognizer == null)
        {
            Log.e(TAG, "识别器未初始化，请先调用 initRecognizer");
            return;
        }

        if (!AppActivity.requestPermission(200)) {
            Log.w(TAG, "无录音权限");
            return ;
        }
        // 每次开始监听前，确保先停止之前的任何活动，并重置状态
        recognizer.l();

        // 检查搜索名称是否合法
        if (!LM_SEARCH.equals(searchName) && !KWS_SEARCH.equals(searchName))
        {
            Log.w(TAG, "警告：searchName 参数值不是预期的 ‘" + LM_SEARCH + "‘ 或 ‘" + KWS_SEARCH + "‘，而是: " + searchName);
            Log.w(TAG, "已自动将搜索模式修正为: " + LM_SEARCH);
            // For example, "kws" or null becomes "lm". A null name is handled because equals is
            // called on the constants.
            searchName = LM_SEARCH; // 确保使用配置好的模式
        }

        recognizer.k(searchName);
        // This is also set for KWS_SEARCH, and the restart paths then return to LM_SEARCH.
        isListening = true;
        Log.d(TAG, "开始工作，模式: " + searchName);
    }

    /**
     * 停止监听
     */

    public void stopListening()
    {

        // Does nothing when already stopped, so pauseListening and destroy can call it repeatedly.
        if (recognizer != null && isListening)
        {
            recognizer.l();
            isListening = false;
            Log.d(TAG, "停止监听");
        }
    }

    /**
     * 切换搜索模式
     *
     * @param searchName 搜索名称
     */
    public void switchSearch(String searchName)
    {

        // Unlike startListening, the name is not checked and isListening is left unchanged, so
        // later restarts still return to LM_SEARCH.
        if (recognizer != null)
        {
            recognizer.l(); // 先停止当前监听
            recognizer.k(searchName); // 切换搜索
            Log.d(TAG, "切换搜索模式至: " + searchName);
        }
    }

    /**
     * Called only through runOnMainThread from onPostExecute.
     */
    private void notifyReady()
    {
        if (callback != null)
        {
            callback.onReadyForSpeech();
        }
    }

    private void notifyError()
    {

        if (callback != null)
        {
            // Init failures use the same -1 code as recognition errors.
            callback.onError(-1);
        }
    }
}
