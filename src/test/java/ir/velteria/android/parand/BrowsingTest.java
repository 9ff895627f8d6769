package ir.velteria.android.parand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import adserver.AdServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BrowsingTest extends StandIn {

    /** Waits until the update check that the app's start ran has answered. */
    private static void updateCheckDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateDialogShowsOnceWhenTheServerHasAnotherVersion() throws Exception {
        startApp();
        updateCheckDone();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The restarted server answers with a version file holding another version, so the next
        // start offers the update.
        server.stop();
        Path www = Files.createTempDirectory("www");
        Files.createDirectories(www.resolve("version"));
        Files.write(www.resolve("version/get_version.txt"), "2.3.0\n".getBytes());
        server = new AdServer(www);
        server.start();

        MainActivity main = startApp();
        updateCheckDone();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.title), shadowOf(update).getTitle().toString());
        assertEquals(main.getString(R.string.message), shadowOf(update).getMessage().toString());
        assertEquals(main.getString(R.string.no), update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        tap(update.getButton(DialogInterface.BUTTON_POSITIVE));
        // Other activities may have been started first, so the loop skips ahead to the view intent
        // for the store.
        Intent store = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(store.getAction())) {
            store = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(store.getData().toString().contains("ir.velteria.android.parand"));

        // After an answer, a third start must not show the dialog again.
        ShadowAlertDialog.reset();
        startApp();
        updateCheckDone();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeTilesOpenTheirCategoriesAndTheMenuSharesAndExits() throws Exception {
        // Category names in tile order, starting at tile 6. Tiles 0 to 5 start nothing.
        String[] cates = {"home", "car", "motor", "electro", "decor", "travel", "doctor", "event", "service",
                "dress", "jewel", "suit", "education", "employ", "child", "mobile", "beauty", "pet", "art",
                "resturant", "music", "tool", "sport", "other"};
        MainActivity main = startApp();
        GridView tiles = (GridView) main.findViewById(R.id.gridView1);
        // Drains intents started at launch, so the loop sees only those started by taps.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        // The home grid has 30 tiles, the count MainActivityTest checks.
        for (int position = 0; position < 30; position++) {
            tapItem(tiles, position);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (position < 6) {
                assertNull(next);
            } else {
                assertEquals(ActivityNum2.class.getName(), next.getComponent().getClassName());
                assertEquals(cates[position - 6], next.getStringExtra("Cate"));
            }
        }

        // Posting an ad needs a signed-in user. Without one the tap toasts and starts nothing.
        tap(main.findViewById(R.id.imageView_main));
        assertEquals("ابتدا در برنامه ثبت نام کنید یا وارد حساب کاربری خود شوید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        signIn();
        tap(main.findViewById(R.id.imageView_main));
        assertEquals(CateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.my_text), share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(main).clickMenuItem(R.id.action_edit_app);
        // This menu item only finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void adDetailShowsTheAdAndItsImagesFullScreen() throws Exception {
        register();
        // postAd takes category, title, pay, rent, address and images. A "0" rent or address means
        // none.
        postAd("car", "a rented car", "5000000", "300000", "a street", image(7), image(8));
        postAd("car", "a bargain", "توافقی", "0", "0", image(9));
        MainActivity main = startApp();

        // Tile 7 is the car list. Lists are newest first, so index 1 is the ad posted first.
        DetailActivity detail = openAd(main, 7, 1);
        assertEquals("a rented car", text(detail, R.id.textView_title));
        // Prices show after a fixed prefix and two spaces.
        assertEquals("تومان  5000000", text(detail, R.id.textView_pay));
        // A non-zero rent changes the pay label and shows the rent card.
        assertEquals("رهن", text(detail, R.id.text_pay));
        assertEquals("تومان  300000", text(detail, R.id.textView_rent));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.card_rent).getVisibility());
        assertEquals("a street", text(detail, R.id.textView_addres));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.card_addres_show).getVisibility());
        assertEquals(USER, text(detail, R.id.calling));
        ViewPagerEx pager = (ViewPagerEx) detail.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // Two images give two slides. The real count ignores the infinite adapter's repeats.
        assertEquals(2, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());

        DetailActivity second = openAd(main, 7, 0);
        assertEquals("توافقی", text(second, R.id.textView_pay));
        assertEquals(View.GONE, second.findViewById(R.id.card_rent).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.card_addres_show).getVisibility());

        SliderLayout slider = (SliderLayout) second.findViewById(R.id.slider);
        slider.getCurrentSlider().getView().performClick();
        Intent full = started(second, FullscreenActivity.class);
        // The full-screen intent carries the first image URL exactly as the server stored it.
        assertEquals(server.ads.get(0).get("Img1"), full.getStringExtra("Address"));
        FullscreenActivity fullscreen = Robolectric.buildActivity(FullscreenActivity.class, full).setup().get();
        // Only the posted image is 9 px wide, which tells it apart from the placeholder.
        waitUntil(() -> imageWidth(fullscreen) == 9);

        shadowOf(second).clickMenuItem(R.id.action_share_2);
        Intent chooser = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("توافقی" + "an ad of the stand-in's tests"));
    }

    private static int imageWidth(FullscreenActivity fullscreen) {
        Drawable drawable = fullscreen.image.getDrawable();
        // Gives -1 while the drawable is no bitmap, so the wait keeps polling.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void adAgeReadsInMinutesHoursDaysWeeksMonthsAndYears() throws Exception {
        register();
        // Each age falls inside one unit. 125 min is 2 h 5 min, 3000 min is about 2.08 days, 20160
        // is exactly 14 days, and 518340 is just under 360 days.
        long[] minutes = {1, 5, 125, 3000, 20160, 100000, 518340, 1100000};
        String[] texts = {"چند لحظه پیش", "5 دقیقه پیش", "2 ساعت پیش", "2 روز پیش", "2 هفته پیش", "2 ماه پیش", "11 ماه پیش", "2 سال پیش"};
        for (long age : minutes) {
            postAd("car", "aged " + age, "5000000", "0", "0", image(7));
        }
        for (int i = 0; i < minutes.length; i++) {
            // Ads are listed newest first, so the ad at length-1-i gets age i. The extra second
            // keeps each age at or above its minute count.
            server.ads.get(minutes.length - 1 - i).put("Created", String.valueOf(System.currentTimeMillis() - minutes[i] * 60000 - 1000));
        }
        MainActivity main = startApp();
        for (int i = 0; i < minutes.length; i++) {
            DetailActivity detail = openAd(main, 7, minutes.length - 1 - i);
            assertEquals("aged " + minutes[i], text(detail, R.id.textView_title));
            assertEquals(texts[i], text(detail, R.id.textView_date));
        }
    }

    @Test
    public void reportNeedsAReasonAndFavouritesNeedSigningInAndSaveOnce() throws Exception {
        register();
        postAd("car", "a car", "5000000", "0", "0", image(7));
        MainActivity main = startApp();
        DetailActivity detail = openAd(main, 7, 0);

        shadowOf(detail).clickMenuItem(R.id.action_send_report);
        Dialog report = ShadowDialog.getLatestDialog();
        ((RadioButton) report.findViewById(R.id.radio_08)).setChecked(true);
        assertEquals(View.VISIBLE, report.findViewById(R.id.card_report_des).getVisibility());
        tap(report.findViewById(R.id.yes_send_report));
        assertEquals("لطفا توضیحات دیگر خود را بنویسید", ShadowToast.getTextOfLatestToast());
        assertTrue(server.reports.isEmpty());
        ((TextView) report.findViewById(R.id.new_report_des)).setText("a fake phone number");
        tap(report.findViewById(R.id.yes_send_report));
        waitForToast("گزارش شکایت شما از این آگهی ثبت گردید و بزودی رسیدگی خواهد شد");
        assertEquals("a fake phone number", server.reports.get(0).get("Report"));
        assertEquals("a car", server.reports.get(0).get("Title"));

        // The favourite item stays hidden until a user is signed in.
        assertFalse(menuItem(detail, R.id.action_send_fbanner).isVisible());
        signIn();
        String[] answers = {"مورد انتخابی شما به لیست علاقه مندی ها اضافه شد", "مورد انتخابی شما قبلا در لیست علاقه مندی ها ثبت شده است"};
        // Saving the same ad twice gives a different toast the second time, and the server keeps
        // one entry.
        for (String answer : answers) {
            DetailActivity signedIn = openAd(main, 7, 0);
            assertTrue(menuItem(signedIn, R.id.action_send_fbanner).isVisible());
            shadowOf(signedIn).clickMenuItem(R.id.action_send_fbanner);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_send_fbanner));
            waitForToast(answer);
        }
        assertEquals(1, server.favourites.size());
        assertEquals(USER, server.favourites.get(0).get("Username"));
    }

    @Test
    public void offlineTabsShowNoNetworkAndTilesToast() throws Exception {
        MainActivity main = startApp();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every tab but home shows NoNetworkFragment and a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        while (shadowOf(main).getNextStartedActivity() != null) { }

        for (int tab : new int[]{R.id.tab_search, R.id.tab_star, R.id.tab_profile, R.id.tab_share}) {
            // Reset per tab so each check sees the toast from this tap.
            ShadowToast.reset();
            tap(main.findViewById(tab));
            assertTrue(frame(main) instanceof NoNetworkFragment);
            assertEquals("اتصال دستگاه با اینترنت برقرار نمی باشد", ShadowToast.getTextOfLatestToast());
        }
        tap(main.findViewById(R.id.tab_home));
        ShadowToast.reset();
        // Category tiles need the network. Tile 7 toasts and starts nothing.
        tapItem((GridView) main.findViewById(R.id.gridView1), 7);
        assertEquals("اتصال دستگاه با اینترنت برقرار نمی باشد", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareTabShowsAbout() throws Exception {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.tab_share));
        assertTrue(frame(main) instanceof AboutFragment);
    }
}
