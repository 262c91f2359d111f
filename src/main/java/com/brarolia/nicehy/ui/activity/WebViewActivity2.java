/*
 * Shows one agreement page in a WebView built in code; the address is the API base URL followed by
 * agreement?type=N.
 */
package com.brarolia.nicehy.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.utils.SpUtil;

/** Shows the API's agreement page of extra "type" (1 user agreement, 2 privacy policy). */
public class WebViewActivity2 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        // Uses the same base as BasePresenter (SpUtil KEY_API_URL, else api_base_url). With no
        // extra, type defaults to 1, giving base + "agreement?type=1".
        web.loadUrl(SpUtil.get("KEY_API_URL", getString(R.string.api_base_url))
                + "agreement?type=" + getIntent().getIntExtra("type", 1));
    }
}
