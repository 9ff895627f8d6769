package ir.velteria.android.parand;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows one ad image, whose URL comes in the "Address" extra, over the whole screen.
 */
public class FullscreenActivity extends AppCompatActivity {

    /**
     * Package-visible so code in this package can read the loaded drawable. BrowsingTest waits on
     * its bitmap width.
     */
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = new ImageView(this);
        setContentView(image);

        // Picasso loads asynchronously. The placeholder stays in the view until the image at the
        // "Address" URL arrives.
        Picasso.with(this)
                .load(getIntent().getExtras().getString("Address"))
                .placeholder(R.drawable.ic_befor_corrent_pic)
                .into(image);
    }
}
