package com.dranono.android.gewu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranono.android.gewu.config.UserPreference;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubserver.GewuServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once, points the JVM's proxy at it, and drives screens: type, click, and wait while
 * the main looper handles the replies.
 */
public abstract class AppTest {
    protected static GewuServer server;

    @Before
    public void startServer() throws Exception {
        // Each test has a new application; the preferences singleton must not keep the last one's.
        java.lang.reflect.Field instance = UserPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (server == null)
            server = new GewuServer(0);
        // Each Robolectric sandbox has its own copy of this class and so its own server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    /** The view of the fragment of that class in the activity's stack. */
    protected static View fragmentView(FragmentActivity activity, Class<?> fragmentClass) {
        return activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName()).getView();
    }

    /** Waits for the row at that position of the list, then taps it; returns the activity that it started. */
    protected static Intent tapRow(final Activity activity, final RecyclerView list, final int position) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the positive button of the dialog shown last. */
    protected static void confirmDialog() {
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Lets more than half a second pass on the main looper. */
    protected static void slowReply() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    private static java.util.concurrent.CountDownLatch held;

    /** As on a slow network: requests from now on wait at a relay until {@link #releaseReplies()}. */
    protected static void holdReplies() throws IOException {
        final java.util.concurrent.CountDownLatch release = held = new java.util.concurrent.CountDownLatch(1);
        final java.net.ServerSocket relay = new java.net.ServerSocket(0);
        final int port = server.port();
        System.setProperty("http.proxyPort", String.valueOf(relay.getLocalPort()));
        new Thread(() -> {
            try {
                for (int order = 0; ; order++) {
                    final java.net.Socket in = relay.accept();
                    final int wait = order * 100;
                    new Thread(() -> {
                        try (java.net.Socket client = in) {
                            release.await();
                            Thread.sleep(wait);
                            try (java.net.Socket out = new java.net.Socket("127.0.0.1", port)) {
                                new Thread(() -> pipe(client, out)).start();
                                pipe(out, client);
                            }
                        } catch (Exception ignored) {
                        }
                    }).start();
                }
            } catch (IOException ignored) {
            }
        }).start();
    }

    /** Lets the held requests through, in the order they were sent, and sends later ones straight on. */
    protected static void releaseReplies() {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        held.countDown();
    }

    private static void pipe(java.net.Socket from, java.net.Socket to) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = from.getInputStream().read(buffer)) > 0; )
                to.getOutputStream().write(buffer, 0, n);
        } catch (IOException ignored) {
        }
    }

    /** Points the proxy at a port where nothing listens, as when the network is down. */
    protected static void goOffline() throws IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    protected static String pref(String key) {
        return UserPreference.getInstance().getString(key, null);
    }

    /** Posts a form to the stand-in as the app would, through the proxy; returns the reply body. */
    protected static String post(String url, String cookie, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Cookie", cookie);
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Shares a 30 x 20 picture as the account of that cookie does through the app: upload, register, share; returns its id. */
    protected static String share(String cookie, String title, String labels) throws Exception {
        String key = "/user_img/test/" + title.hashCode() + System.nanoTime() + ".png";
        String policy = android.util.Base64.encodeToString(("{\"bucket\":\"b\",\"expiration\":" + (System.currentTimeMillis() / 1000 + 600)
                + ",\"save-key\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection upload = (HttpURLConnection) new URL("http://v0.api.upyun.com/b").openConnection();
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        upload.setDoOutput(true);
        java.io.OutputStream out = upload.getOutputStream();
        out.write(("--XX\r\nContent-Disposition: form-data; name=\"policy\"\r\n\r\n" + policy + "\r\n--XX\r\nContent-Disposition: form-data; name=\"signature\"\r\n\r\n"
                + com.dranono.android.gewu.utils.MD5.getMD5(policy + "&YOUR_FORM_API_SECRET")
                + "\r\n--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(png.toByteArray());
        out.write("\r\n--XX--\r\n".getBytes(StandardCharsets.UTF_8));
        upload.getInputStream().close();
        String file = new org.json.JSONObject(post("http://db.example/public/upload_back", cookie,
                "uf_src=" + key + "&uf_width=30&uf_height=20")).getString("id");
        return new org.json.JSONObject(post("http://db.example/share/add_share", cookie, "images=" + file + "&share_title="
                + java.net.URLEncoder.encode(title, "UTF-8") + "&labels=" + labels + "&location=" + java.net.URLEncoder.encode("香山", "UTF-8"))).getString("id");
    }

    /** Registers an account and keeps it in the preferences as a logged-in user, as the login screen does. */
    protected static void signIn(String phone, String password) throws Exception {
        String cookie = registerAccount(phone, password);
        String userinfo = post("http://db.example/appact/get_userinfo", cookie, "");
        UserPreference.getInstance().putString("userid", new org.json.JSONObject(userinfo).getJSONObject("data").getString("user_id"));
        UserPreference.getInstance().putString("userphone", phone);
        UserPreference.getInstance().putString("password", password);
        UserPreference.getInstance().putString("cookie", cookie);
    }

    /** Registers an account at the stand-in through its captcha, as a second device would; returns its cookie. */
    protected static String registerAccount(String phone, String password) throws IOException {
        HttpURLConnection captcha = (HttpURLConnection) new URL("http://server.example/public/captcha").openConnection();
        captcha.getInputStream().close();
        String cookie = captcha.getHeaderField("Set-Cookie").split(";")[0];
        post("http://server.example/appact/reg", cookie, "user_phone=" + phone + "&user_password=" + password + "&captcha=" + server.lastCaptcha());
        return cookie;
    }
}
