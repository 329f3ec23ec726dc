/*
 * Robolectric tests of the App user store and of request signing. The signing test sends posts
 * straight to the test server that Net starts.
 */
package com.vallavel.nicezu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void userStoreKeepsEachFieldUntilCleared() {
        assertFalse(App.checkIsLogin());
        User user = new User("amy", "Amy", "amy@example.com", "13911112222", "", "pw", "pw");
        user.uid = "1234";
        App.storeUser(user);
        assertTrue(App.checkIsLogin());
        assertEquals("Amy", App.getUserSP("name"));
        // Fields given as empty or never given read back as empty strings, not null.
        assertEquals("", App.getUserSP("qq"));
        assertEquals("", App.getUserSP("salt"));
        App.editUser("name", "Amy Li");
        assertEquals("Amy Li", App.getUserSP("name"));

        App.storeFavor(Set.of("3"));
        // clearUser logs out and empties the user fields but leaves the favourites alone.
        App.clearUser();
        assertFalse(App.checkIsLogin());
        assertEquals("", App.getUserSP("name"));
        assertEquals(Set.of("3"), App.getFavorSP());

        Set<String> copy = App.getFavorSP();
        // Set.of is immutable, so this add works only because getFavorSP returns a separate
        // mutable set, and the stored favourites must stay unchanged.
        copy.add("4");
        assertEquals(Set.of("3"), App.getFavorSP());
    }

    @Test
    public void theServerChecksTheAuthApiMakes() throws Exception {
        Net.start();
        String timestamp = Api.getTimestamp();
        String url = "http://api.example/house/";
        assertEquals("0", Net.post(url, "timestamp=" + timestamp + "&auth=" + Api.getAuth(timestamp)).get("status").getAsString());
        long later = Long.parseLong(timestamp) + 1;
        // Auth made for one timestamp but sent with a timestamp one higher is refused with status
        // 1.
        assertEquals("1", Net.post(url, "timestamp=" + later + "&auth=" + Api.getAuth(timestamp)).get("status").getAsString());

        JsonObject user = Net.register("signer", "pw123456");
        String uid = user.get("uid").getAsString();
        String orders = "https://appquery.example/user/coupons/";
        assertEquals("0", Net.signed(user, orders, "").get("status").getAsString());
        // A signed request whose auth uses a wrong salt is refused with the please-log-in message,
        // while the real salt above passes.
        JsonObject refused = Net.post(orders, "timestamp=" + timestamp + "&checkuid=" + uid + "&auth="
                + Api.getSecretAuth(timestamp, uid, "not-the-salt"));
        assertEquals("1", refused.get("status").getAsString());
        assertEquals("请先登录", refused.get("msg").getAsString());
    }
}
