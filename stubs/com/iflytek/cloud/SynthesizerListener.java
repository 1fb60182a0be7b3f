package com.iflytek.cloud;

/** Stand-in for the iFlytek speech service's speaking listener (see README); none is handed in. */
public interface SynthesizerListener {
}
