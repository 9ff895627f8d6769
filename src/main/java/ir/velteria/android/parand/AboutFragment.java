package ir.velteria.android.parand;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The about screen of the share tab.
 */
public class AboutFragment extends Fragment {

    /**
     * The fragment manager attaches the returned view itself, so the inflate call passes false for
     * attachToRoot.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
