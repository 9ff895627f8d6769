/*
 * Lets the user edit an existing banner ad whose current values arrive as Intent extras, then
 * posts the edited values to a server. onCreate copies the extras into the String fields and the
 * EditText widgets, and hides the address, rent and price cards when they hold their placeholder
 * values. Tapping the edit image waits briefly, checks the fields in a fixed order and, if every
 * check passes, shows the progress dialog and calls edit(). edit() sends a multipart POST and, on
 * the UI thread, dismisses that same dialog and reports the server's reply; the cancel card just
 * closes the screen.
 */
package ir.velteria.android.parand;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

public class EditBannerActivity extends AppCompatActivity {

    ImageView imageView_edit;
    CardView card_edit_title, card_edit_des, card_edit_tell, card_edit_addres, card_edit_pay, card_edit_rent, card_edit_cancel;

    EditText edit_banners_title, edit_banners_des, edit_banners_tell, edit_banners_addres, edit_banners_pay, edit_banners_rent;

    /**
     * Indeterminate progress dialog, shown just before edit() is called and dismissed by whichever
     * reply branch in edit() runs.
     */
    MaterialDialog wait;

    /**
     * Starting values of the banner; the "" defaults are replaced in onCreate by the Intent
     * extras, so they only hold until then.
     */
    String ID = "";
    String Title = "";
    String Tell = "";
    String Addres = "";
    String Pay = "";
    String Rent = "";
    String Des = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_banner);

        imageView_edit = (ImageView) findViewById(R.id.imageView_edit);

        wait = new MaterialDialog.Builder(EditBannerActivity.this)
                .progress(true, 0)
                .build();

        // The launching Intent must carry extras with these seven keys: Addres, Rent and Pay are
        // dereferenced by equals() below, so a missing key there gives null and a crash.
        ID = getIntent().getExtras().getString("ID");
        Title = getIntent().getExtras().getString("Title");
        Tell = getIntent().getExtras().getString("Tell");
        Addres = getIntent().getExtras().getString("Addres");
        Pay = getIntent().getExtras().getString("Pay");
        Rent = getIntent().getExtras().getString("Rent");
        Des = getIntent().getExtras().getString("Des");

        card_edit_title = (CardView) findViewById(R.id.card_edit_title);
        card_edit_des = (CardView) findViewById(R.id.card_edit_des);
        card_edit_tell = (CardView) findViewById(R.id.card_edit_tell);
        card_edit_addres = (CardView) findViewById(R.id.card_edit_addres);
        card_edit_pay = (CardView) findViewById(R.id.card_edit_pay);
        card_edit_rent = (CardView) findViewById(R.id.card_edit_rent);
        card_edit_cancel = (CardView) findViewById(R.id.card_edit_cancel);

        edit_banners_title = (EditText) findViewById(R.id.edit_banners_title);
        edit_banners_des = (EditText) findViewById(R.id.edit_banners_des);
        edit_banners_tell = (EditText) findViewById(R.id.edit_banners_tell);
        edit_banners_addres = (EditText) findViewById(R.id.edit_banners_addres);
        edit_banners_pay = (EditText) findViewById(R.id.edit_banners_pay);
        edit_banners_rent = (EditText) findViewById(R.id.edit_banners_rent);

        // Fields holding their placeholder value ("0" or the negotiable price) stay hidden
        if (Addres.equals("0")) {
            card_edit_addres.setVisibility(View.GONE);
            // The text is still filled even when the card is hidden, so the stored value passes
            // validation and is sent back unchanged by edit(); "0" is non-empty, so the
            // empty-address check accepts it.
            edit_banners_addres.setText(Addres);
        } else {
            card_edit_addres.setVisibility(View.VISIBLE);
            edit_banners_addres.setText(Addres);
        }

        if (Rent.equals("0")) {
            // Same as the address: a hidden rent of "0" is kept in the field and sent as is.
            card_edit_rent.setVisibility(View.GONE);
            edit_banners_rent.setText(Rent);
        } else {
            edit_banners_rent.setText(Rent);
            card_edit_rent.setVisibility(View.VISIBLE);
        }

        if (Pay.equals("توافقی")) {
            // A negotiable price is six characters long, so it clears the length check that
            // rejects prices of three characters or fewer.
            edit_banners_pay.setText(Pay);
            card_edit_pay.setVisibility(View.GONE);
        } else {
            edit_banners_pay.setText(Pay);
            card_edit_pay.setVisibility(View.VISIBLE);
        }

        edit_banners_tell.setText(Tell);
        edit_banners_des.setText(Des);
        edit_banners_title.setText(Title);

        card_edit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Short delay so the click animation is visible before acting
                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        finish();
                    }
                }.start();
                // Started right after the timer, so the animation plays during the 100 ms wait
                // rather than after it.
                clickAnimation(v);
            }
        });

        imageView_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {

                        // Checks run in order and stop at the first failure, which shows a toast
                        // and moves focus to that field. Phone must be longer than 10 characters:
                        // "0912345678" (10) is rejected, an 11-digit number passes.
                        if (edit_banners_tell.getText().toString().equals("")) {
                            Toast.makeText(EditBannerActivity.this, "فیلد شماره تماس نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                            edit_banners_tell.requestFocus();
                        } else if (edit_banners_tell.getText().toString().length() <= 10) {
                            Toast.makeText(EditBannerActivity.this, "شماره تماس وارد شده نمی تواند کمتر از 11 رقم باشد", Toast.LENGTH_LONG).show();
                            edit_banners_tell.requestFocus();
                        } else if (edit_banners_des.getText().toString().equals("")) {
                            Toast.makeText(EditBannerActivity.this, "فیلد توضیحات نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                            edit_banners_des.requestFocus();
                        } else if (edit_banners_des.getText().toString().length() <= 15) {
                            Toast.makeText(EditBannerActivity.this, "لطفا در مورد آگهی خود توضیحاتی بیشتری بدهید", Toast.LENGTH_LONG).show();
                            edit_banners_des.requestFocus();
                        } else if (edit_banners_title.getText().toString().equals("")) {
                            Toast.makeText(EditBannerActivity.this, "فیلد عنوان نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                            edit_banners_title.requestFocus();
                        } else if (edit_banners_title.getText().toString().length() <= 2) {
                            Toast.makeText(EditBannerActivity.this, "لطفا عنوان آگهی خود را تصحیح کنید", Toast.LENGTH_LONG).show();
                            edit_banners_title.requestFocus();
                        } else if (edit_banners_addres.getText().toString().equals("")) {
                            Toast.makeText(EditBannerActivity.this, "فیلد آدرس نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                            edit_banners_addres.requestFocus();
                        } else if (edit_banners_pay.getText().toString().equals("")) {
                            Toast.makeText(EditBannerActivity.this, "فیلد قیمت نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                            edit_banners_pay.requestFocus();
                        } else if (edit_banners_pay.getText().toString().length() <= 3) {
                            Toast.makeText(EditBannerActivity.this, "لطفا قیمت را بدرستی وارد کنید یا از گزینه ( توافقی ) استفاده کنید", Toast.LENGTH_LONG).show();
                            edit_banners_pay.requestFocus();
                        } else if (edit_banners_rent.getText().toString().equals("")) {
                            Toast.makeText(EditBannerActivity.this, "فیلد اجاره نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                            edit_banners_rent.requestFocus();
                        } else {
                            // Shown here and dismissed by the callback in edit(), so the user
                            // cannot act again until the server replies.
                            wait.show();
                            // Sends the banner ID taken from the Intent together with the current
                            // text of every field, including fields whose cards are hidden.
                            edit(ID, edit_banners_title.getText().toString(), edit_banners_tell.getText().toString(), edit_banners_addres.getText().toString(), edit_banners_pay.getText().toString(), edit_banners_rent.getText().toString(), edit_banners_des.getText().toString());
                        }
                    }
                }.start();
                clickAnimation(v);
            }
        });
    }

    /**
     * Posts the seven values as multipart string parts whose names match the Intent extra keys,
     * then maps the reply body to a toast. The reply comes back on a worker thread, so each branch
     * switches to the UI thread through runOnUiThread before touching the dialog, toasts or
     * timers.
     */
    private void edit(final String ID, final String Title, final String Tell, final String Addres, final String Pay, final String Rent, final String Des) {

        AsyncHttpPost post = new AsyncHttpPost("https://adsite.example/app/edit_banners.php");
        // Request timeout in milliseconds (5 seconds); a timeout arrives in the callback as a
        // non-null exception.
        post.setTimeout(5000);

        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("ID", ID);
        body.addStringPart("Title", Title);
        body.addStringPart("Tell", Tell);
        body.addStringPart("Addres", Addres);
        body.addStringPart("Pay", Pay);
        body.addStringPart("Rent", Rent);
        body.addStringPart("Des", Des);

        post.setBody(body);

        // executeString hands the whole response body to onCompleted as a String, which is
        // compared below against exact, case-sensitive replies.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, String result) {
                try {

                    // A non-null exception means the request failed, for example on a timeout or
                    // when there is no connection; a connection error toast is shown.
                    if (e != null) {
                        EditBannerActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(EditBannerActivity.this, "خطا در برقراری اتصال با سرور", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        });
                    }

                    // "ok" means the edit was saved: a success toast is shown, and 1.5 seconds
                    // later this screen closes and the main screen opens.
                    if (result.equals("ok")) {
                        EditBannerActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(EditBannerActivity.this, "آگهی شما با موفقیت ویرایش شد", Toast.LENGTH_LONG).show();

                                new CountDownTimer(1500, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        // finish() only marks the activity for closing; execution
                                        // continues, so the following startActivity still runs.
                                        finish();

                                        Intent i = new Intent(EditBannerActivity.this, MainActivity.class);
                                        startActivity(i);
                                    }
                                }.start();
                            }
                        });
                    } else if (result.equals("no")) {
                        EditBannerActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(EditBannerActivity.this, "خطا در ویرایش آگهی شما", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (result.equals("null")) {
                        EditBannerActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                wait.dismiss();
                                Toast.makeText(EditBannerActivity.this, "خطای در غیر منتظره", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e1) {
                }
            }
        });
    }

    /**
     * Loads the click_button animation and plays it on the tapped view; both click handlers call
     * it so the tap gets visual feedback during their 100 ms delay.
     */
    private void clickAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(EditBannerActivity.this, R.anim.click_button);
        view.startAnimation(animation);
    }
}
