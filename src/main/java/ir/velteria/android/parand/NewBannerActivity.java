/*
 * Builds and submits a classified-ad form. onCreate binds the views, sets the starting visibility
 * and values, and wires the listeners. The price radio group and the address switch rewrite the
 * pay, rent and address fields, so hidden fields hold placeholder values that pass the later empty
 * checks. The picture buttons start the system image picker, and onActivityResult turns each
 * chosen item into a file path. Tapping the submit image runs the field checks after a short
 * timer, shows the wait dialog and calls one of the four send methods. These share the same form
 * parts and the same handling of the server's text reply, and on success end by reopening
 * MainActivity.
 */
package ir.velteria.android.parand;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import java.io.File;

/**
 * Form for posting a new ad with one to four pictures. It checks the fields on the submit image,
 * then sends a multipart POST to one of four endpoints, chosen by how many picture paths are
 * filled. The paths in path..path4 are filled by onActivityResult, one per request code.
 */
public class NewBannerActivity extends AppCompatActivity {

private Toolbar toolbar;
    /**
     * Category read from the starting intent's Cate extra in onCreate, and sent unchanged as the
     * Cate part by every send method.
     */
    String cate = "";
/**
 * Indeterminate progress dialog. The submit handler shows it just before calling a send method,
 * and the response handlers dismiss it on the UI thread.
 */
MaterialDialog wait;

/**
 * When on, the address card is shown and its field cleared; when off, the card is hidden and the
 * field holds "0".
 */
private Switch switch_addres;


    /**
     * Of these fields, onCreate binds tell, title, des, pay, rent and addres; those six are the
     * ones the submit check reads and the send methods post.
     */
    EditText new_banners_tell , new_banners_title , new_banners_des , new_banners_type,

             new_banners_room, new_banners_area,
             new_banners_rent, new_banners_pay ,new_banners_addres,new_banners_birth ,

    new_banners_brand,new_banners_grade,new_banners_expertise;

/**
 * Only the first button is visible at start, and tapping each button reveals the next one in the
 * chain.
 */
Button btn_select_img1 , btn_select_img2 , btn_select_img3 , btn_select_img4;

/**
 * show_img1_1 to show_img4_1 preview the chosen pictures, show_img1_2 is a marker hidden at start
 * and shown when submit finds no first picture, and imageView_sabte is the submit control.
 */
ImageView show_img1_1,show_img1_2,show_img2_1,show_img3_1,show_img4_1 ,imageView_sabte ;


/**
 * Empty until onActivityResult fills it for request code 1; submit refuses to send while it is
 * empty, so every post that starts carries at least this file.
 */
String path = "" ;
/**
 * The second to fourth paths are filled for request codes 2 to 4, and which of them are non-empty
 * decides whether send2, send3, send4 or send is called.
 */
String path2 = "" ;
String path3 = "" ;
String path4 = "" ;

/**
 * The radio group handler scrolls this container to its bottom after showing a price card.
 */
ScrollView ScrollView01 ;

/**
 * Of these cards, onCreate binds card_forgot_signup, card_pay_signup, card_rent_signup and
 * card_addres; the radio group toggles the pay and rent cards and the switch toggles the address
 * card.
 */
CardView
        card_forgot_signup,
        card_pay_signup,
        card_rent_signup ,
        card_addres,
        card_room_signup,
        card_type_signup ,
        card_birth_signup,
        card_brand_signup,
        card_grade_signup,
        card_expertise_signup;

    /**
     * Holds the choice among radiotoman, radioejaare and radiotavafoghi; its listener in onCreate
     * rewrites the pay and rent fields for each.
     */
    RadioGroup radiogroup1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any of the findViewById calls below can find their
        // views.
        setContentView(R.layout.activity_new_banner);

        // Keeps the display on while this page is in front, which also covers the wait during an
        // upload.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The activity has to be started with extras; the Cate string among them becomes cate, and
        // a bundle without that key leaves cate null.
        cate  = getIntent().getExtras().getString("Cate");
        //هدر بالا//
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout's toolbar becomes the action bar with its title hidden and its home button
        // shown as up; onOptionsItemSelected closes the page when that button is tapped.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Built once and reused by every submit. Because it is not cancelable, back or an outside
        // tap cannot close it; the response handlers dismiss it.
        wait = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .title("ارسال اطلاعات بدلیل حجم بالای آن ممکن است چند دقیقه به طول بیانجامد، لطفا منتظر بمانید")
                .cancelable(false)
                .build();

        // These cards are bound before the submit listener and the other views after it; this
        // works because the listener reads the views only when the image is tapped.
        card_forgot_signup = (CardView) findViewById(R.id.card_forgot_signup);
        card_pay_signup = (CardView) findViewById(R.id.card_pay_signup);
        card_rent_signup = (CardView) findViewById(R.id.card_rent_signup);
        card_addres = (CardView) findViewById(R.id.card_addres);

        imageView_sabte = (ImageView) findViewById(R.id.imageView_sabte);

        // Plays the click animation, then runs the checks and the send once a short timer
        // finishes.
        imageView_sabte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAnimation(v);

                // Counts down 100 ms with a 1000 ms tick interval, so onFinish fires after about
                // 100 ms on the UI thread and does all the work, while onTick stays empty.
                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        // The checks run in this order and stop at the first failure, which shows
                        // one toast and, for text fields, moves focus to the field at fault. A
                        // send starts only when every check passes.
                        if (path.equals("")) {
                            Toast.makeText(NewBannerActivity.this, "لطفا حداقل یک عکس مرتبط با آگهی را بارگذاری کنید", Toast.LENGTH_LONG).show();
                            // Shows the marker by the first picture button; tapping that button
                            // hides it again.
                            show_img1_2.setVisibility(View.VISIBLE);

                        }
                        else if (new_banners_tell.getText().toString().equals("")) {
                            Toast.makeText(NewBannerActivity.this, "لطفا شماره تماس خود را وارد کنید", Toast.LENGTH_LONG).show();
                            // Focus moves to the phone field so the user can correct it straight
                            // away.
                            new_banners_tell.requestFocus();
                        }
                            else if (new_banners_tell.getText().toString().length() <= 10) {
                            Toast.makeText(NewBannerActivity.this, "شماره تماس وارد شده نمی تواند کمتر از 11 رقم باشد", Toast.LENGTH_LONG).show();
                            new_banners_tell.requestFocus();
                        }
                        else if (new_banners_pay.getText().toString().equals("")) {
                            Toast.makeText(NewBannerActivity.this, "لطفا قیمتی برای آگهی خود وارد کنید", Toast.LENGTH_LONG).show();
                            new_banners_pay.requestFocus();
                        }
                        else if (new_banners_rent.getText().toString().equals("")) {
                            Toast.makeText(NewBannerActivity.this, "لطفا مبلغ اجاره را وارد کنید", Toast.LENGTH_LONG).show();
                            new_banners_rent.requestFocus();
                        }
                        else if (new_banners_addres.getText().toString().equals("")) {
                            Toast.makeText(NewBannerActivity.this, "لطفا آدرس را وارد کرده یا گزینه آن را خاموش کنید", Toast.LENGTH_LONG).show();
                            new_banners_addres.requestFocus();
                        }
                        else if (new_banners_des.getText().toString().equals("")) {
                            Toast.makeText(NewBannerActivity.this, "لطفا توضیحاتی در مورد آگهی خود بنویسید", Toast.LENGTH_LONG).show();
                            new_banners_des.requestFocus();
                        }
                        else if (new_banners_title.getText().toString().equals("")) {
                            Toast.makeText(NewBannerActivity.this, "لطفا یک عنوان برای آگهی خود بنویسید", Toast.LENGTH_LONG).show();
                            new_banners_title.requestFocus();
                        }
                        else if (new_banners_title.getText().toString().length() <= 2) {
                            Toast.makeText(NewBannerActivity.this, "لطفا عنوان آگهی خود را تصحیح کنید", Toast.LENGTH_LONG).show();
                            new_banners_title.requestFocus();
                        }
                        else if (new_banners_des.getText().toString().length() <= 15) {
                            Toast.makeText(NewBannerActivity.this, "لطفا در مورد آگهی خود توضیحاتی بیشتری بدهید", Toast.LENGTH_LONG).show();
                            new_banners_des.requestFocus();
                        }
                        else if (new_banners_pay.getText().toString().length() <= 3) {
                            Toast.makeText(NewBannerActivity.this, "لطفا قیمت را بدرستی وارد کنید یا از گزینه ( توافقی ) استفاده کنید", Toast.LENGTH_LONG).show();
                            new_banners_pay.requestFocus();
                        }
                        else if (!path2.equals("") && path3.equals("") && path4.equals("")) {
                            wait.show();
                            // Every value is read from its field at this moment, so edits made
                            // before the tap are what gets posted.
                            send2(new_banners_title.getText().toString(), new_banners_tell.getText().toString(), new_banners_des.getText().toString(),
                                    new_banners_pay.getText().toString(), new_banners_rent.getText().toString(), new_banners_addres.getText().toString(),
                                    cate, path, path2);
                        } else if (!path2.equals("") && !path3.equals("") && path4.equals("")) {
                            wait.show();
                            send3(new_banners_title.getText().toString(), new_banners_tell.getText().toString(), new_banners_des.getText().toString(),
                                    new_banners_pay.getText().toString(), new_banners_rent.getText().toString(), new_banners_addres.getText().toString(),
                                    cate, path, path2, path3);
                        } else if (!path2.equals("") && !path3.equals("") && !path4.equals("")) {
                            wait.show();
                            send4(new_banners_title.getText().toString(), new_banners_tell.getText().toString(), new_banners_des.getText().toString(),
                                    new_banners_pay.getText().toString(), new_banners_rent.getText().toString(), new_banners_addres.getText().toString(),
                                    cate, path, path2, path3, path4);
                        } else {
                            // Any other combination of picked images sends only the first one
                            wait.show();
                            send(new_banners_title.getText().toString(), new_banners_tell.getText().toString(),
                                    new_banners_des.getText().toString(), new_banners_pay.getText().toString(),
                                    new_banners_rent.getText().toString(), new_banners_addres.getText().toString(),
                                    cate,
                                    path);
                        }
                    }
                }.start();
            }
        });



        // The remaining views are bound here; the listeners below and the submit handler depend on
        // these assignments.
        radiogroup1 = (RadioGroup) findViewById(R.id.radiogroup1);

        new_banners_tell = (EditText) findViewById(R.id.new_banners_tell);
        new_banners_title = (EditText) findViewById(R.id.new_banners_title);
        new_banners_des = (EditText) findViewById(R.id.new_banners_des);
        new_banners_pay = (EditText) findViewById(R.id.new_banners_pay);
        new_banners_rent = (EditText) findViewById(R.id.new_banners_rent);
        new_banners_addres = (EditText) findViewById(R.id.new_banners_addres);


        btn_select_img1 = (Button) findViewById(R.id.btn_select_img1);
        btn_select_img2 = (Button) findViewById(R.id.btn_select_img2);
        btn_select_img3 = (Button) findViewById(R.id.btn_select_img3);
        btn_select_img4 = (Button) findViewById(R.id.btn_select_img4);

        //<Img Show Btn>//
        show_img1_1 = (ImageView) findViewById(R.id.show_img1_1);

        show_img1_2 = (ImageView) findViewById(R.id.show_img1_2);
        show_img2_1 = (ImageView) findViewById(R.id.show_img2_1);
        show_img3_1 = (ImageView) findViewById(R.id.show_img3_1);
        show_img4_1 = (ImageView) findViewById(R.id.show_img4_1);

        ScrollView01 = (ScrollView) findViewById(R.id.ScrollView01);

        // Starting state: the rent card is hidden, the marker is hidden, and only the first
        // picture button is visible.
        card_rent_signup.setVisibility(View.GONE);

        show_img1_2.setVisibility(View.GONE);

        btn_select_img2.setVisibility(View.GONE);
        btn_select_img3.setVisibility(View.GONE);
        btn_select_img4.setVisibility(View.GONE);

        switch_addres = (Switch) findViewById(R.id.switch_addres);
        // Rent starts as "0", so the non-empty rent check passes unless radioejaare clears the
        // field.
        new_banners_rent.setText("0");
        // Runs on each toggle. The field text it sets is what the address check later sees and
        // what gets posted as Addres.
        switch_addres.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    card_addres.setVisibility(View.VISIBLE);
                    // Clearing the field makes the address check fail until the user types an
                    // address, instead of posting the "0" placeholder.
                    new_banners_addres.setText("");
                } else {
                    card_addres.setVisibility(View.GONE);
                   // This placeholder passes the non-empty address check and is posted as the
                   // Addres part.
                   new_banners_addres.setText("0");

                }
            }
        });

        radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // radiotoman shows only the pay card, clears pay for new input and resets rent to
                // "0" so its check passes.
                if (checkedId == R.id.radiotoman) {
                    card_rent_signup.setVisibility(View.GONE);
                    card_pay_signup.setVisibility(View.VISIBLE);

                    new_banners_pay.setText("");
                    new_banners_rent.setText("0");
                    new_banners_pay.setHint(" قیمت به تومان");
                    // Posting the scroll defers it past the pending layout pass, so fullScroll can
                    // reach the card that was just shown at the bottom.
                    ScrollView01.post(new Runnable() {
                        public void run() {
                            ScrollView01.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                } else if (checkedId == R.id.radioejaare) {
                    new_banners_rent.setText("");
                    new_banners_pay.setText("");

                    new_banners_pay.setHint(" رهن");

                    card_rent_signup.setVisibility(View.VISIBLE);
                    card_pay_signup.setVisibility(View.VISIBLE);
                    ScrollView01.post(new Runnable() {
                        public void run() {
                            ScrollView01.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                } else if (checkedId == R.id.radiotavafoghi) {
                    new_banners_rent.setText("0");
                    new_banners_pay.setText("توافقی");

                    card_pay_signup.setVisibility(View.GONE);
                    card_rent_signup.setVisibility(View.GONE);


                }
            }
        });

        // Opens the media store's image picker; the picture comes back through onActivityResult.
        btn_select_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request codes 1 to 4 map to path..path4 in onActivityResult.
                startActivityForResult(intent, 1);

                //Hide/Show Btn
                show_img1_2.setVisibility(View.GONE);
                // The next button is revealed when this one is tapped, before any picture is
                // picked, so it appears even if the picker is canceled.
                btn_select_img2.setVisibility(View.VISIBLE);

            }
        });
        // Second slot. Its result fills path2, which makes send2 or a larger variant eligible.
        btn_select_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 2 routes the result to path2 and the second preview.
                startActivityForResult(intent, 2);

                //Hide/Show Btn
                btn_select_img3.setVisibility(View.VISIBLE);

            }
        });

        // Third slot. A picture here counts only if the second slot is also filled, as the submit
        // branches require.
        btn_select_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 3 routes the result to path3 and the third preview.
                startActivityForResult(intent, 3);

                btn_select_img4.setVisibility(View.VISIBLE);

            }
        });

        // Last button in the chain; it reveals nothing further.
        btn_select_img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 4 routes the result to path4 and the fourth preview.
                startActivityForResult(intent, 4);
            }
        });




    } //</Oncreate>

    /**
     * Posts the form with one picture as a multipart body and reacts to the server's plain-text
     * reply. send2 to send4 differ only in the endpoint and the extra file parts.
     */
    private void send(String Title, String Tell, String Des, String Pay, String Rent, String Addres, String Cate,
                      String Img1) {
        AsyncHttpPost post = new AsyncHttpPost("https://ads.example/app/new_banners_tak.php");
        // The request gives up after 5000 ms, and the callback then receives an exception.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        // Username is read from MainActivity.sp, with null as the default when no value is stored.
        body.addStringPart("Username", MainActivity.sp.getString("Username", null));
        body.addStringPart("Title", Title);
        body.addStringPart("Tell", Tell);
        body.addStringPart("Des", Des);
        body.addStringPart("Pay", Pay);
        body.addStringPart("Rent", Rent);
        body.addStringPart("Addres", Addres);
        body.addStringPart("Cate", Cate);
        // The picture is read from the path found in onActivityResult and sent under the part name
        // myfile.
        body.addFilePart("myfile", new File(Img1));
        post.setBody(body);
        // executeString gathers the whole reply as text. The callback runs off the UI thread,
        // which is why every dismiss and toast below goes through runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                try {
                    if (e != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                // A failed post keeps the page and its form, to send again.
                                Toast.makeText(NewBannerActivity.this, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    // The reply is compared exactly: "ok" succeeds, but "ok" followed by a space
                    // or newline falls through to the last branch.
                    if (result.equals("ok")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "آگهی شما با موفقیت ارسال شد، در صورت تایید به نمایش در خواهد آمد، در غیر این صورت به شما اطلاع رسانی خواهد شد", Toast.LENGTH_LONG).show();
                                // On success, the page closes about 1.5 seconds later and
                                // MainActivity is started fresh.
                                new CountDownTimer(1500, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // finish only marks the page to close, so the
                                        // startActivity after it still runs.
                                        finish();
                                        Intent i = new Intent(NewBannerActivity.this,MainActivity.class);
                                        startActivity(i);
                                    }
                                }.start();

                            }
                        });
                    } else if (result.equals("no")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "اطلاعات وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (result.equals("error")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "موارد ورودی شما خالی می باشد", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Any other answer, such as an error page, fails the post too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "خطای غیر منتظره ای رخ داده، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception Ee) {
                }
            }
        });
    }

    //< Send Tak 2 Img>
    private void send2(String Title, String Tell, String Des, String Pay, String Rent, String Addres, String Cate,
                       String Img1, String Img2) {
        // Same request as send, with the second picture added; only the endpoint and the myfile2
        // part differ.
        AsyncHttpPost post = new AsyncHttpPost("https://ads.example/app/new_banners_tak_2.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", MainActivity.sp.getString("Username", null));
        body.addStringPart("Title", Title);
        body.addStringPart("Tell", Tell);
        body.addStringPart("Des", Des);
        body.addStringPart("Pay", Pay);
        body.addStringPart("Rent", Rent);
        body.addStringPart("Addres", Addres);
        body.addStringPart("Cate", Cate);
        body.addFilePart("myfile", new File(Img1));
        // Part names follow picture order: myfile carries path and myfile2 carries path2, as
        // passed by the submit handler.
        body.addFilePart("myfile2", new File(Img2));
        post.setBody(body);
        // Reply handling is identical to send's: exact text match, with every result shown through
        // runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                try {
                    if (e != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                // A failed post keeps the page and its form, to send again.
                                Toast.makeText(NewBannerActivity.this, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    if (result.equals("ok")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "آگهی شما با موفقیت ارسال شد، در صورت تایید به نمایش در خواهد آمد، در غیر این صورت به شما اطلاع رسانی خواهد شد", Toast.LENGTH_LONG).show();
                                new CountDownTimer(1500, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // As in send, the page closes and MainActivity opens once
                                        // the 1.5-second timer ends.
                                        finish();
                                        Intent i = new Intent(NewBannerActivity.this,MainActivity.class);
                                        startActivity(i);
                                    }
                                }.start();
                            }
                        });
                    } else if (result.equals("no")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "اطلاعات وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (result.equals("error")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "موارد ورودی شما خالی می باشد", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Any other answer, such as an error page, fails the post too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "خطای غیر منتظره ای رخ داده، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception Ee) {
                }
            }
        });
    }

    //< Send Tak 3 Img>
    private void send3(String Title, String Tell, String Des, String Pay, String Rent, String Addres, String Cate,
                       String Img1, String Img2, String Img3) {
        // Three-picture variant: the endpoint changes, and parts myfile to myfile3 carry path,
        // path2 and path3 in that order.
        AsyncHttpPost post = new AsyncHttpPost("https://ads.example/app/new_banners_tak_3.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", MainActivity.sp.getString("Username", null));
        body.addStringPart("Title", Title);
        body.addStringPart("Tell", Tell);
        body.addStringPart("Des", Des);
        body.addStringPart("Pay", Pay);
        body.addStringPart("Rent", Rent);
        body.addStringPart("Addres", Addres);
        body.addStringPart("Cate", Cate);
        body.addFilePart("myfile", new File(Img1));
        body.addFilePart("myfile2", new File(Img2));
        body.addFilePart("myfile3", new File(Img3));
        post.setBody(body);
        // Same reply handling as send and send2.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                try {
                    if (e != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                // A failed post keeps the page and its form, to send again.
                                Toast.makeText(NewBannerActivity.this, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    if (result.equals("ok")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "آگهی شما با موفقیت ارسال شد، در صورت تایید به نمایش در خواهد آمد، در غیر این صورت به شما اطلاع رسانی خواهد شد", Toast.LENGTH_LONG).show();
                                new CountDownTimer(1500, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        finish();
                                        Intent i = new Intent(NewBannerActivity.this,MainActivity.class);
                                        startActivity(i);
                                    }
                                }.start();
                            }
                        });
                    } else if (result.equals("no")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "اطلاعات وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (result.equals("error")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "موارد ورودی شما خالی می باشد", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Any other answer, such as an error page, fails the post too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "خطای غیر منتظره ای رخ داده، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception Ee) {
                }
            }
        });
    }

    //< Send Tak 4 Img>
    private void send4(String Title, String Tell, String Des, String Pay, String Rent, String Addres, String Cate,
                       String Img1, String Img2, String Img3, String Img4) {
        // Four-picture variant, reached only when path2, path3 and path4 are all set; parts myfile
        // to myfile4 carry the four paths in order.
        AsyncHttpPost post = new AsyncHttpPost("https://ads.example/app/new_banners_tak_4.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", MainActivity.sp.getString("Username", null));
        body.addStringPart("Title", Title);
        body.addStringPart("Tell", Tell);
        body.addStringPart("Des", Des);
        body.addStringPart("Pay", Pay);
        body.addStringPart("Rent", Rent);
        body.addStringPart("Addres", Addres);
        body.addStringPart("Cate", Cate);
        body.addFilePart("myfile", new File(Img1));
        body.addFilePart("myfile2", new File(Img2));
        body.addFilePart("myfile3", new File(Img3));
        body.addFilePart("myfile4", new File(Img4));
        post.setBody(body);
        // Same reply handling as the other send methods, ending on "ok" by reopening MainActivity.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                try {
                    if (e != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                // A failed post keeps the page and its form, to send again.
                                Toast.makeText(NewBannerActivity.this, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    if (result.equals("ok")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "آگهی شما با موفقیت ارسال شد، در صورت تایید به نمایش در خواهد آمد، در غیر این صورت به شما اطلاع رسانی خواهد شد", Toast.LENGTH_LONG).show();
                                new CountDownTimer(1500, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        finish();
                                        Intent i = new Intent(NewBannerActivity.this,MainActivity.class);
                                        startActivity(i);
                                    }
                                }.start();
                            }
                        });
                    } else if (result.equals("no")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "اطلاعات وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (result.equals("error")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "موارد ورودی شما خالی می باشد", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Any other answer, such as an error page, fails the post too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(NewBannerActivity.this, "خطای غیر منتظره ای رخ داده، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception Ee) {
                }
            }
        });
    }


    /**
     * Plays the click_button animation on the tapped view. It runs alongside the 100 ms submit
     * timer, not before it.
     */
    private void clickAnimation(View view) {
        Animation animation;
        animation = AnimationUtils.loadAnimation(this, R.anim.click_button);
        view.startAnimation(animation);
    }

    //<Img path
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the superclass before this page reads it.
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code fills its own slot. A canceled picker or missing data leaves that
        // slot's earlier path as it was.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri img = data.getData();
                    // Asks the content resolver only for the DATA column, which is read as the
                    // file path.
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(img, projection, null, null, null);
                    // Only the first row of the result is read.
                    cursor.moveToFirst();
                    int column = cursor.getColumnIndex(projection[0]);
                    // A picture without a file path, such as one kept in a cloud, leaves the slot empty.
                    path = column < 0 || cursor.isNull(column) ? "" : cursor.getString(column);
                    // The cursor is closed right after the path is read; the preview below uses
                    // the URI, not the path.
                    cursor.close();
                    try {
                        // setImageURI builds the preview from the URI, so a picture can show here
                        // even when its path came back empty.
                        show_img1_1.setImageURI(img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // These are separate ifs rather than else-if; since the codes differ, at most one block
        // runs per result.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri img2 = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(img2, projection, null, null, null);
                    cursor.moveToFirst();
                    int column = cursor.getColumnIndex(projection[0]);
                    // A picture without a file path, such as one kept in a cloud, leaves the slot empty.
                    path2 = column < 0 || cursor.isNull(column) ? "" : cursor.getString(column);
                    cursor.close();
                    try {
                        // Picking again for this slot replaces both the preview and path2.
                        show_img2_1.setImageURI(img2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri img3 = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(img3, projection, null, null, null);
                    cursor.moveToFirst();
                    int column = cursor.getColumnIndex(projection[0]);
                    // A picture without a file path, such as one kept in a cloud, leaves the slot empty.
                    path3 = column < 0 || cursor.isNull(column) ? "" : cursor.getString(column);
                    cursor.close();
                    try {
                        // The third preview and path3 are replaced together on each successful
                        // pick.
                        show_img3_1.setImageURI(img3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri img4 = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(img4, projection, null, null, null);
                    cursor.moveToFirst();
                    int column = cursor.getColumnIndex(projection[0]);
                    // A picture without a file path, such as one kept in a cloud, leaves the slot empty.
                    path4 = column < 0 || cursor.isNull(column) ? "" : cursor.getString(column);
                    cursor.close();
                    try {
                        // The fourth preview; path4 set just above is what makes send4 eligible.
                        show_img4_1.setImageURI(img4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //------------------------ Btn Back <
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's home item is handled; it closes the page the same way back does.
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                this.finish();
            }
            break;
        }
        // The superclass result is returned for every item, home included.
        return super.onOptionsItemSelected(item);
    }


        @Override
    public void onBackPressed() {
        // Back closes this page directly; the entered form data and picked paths go with it.
        this.finish();

    }

} //</Class>
