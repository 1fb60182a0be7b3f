package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for the iFlytek speech service's login (see README): keeps its parameters. */
public class SpeechUtility {
    private static String params;

    public static SpeechUtility createUtility(Context context, String params) {
        SpeechUtility.params = params;
        return new SpeechUtility();
    }
}
