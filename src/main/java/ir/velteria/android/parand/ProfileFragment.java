/*
 * Shows the signed-in user's own listings in a grid, loaded page by page from a server, and offers
 * menu actions that open two other fragments, change the password or sign out. onCreateView sets
 * up the toolbar, the grid and its adapter Ad, and the scroll and pull-to-refresh listeners, then
 * calls get_banners for page 0. get_banners posts the username and page number, parses the JSON
 * array into maps appended to hash_all, and resizes items so that Ad, whose count is items.length,
 * shows every map. The fields page and preLast hold the paging state shared by the scroll
 * listener, the refresh listener and the response handler, while MainActivity.sp holds the
 * username that every request sends. Dialog buttons and grid taps start a click animation and run
 * their action in a 100 ms CountDownTimer.
 */
package ir.velteria.android.parand;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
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
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.widget.PullRefreshLayout;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    /**
     * Set from the inflated view in onCreateView before Ad is built, because Ad's constructor
     * passes it to ArrayAdapter; the click animation and the toasts also use it.
     */
    Context context;
    private Toolbar toolbar;

    GridView gridView;
    Ad ad;

    /**
     * These row view fields are overwritten by each getView call, so they only hold the views of
     * the row bound most recently.
     */
    ImageView banner_view;
    TextView edit_text_title;
    TextView edit_text_pay;
    TextView edit_text_rent;
    CardView row_list_card;
    View row;
    PullRefreshLayout refresh;
    CardView newaddagahi;

    /**
     * Only the length is used: Ad.getCount returns items.length, so it is resized to
     * hash_all.size() whenever hash_all changes, and its entries stay null.
     */
    String[] items;
    /**
     * page is the zero-based page last requested; preLast is the totalItemCount that last
     * triggered a load, so reaching the bottom at a given count asks for only one page.
     */
    int page=0,preLast;

    /**
     * One map per listing, holding the fourteen string fields copied from the JSON answer; a page
     * 0 answer replaces the list and later pages append to it.
     */
    public   List<HashMap<String , Object>> hash_all ;

    View v;

    /**
     * Password dialog and its views, assigned again each time ShowEditProfile opens a new dialog.
     */
    MaterialDialog dialog_edit_p;
    CardView edit_pass;
    Button close_edit_pass;
    EditText new_pass ;
    EditText new_pass_c ;

    /**
     * Sign-out confirmation dialog and its two buttons, assigned by ShowSignout.
     */
    MaterialDialog dialog_signout;
    CardView yes_signout;
    Button close_signout_confirm ;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_profile,null);

        // Opens the private preference file "User" and stores it in MainActivity.sp, which
        // get_banners, editP and ShowSignout read and write through.
        MainActivity.sp= this.getActivity().getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        // The fragment's toolbar becomes the activity's action bar, titled with the stored
        // username.
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(MainActivity.sp.getString("Username",null));

        context = v.getContext();

        hash_all = new ArrayList<HashMap<String,Object>>();

        // Starts with length 0, so the grid shows no cells until the first answer arrives.
        items = new String[hash_all.size()];
        // Must follow the assignment of context above, as the adapter constructor reads it.
        ad = new Ad();
        gridView = (GridView) v.findViewById(R.id.gridViewMy);
        gridView.setAdapter(ad);


        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Load the next page once the last item of a full page becomes visible
                if (totalItemCount >= 15) {
                    // Example: with 15 rows and rows 10 to 14 visible, 10 + 5 = 15 equals
                    // totalItemCount, so page 1 is requested; later scroll events at 15 are
                    // ignored through preLast until page 1 adds rows.
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if(lastItem == totalItemCount){
                        if(preLast!=lastItem){
                            preLast=lastItem;
                            page++;

                            try {
                                get_banners(page);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


            }
        });

        // Paging restarts at page 0 each time the view is created, and preLast 0 lets the first
        // full page trigger the next load.
        page = 0;
        preLast = 0;

        // An empty stored username, which is what ShowSignout leaves, skips the first load.
        if(!MainActivity.sp.getString("Username",null).equals("")){

            try {
                get_banners(page);
            } catch (Exception e) {

            }

        }

        refresh = (PullRefreshLayout) v.findViewById(R.id.refresh);

        // Pull-to-refresh resets paging so that the page 0 answer clears hash_all before refilling
        // it; the response handler stops the spinner.
        refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                page = 0;
                preLast = 0;
                try {
                    get_banners(page);
                } catch (Exception e) {
                }

            }
        });


        newaddagahi = (CardView) v.findViewById(R.id.newaddagahi);

        newaddagahi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens CateActivity to add a listing and shows a long toast alongside it.
                Intent i = new Intent(MainActivity.activity,CateActivity.class);
                startActivity(i);
                Toast.makeText(context,"شاخه مربوط به آگهی خود را انتخاب کنید",Toast.LENGTH_LONG).show();
            }
        });


        return v;

    }

    /**
     * Shows the shared wait dialog, posts the username and page as multipart form fields with a
     * 5000 ms timeout, and handles the answer asynchronously, dismissing the wait dialog on the UI
     * thread in each answer branch. The pages argument goes into the request, while the handler's
     * page-0 check reads the field page, which every caller sets beforehand.
     */
    private void get_banners(int pages) {

        MainActivity.wait.show();

        AsyncHttpPost post = new AsyncHttpPost("http://api.example/app/get_user_banners.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();

        body.addStringPart("Username", MainActivity.sp.getString("Username",null));
        body.addStringPart("Page", String.valueOf(pages));

        post.setBody(body);

        // The callback may run off the UI thread, so each change to views or to hash_all is posted
        // with runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback(){

            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {

                try {

                    // A failed request stops the spinner and shows the refresh alert toast.
                    if(e!=null){

                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refresh.setRefreshing(false);
                                MainActivity.wait.dismiss();
                                showCustomAlertRefresh();
                                e.printStackTrace();
                            }

                        });
                    }

                    if(!result.equals("")){

                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();

                                // Page 0 replaces the list, so a first load or a refresh drops the
                                // old rows before adding new ones, while higher pages append.
                                if(page == 0){
                                    hash_all.clear();
                                }

                                items.clone();

                                try {
                                    // Expects a JSON array of objects; getString throws if any of
                                    // the fourteen keys is missing, which ends the loop in the
                                    // catch below.
                                    JSONArray jsonArray = new JSONArray(result);
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject object = jsonArray.getJSONObject(i);

                                        final  HashMap<String , Object> hash_add = new HashMap<>();

                                        // Every value is stored as a string, including Pay and
                                        // Rent, which getView shows and compares as text.
                                        hash_add.put("ID",object.getString("ID"));
                                        hash_add.put("Username",object.getString("Username"));
                                        hash_add.put("Title",object.getString("Title"));
                                        hash_add.put("Tell",object.getString("Tell"));
                                        hash_add.put("Addres",object.getString("Addres"));
                                        hash_add.put("Cate",object.getString("Cate"));
                                        hash_add.put("Pay",object.getString("Pay"));
                                        hash_add.put("Img1",object.getString("Img1"));
                                        hash_add.put("Img2",object.getString("Img2"));
                                        hash_add.put("Img3",object.getString("Img3"));
                                        hash_add.put("Img4",object.getString("Img4"));
                                        hash_add.put("Des",object.getString("Des"));
                                        hash_add.put("Date",object.getString("Date"));
                                        hash_add.put("Rent",object.getString("Rent"));

                                        // Rows are appended in the array's order, so the grid
                                        // follows the order the server sends.
                                        hash_all.add(hash_add);

                                    }

                                    // Sized after the loop so getCount matches hash_all, also
                                    // when an empty answer has cleared it.
                                    items = new String[hash_all.size()];
                                    // Redraws the grid with the new count and stops the
                                    // pull-to-refresh spinner if it was running.
                                    ad.notifyDataSetChanged();
                                    refresh.setRefreshing(false);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // The rows read before the failure stay, and getCount matches them.
                                    items = new String[hash_all.size()];
                                    ad.notifyDataSetChanged();
                                    refresh.setRefreshing(false);
                                }
                            }
                        });
                    } else {
                        // An empty answer adds no rows; the wait and the refresh end all the same.
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                refresh.setRefreshing(false);
                            }
                        });
                    }
                } catch (Exception e1) {

                }
            }
        });
    }

    /**
     * Plays the click_button animation on the tapped view; the callers start it next to a 100 ms
     * timer, so the action follows the start of the animation.
     */
    private void  clickAnimation(View view)
    {
        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.click_button);
        view.startAnimation(myAnim);
    }

    /**
     * Builds a new password dialog each time; the listeners read new_pass and new_pass_c, which
     * are looked up at the end of this method, before any click can happen.
     */
    private void ShowEditProfile() {

        dialog_edit_p = new MaterialDialog.Builder(MainActivity.activity)
                .customView(R.layout.edit_my_pass, false)
                .show();

        edit_pass = (CardView) dialog_edit_p.findViewById(R.id.edit_pass);
        close_edit_pass = (Button) dialog_edit_p.findViewById(R.id.close_edit_pass);

        edit_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // A 100 ms countdown with a 1000 ms interval: onTick does nothing, and onFinish
                // runs the checks about 100 ms after the tap while clickAnimation below plays.
                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {

                        // The checks run in order and stop at the first failure, focusing the
                        // field at fault: new password empty, confirmation empty, either one
                        // shorter than 6 characters, then whether they are equal.
                        if (new_pass.getText().toString().equals("")) {

                            Toast.makeText(context,"لطفا پسورد جدید خود را وارد کنید",Toast.LENGTH_LONG).show();
                            new_pass.requestFocus();

                        }else if (new_pass_c.getText().toString().equals("")) {

                            Toast.makeText(context,"لطفا پسورد جدید خود را مجددا وارد کنید",Toast.LENGTH_LONG).show();
                            new_pass_c.requestFocus();

                        }else if (new_pass.getText().toString().length()<=5) {

                            // length()<=5 rejects five characters or fewer: "abcde" fails here,
                            // and "abcdef" passes on to the next check.
                            Toast.makeText(context,"پسورد انتخابی نمی تواند کمتر از 6 کاراکتر باشد",Toast.LENGTH_LONG).show();
                            new_pass.requestFocus();

                        }else if (new_pass_c.getText().toString().length()<=5) {

                            Toast.makeText(context,"پسورد انتخابی نمی تواند کمتر از 6 کاراکتر باشد",Toast.LENGTH_LONG).show();
                            new_pass_c.requestFocus();

                        }else if (new_pass_c.getText().toString().equals(new_pass.getText().toString())) {

                            // The request goes out only when both entries are long enough and
                            // equal; editP dismisses the wait dialog when the answer comes.
                            MainActivity.wait.show();
                            editP(MainActivity.sp.getString("Username",null).toString(),new_pass.getText().toString());


                        }else {

                            new_pass_c.requestFocus();
                            Toast.makeText(context,"پسورد های وارد شده با یکدیگر مطابقت ندارند",Toast.LENGTH_LONG).show();
                        }

                    }
                }.start();

                clickAnimation(v);
            }
        });

        close_edit_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {

                        dialog_edit_p.dismiss();
                    }
                }.start();

                clickAnimation(v);
            }
        });




        new_pass = (EditText) dialog_edit_p.findViewById(R.id.new_pass);
        new_pass_c = (EditText) dialog_edit_p.findViewById(R.id.new_pass_c);



    }
    /**
     * Posts the username and the new password as form fields with a 5000 ms timeout and maps the
     * text answer: "ok" updates the stored flag and closes the dialog, while "no" and "null" each
     * show their own toast.
     */
    private void editP(String username ,final String pass) {

        AsyncHttpPost post = new AsyncHttpPost("https://api.example/app/edit_profile.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();

        body.addStringPart("Username", username);
        body.addStringPart("Pass", pass);

        post.setBody(body);

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, String result) {

                try {

                    // A failed request shows a connection-error toast.
                    if (e != null) {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                MainActivity.wait.dismiss();
                                Toast.makeText(context,"خطا در برقراری اتصال با سرور",Toast.LENGTH_LONG).show();
                                e.printStackTrace();

                            }
                        });
                    }
                    if (result.equals("ok")) {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context,"پسورد شما با موفقیت بروز رسانی شد",Toast.LENGTH_LONG).show();

                                SharedPreferences.Editor editor =  MainActivity.sp.edit();
                                // Only whether Pass is empty is ever read: the password itself is not kept.
                                editor.putString("Pass","1");
                                // commit writes the preference synchronously before the dialog
                                // closes.
                                editor.commit();


                                dialog_edit_p.dismiss();

                            }
                        });
                    } else if (result.equals("no")) {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context,"اطلاعات وارد شده صحیح نمی باشد",Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if (result.equals("null")) {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context,"موارد ورودی شما خالی می باشد",Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                } catch (Exception e1) {

                }
            }
        });
    }


    /**
     * Asks for confirmation before signing out. Confirming clears the stored Username and Pass, so
     * onCreateView skips the listing load next time, then starts MainActivity and finishes the
     * current activity.
     */
    private void ShowSignout() {

        dialog_signout = new MaterialDialog.Builder(MainActivity.activity)
                .customView(R.layout.confirm_signout, false)
                .show();

        close_signout_confirm = (Button) dialog_signout.findViewById(R.id.close_signout_confirm);
        yes_signout = (CardView) dialog_signout.findViewById(R.id.yes_signout);

        yes_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Same 100 ms deferral as the other dialog buttons, so the click animation starts
                // first.
                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {

                        dialog_signout.dismiss();

                        SharedPreferences.Editor editor =  MainActivity.sp.edit();
                        editor.putString("Username","");
                        editor.putString("Pass","");
                        editor.commit();

                        // The new MainActivity is started before the current activity finishes, so
                        // the app returns to MainActivity with the cleared preferences.
                        Intent i = new Intent(getActivity(),MainActivity.class);
                        startActivity(i);
                        getActivity().finish();

                    }
                }.start();

                clickAnimation(v);
            }
        });

        close_signout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {

                        dialog_signout.dismiss();
                    }
                }.start();

                clickAnimation(v);
            }
        });


    }


    /**
     * Inflates its own layout into a long Toast built from the application context; the other
     * showCustomAlert methods follow the same steps with a different layout.
     */
    public void showCustomAlertNotOk() {
        Context context = getActivity().getApplicationContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();


        View toastRoot = inflater.inflate(R.layout.alert_not_ok, null);

        Toast toast = new Toast(context);

        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }

    /**
     * Same steps as showCustomAlertNotOk, with the alert_ok layout.
     */
    public void showCustomAlertOk() {
        Context context = getActivity().getApplicationContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View toastRoot = inflater.inflate(R.layout.alert_ok, null);

        Toast toast = new Toast(context);

        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }
    public void showCustomAlertRefresh() {
        // Through MainActivity.activity: a failed load may end after this fragment has left it.
        Context context = MainActivity.activity.getApplicationContext();
        LayoutInflater inflater = MainActivity.activity.getLayoutInflater();


        // get_banners shows this layout when a request fails.
        View toastRoot = inflater.inflate(R.layout.alert_refresh, null);

        Toast toast = new Toast(context);

        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }
    /**
     * Same steps as showCustomAlertNotOk, with the alert_email_invalid layout.
     */
    public void showCustomAlertEmailInvalid() {
        Context context = getActivity().getApplicationContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();


        View toastRoot = inflater.inflate(R.layout.alert_email_invalid, null);

        Toast toast = new Toast(context);

        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflates menu_items with the activity's menu inflater rather than the one passed in;
        // both add to the same menu.
        getActivity().getMenuInflater().inflate(R.menu.menu_items, menu);
        super.onCreateOptionsMenu(menu, inflater);


    }

    /**
     * Each handled item does its work, and the method still returns the superclass result for
     * every item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_edit_profile) {

            ForDeleteFragment fragment = new ForDeleteFragment();
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaces the content of frameLayout with ForDeleteFragment, and addToBackStack lets
            // Back undo the replacement and return to this fragment.
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();


        }else if(id == R.id.action_edit_edit){

            // The same replacement, with ForEditFragment.
            ForEditFragment fragment = new ForEditFragment();
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } else if (id == R.id.action_edit_password) {

            // Opens the password dialog; the request is sent only after its checks pass.
            ShowEditProfile();

        } else if (id == R.id.action_logout) {

            ShowSignout();

        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Adapter with no list of its own: the count comes from items.length and each row's data from
     * hash_all, so the two must keep the same size.
     */
    public class Ad extends ArrayAdapter<String> {

        private LayoutInflater inflater = null;

        public Ad() {
            // ArrayAdapter receives the row layout but no objects; getCount and getView take the
            // place of its own list handling.
            super(context, R.layout.row_layout_banners);
            inflater = (LayoutInflater) MainActivity.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when the grid passes one, and inflates only when a cell is
            // first used.
            row = convertView;

            if (convertView == null) row = inflater.inflate(R.layout.row_layout_banners, parent, false);

            banner_view = (ImageView) row.findViewById(R.id.banner_view);

            edit_text_title = (TextView) row.findViewById(R.id.edit_text_title);

            edit_text_pay = (TextView) row.findViewById(R.id.edit_text_pay);

            edit_text_rent = (TextView) row.findViewById(R.id.edit_text_rent);

            row_list_card = (CardView) row.findViewById(R.id.row_list_card);

            // position is below items.length, which matches hash_all.size(), so this index stays
            // within the list.
            final  HashMap<String , Object> hash_get = hash_all.get(position);

            edit_text_title.setText(hash_get.get("Title").toString());

            edit_text_pay.setText(hash_get.get("Pay").toString());

            // Rent "0" blanks the rent text; the explicit "" matters because a recycled row may
            // still show the rent of the listing it held before.
            if(!hash_get.get("Rent").toString().equals("0")){

                edit_text_rent.setText(hash_get.get("Rent").toString());

            }
            else if(hash_get.get("Rent").toString().equals("0")){

                edit_text_rent.setText("");
            }

            // Picasso loads the first image URL into the banner and shows ic_befor_corrent_pic
            // until the image arrives.
            Picasso.with(MainActivity.activity).load(hash_get.get("Img1").toString()).placeholder(R.drawable.ic_befor_corrent_pic).into(banner_view);

            // A new listener is set on every bind, so it captures the hash_get of the position
            // just bound.
            banner_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    clickAnimation(v);

                    new CountDownTimer(100, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {

                            // Passes all fourteen fields as string extras, under the same keys
                            // used in hash_all.
                            Intent intent = new Intent(MainActivity.activity, DetailActivityForProfile.class);

                            intent.putExtra("ID", hash_get.get("ID").toString());
                            intent.putExtra("Username", hash_get.get("Username").toString());
                            intent.putExtra("Title", hash_get.get("Title").toString());
                            intent.putExtra("Tell", hash_get.get("Tell").toString());
                            intent.putExtra("Addres", hash_get.get("Addres").toString());
                            intent.putExtra("Cate", hash_get.get("Cate").toString());
                            intent.putExtra("Pay", hash_get.get("Pay").toString());
                            intent.putExtra("Img1", hash_get.get("Img1").toString());
                            intent.putExtra("Img2", hash_get.get("Img2").toString());
                            intent.putExtra("Img3", hash_get.get("Img3").toString());
                            intent.putExtra("Img4", hash_get.get("Img4").toString());
                            intent.putExtra("Des", hash_get.get("Des").toString());
                            intent.putExtra("Date", hash_get.get("Date").toString());
                            intent.putExtra("Rent", hash_get.get("Rent").toString());

                            startActivity(intent);
                        }
                    }.start();
                }
            });

            return row;
        }
    }

}
