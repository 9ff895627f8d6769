package ir.velteria.android.parand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import adserver.AdServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Base of the tests that run against the stand-in server: starts it before each test and stops it
 * after; with helpers that call it as the app does, and that wait for the app.
 */
@RunWith(RobolectricTestRunner.class)
abstract class StandIn {

    AdServer server;

    @Before
    public void startServer() throws Exception {
        server = new AdServer(Paths.get("stubs/server/www"));
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    static final String USER = "09120000001";
    static final String PASS = "123456";

    /** Registers USER on the stand-in, as the app's register call does. */
    static void register() throws Exception {
        assertEquals("ok", call("https://parand.example/parand/register.php", "Username", USER, "Pass", PASS, "Forgot", "a@b.example"));
    }

    /** Posts an ad of USER with its images, through the post-an-ad call the app makes for that many images. */
    static void postAd(String cate, String title, String pay, String rent, String addres, File... images) throws Exception {
        String[] paths = {"new_banners_tak.php", "new_banners_tak_2.php", "new_banners_tak_3.php", "new_banners_tak_4.php"};
        String[] parts = {"myfile", "myfile2", "myfile3", "myfile4"};
        List<Object> fields = new ArrayList<>(Arrays.asList("Username", USER, "Title", title, "Tell", USER,
                "Des", "an ad of the stand-in's tests", "Pay", pay, "Rent", rent, "Addres", addres, "Cate", cate));
        for (int i = 0; i < images.length; i++) {
            fields.add(parts[i]);
            fields.add(images[i]);
        }
        assertEquals("ok", call("https://ads.example/app/" + paths[images.length - 1], fields.toArray()));
    }

    /** A PNG file of the given width, 5 pixels high. */
    static File image(int width) throws IOException {
        File file = File.createTempFile("image", ".png");
        ImageIO.write(new BufferedImage(width, 5, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Signs USER in, as the app's sign-in does: the "User" preferences hold its number and a mark for its password. */
    static void signIn() {
        MainActivity.sp.edit().putString("Username", USER).putString("Pass", "1").commit();
    }

    /** A multipart POST, fields as name, value pairs; a File value goes as a file part. */
    static String call(String url, Object... fields) throws Exception {
        AsyncHttpPost post = new AsyncHttpPost(url);
        MultipartFormDataBody body = new MultipartFormDataBody();
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof File) {
                body.addFilePart((String) fields[i], (File) fields[i + 1]);
            } else {
                body.addStringPart((String) fields[i], (String) fields[i + 1]);
            }
        }
        post.setBody(body);
        return AsyncHttpClient.getDefaultInstance().executeString(post, null).get(10, TimeUnit.SECONDS);
    }

    /** Runs the main looper, on the real clock too, until done holds; fails after ten seconds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Waits until the latest toast reads text. */
    static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The item of id in the menu of the toolbar on activity's screen. */
    static MenuItem menuItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Waits until from starts an activity of class target, passing over any other, and gives its intent. */
    static Intent started(Activity from, Class<?> target) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts the app as its launcher does, and lets its start run. */
    static MainActivity startApp() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(Duration.ofMillis(300));
        return main;
    }

    /** Runs the main looper for the given time, on the fake clock and the real one. */
    static void waitFor(Duration time) throws InterruptedException {
        for (long i = 0; i < time.toMillis(); i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The grid's item view at position, scrolled into sight. */
    static View row(GridView grid, int position) throws InterruptedException {
        grid.setSelection(position);
        waitFor(Duration.ofMillis(50));
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** Taps the grid's item at position, as a finger does, and lets its click delay pass. */
    static void tapItem(GridView grid, int position) throws InterruptedException {
        grid.performItemClick(row(grid, position), position, position);
        waitFor(Duration.ofMillis(200));
    }

    /** Taps a view and lets its click delay pass. */
    static void tap(View view) throws InterruptedException {
        view.performClick();
        waitFor(Duration.ofMillis(200));
    }

    /** Opens the category's list from its home tile, and the ad at position from its row. */
    static DetailActivity openAd(MainActivity main, int tile, int position) throws Exception {
        tapItem((GridView) main.findViewById(R.id.gridView1), tile);
        ActivityNum2 list = Robolectric.buildActivity(ActivityNum2.class, started(main, ActivityNum2.class)).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.gridViewHome);
        waitUntil(() -> grid.getAdapter().getCount() > position);
        tap(row(grid, position).findViewById(R.id.banner_view));
        return Robolectric.buildActivity(DetailActivity.class, started(list, DetailActivity.class)).setup().get();
    }

    /** The grid of id on activity's screen, once it holds count items. */
    static GridView list(Activity activity, int id, int count) throws InterruptedException {
        GridView grid = (GridView) activity.findViewById(id);
        waitUntil(() -> grid.getAdapter().getCount() == count);
        return grid;
    }

    /** The fragment shown in main's frame. */
    static Object frame(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** The title on the grid's row at position. */
    static String title(GridView grid, int position) throws InterruptedException {
        return ((TextView) row(grid, position).findViewById(R.id.edit_text_title)).getText().toString();
    }

    /** Presses and releases the back key on activity, and lets it act. */
    static void back(Activity activity) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(Duration.ofMillis(100));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Pulls activity's list down to refresh it, and waits until the grid of id holds count items. */
    static void refreshed(Activity activity, int id, int count) throws InterruptedException {
        pullDown(activity.findViewById(R.id.refresh));
        list(activity, id, count);
    }

    /**
     * Pulls activity's list down while an error page answers in the stand-in's place, and waits
     * until the grid of id holds no rows; then pulls it down with the stand-in back, for count rows.
     */
    void refreshedThroughAnErrorPage(Activity activity, int id, int count) throws Exception {
        server.stop();
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        broken.createContext("/", exchange -> {
            byte[] page = "<html><body>Internal Server Error</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        broken.start();
        try {
            refreshed(activity, id, 0);
        } finally {
            broken.stop(0);
            server.start();
        }
        refreshed(activity, id, count);
    }

    /** A finger pulling down across view from near its top. */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300, 0));
    }
}
