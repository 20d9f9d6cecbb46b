package com.jieli.jlAI.interfaces;

import com.jieli.jlAI.bean.SpeechAiResult;

/**
 * Turns one kind of parsed answer into a SpeechAiResult.
 */
public interface INluHandler<T> {
    void onHandler(T result, HandlerResultListener resultListener);

    interface HandlerResultListener {
        void onResult(SpeechAiResult result);
    }
}
