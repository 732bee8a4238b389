/*
 * Shows performance charts in an embedded web page. onCreateView binds the BridgeWebView, and init
 * loads the page from the client's base URL and then fetches the data over HTTP. When the reply's
 * success flag is true, the whole JSON response is handed as a string to the page's
 * setChartPerformance handler; otherwise a short toast reports the failure or the exception
 * message.
 */
package net.solsaro.android.talos.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class PerformanceFragment extends Fragment {

    BridgeWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_webview, container, false);
        webView = (BridgeWebView)view.findViewById(R.id.webView);

        // Must run after webView is bound, since init dereferences it at once.
        init();

        return view;
    }

    private void init() {
        // Messages the page sends without a registered handler name are routed to this handler.
        webView.setDefaultHandler(new DefaultHandler());
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // JavaScript must be on for the bridge calls to reach the page; the page load and the data
        // request below start back to back, with no wait between them.
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(Client.baseUrl + "app/performanceandroid.html");

        // Fall back to the default endpoint when no performance URL is configured
        String url = getString(getString(R.string.PerformanceUrl).equals("") ? R.string.i_main_getAllPerformance : R.string.PerformanceUrl);
        Client.getInstance().get(getActivity(), url, null, new ProgressJsonHttpResponseHandler(getActivity()) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                // The user has left the page before the reply came: nothing to show it on.
                if (PerformanceFragment.this.getActivity() == null)
                    return;
                try {
                    // The full response text, success flag included, is what the page handler
                    // receives.
                    if (response.getBoolean("success"))
                        PerformanceFragment.this.webView.callHandler("setChartPerformance", response.toString(), new CallBackFunction() {
                            // Nothing is done with the page's reply.
                            @Override
                            public void onCallBack(String data) {
                            }
                        });
                    else {
                        Toast.makeText(PerformanceFragment.this.getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Also reached when the response has no boolean success key, since getBoolean
                    // then throws.
                    Toast.makeText(PerformanceFragment.this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
