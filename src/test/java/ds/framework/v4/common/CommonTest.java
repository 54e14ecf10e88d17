/*
 * Tests helpers of the common package: bitmap scaling and decoding, toasts, PostingThread and the
 * cached-result path of AbsAsyncData. Work posted to the main looper runs only when a test calls
 * idle() on it, so each test idles after the step that posts. The decoding test serves a non-image
 * page from a throwaway local HTTP server and sets Robolectric to reject invalid image data for
 * that call.
 */
package ds.framework.v4.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.io.BackgroundThread;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	/** An image that fits the bounds keeps its size; a page that is no image decodes to null. */
	@Test
	public void bitmapsKeepFittingImagesAndRejectNonImages() throws Exception {
		Bitmap small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		// The bounds 200x300 exceed 100x50 on both sides, so the image needs no shrinking and
		// keeps its size.
		Bitmap scaled = Bitmaps.scaleBitmap(small, 200, 300);
		assertEquals(100, scaled.getWidth());
		assertEquals(50, scaled.getHeight());

		// Port 0 lets the system pick a free port, read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Every path gets this HTML, so the .png ending of the URL does not make it an
				// image.
				byte[] body = "<html>no image here</html>".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		// the decoder turns undecodable data into null, as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		try {
			URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png");
			assertNull(Bitmaps.decodeSampledBitmap(url, 200, 200));
		} finally {
			server.stop(0);
		}
	}

	/** Toasts show on platforms whose toast has no custom view, also when run from a ToastRunnable. */
	@Test
	public void toastsAreShown() {
		Context context = RuntimeEnvironment.getApplication();
		Common.showToastResource(context, android.R.string.ok);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());

		new ToastRunnable(context, "Added to cart").run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
	}

	/** A PostingThread posts its task to its handler. */
	@Test
	public void postingThreadPostsItsTask() throws Exception {
		final List<String> ran = new ArrayList<String>();
		PostingThread thread = new PostingThread(new Handler(Looper.getMainLooper()), new Runnable() {
			public void run() {
				ran.add("task");
			}
		});
		thread.start();
		// The bounded join keeps a stuck thread from hanging the test; the posted task only runs
		// on the idle that follows.
		thread.join(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[task]", ran.toString());
	}

	/**
	 * Both instances share the key "common-test-keyed", so a second instance can find what the
	 * first left in BackgroundThread's cache; its loader succeeds at once.
	 */
	static class Keyed extends AbsAsyncData {
		Keyed() {
			super("common-test-keyed");
		}

		@Override
		protected AbsAsyncData.LoaderThread createLoaderThread() {
			return new AbsAsyncData.LoaderThread() {
				@Override
				protected boolean load(Thread thread) {
					return true;
				}
			};
		}
	}

	/** A request without listener takes a cached result for its key and counts as loaded. */
	@Test
	public void requestWithoutListenerTakesCachedResult() throws Exception {
		Keyed data = new Keyed();
		data.request(null, 1);
		// Polls for up to 200 × 10 ms = 2 s until the first load has cached its result under the
		// key.
		for (int i = 0; i < 200 && BackgroundThread.getCachedResult("common-test-keyed") == null; i++)
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();

		Keyed again = new Keyed();
		// No waiting here: isLoaded is true straight after request only because the cached result
		// for the key is taken.
		again.request(null, 2);
		assertTrue(again.isLoaded());
	}
}
