/*
 * Settings tab whose whole inflated view starts an in-app purchase of cn_tr_removeid when tapped,
 * through the billing helper that MainActivity exposes.
 */
package com.galrivia.translatecnen.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrivia.translatecnen.MainActivity;
import com.galrivia.translatecnis.R;

public class SettingsFragment extends Fragment {

    public static SettingsFragment newInstance(String agrs1) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", agrs1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The listener sits on the root view, so a tap anywhere in the fragment starts the
        // purchase; the result arrives later through the billing listeners, not here.
        view.setOnClickListener(
                v -> MainActivity.getGoogleBillingUtil().purchaseInApp(getActivity(), "cn_tr_removeid"));
        return view;
    }
}
