/*
 * Shows an in-app web page whose address comes from the "url" intent extra, resolved against the
 * baseurl string resource. Toolbar buttons go back, forward, reload or open MainActivity, and
 * after each page finishes loading the forward button's image and clickability are updated to
 * match the WebView history.
 */
package com.example.lctx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class WebScanActivity extends Activity{
	ImageView back;
	ImageView forward;
	WebView webView;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanweb_layout);
		back=(ImageView)findViewById(R.id.webview_backard);
		forward=(ImageView)findViewById(R.id.webview_forward);
		findViewById(R.id.webview_backard).setOnClickListener(listener);
		findViewById(R.id.webview_forward).setOnClickListener(listener);
		findViewById(R.id.webview_refresh).setOnClickListener(listener);
		findViewById(R.id.webview_home).setOnClickListener(listener);
		webView=(WebView)findViewById(R.id.scanweb_webview);
		String url=getIntent().getStringExtra("url");
		// A relative extra such as "page" becomes baseurl + "page"; an address that already
		// contains baseurl is kept as it is.
		if(url!=null&&!url.contains(getResources().getString(R.string.baseurl)))
			url=getResources().getString(R.string.baseurl)+getIntent().getStringExtra("url");
		// A missing or empty extra falls back to baseurl itself.
		if(url==null||url.equals("")){
			url=getResources().getString(R.string.baseurl);
		}
		webView.getSettings().setJavaScriptEnabled(true);   
        webView.getSettings().setSupportZoom(true);          
        webView.getSettings().setBuiltInZoomControls(true);  
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(url);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            	// Loading the link here and returning true keeps navigation inside this WebView.
            	webView.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {			  			
            	CookieManager.getInstance();
            	super.onPageFinished(view, url);
            	
            	// The forward button is enabled only when the WebView has forward history after
            	// this load.
            	if(webView.canGoForward()){
        			forward.setImageResource(R.drawable.webview_forward_pressxml);
        			forward.setClickable(true);
        		}	
        		else{
        			forward.setImageResource(R.drawable.webview_forward_noenable);
        			forward.setClickable(false);
        		}
        }     
        });
     
		
	}
	View.OnClickListener listener=new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.webview_backard:
				// Goes back through the page history, and closes the activity once there is none
				// left.
				if(webView.canGoBack())
					webView.goBack();
				else{
					finish();
				}
				break;
			case R.id.webview_forward:
				if(webView.canGoForward())
					webView.goForward();
				break;
			case R.id.webview_refresh:
				webView.reload();
				break;
			case R.id.webview_home:
				// Starts MainActivity on top without finishing this screen.
				Intent intent =new Intent(WebScanActivity.this,MainActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
