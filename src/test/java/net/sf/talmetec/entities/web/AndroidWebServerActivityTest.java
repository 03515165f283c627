/*
 * Starts the web server activity for the Task type and talks to it over HTTP on port 8765. It
 * reads the address and secret path from the screen. It checks that the root path is refused and
 * that the page lists the stored tasks and offers a text area. It posts CSV data through that
 * form, which replaces the stored tasks. After the activity is destroyed, requests fail, and with
 * no finder registered the activity finishes on create.
 */
package net.sf.talmetec.entities.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.TextView;

import base.support.core.ViewIds;
import example.Task;
import net.sf.talmetec.entities.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AndroidWebServerActivityTest extends ScreenTestBase {

	/**
	 * The activity is expected to listen on fixed port 8765, reached here through the loopback
	 * address.
	 */
	private static HttpURLConnection connect(String path) throws IOException {
		return (HttpURLConnection) new URL("http://127.0.0.1:8765" + path).openConnection();
	}

	/**
	 * Sends a GET when form is null and otherwise a URL-encoded POST, then returns the response
	 * body as UTF-8. The timeouts stop a server that never answers from hanging the test.
	 */
	private static String request(String path, String form) throws IOException {
		HttpURLConnection connection = connect(path);
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body must be written before getInputStream, which sends the request and waits
			// for the reply.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void servesTheEntitiesAndImportsPostedData() throws Exception {
		Intent intent = new Intent(host, AndroidWebServerActivity.class).putExtra("FILTER", new Task());
		ActivityController<AndroidWebServerActivity> controller = Robolectric.buildActivity(AndroidWebServerActivity.class, intent).setup();
		String address = ((TextView) controller.get().findViewById(ViewIds.ID_TEXT)).getText().toString();
		// The screen shows an IPv4 address with port 8765, a path of word characters and two
		// trailing spaces, so the path runs from the last slash with the spaces trimmed.
		assertTrue(address, address.matches("Please access! http://\\d+\\.\\d+\\.\\d+\\.\\d+:8765/\\w+  "));
		String path = address.substring(address.lastIndexOf('/')).trim();
		try {
			// A request without the secret path is answered with 403.
			assertEquals(403, connect("/").getResponseCode());
			// A pause and resume cycle must leave the server answering on the same path.
			controller.pause().resume();
			String page = request(path, null);
			ShadowLooper.idleMainLooper();
			// No toast means the request raised no error on the activity side.
			assertEquals(0, ShadowToast.shownToastCount());
			assertTrue(page.contains("<h1>2 entities</h1>"));
			assertTrue(page.contains("<tr><th>id</th><th>title</th><th>done</th><th>due</th></tr>"));
			// In the HTML table an unset due date prints as "null", unlike the empty cell in the
			// CSV export.
			assertTrue(page.contains("<tr><td>1</td><td>alpha</td><td>false</td><td>null</td></tr>"));
			assertTrue(page.contains("<TEXTAREA NAME='data' ROWS='20' COLS='100'></TEXTAREA>"));

			// The posted CSV replaces both tasks with task 9. The import log appears in red just
			// before the text area.
			page = request(path, "data=" + URLEncoder.encode("id;title\n9;posted", "UTF-8"));
			assertTrue(page.contains("<h1>1 entities</h1>"));
			assertTrue(page.contains("<td>9</td><td>posted</td>"));
			assertTrue(page.contains("<font color='red'>Read from stream1 items found(s) Remove existing 2Save new oneDone</font><br><TEXTAREA"));
		} finally {
			// Stopping in finally releases port 8765 even when an assertion fails, so later tests
			// can bind it again.
			controller.pause().stop().destroy();
		}
		try {
			// After destroy, nothing listens on the port, so the request must fail with an
			// IOException.
			request(path, null);
			fail();
		} catch (IOException expected) {
		}
		manager.finders.clear();
		// With no finder registered, the activity finishes during create alone.
		assertTrue(Robolectric.buildActivity(AndroidWebServerActivity.class, intent).create().get().isFinishing());
	}
}
