package ir.velteria.android.parand;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class CategoryListTest extends StandIn {

    @Test
    public void carTilePagesRefreshesAndToastsWhenServerIsDown() throws Exception {
        register();
        File image = image(7);
        // 16 car ads: the first page holds 15, and scrolling to the end loads the 16th.
        for (int i = 1; i <= 16; i++) {
            postAd("car", "car " + i, "1000000", "0", "0", image);
        }
        // The home ad must never appear in the car list.
        postAd("home", "a house", "1000000", "0", "0", image);

        MainActivity main = startApp();
        tapItem((GridView) main.findViewById(R.id.gridView1), 7);
        Intent next = started(main, ActivityNum2.class);
        assertEquals("car", next.getStringExtra("Cate"));

        ActivityNum2 list = Robolectric.buildActivity(ActivityNum2.class, next).setup().get();
        GridView grid = list(list, R.id.gridViewHome, 15);
        assertEquals("car 16", title(grid, 0));

        grid.setSelection(14);
        list(list, R.id.gridViewHome, 16);

        grid.setSelection(0);
        // Pull-to-refresh works only at the top, so wait until the grid cannot scroll up.
        waitUntil(() -> grid.getFirstVisiblePosition() == 0 && !grid.canScrollVertically(-1));
        refreshed(list, R.id.gridViewHome, 15);
        // A refresh reloads from the server, so removing the car ads empties the list.
        server.ads.removeIf(ad -> ad.get("Cate").equals("car"));
        refreshed(list, R.id.gridViewHome, 0);

        // With no server the refresh toasts with an alert_refresh view, and the test matches that
        // view's text.
        server.stop();
        server = null;
        pullDown(list.findViewById(R.id.refresh));
        CharSequence refreshText = ((TextView) LayoutInflater.from(list).inflate(R.layout.alert_refresh, null)).getText();
        waitUntil(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && toast.getView() instanceof TextView
                    && ((TextView) toast.getView()).getText().equals(refreshText);
        });
    }
}
