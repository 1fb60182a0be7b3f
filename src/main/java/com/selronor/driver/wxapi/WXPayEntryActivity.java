/*
 * Subclasses EntryActivity without adding members, so all behaviour is inherited.
 */
package com.selronor.driver.wxapi;

public class WXPayEntryActivity extends EntryActivity {
}
