/*
 * Checks the subscription plan list and native ad placement in the radio list under Robolectric.
 * The billing tests rely on PlayBilling reporting no purchase unless the test grants one with
 * grantForTest. The ad tests switch AppConfig's ad settings and feed ads straight into the
 * adapter. Because these settings and the billing state are static, resetAdsAndBilling restores
 * them after each test so the next test starts from the defaults.
 */
package lantevik.voxradio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.shiko.LKR.radio.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.radio.ui.AdClickListener;
import app.radio.ui.PlanViewHolder;
import app.radio.ui.RadioViewHolder;
import app.radio.ui.WortiseAdListener;
import config.AppConfig;
import playbilling.PlayBilling;
import support.AppTest;

/** The subscription plans against the billing stand-in, and native ads in the radio list. */
public class BillingAdsTest extends AppTest {

    /** A native ad with a headline only. */
    static final class TestAd extends NativeAd {
        /**
         * Only the headline has a value; every other asset is null, so binding covers the case
         * where all optional ad assets are missing.
         */
        public String getHeadline() { return "Test ad"; }
        public String getBody() { return null; }
        public String getCallToAction() { return null; }
        public Image getIcon() { return null; }
        public String getPrice() { return null; }
        public String getStore() { return null; }
        public Double getStarRating() { return null; }
        public String getAdvertiser() { return null; }
    }

    @After
    public void resetAdsAndBilling() {
        AppConfig.isNativeAdEnabled = false;
        AppConfig.nativeAdInterval = 5;
        AppConfig.adNetwork = "admob";
        PlayBilling.reset();
    }

    /** Binds every row: idles, then lays the list out tall enough for all of them. */
    private static void layout(RecyclerView rv) {
        // Waiting first lets pending requests finish before the list is laid out.
        waitFor(() -> true);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
    }

    private static BillingSubscribeActivity billing() {
        BillingSubscribeActivity a = Robolectric.buildActivity(BillingSubscribeActivity.class).setup().get();
        layout(a.recyclerView);
        return a;
    }

    private static PlanViewHolder plan(BillingSubscribeActivity a, int i) {
        return (PlanViewHolder) a.recyclerView.findViewHolderForAdapterPosition(i);
    }

    private static void assertSelected(BillingSubscribeActivity a, int selected) {
        layout(a.recyclerView);
        // Exactly one plan's radio button is checked, or none when selected is -1, and the
        // activity's selected index must match it.
        for (int i = 0; i < 3; i++) assertEquals(i == selected, plan(a, i).radioButton.isChecked());
        assertEquals(selected, a.selected);
    }

    private static void subscribe(BillingSubscribeActivity a, int message) {
        a.findViewById(R.id.btn_subscribe).performClick();
        assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsThePlansWithOneSelectedAtATime() {
        BillingSubscribeActivity a = billing();
        assertEquals(3, a.recyclerView.getChildCount());
        assertEquals("Quarterly", plan(a, 1).packNameView.getText().toString());
        // No plan is selected until the user taps one.
        assertSelected(a, -1);
        plan(a, 1).planLayout.performClick();
        assertSelected(a, 1);
        // Tapping the whole row and tapping its radio button both select that plan and clear the
        // one selected before.
        plan(a, 2).radioButton.performClick();
        assertSelected(a, 2);
    }

    @Test
    public void subscribingEndsUnpaidUnlessTheTestGrantsThePurchase() {
        BillingSubscribeActivity a = billing();
        // With no plan chosen, subscribing stops at the selection error.
        subscribe(a, R.string.err_select_plan);
        plan(a, 0).planLayout.performClick();
        // Without a granted purchase, the flow ends with the not-purchased message, leaving
        // premium off and the screen open.
        subscribe(a, R.string.err_not_purchased);
        assertFalse(AppConfig.isPremium);
        assertFalse(a.isFinishing());

        // Once the monthly product is granted, the same click marks the user premium and closes
        // the screen.
        PlayBilling.grantForTest("premium_monthly");
        subscribe(a, R.string.subscribed);
        assertTrue(AppConfig.isPremium);
        assertTrue(a.isFinishing());
    }

    private static RadioByActivity radios() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioByActivity.class).putExtra("type", "latest");
        RadioByActivity a = Robolectric.buildActivity(RadioByActivity.class, intent).setup().get();
        waitFor(() -> a.adapter != null);
        a.isLoaded = true; // keeps the list at page 1 (10 rows)
        assertEquals(10, a.items.size());
        return a;
    }

    /**
     * Each radio row has its own ad container, and a row without an ad keeps it empty.
     */
    private static ViewGroup adContainer(RadioByActivity a, int i) {
        return ((RadioViewHolder) a.recyclerView.findViewHolderForAdapterPosition(i)).adContainer;
    }

    @Test
    public void anAdmobAdLandsInEveryIntervalthRowButNeverTheLast() {
        AppConfig.isNativeAdEnabled = true;
        AppConfig.nativeAdInterval = 2;
        RadioByActivity a = radios();
        // With interval 2 and 10 rows, every second row counting from one gets the ad, which is
        // positions 1, 3, 5 and 7.
        a.adapter.addAdmobAd(new TestAd());
        // Adding the ad does not redraw the list, so the test notifies the adapter before laying
        // it out again.
        a.adapter.notifyDataSetChanged();
        layout(a.recyclerView);
        for (int i = 0; i < 10; i++) {
            ViewGroup c = adContainer(a, i);
            boolean ad = i == 1 || i == 3 || i == 5 || i == 7; // row 9 qualifies but is the last
            assertEquals("row " + i, ad ? 1 : 0, c.getChildCount());
            if (ad) assertTrue(c.getChildAt(0) instanceof NativeAdView);
        }
    }

    @Test
    public void wortiseAndApplovinLoadsFailAndLeaveTheRowsPlain() {
        AppConfig.isNativeAdEnabled = true;
        AppConfig.nativeAdInterval = 2;
        RadioByActivity a = radios();
        a.adapter.addStartAppAds(new ArrayList<>());
        for (String network : new String[] {"wortise", "applovin"}) {
            // The network is switched before each rebind, so every pass binds its rows through
            // that network's loader.
            AppConfig.adNetwork = network;
            a.adapter.notifyDataSetChanged();
            layout(a.recyclerView);
            layout(a.recyclerView); // the failed loads come in
            for (int i = 0; i < 10; i++) assertEquals(0, adContainer(a, i).getChildCount());
        }
        // A load that did come in goes into the row's container.
        RadioViewHolder row = (RadioViewHolder) a.recyclerView.findViewHolderForAdapterPosition(1);
        // The listener is called directly with a loaded ad to test the success path, which the
        // failed loads above never reach.
        new WortiseAdListener(a.adapter, row).onNativeLoaded(null, new TestAd());
        assertTrue(row.adContainer.getChildAt(0) instanceof NativeAdView);
        MaxNativeAdView max = new MaxNativeAdView(a);
        // For AppLovin, the loaded MaxNativeAdView itself becomes the container's child, and the
        // container is made visible.
        new AdClickListener(row, 4).onNativeAdLoaded(max, null);
        assertEquals(max, row.adContainer.getChildAt(0));
        assertEquals(View.VISIBLE, row.adContainer.getVisibility());
    }
}
