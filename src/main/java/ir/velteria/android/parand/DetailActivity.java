/*
 * Displays a single ad whose fields arrive as Intent string extras. onCreate copies those extras
 * into fields, fills the text views, hides the address and rent cards when their values are "0",
 * builds an image slider, and turns a minute count into a relative-age label. The options menu
 * opens one of two MaterialDialog forms or a share chooser. Each form waits 100 ms on a
 * CountDownTimer, shows the shared MainActivity.wait dialog and calls sendReport or send. Those
 * methods post the ad fields as multipart form data, then on the main thread dismiss the wait
 * dialog, show a toast for the reply and, for some replies, close the activity after 1.5 s.
 */
package ir.velteria.android.parand;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import java.util.HashMap;

/**
 * The activity registers itself as a page-change listener on the slider. Each slide gets its own
 * anonymous click listener in onCreate, so the activity's onSliderClick is not the handler those
 * slides use.
 */
public class DetailActivity extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    private Toolbar toolbar;
    /**
     * Holds one TextSliderView per entry of Hash_file_maps. Auto-cycling is stopped in onCreate,
     * so pages change only when the user swipes.
     */
    SliderLayout sliderLayout;
    /**
     * Maps a slide key ("1" to "4") to the matching image string Img1 to Img4. Each key doubles as
     * the slide's caption and tells the click handler which image to open full screen.
     */
    HashMap<String,String> Hash_file_maps;

    //Post VAR From Main Activity
    String ID = "", Username = "", Title = "", Tell = "", Addres = "", Cate = "", Img1 = "", Img2 = "", Img3 = "", Img4 = "", Pay = "", Des = "", Date = "", Rent = "", Report = "";



    /**
     * Views bound once in onCreate. The textView_* views hold ad values, and the text_* views are
     * labels that are hidden or relabelled together with their cards.
     */
    TextView textView_title, textView_date, textView_des, textView_pay, textView_rent, text_des, text_pay, text_rent, text_addres;
    TextView textView_addres;
    Button calling;

    /**
     * Recreated each time the matching menu item is chosen. Its child views below are looked up
     * from whichever dialog instance is current.
     */
    MaterialDialog dialog_send_f, dialog_send_report;
    Button close_fbanner;
    /**
     * These card and button views live inside the dialogs, not in the activity layout. They are
     * valid only after ShowSendReport or ShowSendToFbanners has built its dialog.
     */
    CardView yes_send_fbanner, yes_send_report, cancel_report, card_addres_show;
    /**
     * card_report_des wraps the free-text report field. It is shown only when the last radio
     * option is picked.
     */
    CardView card_report_des, card_rent;
    EditText new_report_des;
    RadioGroup radiogroup2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Keeps the display awake for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows no title text. The home arrow it enables is handled in
        // onOptionsItemSelected, where it calls finish().
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Each field is overwritten with its extra. Addres, Rent, Pay, Des, Img1 to Img4 and Date
        // must be present, because the code below calls equals or parseInt on them with no null
        // check.
        ID = getIntent().getExtras().getString("ID");
        Username = getIntent().getExtras().getString("Username");
        Title = getIntent().getExtras().getString("Title");
        Tell = getIntent().getExtras().getString("Tell");
        Addres = getIntent().getExtras().getString("Addres");
        Cate = getIntent().getExtras().getString("Cate");
        Img1 = getIntent().getExtras().getString("Img1");
        Img2 = getIntent().getExtras().getString("Img2");
        Img3 = getIntent().getExtras().getString("Img3");
        Img4 = getIntent().getExtras().getString("Img4");
        Pay = getIntent().getExtras().getString("Pay");
        Des = getIntent().getExtras().getString("Des");
        Date = getIntent().getExtras().getString("Date");
        Rent = getIntent().getExtras().getString("Rent");

        card_rent = (CardView) findViewById(R.id.card_rent);
        card_addres_show = (CardView) findViewById(R.id.card_addres_show);
        calling = (Button) findViewById(R.id.calling);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_date = (TextView) findViewById(R.id.textView_date);
        textView_des = (TextView) findViewById(R.id.textView_des);
        textView_pay = (TextView) findViewById(R.id.textView_pay);
        textView_rent = (TextView) findViewById(R.id.textView_rent);
        text_des = (TextView) findViewById(R.id.text_des);
        text_pay = (TextView) findViewById(R.id.text_pay);
        text_rent = (TextView) findViewById(R.id.text_rent);
        textView_addres = (TextView) findViewById(R.id.textView_addres);
        text_addres = (TextView) findViewById(R.id.text_addres);

        // The address text is set even when it is "0". In that case the card holding it is hidden
        // just below, so the value is never visible.
        textView_addres.setText(Addres);
        // The sentinel "0" marks an ad with no address. Both the card and its label are hidden
        // together.
        if(Addres.equals("0")){
            //Gone Layout Addres
            card_addres_show.setVisibility(View.GONE);
            //Gone Text Addres
            text_addres.setVisibility(View.GONE);
        } else {
            //Show Layout Addres
            card_addres_show.setVisibility(View.VISIBLE);
            //Show Text Addres
            text_addres.setVisibility(View.VISIBLE);
        }
        // The sentinel "0" marks an ad with no rent. Any other value shows the rent card and
        // replaces the text of the pay label with a fixed string.
        if(Rent.equals("0")){
            //Gone Layout Rent
            card_rent.setVisibility(View.GONE);
            //Gone Text Rent
            text_rent.setVisibility(View.GONE);
        } else {
            //Show Layout Rent
            card_rent.setVisibility(View.VISIBLE);
            //Show Text Rent
            text_rent.setVisibility(View.VISIBLE);
            //Set text_pay to رهن
            text_pay.setText("\u0631\u0647\u0646");
        }

        // Plays the click animation on every touch event. Returning false leaves the event
        // unconsumed, so normal press and click handling of the button still runs.
        calling.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clickAnimation(v);

                return false;
            }
        });
        calling.setText(Tell);
        // A Pay value equal to this one fixed word is shown on its own. Any other value is
        // prefixed with a currency word.
        if(Pay.equals("توافقی")){
            textView_pay.setText(Pay);
        } else {
            textView_pay.setText("تومان  " + Pay);
        }
        textView_des.setText(Des);
        // The rent text is always filled in, even when Rent is "0" and its card has been hidden
        // above.
        textView_rent.setText("تومان  " + Rent);
        Hash_file_maps = new HashMap<String, String>();
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        // These four tests pick how many images to show. Img1 counts as present when it is not
        // empty, while Img2 to Img4 count as present when they are not "0". At most one test can
        // pass. For example, Img1 set, Img2 set and Img3 "0" puts keys "1" and "2" only. A gap
        // such as Img2 "0" with Img3 set matches none of the tests and leaves the map empty.
        if(!Img1.equals("") && Img2.equals("0") && Img3.equals("0") && Img4.equals("0")){
            Hash_file_maps.put("1", Img1);
        }
        if(!Img1.equals("") && !Img2.equals("0") && Img3.equals("0") && Img4.equals("0")){
            Hash_file_maps.put("1", Img1);
            Hash_file_maps.put("2", Img2);
        }
        if(!Img1.equals("") && !Img2.equals("0") && !Img3.equals("0") && Img4.equals("0")){
            Hash_file_maps.put("1", Img1);
            Hash_file_maps.put("2", Img2);
            Hash_file_maps.put("3", Img3);
        }
        if(!Img1.equals("") && !Img2.equals("0") && !Img3.equals("0") && !Img4.equals("0")){
            Hash_file_maps.put("1", Img1);
            Hash_file_maps.put("2", Img2);
            Hash_file_maps.put("3", Img3);
            Hash_file_maps.put("4", Img4);
        }


        // Builds one slide per map entry. The caption is the key itself, so slides read "1", "2"
        // and so on. An empty map adds no slides.
        for(final String name : Hash_file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(name)
                    .image(Hash_file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // name is the final loop variable captured for this slide. It selects
                            // which image string is passed to FullscreenActivity under the
                            // "Address" extra; for example, slide "3" passes Img3.
                            if(name.equals("1")){
                                Intent intent = new Intent(DetailActivity.this, FullscreenActivity.class);
                                intent.putExtra("Address", Img1);
                                startActivity(intent);
                            } else if(name.equals("2")){
                                Intent intent = new Intent(DetailActivity.this, FullscreenActivity.class);
                                intent.putExtra("Address", Img2);
                                startActivity(intent);
                            } else if(name.equals("3")){
                                Intent intent = new Intent(DetailActivity.this, FullscreenActivity.class);
                                intent.putExtra("Address", Img3);
                                startActivity(intent);
                            } else if(name.equals("4")){
                                Intent intent = new Intent(DetailActivity.this, FullscreenActivity.class);
                                intent.putExtra("Address", Img4);
                                startActivity(intent);
                            }
                        }
                    });

            //add your extra information
            textSliderView.bundle(new Bundle());
            // Stores the slide key in the slide's bundle under "extra". onSliderClick reads it
            // back from there.
            textSliderView.getBundle()
                    .putString("extra", name);

            sliderLayout.addSlider(textSliderView);
        }
        // Sets the look of the slider: the Accordion page transition, a bottom-centre indicator
        // and the description animation. This activity receives page-change callbacks.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.addOnPageChangeListener(this);
        sliderLayout.stopAutoCycle();
        textView_title.setText(Title);

        //Setup Date
        if(Integer.parseInt(Date) <= 59){
            if(Date.equals("0") || Date.equals("1")){
                textView_date.setText("چند لحظه پیش");
            } else {
                textView_date.setText(Date + " دقیقه پیش");
            }
        } else if(Integer.parseInt(Date) >= 60 && Integer.parseInt(Date) <= 1439){
            // From 60 to 1439 minutes the age is shown in whole hours by integer division. For
            // example, 150 / 60 = 2 hours.
            int hours = Integer.parseInt(Date) / 60;
            textView_date.setText(hours + " ساعت پیش");
        } else if(Integer.parseInt(Date) >= 1440 && Integer.parseInt(Date) <= 10079){
            // From 1440 to 10079 minutes, which is one day up to one minute short of seven days,
            // the age is shown in whole days. For example, 3000 / 60 / 24 = 2 days.
            int days = Integer.parseInt(Date) / 60 / 24;
            textView_date.setText(days + " روز پیش");
        } else if(Integer.parseInt(Date) >= 10080 && Integer.parseInt(Date) <= 43199){
            // From seven days up to 43199 minutes, one minute short of 30 days, the age is shown
            // in whole weeks. For example, 20000 / 60 = 333, / 24 = 13, / 7 = 1 week.
            int weeks = Integer.parseInt(Date) / 60 / 24 / 7;
            textView_date.setText(weeks + " هفته پیش");
        } else if(Integer.parseInt(Date) >= 43200 && Integer.parseInt(Date) <= 518399){
            // Months count as 30 days, so 43200 minutes is one month. The upper bound, 518399, is
            // one minute short of 360 days. For example, 100000 / 60 = 1666, / 24 = 69, / 30 = 2
            // months.
            int months = Integer.parseInt(Date) / 60 / 24 / 30;
            textView_date.setText(months + " ماه پیش");
        } else if(Integer.parseInt(Date) >= 518400){
            // A year counts as 12 thirty-day months, which is 360 days or 518400 minutes. For
            // example, 600000 / 60 = 10000, / 24 = 416, / 30 = 13, / 12 = 1 year.
            int years = Integer.parseInt(Date) / 60 / 24 / 30 / 12;
            textView_date.setText(years + " سال پیش");
        }



    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Shows the slide's "extra" bundle value as a toast. Appending "" turns the value, even a
        // null one, into a string.
        Toast.makeText(this, slider.getBundle().get("extra") + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Logs only the new page index. The other two page callbacks are left empty.
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }






    /**
     * Loads the click_button animation anew on each call and plays it on the given view. It is
     * used by the call button and by every dialog button.
     */
    private void clickAnimation(View view) {
        final Animation ani = AnimationUtils.loadAnimation(this, R.anim.click_button);
        view.startAnimation(ani);

    }
    /**
     * Builds the report dialog and wires its controls. The report text comes either from a preset
     * chosen by radio button or from free text typed by the user.
     */
    private void ShowSendReport() {
        dialog_send_report = new MaterialDialog.Builder(this)
                .customView(R.layout.fragment_report, false)
                .show();

        radiogroup2 = (RadioGroup) dialog_send_report.findViewById(R.id.radiogroup2);
        new_report_des = (EditText) dialog_send_report.findViewById(R.id.new_report_des);
        yes_send_report = (CardView) dialog_send_report.findViewById(R.id.yes_send_report);
        cancel_report = (CardView) dialog_send_report.findViewById(R.id.cancel_report);
        card_report_des = (CardView) dialog_send_report.findViewById(R.id.card_report_des);

        // The free-text card starts hidden. Only the last radio option reveals it.
        card_report_des.setVisibility(View.GONE);


        cancel_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a 100 ms total and a 1000 ms interval, onTick never fires. onFinish runs
                // once on the main thread 100 ms after the click, after the click animation below
                // has started.
                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        dialog_send_report.dismiss();
                    }
                }.start();

                clickAnimation(v);

            }
        });
        yes_send_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        // An empty report text blocks sending: it shows a toast and moves focus to
                        // the field. A preset radio choice fills this field, so an empty text
                        // means nothing was chosen or the free-text box was left blank.
                        if(new_report_des.getText().toString().equals("")){
                            Toast.makeText(DetailActivity.this, "لطفا توضیحات دیگر خود را بنویسید", Toast.LENGTH_LONG).show();
                            new_report_des.requestFocus();
                        } else {
                            // Shows the shared wait dialog from MainActivity. Each reply branch in
                            // sendReport's callback dismisses it.
                            MainActivity.wait.show();

                            // Sends the report text with a copy of this ad's fields. ID and
                            // Username are not included in the report.
                            sendReport(
                                    new_report_des.getText().toString(),
                                    Title,
                                    Tell,
                                    Addres,
                                    Cate,
                                    Date,
                                    Img1,
                                    Img2,
                                    Img3,
                                    Img4,
                                    Pay,
                                    Des,
                                    Rent
                            );
                        }

                    }
                }.start();

                clickAnimation(v);

            }
        });
        radiogroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Options radio_01 to radio_07 put a fixed sentence into the hidden text field and
                // keep its card hidden. radio_08 clears the field and shows the card so the user
                // can type a reason.
                if(checkedId == R.id.radio_01){
                    new_report_des.setText("آگهی تکراری و اسپم است");
                    card_report_des.setVisibility(View.GONE);
                } else if(checkedId == R.id.radio_02) {
                    new_report_des.setText("خدمات یا کالای معرفی شده موجود نمی باشد");
                    card_report_des.setVisibility(View.GONE);
                } else if(checkedId == R.id.radio_03) {
                    card_report_des.setVisibility(View.GONE);
                    new_report_des.setText("اطلاعات آگهی نادرست و یا فریبنده است");
                } else if(checkedId == R.id.radio_04) {
                    card_report_des.setVisibility(View.GONE);
                    new_report_des.setText("محتوای آگهی نامربوط به دسته بندی است");
                } else if(checkedId == R.id.radio_05) {
                    card_report_des.setVisibility(View.GONE);
                    new_report_des.setText("آگهی دارای محتوای نامناسب می باشد");
                } else if(checkedId == R.id.radio_06) {
                    card_report_des.setVisibility(View.GONE);
                    new_report_des.setText("آگهی مشمول فهرست محتوای مجرمانه است");
                } else if(checkedId == R.id.radio_07) {
                    card_report_des.setVisibility(View.GONE);
                    new_report_des.setText("قیمت آگهی نمی تواند واقعی باشد");
                } else if(checkedId == R.id.radio_08) {
                    card_report_des.setVisibility(View.VISIBLE);
                    new_report_des.setText("");
                }





            }
        });

    }

    /**
     * The parameters shadow the same-named fields, so the request body uses the values passed in
     * by the caller.
     */
    private void sendReport(String Report, String Title, String Tell, String Addres, String Cate, String Date, String Img1, String Img2, String Img3, String Img4, String Pay, String Des, String Rent) {
        AsyncHttpPost post = new AsyncHttpPost("http://classifieds.example/app/new_reports_tak.php");

        // The request is given up after 5000 ms. A timeout comes back to the callback as a
        // non-null exception.
        post.setTimeout(5000);

        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Report", Report);
        body.addStringPart("Title", Title);
        body.addStringPart("Tell", Tell);
        body.addStringPart("Addres", Addres);
        body.addStringPart("Cate", Cate);

        body.addStringPart("Img1", Img1);
        body.addStringPart("Img2", Img2);
        body.addStringPart("Img3", Img3);
        body.addStringPart("Img4", Img4);
        body.addStringPart("Pay", Pay);
        body.addStringPart("Des", Des);
        body.addStringPart("Rent", Rent);
        body.addStringPart("Date", Date);



        post.setBody(body);

        // The callback runs off the main thread, so every branch posts its UI work with
        // runOnUiThread. The branches are picked in order: an exception first, then the exact
        // reply strings "ok", "no" and "error".
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                try {

                    // On a connection failure, the code dismisses the wait dialog, shows a toast
                    // and closes the activity 1.5 s later.
                    if (e != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(DetailActivity.this, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();

                                new CountDownTimer(1500, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }
                                    @Override
                                    public void onFinish() {
                                        finish();
                                    }
                                }.start();

                            }
                        });

                    } else if (result.equals("ok")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(DetailActivity.this, "گزارش شکایت شما از این آگهی ثبت گردید و بزودی رسیدگی خواهد شد", Toast.LENGTH_LONG).show();


                                new CountDownTimer(1500, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }
                                    @Override
                                    public void onFinish() {
                                        finish();
                                    }
                                }.start();

                            }
                        });

                    } else if (result.equals("no")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(DetailActivity.this, "خطای غیر منتظره ای رخ داده، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();


                            }
                        });

                    } else if (result.equals("error")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(DetailActivity.this, "خطای غیر منتظره ای رخ داده، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();


                            }
                        });

                    }

                } catch (Exception e1) {
                }
            }
        });
    }








    /**
     * Builds the confirmation dialog for sending this ad to the server together with the stored
     * username. The menu item that opens it is visible only when onPrepareOptionsMenu finds a
     * stored username and password.
     */
    private void ShowSendToFbanners() {
        dialog_send_f = new MaterialDialog.Builder(this)
                .customView(R.layout.fragment_oksend_fbanner, false)
                .show();

        close_fbanner = (Button) dialog_send_f.findViewById(R.id.close_fbanner);
        yes_send_fbanner = (CardView) dialog_send_f.findViewById(R.id.yes_send_fbanner);

        close_fbanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the dialog 100 ms after the tap. The zero-tick timer runs on the main
                // thread.
                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        dialog_send_f.dismiss();
                    }
                }.start();

                clickAnimation(v);

            }
        });
        yes_send_fbanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        // Shows the wait dialog before the request. It is dismissed by one of
                        // send's reply branches.
                        MainActivity.wait.show();

                        send(
                                Tell,
                                Title,
                                Addres,
                                Cate,
                                Date,
                                Img1,
                                Img2,
                                Img3,
                                Img4,
                                Pay,
                                Des,
                                Rent
                        );
                    }
                }.start();

                clickAnimation(v);

            }
        });

    }

    /**
     * Matches sendReport, except that no report text is sent and the stored Username is added. Its
     * parameters also shadow the fields of the same names.
     */
    private void send(String Tell, String Title, String Addres, String Cate, String Date, String Img1, String Img2, String Img3, String Img4, String Pay, String Des, String Rent) {
        AsyncHttpPost post = new AsyncHttpPost("http://classifieds.example/app/new_fbanners_tak.php");

        post.setTimeout(5000);

        MultipartFormDataBody body = new MultipartFormDataBody();
        // The username is read from MainActivity's shared SharedPreferences at send time, not
        // taken from the Username extra of this ad.
        body.addStringPart("Username", MainActivity.sp.getString("Username", null));
        body.addStringPart("Tell", Tell);
        body.addStringPart("Title", Title);
        body.addStringPart("Addres", Addres);
        body.addStringPart("Cate", Cate);

        body.addStringPart("Img1", Img1);
        body.addStringPart("Img2", Img2);
        body.addStringPart("Img3", Img3);
        body.addStringPart("Img4", Img4);
        body.addStringPart("Pay", Pay);
        body.addStringPart("Des", Des);
        body.addStringPart("Rent", Rent);
        body.addStringPart("Date", Date);



        post.setBody(body);

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                try {

                    // The branch order is a connection failure, then "old_img", "ok", "no" and
                    // "error". The first three dismiss the wait dialog, show a toast and close the
                    // activity after 1.5 s. The last two only show a toast.
                    if (e != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(DetailActivity.this, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();

                                new CountDownTimer(1500, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }
                                    @Override
                                    public void onFinish() {
                                        finish();
                                    }
                                }.start();

                            }
                        });

                    } else if (result.equals("old_img")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(DetailActivity.this, "مورد انتخابی شما قبلا در لیست علاقه مندی ها ثبت شده است", Toast.LENGTH_LONG).show();


                                new CountDownTimer(1500, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }
                                    @Override
                                    public void onFinish() {
                                        finish();
                                    }
                                }.start();

                            }
                        });

                    } else if (result.equals("ok")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(DetailActivity.this, "مورد انتخابی شما به لیست علاقه مندی ها اضافه شد", Toast.LENGTH_LONG).show();


                                new CountDownTimer(1500, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }
                                    @Override
                                    public void onFinish() {
                                        finish();
                                    }
                                }.start();

                            }
                        });
                    } else if (result.equals("no")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(DetailActivity.this, "خطای غیر منتظره ای رخ داده، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();


                            }
                        });

                    } else if (result.equals("error")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.wait.dismiss();
                                Toast.makeText(DetailActivity.this, "خطای غیر منتظره ای رخ داده، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();


                            }
                        });

                    }

                } catch (Exception e1) {
                }
            }
        });
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.send_favorite_menu, menu);
        // Returning true makes the inflated menu visible. The send item's visibility is then set
        // in onPrepareOptionsMenu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each custom menu id opens its dialog or the share chooser. The home id is checked
        // separately below.
        if (id == R.id.action_send_fbanner) {
            ShowSendToFbanners();

        } else if (id == R.id.action_share_2) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The shared plain text joins Pay and Des directly, with no separator, inside a fixed
            // header and footer.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Parand\n\n" + Pay + Des + "\n\nhttp://www.classifieds.example\n\n\n نیازمندیهای شهر پرند \n\n( ارسال رایگان آگهی )\n\nدانلود برای سیستم عامل اندروید از کافه بازار\n\nhttps://cafebazaar.ir/app/ir.velteria.android.parand/?l=fa");
            startActivity(Intent.createChooser(sendIntent, "Parand Share"));

        } else if (id == R.id.action_send_report) {
            ShowSendReport();
        }

        // The home arrow enabled in onCreate ends the activity, the same as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem action_item1 = menu.findItem(R.id.action_send_fbanner);

        try {
            // Shows the send item only when both the stored Username and Pass are non-empty. If
            // either key is missing, getString returns null and equals throws. The catch then
            // leaves the item as it was inflated from the menu resource.
            if (!MainActivity.sp.getString("Username", null).equals("") && !MainActivity.sp.getString("Pass", null).equals("")) {
                action_item1.setVisible(true);
            } else {
                action_item1.setVisible(false);
            }
        } catch (Exception e){

        }

        return true;
    }

    @Override
    public void onBackPressed(){
        // Calls finish() directly instead of the superclass, so back always closes this activity.
        finish();
    }
}
