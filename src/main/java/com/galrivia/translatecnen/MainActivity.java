/*
 * Runs the app's three-tab screen and ties in in-app billing and a rate prompt. onCreate wires the
 * tab bar, shows the home fragment, registers one product id with GoogleBillingUtil and builds it
 * with three listener objects. Setup success queries owned purchases and, like a successful
 * purchase, stores the "removeid" flag in the "data" preferences, which HistoryFragment reads to
 * hide its banner. onResume stamps a first-use time once, and the back key compares that time with
 * the clock to choose between showing RateDialog and finishing. Tab clicks go through selectTab,
 * which resets every tab's look and swaps a newly created fragment into the tb container.
 */
package com.galrivia.translatecnen;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galrivia.translatecnen.fragment.HistoryFragment;
import com.galrivia.translatecnen.fragment.HomeFragment;
import com.galrivia.translatecnen.fragment.SettingsFragment;
import com.galrivia.translatecnen.tools.GoogleBillingUtil;
import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnen.view.RateDialog;
import com.galrivia.translatecnen.view.SelfDialog;
import com.galrivia.translatecnis.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = MainActivity.class.getSimpleName();
    private RateDialog mExitDialog;
    private SelfDialog selfDialog;


    private LinearLayout mHome;
    private LinearLayout mResult;
    private LinearLayout mSettings;
    private ImageView mHomeImage;
    private ImageView mLogImage;
    private ImageView mSettingsImage;
    private TextView mHomeText;
    private TextView mLogText;
    private TextView mSettingsText;

    /**
     * Latest instance created for each tab, kept so hideFragments can hide it before the next
     * swap; null until that tab is first shown.
     */
    private HomeFragment mHomeFragment;
    private HistoryFragment mHistoryFragment;
    private SettingsFragment mSettingsFragment;

    private SharedPreferencesHelper sharedPreferencesHelper;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run before initEvents and setDefaultFragment, since both use the views it
        // looks up.
        initView();
        initEvents();
        // Same "data" preferences file the fragments open, so flags written here (removeid, rate,
        // time) are visible to them.
        sharedPreferencesHelper = new SharedPreferencesHelper(this,"data");
        mContext = this;
//execute inApp
        setDefaultFragment();
        // The product list is set on the class before getInstance and build, so the built instance
        // starts with it: one id in the first array and an empty second array.
        GoogleBillingUtil.setSkus(new String[]{"cn_tr_removeid"},new String[]{});
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                .setOnQueryFinishedListener(mOnQueryFinishedListener)
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                .build(this);
    }

    private class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener{

        @Override
        public void onPurchaseSuccess(List<Purchase> pList) {
            // The flag is written without inspecting pList, so any reported successful purchase
            // turns the ads off.
            sharedPreferencesHelper.put("removeid",true);
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.buy_successful),
                            Toast.LENGTH_LONG).show();
            Log.e("gucdxj","onPurchaseSuccess242");
        }

        @Override
        public void onPurchaseFail(int code) {
            Log.e("gucdxj","onPurchaseFail="+code);
        }

        @Override
        public void onPurchaseError() {
            Log.e("gucdxj","onPurchaseError=");
        }
    }

    private class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener{

        @Override
        public void onQuerySuccess(String s, List<SkuDetails> list) {

        }

        @Override
        public void onQueryFail(int code) {
            Log.e("gucdxj","onQueryFail="+code);
        }

        @Override
        public void onQueryError() {
            Log.e("gucdxj","onQueryError=");
        }
    }

    private class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener{

        @Override
        public void onSetupSuccess() {
            Log.e("gucdxj","onSetupSuccess=");
            // Replaces the initial empty list with the owned in-app purchases. The loop writes the
            // same flag once per purchase, so an empty list writes nothing, and the flag is never
            // reset to false here.
            mPurchaseList = googleBillingUtil.queryPurchasesInApp();
            if (mPurchaseList != null) {
                for (int i = 0; i < mPurchaseList.size(); i++) {
                    sharedPreferencesHelper.put("removeid",true);
                    Log.e("gucdxj","hhhh="+mPurchaseList.get(i).getSku());
                }

                Log.e("gucdxj","size==="+mPurchaseList.size());
            }
        }

        @Override
        public void onSetupFail(int code) {
            Log.e("gucdxj","onSetupFail="+code);
        }

        @Override
        public void onSetupError() {
            Log.e("gucdxj","onSetupError=232");
        }
    }

    /**
     * Static, so other classes reach the billing helper through getGoogleBillingUtil after
     * onCreate has built it; before that it is null.
     */
    private static GoogleBillingUtil googleBillingUtil;
    private MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new MyOnPurchaseFinishedListener();

    private MyOnQueryFinishedListener mOnQueryFinishedListener = new MyOnQueryFinishedListener();

    private MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();

    public static GoogleBillingUtil getGoogleBillingUtil() {
        return googleBillingUtil;
    }

    List<Purchase> mPurchaseList = new ArrayList<>();

    @Override
    protected void onResume() {
        // Runs on every resume, but setFirstUsedTime only writes the timestamp the first time it
        // finds none stored.
        super.onResume();
        //第一次长期的时间记录
        setFirstUsedTime();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // "rate" stays 0 until the user taps the rate button, so the dialog appears on back
            // presses once ten minutes have passed since first use. Before that, or after rating,
            // back clears the billing listeners and finishes at once.
            if (sharedPreferencesHelper.getInt("rate", 0) == 0 && isUsedMoreThanTenMinutes()) {
                //弹框
                createdialog();
            } else {
                GoogleBillingUtil.cleanListener();
                finish();
            }
        }
        // Every key, back included, is reported as not handled.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_page:
                selectTab(0);
                break;
            case R.id.result_page:
                selectTab(1);
                break;
            case R.id.settings_page:
                selectTab(2);
                break;
        }
    }

    private void createdialog() {
        mExitDialog = new RateDialog(this, sharedPreferencesHelper);
        // Rating stores rate=1 so the prompt never returns, then finishes and opens the store page
        // for this package through ToolsHelper.
        mExitDialog.setYesOnclickListener(getResources().getString(R.string.rate_rate_yes), new RateDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mExitDialog.dismiss();
                sharedPreferencesHelper.putInt("rate", 1);
                finish();
                GoogleBillingUtil.cleanListener();
                ToolsHelper.goToAppStore(getApplicationContext(), getPackageName());
            }
        });
        // Cancel leaves "rate" at 0, so the prompt shows again on a later back press.
        mExitDialog.setNoOnclickListener(getResources().getString(R.string.dlg_cancel), new RateDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                mExitDialog.dismiss();
                GoogleBillingUtil.cleanListener();
                finish();
            }
        });
        mExitDialog.show();
    }

    /**
     * Same result as selectTab(0), minus resetting and hiding, since no tab has been shown yet.
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        mHomeFragment = HomeFragment.newInstance(getString(R.string.menu_home));
        transaction.replace(R.id.tb, mHomeFragment);
        transaction.commit();
        mHomeImage.setImageResource(R.drawable.ic_event);
        mHomeText.setTextColor(getResources().getColor(R.color.white));
    }

    private void initView() {
        mHome = findViewById(R.id.home_page);
        mResult = findViewById(R.id.result_page);
        mSettings = findViewById(R.id.settings_page);

        mHomeText = findViewById(R.id.id_tab_home_text);
        mLogText = findViewById(R.id.id_tab_log_text);
        mSettingsText = findViewById(R.id.id_tab_settings_text);

        mHomeImage = findViewById(R.id.id_tab_home_img);
        mLogImage = findViewById(R.id.id_tab_log_img);
        mSettingsImage = findViewById(R.id.id_tab_settings_img);

    }

    private void initEvents() {
        mHome.setOnClickListener(this);
        mResult.setOnClickListener(this);
        mSettings.setOnClickListener(this);
    }

    /**
     * Index 0, 1 or 2 picks home, history or settings. Each call builds a new fragment, so a tab
     * never keeps state from its previous visit. Any other index only resets the icons and commits
     * the hides.
     */
    private void selectTab(int i) {
        resetImgs();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Hides are queued in the same transaction as the replace, so both take effect at the
        // single commit below.
        hideFragments(transaction);
        switch (i) {
            case 0:
                mHomeFragment = HomeFragment.newInstance(getString(R.string.menu_home));
                transaction.replace(R.id.tb, mHomeFragment);
                mHomeImage.setImageResource(R.drawable.ic_event);
                mHomeText.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                mHistoryFragment = HistoryFragment.newInstance(getString(R.string.menu_result));
                transaction.replace(R.id.tb, mHistoryFragment);
                mLogImage.setImageResource(R.drawable.ic_forum);
                mLogText.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                mSettingsFragment = SettingsFragment.newInstance(getString(R.string.menu_setting));
                transaction.replace(R.id.tb, mSettingsFragment);
                mSettingsImage.setImageResource(R.drawable.ic_headset);
                mSettingsText.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mHomeFragment != null)
            transaction.hide(mHomeFragment);
        if (mHistoryFragment != null)
            transaction.hide(mHistoryFragment);
        if (mSettingsFragment != null)
            transaction.hide(mSettingsFragment);
    }

    /**
     * Every tab gets its inactive icon (the "1" drawables) and dark text; the chosen tab is then
     * switched to its active icon and white text.
     */
    private void resetImgs() {
        mHomeImage.setImageResource(R.drawable.ic_event1);
        mLogImage.setImageResource(R.drawable.ic_forum1);
        mSettingsImage.setImageResource(R.drawable.ic_headset1);
        mHomeText.setTextColor(getResources().getColor(R.color.text_dark));
        mLogText.setTextColor(getResources().getColor(R.color.text_dark));
        mSettingsText.setTextColor(getResources().getColor(R.color.text_dark));
    }

    /**
     * A stored value of 1 is the sentinel for "never set", since it is also the default getLong
     * returns. The time is kept in whole seconds.
     */
    private void setFirstUsedTime() {
        if (sharedPreferencesHelper.getLong("time", 1) == 1) {
            final long currentTime = System.currentTimeMillis() / 1000;
            sharedPreferencesHelper.putLong("time", currentTime);
            Log.e("gucdxj", "currentTime=" + currentTime);
        }
    }

    /**
     * Seconds since the stored first use, compared with 600 (ten minutes). For example, stored
     * 1,000,000 and now 1,000,700 gives 700, so true; now 1,000,300 gives 300, so false.
     */
    private boolean isUsedMoreThanTenMinutes() {
        final long currentTime = System.currentTimeMillis() / 1000;
        final long deltaT = currentTime - sharedPreferencesHelper.getLong("time", 1);
        Log.e("gucdxj", "time=" + deltaT);
        if (deltaT >= 600) {
            return true;
        } else {
            return false;
        }
    }
}
