/*
 * Hosts a bottom-tab shell that swaps one fragment at a time into frameLayout, choosing it from
 * the selected tab, the network state and the stored Username and Pass. onCreate runs Ini, which
 * fills the shared static preferences and progress dialog, before IniShared, which seeds empty
 * credentials and shows a welcome dialog on first launch. Each onStart, when a network is present,
 * starts BackTask to fetch a version text off the UI thread. If that text differs from the
 * expected value, it shows a one-time update prompt. sp, activity and wait are public statics.
 */
package ir.velteria.android.parand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    private BottomBar bottomBar;
    ViewGroup frameLayout;
    /**
     * Preferences file "User", set in Ini; its Username and Pass keys hold "" while signed out, as
     * seeded by IniShared.
     */
    public static SharedPreferences sp;
    /**
     * Assigned in onCreate only after Ini and IniShared have run.
     */
    public static Activity activity;
    /**
     * Non-cancelable indeterminate progress dialog built in Ini; BackTask dismisses it if it is
     * showing, though nothing here shows it.
     */
    public static MaterialDialog wait;

    ImageView image_welcome;
    Button welcome_close;
    /**
     * Kept as a field so the close button's listener can dismiss this exact dialog.
     */
    MaterialDialog showWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);

        // Keeps the screen from sleeping for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Ini must run first, because IniShared writes the seed credentials through sp.
        Ini();
        IniShared();
        activity = this;

        // Each branch uses the platform FragmentManager and replace(), which removes whatever
        // fragment was in frameLayout. Nothing is added to a back stack, so only the current tab's
        // fragment exists.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {

                // Home is the only tab that is shown without a network check.
                if (tabId == R.id.tab_home)
                {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    MainFragment main = new MainFragment();
                    fragmentTransaction.replace(R.id.frameLayout, main, null);
                    fragmentTransaction.commit();
                }

                if(tabId == R.id.tab_search)
                {
                    // When offline, NoNetworkFragment takes the slot and a long toast is shown as
                    // well.
                    if(isNetworkConnected())
                    {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        SearchFragment search = new SearchFragment();
                        fragmentTransaction.replace(R.id.frameLayout, search, null);
                        fragmentTransaction.commit();
                    }
                    else
                    {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        NoNetworkFragment nonetwork = new NoNetworkFragment();
                        fragmentTransaction.replace(R.id.frameLayout, nonetwork, null);
                        fragmentTransaction.commit();
                        Toast.makeText(MainActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                    }
                }

                if(tabId == R.id.tab_star)
                {
                    if(isNetworkConnected())
                    {
                        // An empty Username or Pass counts as signed out, so the favorites tab
                        // shows its empty placeholder instead of StarFragment.
                        if(sp.getString("Username", null).equals("") || sp.getString("Pass", null).equals(""))
                        {
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            EmptyFavoriteFragment empty = new EmptyFavoriteFragment();
                            fragmentTransaction.replace(R.id.frameLayout, empty, null);
                            fragmentTransaction.commit();
                        }
                        else
                        {
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            StarFragment star = new StarFragment();
                            fragmentTransaction.replace(R.id.frameLayout, star, null);
                            fragmentTransaction.commit();
                        }
                    }
                    else
                    {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        NoNetworkFragment nonetwork = new NoNetworkFragment();
                        fragmentTransaction.replace(R.id.frameLayout, nonetwork, null);
                        fragmentTransaction.commit();
                        Toast.makeText(MainActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
                    }
                }

                if(tabId == R.id.tab_profile)
                {
                    if(isNetworkConnected())
                    {
                        // The same signed-out test picks between the login screen
                        // (BeforUserFragment) and ProfileFragment.
                        if(sp.getString("Username", null).equals("") || sp.getString("Pass", null).equals(""))
                        {
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            BeforUserFragment login = new BeforUserFragment();
                            fragmentTransaction.replace(R.id.frameLayout, login, null);
                            fragmentTransaction.commit();
                        }
                        else
                        {
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            ProfileFragment profile = new ProfileFragment();
                            fragmentTransaction.replace(R.id.frameLayout, profile, null);
                            fragmentTransaction.commit();
                        }
                    }
                    else
                    {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        NoNetworkFragment nonetwork = new NoNetworkFragment();
                        fragmentTransaction.replace(R.id.frameLayout, nonetwork, null);
                        fragmentTransaction.commit();
                        Toast.makeText(MainActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
                    }
                }

                // The share tab shows AboutFragment when a network is present.
                if(tabId == R.id.tab_share)
                {
                    if(isNetworkConnected())
                    {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        AboutFragment share = new AboutFragment();
                        fragmentTransaction.replace(R.id.frameLayout, share, null);
                        fragmentTransaction.commit();
                    }
                    else
                    {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        NoNetworkFragment nonetwork = new NoNetworkFragment();
                        fragmentTransaction.replace(R.id.frameLayout, nonetwork, null);
                        fragmentTransaction.commit();
                        Toast.makeText(MainActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });


        // Runtime permission requests apply from API 23. Request code 1 is matched in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // onStart runs every time the activity becomes visible, so the version fetch repeats on
        // each return to the foreground. It is skipped when offline.
        if(isNetworkConnected())
        {
            new BackTask().execute("http://app-updates.example/version/get_version.txt");
        }
    }



    /**
     * doInBackground reads the response on a worker thread. onPostExecute then runs on the UI
     * thread, where dialogs can be shown. The result travels through the version field, not the
     * return value.
     */
    private class BackTask extends AsyncTask<String, Integer, Void>
    {
        /**
         * Lines are concatenated without separators, so a file containing "2.2.5\n" still yields
         * "2.2.5". If the fetch fails, version stays "", which onPostExecute takes as no answer.
         */
        String version = "";
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                URL url = new URL(params[0]);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // getInputStream performs the request; a connection or HTTP error throws here and
                // lands in the catch.
                InputStream is = con.getInputStream();
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null)
                {
                    version += line;
                }
                br.close();
            } catch (Exception e)
            {
                // Any lines appended before an exception stay in version, so a fetch broken
                // partway leaves partial text rather than "".
                e.printStackTrace();
                if(wait != null)
                    wait.dismiss();
            }
            // Void result; onPostExecute reads version directly.
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs whether or not the fetch succeeded, so the progress dialog is closed in either
            // case.
            if(wait!=null)
                wait.dismiss();

            // Any response other than exactly "2.2.5" counts as an available update; an empty one,
            // as after a failed fetch, tells nothing and leaves the one-time prompt unused.
            if(!version.equals("") && !version.equals("2.2.5"))
            {
                // The "Prefs" file and its FIRSTRUN flag are separate from the "FirstRun" file
                // used by IniShared. The update prompt and the welcome dialog therefore each
                // appear once, independently.
                SharedPreferences shared = getSharedPreferences("Prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                boolean isFirstRun = shared.getBoolean("FIRSTRUN", true);
                if (isFirstRun) {
                    ShowAlertDialog();
                    // Once cleared, this flag keeps every later differing version from prompting
                    // again.
                    editor.putBoolean("FIRSTRUN", false);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Builds the update prompt from string resources. The positive button opens the app's store
     * page through ACTION_VIEW in whatever app handles the link, and the negative button only
     * closes the dialog.
     */
    public void ShowAlertDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle(R.string.title);

        // Setting Dialog Message
        alertDialog.setMessage(R.string.message);

        // Setting Icon to Dialog

        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The dialog is cancelled before leaving, so it is not left open when the user
                // comes back.
                dialog.cancel();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/ir.velteria.android.parand/?l=fa"));
                startActivity(intent);
            }
        });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 1:
                // A single-permission request normally returns exactly one result, whether granted
                // or denied. An interrupted request returns an empty array, and only then is the
                // activity closed. A denial does not close it.
                if (grantResults.length != 1)
                {
                    finish();
                }
                break;
        }
    }

    private void Ini()
    {
        // The preferences are obtained through the application context and stored in the static sp
        // read by the tab listener.
        sp = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // The dialog is built with this activity as its context, since it is a window.
        wait=new MaterialDialog.Builder(this).cancelable(false).progress(true, 0).build();
        frameLayout = (ViewGroup)findViewById(R.id.frameLayout);
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
    }

    private void IniShared()
    {
        // A separate "FirstRun" file tracks first launch, apart from the credentials in "User".
        SharedPreferences start = getSharedPreferences("FirstRun", MODE_PRIVATE);
        SharedPreferences.Editor editorstart = start.edit();
        Boolean isFirstRun = start.getBoolean("FIRSTRUN", true);
        if (isFirstRun)
        {
            // Seeding "" gives the tab listener's equals("") checks a value to compare from the
            // first launch.
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("Username", "");
            edit.putString("Pass", "");
            edit.commit();

            ShowForWelcome();

            // The flag is cleared right after the dialog is shown, not when it closes. Leaving the
            // app before closing it still counts as seen.
            editorstart.putBoolean("FIRSTRUN", false);
            editorstart.commit();
        }
    }

    private void ShowForWelcome()
    {
        // Passing false keeps the custom layout out of a scroll container; show() displays the
        // dialog immediately, so the views below can be looked up.
        showWelcome = new MaterialDialog.Builder(this).customView(R.layout.alert_welcome, false)
                .show();
        image_welcome = (ImageView) showWelcome.findViewById(R.id.image_welcome);
        welcome_close = (Button) showWelcome.findViewById(R.id.welcome_close);

        welcome_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showWelcome.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Finishes outright instead of walking fragment history, which is never recorded here.
        finish();
    }

    /**
     * Returns true whenever the system reports any active NetworkInfo; its connection state is not
     * checked.
     */
    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
            return false;
        else
            return true;
    }

    /**
     * Shows the alert_no_network layout as a long toast, using the application context.
     */
    public void showCustomAlertNetwork()
    {
        Context context = getApplicationContext();
        LayoutInflater inflater = getLayoutInflater();
        View toastRoot = inflater.inflate(R.layout.alert_no_network, null);
        Toast toast = new Toast(context);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
