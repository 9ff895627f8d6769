package ir.velteria.android.parand;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The favourites tab for a user who is not signed in.
 */
public class EmptyFavoriteFragment extends Fragment {

    /**
     * Only inflates its layout. Passing false leaves attaching the view to the fragment manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_favorite, container, false);
    }
}
