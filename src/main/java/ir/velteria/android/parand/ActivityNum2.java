/*
 * Shows a paged grid of banner ads for the Cate value passed in the starting intent, fetched from
 * a server as JSON. get_banners posts the Cate and a page number, then fills hash_all on the UI
 * thread and resizes items, whose length is the adapter's row count. Scrolling to the end requests
 * the next page, and pull-to-refresh starts again from page 0, which replaces the rows instead of
 * appending them. Tapping a banner opens DetailActivity with that row's fields, and the top image
 * button opens CateActivity when a stored username and password exist.
 */
package ir.velteria.android.parand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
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

public class ActivityNum2 extends AppCompatActivity {

    private Toolbar toolbar;
    MaterialDialog wait;
    PullRefreshLayout refresh;
    /**
     * One map per ad row, keyed by the fourteen JSON field names; the adapter reads it by
     * position, so it must hold at least items.length entries.
     */
    public List<HashMap<String, Object>> hash_all;
    GridView gridView;
    /**
     * Only the length of this array is used, as the grid's count; each load sets it to
     * hash_all.size().
     */
    String[] items;
    View row;
    ImageView imageView_num2,banner_view ;
    /**
     * preLast keeps the totalItemCount at which the last page was requested, so repeated scroll
     * events at the same end ask for only one page; page is the number sent to the server.
     */
    int preLast, page;
    Ad ad;
    TextView edit_text_title, edit_text_pay, edit_text_rent;
    CardView row_list_card;
    /**
     * Set from the intent extra and sent as the Cate form field with every request.
     */
    String Cate = "";
    String Toman = "T";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num2);

        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Assumes the starting intent carries extras with a Cate string.
        Cate = getIntent().getExtras().getString("Cate");

        imageView_num2 = (ImageView) findViewById(R.id.imageView_num2);

        imageView_num2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                clickAnimation(v);

                // The interval is longer than the 100 ms total, so only onFinish matters: the
                // action runs about 100 ms after the click, once the click animation has started.
                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {


                    }

                    public void onFinish() {
                        // If either stored value is an empty string, a toast asks the user to
                        // register or log in; otherwise CateActivity opens, and a toast asks them
                        // to choose the branch for their ad.
                        if (MainActivity.sp.getString("Username", null).equals("") || MainActivity.sp.getString("Pass", null).equals("")) {
                            Toast toast = Toast.makeText(ActivityNum2.this, "ابتدا در برنامه ثبت نام کنید یا وارد حساب کاربری خود شوید", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            Intent i = new Intent(ActivityNum2.this, CateActivity.class);
                            startActivity(i);
                            Toast toast = Toast.makeText(ActivityNum2.this, "شاخه مربوط به آگهی خود را انتخاب کنید", Toast.LENGTH_LONG);
                            toast.show();

                        }
                    }
                }.start();


            }
        });


        // Indeterminate progress dialog, shown at the start of each request and dismissed in each
        // branch of its callback.
        wait = new MaterialDialog.Builder(this).progress(true, 0).build();

        hash_all = new ArrayList<>();
        // Starts with zero length, so the grid shows no rows until the first response arrives.
        items = new String[hash_all.size()];
        ad = new Ad();

        gridView = (GridView) findViewById(R.id.gridViewHome);
        gridView.setAdapter(ad);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Paging starts only once at least 15 rows exist, so a first page shorter than 15
                // never loads more. Example: 15 rows, first visible 9, 6 visible gives lastItem
                // 15, equal to the total, so page 1 is requested and preLast becomes 15.
                if (totalItemCount >= 15) {
                    int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount) {
                        if (preLast != lastItem) { //to avoid multiple calls for last item
                            preLast = lastItem;
                            page += 1;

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


        // Reset before the first load; onRefresh resets the same pair so that scrolling can page
        // again from the start.
        page = 0;
        preLast = 0;


        get_banners(page);


        refresh = (PullRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // With page 0 the callback clears hash_all before adding rows, so a refresh
                // replaces the list instead of appending to it.
                page = 0;
                preLast = 0;
                get_banners(page);
            }
        });

    }

    /**
     * Posts Cate and Page as multipart form fields with a 5-second timeout. The callback runs off
     * the main thread, so every view change goes through runOnUiThread.
     */
    private void get_banners(final int pages) {
        wait.show();

        final AsyncHttpPost post = new AsyncHttpPost("http://app-server.example/app/get_banners.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Cate", Cate);
        body.addStringPart("Page", String.valueOf(pages));
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                try {
                    // On a request error, the spinner and the wait dialog stop, and the custom
                    // refresh toast appears.
                    if (e != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refresh.setRefreshing(false);
                                wait.dismiss();
                                showCustomAlertRefresh();
                                e.printStackTrace();
                            }
                        });
                    }


                    if (!result.equals("")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();

                                // Page 0 drops the old rows; any later page appends after them.
                                if (pages == 0) {
                                    hash_all.clear();
                                }
                                items.clone();
                                JSONArray jsonArray;


                                try {
                                    // Each array element must hold all fourteen fields as strings;
                                    // getString throws on a missing key, which jumps to the catch
                                    // below.
                                    jsonArray = new JSONArray(result);

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject object = jsonArray.getJSONObject(i);

                                        HashMap<String, Object> hash_add = new HashMap<>();
                                        hash_add.put("ID",object.getString("ID"));
                                        hash_add.put("Username",object.getString("Username"));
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
                                        hash_add.put("Rent", object.getString("Rent"));
                                        hash_add.put("Date", object.getString("Date"));


                                        hash_all.add(hash_add);

                                    }

                                    // Sized after the loop so getCount matches hash_all, also
                                    // when an empty answer has cleared it.
                                    items = new String[hash_all.size()];
                                    // Tells the grid to call getCount and getView again with the
                                    // new size.
                                    ad.notifyDataSetChanged();

                                    // Ends the pull-to-refresh spinner if a refresh started this
                                    // load; otherwise it has no effect.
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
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
     * Loads the click_button animation afresh on each call and plays it on the given view.
     */
    private void clickAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.click_button);
        view.startAnimation(animation);
    }

    /**
     * Holds no items of its own: getCount comes from items.length, and each row's data comes from
     * hash_all by position.
     */
    public class Ad extends ArrayAdapter<String> {
        private LayoutInflater inflater = null;

        public Ad() {
            // Built with the application context and the row layout; the inflater below creates
            // the row views.
            super(getApplicationContext(), R.layout.row_layout_banners);
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.length;
        }


        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {
                // Reuses a recycled row when the grid offers one. The activity fields row,
                // banner_view and the text views end up holding the views of the row bound most
                // recently.
                row = convertView;
                if (convertView == null) {
                    row = inflater.inflate(R.layout.row_layout_banners, parent, false);
                }

                banner_view = (ImageView) row.findViewById(R.id.banner_view);

                edit_text_title = (TextView) row.findViewById(R.id.edit_text_title);
                edit_text_pay = (TextView) row.findViewById(R.id.edit_text_pay);
                edit_text_rent = (TextView) row.findViewById(R.id.edit_text_rent);

                row_list_card = (CardView) row.findViewById(R.id.row_list_card);


                // Final so that the click listener below captures this row's own map, not
                // whichever row is bound later.
                final HashMap<String, Object> hash_get = hash_all.get(position);

                edit_text_title.setText(hash_get.get("Title").toString());
                edit_text_pay.setText(hash_get.get("Pay").toString());
                // A Rent of "0" shows an empty text, and any other value is shown as it is.
                // Setting the empty text matters because a recycled row may still show the
                // previous row's rent.
                if(!hash_get.get("Rent").toString().equals("0")){
                    edit_text_rent.setText(hash_get.get("Rent").toString());
                }else if(hash_get.get("Rent").toString().equals("0")){
                    edit_text_rent.setText("");
                }

                    // Loads the Img1 URL into the banner, showing the placeholder drawable until
                    // the image arrives.
                    Picasso.with(ActivityNum2.this)
                            .load(hash_get.get("Img1").toString()).placeholder(R.drawable.ic_befor_corrent_pic)
                            .into(banner_view);


                // A new listener is set on every bind, so a recycled row opens the details of its
                // current row.
                banner_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        clickAnimation(v);

                        new CountDownTimer(100, 1000) {
                            public void onTick(long millisUntilFinished) {


                            }

                            public void onFinish() {

                                // Passes all fourteen fields of the tapped row as string extras,
                                // under the same keys as the JSON.
                                Intent intent = new Intent(ActivityNum2.this, DetailActivity.class);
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

            } catch (Exception ignored) {

            }

            // Returned even if binding threw partway, so the grid still gets a view for this
            // position.
            return row;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes this activity, returning to the one below it on the
            // back stack.
            case android.R.id.home:

                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a long toast with the alert_refresh layout as its view; get_banners calls it when a
     * request fails.
     */
    public void showCustomAlertRefresh() {
        Context context = getApplicationContext();
        View toastRoot = getLayoutInflater().inflate(R.layout.alert_refresh, null);
        Toast toast = new Toast(context);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
