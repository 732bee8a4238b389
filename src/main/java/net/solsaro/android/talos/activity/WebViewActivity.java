package net.solsaro.android.talos.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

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

    private BridgeWebView webView;
    private String functionName;
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        HeadBar headBar = new HeadBar(this, false, R.color.head_bar_color);
        headBar.setTitle("图表");

        if ("landscape".equals(getIntent().getStringExtra("orientation"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (getIntent().getBooleanExtra("isShowLegend", false)) {
            findViewById(R.id.legend).setVisibility(View.VISIBLE);
        }

        functionName = getIntent().getStringExtra("functionName");
        // 剖面图传的是 JsonData，其余传字符串
        Serializable extra = getIntent().getSerializableExtra("data");
        data = extra instanceof JsonData ? ((JsonData) extra).getData() : (String) extra;

        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = "app/echartAndroid.html";
        }

        webView = (BridgeWebView) findViewById(R.id.webView);
        webView.setDefaultHandler(new DefaultHandler());
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // BridgeWebView 自己用着 WebViewClient，所以用 WebChromeClient 得知页面加载完成
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    webView.callHandler(functionName, data, null);
                }
            }
        });
        webView.loadUrl(Client.baseUrl + url);
    }
}
