package ir.velteria.android.parand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import adserver.AdServer;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in server, calls to it made as the app makes them, and waiting. */
class StandIn {

    static AdServer start() throws Exception {
        AdServer server = new AdServer(Paths.get("stubs/server/www"));
        server.start();
        return server;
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

    /** A finger pulling down across view from near its top. */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300, 0));
    }
}
