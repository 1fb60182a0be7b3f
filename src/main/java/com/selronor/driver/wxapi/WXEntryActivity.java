package com.selronor.driver.wxapi;

/**
 * 微信开发平台和应用程序通信的入口类
 * */
public class WXEntryActivity extends EntryActivity {
}
