/*
 * Checks that WeChat's answers to a login request and a payment request reach the JavaScript
 * callback of the Wechat plugin. Setup shows Robolectric a WeChat package signed as the WeChat SDK
 * expects, then starts the app and finds the plugin. Each test sends a request through the plugin
 * and plays WeChat by starting the matching entry activity with a response. It then reads what the
 * callback got.
 */
package com.selronor.driver.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.selronor.driver.MainActivity;
import com.selronor.wzhua.amap.AMapTest;
import com.selronor.wzhua.amap.AMapTest.Results;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The test plays WeChat, installed with its signature. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    private static final String WECHAT = "com.tencent.mm";
    private MainActivity app;
    private CordovaPlugin wechat;

    @Before
    public void startAppWithWeChatInstalled() throws Exception {
        // The signature comes by reflection from the SDK's WX_APP_SIGNATURE field, so the
        // installed package carries exactly that value.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".PayUI");
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        // WeChat is installed after app setup but before any request, so requests find it.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        wechat = AMapTest.plugin(app, "Wechat");
    }

    /** WeChat starts the entry activity with its answer. */
    private Activity answer(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Besides the response fields, the intent carries a token key, WeChat's package name and a
        // checksum from the SDK's a.a.a over that name; setup() runs the entry activity's full
        // start.
        Intent intent = new Intent(app, entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, WECHAT));
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    @Test
    public void loginAnswerReachesCallback() throws Exception {
        Results results = new Results();
        // The arguments are the scope and the state "login", which the answer echoes.
        wechat.execute("sendAuthRequest", new JSONArray("[\"snsapi_userinfo\", \"login\"]"), results);
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "CODE";
        login.state = "login";

        Activity entry = answer(WXEntryActivity.class, login);

        JSONObject answer = new JSONObject(results.ok().get(0));
        assertEquals("CODE", answer.getString("code"));
        assertEquals("login", answer.getString("state"));
        // The entry activity closes once it has passed the answer on.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void unpaidAnswerReachesCallbackAsError() throws Exception {
        Results results = new Results();
        wechat.execute("sendPaymentRequest", new JSONArray(
                "[{\"partnerid\": \"p\", \"prepayid\": \"q\", \"noncestr\": \"n\", \"timestamp\": \"1\", \"sign\": \"s\"}]"), results);
        PayResp unpaid = new PayResp();
        unpaid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;

        answer(WXPayEntryActivity.class, unpaid);

        // The error is the second result sent. PluginResult sends string messages JSON-quoted, so
        // the expected text, which says the user cancelled and went back, is quoted too.
        assertEquals(JSONObject.quote("用户点击取消并返回"), results.sent.get(1).getMessage());
    }
}
