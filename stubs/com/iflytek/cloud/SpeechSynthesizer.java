/*
 * Ignores parameters and listeners, so iFlytek's voice settings and callbacks never happen here.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/** Stand-in for the iFlytek cloud speech synthesizer (see README): Android's TextToSpeech speaks, in its own voice. */
public class SpeechSynthesizer {
    private final TextToSpeech tts;

    private SpeechSynthesizer(Context context) {
        tts = new TextToSpeech(context, null);
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context);
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
    }

    public void destroy() {
        tts.shutdown();
    }
}
