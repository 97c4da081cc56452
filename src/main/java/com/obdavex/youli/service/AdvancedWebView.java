package com.obdavex.youli.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;

// SKELETON: filled by the customer-service work.
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);
        void onPageFinished(String url);
        void onPageError(int errorCode, String description, String failingUrl);
        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);
        void onExternalPageRequest(String url);
    }

    public AdvancedWebView(Context context) { super(context); }
    public AdvancedWebView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setListener(Activity activity, Listener listener) { }
    public void onActivityResult(int requestCode, int resultCode, Intent intent) { }
}
