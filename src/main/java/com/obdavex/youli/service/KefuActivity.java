/*
 * Shows the customer-service page in a plain WebView configured for zoom, DOM storage and default
 * caching. onCreate reads player extras and manifest meta-data and signs them with the app key. It
 * then posts a load of the service URL carrying those values and the signature. FYWebViewClient
 * keeps navigation inside the WebView, swaps the back and forward icons at each page start, and
 * replaces a failed load with a bundled error page. The chrome client sends page file inputs to a
 * system image picker. The pending callback is kept in uploadMessage or uploadMessageAboveL until
 * onActivityResult delivers the result and clears it.
 */
package com.obdavex.youli.service;

import static com.obdavex.youli.service.FYKefuPlatformUtils.encode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class KefuActivity extends Activity implements View.OnClickListener {
	
	private ProgressBar progress_bar;
	private WebView fywebview;
	private RelativeLayout buttonhoutuirelayout;
	private RelativeLayout buttonqianjinrelayout;
	private RelativeLayout buttonshuaxinrelayout;
	private Button buttonhoutui;
	private Button buttonqianjin;
	private Button buttonshuaxin;
	private Button buttonclose;
	private RelativeLayout relayoutClose;
	/**
	 * onCreate fills these from the intent extras or meta-data, and any extra the intent lacks is
	 * left null.
	 */
	String ts;
	String server_id;
	String appid;
	String player_id;
	String channelId;
	String username;
	String nickname;
	String player_level;
	String player_vip_level;
	String userip;
	String nosign;
	private String sign;
	private long exitTime = 0;
	

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FYKefuReSourceUtil.getLayoutId(KefuActivity.this.getApplicationContext(), "kefu"));

		fywebview = (WebView) this.findViewById(FYKefuReSourceUtil.getId(KefuActivity.this.getApplicationContext(),"fywebview"));
		buttonhoutui = (Button) this.findViewById(FYKefuReSourceUtil.getId(KefuActivity.this.getApplicationContext(), "buttonhoutui"));
		buttonqianjin = (Button) this.findViewById(FYKefuReSourceUtil.getId(KefuActivity.this.getApplicationContext(),"buttonqianjin"));
		buttonshuaxin = (Button) this.findViewById(FYKefuReSourceUtil.getId(KefuActivity.this.getApplicationContext(), "buttonshuaxin"));
		buttonclose = (Button) this.findViewById(FYKefuReSourceUtil.getId(KefuActivity.this.getApplicationContext(), "buttonclose"));
		buttonhoutuirelayout = (RelativeLayout) this.findViewById(FYKefuReSourceUtil.getId(KefuActivity.this.getApplicationContext(), "buttonhoutuirelayout"));
		buttonqianjinrelayout = (RelativeLayout) this.findViewById(FYKefuReSourceUtil.getId(KefuActivity.this.getApplicationContext(), "buttonqianjinrelayout"));
		buttonshuaxinrelayout = (RelativeLayout) this.findViewById(FYKefuReSourceUtil.getId(KefuActivity.this.getApplicationContext(), "buttonshuaxinrelayout"));
		progress_bar = (ProgressBar) this.findViewById(FYKefuReSourceUtil.getId(KefuActivity.this.getApplicationContext(), "progress_bar"));
		relayoutClose = (RelativeLayout) this.findViewById(FYKefuReSourceUtil.getId(KefuActivity.this, "relayoutClose"));

		// getExtras() returns null when the intent carries no extras, so each of these lines needs
		// the launching intent to supply a bundle.
		ts = getIntent().getExtras().getString("ts");
		server_id = getIntent().getExtras().getString("server_id");
		player_id = getIntent().getExtras().getString("player_id");
		username = getIntent().getExtras().getString("username");
		nickname = getIntent().getExtras().getString("nickname");
		player_level = getIntent().getExtras().getString("player_level");
		player_vip_level = getIntent().getExtras().getString("player_vip_level");
		appid = FYSDKMetaDataUtils.getStringMetaData(getApplicationContext(),"FY_DATA_APPID");
		channelId = FYSDKMetaDataUtils.getStringMetaData(getApplicationContext(), "FY_DATA_CHANNELID");
		// Unlike KeFuAdVanceActivity, there is no game_version, device_model or os_version, which
		// matches the URL built below.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ts", ts);
		param.put("server_id", server_id);
		param.put("appid", appid);
		param.put("player_id", player_id);
		param.put("channel", channelId);
		param.put("pf", "android");
		param.put("username", username);
		param.put("nickname", nickname);
		param.put("player_level", player_level);
		param.put("player_vip_level", player_vip_level);
		nosign = FYKefuPlatformUtils.getUrlParameters(param);
		// The signature covers only the keys in param, and the app key itself never appears in the
		// URL.
		sign = FYKefuPlatformUtils.generateSign(param, FYSDKMetaDataUtils.getStringMetaData(getApplicationContext(),"FY_DATA_APPKEY"));

		WebSettings webSettings = fywebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setAllowFileAccess(false);
		// setMixedContentMode exists only from Lollipop on, so older versions keep their default
		// handling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。
		fywebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条在WebView内侧显示
		webSettings.setDefaultTextEncodingName("UTF-8");

		fywebview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports progress from 0 to 100, which the bar shows directly.
				progress_bar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			// These overloads carry no @Override because they are hidden WebChromeClient callbacks
			// used by older WebViews. Each one ignores acceptType and capture and always opens the
			// image picker.
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				uploadMessage = uploadFile;
				openImageChooserActivity();
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback uploadFile, String acceptType) {
				uploadMessage = uploadFile;
				openImageChooserActivity();
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				uploadMessage = uploadFile;
				openImageChooserActivity();
			}

			// Returning true tells the WebView that this app will call filePathCallback itself,
			// and onActivityResultAboveL does this exactly once.
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}
		});

		fywebview.setWebViewClient(new FYWebViewClient());
		buttonhoutui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fywebview.goBack();
			}
		});

		buttonqianjin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fywebview.goForward();
			}
		});

		buttonshuaxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fywebview.reload();
			}
		});
		relayoutClose.setOnClickListener(this);
		buttonclose.setOnClickListener(this);

		// Posting from onCreate on the main thread delays the first load until after onCreate
		// returns, when all views and clients are set up.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				fywebview.loadUrl(FYServiceConfig.getPlatformExtra("serviceurl")+"/service/index?ts="+encode(ts)+"&server_id="+encode(server_id)+"&appid="+encode(appid)+"&player_id="+encode(player_id)
						+"&channel="+encode(channelId)+"&pf=android&username="+encode(username)+"&nickname="+encode(nickname)
						+"&player_level="+encode(player_level)+"&player_vip_level="+encode(player_vip_level)+"&sig="+encode(sign));
			}
		});
	}

	class FYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progress_bar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
			// The icons reflect history at page start: "lefticon" or "righticon" when that
			// direction is possible, and the "noend" variants otherwise.
			if (fywebview.canGoBack()) {
				buttonhoutui.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(KefuActivity.this.getApplicationContext(), "lefticon"));
			} else if (!fywebview.canGoBack()) {
				buttonhoutui.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(KefuActivity.this.getApplicationContext(), "lefticonnoend"));
			}
			if (fywebview.canGoForward()) {
				buttonqianjin.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(KefuActivity.this.getApplicationContext(), "righticon"));
			} else if (!fywebview.canGoForward()) {
				buttonqianjin.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(KefuActivity.this.getApplicationContext(), "righticonnoend"));
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progress_bar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		};

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.loadUrl("file:///android_asset/fy_error.html");
		}
	}

	class FYWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	public void loadMethod(String methodName, Map params) {
	}

	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only results from the image picker are handled. Without a pending callback, the result
		// is dropped.
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			if (null == uploadMessage && null == uploadMessageAboveL) return;
			// A cancelled pick or a missing intent gives null. Reporting null still completes the
			// request, so the page can open the chooser again.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			// When both callbacks are set, the array callback wins, and the single-Uri one stays
			// pending.
			if (uploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Ties the request made in openImageChooserActivity to its result in onActivityResult.
	 */
	private static final int FILE_CHOOSER_RESULT_CODE = 10000;

	@SuppressLint("NewApi")
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		Log.e("NET", "" + requestCode + intent);
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
			return;
		}
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				Log.e("Image", dataString);
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null) {
					results = new Uri[] { Uri.parse(dataString) };
				}
			}
		}
		// The callback is cleared after its single delivery, so a later result cannot reach a
		// completed request.
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}

	/**
	 * Set by the openFileChooser overloads on older WebViews; uploadMessageAboveL is set by
	 * onShowFileChooser.
	 */
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;

	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	}

	@Override
	public void onClick(View view) {
		// The close icon and its surrounding layout both finish the activity, and no result is
		// returned to the caller.
		if (view.getId()==FYKefuReSourceUtil.getId(this, "relayoutClose") || view.getId()==FYKefuReSourceUtil.getId(this, "buttonclose")) {
			KefuActivity.this.finish();
		}
	}
}
