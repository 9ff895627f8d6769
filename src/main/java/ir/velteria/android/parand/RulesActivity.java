/*
 * Shows a rules screen with a confirm card and a cancel card. Confirming passes the "Cate" extra
 * from the starting intent on to NewBannerActivity and closes this screen. Cancelling or pressing
 * back only closes it. Each card starts the shared click animation and then runs its action from a
 * 100 ms timer.
 */
package ir.velteria.android.parand;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class RulesActivity extends AppCompatActivity {

    CardView fabtaeid,fabcancel;
    String cate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        // Keeps the display awake for as long as this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        fabtaeid = (CardView) findViewById(R.id.fabtaeid);
        fabcancel = (CardView) findViewById(R.id.fabcancel);

        // The starting intent must carry an extras bundle, since it is read without a check;
        // "Cate" is kept only to be forwarded on confirm.
        cate = this.getIntent().getExtras().getString("Cate");

        fabtaeid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Short delay so the click animation can start before leaving
                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) { }

                    @Override
                    public void onFinish() {
                        Intent intent=new Intent(RulesActivity.this,NewBannerActivity.class);
                        intent.putExtra("Cate",cate);
                        startActivity(intent);
                        // Closing this screen after starting the next one means back from
                        // NewBannerActivity skips past the rules.
                        finish();
                    } }.start();
                clickAnimation(v);
            }
        });
        fabcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountDownTimer(100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) { }

                    @Override
                    public void onFinish() {
                        finish();
                    }
                }.start();
                clickAnimation(v);
            }
        });
    }
    private void clickAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.click_button);
        view.startAnimation(animation);
    }
    /**
     * Back closes at once, without the animation delay the cancel card uses.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }
}
