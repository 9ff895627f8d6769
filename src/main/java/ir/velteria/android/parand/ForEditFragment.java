/*
 * Shows the signed-in user's banners in a grid and lets each one be opened for editing. Rows come
 * from get_banners, which posts the stored username and a page number, parses the JSON array reply
 * into maps in hash_all and refreshes the adapter. Scrolling to the bottom loads the next page and
 * appends it, while a pull-to-refresh resets to page 0 so the reply replaces the list. The adapter
 * Ad takes its count from the length of items, which must be resized whenever hash_all changes.
 * The back key and both close menu items replace this fragment with ProfileFragment.
 */
package ir.velteria.android.parand;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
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

public class ForEditFragment extends Fragment {
    /**
     * One map per banner, keyed by the JSON field names read in get_banners, with every value
     * stored as a String; Ad reads it by grid position.
     */
    public List<HashMap<String, Object>> hash_all;
    Ad ad;
    GridView gridView;
    Context context;
    MaterialDialog dialog_delete;
    /**
     * Only the length is used, as the adapter's row count; it is kept equal to hash_all.size().
     */
    String items[];
    CardView row_list_card, yes_delete;
    /**
     * row is rewritten by every getView call and only ever holds the row being bound.
     */
    View v, row;
    ImageView banner_view;
    Button close_deletebanner;
    TextView edit_text_title, edit_text_pay, edit_text_rent;
    /**
     * page is the last page requested, and preLast is the totalItemCount at which that request was
     * made, so one bottom position triggers only one load.
     */
    int page = 0, preLast;
    PullRefreshLayout refresh;
    private Toolbar toolbar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_for_edit, null);

        // Sets the shared preferences that get_banners reads the username from, so it has to run
        // before any load below.
        MainActivity.sp = getActivity().getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);

        setHasOptionsMenu(true);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must be set before new Ad() below, whose constructor passes it to ArrayAdapter;
        // clickAnimation also uses it.
        context = v.getContext();
        hash_all = new ArrayList<HashMap<String, Object>>();
        // Zero length, so the grid shows no rows until the first reply arrives.
        items = new String[hash_all.size()];

        ad = new Ad();

        gridView = (GridView) v.findViewById(R.id.gridViewMyDelete);
        gridView.setAdapter(ad);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Load the next page once the last item of a full list becomes visible
                if (totalItemCount >= 15) {

                    // One past the index of the last visible item. For example, first 9 plus 6
                    // visible gives 15, which equals a total of 15, so the bottom is on screen.
                    final int lastItem = firstVisibleItem + visibleItemCount;

                    if (lastItem == totalItemCount) {
                        // onScroll fires repeatedly while the bottom stays visible. Once page 1
                        // appends rows and the total becomes 30, a new bottom at 30 differs from
                        // the stored 15 and allows page 2.
                        if (preLast != lastItem) {
                            preLast = lastItem;
                            page = page + 1;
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

        page = 0;
        preLast = 0;
        // The first page is requested only when a non-empty username is stored.
        if (!MainActivity.sp.getString("Username", null).equals("")) {
            try {
                get_banners(page);
            } catch (Exception e) {
            }
        }

        refresh = (PullRefreshLayout) v.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 makes the reply handler clear hash_all, so a refresh replaces the rows
                // instead of appending to them. Resetting preLast lets scroll paging start over.
                page = 0;
                preLast = 0;
                try {
                    get_banners(page);
                } catch (Exception e) {
                }
            }
        });
        return v;
    }

    private void get_banners(final int pages) {
        // Every branch of the callback dismisses this dialog again, on the UI thread.
        MainActivity.wait.show();
        AsyncHttpPost post = new AsyncHttpPost(
                "http://api.example/app/get_user_banners.php");
        // A reply taking more than 5000 ms completes the callback with a non-null exception.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", MainActivity.sp.getString("Username", null));
        // Pages are numbered from 0, and the server chooses which rows belong to each page.
        body.addStringPart("Page", String.valueOf(pages));

        post.setBody(body);

        // The callback runs off the UI thread, so every view and list change below is posted
        // through runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post,
                new AsyncHttpClient.StringCallback() {

                    @Override
                    public void onCompleted(final Exception e, AsyncHttpResponse source,
                                            final String result) {
                        try {
                            if (e != null) {
                                MainActivity.activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        refresh.setRefreshing(false);
                                        MainActivity.wait.dismiss();
                                        showCustomAlertRefresh();
                                        e.printStackTrace();
                                    }
                                });
                            }
                            if (!result.equals("")) {
                                MainActivity.activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        MainActivity.wait.dismiss();
                                        // Checks the page field, not the pages argument, so the
                                        // clear depends on the field's value when the reply lands.
                                        // It is 0 after first creation and after a refresh.
                                        if (page == 0) {
                                            hash_all.clear();
                                        }

                                        items.clone();
                                        try {
                                            // The reply must be a JSON array of objects. Each
                                            // object needs all fourteen keys below, since
                                            // getString throws for a missing key and sends control
                                            // to the catch.
                                            JSONArray jsonArray = new JSONArray(result);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                HashMap<String, Object> hash_add = new HashMap<>();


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

                                            // Sized after the loop so getCount matches hash_all,
                                            // also when an empty answer has cleared it.
                                            items = new String[hash_all.size()];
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
     * Inflates the alert_refresh layout into a long-duration toast, shown when a load fails.
     */
    public void showCustomAlertRefresh() {
        // Through MainActivity.activity: a failed load may end after this fragment has left it.
        Context context = MainActivity.activity.getApplicationContext();
        LayoutInflater inflater = MainActivity.activity.getLayoutInflater();
        View toastRoot = inflater.inflate(R.layout.alert_refresh, null);
        Toast toast = new Toast(context);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates delete_close_menu with the activity's menu inflater rather than the one passed
        // in.
        getActivity().getMenuInflater().inflate(R.menu.delete_close_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both close items do the same thing: replace the frameLayout content with a new
        // ProfileFragment and add the change to the back stack.
        if (id == R.id.action_close_baar) {
            ProfileFragment fragment = new ProfileFragment();
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }else if (id == R.id.action_close_baar2) {
            ProfileFragment fragment = new ProfileFragment();
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        // The superclass result is returned, so a close item is not reported as handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or its key listener never receives the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Acting only on ACTION_UP means one press opens ProfileFragment once, not once
                // each for its down and up events. Returning true consumes that event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ProfileFragment fragment = new ProfileFragment();
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Plays the click_button animation on the tapped view, using the context field.
     */
    private void clickAnimation(View view) {
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.click_button);
        view.startAnimation(animation);
    }

    /**
     * Keeps no items of its own. getCount comes from the items array and getView reads hash_all by
     * position, so both must describe the same rows.
     */
    public class Ad extends ArrayAdapter<String> {

        private LayoutInflater inflater = null;

        public Ad() {
            super(context, R.layout.row_for_edit_banners);
            inflater = (LayoutInflater) MainActivity.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return items.length;
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as is. Every field set below is therefore
            // overwritten so that no text from an earlier banner remains.
            row = convertView;

            if (convertView == null) {
                row = inflater.inflate(R.layout.row_for_edit_banners, parent, false);
            }
            banner_view = (ImageView) row.findViewById(R.id.banner_view);
            edit_text_title = (TextView) row.findViewById(R.id.edit_text_title);
            edit_text_pay = (TextView) row.findViewById(R.id.edit_text_pay);
            edit_text_rent = (TextView) row.findViewById(R.id.edit_text_rent);
            row_list_card = (CardView) row.findViewById(R.id.row_list_card);


            // Valid because getCount equals hash_all.size(); a position past the list would throw
            // here.
            final HashMap<String, Object> hash_get = hash_all.get(position);

            edit_text_title.setText(hash_get.get("Title").toString());
            edit_text_pay.setText(hash_get.get("Pay").toString());
            // A Rent of "0" shows an empty field and any other value is shown as is. The empty
            // text is set explicitly so a recycled row drops a previous rent.
            if (!hash_get.get("Rent").toString().equals("0")) {
                edit_text_rent.setText(hash_get.get("Rent").toString());
            } else if (hash_get.get("Rent").toString().equals("0")) {
                edit_text_rent.setText("");
            }

            // Loads the first image's URL into the thumbnail, showing the placeholder drawable
            // until it arrives.
            Picasso.with(MainActivity.activity).load(hash_get.get("Img1").toString()).placeholder(R.drawable.ic_befor_corrent_pic)
                    .into(banner_view);

            banner_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // onFinish runs after about 100 ms, and because that is shorter than the 1000
                    // ms interval, no tick is delivered. clickAnimation below starts at once,
                    // before the edit screen opens.
                    new CountDownTimer(100, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            // Only ID, Title, Tell, Addres, Pay, Des and Rent are passed on. The
                            // images, Cate, Date and Username stay in hash_all.
                            Intent i = new Intent(MainActivity.activity, EditBannerActivity.class);
                            i.putExtra("ID", hash_get.get("ID").toString());
                            i.putExtra("Title", hash_get.get("Title").toString());
                            i.putExtra("Tell", hash_get.get("Tell").toString());
                            i.putExtra("Addres", hash_get.get("Addres").toString());
                            i.putExtra("Pay", hash_get.get("Pay").toString());
                            i.putExtra("Des", hash_get.get("Des").toString());
                            i.putExtra("Rent", hash_get.get("Rent").toString());
                            startActivity(i);
                        }
                    }.start();
                    clickAnimation(v);

                }
            });
            return row;
        }
    }


}
