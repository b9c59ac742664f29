/*
 * Connects the game to the WeChat OpenSDK for login, payment and sharing, and reports login and
 * pay-failure results to YYSDKCenter as JSON. The constructor registers the object with
 * YYSDKCenter. onGameActivityCreate must run before login, the share methods or pay, because it
 * creates the api they all call, registers the app id and installs a receiver that re-registers it
 * on refresh; onDestroy removes that receiver. Each share method builds a WXMediaMessage, picks
 * the timeline or chat scene from the scene string and sends it with a timestamped transaction id.
 * handleIntent passes incoming intents to the api with the caller's handler.
 */
package com.yy.sdk.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.LoginSDK;
import com.yy.sdk.PaySDK;
import com.yy.sdk.ShareSDK;
import com.yy.sdk.YYSDKCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class WeChatSdk extends ICommonSDK implements LoginSDK, PaySDK , ShareSDK {

	/**
	 * Stays null until onGameActivityCreate; handleIntent returns false while it is null.
	 */
	private IWXAPI  api = null;
	private BroadcastReceiver refreshReceiver = null;

	/**
	 * Set by createInstance and again by onGameActivityCreate, so it refers to whichever object
	 * was last initialised.
	 */
	public static WeChatSdk instance = null;
	
	protected WeChatSdk() {
		YYSDKCenter.onAddCommonSDK(this);
	}
	/**
	 * The ternary's else branch is the whole concatenation: "img" at millis 1234 gives "img1234",
	 * and a null type gives just "1234".
	 */
	private String buildTransactionId(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	/**
	 * Creates an object only when none exists yet; a second call returns without doing anything.
	 */
	public static void createInstance(){
		if(instance == null){
			instance = new WeChatSdk();
		}
	}

	@Override
	public void login()
	{
		// Without WeChat installed the failure is reported at once with code -2; otherwise the
		// request is sent and this method returns without producing a result.
		if(api.isWXAppInstalled()){
			
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The random suffix gives each auth request its own state value.
			req.state = "yysdk_" +  new SecureRandom().nextDouble();
			api.sendReq(req);
		}
		else{
			sendLoginResult(-2, "未安装微信", "");
		}
	}
	/**
	 * Unlike login results, the JSON object itself, not its string form, is handed to YYSDKCenter
	 * together with this SDK.
	 */
	public void sendPayResult(int result)
	{
		try{
			JSONObject _args = new JSONObject();
			_args.put("result", result);	
			YYSDKCenter.onPayResult(this, _args);
		}
		catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a fixed channel name, the package name and the app id to every login result, then
	 * passes it to YYSDKCenter as a string.
	 */
	public void sendLoginResult( int result,String msg,String code)
	{
		try{
			JSONObject _args = new JSONObject();
			_args.put("result", result);
			_args.put("msg", msg);
			_args.put("code", code);
			_args.put("channelName", "wx");
			_args.put("packageName", GameActivity.GetPackageName());
			_args.put("appID", "YOUR_WX_APP_ID");
			YYSDKCenter.onLoginResult(_args.toString());
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	//微信分享：
	@Override
	public void shareImage(String imagePath,int nThumbSize,String scene) {
		// Zero or negative sizes fall back to 127, so the thumbnail is 127 by 127.
		if(nThumbSize < 1)
			nThumbSize = 127;// default thumb size
		Log.d("WxSDK", "shareImage,nThumbSize=" + nThumbSize);
		
		// Prepare WXImageObject & It's Data
		Bitmap sourceBitmap = BitmapFactory.decodeFile(imagePath);
		if (sourceBitmap == null) {
			Log.e("WxSDK", "shareImage,can't decode:" + imagePath);
			return;
		}
		WXImageObject imgObj = new WXImageObject(sourceBitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// Scaling is square regardless of aspect ratio, so a 400 by 200 image becomes 127 by 127;
		// the source is recycled here and the thumbnail inside compressToPng, both after imgObj
		// was built.
		Bitmap thumbBitmap = Bitmap.createScaledBitmap(sourceBitmap, nThumbSize, nThumbSize, true);
		sourceBitmap.recycle();
		msg.thumbData = BitmapUtils.compressToPng(thumbBitmap, true);
	
		
		Log.d("WxSDK", "shareImage,nThumbSize:" + nThumbSize + ",thumbData length:" + msg.thumbData.length);
		
		
		// Prepare Req.
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("img");
		req.message = msg;
		// Any scene other than "WxTimeline", matched without case, goes to a chat session; scene
		// must not be null.
		if (scene.compareToIgnoreCase("WxTimeline") == 0) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		
		api.sendReq(req);
	}
	@Override
	public void shareText( String text,String scene) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The same text serves as the object's content and the message description.
		msg.description = text;	
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("text");
		req.message = msg;
		req.scene = (scene.compareToIgnoreCase("WxTimeline") == 0) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	@Override
	public void shareWebpage(String title,String desc,String url,String image_path,String scene) {
		Log.d("WxSDK", "shareWebpage:" + url);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		
		// Prepare thumb image data here.
		final int MaxThumbDataLength = 127;
		Bitmap sourceBitmap = BitmapFactory.decodeFile(image_path);
		// Images within 127 by 127 are encoded at their original size. A missing or undecodable
		// image leaves the page without a thumbnail.
		if (sourceBitmap == null) {
			msg.thumbData = null;
		} else if (sourceBitmap.getWidth() <= MaxThumbDataLength && sourceBitmap.getHeight() <= MaxThumbDataLength) {
			msg.thumbData = BitmapUtils.compressToPng(sourceBitmap, true);
		} else {
			// Scale down, keeping the aspect ratio
			int newWidth;
			int newHeight;
			// The longer side becomes 127 pixels with integer division for the other: 400 by 200
			// gives 127 by 63, since 200 times 127 over 400 is 63.5.
			if (sourceBitmap.getWidth() >= sourceBitmap.getHeight()) {
				newWidth = MaxThumbDataLength;
				newHeight = (sourceBitmap.getHeight() * MaxThumbDataLength) / sourceBitmap.getWidth();
				// Very thin images would round to 0, as 1000 by 5 gives 0, so the short side is
				// kept at least 1.
				if (newHeight < 1) {
					newHeight = 1;
				}
			} else {
				// Tall images mirror the wide case: 200 by 400 gives 63 by 127.
				newHeight = MaxThumbDataLength;
				newWidth = (sourceBitmap.getWidth() * MaxThumbDataLength) / sourceBitmap.getHeight();
				if (newWidth < 1) {
					newWidth = 1;
				}
			}
			Bitmap thumbBitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true);
			sourceBitmap.recycle();
			msg.thumbData = BitmapUtils.compressToPng(thumbBitmap, true);
		}
		
		Log.d("WxSDK", "shareWebpage,thumbData length:" + (msg.thumbData == null ? 0 : msg.thumbData.length));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("webpage");
		req.message = msg;
		
		if (scene.compareToIgnoreCase("WxTimeline") == 0) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		api.sendReq(req);
	}
	@Override
	public void pay(JSONObject _args) {
		try {
			PayReq req = new PayReq();
			// A missing required key throws before sendReq and is reported as a failed payment.
			req.appId = _args.getString("appid");
			req.partnerId = _args.getString("partnerid");
			req.prepayId = _args.getString("prepayid");
			req.nonceStr  = _args.getString("noncestr");
			req.timeStamp = _args.getString("timestamp");
			req.packageValue = _args.getString("package");
			req.sign = _args.getString("sign");
			// extData is optional, while every other key is required.
			if(_args.has("extData")){
				req.extData = _args.getString("extData");
			}
			api.sendReq(req);
		} catch (Exception e) {
			Log.d("WxPay", e.getMessage());
			// Only failures are reported here; a successful send produces no pay result in this
			// method.
			sendPayResult(BaseResp.ErrCode.ERR_COMM);
		}
	}
	//微信分享END
	
	public boolean handleIntent(Intent intent,IWXAPIEventHandler handler){
		if(api != null){
			return api.handleIntent(intent, handler);
		}
		return false;
	}
	@Override
	public String getSDKName() {
		return "WxSDK";
	}
	@Override
	public void onGameActivityCreate() {
		instance = this;
		
		// Signature checking is enabled through the last argument.
		api = WXAPIFactory.createWXAPI(GameActivity.sGameActivity, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");


		// Re-registers the app id whenever the refresh broadcast arrives, using the api created
		// just above.
		refreshReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				api.registerApp("YOUR_WX_APP_ID");
			}
		};
		GameActivity.sGameActivity.registerReceiver(refreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
	}
	@Override
	public void onDestroy() {
		// The null check and reset keep a repeated onDestroy from unregistering the receiver
		// twice.
		if (refreshReceiver != null) {
			GameActivity.sGameActivity.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}
}
