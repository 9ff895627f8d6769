package ir.velteria.android.parand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OwnAdsTest extends StandIn {

    /** A media provider over image files that the test makes: row N of content://picked.media/N is file N; a null file is a picture without a path, as a cloud's. */
    public static class PickedImages extends ContentProvider {
        /**
         * Static, so every provider instance and the test share one list. The index in a picked
         * URI is a position in it.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection but each row holds one value, so only a
            // one-column projection works.
            MatrixCursor cursor = new MatrixCursor(projection);
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
            cursor.addRow(new Object[]{file == null ? null : file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the form's send image and gives the toast it shows. */
    private static String send(NewBannerActivity form) throws InterruptedException {
        // Reset so an older toast is never returned. Gives null when the tap shows no toast.
        ShadowToast.reset();
        tap(form.findViewById(R.id.imageView_sabte));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the select button and answers the picker with a new image, as the gallery does. */
    private static void pick(NewBannerActivity form, int button) throws Exception {
        pick(form, button, image(7));
    }

    private static void pick(NewBannerActivity form, int button, File file) throws Exception {
        form.findViewById(button).performClick();
        // The form must ask the gallery for a pick. The result sent back is a URI of PickedImages
        // instead.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        PickedImages.files.add(file);
        // The new file's index is size - 1 right after the add.
        Uri picked = Uri.parse("content://picked.media/" + (PickedImages.files.size() - 1));
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void postAnAdChecksTheFormAndSendsOneToFourImages() throws Exception {
        // Registers PickedImages under the authority that pick builds its URIs with.
        Robolectric.setupContentProvider(PickedImages.class, "picked.media");
        register();
        MainActivity main = startApp();
        signIn();
        tap(main.findViewById(R.id.imageView_main));
        CateActivity cates = Robolectric.buildActivity(CateActivity.class, started(main, CateActivity.class)).setup().get();
        tapItem((GridView) cates.findViewById(R.id.gridView1), 1);
        Intent rules = started(cates, RulesActivity.class);
        assertEquals("car", rules.getStringExtra("Cate"));
        // Cancelling closes the rules. A second instance built from the same intent accepts them.
        RulesActivity cancelled = Robolectric.buildActivity(RulesActivity.class, rules).setup().get();
        tap(cancelled.findViewById(R.id.fabcancel));
        assertTrue(cancelled.isFinishing());
        RulesActivity accepted = Robolectric.buildActivity(RulesActivity.class, rules).setup().get();
        tap(accepted.findViewById(R.id.fabtaeid));
        Intent formIntent = started(accepted, NewBannerActivity.class);
        assertEquals("car", formIntent.getStringExtra("Cate"));

        NewBannerActivity form = Robolectric.buildActivity(NewBannerActivity.class, formIntent).setup().get();
        // The checks run in a fixed order. Each step fixes one field and expects the toast for the
        // next rule.
        assertEquals("لطفا حداقل یک عکس مرتبط با آگهی را بارگذاری کنید", send(form));
        assertEquals(View.VISIBLE, form.findViewById(R.id.show_img1_2).getVisibility());
        // A picked image without a file path does not count as an image.
        pick(form, R.id.btn_select_img1, null);
        assertEquals("لطفا حداقل یک عکس مرتبط با آگهی را بارگذاری کنید", send(form));
        pick(form, R.id.btn_select_img1);
        assertEquals("لطفا شماره تماس خود را وارد کنید", send(form));
        type(form, R.id.new_banners_tell, "0912");
        assertEquals("شماره تماس وارد شده نمی تواند کمتر از 11 رقم باشد", send(form));
        type(form, R.id.new_banners_tell, USER);
        assertEquals("لطفا قیمتی برای آگهی خود وارد کنید", send(form));
        ((RadioButton) form.findViewById(R.id.radioejaare)).setChecked(true);
        assertEquals(View.VISIBLE, form.findViewById(R.id.card_rent_signup).getVisibility());
        type(form, R.id.new_banners_pay, "20000000");
        assertEquals("لطفا مبلغ اجاره را وارد کنید", send(form));
        type(form, R.id.new_banners_rent, "500000");
        ((Switch) form.findViewById(R.id.switch_addres)).setChecked(true);
        assertEquals(View.VISIBLE, form.findViewById(R.id.card_addres).getVisibility());
        assertEquals("لطفا آدرس را وارد کرده یا گزینه آن را خاموش کنید", send(form));
        ((Switch) form.findViewById(R.id.switch_addres)).setChecked(false);
        assertEquals("0", text(form, R.id.new_banners_addres));
        assertEquals("لطفا توضیحاتی در مورد آگهی خود بنویسید", send(form));
        type(form, R.id.new_banners_des, "short");
        assertEquals("لطفا یک عنوان برای آگهی خود بنویسید", send(form));
        // A two-letter title is refused. A short description is refused only once the title
        // passes.
        type(form, R.id.new_banners_title, "ab");
        assertEquals("لطفا عنوان آگهی خود را تصحیح کنید", send(form));
        type(form, R.id.new_banners_title, "a flat");
        assertEquals("لطفا در مورد آگهی خود توضیحاتی بیشتری بدهید", send(form));
        type(form, R.id.new_banners_des, "two rooms, near the park");
        ((RadioButton) form.findViewById(R.id.radiotavafoghi)).setChecked(true);
        assertEquals("توافقی", text(form, R.id.new_banners_pay));
        assertEquals("0", text(form, R.id.new_banners_rent));
        assertEquals(View.GONE, form.findViewById(R.id.card_pay_signup).getVisibility());
        ((RadioButton) form.findViewById(R.id.radiotoman)).setChecked(true);
        // 900 is refused as a price.
        type(form, R.id.new_banners_pay, "900");
        assertEquals("لطفا قیمت را بدرستی وارد کنید یا از گزینه ( توافقی ) استفاده کنید", send(form));
        assertTrue(server.ads.isEmpty());
        // With the server stopped, the send fails with a toast and the form stays open. Its fields
        // carry over into round 1 below.
        server.stop();
        // 2500000000 is above Integer.MAX_VALUE yet passes, so the price must not be checked as an
        // int.
        type(form, R.id.new_banners_pay, "2500000000");
        send(form);
        waitForToast("خطا در برقراری اتصال با سرور");
        waitFor(Duration.ofMillis(1600));
        assertTrue(!form.isFinishing());
        server.start();

        int[] buttons = {R.id.btn_select_img2, R.id.btn_select_img3, R.id.btn_select_img4};
        // Round 1 resends the kept form. Later rounds build a fresh form and pick 2 to 4 images.
        for (int images = 1; images <= 4; images++) {
            if (images > 1) {
                form = Robolectric.buildActivity(NewBannerActivity.class, formIntent).setup().get();
                pick(form, R.id.btn_select_img1);
                for (int i = 0; i < images - 1; i++) {
                    pick(form, buttons[i]);
                }
                type(form, R.id.new_banners_tell, USER);
                type(form, R.id.new_banners_des, "two rooms, near the park");
            }
            type(form, R.id.new_banners_title, "a flat with " + images);
            type(form, R.id.new_banners_pay, "2500000000");
            send(form);
            waitForToast("آگهی شما با موفقیت ارسال شد، در صورت تایید به نمایش در خواهد آمد، در غیر این صورت به شما اطلاع رسانی خواهد شد");
            // A successful send returns to MainActivity.
            started(form, MainActivity.class);
            Map<String, String> ad = server.ads.get(0);
            assertEquals("a flat with " + images, ad.get("Title"));
            assertEquals("car", ad.get("Cate"));
            for (int i = 1; i <= 4; i++) {
                // Unused image slots reach the server as "0".
                assertEquals(i > images, ad.get("Img" + i).equals("0"));
            }
        }
        assertTrue(call("http://app-server.example/app/get_banners.php", "Cate", "car", "Page", "0").contains("a flat with 4"));
    }

    /** Signs in with two ads posted, and opens the profile tab. */
    private MainActivity profileWithTwoAds() throws Exception {
        register();
        postAd("car", "first car", "5000000", "0", "0", image(7));
        postAd("car", "second car", "6000000", "0", "0", image(7));
        startApp();
        signIn();
        MainActivity main = startApp();
        tap(main.findViewById(R.id.tab_profile));
        return main;
    }

    @Test
    public void profileListsOwnAdsAndOpensOne() throws Exception {
        MainActivity main = profileWithTwoAds();
        GridView grid = list(main, R.id.gridViewMy, 2);
        // Row 1 is the older ad, "first car", since lists are newest first.
        tap(row(grid, 1).findViewById(R.id.banner_view));
        Intent detail = started(main, DetailActivityForProfile.class);
        assertEquals("first car", detail.getStringExtra("Title"));
        DetailActivityForProfile shown = Robolectric.buildActivity(DetailActivityForProfile.class, detail).setup().get();
        assertEquals("first car", text(shown, R.id.textView_title));

        refreshedThroughAnErrorPage(main, R.id.gridViewMy, 2);
        server.ads.clear();
        // Clearing the server's ads must empty the list on the next refresh.
        refreshed(main, R.id.gridViewMy, 0);
        // The shared wait dialog is closed once loading ends, even when the list is empty.
        assertTrue(!MainActivity.wait.isShowing());
    }

    @Test
    public void deleteOwnAdAndReturnByMenuOrBack() throws Exception {
        MainActivity main = profileWithTwoAds();
        shadowOf(main).clickMenuItem(R.id.action_edit_profile);
        // Gives the fragment change time to land.
        waitFor(Duration.ofMillis(100));
        assertTrue(frame(main) instanceof ForDeleteFragment);
        GridView grid = list(main, R.id.gridViewMyDelete, 2);
        tap(row(grid, 0).findViewById(R.id.banner_view));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_delete));
        waitForToast("حذف شد");
        // The list drops the deleted row itself, and the server keeps the other ad.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, server.ads.size());
        assertEquals("first car", server.ads.get(0).get("Title"));
        refreshedThroughAnErrorPage(main, R.id.gridViewMyDelete, 1);
        server.ads.clear();
        refreshed(main, R.id.gridViewMyDelete, 0);

        shadowOf(main).clickMenuItem(R.id.action_close_baar);
        waitFor(Duration.ofMillis(100));
        assertTrue(frame(main) instanceof ProfileFragment);
        shadowOf(main).clickMenuItem(R.id.action_edit_profile);
        waitFor(Duration.ofMillis(100));
        // Back from the delete list returns to the profile instead of leaving the app.
        back(main);
        assertTrue(frame(main) instanceof ProfileFragment);
        assertTrue(!main.isFinishing());
    }

    @Test
    public void editOwnAdChecksTheFormAndSaves() throws Exception {
        MainActivity main = profileWithTwoAds();
        shadowOf(main).clickMenuItem(R.id.action_edit_edit);
        waitFor(Duration.ofMillis(100));
        GridView grid = list(main, R.id.gridViewMyDelete, 2);
        tap(row(grid, 0).findViewById(R.id.banner_view));
        EditBannerActivity edit = Robolectric.buildActivity(EditBannerActivity.class, started(main, EditBannerActivity.class)).setup().get();
        assertEquals("second car", text(edit, R.id.edit_banners_title));
        assertEquals("6000000", text(edit, R.id.edit_banners_pay));
        // An ad posted with rent "0" keeps the rent card hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.card_edit_rent).getVisibility());

        // The number length is checked before the title.
        type(edit, R.id.edit_banners_tell, "0912");
        tap(edit.findViewById(R.id.imageView_edit));
        assertEquals("شماره تماس وارد شده نمی تواند کمتر از 11 رقم باشد", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_banners_tell, "09129999999");
        type(edit, R.id.edit_banners_title, "");
        tap(edit.findViewById(R.id.imageView_edit));
        assertEquals("فیلد عنوان نمی تواند خالی باشد", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_banners_title, "a red car");
        tap(edit.findViewById(R.id.imageView_edit));
        waitForToast("آگهی شما با موفقیت ویرایش شد");
        assertEquals("a red car", server.ads.get(0).get("Title"));
        assertEquals("09129999999", server.ads.get(0).get("Tell"));
        refreshedThroughAnErrorPage(main, R.id.gridViewMyDelete, 2);
        server.ads.clear();
        refreshed(main, R.id.gridViewMyDelete, 0);
    }

    @Test
    public void ownListsFailingAfterTheScreenTurnsStillToast() throws Exception {
        register();
        startApp();
        signIn();
        // An ActivityController lets recreate() rebuild the activity as a screen turn would.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        tap(app.get().findViewById(R.id.tab_profile));
        list(app.get(), R.id.gridViewMy, 0);
        server.stop();
        server = null;
        ShadowToast.reset();
        shadowOf(app.get()).clickMenuItem(R.id.action_edit_edit);
        // The failing load starts first and the activity is then recreated. The failure must still
        // show a toast after the rebuild.
        app.get().getFragmentManager().executePendingTransactions();
        app.recreate();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
    }
}
