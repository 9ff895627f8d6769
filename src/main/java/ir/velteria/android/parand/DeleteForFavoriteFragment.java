/*
 * Shows the signed-in user's favorite listings in a grid, loading them page by page from a server,
 * and lets the user remove one after confirming in a dialog. onCreateView sets up the toolbar, the
 * adapter, end-of-list paging and pull-to-refresh, then loads page 0. get_banners posts the
 * username and page number and adds the parsed JSON rows to hash_all on the UI thread; Ad draws
 * hash_all and takes its row count from the length of items, which every load and delete resizes
 * to match. Tapping a row's image opens Alert, whose confirm button calls delete, and an "ok"
 * answer removes that row. The back key and both close menu items replace this fragment with a new
 * StarFragment.
 */
package ir.velteria.android.parand;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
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

public class DeleteForFavoriteFragment extends Fragment {

    GridView gridView;
    PullRefreshLayout refresh;
    /**
     * One map per listing, keyed by the JSON field names. get_banners fills it, delete removes
     * from it and the adapter reads it by position.
     */
    public List<HashMap<String, Object>> hash_all;
    /**
     * Only the length of this array is read, by getCount. Every change to hash_all resizes it to
     * hash_all's size, so the grid never asks for a row past the end of the list.
     */
    String items[];
    /**
     * getView reuses this field for each row it binds, so it holds the row bound most recently.
     */
    View row;
    View v;
    Context context;
    /**
     * These view fields, and row_list_card, are looked up again for every row in getView, so they
     * point at the views of the row bound last.
     */
    ImageView banner_view;
    TextView edit_text_title;
    TextView edit_text_pay;
    TextView edit_text_rent;
    private Toolbar toolbar;
    CardView yes_delete;
    Button close_deletebanner;

    Ad ad;
    /**
     * Zero-based page sent to the server. Scrolling to the end raises it by one, and a refresh
     * sets it back to 0.
     */
    int page = 0;
    /**
     * Item count at which the last page load was started. It stops repeated scroll callbacks at
     * the same list end from asking for the next page more than once.
     */
    int preLast;
    /**
     * Set by Alert. Both dialog buttons dismiss the dialog through this field.
     */
    MaterialDialog dialog_delete;
    CardView row_list_card;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_delete_for_favorite, null);

        // get_banners reads the stored username from MainActivity.sp, so it must be set before the
        // first load below.
        MainActivity.sp = getActivity().getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);

        // Toolbar settings
        setHasOptionsMenu(true);
        // The toolbar in this layout becomes the activity's action bar, with its title hidden and
        // the home icon shown.
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = v.getContext();
        hash_all = new ArrayList<>();
        // items starts empty, so the grid shows no rows until the first answer arrives.
        items = new String[hash_all.size()];
        ad = new Ad();
        gridView = (GridView) v.findViewById(R.id.gridViewMyDelete);
        gridView.setAdapter(ad);

        // Load the next page when the end of the list is reached
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging starts only once the list holds at least 15 items, so a first page
                // shorter than that never asks for more. Example: first=10, visible=5, total=15
                // gives lastItem 15, which equals the total; preLast goes from 0 to 15 and page 1
                // is requested. Later callbacks at the same position see preLast 15 and do nothing
                // until the list grows, say to 30.
                if (totalItemCount >= 15) {
                    int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount) {
                        if (preLast != lastItem) {
                            preLast = lastItem;
                            page++;
                            // get_banners handles errors in its own callback, so this catch covers
                            // only failures while the request is built or sent.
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

        // Both counters start at zero before the first load, so scroll-driven paging counts on
        // from page 0.
        page = 0;
        preLast = 0;


        get_banners(page);


        if (!MainActivity.sp.getString("Username", null).equals("")) {
            get_banners(page);
        }


        // Refresh settings
        refresh = (PullRefreshLayout) v.findViewById(R.id.refresh);
        // A refresh goes back to page 0, which makes get_banners clear hash_all before adding the
        // fresh rows.
        refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                preLast = 0;
                get_banners(page);
            }
        });
        return v;
    }

    /**
     * Shows the wait dialog, then posts Username and Page as multipart form data with a
     * five-second timeout. The callback runs off the UI thread, so every list and view change is
     * posted to MainActivity.activity's UI thread. For page 0 the answer replaces the list; for
     * later pages it is appended.
     */
    private void get_banners(final int pages) {
        MainActivity.wait.show();
        AsyncHttpPost post = new AsyncHttpPost("http://listings.example/api/get_user_fbanners.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", MainActivity.sp.getString("Username", null));
        body.addStringPart("Page", String.valueOf(pages));
        post.setBody(body);

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                try {
                    // On a failed request the spinner and wait dialog are closed and the refresh
                    // alert toast is shown.
                    if (e != null) {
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
                    // A non-empty answer should be a JSON array of objects that each hold every
                    // key read below. getString throws when a key is missing, which sends control
                    // to the catch below.
                    if (!result.equals("")) {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                // The list is cleared inside the UI runnable, on the same thread
                                // where the adapter reads it.
                                if (pages == 0)
                                    hash_all.clear();
                                items.clone();
                                try {
                                    JSONArray jsonArray = new JSONArray(result);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        HashMap<String, Object> hash_add = new HashMap<String, Object>();
                                        hash_add.put("ID", object.getString("ID"));
                                        hash_add.put("Username", object.getString("Username"));
                                        hash_add.put("Title", object.getString("Title"));
                                        hash_add.put("Tell", object.getString("Tell"));
                                        hash_add.put("Addres", object.getString("Addres"));
                                        hash_add.put("Cate", object.getString("Cate"));
                                        hash_add.put("Pay", object.getString("Pay"));
                                        hash_add.put("Img1", object.getString("Img1"));
                                        hash_add.put("Img2", object.getString("Img2"));
                                        hash_add.put("Img3", object.getString("Img3"));
                                        hash_add.put("Img4", object.getString("Img4"));
                                        hash_add.put("Des", object.getString("Des"));
                                        hash_add.put("Date", object.getString("Date"));
                                        hash_add.put("Rent", object.getString("Rent"));
                                        hash_all.add(hash_add);

                                    }
                                    // Sized after the loop so getCount matches hash_all, also
                                    // when an empty answer has cleared it.
                                    items = new String[hash_all.size()];
                                    // Redraws the grid from hash_all once items has been resized
                                    // to match.
                                    ad.notifyDataSetChanged();
                                    refresh.setRefreshing(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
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
     * Posts the listing ID. An answer of "ok" removes the row at position; "no", "null" and any
     * other answer each show their own toast. Alert shows the wait dialog before calling this
     * method, and each branch here dismisses it.
     */
    private void delete(String ID, final int position) {
        AsyncHttpPost post = new AsyncHttpPost("http://listings.example/api/delete_fbanners.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("ID", ID);
        post.setBody(body);

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                try {
                    if (e != null) {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        });

                    }


                    if (result.equals("ok")) {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removes by the index captured when the row was bound, so it
                                // relies on hash_all being in the same order as when the dialog
                                // opened.
                                hash_all.remove(position);
                                // Shrinking items with the list makes getCount drop by one before
                                // the redraw.
                                items = new String[hash_all.size()];
                                ad.notifyDataSetChanged();
                                // Keeps the wait dialog up for one more second before closing it
                                // and showing the toast.
                                new CountDownTimer(1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        MainActivity.wait.dismiss();
                                        Toast.makeText(context, "حذف شد", Toast.LENGTH_LONG).show();
                                    }
                                }.start();

                            }
                        });

                    } else if (result.equals("no")) {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "خطا در حذف مورد انتخابی، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (result.equals("null")) {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "خطا در اجرا دستور، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Any other answer, such as an error page, fails the delete too.
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(context, "خطای غیر منتظره ای رخ داده، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e1) {
                }
            }
        });
    }

    /**
     * Adapter built with no items of its own. Its count comes from items and its row data from
     * hash_all, so rows are drawn from the fragment's list.
     */
    public class Ad extends ArrayAdapter<String> {
        private LayoutInflater inflater = null;

        public Ad() {
            super(context, R.layout.row_for_delete_banners);
            // Inflater taken from MainActivity.activity, which is used to build each row view.
            inflater = (LayoutInflater) MainActivity.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // Equal to hash_all.size() after every load and delete, which keeps the
            // hash_all.get(position) call in getView within range.
            return items.length;
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when the grid supplies one, and a new one is inflated
            // only when it does not.
            row = convertView;
            if (row == null) {
                row = inflater.inflate(R.layout.row_for_delete_banners, parent, false);
            }
            banner_view = (ImageView) row.findViewById(R.id.banner_view);
            edit_text_title = (TextView) row.findViewById(R.id.edit_text_title);
            edit_text_pay = (TextView) row.findViewById(R.id.edit_text_pay);
            edit_text_rent = (TextView) row.findViewById(R.id.edit_text_rent);
            row_list_card = (CardView)row.findViewById(R.id.row_list_card);

            // The map is final so the click listener below can read this row's ID after getView
            // has returned.
            final HashMap<String, Object> hash_get = hash_all.get(position);
            edit_text_title.setText(hash_get.get("Title").toString());
            edit_text_pay.setText(hash_get.get("Pay").toString());
            // A missing rent is shown like a zero rent
            Object rent = hash_get.get("Rent");
            // Example: Rent "1500" is shown as "1500", while "0" or no Rent entry both leave the
            // field blank.
            if (rent != null && !rent.toString().equals("0")) {
                edit_text_rent.setText(rent.toString());
            } else {
                edit_text_rent.setText("");
            }
            // Picasso loads the first image URL into the row, showing the placeholder drawable
            // until it arrives.
            Picasso.with(MainActivity.activity).load(hash_get.get("Img1").toString())
                    .placeholder(R.drawable.ic_befor_corrent_pic)
                    .into(banner_view);

            banner_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The timer finishes after 100 ms, so the click animation starts before the
                    // dialog opens.
                    new CountDownTimer(100, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Passes the ID and grid position captured for this row, which delete
                            // later uses to remove it.
                            Alert(hash_get.get("ID").toString(), position);
                        }
                    }.start();
                    clickAnimation(v);
                }
            });
            return row;
        }

    }

    /**
     * Opens a MaterialDialog with the delete-confirmation layout and wires its two buttons.
     * Confirming dismisses the dialog and starts delete; closing only dismisses it.
     */
    private void Alert(final String ID, final int position) {
        dialog_delete = new MaterialDialog.Builder(MainActivity.activity).customView(R.layout.fragment_delete_banner, false).show();

        close_deletebanner = (Button) dialog_delete.findViewById(R.id.close_deletebanner);
        yes_delete = (CardView) dialog_delete.findViewById(R.id.yes_delete);

        yes_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // The wait dialog is shown here rather than in delete, and delete's
                        // callback is what dismisses it.
                        MainActivity.wait.show();
                        dialog_delete.dismiss();
                        delete(ID, position);
                    }
                }.start();
                clickAnimation(view);
            }
        });

        close_deletebanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        dialog_delete.dismiss();
                    }
                }.start();
                clickAnimation(view);
            }
        });


    }

    /**
     * Shows a long toast with a custom layout. It reads the fragment's activity, so it needs the
     * fragment to be attached.
     */
    public void showCustomAlertNotOk() {
        Context context = getActivity().getApplicationContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View toastRoot = inflater.inflate(R.layout.alert_not_ok, null);
        Toast toast = new Toast(context);

        // Set layout to toast
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Same as showCustomAlertNotOk but with the alert_ok layout, and it also needs an attached
     * activity.
     */
    public void showCustomAlertOk() {
        Context context = getActivity().getApplicationContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View toastRoot = inflater.inflate(R.layout.alert_ok, null);
        Toast toast = new Toast(context);

        // Set layout to toast
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public void showCustomAlertRefresh() {
        // Through MainActivity.activity: a failed load may end after this fragment has left it.
        Context context = MainActivity.activity.getApplicationContext();

        LayoutInflater inflater = MainActivity.activity.getLayoutInflater();

        View toastRoot = inflater.inflate(R.layout.alert_refresh, null);
        Toast toast = new Toast(context);

        // Set layout to toast
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated with the activity's inflater rather than the inflater passed in.
        getActivity().getMenuInflater().inflate(R.menu.delete_close_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both close items do the same thing: replace the frameLayout content with a new
        // StarFragment and add the change to the back stack.
        if (id == R.id.action_close_baar) {
            StarFragment fragment = new StarFragment();
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else if (id == R.id.action_close_baar2) {
            StarFragment fragment = new StarFragment();
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable in touch mode and hold focus, otherwise it gets no key
        // events and the back-key handler below never runs.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-up of back, so one press opens StarFragment once. Returning
                // true consumes the key; any other key returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    StarFragment fragment = new StarFragment();
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Plays the click_button animation on the tapped view, using the context saved in
     * onCreateView.
     */
    private void clickAnimation(View v) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.click_button);
        v.startAnimation(animation);
    }
}
