package ir.velteria.android.parand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Covers registering, signing in, recovering and changing the password, and signing out. Each step
 * checks the toast and the "User" preferences.
 */
public class AccountTest extends StandIn {

    /** Fills the dialog's fields, given as id, text pairs, and taps its button. */
    private static void fillAndTap(Dialog dialog, int button, Object... fields) throws InterruptedException {
        // fields alternate view id and text, so an odd count throws. Fields left out keep the text
        // from the previous call on the same dialog.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        tap(dialog.findViewById(button));
    }

    /** The "User" preferences mark USER as signed in, and hold no password. */
    private static void assertSignedInWithoutPassword(String... passwords) {
        assertEquals(USER, MainActivity.sp.getString("Username", null));
        // Pass must be set but must equal none of the given passwords. The app therefore stores
        // something other than the plain password.
        assertTrue(!MainActivity.sp.getString("Pass", null).isEmpty());
        for (String password : passwords) {
            assertTrue(!MainActivity.sp.getString("Pass", null).equals(password));
        }
    }

    private static MainActivity profileTab() throws InterruptedException {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.tab_profile));
        return main;
    }

    /** Waits until main restarts itself, and starts the app again as it does. */
    private static MainActivity restarted(MainActivity main) throws InterruptedException {
        // Signing in or out finishes main and starts MainActivity again. That start is only
        // recorded, so a fresh app is built here.
        started(main, MainActivity.class);
        assertTrue(main.isFinishing());
        return profileTab();
    }

    @Test
    public void registerChecksItsFieldsSignsInAndRefusesATakenNumber() throws Exception {
        MainActivity main = profileTab();
        assertTrue(frame(main) instanceof BeforUserFragment);
        tap(main.findViewById(R.id.go_signup));
        Dialog register = ShadowDialog.getLatestDialog();
        // Each submit leaves one rule broken: no number, a 5-character password, a 4-digit number,
        // then passwords that differ.
        fillAndTap(register, R.id.fabregister);
        assertEquals("لطفا شماره موبایل خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        fillAndTap(register, R.id.fabregister, R.id.username_signup, USER, R.id.pass_signup, "12345",
                R.id.pass_signup2, "12345", R.id.forgot_signup, "a@b.example");
        assertEquals("پسورد انتخابی نمی تواند کمتر از 6 کاراکتر باشد", ShadowToast.getTextOfLatestToast());
        fillAndTap(register, R.id.fabregister, R.id.username_signup, "0912", R.id.pass_signup, PASS, R.id.pass_signup2, PASS);
        assertEquals("شماره موبایل وارد شده نمی تواند کمتر از 11 عدد باشد", ShadowToast.getTextOfLatestToast());
        // pass_signup still holds PASS from the call above, so only the confirmation differs.
        fillAndTap(register, R.id.fabregister, R.id.username_signup, USER, R.id.pass_signup2, "654321");
        assertEquals("پسورد های وارد شده با یکدیگر مطابقت ندارند", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the server.
        assertTrue(server.users.isEmpty());

        fillAndTap(register, R.id.fabregister, R.id.pass_signup2, PASS);
        waitForToast("ثبت نام شما با موفقیت انجام شد");
        assertSignedInWithoutPassword(PASS);
        // The server keeps the password at index 0 and the email at index 1 of a user's entry.
        assertEquals("a@b.example", server.users.get(USER)[1]);
        main = restarted(main);
        assertTrue(frame(main) instanceof ProfileFragment);

        // Empty strings mean signed out, so the same number can be registered again and must be
        // refused as taken.
        MainActivity.sp.edit().putString("Username", "").putString("Pass", "").commit();
        main = profileTab();
        tap(main.findViewById(R.id.go_signup));
        fillAndTap(ShadowDialog.getLatestDialog(), R.id.fabregister, R.id.username_signup, USER,
                R.id.pass_signup, PASS, R.id.pass_signup2, PASS, R.id.forgot_signup, "c@d.example");
        waitForToast("شماره مویابل وارد شده قبلا در برنامه ثبت نام شده است");
        // A refused registration leaves the user signed out.
        assertEquals("", MainActivity.sp.getString("Username", null));
    }

    @Test
    public void signInRefusesAWrongPasswordAndOpensTheProfile() throws Exception {
        register();
        MainActivity main = profileTab();
        shadowOf(main).clickMenuItem(R.id.action_login_user_go);
        Dialog login = ShadowDialog.getLatestDialog();
        fillAndTap(login, R.id.fablogin, R.id.username_login, USER, R.id.pass_login, "wrong1");
        waitForToast("شماره موبایل یا پسورد وارد شده اشتباه است");
        assertEquals("", MainActivity.sp.getString("Username", null));

        fillAndTap(login, R.id.fablogin, R.id.pass_login, PASS);
        waitForToast("شما وارد حساب کاربری خود شدید");
        assertSignedInWithoutPassword(PASS);
        main = restarted(main);
        assertTrue(frame(main) instanceof ProfileFragment);
        assertEquals(USER, main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndSetsANewPassword() throws Exception {
        register();
        MainActivity main = profileTab();
        shadowOf(main).clickMenuItem(R.id.action_login_user_go2);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.forgot_pass_in_login));
        // Gives the forgot dialog time to replace the login dialog before the latest dialog is
        // read.
        waitFor(Duration.ofMillis(600));
        Dialog forgot = ShadowDialog.getLatestDialog();
        fillAndTap(forgot, R.id.fab_forgot, R.id.username_forgot, USER, R.id.forgot_forgot, "x@y.example");
        waitForToast("شماره موبایل یا ایمیل وارد شده اشتباه است");

        fillAndTap(forgot, R.id.fab_forgot, R.id.forgot_forgot, "a@b.example");
        // A matching number and email open the new-password dialog, which is recognised by its
        // button.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fab_newpass) != null);
        fillAndTap(ShadowDialog.getLatestDialog(), R.id.fab_newpass, R.id.username_new_pass, USER,
                R.id.new_pass, "abcdef", R.id.new_pass_c, "abcdef");
        waitForToast("پسورد شما با موفقیت بروز رسانی شد");
        assertSignedInWithoutPassword("abcdef");
        // Asks the server directly whether the new password now signs in.
        assertEquals("yes_user", call("https://parand.example/parand/login.php", "Username", USER, "Pass", "abcdef"));
    }

    @Test
    public void changePasswordAndSignOut() throws Exception {
        register();
        startApp();
        signIn();
        MainActivity main = profileTab();
        shadowOf(main).clickMenuItem(R.id.action_edit_password);
        Dialog change = ShadowDialog.getLatestDialog();
        // The two new passwords differ by one letter. The app refuses them before anything is
        // sent.
        fillAndTap(change, R.id.edit_pass, R.id.new_pass, "abcdef", R.id.new_pass_c, "abcdeg");
        assertEquals("پسورد های وارد شده با یکدیگر مطابقت ندارند", ShadowToast.getTextOfLatestToast());
        fillAndTap(change, R.id.edit_pass, R.id.new_pass_c, "abcdef");
        waitForToast("پسورد شما با موفقیت بروز رسانی شد");
        assertSignedInWithoutPassword(PASS, "abcdef");
        assertEquals("abcdef", server.users.get(USER)[0]);

        shadowOf(main).clickMenuItem(R.id.action_logout);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_signout));
        // Signing out writes empty strings rather than removing the keys, the same state a first
        // run seeds.
        assertEquals("", MainActivity.sp.getString("Username", null));
        assertEquals("", MainActivity.sp.getString("Pass", null));
        main = restarted(main);
        assertTrue(frame(main) instanceof BeforUserFragment);
    }
}
