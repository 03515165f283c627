/*
 * An activity runs a small HTTP server on port 8765 while it is shown, reachable only at a random
 * path printed on screen. Each request to that path gets an HTML table of the entities matching
 * the filter handed to launch, plus a form whose pasted text is imported as entities of the
 * filter's class. onCreate reads the filter, onResume shows the address and starts a fresh server,
 * and onDestroy stops it. Request handling runs on server threads and reaches the log view only
 * through the handler.
 */
package net.sf.talmetec.entities.web;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import base.support.core.AppStrings;
import base.support.core.LayoutIds;
import base.support.core.ViewIds;
import app.data.ContentItem;
import app.data.ContentStore;
import app.toast.Toaster;
import fi.iki.elonen.NanoHTTPD;
import net.sf.talmetec.entities.Entity;
import net.sf.talmetec.entities.EntityManager;
import net.sf.talmetec.entities.EntityTransfer;
import net.sf.talmetec.entities.EntityValuesMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AndroidWebServerActivity  extends AppCompatActivity {


    /**
     * launch activity.
     *
     * @param activity caller
     * @param filter   entity to filter
     */
    public static <T extends Entity> void launch(Activity activity, T filter, int requestCode) {
        Intent intent = new Intent(activity, AndroidWebServerActivity.class);
        // The key "FILTER" must match the one onCreate reads back with getParcelableExtra.
        intent.putExtra("FILTER", filter);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Null until the first onResume; replaced on every resume and stopped in onDestroy.
     */
    private WebServer server;
    // The path that a browser must ask for; it is shown on the screen only.
    private final String token = new BigInteger(40, new SecureRandom()).toString(36);
    /**
     * Created while the activity is built on the main thread, so runnables posted from serve run
     * where views may be touched.
     */
    private final Handler handler = new Handler();
    private TextView logView;
    private Entity filter;

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        // Finishing inside onCreate skips onResume, so no layout is set and no server starts;
        // onDestroy then finds server null.
        if (!EntityManager.getInstance().hasFinders()) {
            finish();
            return;
        }

        filter = getIntent().getParcelableExtra("FILTER");

        setContentView(LayoutIds.LAYOUT_ANDROID_WEBSERVER);

        logView = findViewById(ViewIds.ID_LOG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (server != null) {
            server.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView text = findViewById(ViewIds.ID_TEXT);
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // the address is stored with its first octet in the lowest byte
        String ipString = String.format(Locale.ENGLISH,
                "%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));

        text.setText("Please access! http://"
                + ipString + ":" + WEB_SERVER_PORT + "/" + token + "  ");


        try {
            // The previous server is stopped first so the new one can bind the same port after a
            // pause and resume.
            if (server != null) {
                server.stop();
            }
            server = new WebServer();
            server.start();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // On failure the error text replaces the address, so no link is shown.
            text.setText(ioe.toString());
        }
    }


    private static final int WEB_SERVER_PORT = 8765;

    private class WebServer extends NanoHTTPD {
        public WebServer() {
            super(WEB_SERVER_PORT);
        }

        @Override
        public Response serve(IHTTPSession session) {
            // Only the exact path "/" plus token is served; any other path, the root included,
            // gets 403 before headers are logged or the body is read.
            if (!session.getUri().equals("/" + token)) {
                return new Response(Response.Status.FORBIDDEN, "text/plain", "Forbidden");
            }
            Map<String, String> headers = session.getHeaders();
            final StringBuilder log = new StringBuilder();
            for (Map.Entry<String, String> entry : headers.entrySet())
                log.append(entry.getKey() + " : " + entry.getValue() + "\n");


            // Each request's headers replace the previous log text rather than adding to it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    logView.setText(log);
                }
            });

            Method method = session.getMethod();
            HashMap<String, String> files = new HashMap<String, String>();

            // Parsing the body fills the session parameters with the submitted form fields, so the
            // posted "data" field is visible to getParms below.
            if (Method.PUT.equals(method) || Method.POST.equals(method)) {
                try {
                    session.parseBody(files);
                } catch (IOException ioe) {
                    return new Response(Response.Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
                } catch (ResponseException re) {
                    return new Response(re.getStatus(), "text/plain", re.getMessage());
                }
            }

            // import pasted data
            String result = "";
            String data = session.getParms().get("data");

            // A plain page load has no "data", so nothing is imported and the page only lists
            // entities.
            if (data != null) {
                try {
                    InputStream stream = new ByteArrayInputStream(data.getBytes("UTF-8"));

                    // The pasted text is read as UTF-8 and imported as entities of the filter's
                    // runtime class; the returned message is shown in a toast and in red above the
                    // text area.
                    result = EntityTransfer.importEntities(
                            AndroidWebServerActivity.this, false,
                            stream, filter.getClass(), true, null, null);

                    Toaster.showInfo(AndroidWebServerActivity.this,result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toaster.showErrorWithTrace(AndroidWebServerActivity.this,e.toString(),e);
                }
            }


            // list entities matching the filter
            Collection<Entity> entities = EntityManager.getInstance().find(filter);

            StringBuffer output = new StringBuffer();
            output.append("<h1>");
            output.append(entities.size() + " " +
                    getString(AppStrings.STRING_ENTITIES));
            output.append("</h1>");

            output.append("<table>");
            output.append("<tr>");
            // Header cells come from the filter's own values, one per item, while each row below
            // holds the values of one matching entity.
            ContentStore values = EntityValuesMapper.extractValues(filter);

            for (ContentItem item : values.getItems()) {
                output.append("<th>");
                output.append(TextUtils.htmlEncode(String.valueOf(item.getValue())));
                output.append("</th>");
            }
            output.append("</tr>");

            for (Entity entity : entities) {
                output.append("<tr>");

                values = EntityValuesMapper.extractValues(entity);

                for (ContentItem item : values.getItems()) {
                    output.append("<td>");
                    // Every cell is HTML-escaped, so entity text cannot add markup to the page.
                    output.append(TextUtils.htmlEncode(String.valueOf(values.getValueFor(item))));
                    output.append("</td>");
                }
                output.append("</tr>");
            }
            output.append("</table>");
            output.append("<form  method='post'> ");
            output.append(getResources().getString(AppStrings.STRING_PASTE_DATA) + "<br>");
            if (result != null && result.length() > 0) {
                output.append("<font color='red'>");
                output.append(TextUtils.htmlEncode(result));
                output.append("</font>");
                output.append("<br>");
            }
            output.append("<TEXTAREA NAME='data' ROWS='20' COLS='100'>");
            // The pasted text is escaped and echoed back, so the user can edit it and submit
            // again.
            output.append(data == null ? "" : TextUtils.htmlEncode(data));
            output.append("</TEXTAREA>");
            output.append("<input type='submit' value='" + getResources().getString(AppStrings.STRING_SUBMIT) + "'>");
            output.append("</form>");
            String mimeType = "text/html";
            String body = "<html><head>" +
                    "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                    "<head><body>" + output.toString() + "</body></html>";
            // Every request to the token path gets status 200 with this HTML, whether or not an
            // import failed.
            return new Response(Response.Status.OK, mimeType, body);
        }
    }

}
