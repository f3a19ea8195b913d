package com.bradabex.master;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bradabex.master.models.UserModel;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/**
 * Starts the replacement server once per JVM, signs a user in on it, and waits for the app's
 * network answers on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context context() {
        ReplacementServer.start();
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs in on the replacement server and saves the user and the settings as the launcher does. */
    public static UserModel signIn(String email) throws Exception {
        Context context = context();
        JSONObject user = new JSONObject(post("https://publisher.example/master/api/MasterController/login",
                "email=" + email + "&name=Tester")).getJSONObject("data");
        context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.save_user_key), user.toString()).commit();
        JSONObject settings = new JSONObject(post("https://publisher.example/firebase/Notifications.json", null));
        android.content.SharedPreferences.Editor okmode = context.getSharedPreferences("okmode", Context.MODE_PRIVATE).edit();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            okmode.putString(key, settings.getString(key));
        }
        okmode.commit();
        return new Gson().fromJson(user.toString(), UserModel.class);
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
