/*
 * Robolectric tests for the radio list screen across its list types: server lists per type,
 * paging, rows, offline retry, login and premium gates, search, favourites, the row menu and back
 * from a push. open() starts the screen with a type, id and push flag and waits until loading
 * ends; row() lays the list out with one row in view. offline() switches the shadow network off or
 * on, and started() consumes the next started activity. PlayerTest reuses open, row and offline.
 */
package lantevik.voxradio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.shiko.LKR.radio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import item.ItemRadio;
import support.AppTest;

public class RadioByActivityTest extends AppTest {

    /**
     * The name extra is the same for every type.
     */
    static RadioByActivity open(String type, String id, boolean push) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RadioByActivity.class)
                .putExtra("type", type).putExtra("id", id).putExtra("name", "Jazz").putExtra("isPush", push);
        RadioByActivity a = Robolectric.buildActivity(RadioByActivity.class, i).setup().get();
        waitFor(() -> !a.isLoadingMore);
        return a;
    }

    /** Lays the list out with row pos in view; returns that row. */
    static View row(RadioByActivity a, int pos) {
        a.recyclerView.scrollToPosition(pos);
        PodcastsByActivityTest.layout(a.recyclerView);
        return a.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Collects ids in the activity's item order; every item is cast to ItemRadio.
     */
    static List<String> ids(RadioByActivity a) {
        List<String> ids = new ArrayList<>();
        for (Object o : a.items) ids.add(((ItemRadio) o).id);
        return ids;
    }

    static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; otherwise a connected Wi-Fi network is reported.
        shadowOf(cm).setActiveNetworkInfo(off ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    static Intent started(RadioByActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void eachTypeAsksItsListFromTheServer() throws Exception {
        // Each type and id gets its own list from the server; favourites need a logged-in user.
        assertEquals(List.of("1", "2", "5", "8", "11", "13"), ids(open("categories", "1", false)));
        assertEquals(List.of("4", "5", "6", "10", "11", "13"), ids(open("countries", "2", false)));
        assertEquals(List.of("3", "5", "10"), ids(open("banner", "2", false)));
        login();
        assertEquals(List.of("2", "5"), ids(open("favourite", "", false)));
    }

    @Test
    public void latestPagesAtTheEndAndStopsOnAnEmptyPage() {
        RadioByActivity a = open("latest", "", false);
        assertEquals("14", ids(a).get(0));
        assertEquals(10, a.items.size());
        // Tapped before paging, so the song list is built from the first page.
        row(a, 0).findViewById(R.id.rl_radio_row).performClick();
        // Showing the last row asks for page 2, which adds 4 radios for 14.
        row(a, 9);
        waitFor(() -> !a.isLoadingMore);
        assertEquals(14, a.items.size());
        row(a, 12).findViewById(R.id.rl_radio_row).performClick();
        // After paging, the tapped row's index in the grown list still matches the played radio.
        assertEquals(ids(a).get(12), AppConfig.songList.get(AppConfig.currentIndex).id);
        // Reaching the end again gets an empty page and marks the list loaded.
        row(a, 13);
        waitFor(() -> !a.isLoadingMore);
        assertTrue(a.isLoaded);
        row(a, 0);
        row(a, 13);
        // Once loaded, scrolling back to the end starts no further load, and page stays at 3.
        assertFalse(a.isLoadingMore);
        assertEquals(3, a.page);
    }

    @Test
    public void rowShowsTheRadio() {
        View r = row(open("latest", "", false), 5);
        assertEquals("Wire Report", ((TextView) r.findViewById(R.id.tv_radio_title)).getText().toString());
        assertEquals("News", ((TextView) r.findViewById(R.id.tv_radio_cat)).getText().toString());
        assertEquals("1.2M", ((TextView) r.findViewById(R.id.tv_radio_listeners)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_radio_badge).getVisibility());
    }

    @Test
    public void offlineShowsTheMessageAndRetryLoads() {
        offline(true);
        RadioByActivity a = open("latest", "", false);
        assertEquals("No internet connection", ((TextView) a.emptyLayout.findViewById(R.id.tv_empty_msg)).getText().toString());
        offline(false);
        a.emptyLayout.findViewById(R.id.ll_empty_try).performClick();
        waitFor(() -> a.items.size() == 10);
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
    }

    @Test
    public void favouritesLoggedOutAskForLogin() {
        RadioByActivity a = open("favourite", "", false);
        // Logged out, favourites never create an adapter; the retry button opens login instead.
        assertNull(a.adapter);
        a.emptyLayout.findViewById(R.id.ll_empty_try).performClick();
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void rowTapPlaysAndPremiumRowAsksToSubscribe() {
        RadioByActivity a = open("latest", "", false);
        row(a, 3).findViewById(R.id.rl_radio_row).performClick(); // Velvet Trio is premium-locked
        assertEquals(BillingSubscribeActivity.class.getName(), started(a).getComponent().getClassName());
        row(a, 2).findViewById(R.id.rl_radio_row).performClick();
        assertEquals("action.ACTION_PLAY", shadowOf(a).getNextStartedService().getAction());
        assertEquals("12", AppConfig.songList.get(AppConfig.currentIndex).id);
        // A radio marks the stream ready at once, unlike a podcast.
        assertTrue(AppConfig.isStreamReady);
    }

    @Test
    public void searchFiltersAndTapPlaysTheRightRadio() {
        RadioByActivity a = open("latest", "", false);
        // Upper-case "PIANO" matches, so search ignores case.
        a.searchListener.onQueryTextChange("PIANO");
        assertEquals(1, a.adapter.getItemCount());
        row(a, 0).findViewById(R.id.rl_radio_row).performClick();
        // The index is the radio's place in the full list, not its filtered position.
        assertEquals(4, AppConfig.currentIndex);
        PlayerTest.serve();
        PlayerService.player.setRepeatMode(Player.REPEAT_MODE_ONE); // keeps playing the short test audio
        waitFor(PlayerService::isPlaying);
        // The equalizer shows on the playing row both in the filtered list and at position 4 once
        // the filter is cleared.
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.equalizer_view).getVisibility());
        a.searchListener.onQueryTextChange("");
        assertEquals(View.VISIBLE, row(a, 4).findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(10, a.adapter.getItemCount());
    }

    @Test
    public void heartTogglesOnTheServer() throws Exception {
        login();
        RadioByActivity a = open("latest", "", false);
        row(a, 0).findViewById(R.id.like_button).performClick();
        // The toast comes only after the server replies, so it is awaited.
        waitFor(() -> "Added to favourite".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((ItemRadio) a.items.get(0)).isFavourite);
        row(a, 0).findViewById(R.id.like_button).performClick();
        waitFor(() -> "Removed from favourite".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((ItemRadio) a.items.get(0)).isFavourite);
        offline(true);
        row(a, 0).findViewById(R.id.like_button).performClick();
        // Offline, the toast appears at once without a server request.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartLoggedOutOpensLogin() {
        RadioByActivity a = open("latest", "", false);
        row(a, 0).findViewById(R.id.like_button).performClick();
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void rowMenuSharesAndSearchesYouTube() {
        RadioByActivity a = open("latest", "", false);
        row(a, 0).findViewById(R.id.iv_radio_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_sheet_share).performClick();
        // The shared text is the radio's title alone.
        assertEquals("Evening Desk", started(a).getStringExtra(Intent.EXTRA_TEXT));
        sheet.findViewById(R.id.ll_sheet_youtube).performClick();
        // The search URL encodes the space in the title as %20.
        assertEquals("https://www.youtube.com/results?search_query=Evening%20Desk", started(a).getDataString());
        // Picking an action closes the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void rowMenuReportGoesToTheServer() throws Exception {
        login();
        RadioByActivity a = open("latest", "", false);
        row(a, 0).findViewById(R.id.iv_radio_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_report).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("No sound");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Report sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fabShowsOnceScrolledAndGoesBackToTop() {
        RadioByActivity a = open("latest", "", false);
        row(a, 9);
        // Waits for the load-more started by reaching the end before checking the button.
        waitFor(() -> !a.isLoadingMore);
        assertEquals(View.VISIBLE, a.fab.getVisibility());
        a.fab.performClick();
        PodcastsByActivityTest.layout(a.recyclerView);
        assertNotNull(a.recyclerView.findViewHolderForAdapterPosition(0));
        assertEquals(View.GONE, a.fab.getVisibility());
    }

    @Test
    public void backFromPushGoesHome() {
        RadioByActivity a = open("latest", "", true);
        // Back from a push opens MainActivity and finishes this screen.
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
