/*
 * Shows banner ads from a paged search request in a grid, keeping the fetched rows in hash_all as
 * the adapter's data. get_banners posts a page number and the search text, then parses the JSON
 * array answer on the UI thread into one map per banner; an answer for page 0 replaces the earlier
 * rows, and later pages append. The page and preLast counters are shared by the scroll listener,
 * pull-to-refresh and the toolbar search action. Refresh and search reset both to 0 before
 * fetching, while scrolling moves page forward once for each newly reached list end. The adapter
 * takes its row count from the length of items, so items is resized after every change to
 * hash_all.
 */
package ir.velteria.android.parand;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

public class SearchFragment extends Fragment {

    View v;
    Context context;
    Ad ad;
    GridView gridView ;
    CardView row_list_card;

    ImageView banner_view;
    /**
     * The adapter writes the row it is binding into row and the view fields below on every getView
     * call, so they hold only the last row bound.
     */
    View row;

    TextView edit_text_title,edit_text_pay,edit_text_rent;

    /**
     * Only its length is read: getCount returns it, and it is rebuilt with hash_all's size after
     * each answer.
     */
    String[] items;

    /**
     * page is the last page requested; preLast is the item count at which the last
     * scroll-triggered load fired, so that staying at the same end does not request the same page
     * twice.
     */
    int page = 0 , preLast;

    PullRefreshLayout refresh;

    private Toolbar toolbar;

    EditText editText_search;

    public List<HashMap<String, Object>> hash_all;
    MaterialDialog wait;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, null);

        wait = new MaterialDialog.Builder(MainActivity.activity).cancelable(false)
                .progress(true, 0).build();

        // Stores the "User" preferences on MainActivity.sp, where the Username check below reads
        // them.
        MainActivity.sp = getActivity().getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        // Without this call the fragment's onCreateOptionsMenu would not be called, and the search
        // action would not appear.
        setHasOptionsMenu(true);

        editText_search = (EditText) v.findViewById(R.id.editText_search);

        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = v.getContext();

        hash_all = new ArrayList<HashMap<String, Object>>();
        // Length 0 here, so the grid shows no rows until the first answer arrives.
        items = new String[hash_all.size()];
        ad = new Ad();
        gridView = (GridView) v.findViewById(R.id.gridViewMy);
        gridView.setAdapter(ad);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Load the next page once the end of the list is reached
                if(totalItemCount < 15){
                    // Below 15 items no further page is requested; for example, a search that
                    // returned 10 rows leaves page at 0.
                    return;
                }
                else
                {
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if(lastItem == totalItemCount)
                    {
                        // Example: 15 rows with 5 visible starting at row 10 gives lastItem 15,
                        // which equals the total, and preLast is 0, so preLast becomes 15 and page
                        // 1 is requested. Later scroll events at that same end are skipped, and
                        // the next request happens only when the end of 30 rows is reached.
                        if(preLast!=lastItem){
                            preLast = lastItem;
                            page = page + 1 ;
                            try {
                                get_banners(page,editText_search.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Both counters start fresh whenever the view is created again.
        page = 0 ;
        preLast = 0;

        get_banners(page,editText_search.getText().toString());

        // The Username preference must exist, because getString returns null otherwise. Each
        // page-0 answer clears hash_all before adding its rows, so two page-0 answers that are
        // handled one after the other leave a single copy of the rows.
        if(!MainActivity.sp.getString("Username",null).equals("")){
            get_banners(page,editText_search.getText().toString());
        }

        refresh = (PullRefreshLayout) v.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 0 with the current search text, so its answer
                // replaces the list.
                page = 0 ;
                preLast = 0;
                get_banners(page,editText_search.getText().toString());
            }
        });

        return v;
    }

    /**
     * Sends Page and Text as multipart form fields with a 5 second timeout. The callback runs off
     * the UI thread, so every list, dialog and view change is posted through
     * MainActivity.activity.runOnUiThread.
     */
    private void get_banners(final int pages, final String text){
        // The shared wait dialog is dismissed on every answer: a failed, an empty or a non-empty one.
        MainActivity.wait.show();
        AsyncHttpPost post = new AsyncHttpPost("http://parand.example/parand/search_banners.php");
        post.setTimeout(5000);

        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Page", String.valueOf(pages));
        body.addStringPart("Text", text);
        post.setBody(body);

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                try{

                    // On a failed request the spinner stops, the wait dialog closes and the
                    // refresh alert is shown.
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

                    if(!(result.equals(""))) {

                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                MainActivity.wait.dismiss();

                                // Reads the pages argument, so only the answer to a page 0
                                // request clears the list, not a later page that arrives late.
                                if (pages == 0) {
                                    hash_all.clear();
                                }

                                items.clone();

                                JSONArray jsonArray;
                                try {
                                    jsonArray = new JSONArray(result);

                                    // Each element must be an object with all fourteen keys, all
                                    // read as strings; a missing key makes getString throw, which
                                    // ends the loop early.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        HashMap<String, Object> hash_add = new HashMap<String, Object>();
                                        hash_add.put("ID", jsonObject.getString("ID"));
                                        hash_add.put("Username", jsonObject.getString("Username"));
                                        hash_add.put("Title", jsonObject.getString("Title"));
                                        hash_add.put("Tell", jsonObject.getString("Tell"));
                                        hash_add.put("Addres", jsonObject.getString("Addres"));
                                        hash_add.put("Cate", jsonObject.getString("Cate"));
                                        hash_add.put("Pay", jsonObject.getString("Pay"));
                                        hash_add.put("Img1", jsonObject.getString("Img1"));
                                        hash_add.put("Img2", jsonObject.getString("Img2"));
                                        hash_add.put("Img3", jsonObject.getString("Img3"));
                                        hash_add.put("Img4", jsonObject.getString("Img4"));
                                        hash_add.put("Des", jsonObject.getString("Des"));
                                        hash_add.put("Date", jsonObject.getString("Date"));
                                        hash_add.put("Rent", jsonObject.getString("Rent"));

                                        hash_all.add(hash_add);

                                    }
                                    // Sized after the loop so getCount matches hash_all, also
                                    // when an empty answer has cleared it.
                                    items = new String[hash_all.size()];
                                    // Tells the grid to ask for getCount again and rebind its rows
                                    // from hash_all.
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
                }catch (Exception e2){
                }
            }
        });
    }

    /**
     * Uses the context taken from the inflated view, so it needs onCreateView to have run first.
     */
    private void clickAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.click_button);
        view.startAnimation(animation);
    }

    public void showCustomAlertRefresh() {
        // Through MainActivity.activity: a failed load may end after this fragment has left it.
        Context context = MainActivity.activity.getApplicationContext();
        LayoutInflater inflater = MainActivity.activity.getLayoutInflater();
        // The alert_refresh layout is the whole toast view, so no text is set here; it stays up
        // for the long toast duration.
        View toastRoot = inflater.inflate(R.layout.alert_refresh, null);
        Toast toast = new Toast(context);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu_search_ok items, which include action_search, the item handled below.
        getActivity().getMenuInflater().inflate(R.menu.menu_search_ok, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_search) {

            // A search runs only when there is text: it resets both counters and asks for page 0,
            // so the answer replaces the current rows. Empty text shows a long toast instead and
            // sends no request.
            if(!editText_search.getText().toString().equals("")) {

                try {
                    page = 0 ;
                    preLast = 0;
                    get_banners(page,editText_search.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else
            {
                Toast.makeText(MainActivity.activity,"لطفا متن مورد نظر خود را وارد کنید",Toast.LENGTH_LONG).show();
            }
        }

        // Returns the superclass result even when the search action was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * ArrayAdapter is given no list of its own. getCount reports the length of items, and getView
     * reads each row's map from hash_all by position, so every position must stay below
     * hash_all.size().
     */
    public class Ad extends ArrayAdapter<String> {
        private LayoutInflater inflater = null;
        public Ad() {
            super(context,R.layout.row_layout_banners );
            inflater = (LayoutInflater) MainActivity.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try{

                row = convertView;

                if (convertView == null) {
                    row = inflater.inflate(R.layout.row_layout_banners, parent, false);
                }

                banner_view = (ImageView) row.findViewById(R.id.banner_view);
                edit_text_title = (TextView) row.findViewById(R.id.edit_text_title);
                edit_text_pay = (TextView) row.findViewById(R.id.edit_text_pay);
                edit_text_rent = (TextView) row.findViewById(R.id.edit_text_rent);
                row_list_card = (CardView) row.findViewById(R.id.row_list_card);
                final HashMap<String, Object> hash_get = hash_all.get(position);

                edit_text_title.setText(hash_get.get("Title").toString());
                edit_text_pay.setText(hash_get.get("Pay").toString());
                // A Rent of "0" leaves the field empty, and any other value is shown. For example,
                // "0" gives blank text and "500" gives "500". Clearing the text matters on
                // recycled rows that showed a rent before.
                if(!hash_get.get("Rent").toString().equals("0")) {
                    edit_text_rent.setText(hash_get.get("Rent").toString());
                }else if(hash_get.get("Rent").toString().equals("0")){
                    edit_text_rent.setText("");
                }

                // Picasso fetches the Img1 URL and shows the placeholder drawable in the image
                // until that load ends.
                Picasso.with(MainActivity.activity).load(hash_get.get("Img1").toString()).placeholder(R.drawable.ic_befor_corrent_pic).into(banner_view);

                // The listener captures this row's hash_get, not the shared fields, so each image
                // opens its own banner. After the click animation and a 100 ms timer, all fourteen
                // fields are passed as string extras to DetailActivityForFavorite.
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
                                Intent intent=new Intent(MainActivity.activity,DetailActivityForFavorite.class);
                                intent.putExtra("ID",hash_get.get("ID").toString());
                                intent.putExtra("Username",hash_get.get("Username").toString());
                                intent.putExtra("Title",hash_get.get("Title").toString());
                                intent.putExtra("Tell",hash_get.get("Tell").toString());
                                intent.putExtra("Addres",hash_get.get("Addres").toString());
                                intent.putExtra("Cate",hash_get.get("Cate").toString());
                                intent.putExtra("Pay",hash_get.get("Pay").toString());
                                intent.putExtra("Img1",hash_get.get("Img1").toString());
                                intent.putExtra("Img2",hash_get.get("Img2").toString());
                                intent.putExtra("Img3",hash_get.get("Img3").toString());
                                intent.putExtra("Img4",hash_get.get("Img4").toString());
                                intent.putExtra("Des",hash_get.get("Des").toString());
                                intent.putExtra("Date",hash_get.get("Date").toString());
                                intent.putExtra("Rent", hash_get.get("Rent").toString());

                                startActivity(intent);
                            }
                        }.start();
                    }
                });

            } catch (Exception e) {
            }
            // If binding throws, the error is dropped and row is returned as far as it had been
            // bound.
            return row;
        }
    }
}
