/*
 * Shows a server chart page inside a BridgeWebView and passes it data over the JS bridge. The
 * intent extras choose the page, the screen orientation, whether the legend shows, the JavaScript
 * function to call and its argument.
 */
package net.solsaro.android.talos.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.io.Serializable;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.dto.JsonData;
import net.solsaro.android.talos.http.Client;

/**
 * 图表页：加载服务器上的页面（extra "url"，缺省为 echart 页），页面加载完后把 extra "data"
 * （字符串或 JsonData）交给页面的 extra "functionName" 函数。
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        HeadBar headBar = new HeadBar(this, false, R.color.head_bar_color);
        headBar.setTitle("图表");

        // Only the exact value "landscape" changes the orientation; any other value or no extra
        // leaves the default.
        if ("landscape".equals(getIntent().getStringExtra("orientation"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (getIntent().getBooleanExtra("isShowLegend", false)) {
            findViewById(R.id.legend).setVisibility(View.VISIBLE);
        }

        String functionName = getIntent().getStringExtra("functionName");
        // 剖面图传的是 JsonData，其余传字符串
        Serializable extra = getIntent().getSerializableExtra("data");
        // A missing data extra leaves data null, and a JsonData is unwrapped to its text.
        String data = extra instanceof JsonData ? ((JsonData) extra).getData() : (String) extra;

        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = "app/echartAndroid.html";
        }

        BridgeWebView webView = (BridgeWebView) findViewById(R.id.webView);
        webView.setDefaultHandler(new DefaultHandler());
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // JavaScript must be enabled for the chart page and the bridge handlers to run.
        webSettings.setJavaScriptEnabled(true);
        // The url extra is appended to Client.baseUrl, so it must be a path relative to that base.
        webView.loadUrl(Client.baseUrl + url);
        // BridgeWebView 在页面加载完后才调用
        webView.callHandler(functionName, data, null);
    }
}
