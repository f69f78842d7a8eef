/*
 * Loads a fixed home page into a WebView and keeps navigation inside it. Progress callbacks post
 * messages to a Handler, which shows the dialog while a page loads and hides it at 100. The back
 * key walks WebView history before falling back to a double-press exit.
 */
package com.zenronia.funduobao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class MainActivity extends Activity {

	ProgressDialog dialog;
	WebView webView;
	final String HOME_URL = "http://www.shopportal.example/";

	final static int MESSAGE_SHOW_PROGRESS = 0x00;
	final static int MESSAGE_HIDE_PROGRESS = 0x01;

	/**
	 * Dialog calls from WebView callbacks are routed through this Handler, so they run on the
	 * thread that created the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SHOW_PROGRESS:
				dialog.show();
				break;
			case MESSAGE_HIDE_PROGRESS:
				dialog.hide();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dialog = new ProgressDialog(MainActivity.this);
		webView = findViewById(R.id.webview);
		webView.loadUrl(HOME_URL);
		setConfig();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebBackForwardList list = webView.copyBackForwardList();
				for (int i = 0; i < list.getSize(); i++) {
					Log.e("Main", list.getItemAtIndex(i).getUrl());
				}
				// Loading the URL here and returning true keeps every link inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Every value below 100 re-sends show, so the dialog stays up through repeated
				// updates.
				if (newProgress == 100) {
					handler.sendEmptyMessage(MESSAGE_HIDE_PROGRESS);
				} else {
					handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	private void setConfig() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("GBK");
	}

	/**
	 * Because this starts at 0, the first press always takes the toast branch.
	 */
	long lastTime = 0;

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// A second back press within one second exits the app
			long nowTime = System.currentTimeMillis();
			// For example, a press at 5000 ms stores 5000; a press at 5800 gives 800 and exits,
			// while one at 6200 gives 1200 and restarts the window.
			if (nowTime - lastTime <= 1000) {
				this.finish();
				super.onBackPressed();
				System.exit(0);
			} else {
				lastTime = nowTime;
				Toast.makeText(this, "再次返回键退出", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
