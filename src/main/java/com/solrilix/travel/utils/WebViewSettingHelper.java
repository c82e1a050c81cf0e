package com.solrilix.travel.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Common settings for the app's WebViews showing articles, agreements and goods details.
 */
public class WebViewSettingHelper {

    public static void setViewViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        // The article pages jump to anchors through their own script (scrollAnchor).
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Honour the pages' viewport meta tags.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
