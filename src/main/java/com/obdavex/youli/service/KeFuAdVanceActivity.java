/*
 * Opens a customer-service web page in an AdvancedWebView, built from player details passed as
 * intent extras and app and channel ids read from manifest meta-data. onCreate collects these
 * values and passes them with the app key to generateSign. It then posts a load of the service URL
 * carrying the same values plus the signature, so the load runs after onCreate returns. Back,
 * forward and refresh buttons drive the WebView history, and their icons are switched at each page
 * start. Closing goes through onClick, and onDestroy tears down the WebView and removes all
 * cookies. Page scripts reach JsInteraction under the name "control".
 */
package com.obdavex.youli.service;

import static com.obdavex.youli.service.FYKefuPlatformUtils.encode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;

@SuppressLint("NewApi")
public class KeFuAdVanceActivity extends Activity implements View.OnClickListener{

	private AdvancedWebView adVancedWebView;
	private ProgressBar advancewebview_progress_bar;
	private Button adbuttonhoutui;
	private Button adbuttonqianjin;
	private Button adbuttonshuaxin;
	private Button adbuttonclose;
	private RelativeLayout adbuttonhoutuirelayout;
	private RelativeLayout adbuttonqianjinrelayout;
	private RelativeLayout adbuttonshuaxinrelayout;
	private RelativeLayout adrelayoutClose;
	/**
	 * The empty starting values never reach the URL, because onCreate overwrites each one from the
	 * intent or meta-data before the load is posted.
	 */
	String ts = "";
	String server_id = "";
	String player_id = "";
	String username = "";
	String nickname = "";
	String player_level = "";
	String player_vip_level = "";
	String appid = "";
	String channelId = "";
	String nosign = "";
	private String sign = "";
	/**
	 * Unlike KefuActivity, this activity adds these three values to both the signed map and the
	 * URL.
	 */
	private String gameversion = null;
	private String os_version = null;
	private String device_model = null;
	@SuppressLint("NewApi")
	@Override
	@SuppressWarnings("deprecation") 
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed only after super.onDestroy(), and cookie removal follows, so
		// the next launch starts without the service page's cookies.
		adVancedWebView.destroy();
		CookieManager cookieManager = CookieManager.getInstance();
		// From Lollipop on, flush writes pending cookies and removeAllCookies(null) deletes them
		// without a completion callback. Older versions need CookieSyncManager created before the
		// removal, and then sync() pushes the removal to storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.flush();
			CookieManager.getInstance().removeAllCookies(null);
		} else {
			CookieSyncManager.createInstance(this);
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Every result is forwarded unchanged to the AdvancedWebView; this activity handles none
	 * itself.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		adVancedWebView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adVancedWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adVancedWebView.onPause();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FYKefuReSourceUtil.getLayoutId(KeFuAdVanceActivity.this, "adwebview"));
		adVancedWebView = (AdvancedWebView) this.findViewById(FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this, "fyadvancewebview"));
		// JavaScript must be on for both the "control" interface and the javascript: URL used in
		// onClick. The cache is disabled so each open fetches the page fresh.
		adVancedWebView.getSettings().setJavaScriptEnabled(true);
		adVancedWebView.getSettings().setAppCacheEnabled(false);
		adVancedWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存内容
		// Registered before the posted loadUrl runs, so the first page can already call
		// control.toastMessage.
		adVancedWebView.addJavascriptInterface(new JsInteraction(), "control");
		advancewebview_progress_bar = (ProgressBar) this.findViewById(FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this, "advancewebview_progress_bar"));
		adbuttonhoutui = (Button) this.findViewById(FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this.getApplicationContext(), "adbuttonhoutui"));
		adbuttonqianjin = (Button) this.findViewById(FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this.getApplicationContext(), "adbuttonqianjin"));
		adbuttonshuaxin = (Button) this.findViewById(FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this.getApplicationContext(), "adbuttonshuaxin"));
		adbuttonclose = (Button) this.findViewById(FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this.getApplicationContext(), "adbuttonclose"));			
		adbuttonhoutuirelayout = (RelativeLayout) this.findViewById(FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this.getApplicationContext(), "adbuttonhoutuirelayout"));
		adbuttonqianjinrelayout = (RelativeLayout) this.findViewById(FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this.getApplicationContext(), "adbuttonqianjinrelayout"));
		adbuttonshuaxinrelayout = (RelativeLayout) this.findViewById(FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this.getApplicationContext(), "adbuttonshuaxinrelayout"));
		adrelayoutClose = (RelativeLayout) this.findViewById(FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this, "adrelayoutClose"));
		os_version = FYKefuPlatformUtils.getOSVersion();
		// Spaces are stripped, as in FYService.doServiceInit, before the model is signed and sent.
		device_model = FYKefuPlatformUtils.getDeviceModel().replace(" ", ""); 
		adbuttonhoutui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adVancedWebView.goBack();
			}
		});

		adbuttonqianjin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adVancedWebView.goForward();
			}
		});

		adbuttonshuaxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adVancedWebView.reload();
			}
		});
		// Both close views share this activity as listener, and onClick tells them apart by
		// resource id.
		adrelayoutClose.setOnClickListener(this);
		adbuttonclose.setOnClickListener(this);

		// getExtras() is null when the intent has no extras, so launching without them throws
		// here. A missing key yields null, which the URL carries as "null".
		ts = getIntent().getExtras().getString("ts");
		server_id = getIntent().getExtras().getString("server_id");
		player_id = getIntent().getExtras().getString("player_id");
		username = getIntent().getExtras().getString("username");
		nickname = getIntent().getExtras().getString("nickname");
		player_level = getIntent().getExtras().getString("player_level");
		player_vip_level = getIntent().getExtras().getString("player_vip_level");
		appid = FYSDKMetaDataUtils.getStringMetaData(getApplicationContext(),"FY_DATA_APPID");
		channelId = FYSDKMetaDataUtils.getStringMetaData(getApplicationContext(), "FY_DATA_CHANNELID");
		gameversion = getIntent().getExtras().getString("gameversion");
		// Keys and values mirror the query of the URL below, except sig itself. A value added to
		// one should be added to the other, so the signature covers what is sent.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ts", ts);
		param.put("server_id", server_id);
		param.put("appid", appid);
		param.put("player_id", player_id);
		param.put("channel", channelId);
		param.put("pf", "android");
		param.put("username", username);
		param.put("nickname", nickname);
		param.put("game_version",gameversion);
		param.put("device_model",device_model);
		param.put("os_version",os_version);
		param.put("player_level", player_level);
		param.put("player_vip_level", player_vip_level);
		// The app key from FY_DATA_APPKEY is used only for signing and is never placed in the URL.
		sign = FYKefuPlatformUtils.generateSign(param, FYSDKMetaDataUtils.getStringMetaData(getApplicationContext(),"FY_DATA_APPKEY"));

		// The Handler is created on the main thread, so post defers the load until after onCreate
		// returns. By then setListener below has run, and the listener sees the first
		// onPageStarted.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				// The base comes from the "serviceurl" platform extra. Each variable value goes
				// through encode, while pf is the literal "android".
				adVancedWebView.loadUrl(FYServiceConfig.getPlatformExtra("serviceurl")+"/service/index?ts="+encode(ts)+"&server_id="+encode(server_id)+"&appid="+encode(appid)+"&player_id="+encode(player_id)
						+"&channel="+encode(channelId)+"&pf=android&username="+encode(username)+"&nickname="+encode(nickname)
						+"&player_level="+encode(player_level)+"&player_vip_level="+encode(player_vip_level)+"&sig="+encode(sign)
						+"&device_model="+encode(device_model)+"&os_version="+encode(os_version)+"&game_version="+encode(gameversion));
			}
		});
        
		adVancedWebView.setListener(this, new AdvancedWebView.Listener() {
			@Override
			public void onPageStarted(String url, Bitmap favicon) {
				// The icons are refreshed only when a page starts loading, so they show the
				// history state at that moment: "lefticon" when back is possible, otherwise
				// "lefticonnoend". Forward works the same way.
				if (adVancedWebView.canGoBack()) {
					adbuttonhoutui.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(getApplicationContext(), "lefticon"));
				} else if (!adVancedWebView.canGoBack()) {
					adbuttonhoutui.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(getApplicationContext(), "lefticonnoend"));
				}
				if (adVancedWebView.canGoForward()) {
					adbuttonqianjin.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(getApplicationContext(), "righticon"));
				} else if (!adVancedWebView.canGoForward()) {
					adbuttonqianjin.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(getApplicationContext(), "righticonnoend"));
				}
				// The bar stays visible from page start until onPageFinished hides it.
				advancewebview_progress_bar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(String url) {
				advancewebview_progress_bar.setVisibility(View.GONE);
			}

			@Override
			public void onPageError(int errorCode, String description, String failingUrl) {
				
			}

			@Override
			public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
				
			}

			@Override
			public void onExternalPageRequest(String url) {
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Resource ids are looked up again on every click rather than cached.
		if (v.getId() == FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this, "adrelayoutClose") || v.getId() == FYKefuReSourceUtil.getId(KeFuAdVanceActivity.this, "adbuttonclose")) {
			// The page's commendJS.CALLBACK() is invoked only when the platform meta-data is
			// exactly "obdavex"; the activity finishes either way.
			if (FYSDKMetaDataUtils.getStringMetaData(KeFuAdVanceActivity.this,"FY_PLATFORM_NAME").equals("obdavex")) {
				adVancedWebView.loadUrl("javascript:commendJS.CALLBACK()");
			}
			KeFuAdVanceActivity.this.finish();
		}
	}
	
	public class JsInteraction {
		@JavascriptInterface
		public void toastMessage(final String toastStr) {
			FYResponse response = new FYResponse();
	        response.setData("hint",toastStr);
	        FYServiceListenerHolder.getInstence().getListener().fysServiceCloseCallback(response);
		}
	}
}
