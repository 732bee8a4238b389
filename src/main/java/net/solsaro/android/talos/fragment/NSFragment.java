/*
 * Shows a web page in a bridge-enabled WebView turned 90 degrees, so the page lays out in
 * landscape on a portrait screen. onCreateView sizes and rotates the view, then init fetches
 * constant fields for the machine type named in the host activity's intent. Only after a
 * successful, non-empty response does it enable JavaScript and zoom, load the page and send one
 * JSON message. That message combines the stored last data, the fetched fields and a fixed limit.
 * The other lifecycle overrides only log.
 */
package net.solsaro.android.talos.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.http.Client;

import org.apache.http.Header;
import org.json.JSONObject;

public class NSFragment extends BaseFragment {
    /**
     * lastDataString is spliced into the JSON unquoted, so it must already be valid JSON text. It
     * is read when the server response arrives, so it must be set before then.
     */
    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    private String lastDataString = "";
    private String tbmConstField = "";
    BridgeWebView webView;
    /**
     * A JSON member, not a full object; it is appended after a comma in the message built in init.
     */
    private String limitData = "\"limitData\":{\"Id\": \"11\"}";
    private String url="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ns, container, false);
        url="app/slurry.html";
        webView = (BridgeWebView) v.findViewById(R.id.nswebView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Stays -1 when the platform has no such resource, which makes the computed height 1 pixel
        // larger.
        int statusBarHeight = -1;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        final TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // Example: on a 1080x1920 screen with a 63 px status bar and a 168 px action bar, height
        // is 1920-63-168-80 = 1609.
        height = height-statusBarHeight-actionBarHeight-80;
        // Width and height are swapped: the view is laid out 1609 wide and 1080 tall, and after
        // rotation it appears 1080 wide and 1609 tall.
        webView.setLayoutParams(new LinearLayout.LayoutParams(height,width));
        webView.setRotation(90);
        // Rotation turns the view about its center, so these offsets put that center at the middle
        // of the visible area. For the example they are Y = (1609-1080)/2 = 264 and X =
        // (1080-1609)/2 = -264, using integer division.
        webView.setY((height-width)/2);
        webView.setX((width-height)/2);
        init();
        Log.e("onCreateView","onResume");
        return v;
    }
    private void init(){
        // The machine type comes from the "TbmType" extra of the host activity's intent.
        Client.getInstance().get(getActivity(), getString(R.string.i_GetTbmConstField)+"?tbmType="
                +getActivity().getIntent().getStringExtra("TbmType"), null, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The page is set up only when the call succeeds and "Data" has at least one
                    // key. Otherwise the WebView stays empty.
                    if(response.getBoolean("success") && response.getJSONObject("Data").length()>0) {
                        JSONObject dataJson = response.getJSONObject("Data");
                        tbmConstField = dataJson.toString();
                        webView.setDefaultHandler(new DefaultHandler());
                        final WebSettings settings = webView.getSettings();
                        settings.setSupportZoom(true);
                        settings.setBuiltInZoomControls(true);
                        settings.setJavaScriptEnabled(true);
                        webView.loadUrl(Client.baseUrl+url);
                        // Builds the message, for example
                        // {"lastDataString":<last>,"tbmConstField":{...},"limitData":{"Id":
                        // "11"}}, and sends it to the page's "NSWebview" handler. The reply is
                        // only logged.
                        webView.callHandler("NSWebview", "{\"lastDataString\":" + lastDataString + ",\"tbmConstField\":" + tbmConstField + "," + limitData + "}", new CallBackFunction() {
                            public void onCallBack(String data) {
                                Log.e("result", data);
                            }
                        });
                    }
                }catch (Exception ex){
                    Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onResume() {
        Log.e("NSFragment","onResume");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Log.e("NSFragment","onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.e("NSFragment","onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.e("NSFragment","onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.e("NSFragment","onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e("NSFragment","onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.e("NSFragment","onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.e("NSFragment","onDetach");
        super.onDetach();
    }
}
