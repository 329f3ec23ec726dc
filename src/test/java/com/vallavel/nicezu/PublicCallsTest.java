/*
 * Calls the app's static helpers directly under Robolectric: URL templating, merging a page into a
 * list, cancelling a request, JSON models, the user agent, toasts and the cache directory. Each
 * test builds its own inputs, so none depends on another. Only the cancellation test uses the
 * network, and it does so through a socket on a free local port.
 */
package com.vallavel.nicezu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.vallavel.nicezu.model.MainObject;
import com.vallavel.nicezu.model.Order;
import com.vallavel.nicezu.model.User;
import com.vallavel.nicezu.util.CacheUtils;
import com.vallavel.nicezu.utils.HttpClient;
import com.vallavel.nicezu.utils.ToastUtil;
import com.vallavel.nicezu.utils.update.ApiClientHelper;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void urlsAreFilledAndMadeAbsolute() {
        // Keys and words pair by index, so {uid} becomes 7 and {sn} becomes 42; the two arrays
        // must be the same length and in the same order.
        String[] keys = {"{uid}", "{sn}"};
        String[] words = {"7", "42"};
        assertEquals("user/7/order/42", HttpClient.getRelativeUrl("user/{uid}/order/{sn}", keys, words));
        // A relative path gets the service base put in front of it. A template that already starts
        // with a scheme keeps its own host and is only filled in.
        assertEquals("http://www.service.example/user/7/order/42", HttpClient.getCompleteUrl("user/{uid}/order/{sn}", keys, words));
        assertEquals("https://api.example/user/7", HttpClient.getCompleteUrl("https://api.example/user/{uid}", keys, words));
    }

    @Test
    public void dataListReplacesOnAFreshLoadAndAppendsOnlyNewItems() {
        List<String> current = new ArrayList<>(List.of("a", "b"));
        List<String> fresh = List.of("c");
        // An empty marker counts as a fresh load, so the new list object itself comes back and
        // current is left alone.
        assertSame(fresh, HttpClient.getDataList(current, fresh, ""));
        // With null data and a null marker the result is null rather than the old list.
        assertNull(HttpClient.getDataList(current, null, null));
        // A non-empty marker means a further page. Current is grown in place and returned, and the
        // b it already holds is not added a second time, which leaves a, b, c, d.
        assertSame(current, HttpClient.getDataList(current, List.of("b", "c", "d"), "b"));
        assertEquals(List.of("a", "b", "c", "d"), current);
    }

    @Test
    public void stopRequestCancelsItsRequest() throws Exception {
        // Port 0 lets the system pick a free port. The socket accepts the connection but never
        // writes a reply, so the request stays pending until it is cancelled.
        try (ServerSocket silent = new ServerSocket(0)) {
            String url = "http://localhost:" + silent.getLocalPort() + "/hold";
            AtomicBoolean cancelled = new AtomicBoolean();
            AtomicBoolean answered = new AtomicBoolean();
            HttpClient.sendHttp(HttpClient.HttpMethod.GET, url, new RequestParams(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    answered.set(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                    answered.set(true);
                }

                @Override
                public void onCancel() {
                    cancelled.set(true);
                }
            }, RuntimeEnvironment.getApplication());
            // Holding the accepted connection open keeps the request waiting; closing it could end
            // the request in onFailure instead of a cancel.
            try (Socket held = silent.accept()) {
                // stopRequest is keyed by the same URL string that was given to sendHttp.
                HttpClient.stopRequest(url);
                Net.until(cancelled::get);
                // A cancel must reach onCancel only: neither onSuccess nor onFailure may have run.
                assertFalse(answered.get());
            }
        }
    }

    @Test
    public void modelsConvertToAndFromJson() throws Exception {
        // The serialized JSON puts username before password.
        assertEquals("{\"username\":\"u\",\"password\":\"p\"}", new User("u", "p").toJson());
        MainObject main = MainObject.fromJson("{\"data\":[{\"hid\":5,\"title\":\"t\",\"pics\":[{\"pic\":\"x\"}]}]}");
        assertEquals(5, main.data.get(0).hid);
        assertEquals("x", main.data.get(0).pics.get(0).pic);
        // A reply without a top key still yields an empty list, not null.
        assertTrue(main.top.isEmpty());
        assertNull(MainObject.fromJson(null));
        MainObject home = MainObject.fromJson("{\"top\":[{\"hid\":1}],\"city\":[{\"cid\":256}]}");
        // Writing the parsed object to an ObjectOutputStream throws NotSerializableException if
        // any nested type is not Serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(home);
        assertEquals("TRADE_CLOSED", Order.fromJson("{\"sn\":\"1\",\"status\":\"TRADE_CLOSED\"}").status);

        // fromCursor rebuilds a house from a row with id and json columns, and the price stays the
        // string 358.
        MatrixCursor cursor = new MatrixCursor(new String[]{"id", "json"});
        cursor.addRow(new Object[]{"9", "{\"hid\":9,\"price\":\"358\"}"});
        cursor.moveToFirst();
        assertEquals("358", MainObject.Data.fromCursor(cursor).price);
    }

    @Test
    public void helpersAgentToastAndCache() {
        App app = (App) RuntimeEnvironment.getApplication();
        String agent = ApiClientHelper.getUserAgent(app);
        // The agent must begin with a fixed prefix and end with the app id, and a second call must
        // return the same text.
        assertTrue(agent, agent.startsWith("OSChina.NET/1.0_1/Android/"));
        assertTrue(agent.endsWith("/" + app.getAppId()));
        assertEquals(agent, ApiClientHelper.getUserAgent(app));

        // The resource-id form and the plain-string form of toast must each show their text as the
        // latest toast.
        ToastUtil.toast(R.string.app_name);
        assertEquals("nicezu", ShadowToast.getTextOfLatestToast());
        ToastUtil.toast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // The cache helper must return the same directory as the application's own external cache
        // dir.
        assertEquals(app.getExternalCacheDir(), CacheUtils.getExternalCacheDir(app));
    }
}
