/*
 * Robolectric tests of the WeChat login, pay and share paths through YYSDKCenter, WeChatSdk and
 * the two WeChat entry activities. Before each test, the private api field of WeChatSdk.instance
 * is swapped for a proxy. The proxy records every request passed to sendReq and forwards all calls
 * to the real OpenSDK object, so a test can count which requests were built and sent. Answers from
 * WeChat are given by calling onResp on an entry activity directly.
 */
package com.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.wechat.WeChatSdk;
import com.yy.wxapi.WXEntryActivity;
import com.yy.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeChatTest extends AppTestBase {
    /**
     * JUnit makes a new test object for each test, so the list starts empty each time.
     */
    private final List<BaseReq> sent = new ArrayList<>();

    /** Keeps the real OpenSDK object and records what is handed to its sendReq. */
    @Before
    public void recordSendReq() throws Exception {
        // The field is private, so it is read and replaced by reflection.
        Field f = WeChatSdk.class.getDeclaredField("api");
        f.setAccessible(true);
        IWXAPI real = (IWXAPI) f.get(WeChatSdk.instance);
        f.set(WeChatSdk.instance, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    // Forwarding keeps the real object's behaviour and return values for every
                    // call, sendReq included.
                    return method.invoke(real, args);
                }));
    }

    private String image(int w, int h) throws Exception {
        // The size in the name keeps the two images in one test apart.
        File file = new File(activity.getFilesDir(), "img" + w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void loginWithoutWeChatInstalledAnswersMinusTwo() throws Exception {
        // WeChat is not installed under Robolectric, so login answers -2 with an empty code, a
        // message, and the channel, package and app id from the config.
        YYSDKCenter.reqLogin(1);
        idle(0);
        JSONObject res = new JSONObject(events("onYYSDKLoginResult").get(0));
        assertEquals(-2, res.getInt("result"));
        assertEquals("", res.getString("code"));
        assertEquals("wx", res.getString("channelName"));
        assertEquals("com.yy", res.getString("packageName"));
        assertEquals("YOUR_WX_APP_ID", res.getString("appID"));
        assertTrue(res.getString("msg").length() > 0);
    }

    @Test
    public void loginAnswerReachesTheGame() throws Exception {
        // The entry activity is built on its own and handed the auth answer; errCode 0 becomes
        // result 0 with the code, and the activity finishes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code-1";
        entry.onResp(resp);
        idle(0);
        JSONObject res = new JSONObject(events("onYYSDKLoginResult").get(0));
        assertEquals(0, res.getInt("result"));
        assertEquals("auth-code-1", res.getString("code"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payRequestAndAnswer() throws Exception {
        String full = "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\",\"timestamp\":\"1\","
                + "\"package\":\"Sign=WXPay\",\"sign\":\"s\",\"extData\":\"e\"}";
        // Only the first call is sent; a request missing fields, pay type 1 and an empty string
        // build no PayReq. The recorded results are -1 first, then the PayResp's errCode -2 passed
        // on unchanged.
        YYSDKCenter.reqPay(3, full);
        YYSDKCenter.reqPay(3, "{\"appid\":\"wx1\"}");
        YYSDKCenter.reqPay(1, full);
        YYSDKCenter.reqPay(3, "");
        assertEquals(1, sent.size());
        PayReq req = (PayReq) sent.get(0);
        assertEquals("pp", req.prepayId);
        assertEquals("e", req.extData);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        entry.onResp(resp);
        idle(0);
        assertEquals(Arrays.asList("{\"sdkName\":\"WxSDK\",\"args\":{\"result\":-1}}",
                "{\"sdkName\":\"WxSDK\",\"args\":{\"result\":-2}}"), events("onYYSDKPayResult"));
    }

    @Test
    public void shareBuildsEachRequestWithItsThumbnail() throws Exception {
        // WxTimeline maps to the timeline scene and session to a chat, and mediaType accepts Image
        // as well as lower case; a video share and a text share without text build nothing, so
        // three requests are sent.
        YYSDKCenter.reqShare("{\"mediaType\":\"text\",\"toScene\":\"WxTimeline\",\"text\":\"hi\"}");
        YYSDKCenter.reqShare("{\"mediaType\":\"Image\",\"toScene\":\"session\",\"imagePath\":\"" + image(300, 200)
                + "\",\"thumbSize\":0}");
        YYSDKCenter.reqShare("{\"mediaType\":\"webpage\",\"toScene\":\"session\",\"title\":\"t\",\"desc\":\"d\","
                + "\"url\":\"https://example.com\",\"imagePath\":\"" + image(400, 100) + "\"}");
        YYSDKCenter.reqShare("{\"mediaType\":\"video\",\"toScene\":\"session\"}");
        YYSDKCenter.reqShare("{\"mediaType\":\"text\",\"toScene\":\"session\"}");
        assertEquals(3, sent.size());
        SendMessageToWX.Req text = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.scene);
        assertEquals("hi", ((WXTextObject) text.message.mediaObject).text);
        SendMessageToWX.Req image = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.scene);
        Bitmap thumb = BitmapFactory.decodeByteArray(image.message.thumbData, 0, image.message.thumbData.length);
        // With thumbSize 0 the 300x200 image gets a 127x127 thumbnail, while the 400x100 page
        // image keeps its aspect ratio: width 127, height 100*127/400 = 31.75, cut to 31.
        assertEquals(127, thumb.getWidth());
        assertEquals(127, thumb.getHeight());
        SendMessageToWX.Req page = (SendMessageToWX.Req) sent.get(2);
        thumb = BitmapFactory.decodeByteArray(page.message.thumbData, 0, page.message.thumbData.length);
        assertEquals(127, thumb.getWidth());
        assertEquals(31, thumb.getHeight());
        assertEquals("t", page.message.title);
        // as on a device, a missing file decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String missing = new File(activity.getCacheDir(), "missing.png").getAbsolutePath();
        // A missing image file makes the image share build nothing, while the webpage share is
        // still sent with its URL and no thumbnail, which makes four requests in all.
        YYSDKCenter.reqShare("{\"mediaType\":\"image\",\"toScene\":\"session\",\"imagePath\":\"" + missing
                + "\",\"thumbSize\":0}");
        YYSDKCenter.reqShare("{\"mediaType\":\"webpage\",\"toScene\":\"session\",\"title\":\"t\",\"desc\":\"d\","
                + "\"url\":\"https://example.com/2\",\"imagePath\":\"" + missing + "\"}");
        assertEquals(4, sent.size());
        page = (SendMessageToWX.Req) sent.get(3);
        assertEquals("https://example.com/2", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertNull(page.message.thumbData);
    }
}
