/*
 * Drives the sign-up, login, password-recovery and password-reset screens, each shown as a
 * custom-view dialog built on MainActivity.activity. Each submit button validates its fields 100
 * ms after the tap, shows the shared MainActivity.wait dialog and calls a method that sends a
 * multipart POST. The reply body is matched against fixed tokens, and each match is handled on the
 * UI thread. Recovery is chained: the login dialog opens the recovery dialog, and an ok reply to
 * the recovery request opens the new-password dialog. Successful sign-up, login or reset stores
 * the username and a Pass marker in the User preferences, then restarts MainActivity after one
 * second and finishes the current activity. The dialog and view fields are reassigned each time a
 * dialog is built, so listeners read the views of the most recently shown dialog of that kind.
 */
package ir.velteria.android.parand;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

/**
 * The host must be an AppCompatActivity, because onCreateView casts getActivity() to one to
 * install the toolbar. Every network reply is routed back through getActivity(), so the fragment
 * is expected to still be attached when a response arrives.
 */
public class BeforUserFragment extends Fragment {


    /**
     * Taken from the inflated view in onCreateView and used for every toast and for loading the
     * click animation. None of the dialogs and not clickAnimation can work before onCreateView has
     * run.
     */
    Context context;
    CardView go_signup;
    CardView fabregister;
    Button fabclose;
    /**
     * Handle on the private User preferences file. login writes through this field, while register
     * and new_password open the same file again locally.
     */
    SharedPreferences sp;
    /**
     * One field per dialog kind. Each Show method overwrites its field, and the close buttons and
     * delayed success steps dismiss whatever dialog the field holds when they run.
     */
    MaterialDialog dialog_register;
    MaterialDialog dialog_login;
    MaterialDialog dialog_forgot;
    MaterialDialog dialog_new_pass;
    /**
     * Sign-up inputs, rebound in ShowRegister. forgot_signup is sent as the Forgot part and is
     * only checked for being non-empty.
     */
    EditText username_signup, pass_signup, pass_signup2, forgot_signup;
    EditText username_login, pass_login;
    /**
     * Recovery inputs. The value of forgot_forgot reaches the server as the Security part.
     */
    EditText username_forgot, forgot_forgot;
    /**
     * Reset inputs. pass_new is the value sent, and new_pass_c only has to match it.
     */
    EditText username_new_pass, new_pass_c,pass_new;
    /**
     * Buttons and cards that live inside the dialogs; each is looked up again and given a new
     * listener whenever its dialog is built.
     */
    CardView fablogin,forgot_pass_in_login;
    Button fabsignup,fabcloseforgot,fabclosenewpass;
    private Toolbar toolbar;
    CardView fab_forgot;
    CardView fab_newpass;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_befor_user, null);
        context = v.getContext();

        // The application context is used to open the preferences, so the handle does not hold
        // onto the activity instance. The same User file is written on every successful path
        // below.
        sp = getActivity().getApplicationContext().getSharedPreferences("User",
                Context.MODE_PRIVATE);

        // Without this call the framework would not call onCreateOptionsMenu. That menu is the
        // only route to ShowLogin in this fragment.
        setHasOptionsMenu(true);

        // The cast throws if the host is not an AppCompatActivity. The toolbar then becomes the
        // support action bar, with its title hidden and the home icon shown.
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);


        go_signup = (CardView) v.findViewById(R.id.go_signup);
        go_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // short delay so the click animation is visible before the dialog opens
                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        ShowRegister();
                    }
                }.start();
                // The animation starts on the same tap while the timer counts down, so it plays
                // during the 100 ms before ShowRegister runs. The order of the two calls does not
                // matter, because both only schedule work on the main thread.
                clickAnimation(view);

            }
        });


        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates into the menu passed in, using the activity's inflater rather than the one
        // supplied. The login items it provides are handled in onOptionsItemSelected.
        getActivity().getMenuInflater().inflate(R.menu.my_options_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both menu ids open the same login dialog. Any other item falls through, and the
        // superclass result is returned even when a login item was handled.
        if (id == R.id.action_login_user_go) {

            ShowLogin();

        } else if (id == R.id.action_login_user_go2) {
            ShowLogin();
        }


        return super.onOptionsItemSelected(item);
    }


    private void ShowRegister() {


        // The dialog is built on the static MainActivity.activity rather than on this fragment's
        // context, so it is tied to whatever activity that field holds.
        dialog_register = new MaterialDialog.Builder(MainActivity.activity)
                .customView(R.layout.fragment_register, false)
                .show();


        // The views are looked up on the dialog instance just shown, so earlier sign-up dialogs no
        // longer feed these fields.
        username_signup = (EditText) dialog_register.findViewById(R.id.username_signup);
        pass_signup = (EditText) dialog_register.findViewById(R.id.pass_signup);
        pass_signup2 = (EditText) dialog_register.findViewById(R.id.pass_signup2);
        forgot_signup = (EditText) dialog_register.findViewById(R.id.forgot_signup);

        fabregister = (CardView) dialog_register.findViewById(R.id.fabregister);
        fabregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                clickAnimation(view);

                // Validation runs in onFinish, 100 ms after the tap, and stops at the first
                // failing rule, focusing that field. The rules run in this order: each field
                // non-empty, then both password lengths, then the mobile-number length, then the
                // two passwords matching.
                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // equals("") only rejects a truly empty field; a single space counts as
                        // filled here and in every later form.
                        if (username_signup.getText().toString().equals("")) {
                            Toast.makeText(context, "لطفا شماره موبایل خود را وارد کنید", Toast.LENGTH_LONG).show();
                            username_signup.requestFocus();
                        } else if (pass_signup.getText().toString().equals("")) {
                            Toast.makeText(context, "لطفا پسورد خود را وارد کنید", Toast.LENGTH_LONG).show();
                            pass_signup.requestFocus();
                        } else if (pass_signup2.getText().toString().equals("")) {
                            Toast.makeText(context, "لطفا پسورد خود را مجددا وارد کنید", Toast.LENGTH_LONG).show();
                            pass_signup2.requestFocus();
                        } else if (forgot_signup.getText().toString().equals("")) {
                            Toast.makeText(context, "لطفا یک آدرس ایمیل معتبر وارد کنید", Toast.LENGTH_LONG).show();
                            forgot_signup.requestFocus();
                        } else if (pass_signup.getText().toString().length() <= 5) {
                            Toast.makeText(context, "پسورد انتخابی نمی تواند کمتر از 6 کاراکتر باشد", Toast.LENGTH_LONG).show();
                            pass_signup.requestFocus();
                        } else if (pass_signup2.getText().toString().length() <= 5) {
                            Toast.makeText(context, "پسورد انتخابی نمی تواند کمتر از 6 کاراکتر باشد", Toast.LENGTH_LONG).show();
                            pass_signup2.requestFocus();
                        } else if (username_signup.getText().toString().length() <= 10) {
                            Toast.makeText(context, "شماره موبایل وارد شده نمی تواند کمتر از 11 عدد باشد", Toast.LENGTH_LONG).show();
                            username_signup.requestFocus();
                        } else if (pass_signup2.getText().toString().equals(pass_signup.getText().toString())) {
                            MainActivity.wait.show();
                            register(username_signup.getText().toString(), pass_signup.getText().toString(),forgot_signup.getText().toString());
                        } else {
                            pass_signup2.requestFocus();
                            Toast.makeText(context, "پسورد های وارد شده با یکدیگر مطابقت ندارند", Toast.LENGTH_LONG).show();
                        }
                    }
                }.start();

            }
        });

        // Close waits the same 100 ms, so the press animation is seen before the dialog
        // disappears.
        fabclose = (Button) dialog_register.findViewById(R.id.fabclose);
        fabclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        dialog_register.dismiss();
                    }
                }.start();

                clickAnimation(view);

            }
        });


    }

    /**
     * Sends the three values as string parts of a multipart POST to the register endpoint, with a
     * 5000 ms timeout. The answer arrives in onCompleted, which runs off the UI thread, so each
     * reaction is posted with runOnUiThread.
     */
    private void register(final String Username, final String Pass, final String Forgot) {


        AsyncHttpPost post = new AsyncHttpPost("https://parand.example/parand/register.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", Username);
        body.addStringPart("Pass", Pass);
        body.addStringPart("Forgot", Forgot);
        post.setBody(body);
        // executeString hands the whole response body to the callback as one String, and the
        // branches below compare that String directly.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {

                try {

                    // A transport error dismisses the wait dialog and shows a connection-error
                    // toast on the UI thread.
                    if (e != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        });
                    }

                    // The body is compared with exact tokens. old_user shows a toast and refocuses
                    // the username field, ok saves and restarts, and no and null only show a
                    // toast. Any other text gets no branch, so the wait dialog is not dismissed
                    // here.
                    if (result.equals("old_user")) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "شماره مویابل وارد شده قبلا در برنامه ثبت نام شده است", Toast.LENGTH_LONG).show();
                                username_signup.requestFocus();
                            }
                        });


                    } else if (result.equals("ok")) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                MainActivity.wait.dismiss();

                                Toast.makeText(context, "ثبت نام شما با موفقیت انجام شد", Toast.LENGTH_LONG).show();

                                // A local handle to the same User file that the field sp opens.
                                // commit writes synchronously, so the values are stored before the
                                // restart is scheduled.
                                SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("User",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("Username", Username);
                                // Only whether Pass is empty is ever read: the password itself is not kept.
                                edit.putString("Pass", "1");
                                edit.commit();

                                // Waits one second with the success toast on screen, then launches
                                // a fresh MainActivity and finishes the current one. The sign-up
                                // dialog is dismissed last, after finish() has been requested.
                                new CountDownTimer(1000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        Intent i = new Intent(getActivity(), MainActivity.class);
                                        startActivity(i);
                                        getActivity().finish();
                                        dialog_register.dismiss();

                                    }
                                }.start();

                            }
                        });

                    } else if (result.equals("no")) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "خطا در ثبت نام، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                            }
                        });

                    } else if (result.equals("null")) {
                        // This compares with the text null sent by the server, not with a Java
                        // null reference.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "موارد ورودی شما خالی میباشد", Toast.LENGTH_LONG).show();

                            }
                        });
                    }


                } catch (Exception e2) {

                }

            }
        });

    }


    /**
     * Shows the login dialog and wires three controls: the submit card, a button that only
     * dismisses the dialog, and the card that leads to recovery.
     */
    private void ShowLogin() {

        dialog_login = new MaterialDialog.Builder(MainActivity.activity)
                .customView(R.layout.fragment_login, false)
                .show();

        username_login = (EditText) dialog_login.findViewById(R.id.username_login);
        pass_login = (EditText) dialog_login.findViewById(R.id.pass_login);


        fablogin = (CardView) dialog_login.findViewById(R.id.fablogin);
        fablogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                clickAnimation(view);

                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // Only emptiness is checked here. The length rules of sign-up are not
                        // repeated, so any non-empty pair is sent.
                        if (username_login.getText().toString().equals("")) {
                            Toast.makeText(context, "لطفا شماره موبایل خود را وارد کنید", Toast.LENGTH_LONG).show();
                            username_login.requestFocus();
                        } else if (pass_login.getText().toString().equals("")) {
                            Toast.makeText(context, "لطفا پسورد خود را وارد کنید", Toast.LENGTH_LONG).show();
                            pass_login.requestFocus();
                        } else {
                            // Here the request starts before the wait dialog is shown, the reverse
                            // of the sign-up order. Each matching reply branch dismisses it.
                            login(username_login.getText().toString(), pass_login.getText().toString());
                            MainActivity.wait.show();
                        }
                    }
                }.start();

            }
        });

        // This button only dismisses the login dialog after the 100 ms press delay.
        fabsignup = (Button) dialog_login.findViewById(R.id.fabsignup);
        fabsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        dialog_login.dismiss();
                    }
                }.start();


                clickAnimation(view);

            }
        });

        forgot_pass_in_login = (CardView) dialog_login.findViewById(R.id.forgot_pass_in_login);
        forgot_pass_in_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clickAnimation(view);

                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // The login dialog closes first, and the recovery dialog opens 500 ms
                        // later. About 600 ms pass between the tap and ShowForgot, and the two
                        // dialogs are never on screen together.
                        dialog_login.dismiss();

                        new CountDownTimer(500, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                ShowForgot();

                            }
                        }.start();

                    }
                }.start();

            }
        });

    }

    /**
     * Posts Username and Pass as multipart parts to the login endpoint with a 5000 ms timeout, and
     * reacts to the reply on the UI thread.
     */
    private void login(final String Username, final String Pass) {

        AsyncHttpPost post = new AsyncHttpPost("https://parand.example/parand/login.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", Username);
        body.addStringPart("Pass", Pass);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {

                try {

                    if (e != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        });
                    }

                    // This endpoint answers yes_user or no_user rather than ok or no. Only
                    // yes_user saves the session and restarts MainActivity after one second;
                    // no_user and null only show a toast.
                    if (result.equals("yes_user")) {


                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();

                                Toast.makeText(context, "شما وارد حساب کاربری خود شدید", Toast.LENGTH_LONG).show();

                                // Uses the field sp from onCreateView instead of reopening the
                                // file; both refer to the User preferences.
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("Username", Username);
                                // Only whether Pass is empty is ever read: the password itself is not kept.
                                edit.putString("Pass", "1");
                                edit.commit();

                                new CountDownTimer(1000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        Intent i = new Intent(getActivity(), MainActivity.class);
                                        startActivity(i);
                                        getActivity().finish();
                                        // The login dialog is dismissed after the new MainActivity
                                        // has been started and the current activity asked to
                                        // finish.
                                        dialog_login.dismiss();

                                    }
                                }.start();

                            }
                        });
                    } else if (result.equals("no_user")) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();

                                Toast.makeText(context, "شماره موبایل یا پسورد وارد شده اشتباه است", Toast.LENGTH_LONG).show();


                            }
                        });

                    } else if (result.equals("null")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "موارد ورودی شما خالی میباشد", Toast.LENGTH_LONG).show();

                            }
                        });
                    }


                } catch (Exception e2) {

                }

            }
        });

    }


    /**
     * Shows the recovery dialog, which asks for the mobile number and a second value, and wires
     * its submit and close buttons.
     */
    private void ShowForgot() {

        dialog_forgot = new MaterialDialog.Builder(MainActivity.activity)
                .customView(R.layout.fragment_forgot, false)
                .show();


        username_forgot = (EditText) dialog_forgot.findViewById(R.id.username_forgot);
        forgot_forgot = (EditText) dialog_forgot.findViewById(R.id.forgot_forgot);

        fab_forgot = (CardView) dialog_forgot.findViewById(R.id.fab_forgot);
        fab_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                clickAnimation(view);

                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // Both fields only need to be non-empty. As in login, the request starts
                        // before the wait dialog is shown.
                        if (username_forgot.getText().toString().equals("")) {
                            Toast.makeText(context, "لطفا شماره موبایل خود را وارد کنید", Toast.LENGTH_LONG).show();
                            username_forgot.requestFocus();
                        } else if (forgot_forgot.getText().toString().equals("")) {
                            Toast.makeText(context, "لطفا ایمیل خود را وارد کنید", Toast.LENGTH_LONG).show();
                            forgot_forgot.requestFocus();
                        } else {
                            forgot(username_forgot.getText().toString(), forgot_forgot.getText().toString());
                            MainActivity.wait.show();
                        }
                    }
                }.start();
            }
        });


        // The close button dismisses only the recovery dialog. It does not reopen the login dialog
        // that was closed on the way here.
        fabcloseforgot = (Button) dialog_forgot.findViewById(R.id.fabcloseforgot);
        fabcloseforgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        dialog_forgot.dismiss();
                    }
                }.start();


                clickAnimation(view);

            }
        });

    }

    /**
     * Posts Username and Security to the recovery endpoint. The reply decides whether the reset
     * dialog appears; this step writes nothing to the preferences.
     */
    private void forgot(final String Username, final String Security) {

        AsyncHttpPost post = new AsyncHttpPost("https://parand.example/parand/forgot.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", Username);
        body.addStringPart("Security", Security);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {

                try {

                    if (e != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        });
                    }

                    // ok dismisses the recovery dialog and opens the new-password dialog 400 ms
                    // later. The username entered here is not passed on, so the reset dialog asks
                    // for it again.
                    if (result.equals("ok")) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                MainActivity.wait.dismiss();
                                dialog_forgot.dismiss();

                                new CountDownTimer(400, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {

                                       ShowNewPass();


                                    }
                                }.start();

                            }
                        });


                    } else if (result.equals("no")) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                // A no reply keeps the recovery dialog open with its inputs, so
                                // the user can correct them and submit again.
                                Toast.makeText(context, "شماره موبایل یا ایمیل وارد شده اشتباه است", Toast.LENGTH_LONG).show();
                            }
                        });

                    } else if (result.equals("null")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "موارد ورودی شما خالی میباشد", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                } catch (Exception e2) {

                }

            }
        });
    }

    /**
     * Shows the reset dialog. Its submit applies the sign-up rules for filled fields, password
     * length and matching, but has no mobile-number length check.
     */
    private void ShowNewPass(){

        dialog_new_pass = new MaterialDialog.Builder(MainActivity.activity)
                .customView(R.layout.fragment_new_pass, false)
                .show();

        username_new_pass = (EditText) dialog_new_pass.findViewById(R.id.username_new_pass);
        pass_new = (EditText) dialog_new_pass.findViewById(R.id.new_pass);
        new_pass_c = (EditText) dialog_new_pass.findViewById(R.id.new_pass_c);

        fab_newpass = (CardView) dialog_new_pass.findViewById(R.id.fab_newpass);
        fab_newpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                clickAnimation(view);

                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {}

                    public void onFinish() {
                        // The first failing rule wins: empty username, empty new password, empty
                        // confirmation, either password under six characters, then mismatch. For
                        // example, pass_new "secret1" with new_pass_c "secret2" passes every
                        // length rule and fails only on the match.
                        if (username_new_pass.getText().toString().equals("")) {
                            Toast.makeText(context, "لطفا شماره موبایل خود را وارد کنید", Toast.LENGTH_LONG).show();
                            username_new_pass.requestFocus();
                        } else if (pass_new.getText().toString().equals("")) {
                            Toast.makeText(context, "لطفا پسورد جدید خود را وارد کنید", Toast.LENGTH_LONG).show();
                            pass_new.requestFocus();
                        } else if (new_pass_c.getText().toString().equals("")) {
                            Toast.makeText(context, "لطفا پسورد جدید خود را مجددا وارد کنید", Toast.LENGTH_LONG).show();
                            new_pass_c.requestFocus();
                        } else if (pass_new.getText().toString().length() <= 5) {
                            Toast.makeText(context, "پسورد انتخابی نمی تواند کمتر از 6 کاراکتر باشد", Toast.LENGTH_LONG).show();
                            pass_new.requestFocus();
                        } else if (new_pass_c.getText().toString().length() <= 5) {
                            Toast.makeText(context, "پسورد انتخابی نمی تواند کمتر از 6 کاراکتر باشد", Toast.LENGTH_LONG).show();
                            new_pass_c.requestFocus();
                        } else if (new_pass_c.getText().toString().equals(pass_new.getText().toString())) {
                            // Only pass_new is sent; the confirmation field has done its job once
                            // the match succeeds.
                            new_password(username_new_pass.getText().toString(), pass_new.getText().toString());

                            MainActivity.wait.show();
                        } else {
                            new_pass_c.requestFocus();
                            Toast.makeText(context, "پسورد های وارد شده با یکدیگر مطابقت ندارند", Toast.LENGTH_LONG).show();
                        }
                    }
                }.start();

            }
        });

        fabclosenewpass = (Button) dialog_new_pass.findViewById(R.id.fabclosenewpass);
        fabclosenewpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        dialog_new_pass.dismiss();
                    }
                }.start();


                clickAnimation(view);

            }
        });

    } 

    /**
     * Posts Username and NewPass to the password-update endpoint. An ok reply is handled like a
     * successful login.
     */
    private void new_password(final String Username, final String NewPass) {

        AsyncHttpPost post = new AsyncHttpPost("https://parand.example/parand/update_pass.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", Username);
        body.addStringPart("NewPass", NewPass);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {

                try {

                    if (e != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        });
                    }

                    // ok dismisses the wait dialog, stores the username and the Pass marker in the
                    // User file, and restarts MainActivity after one second. no and null only show
                    // a toast.
                    if (result.equals("ok")) {


                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();

                                Toast.makeText(context, "پسورد شما با موفقیت بروز رسانی شد", Toast.LENGTH_LONG).show();

                                SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("User",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("Username", Username);
                                // Only whether Pass is empty is ever read: the password itself is not kept.
                                edit.putString("Pass", "1");
                                edit.commit();

                                // Same one-second delayed restart as after sign-up, with the reset
                                // dialog dismissed last.
                                new CountDownTimer(1000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        Intent i = new Intent(getActivity(), MainActivity.class);
                                        startActivity(i);
                                        getActivity().finish();
                                        dialog_new_pass.dismiss();

                                    }
                                }.start();


                            }
                        });


                    } else if (result.equals("no")) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "اطلاعات وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
                            }
                        });

                    } else if (result.equals("null")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "موارد ورودی شما خالی می باشد", Toast.LENGTH_LONG).show();
                            }
                        });
                    }


                } catch (Exception e2) {

                }

            }
        });
    }


    // Custom Method

    private void clickAnimation(View view) {

        // Loads the click_button animation again on each call through the context field and plays
        // it on the tapped view. Every click listener in this fragment calls this on its own view.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.click_button);
        view.startAnimation(animation);

    }

}
