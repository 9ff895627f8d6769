package ir.velteria.android.parand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.GridView;

import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The welcome dialog is recognised by its close view. A dismissed dialog does not count.
     */
    private static boolean welcomeShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.welcome_close) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstRunShowsHomeSeedsEmptyCredentialsAndWelcomes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper, such as showing the welcome dialog.
        shadowOf(Looper.getMainLooper()).idle();

        BottomBar bottomBar = (BottomBar) activity.findViewById(R.id.bottomBar);
        assertEquals(5, bottomBar.getChildCount());
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
        // The home grid always shows the same 30 tiles, whatever the network state.
        assertEquals(30, ((GridView) activity.findViewById(R.id.gridView1)).getAdapter().getCount());

        SharedPreferences user = activity.getSharedPreferences("User", MainActivity.MODE_PRIVATE);
        // First run seeds empty strings rather than leaving the keys missing, which reads as
        // signed out.
        assertEquals("", user.getString("Username", null));
        assertEquals("", user.getString("Pass", null));
        assertTrue(welcomeShown());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void laterRunKeepsCredentialsAndSkipsWelcome() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Credentials written after a first run must survive the next start unchanged.
        MainActivity.sp.edit().putString("Username", "09120000000").putString("Pass", "secret1").commit();
        // Reset so welcomeShown sees only dialogs from the second start.
        ShadowDialog.reset();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("09120000000", MainActivity.sp.getString("Username", null));
        assertEquals("secret1", MainActivity.sp.getString("Pass", null));
        assertTrue(!welcomeShown());
    }
}
