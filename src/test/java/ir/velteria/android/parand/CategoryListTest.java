package ir.velteria.android.parand;

import static ir.velteria.android.parand.StandIn.call;
import static ir.velteria.android.parand.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    private AdServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static void postAd(File image, String cate, String title) throws Exception {
        assertEquals("ok", call("https://ads.example/app/new_banners_tak.php", "Username", "09120000001",
                "Title", title, "Tell", "09120000001", "Des", "an ad for the category list test",
                "Pay", "1000000", "Rent", "0", "Addres", "0", "Cate", cate, "myfile", image));
    }

    @Test
    public void carTilePagesRefreshesAndToastsWhenServerIsDown() throws Exception {
        assertEquals("ok", call("http://parand.example/parand/register.php",
                "Username", "09120000001", "Pass", "123456", "Forgot", "a@b.example"));
        File image = File.createTempFile("image", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        for (int i = 1; i <= 16; i++) {
            postAd(image, "car", "car " + i);
        }
        postAd(image, "home", "a house");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView tiles = (GridView) main.findViewById(R.id.gridView1);
        tiles.performItemClick(tiles.getChildAt(7), 7, 7);
        Intent next = StandIn.started(main, ActivityNum2.class);
        assertEquals("car", next.getStringExtra("Cate"));

        ActivityNum2 list = Robolectric.buildActivity(ActivityNum2.class, next).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.gridViewHome);
        waitUntil(() -> grid.getAdapter().getCount() == 15);
        assertEquals("car 16", ((TextView) grid.getChildAt(0).findViewById(R.id.edit_text_title)).getText().toString());

        grid.setSelection(14);
        waitUntil(() -> grid.getAdapter().getCount() == 16);

        grid.setSelection(0);
        waitUntil(() -> grid.getFirstVisiblePosition() == 0 && !grid.canScrollVertically(-1));
        StandIn.pullDown(list.findViewById(R.id.refresh));
        waitUntil(() -> grid.getAdapter().getCount() == 15);

        server.stop();
        server = null;
        StandIn.pullDown(list.findViewById(R.id.refresh));
        CharSequence refreshText = ((TextView) LayoutInflater.from(list).inflate(R.layout.alert_refresh, null)).getText();
        waitUntil(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && toast.getView() instanceof TextView
                    && ((TextView) toast.getView()).getText().equals(refreshText);
        });
    }
}
