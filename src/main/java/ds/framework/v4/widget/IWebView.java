/*
 * WebView that opens PDF, Word and Excel files through the embedded Google Docs viewer and stays
 * hidden while a page loads. IWebViewClient shows the progress indicator in loadingView when each
 * page starts. When the page finishes, it hides the indicator and reveals the view.
 */
package ds.framework.v4.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ds.framework.v4.R;
import ds.framework.v4.common.Common;

public class IWebView extends WebView {
	public IWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * True for URLs ending in .pdf, .doc or .xls, in all lower or all upper case, that do not
	 * already point at Google Docs.
	 */
	static boolean isDocumentUrl(String url) {
		return !url.contains("docs.google.com")
				&& (url.endsWith(".pdf")//
						|| url.endsWith(".PDF")//
						|| url.endsWith(".doc")//
						|| url.endsWith(".DOC")//
						|| url.endsWith(".xls") || url.endsWith(".XLS"));
	}

	View loadingView;

	@Override
	public void loadUrl(String url) {
		if (isDocumentUrl(url)) {
			url = "http://docs.google.com/gview?embedded=true&url=" + url;
		}
		setVisibility(GONE);
		super.loadUrl(url);
	}

	static class IWebViewClient extends WebViewClient {
		private boolean usingGoogleViewer;
		IWebView webView;

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Once a viewer page has loaded, later document links are opened outside this view.
			if (url.contains("docs.google.com")) {
				usingGoogleViewer = true;
			}
			try {
				// Errors here, such as loadingView being unset, are ignored so the page is still
				// shown.
				webView.loadingView.findViewById(R.id.progress).setVisibility(GONE);
			} catch (Throwable t) {
			}
			view.setVisibility(VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// webView and its loadingView must be set before a page starts, since they are read
			// here without a guard.
			webView.loadingView.findViewById(R.id.progress).setVisibility(VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for documents keeps the WebView from loading the raw file itself.
			boolean isDocument = isDocumentUrl(url);
			if (isDocument) {
				if (!usingGoogleViewer) {
					view.loadUrl("http://docs.google.com/gview?embedded=true&url="
							+ url);
				} else {
					Common.openUrl(webView.getContext(), url);
				}
			}
			return isDocument;
		}
	}
}
