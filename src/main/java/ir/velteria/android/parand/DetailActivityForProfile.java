/*
 * Presents one ad in detail using string extras from the launching Intent, following the same
 * steps as DetailActivityForFavorite with its own layout and no category extra. onCreate copies
 * the extras into fields, sets texts, shows or hides the address and rent cards by the "0" marker,
 * builds an image slider with up to four slides, and formats the ad's age from minutes into a
 * relative label. A tapped slide opens FullscreenActivity on its image; up and back finish the
 * activity.
 */
package ir.velteria.android.parand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.HashMap;

public class DetailActivityForProfile extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    /**
     * Maps slide keys "1" to "4" to image addresses; filled from the Img fields before the slides
     * are built.
     */
    HashMap<String,String> Hash_file_maps ;
    SliderLayout sliderLayout;
    TextView textView_title,textView_date,textView_addres,text_addres,
            textView_des,text_des,textView_pay,text_pay,textView_rent,text_rent;
    Button calling;
    /**
     * Overwritten in onCreate by getString, which returns null for any key the sender did not put.
     */
    String ID = "",Username="",Title="",Tell="",Addres="",Img1="",
            Img2="",Img3="",Img4="",Des="",Pay="",Date="",Rent="";
    private Toolbar toolbar;
    CardView card_rent,card_addres_show;
    /**
     * Preconditions: the Intent must carry extras, and Addres, Rent, Pay, Img1 to Img4 and Date
     * must be non-null, since each is used with equals or parseInt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_for_profile);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows no title but an up arrow, whose press reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ID= getIntent().getExtras().getString("ID");
        Username= getIntent().getExtras().getString("Username");
        Title= getIntent().getExtras().getString("Title");
        Tell= getIntent().getExtras().getString("Tell");
        Addres= getIntent().getExtras().getString("Addres");
        Img1= getIntent().getExtras().getString("Img1");
        Img2= getIntent().getExtras().getString("Img2");
        Img3= getIntent().getExtras().getString("Img3");
        Img4= getIntent().getExtras().getString("Img4");
        Des= getIntent().getExtras().getString("Des");
        Pay= getIntent().getExtras().getString("Pay");
        Date= getIntent().getExtras().getString("Date");
        Rent= getIntent().getExtras().getString("Rent");


        card_rent= (CardView) findViewById(R.id.card_rent);
        card_addres_show= (CardView) findViewById(R.id.card_addres_show);
        calling = (Button) findViewById(R.id.calling);
        textView_des = (TextView) findViewById(R.id.textView_des);
        textView_pay = (TextView) findViewById(R.id.textView_pay);
        textView_rent = (TextView) findViewById(R.id.textView_rent);
        text_des = (TextView) findViewById(R.id.text_des);
        text_pay = (TextView) findViewById(R.id.text_pay);
        text_rent = (TextView) findViewById(R.id.text_rent);
        textView_addres = (TextView) findViewById(R.id.textView_addres);
        text_addres = (TextView) findViewById(R.id.text_addres);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_date = (TextView) findViewById(R.id.textView_date);

        textView_addres.setText(Addres);
        // Address "0" hides the address card and its heading; anything else shows both.
        if (Addres.equals("0")){
            card_addres_show.setVisibility(View.GONE);
            text_addres.setVisibility(View.GONE);

        }else {
            card_addres_show.setVisibility(View.VISIBLE);
            text_addres.setVisibility(View.VISIBLE);

        }
        // With a rent, the rent views show and text_pay gets a new heading; with "0" they are
        // hidden.
        if (Rent.equals("0")){
            card_rent.setVisibility(View.GONE);
            text_rent.setVisibility(View.GONE);

        }else {
            card_rent.setVisibility(View.VISIBLE);
            text_rent.setVisibility(View.VISIBLE);
            text_pay.setText("رهن");

        }




        // Animates on each MotionEvent, not only on taps; returning false keeps the event flowing
        // to the button's own handling.
        calling.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clickAnimation(v);
                return false;
            }
        });
        calling.setText(Tell);



        if (Pay.equals("توافقی")){
            textView_pay.setText(Pay);
        }else{
            textView_pay.setText("تومان  "+Pay);
        }
        textView_des.setText(Des);
        // Written even for Rent "0", when the card is hidden.
        textView_rent.setText("تومان  "+Rent);
        Hash_file_maps = new HashMap<String, String>();

        sliderLayout = (SliderLayout)findViewById(R.id.slider);


        // Absent images are "0" except Img1, which only has to be non-empty, and slots fill in
        // order. Three images set with Img4 "0" match only the third test and add keys "1" to "3";
        // a gap, say Img3 "0" but Img4 set, matches no test and no slides are added.
        if (!Img1.equals("") && Img2.equals("0") && Img3.equals("0") && Img4.equals("0")){
            Hash_file_maps.put("1",Img1);
        }
        if (!Img1.equals("") && !Img2.equals("0") && Img3.equals("0") && Img4.equals("0")){
            Hash_file_maps.put("1",Img1);
            Hash_file_maps.put("2",Img2);

        }
        if (!Img1.equals("") && !Img2.equals("0") && !Img3.equals("0") && Img4.equals("0")){
            Hash_file_maps.put("1",Img1);
            Hash_file_maps.put("2",Img2);
            Hash_file_maps.put("3",Img3);

        }
        if (!Img1.equals("") && !Img2.equals("0") && !Img3.equals("0") && !Img4.equals("0")){
            Hash_file_maps.put("1",Img1);
            Hash_file_maps.put("2",Img2);
            Hash_file_maps.put("3",Img3);
            Hash_file_maps.put("4",Img4);

        }

        // The key becomes both caption and bundle extra; the order of slides is HashMap's key
        // order, which is not defined.
        for(final String name : Hash_file_maps.keySet()){

            TextSliderView textSliderView = new TextSliderView(this);
            // clicking a slide opens its image full screen
            textSliderView
                    .description(name)
                    .image(Hash_file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // name is captured per slide, so the tapped slide passes its own Img
                            // field as "Address".
                            if (name.equals("1")){

                                Intent intent = new Intent(DetailActivityForProfile.this, FullscreenActivity.class);
                                intent.putExtra("Address",Img1);
                                startActivity(intent);
                            }else if(name.equals("2")){


                                Intent intent = new Intent(DetailActivityForProfile.this, FullscreenActivity.class);
                                intent.putExtra("Address",Img2);
                                startActivity(intent);
                            }else if(name.equals("3")){


                                Intent intent = new Intent(DetailActivityForProfile.this, FullscreenActivity.class);
                                intent.putExtra("Address",Img3);
                                startActivity(intent);
                            }else if(name.equals("4")){


                                Intent intent = new Intent(DetailActivityForProfile.this, FullscreenActivity.class);
                                intent.putExtra("Address",Img4);
                                startActivity(intent);
                            }
                        }
                    });

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra",name);

            sliderLayout.addSlider(textSliderView);
        }
        // Accordion transition, bottom-centre indicator and caption animation; page changes are
        // reported to onPageSelected.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.addOnPageChangeListener(this);
        // Auto-cycling is off, so only swipes move the slider.
        sliderLayout.stopAutoCycle();

        textView_title.setText(Title);
        // Date holds the age of the ad in minutes
        if (Integer.parseInt(Date)<=59){
            // Below 60 minutes, 0 or 1 gives a just-now text and other values print as minutes, so
            // 30 shows 30 minutes; negative values also fall here.
            if (Date.equals("0") || Date.equals("1")){
                textView_date.setText("چند لحظه پیش");
            }else{
                textView_date.setText(Date+" دقیقه پیش");
            }
        }else if(Integer.parseInt(Date)>=60 && Integer.parseInt(Date)<=1439){

            // Truncating: 61 to 119 minutes show 1 hour, and 1439 shows 23.
            int hours = Integer.parseInt(Date) / 60;
            textView_date.setText(hours+" ساعت پیش");

        }else if(Integer.parseInt(Date)>=1440 && Integer.parseInt(Date)<=10079){

            // For 3000 minutes: 3000 / 60 = 50, then / 24 = 2 days.
            int days = Integer.parseInt(Date) / 60 / 24;
            textView_date.setText(days+" روز پیش");

        }else if(Integer.parseInt(Date)>=10080 && Integer.parseInt(Date)<=43199){

            // Weeks cover 10080 to 43199 minutes, which come out as 1 to 4 weeks after truncation.
            int weeks = Integer.parseInt(Date) / 60 / 24/7;
            textView_date.setText(weeks+" هفته پیش");

        }else if(Integer.parseInt(Date)>=43200 && Integer.parseInt(Date)<=518399){

            // Months of 30 days: 43200 gives 1, and 518399 gives 11.
            int months = Integer.parseInt(Date) / 60 / 24/30;
            textView_date.setText(months+" ماه پیش");

        }else if(Integer.parseInt(Date)>=518400){

            // 12 such months, 518400 minutes, make a year.
            int years = Integer.parseInt(Date) / 60 / 24/30/12;
            textView_date.setText(years+" سال پیش");

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Shows the slide's stored key as a toast; concatenating with "" yields "null" when the
        // extra is absent.
        Toast.makeText(this,slider.getBundle().get("extra") + "",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only logs the newly selected slide index; the scroll callbacks do nothing.
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity; the superclass still supplies the return value.
        switch (item.getItemId()) {


            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
    private void clickAnimation(View view) {

        // Loads the click_button animation anew on each call and plays it on the given view.
        final Animation myAnim = AnimationUtils.loadAnimation(DetailActivityForProfile.this, R.anim.click_button);
        view.startAnimation(myAnim);

    }

    /**
     * Closes the screen directly rather than through the superclass.
     */
    @Override
    public void onBackPressed() {
        // handle onBackPressed
        finish();
    }

}
