package com.vallavel.nicezu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallavel.nicezu.api.Api;
import com.vallavel.nicezu.model.User;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackEnd;

/** Starts the back-end stand-in and waits for the app's answers on the main looper. */
public final class Net {
    static {
        try {
            BackEnd.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Net() {
    }

    public static void start() {
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A house of the stand-in's data file, as the given model (its comments left out). */
    public static <T> T house(int hid, Class<T> type) throws Exception {
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement house : data.getAsJsonArray("houses")) {
            if (house.getAsJsonObject().get("hid").getAsInt() == hid) {
                house.getAsJsonObject().remove("commentdata");
                return new Gson().fromJson(house, type);
            }
        }
        throw new IllegalArgumentException("no house " + hid);
    }

    /** The text a TextView of the screen shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers a user on the stand-in, as the register screen does, and returns it. */
    public static JsonObject register(String username, String password) throws Exception {
        String timestamp = Api.getTimestamp();
        return post("https://api.rental.example/user/reg/", "timestamp=" + timestamp + "&auth=" + Api.getAuth(timestamp)
                + "&username=" + URLEncoder.encode(username, "UTF-8") + "&name=" + URLEncoder.encode("测试", "UTF-8")
                + "&email=t@example.com&mobile=13900000000&qq=12345&password=" + password + "&cpassword=" + password)
                .getAsJsonObject("msg");
    }

    /** Registers a user and stores it in the app as a login does. */
    public static JsonObject loggedIn(String username) throws Exception {
        JsonObject user = register(username, "pw123456");
        App.storeUser(new Gson().fromJson(user, User.class));
        return user;
    }

    /** Books a house for the user straight on the stand-in, as the order screen does; returns the reply. */
    public static JsonObject book(JsonObject user, int hid, String from, String to) throws Exception {
        return signed(user, "https://appquery.example/order/post/", "&hid=" + hid + "&name=guest&mobile=13900000000&from=" + from
                + "&to=" + to + "&mark=");
    }

    /** Sends the user's signed request straight to the stand-in; returns the reply. */
    public static JsonObject signed(JsonObject user, String url, String form) throws Exception {
        String timestamp = Api.getTimestamp();
        String uid = user.get("uid").getAsString();
        return post(url, "timestamp=" + timestamp + "&checkuid=" + uid + "&auth="
                + Api.getSecretAuth(timestamp, uid, user.get("salt").getAsString()) + form);
    }

    public static JsonObject post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }
}
