/*
 * Shows a grid of 24 category images and, when a cell is tapped, plays a short click animation.
 * About 100 ms later it opens RulesActivity with a string key naming the tapped category, or shows
 * a toast if the system reports no active network. onCreate builds the grid by wrapping each
 * drawable in album in a WorldPopulation item, passing that list to a ListViewAdapter and binding
 * the adapter to the GridView, so a cell's position equals its index in album. The click listener
 * maps that position through a switch to the category key, using clickAnimation for feedback and
 * isNetworkConnected for the check made when the delay ends. The toolbar's up arrow and the back
 * button both just finish the activity.
 */
package ir.velteria.android.parand;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Category picker screen. The grid, its adapter and the image array are kept as fields, but the
 * shown code sets and reads all of them only inside onCreate.
 */
public class CateActivity extends AppCompatActivity {
    /**
     * Bound in onCreate and installed as the support action bar. After that it is reached through
     * getSupportActionBar rather than through this field.
     */
    private Toolbar toolbar;
    /**
     * Holds the category grid from activity_cate. Its click listener is what turns a tapped
     * position into a category key.
     */
    GridView gridView1;
    /**
     * Built from the WorldPopulation list in album order, which is the order the position switch
     * in the click listener relies on.
     */
    ListViewAdapter adapter;
    /**
     * Drawable ids of the category images in display order. Index i here is grid position i, so
     * the order of this array and the cases of the switch must be changed together.
     */
    int[] album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call comes first so the window and AppCompat support exist before the layout
        // and toolbar are set up.
        super.onCreate(savedInstanceState);
        // activity_cate must contain R.id.toolbar and R.id.gridView1. If the grid id were missing,
        // findViewById would return null and setAdapter below would throw.
        setContentView(R.layout.activity_cate);

        // Keeps the display from turning off on its own while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // findViewById returns a plain View here, so the result is cast to the support Toolbar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // three calls depend on that order. The title is hidden while the home-as-up arrow is
        // shown and enabled, and taps on it arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // An intent carrying EXIT=true closes this screen at once. The extra defaults to false, so
        // a normal launch stays open.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            // finish() only asks the system to close the activity and does not return from
            // onCreate, so the grid setup below still runs before the screen goes away.
            finish();
        }


        // Category images shown in the grid, wrapped in WorldPopulation items

        ArrayList<WorldPopulation> arraylist = new ArrayList<WorldPopulation>();

        // 24 entries, so the grid has positions 0 to 23, and each of them has a matching case in
        // the click switch below.
        album = new int[] {R.drawable.w01,R.drawable.w02,R.drawable.w03,R.drawable.w04,R.drawable.w05,R.drawable.w06,R.drawable.w07,R.drawable.w08,R.drawable.w09,R.drawable.w010,R.drawable.w011,R.drawable.w012,R.drawable.w013,R.drawable.w014,R.drawable.w015,R.drawable.w016,R.drawable.w017,R.drawable.w018,R.drawable.w019,R.drawable.w020,R.drawable.w021,R.drawable.w022,R.drawable.w023,R.drawable.w024};

        // Looked up after setContentView, because findViewById searches the layout set there.
        gridView1 = (GridView) findViewById(R.id.gridView1);
        // for loop is to add WorldPopulation result into Array List
        for (int i = 0; i < album.length; i++) {
            // One WorldPopulation is built per image and added in array order. The list index, the
            // adapter position and the album index are therefore the same number for each cell.
            WorldPopulation wp = new WorldPopulation(
                    album[i]);
            arraylist.add(wp);
        }

        // Pass results to ListViewAdapter Class
        adapter = new ListViewAdapter(this, arraylist);
        // Binds the Adapter to the GridView
        gridView1.setAdapter(adapter);

        // The listener runs on the main thread for each tap, and position is the tapped cell's
        // index. For example, tapping the third image gives position 2, which the switch turns
        // into the key motor.
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // arg0 and arg3 are not used. Only the tapped view v and its position decide what
            // happens.
            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    final int position, long arg3) {



                // Each cell opens the rules of its category after a short delay for the click animation
                switch (position) {
                    // Every case follows this same pattern and differs only in the key string.
                    // There is no default branch, so a position without a case does nothing when
                    // tapped.
                    case 0:
                        // The animation starts on the tapped cell first, so it plays during the
                        // 100 ms wait before the next screen is opened.
                        clickAnimation(v);
                        // Arguments are 100 ms in total with a 1000 ms tick interval. Because the
                        // interval is longer than the whole countdown, the timer just waits the
                        // 100 ms and then calls onFinish. It is created on the main thread, so its
                        // callbacks run there too.
                        new CountDownTimer(100, 1000) {

                            // Left empty because the timer serves only as a one-shot delay.
                            public void onTick(long millisUntilFinished) {

                            }

                            // Runs once when the 100 ms are up, after the click animation has had
                            // time to play.
                            public void onFinish() {
                                // Connectivity is checked when the delay ends, not at the moment
                                // of the tap.
                                if (isNetworkConnected()) {
                                    // CateActivity.this is needed because a plain this inside the
                                    // anonymous timer refers to the CountDownTimer, which is not a
                                    // Context. RulesActivity is started on top, and this grid
                                    // stays in the back stack.
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    // The category key travels under the extra name Cate. Each
                                    // case writes a different fixed lowercase word, and
                                    // RulesActivity receives it exactly as written.
                                    intent.putExtra("Cate", "home");
                                    startActivity(intent);
                                } else {

                                    // With no active network the user only sees a long toast with
                                    // a fixed message and stays on this grid. Nothing is started.
                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        // break stops fall-through. Without it, one tap would start a timer for
                        // this case and for every case after it.
                        break;
                    // Position 1, the second image, maps to the key car. The steps are otherwise
                    // those of case 0.
                    case 1:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "car");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 2 sends motor. Each case builds its own anonymous timer, so a tap
                    // here does not share state with other cells.
                    case 2:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "motor");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    case 3:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                // isNetworkConnected is asked again each time a timer finishes, so
                                // a network that goes away between taps is noticed on the next
                                // tap.
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "electro");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 4 sends decor. This is the fifth image in album, counting from w01.
                    case 4:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "decor");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    case 5:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "travel");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 6 sends doctor. Only the string in putExtra changes from the cases
                    // above.
                    case 6:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "doctor");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    case 7:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "event");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 8 sends service, paired with album entry w09.
                    case 8:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "service");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    case 9:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "dress");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 10 sends jewel. From here the album ids run w011 to w024 and line
                    // up with cases 10 to 23.
                    case 10:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "jewel");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    case 11:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "suit");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 12 sends education. The delay, the network check and the toast
                    // message are the same as in every other case.
                    case 12:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "education");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    case 13:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "employ");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 14 sends child.
                    case 14:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "child");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    case 15:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "mobile");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 16 sends beauty.
                    case 16:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "beauty");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    case 17:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "pet");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 18 sends art.
                    case 18:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "art");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 19 sends resturant. The key is passed on exactly as spelled here,
                    // so any reader of the Cate extra must match this spelling.
                    case 19:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "resturant");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 20 sends music.
                    case 20:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "music");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    case 21:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "tool");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 22 sends sport.
                    case 22:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "sport");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        break;
                    // Position 23, the last album entry, sends other. A 25th image would need its
                    // own case here, or tapping it would do nothing.
                    case 23:
                        clickAnimation(v);
                        new CountDownTimer(100, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                if (isNetworkConnected()) {
                                    Intent intent = new Intent(CateActivity.this,  RulesActivity.class);
                                    intent.putExtra("Cate", "other");
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(CateActivity.this, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();

                                }
                            }
                        }.start();
                        // Last break. After the switch the listener returns at once, and the
                        // launch or toast happens later in the timer's onFinish.
                        break;
                }

            }

        });


    }

    /**
     * Gives visual feedback on the tapped cell. It is called at the start of each case, before the
     * timer is created.
     */
    private void clickAnimation(View view) {
        // The click_button animation resource is loaded again on every tap, so each tap gets its
        // own Animation object.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.click_button);
        // startAnimation only changes how the view is drawn and does not block, which is why the
        // switch goes straight on to start the timer.
        view.startAnimation(animation);
    }

    /**
     * Returns true when the system reports an active network and false when it reports none. It is
     * called from each timer's onFinish, never directly from the tap.
     */
    private boolean isNetworkConnected() {
        // getSystemService returns Object, so the result is cast to ConnectivityManager.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, for example with
        // Wi-Fi and mobile data both off. Only that null case yields false.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else {
            // Any non-null NetworkInfo counts as connected here, and its detailed state is not
            // read.
            return true;
        }
    }

    /**
     * Handles the toolbar's up arrow that onCreate enables.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            // android.R.id.home is the id the action bar gives the up arrow. Tapping it closes
            // this screen instead of starting a parent activity.
            case android.R.id.home:
                finish();
                break;

        }


        // Reached for every item, including home after finish(), so the base class still sees the
        // selection and supplies the return value.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overridden without calling super. Pressing back always finishes this activity directly, the
     * same way the up arrow does.
     */
    @Override
    public void onBackPressed() {

            // The same call the up arrow makes, so both ways out leave this screen and return to
            // whatever is below it in the back stack.
            finish();

    }
}
