package com.iflytek.cloud;

/** Stand-in for the iFlytek speech service's init listener (see README); none is handed in. */
public interface InitListener {
}
