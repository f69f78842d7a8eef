/*
 * Robolectric tests drive MainActivity's WebView through its shadow, covering the home page load
 * and settings, in-place link loading, back navigation, the two-press exit and the loading dialog.
 * JUnit makes a new instance for each test, so every test gets a freshly set-up activity.
 */
package com.zenronia.funduobao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	WebView webView = activity.webView;
	ShadowWebView web = shadowOf(webView);

	@Test
	public void launchLoadsHome() {
		assertEquals(activity.HOME_URL, web.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals("GBK", webView.getSettings().getDefaultTextEncodingName());
	}

	@Test
	public void linkLoadsInPlace() {
		web.pushEntryToHistory("a");
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "b"));
		assertEquals("b", web.getLastLoadedUrl());
		// Expects the URL that was current before the override to be the first message logged
		// under Main.
		assertEquals("a", ShadowLog.getLogsForTag("Main").get(0).msg);
	}

	@Test
	public void backGoesToPreviousPage() {
		web.pushEntryToHistory("a");
		web.pushEntryToHistory("b");
		activity.onBackPressed();
		assertEquals("a", webView.getUrl());
	}

	@Test
	public void backTwiceExits() {
		activity.onBackPressed();
		assertEquals("再次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// checkExit throws so that the System.exit the test expects on the second press cannot
		// stop the test JVM, and checkPermission is emptied so that setting the manager back to
		// null is allowed.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {}
			public void checkExit(int s) { throw new SecurityException(); }
		});
		try {
			assertThrows(SecurityException.class, activity::onBackPressed);
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dialogShowsWhileLoading() {
		web.getWebChromeClient().onProgressChanged(webView, 40);
		// Runs the tasks posted to the main looper so the dialog's show or dismiss has taken
		// effect before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.dialog.isShowing());
		web.getWebChromeClient().onProgressChanged(webView, 100);
		ShadowLooper.idleMainLooper();
		assertFalse(activity.dialog.isShowing());
	}
}
