package com.iflytek.cloud;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the iFlytek cloud speech synthesizer (see README): Android's TextToSpeech speaks. */
public class SpeechSynthesizer {
    private final TextToSpeech tts;
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechSynthesizer(Context context) {
        tts = new TextToSpeech(context, null);
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context);
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
    }
}
