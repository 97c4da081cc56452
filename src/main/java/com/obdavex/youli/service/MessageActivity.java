/*
 * Opens a support conversation page in a WebView for one message, using player and message details
 * from intent extras plus app id, channel and app key read from manifest metadata. onCreate
 * gathers these values, signs them, configures the WebView and toolbar buttons, then posts the
 * signed URL load to the main thread. The chrome client stores whichever file-chooser callback the
 * WebView supplies and opens an image picker; onActivityResult later passes the picked image back
 * through that stored callback and clears it. FYWebViewClient keeps navigation inside the WebView,
 * swaps the back and forward icons by history state, and shows a local error page when a load
 * fails.
 */
package com.obdavex.youli.service;

import static com.obdavex.youli.service.FYKefuPlatformUtils.encode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.HashMap;

public class MessageActivity extends Activity {
	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet, so the first back
	 * press with no page history always shows the toast.
	 */
	private long exitTime = 0;
	private WebView messagewebview;
	private Button messagebuttonshuaxin, messagebuttonhoutui, messagebuttonqianjin, messagecolsebutton1;
	String channelId;
	String message_id;
	String ts;
	String server_id;
	String player_id;
	String username;
	String nickname;
	String player_level;
	String player_vip_level;
	String appid;
	String nosign;
	private String sign;
	private ProgressBar messageprogress_bar;
	/**
	 * Pending single-Uri callback from the openFileChooser overloads; it holds at most one request
	 * and is cleared once it has received a value.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Pending multi-Uri callback from onShowFileChooser; onActivityResult prefers it over
	 * uploadMessage when both are set.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Request code that ties the picker result in onActivityResult back to
	 * openImageChooserActivity.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FYKefuReSourceUtil.getLayoutId(getApplicationContext(),
				"messageservice"));
		AndroidBug5497Workaround.assistActivity(this);// 兼容弹出键盘遮挡输入框
		messagewebview = (WebView) findViewById(FYKefuReSourceUtil.getId(
				getApplicationContext(), "fymessagewebview"));
		messagebuttonhoutui = (Button) findViewById(FYKefuReSourceUtil.getId(
				getApplicationContext(), "messagebuttonhoutui"));
		messagebuttonqianjin = (Button) findViewById(FYKefuReSourceUtil.getId(
				getApplicationContext(), "messagebuttonqianjin"));
		messagebuttonshuaxin = (Button) findViewById(FYKefuReSourceUtil.getId(
				getApplicationContext(), "messagebuttonshuaxin"));
		messagecolsebutton1 = (Button) findViewById(FYKefuReSourceUtil.getId(
				getApplicationContext(), "messagecolsebutton1"));
		messageprogress_bar = (ProgressBar) findViewById(FYKefuReSourceUtil.getId(
                getApplicationContext(), "messageprogress_bar"));
		// Requires the intent to carry extras; these keys match the bundle built by
		// MessageServiveInfo.openMessageService.
		message_id = getIntent().getExtras().getString("message_id");
		ts = getIntent().getExtras().getString("ts");
		server_id = getIntent().getExtras().getString("server_id");
		player_id = getIntent().getExtras().getString("player_id");
		username = getIntent().getExtras().getString("username");
		nickname = getIntent().getExtras().getString("nickname");
		player_level = getIntent().getExtras().getString("player_level");
		player_vip_level = getIntent().getExtras().getString("player_vip_level");
		appid = FYSDKMetaDataUtils.getStringMetaData(
				getApplicationContext(), "FY_DATA_APPID");
		channelId = FYSDKMetaDataUtils.getStringMetaData(getApplicationContext(),
				"FY_DATA_CHANNELID");
		// The map holds the same fields under the same names that the URL below sends, so the
		// signature covers the request; the app key is used only for signing and is not put in the
		// URL.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("message_id", message_id);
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
		nosign = FYKefuPlatformUtils.getUrlParameters(param);
		String appkey = FYSDKMetaDataUtils.getStringMetaData(
				getApplicationContext(), "FY_DATA_APPKEY");
		sign = FYKefuPlatformUtils.generateSign(param, appkey);
		// 设置Web属性
		WebSettings set = messagewebview.getSettings();
		// JavaScript and DOM storage are turned on for the page; mixed HTTP content is refused on
		// API 21 and later, where setMixedContentMode exists.
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(false);
		set.setSupportZoom(false);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			set.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		// This later call replaces the earlier setSupportZoom(false), so zoom support ends up
		// enabled while the built-in zoom controls stay off.
		set.setSupportZoom(true);// 是否支持缩放
		set.setAllowFileAccess(true);
		// 自适应屏幕
		set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		// 启用地理定位
		set.setGeolocationEnabled(true);
		set.setDomStorageEnabled(true);
		// 开启 Application Caches 功能
		set.setAppCacheEnabled(true);
		// 开启缓存
		set.setCacheMode(WebSettings.LOAD_DEFAULT);
		messagewebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		set.setDefaultTextEncodingName("UTF-8");
		messagewebview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Moves the progress bar from 0 to 100 as the page loads; FYWebViewClient shows
				// the bar at page start and hides it at page finish.
				messageprogress_bar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
			//5.0以下系统
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				// Each overload keeps the callback in uploadMessage and opens the same image
				// picker; the accept type and capture arguments are ignored.
				uploadMessage = valueCallback;
				openImageChooserActivity();
	        }
			//5.0以下系统
			public void openFileChooser(ValueCallback valueCallback, String acceptType) {
				uploadMessage = valueCallback;
				openImageChooserActivity();
	        }
			//5.0以下系统
			public void openFileChooser(ValueCallback<Uri> valueCallback,
					String acceptType, String capture) {
				uploadMessage = valueCallback;
				openImageChooserActivity();
	        }
			//5.0及以上系统
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true tells the WebView the request is taken, so the callback must
				// later receive a value, which onActivityResultAboveL supplies even on cancel.
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}
		});
		messagewebview.setWebViewClient(new FYWebViewClient());
		// 网页内后退
		messagebuttonhoutui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messagewebview.goBack();// 返回
			}
		});
		// 网页内前进
		messagebuttonqianjin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messagewebview.goForward(); // 前进
			}
		});
		// 刷新按钮
		messagebuttonshuaxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messagewebview.reload();
			}
		});
		// 关闭
		messagecolsebutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The Handler is created on the main thread in onCreate, so the load runs as a later
		// message on the main looper after onCreate returns.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Each value is passed through encode and appended in a fixed order, with pf fixed
				// to android as in the signed map; the signature goes last as sig.
				messagewebview.loadUrl(FYServiceConfig.getPlatformExtra("serviceurl")+ "/conversation/view?ts="
						+ encode(ts) + "&message_id=" + encode(message_id) + "&server_id="
						+ encode(server_id) + "&appid=" + encode(appid) + "&player_id="
						+ encode(player_id) + "&channel=" + encode(channelId)
						+ "&pf=android&username=" + encode(username) + "&nickname="
						+ encode(nickname) + "&player_level=" + encode(player_level)
						+ "&player_vip_level=" + encode(player_vip_level) + "&sig="
						+ encode(sign));
			}
		});
		// 点击后退按钮,让WebView后退,返回按钮按键监听
		messagewebview.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only a back key-down is consumed; every other key and every key-up returns false
				// so the WebView and activity handle them as usual.
				boolean back_handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键
						// 时的操作
						if (messagewebview.canGoBack()) {
							messagewebview.goBack(); // 后退
						} else if(System.currentTimeMillis() - exitTime > 2000){
							Toast.makeText(
									getApplicationContext(),
									"再按一次退出",
									Toast.LENGTH_SHORT).show();
							exitTime = System.currentTimeMillis();
						} else {
							finish();
						}
						back_handled = true; // 已处理
					}
				}
				return back_handled;
			}
		});
	}

	/**
	 * Opens a system chooser for any openable image; the result returns to onActivityResult under
	 * FILE_CHOOSER_RESULT_CODE.
	 */
	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(
				Intent.createChooser(i, "Image Chooser"),
                FILE_CHOOSER_RESULT_CODE);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
	        // No page is waiting for a file, so the result is dropped.
	        if (null == uploadMessage && null == uploadMessageAboveL) return;
			// Cancel or a missing intent yields null, which still completes the single-Uri
			// callback.
			Uri result = data == null || resultCode != RESULT_OK ? null
					: data.getData();
			// The multi-Uri path takes precedence and builds its own array from the intent.
			if (uploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, data);
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				// Cleared so a later result cannot reach a request that has already been answered.
				uploadMessage = null;
			}
		}
    }

	@SuppressLint("NewApi")
	private void onActivityResultAboveL(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
			return;
		// Stays null on cancel or a missing intent, so the page is told that no file was chosen.
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				// Multiple picks arrive as ClipData items, one Uri each; for example, three
				// selected images give a three-element array.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// A data string, when present, replaces any ClipData array with a one-element
				// array holding only that Uri.
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}

	/**
	 * Keeps every link inside this WebView and updates the toolbar icons at each page start.
	 */
	class FYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this view and returns true so the system does not hand it to
			// another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			messageprogress_bar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
			// The icons reflect history at page start, with one drawable when moving back or
			// forward is possible and another when it is not; resource ids are looked up by name
			// through FYKefuReSourceUtil.
			if (messagewebview.canGoBack()) { // 判断网页是否可以后退
				messagebuttonhoutui.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(getApplicationContext(), "lefticon"));
			} else if (!messagewebview.canGoBack()) {
				messagebuttonhoutui.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(getApplicationContext(), "lefticonnoend"));
			}
			if (messagewebview.canGoForward()) {// 判断网页是否可以前进
				messagebuttonqianjin.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(getApplicationContext(), "righticon"));
			} else if (!messagewebview.canGoForward()) {
				messagebuttonqianjin.setBackgroundResource(FYKefuReSourceUtil.getDrawableId(getApplicationContext(), "righticonnoend"));
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			messageprogress_bar.setVisibility(View.GONE);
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
			// Any load error replaces the page with the bundled fy_error.html asset.
			view.loadUrl("file:///android_asset/fy_error.html");
		}

	}

}
