/*
 * Shows a questionnaire page in a full-screen WebView, driven by a JSON string passed in the data
 * extra. onCreate parses the JSON, signs the player fields together with the optional callback
 * fields, and loads the signed URL, using a longer URL when a callback address is given. The page
 * can call back into the app through the JsInteraction object registered as control, which tells
 * the shared service listener whether the questionnaire may close. Both the close button and the
 * back key run the page's commendJS.CALLBACK() script.
 */
package com.obdavex.youli.service;

import static com.obdavex.youli.service.FYKefuPlatformUtils.encode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireActivity extends Activity {
	private long exitTime = 0;
	private WebView fyquestionwebview;
	private Button questioncolsebutton1;
	/**
	 * Defaults to "1" but is overwritten by ques_id from the JSON data.
	 */
	String ques_id = "1";
	String ts;
	String server_id;
	String player_id;
	String username;
	String nickname;
	String player_level;
	String player_vip_level;
	String channelId;
	String appid;
	String nosign;
	private String sign;
	FYServiceListener fyServiceListener = null;
	private ProgressBar questionprogress_bar;
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;
	/**
	 * Copy of the JSON if_closed value; JsInteraction reports close "1" only when this is "1".
	 */
	String if_close;
	JSONObject jsonObject;
	private String memo,app_ext,callbackUrl;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and fullscreen flags are set before setContentView, which
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(FYKefuReSourceUtil.getLayoutId(this,
				"questionnaire"));
		AndroidBug5497Workaround.assistActivity(this);// 兼容弹出键盘遮挡输入框
		questionprogress_bar = (ProgressBar) findViewById(FYKefuReSourceUtil.getId(
                getApplicationContext(), "questionprogress_bar"));
		fyquestionwebview = (WebView) findViewById(FYKefuReSourceUtil.getId(getApplicationContext(),
				"fyquestionwebview"));
		WebSettings webSettings = fyquestionwebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//访问手机
		fyquestionwebview.addJavascriptInterface(new JsInteraction(), "control");
		// 关闭按钮
		questioncolsebutton1 = (Button) findViewById(FYKefuReSourceUtil.getId(
				this, "questioncolsebutton1"));
		questioncolsebutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The script call is queued on the main looper and runs after this click handler
				// has already called finish().
				Handler hand = new Handler();
				hand.post(new Runnable() {
					
					@Override
					public void run() {
						fyquestionwebview.loadUrl("javascript:commendJS.CALLBACK()");
						
					}
				});
				finish();
			}
		});
		
		// 设置Web属性
		webSettings.setBuiltInZoomControls(false);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		// 设置不支持缩放
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);
		// 自适应屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 启用地理定位
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 开启 Application Caches 功能
		webSettings.setAppCacheEnabled(true);
		// 开启缓存
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		fyquestionwebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setDefaultTextEncodingName("UTF-8");
		fyquestionwebview.setWebViewClient(new FYWebViewClient());
		fyquestionwebview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				questionprogress_bar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		// The extras are the ones built by QuestionnaireService.openQuestion; a parse failure only
		// prints the stack trace and leaves jsonObject null.
		String data = getIntent().getExtras().getString("data");
		try {
			jsonObject = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 设置地址及传入参数

		try {
			// getString throws on a missing key, which skips every later assignment in this block,
			// while optString returns an empty string instead, so memo, app_ext and callbackUrl
			// may be absent from the JSON.
			ques_id = jsonObject.getString("ques_id");
			ts = jsonObject.getString("ts");
			server_id = jsonObject.getString("server_id");
			player_id = jsonObject.getString("player_id");
			username = jsonObject.getString("username");
			nickname = jsonObject.getString("nickname");
			player_level = jsonObject.getString("player_level");
			player_vip_level = jsonObject.getString("player_vip_level");
			appid = FYSDKMetaDataUtils.getStringMetaData(
					getApplicationContext(), "FY_DATA_APPID");
			channelId = FYSDKMetaDataUtils.getStringMetaData(getApplicationContext(),
					"FY_DATA_CHANNELID");
			if_close = jsonObject.getString("if_closed");
			memo = jsonObject.optString("memo");
			app_ext = jsonObject.optString("app_ext");
			callbackUrl = jsonObject.optString("callbackurl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each of these three fields has its own sentinel string meaning absent; a match becomes
		// null so that field is left out of the signed map below.
		if (memo.equals("feiyumemonull")) {
			memo = null;
		}
		if (app_ext.equals("feiyuappextnull")) {
			app_ext = null;
		}
		if (callbackUrl.equals("feiyucallbackUrlnull")) {
			callbackUrl = null;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ts", ts);
		param.put("server_id", server_id);
		param.put("appid", appid);
		param.put("player_id", player_id); // 玩家UID
		param.put("channel", channelId);
		param.put("pf", "android"); // 平台信息，会在客服系统上展现
		param.put("username", username); // 渠道账号名
		param.put("nickname", nickname); // 渠道呢称名
		param.put("player_level", player_level); // 玩家等级
		param.put("player_vip_level", player_vip_level); // 玩家vip等级
		param.put("ques_id", ques_id);
		// Optional fields are signed only when present, under names that differ from their JSON
		// keys: callbackurl becomes app_callback_uri and app_ext becomes app_callback_ext.
		if (callbackUrl != null) {
			param.put("app_callback_uri", callbackUrl);
		}
		if (app_ext != null) {
			param.put("app_callback_ext", app_ext);
		}
		if (memo != null) {
			param.put("memo", memo);
		}
		nosign = FYKefuPlatformUtils.getUrlParameters(param);
		String appkey = FYSDKMetaDataUtils.getStringMetaData(
				getApplicationContext(), "FY_DATA_APPKEY");
		sign = FYKefuPlatformUtils.generateSign(param, appkey);
		String url;
		// With a callback address the URL also carries app_callback_uri, app_callback_ext and
		// memo; without one it carries only the base fields, and in both cases sig comes last.
		if(callbackUrl!=null){
			url = FYServiceConfig.getPlatformExtra("serviceurl")
					+ "/questionnaire2/view?" + "ques_id=" + encode(ques_id) + "&ts=" + encode(ts)
					+ "&server_id=" + encode(server_id) + "&appid=" + encode(appid)
					+ "&player_id=" + encode(player_id) + "&channel=" + encode(channelId)
					+ "&pf=android&username=" + encode(username) + "&nickname=" + encode(nickname)
					+ "&player_level=" + encode(player_level) + "&player_vip_level="
					+ encode(player_vip_level) + "&app_callback_uri=" + encode(callbackUrl)
							+ "&app_callback_ext=" + encode(app_ext) + "&memo=" + encode(memo) + "&sig=" + encode(sign);
		} else {
			url = FYServiceConfig.getPlatformExtra("serviceurl")
					+ "/questionnaire2/view?" + "ques_id=" + encode(ques_id) + "&ts=" + encode(ts)
					+ "&server_id=" + encode(server_id) + "&appid=" + encode(appid)
					+ "&player_id=" + encode(player_id) + "&channel=" + encode(channelId)
					+ "&pf=android&username=" + encode(username) + "&nickname=" + encode(nickname)
					+ "&player_level=" + encode(player_level) + "&player_vip_level="
					+ encode(player_vip_level) + "&sig=" + encode(sign);
		}
		
		fyquestionwebview.loadUrl(url);
		// 返回按钮按键监听,通知网页关闭
		fyquestionwebview.setOnKeyListener(new View.OnKeyListener() {

			// A back key-down asks the page to run its callback; returning false lets the key go
			// on to the activity's own back handling.
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean back_handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键
						fyquestionwebview.loadUrl("javascript:commendJS.CALLBACK()");
					}
				}
				return back_handled;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Keeps links in this WebView, shows the progress bar while each page loads, and falls back to
	 * the bundled error page on failure.
	 */
	class FYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true after loading in this view so links do not leave the app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			questionprogress_bar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			questionprogress_bar.setVisibility(View.GONE);
			super.onPageFinished(view, url);

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		/**
		 * 加载错误的时候回调，加载本地错误页面
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.loadUrl("file:///android_asset/fy_error.html");
		}
	}
	
	/**
	 * Methods marked with JavascriptInterface are callable from the page as control.methodName;
	 * the WebView calls them on a background thread, not the main thread.
	 */
	public class JsInteraction { 
		
		@JavascriptInterface 
		public void toastMessage(String message) {
			FYResponse response = new FYResponse();
			// close is "1" only when the page sends "1" and the JSON allowed closing; for example,
			// message "1" with if_closed "0" reports "0".
			if(message.equals("1") && if_close.equals("1")){
				response.setData("method", "questionnaire");
				response.setData("close", "1");
			} else {
				response.setData("method", "questionnaire");
				response.setData("close", "0");
			}

			// The result goes to whichever listener FYServiceListenerHolder holds at the time of
			// the call.
			FYServiceListenerHolder.getInstence().getListener()
					.fysCloseCallBack(response);
		}
	}
}
