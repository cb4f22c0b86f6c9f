/*
 * Factory that stores its string argument under the key agrs1 in the fragment's arguments; no view
 * or other behaviour is defined here.
 */
package com.galrivia.translatecnen.fragment;

import android.app.Fragment;
import android.os.Bundle;

public class HomeFragment extends Fragment {

    public static HomeFragment newInstance(String agrs1) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", agrs1);
        fragment.setArguments(bundle);
        return fragment;
    }
}
