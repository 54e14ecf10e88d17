/*
 * Toggles a web view against a loading image as pages load; both views are held for the client's
 * lifetime and only their visibility changes.
 */
package ds.framework.v4.webkit;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class DSWebViewClient extends WebViewClient {
	
	private WebView webView;
	
	private ImageView loadingView;
	
	/**
	 * The loading image is shown in place of the web view while a page loads.
	 */
	public DSWebViewClient(WebView webView, ImageView loadingView) {
		this.webView = webView;
		this.loadingView = loadingView;
	}
	
	private void showContent() {
		webView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		showContent();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		webView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Errors also reveal the web view, so a failed load does not leave the loading image in
		// place.
		showContent();
	}
}
