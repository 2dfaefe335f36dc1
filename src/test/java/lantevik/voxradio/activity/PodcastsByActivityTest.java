/*
 * Robolectric tests for the podcast list screen: loading a category, paging until an empty page,
 * playing a row, search filtering, the offline retry and the scroll buttons. open() starts the
 * screen for one category and waits for its first page. row() and layout() lay the list out at a
 * fixed size so the view holders of chosen rows exist. PlayerTest and RadioByActivityTest reuse
 * these helpers.
 */
package lantevik.voxradio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.shiko.LKR.radio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;
import support.AppTest;

public class PodcastsByActivityTest extends AppTest {

    /** Runs pending work and lays the list out at a phone's list size. */
    static void layout(RecyclerView rv) {
        // Idles the main looper first so posted adapter updates are in place before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // At 300 px high only a few rows get view holders, which is why callers scroll to a row
        // before asking for it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 300);
    }

    static PodcastsByActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PodcastsByActivity.class)
                .putExtra("name", "Stories").putExtra("id", "1");
        PodcastsByActivity a = Robolectric.buildActivity(PodcastsByActivity.class, i).setup().get();
        // Waits until the first page has loaded.
        waitFor(() -> !a.isLoadingMore);
        return a;
    }

    static View row(PodcastsByActivity a, int pos) {
        a.recyclerView.scrollToPosition(pos);
        layout(a.recyclerView);
        // A row outside the laid-out area has no holder, so callers must ask only for rows
        // scrolled into view.
        return a.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void categoryLoadsAndPagingStopsOnAnEmptyPage() {
        PodcastsByActivity a = open();
        View r = row(a, 0);
        assertEquals("Tales Ep. 1", ((TextView) r.findViewById(R.id.tv_podcast_title)).getText().toString());
        assertEquals("The old mill.", ((TextView) r.findViewById(R.id.tv_podcast_desc)).getText().toString());
        // Neighbouring rows' play buttons are tinted differently.
        assertNotEquals(r.findViewById(R.id.iv_podcast_play).getBackgroundTintList(),
                row(a, 1).findViewById(R.id.iv_podcast_play).getBackgroundTintList());
        // Showing the last row of the first page asks for page 2, which is empty, so the list
        // stays at 6 items and loading stops.
        row(a, 5);
        waitFor(() -> a.isLoaded);
        assertEquals(6, a.items.size());
        assertEquals(2, a.page);
    }

    @Test
    public void rowTapPlaysThePodcastOnDemand() {
        PodcastsByActivity a = open();
        row(a, 2).findViewById(R.id.rl_podcast_row).performClick();
        assertEquals("action.ACTION_PLAY", shadowOf(a).getNextStartedService().getAction());
        assertEquals("103", AppConfig.songList.get(AppConfig.currentIndex).id);
        assertEquals(6, AppConfig.songList.size());
        // Podcasts are played on demand, so the stream is not marked ready; the whole list of 6
        // becomes the song list.
        assertFalse(AppConfig.isStreamReady);
    }

    @Test
    public void searchFiltersAndTapPlaysTheRightPodcast() {
        PodcastsByActivity a = open();
        // Lower-case "ep. 5" matches the title, so the filter ignores case.
        a.searchListener.onQueryTextChange("ep. 5");
        assertEquals(1, a.adapter.getItemCount());
        row(a, 0).findViewById(R.id.rl_podcast_row).performClick();
        // The current index is the item's place in the full list, not its filtered position 0.
        assertEquals(4, AppConfig.currentIndex);
        PlayerTest.serve();
        PlayerService.player.setRepeatMode(Player.REPEAT_MODE_ONE); // keeps playing the short test audio
        waitFor(PlayerService::isPlaying);
        assertEquals(R.drawable.ic_pause, PlayerTest.image(row(a, 0).findViewById(R.id.iv_podcast_play)));
        a.searchListener.onQueryTextChange("");
        // Clearing the query restores the very same list object.
        assertSame(a.adapter.originalItems, a.adapter.items);
        assertEquals(R.drawable.ic_pause, PlayerTest.image(row(a, 4).findViewById(R.id.iv_podcast_play)));
    }

    @Test
    public void offlineShowsTheMessageAndRetryLoads() {
        RadioByActivityTest.offline(true);
        PodcastsByActivity a = open();
        assertEquals("No internet connection", ((TextView) a.emptyLayout.findViewById(R.id.tv_empty_msg)).getText().toString());
        RadioByActivityTest.offline(false);
        a.emptyLayout.findViewById(R.id.ll_empty_try).performClick();
        waitFor(() -> a.items.size() == 6);
    }

    @Test
    public void fabsScrollToTheEndsOfTheList() {
        PodcastsByActivity a = open();
        // Scrolls to the bottom; reaching the end also asks for the next page, which is awaited
        // before scrolling back up.
        a.findViewById(R.id.fab_d).performClick();
        layout(a.recyclerView);
        assertNotNull(a.recyclerView.findViewHolderForAdapterPosition(5));
        assertEquals(View.VISIBLE, a.fab.getVisibility());
        waitFor(() -> !a.isLoadingMore);
        a.fab.performClick();
        layout(a.recyclerView);
        assertNotNull(a.recyclerView.findViewHolderForAdapterPosition(0));
        // At the top the scroll-up button is hidden again.
        assertEquals(View.GONE, a.fab.getVisibility());
    }
}
