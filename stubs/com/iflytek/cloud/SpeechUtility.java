/*
 * Params, iFlytek's app id setting, are ignored here.
 */
package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for the iFlytek speech service's login (see README): TextToSpeech needs none. */
public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
