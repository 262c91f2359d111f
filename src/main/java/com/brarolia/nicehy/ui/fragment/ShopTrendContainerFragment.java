/*
 * Builds its page in code as a single centred label rather than from a layout resource.
 */
package com.brarolia.nicehy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.nicehy.R;

/** The trends tab's page: for now only its title, centred. */
public class ShopTrendContainerFragment extends Fragment {

    /**
     * The inflater, container and saved state are ignored, and the returned TextView is the only
     * view this fragment has.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView label = new TextView(getActivity());
        label.setGravity(Gravity.CENTER);
        label.setText(R.string.main_tab2);
        return label;
    }
}
