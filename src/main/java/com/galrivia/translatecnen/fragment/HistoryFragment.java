/*
 * Shows saved translations newest first and lets the user delete, copy or speak them, with a
 * banner ad unless the removeid flag is set. Each resume opens a fresh cursor on the
 * TranslatedDataDao table, binds it to a TranslateCursorAdapter that calls back into click, and
 * switches between the list and an empty placeholder. onPause closes that cursor, so initData has
 * to run before initView and setListener. Row actions read their text, key and language flag from
 * view tags, then either change the table and refresh the count or hand the text to ToolsHelper on
 * a background thread.
 */
package com.galrivia.translatecnen.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.galrivia.translatecnen.MyApplication;
import com.galrivia.translatecnen.gen.TranslatedDataDao;
import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnen.view.KyLoadingBuilder;
import com.galrivia.translatecnen.view.SelfDialog;
import com.galrivia.translatecnen.view.TranslateCursorAdapter;
import com.galrivia.translatecnis.R;

public class HistoryFragment extends Fragment implements TranslateCursorAdapter.CallBack {

    private KyLoadingBuilder mLoadingView;
    private Context mContext;
    private SelfDialog selfDialog;
    private ImageView mDeleteAll;

    private Activity mActivity;
    private Cursor mCursor;
    private ListView mTranslateDataListView;
    private static final String mIcelandicLocal = "is";
    private static final String mChineseLocal = ToolsHelper.getChineseType(MyApplication.getContext());
    private TranslateCursorAdapter cursorAdapter;
    private MyApplication instance;
    private RelativeLayout mHistoryNull;
    private LinearLayout mHistoryLayout;
    private AdView mAdView;
    private SharedPreferencesHelper sharedPreferencesHelper;


    /**
     * The label is stored in the arguments under the key "agrs1".
     */
    public static HistoryFragment newInstance(String agrs1) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", agrs1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        findView(view);
        sharedPreferencesHelper = new SharedPreferencesHelper(mActivity,"data");
        //*********avd*******************
        MobileAds.initialize(mActivity,
                "ca-app-pub-0000000000000000~0000000000");
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The flag is written by MainActivity's billing listeners and read only when the view is
        // created. A purchase made while this view exists therefore hides the banner only after
        // the view is rebuilt.
        if (sharedPreferencesHelper.getBoolean("removeid",false)) {
            mAdView.setVisibility(View.GONE);
            Log.e("gucdxj","paid");
        } else {
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
            Log.e("gucdxj","no paid");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData must come first, because initView and the delete dialog use the cursor it
        // opens.
        initData();
        initView();
        setListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the cursor opened in the last onResume; the next onResume opens a new one.
        mCursor.close();
    }

    private void findView(View view) {
        mTranslateDataListView = view.findViewById(R.id.result_list_view);
        mHistoryNull = view.findViewById(R.id.historyEmpty);
        mHistoryLayout = view.findViewById(R.id.historyContent);
        mDeleteAll = view.findViewById(R.id.delete_all);
        mAdView = view.findViewById(R.id.adView);
    }

    private void initData() {
        instance = MyApplication.getInstances();
        // All columns of every row, no filter, ordered by the id column descending, so the most
        // recently added translation is first.
        mCursor = instance.getDb().query(instance.getTranslatedDataDao().getTablename(), instance.getTranslatedDataDao().getAllColumns(), null, null, null, null, TranslatedDataDao.Properties.Id.columnName + " desc");
        // Passing this as the CallBack routes the row buttons to click below.
        TranslateCursorAdapter adapter = new TranslateCursorAdapter(mActivity.getBaseContext(), mCursor, this);
        mTranslateDataListView.setAdapter(adapter);
    }

    private void setListener() {
        mDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dialog
                selfDialog = new SelfDialog(mActivity);
                selfDialog.setTitle(mActivity.getResources().getString(R.string.delete_all));
                selfDialog.setMessage(mActivity.getResources().getString(R.string.delete_all_sure));
                selfDialog.setYesOnclickListener(mActivity.getResources().getString(R.string.yes), new SelfDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        if (mCursor != null) {
                            instance.getTranslatedDataDao().deleteAll();
                            // Requery makes the cursor reflect the emptied table before initView
                            // checks its count.
                            mCursor.requery();
                        }
                        initView();
                        selfDialog.dismiss();
                    }
                });
                selfDialog.setNoOnclickListener(mActivity.getResources().getString(R.string.no), new SelfDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        selfDialog.dismiss();
                    }
                });
                selfDialog.show();
            }
        });
    }

    /**
     * Requeries, then counts rows: zero shows the empty placeholder and hides the list. A null
     * cursor falls to the else branch and shows the list.
     */
    private void initView() {
        if (mCursor != null) {
            mCursor.requery();
        }
        if (mCursor != null &&  mCursor.getCount() == 0) {
            mHistoryNull.setVisibility(View.VISIBLE);
            mHistoryLayout.setVisibility(View.GONE);
        } else {
            mHistoryNull.setVisibility(View.GONE);
            mHistoryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void click(View v) {
        // The row key in the view's default tag is what deleteByKey uses.
        Long id = (Long) v.getTag();
        switch (v.getId()) {
            case R.id.todelete:
                // initView requeries afterwards, so the row vanishes and, if it was the last one,
                // the placeholder appears.
                instance.getTranslatedDataDao().deleteByKey(id);
                initView();
                break;
            case R.id.toSound:
                // The sound button pairs the tag_second text with target_flag; toSound2 below
                // pairs tag_first with source_flag.
                if (v.getTag(R.id.tag_second).toString() != null && v.getTag(R.id.target_flag) != null) {
                    playTTS(v.getTag(R.id.tag_second).toString(), (Integer) v.getTag(R.id.target_flag));
                }
                break;
            case R.id.toSound2:
                if (v.getTag(R.id.tag_first).toString() != null && v.getTag(R.id.source_flag) != null) {
                    playTTS(v.getTag(R.id.tag_first).toString(), (Integer) v.getTag(R.id.source_flag));
                }
                break;
            case R.id.toCopy:
                // Copy buttons put the tag_second text (toCopy) or the tag_first text (toCopy2) on
                // the system clipboard.
                ClipboardManager copy = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if ( v.getTag(R.id.tag_second).toString() != null) {
                    copy.setText(v.getTag(R.id.tag_second).toString());
                }
                break;
            case R.id.toCopy2:
                ClipboardManager copy2 = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (v.getTag(R.id.tag_first).toString() != null) {
                    copy2.setText(v.getTag(R.id.tag_first).toString());
                }
                break;
            default:
                break;
        }
    }

    private TextToSpeech  textToSpeech;

    /**
     * Each tap starts a new thread that calls ToolsHelper.play and then playAudio, with the stored
     * "voicespeed" (default 2).
     */
    private void playTTS(final String text, final int destLocal) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ToolsHelper.play(text, destLocal, mActivity);
                ToolsHelper.playAudio(mActivity, sharedPreferencesHelper.getInt("voicespeed",2));
            }
        }).start();
    }
}
