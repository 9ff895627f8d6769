package ir.velteria.android.parand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SearchAndFavouritesTest extends StandIn {

    @Test
    public void searchListsAllThenMatchesTitleOrDescriptionAndOpensAResult() throws Exception {
        register();
        postAd("car", "a red car", "5000000", "0", "0", image(7));
        postAd("home", "a flat", "9000000", "0", "0", image(7));
        server.ads.get(0).put("Des", "with a red door");
        postAd("motor", "a blue motor", "3000000", "0", "0", image(7));
        MainActivity main = startApp();
        tap(main.findViewById(R.id.tab_search));
        GridView grid = list(main, R.id.gridViewMy, 3);

        ((EditText) main.findViewById(R.id.editText_search)).setText("red");
        shadowOf(main).clickMenuItem(R.id.action_search);
        list(main, R.id.gridViewMy, 2);
        assertEquals("a flat", title(grid, 0));
        assertEquals("a red car", title(grid, 1));

        ((EditText) main.findViewById(R.id.editText_search)).setText("");
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals("لطفا متن مورد نظر خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        waitFor(Duration.ofMillis(300));
        assertEquals(2, grid.getAdapter().getCount());

        tap(row(grid, 1).findViewById(R.id.banner_view));
        Intent result = started(main, DetailActivityForFavorite.class);
        DetailActivityForFavorite detail = Robolectric.buildActivity(DetailActivityForFavorite.class, result).setup().get();
        assertEquals("a red car", text(detail, R.id.textView_title));
        assertEquals("تومان  5000000", text(detail, R.id.textView_pay));
        assertEquals(USER, text(detail, R.id.calling));

        ((EditText) main.findViewById(R.id.editText_search)).setText("green");
        shadowOf(main).clickMenuItem(R.id.action_search);
        list(main, R.id.gridViewMy, 0);
    }

    @Test
    public void favouritesNeedSigningInListSavedAdsAndOpenOne() throws Exception {
        register();
        postAd("car", "a red car", "5000000", "0", "0", image(7));
        MainActivity main = startApp();
        tap(main.findViewById(R.id.tab_star));
        assertTrue(frame(main) instanceof EmptyFavoriteFragment);

        signIn();
        tap(main.findViewById(R.id.tab_home));
        DetailActivity detail = openAd(main, 7, 0);
        shadowOf(detail).clickMenuItem(R.id.action_send_fbanner);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_send_fbanner));
        waitUntil(() -> server.favourites.size() == 1);

        main = startApp();
        tap(main.findViewById(R.id.tab_star));
        assertTrue(frame(main) instanceof StarFragment);
        GridView grid = list(main, R.id.gridViewMy, 1);
        assertTrue(menuItem(main, R.id.action_delete_favorite).isVisible());
        tap(row(grid, 0).findViewById(R.id.banner_view));
        DetailActivityForFavorite saved = Robolectric.buildActivity(DetailActivityForFavorite.class,
                started(main, DetailActivityForFavorite.class)).setup().get();
        assertEquals("a red car", text(saved, R.id.textView_title));
        refreshedThroughAnErrorPage(main, R.id.gridViewMy, 1);
        server.favourites.clear();
        refreshed(main, R.id.gridViewMy, 0);
    }

    @Test
    public void deleteFavouritesAndReturnByMenuOrBack() throws Exception {
        register();
        for (String title : new String[]{"a red car", "a blue car"}) {
            assertEquals("ok", call("http://classifieds.example/app/new_fbanners_tak.php", "Username", USER, "Tell", USER,
                    "Title", title, "Addres", "0", "Cate", "car", "Img1", "http://ads.example/uploads/" + title.replace(' ', '_'),
                    "Img2", "0", "Img3", "0", "Img4", "0", "Pay", "5000000", "Des", "a saved ad", "Rent", title.equals("a red car") ? "500000" : "0", "Date", "3"));
        }
        startApp();
        signIn();
        MainActivity main = startApp();
        tap(main.findViewById(R.id.tab_star));
        shadowOf(main).clickMenuItem(R.id.action_delete_favorite);
        waitFor(Duration.ofMillis(100));
        assertTrue(frame(main) instanceof DeleteForFavoriteFragment);
        GridView grid = list(main, R.id.gridViewMyDelete, 2);
        assertEquals("500000", ((TextView) row(grid, 1).findViewById(R.id.edit_text_rent)).getText().toString());
        tap(row(grid, 0).findViewById(R.id.banner_view));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_delete));
        waitForToast("حذف شد");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("a red car", title(grid, 0));
        assertEquals(1, server.favourites.size());
        assertEquals("a red car", server.favourites.get(0).get("Title"));
        refreshedThroughAnErrorPage(main, R.id.gridViewMyDelete, 1);
        server.favourites.clear();
        refreshed(main, R.id.gridViewMyDelete, 0);

        shadowOf(main).clickMenuItem(R.id.action_close_baar);
        waitFor(Duration.ofMillis(100));
        assertTrue(frame(main) instanceof StarFragment);
        shadowOf(main).clickMenuItem(R.id.action_delete_favorite2);
        waitFor(Duration.ofMillis(100));
        assertTrue(frame(main) instanceof DeleteForFavoriteFragment);
        back(main);
        assertTrue(frame(main) instanceof StarFragment);
    }
}
