/*
 * Singleton that reads bus text aloud. init posts to the main thread, subscribes speak to the
 * forever key once and creates a TextToSpeech engine whose init callback is reposted to the main
 * thread. mTts, mReady and mPending are read and written on the main looper, so no locking is
 * used. Texts that arrive before a successful onInit are buffered and replayed in order, and a
 * failed init drops them.
 */
package com.belvidor.speaker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import com.belvidor.databus.GlobalEventDataKey;
import com.belvidor.databus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语音播报：init 之后一直监听 key_tts_voice_observe_forever，把收到的文字按顺序用系统 TTS（中文）读出。
 * 引擎就绪前收到的文字先存起来，就绪后依次播报。
 */
public class TtsSpeaker {
    private static final String TAG = "TtsSpeaker";
    private static final TtsSpeaker INSTANCE = new TtsSpeaker();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Texts received after the engine was created but before it became ready; cleared after replay
     * or on a failed init.
     */
    private final List<String> mPending = new ArrayList<>();
    private TextToSpeech mTts;
    private boolean mReady;
    private boolean mObserving;
    /**
     * Incremented per utterance to give each speak call a distinct id, such as TtsSpeaker0 then
     * TtsSpeaker1.
     */
    private int mUtteranceId;

    private TtsSpeaker() {
    }

    public static TtsSpeaker getInstance() {
        return INSTANCE;
    }

    /**
     * 可在任意线程调用；引擎创建和总线监听都在主线程完成，重复调用只初始化一次。
     */
    public void init(Context context) {
        final Context appContext = context.getApplicationContext();
        mMainHandler.post(() -> {
            if (!mObserving) {
                mObserving = true;
                LiveEventBus.get(GlobalEventDataKey.KEY_TTS_VOICE_OBSERVE_FOREVER, String.class)
                        .observeForever(this::speak);
            }
            if (mTts == null) {
                // The status is reposted so onInit runs on the main looper wherever the engine
                // calls back.
                mTts = new TextToSpeech(appContext, status -> mMainHandler.post(() -> onInit(status)));
            }
        });
    }

    private void onInit(int status) {
        if (mTts == null) {
            return;
        }
        if (status != TextToSpeech.SUCCESS) {
            Log.e(TAG, "TTS init failed: " + status);
            // On failure the engine is shut down and nulled, so a later init creates a new one,
            // and speak stops buffering while mTts is null.
            mTts.shutdown();
            mTts = null;
            mPending.clear();
            return;
        }
        int result = mTts.setLanguage(Locale.CHINA);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            // An unsupported language only logs a warning; the engine is still marked ready below.
            Log.w(TAG, "Chinese not supported by the TTS engine: " + result);
        }
        mReady = true;
        // mReady is set first so each replayed speak goes straight to the engine instead of adding
        // to mPending while it is being iterated.
        for (String text : mPending) {
            speak(text);
        }
        mPending.clear();
    }

    private void speak(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!mReady) {
            // Before init, or after a failed init, mTts is null and the text is discarded rather
            // than buffered.
            if (mTts != null) {
                mPending.add(text);
            }
            return;
        }
        // QUEUE_ADD appends after any utterance already queued, which keeps the bus order.
        mTts.speak(text, TextToSpeech.QUEUE_ADD, null, TAG + (mUtteranceId++));
    }
}
