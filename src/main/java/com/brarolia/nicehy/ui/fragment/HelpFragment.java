/*
 * Builds its page in code as a single centred TextView whose text comes from the fragment's
 * arguments.
 */
package com.brarolia.nicehy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** One help-catalog page (HelpActivity adds one per entry): shows the entry's "name" argument. */
public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView name = new TextView(getActivity());
        name.setGravity(Gravity.CENTER);
        // Without arguments the text is empty. With arguments but no "name" entry, getString gives
        // null, which the TextView shows as empty text.
        name.setText(getArguments() == null ? "" : getArguments().getString("name"));
        return name;
    }
}
