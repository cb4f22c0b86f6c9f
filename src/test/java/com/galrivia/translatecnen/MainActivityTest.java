/*
 * Robolectric tests that drive MainActivity through its tabs, history list, row buttons, dialogs,
 * back key and purchase flow, using the stub billing client and ad view. State outside the
 * activity, namely rows in the shared DAO's database, the data preferences file and
 * BillingClient.paid, is set before start and checked afterwards, and paid is cleared after each
 * test. Clicks go through a helper that idles the main looper, so posted work such as stub billing
 * callbacks has run before any assertion.
 */
package com.galrivia.translatecnen;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.*;
import android.widget.*;

import com.android.billingclient.api.BillingClient;
import com.galrivia.translatecnen.fragment.*;
import com.galrivia.translatecnen.gen.TranslatedData;
import com.galrivia.translatecnen.view.RateDialog;
import com.galrivia.translatecnis.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The test writes keys such as removeid, time and rate into this file before start to set up
     * cases, and reads it back to check what the activity saved.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
    private MainActivity activity;

    @After
    public void unpay() {
        // paid is static in the stub, so without clearing, a purchase added by one test would
        // carry into the next.
        BillingClient.paid.clear();
    }

    private void start() {
        // setup takes the activity through create, start, resume and visible, so it is fully shown
        // before each test acts.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(View view) {
        view.performClick();
        // Idling the main looper runs everything the click posted, such as fragment transactions
        // and stub billing callbacks, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        click(view(id));
    }

    private void answer(int button) {
        // Acts on the most recently shown dialog, so it must follow the click that opened it.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /**
     * rows alternate source and target text, so the count must be even or rows[i + 1] runs past
     * the end; every row is saved with flags 0 and 1. Rows are inserted before start so the
     * history tab shows them.
     */
    private ListView history(String... rows) {
        for (int i = 0; i < rows.length; i += 2) {
            MyApplication.getInstances().getTranslatedDataDao().insert(new TranslatedData(null, rows[i], rows[i + 1], 0, 1));
        }
        start();
        click(R.id.result_page);
        return view(R.id.result_list_view);
    }

    private void assertEmpty(boolean empty) {
        // Checks both views so the empty hint and the list content are always shown opposite each
        // other.
        assertEquals(empty, view(R.id.historyEmpty).getVisibility() == View.VISIBLE);
        assertEquals(empty, view(R.id.historyContent).getVisibility() == View.GONE);
    }

    private void assertTab(int tab, Class<?> fragment) {
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.tb);
        // Fewer than two children in the container means no earlier tab's fragment view was left
        // behind.
        assertTrue(fragment.isInstance(shown) && !shown.isHidden() && ((ViewGroup) view(R.id.tb)).getChildCount() < 2);
        // Each row holds the image id, the text id, the drawable for the chosen tab and the
        // drawable otherwise; for tab 1 the log image must come from ic_forum and the others from
        // ic_event1 and ic_headset1.
        int[][] tabs = {{R.id.id_tab_home_img, R.id.id_tab_home_text, R.drawable.ic_event, R.drawable.ic_event1},
                {R.id.id_tab_log_img, R.id.id_tab_log_text, R.drawable.ic_forum, R.drawable.ic_forum1},
                {R.id.id_tab_settings_img, R.id.id_tab_settings_text, R.drawable.ic_headset, R.drawable.ic_headset1}};
        for (int i = 0; i < 3; i++) {
            ImageView image = view(tabs[i][0]);
            // Column 2 when this is the chosen tab, else column 3.
            assertEquals(tabs[i][i == tab ? 2 : 3], shadowOf(image.getDrawable()).getCreatedFromResId());
            TextView text = view(tabs[i][1]);
            assertEquals(activity.getColor(i == tab ? R.color.white : R.color.text_dark), text.getCurrentTextColor());
        }
    }

    @Test
    public void startsOnHomeTab() {
        start();
        assertTab(0, HomeFragment.class);
    }

    @Test
    public void tabsShowTheirFragmentAndMarkTheChosenTab() {
        start();
        click(R.id.result_page);
        assertTab(1, HistoryFragment.class);
        click(R.id.settings_page);
        assertTab(2, SettingsFragment.class);
        click(R.id.home_page);
        assertTab(0, HomeFragment.class);
    }

    @Test
    public void historyListsNewestFirstOrShowsEmpty() {
        // With no rows the empty view shows; the second call inserts two rows and starts a new
        // activity over them.
        history();
        assertEmpty(true);
        ListView list = history("你好", "Halló", "谢谢", "Takk");
        assertEmpty(false);
        assertEquals(2, list.getCount());
        // Row 0 is the last inserted pair, 谢谢 and Takk, so the list runs newest first.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("谢谢 Takk", ((TextView) row.findViewById(R.id.source_text)).getText() + " "
                + ((TextView) row.findViewById(R.id.target_text)).getText());
    }

    @Test
    public void rowActionsCopySpeakAndDelete() throws InterruptedException {
        ListView list = history("你好", "Halló");
        View row = list.getAdapter().getView(0, null, list);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // toCopy copies the target text and toCopy2 the source text.
        row.findViewById(R.id.toCopy).performClick();
        assertEquals("Halló", clipboard.getText().toString());
        row.findViewById(R.id.toCopy2).performClick();
        assertEquals("你好", clipboard.getText().toString());
        // toSound speaks the Icelandic target and toSound2 the Chinese source; zh-CN follows
        // because the test locale's country is not TW, HK or MO.
        assertSpoken(row.findViewById(R.id.toSound), "Halló", "is");
        assertSpoken(row.findViewById(R.id.toSound2), "你好", "zh-CN");
        // No looper idle follows this click, so deleting the only row must refresh the list and
        // show the empty view synchronously.
        row.findViewById(R.id.todelete).performClick();
        assertEquals(0, list.getCount());
        assertEmpty(true);
    }

    private void assertSpoken(View button, String text, String language) throws InterruptedException {
        // Clears the last engine so the poll below waits for the one this click creates.
        ShadowTextToSpeech.reset();
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // A CopyOnWriteArrayList because players may be created on another thread while this
        // thread reads the list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        button.performClick();
        // Polls up to 500 times 10 ms, five seconds, because speech starts off the test thread.
        for (int i = 0; i < 500 && ShadowTextToSpeech.getLastTextToSpeechInstance() == null; i++) {
            Thread.sleep(10);
        }
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The synthesis outcome is set before init is fired, so it is ready when play reaches
        // synthesizeToFile after the init release.
        speech.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Waits until the first created player is playing, meaning playAudio has run after
        // synthesis.
        for (int i = 0; i < 500 && (players.isEmpty() || !players.get(0).isPlaying()); i++) {
            Thread.sleep(10);
        }
        assertTrue(players.get(0).isPlaying());
        assertEquals(text, speech.getLastSynthesizeToFileText());
        assertEquals(Locale.forLanguageTag(language), speech.getCurrentLanguage());
    }

    @Test
    public void deleteAllAsksAndEmptiesOnYesOnly() {
        ListView list = history("你好", "Halló");
        // Answering no keeps the row; answering yes empties the list and shows the empty view.
        click(R.id.delete_all);
        answer(BUTTON_NEGATIVE);
        assertEquals(1, list.getCount());
        click(R.id.delete_all);
        answer(BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertEmpty(true);
        click(R.id.home_page);
        // Leaving the history tab must close the adapter's cursor.
        assertTrue(((CursorAdapter) list.getAdapter()).getCursor().isClosed());
    }

    @Test
    public void adShowsUntilRemoved() {
        history();
        TextView ad = view(R.id.adView);
        // The AdView stub shows Ad once loadAd runs, so this text proves an ad was requested.
        assertEquals("Ad", ad.getText().toString());
        assertEquals(View.VISIBLE, ad.getVisibility());
        // commit writes synchronously, so the flag is in place before the next start reads it.
        prefs.edit().putBoolean("removeid", true).commit();
        history();
        assertEquals(View.GONE, view(R.id.adView).getVisibility());
    }

    @Test
    public void ownedPurchaseAtStartRemovesAds() {
        // Marks the sku as owned, so the stub's queryPurchases returns it and the activity is
        // expected to save removeid during start.
        BillingClient.paid.add("cn_tr_removeid");
        start();
        assertTrue(prefs.getBoolean("removeid", false));
    }

    @Test
    public void removeAdsBuysOnlyWhenPaid() {
        start();
        click(R.id.settings_page);
        // Unpaid, the stub answers USER_CANCELED (1), which the activity must log under tag gucdxj
        // as onPurchaseFail=1 while leaving removeid false.
        click(R.id.remove_ads);
        assertFalse(prefs.getBoolean("removeid", false));
        assertTrue(ShadowLog.getLogsForTag("gucdxj").stream().anyMatch(log -> log.msg.equals("onPurchaseFail=1")));
        BillingClient.paid.add("cn_tr_removeid");
        // Once paid, the same click gets OK, and the activity must save removeid and toast
        // buy_successful.
        click(R.id.remove_ads);
        assertTrue(prefs.getBoolean("removeid", false));
        assertEquals(activity.getString(R.string.buy_successful), ShadowToast.getTextOfLatestToast());
    }

    private void back() {
        // Sends the back key straight to onKeyDown; the event argument is null.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    @Test
    public void backFinishesAtOnceBeforeTenMinutesOrOnceRated() {
        start();
        // Right after the first start less than ten minutes have passed, so back finishes at once.
        back();
        assertTrue(activity.isFinishing());
        // time 2 is far more than ten minutes ago, but rate 1 marks the app as already rated, so
        // back still finishes.
        prefs.edit().putLong("time", 2).putInt("rate", 1).commit();
        start();
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterTenMinutesAsksForRating() {
        // time is in seconds; 600 seconds back is exactly ten minutes, enough for back to show the
        // rating dialog.
        prefs.edit().putLong("time", System.currentTimeMillis() / 1000 - 600).commit();
        start();
        back();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog && !activity.isFinishing());
        // No closes the app without opening the store.
        answer(BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        ShadowApplication application = shadowOf(activity.getApplication());
        assertNull(application.getNextStartedActivity());
        start();
        back();
        // Yes stores rate 1, finishes and opens the market details page for
        // com.galrivia.translatecnis.
        answer(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(1, prefs.getInt("rate", 0));
        assertEquals(Uri.parse("market://details?id=com.galrivia.translatecnis"), application.getNextStartedActivity().getData());
    }
}
