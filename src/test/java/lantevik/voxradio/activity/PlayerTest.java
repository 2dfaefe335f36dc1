/*
 * Robolectric tests that drive the radio and podcast player screens, checking the shared AppConfig
 * fields, PlayerService.player and the views after taps on rows, player buttons, the pager, the
 * sliding panel and the drawer. Started services are only recorded, not run, so each action that
 * starts PlayerService is followed by serve(). serve() hands the recorded intents to the service
 * and hooks a listener that adds every URL reaching playing to the static played set. clearPlayed
 * empties that set before each test, and playing(index) then asks whether an entry of
 * AppConfig.songList was heard. Conditions that settle later are awaited with the inherited
 * waitFor.
 */
package lantevik.voxradio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.shiko.LKR.radio.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import item.ItemRadio;
import support.AppTest;

public class PlayerTest extends AppTest {

    // The URLs that reached playing: here the test audio plays out within a few looper steps.
    static final Set<String> played = new HashSet<>();
    /**
     * The player instance that last got the listener, compared by identity so each new player the
     * service creates is hooked exactly once; it is static and not reset between tests.
     */
    static Player hooked;

    @Before
    public void clearPlayed() {
        // Without this, a URL heard in an earlier test would make playing() true at once, since
        // played is static and shared by every test.
        played.clear();
    }

    /** Hands the started PlayerService intents to the service, as the system would (looper not run). */
    static void serve() {
        Intent i;
        // Each call to getNextStartedService removes one intent from the queue, so the loop
        // delivers all intents started since the last call, in order, and stops on null.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The service is built only when an intent arrives and none exists, so later intents
            // go to the same service.
            if (PlayerService.getInstance() == null) Robolectric.setupService(PlayerService.class);
            // Every intent gets the same flags and start id.
            PlayerService.getInstance().onStartCommand(i, 0, 1);
            // Checked after each command because a command may create or replace
            // PlayerService.player.
            if (hooked != PlayerService.player) {
                hooked = PlayerService.player;
                hooked.addListener(new Player.Listener() {
                    @Override
                    public void onIsPlayingChanged(boolean isPlaying) {
                        // Only the switch to playing is recorded, so a pause leaves the set as it
                        // was; the stored value is the media item's URI string, which playing()
                        // compares with ItemRadio.url.
                        if (isPlaying) played.add(hooked.getCurrentMediaItem().localConfiguration.uri.toString());
                    }
                });
            }
        }
    }

    static boolean playing(int index) {
        // The index is into whatever list the last tap made current, so the same number can name
        // different radios in different tests.
        return played.contains(AppConfig.songList.get(index).url);
    }

    /** The latest radios with the row at pos tapped; the radio is loading. */
    static RadioByActivity tap(int pos) {
        // Opens the latest list with an empty id and not from a push.
        RadioByActivity a = RadioByActivityTest.open("latest", "", false);
        RadioByActivityTest.row(a, pos).findViewById(R.id.rl_radio_row).performClick();
        // The row tap only records a service start; serve() delivers it so the player begins
        // loading and the returned screen is in its loading state.
        serve();
        return a;
    }

    /**
     * computeScroll is what advances a sliding panel's or drawer's drag animation, so calling it
     * on every poll lets the animation finish while done is awaited.
     */
    static void settle(View v, BooleanSupplier done) {
        waitFor(() -> {
            v.computeScroll();
            return done.getAsBoolean();
        });
    }

    /**
     * Setting the progress alone does not seek; calling the activity's own onStopTrackingTouch
     * does it as a finished drag would, e.g. 50 on the 3 s podcast below lands at 1500 ms.
     */
    static void seek(NSoftsPlayerActivity a, int progress) {
        a.musicSeekBar.setProgress(progress);
        shadowOf(a.musicSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.musicSeekBar);
    }

    /**
     * Gives the resource id the drawable was created from, so icons can be compared with
     * R.drawable ids.
     */
    static int image(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Consumes one started activity, so successive calls return successive starts.
     */
    static String started(NSoftsPlayerActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tappedRadioPlaysAndTheScreenShowsIt() {
        RadioByActivity a = tap(2);
        // The loading layout shows from the tap until playback starts.
        assertEquals(View.VISIBLE, a.musicLoadingLayout.getVisibility());
        assertTrue(AppConfig.songList.get(2).url.endsWith("/stream/12.wav"));
        waitFor(() -> playing(2));
        assertEquals(View.INVISIBLE, a.musicLoadingLayout.getVisibility());
        assertEquals("Market Watch \u2022 Lea Holm", a.minTitleText.getText().toString());
        // Index 2 of a 10-item list is shown as 3/10.
        assertEquals("3/10", a.musicSongCountText.getText().toString());
        assertEquals(3.5f, a.musicRatingBar.getRating(), 0.01f);
        assertEquals(R.drawable.ic_heart_line, image(a.favButton));
        // A live radio hides the seek bar and shows the options row instead.
        assertEquals(View.INVISIBLE, a.mediaSeekBarView.getVisibility());
        assertEquals(View.VISIBLE, a.musicPlayerOptions.getVisibility());
    }

    @Test
    public void listRebindsItsRowsWhenPlayingStarts() {
        RadioByActivity a = RadioByActivityTest.open("latest", "", false);
        // A one-element array, so the anonymous observer can set the flag.
        boolean[] changed = {false};
        a.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        RadioByActivityTest.row(a, 2).findViewById(R.id.rl_radio_row).performClick();
        serve();
        // Passes only on a whole-data change notice (onChanged); item-range notices would not set
        // the flag.
        waitFor(() -> changed[0]);
    }

    @Test
    public void brokenStreamStopsLoading() {
        RadioByActivity a = RadioByActivityTest.open("latest", "", false);
        ((ItemRadio) a.items.get(0)).url += ".missing";
        RadioByActivityTest.row(a, 0).findViewById(R.id.rl_radio_row).performClick();
        serve();
        // Waits for the player's error instead of for playing.
        waitFor(() -> PlayerService.player.getPlayerError() != null);
        assertFalse(AppConfig.isPlaying);
        assertEquals(View.INVISIBLE, a.musicLoadingLayout.getVisibility());
        assertEquals(R.drawable.ic_play, image(a.minPlayButton));
    }

    @Test
    public void playPauseAndNextPreviousWrap() {
        RadioByActivity a = tap(0);
        a.minPlayButton.performClick();
        serve();
        // After the pause, neither the app-wide flag nor the player's playWhenReady is set.
        assertFalse(AppConfig.isPlaying || PlayerService.player.getPlayWhenReady());
        assertEquals(R.drawable.ic_play, image(a.minPlayButton));
        // The full player's play button reflects the same paused state.
        assertTrue(a.musicPlayButton.isPlay);
        a.musicPlayButton.performClick();
        serve();
        assertTrue(AppConfig.isPlaying && PlayerService.player.getPlayWhenReady());
        assertEquals(R.drawable.ic_pause, image(a.minPlayButton));
        waitFor(() -> playing(0));
        // Previous from index 0 wraps to the last of 10 items, shown as 10/10 and playing index 9.
        a.minPreviousButton.performClick();
        serve();
        assertEquals("10/10", a.musicSongCountText.getText().toString());
        waitFor(() -> playing(9));
        // Next from index 9 wraps back to index 0.
        a.musicNextButton.performClick();
        serve();
        assertEquals(0, AppConfig.currentIndex);
    }

    @Test
    public void controlsWithoutAListOrOfflineShowMessages() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.minPlayButton.performClick();
        assertEquals("No radio selected", ShadowToast.getTextOfLatestToast());
        m.rateButton.performClick();
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        waitFor(() -> m.latestItems.size() == 10);
        m.latestAdapter.listener.onItemClick(0);
        // The started intent is discarded without serve(), so a list is selected but the player
        // never runs.
        shadowOf(m).getNextStartedService();
        RadioByActivityTest.offline(true);
        m.musicPlayButton.performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        m.minNextButton.performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, neither control starts a service.
        assertNull(shadowOf(m).getNextStartedService());
    }

    @Test
    public void seekOnlyOnDemandAndPausedPodcastsResume() {
        RadioByActivity a = tap(0);
        a.minPlayButton.performClick();
        serve();
        // Waits for READY so a seek would take effect if it were allowed.
        waitFor(() -> PlayerService.player.getPlaybackState() == Player.STATE_READY);
        seek(a, 50);
        // A live radio ignores the seek and stays at position 0.
        assertEquals(0, PlayerService.player.getCurrentPosition());
        PodcastsByActivity p = PodcastsByActivityTest.open();
        PodcastsByActivityTest.row(p, 0).findViewById(R.id.rl_podcast_row).performClick();
        serve();
        p.minPlayButton.performClick();
        serve();
        // The total time reads 00:03 once the podcast's duration is known, and only then is the
        // seek bar shown.
        waitFor(() -> p.musicTotalTimeText.getText().toString().equals("00:03"));
        assertEquals(View.VISIBLE, p.mediaSeekBarView.getVisibility());
        seek(p, 50);
        // Progress 50 on a 3000 ms podcast seeks to half, 1500 ms.
        assertEquals(1500, PlayerService.player.getCurrentPosition());
        // Run directly instead of waiting for it to be posted.
        p.progressUpdater.run();
        assertEquals("00:01", p.musicTimeText.getText().toString());
        assertEquals(50, p.minHorizontalProgress.getProgress());
        p.minPlayButton.performClick();
        serve();
        // Resuming keeps the position, so a paused podcast continues rather than restarting.
        assertTrue(PlayerService.player.getPlayWhenReady());
        assertEquals(1500, PlayerService.player.getCurrentPosition());
    }

    @Test
    public void fullPlayerOpensAndClosesAndTheDrawerOpensScreens() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, m.bottomNavLayout.getVisibility());
        m.findViewById(R.id.iv_open_player).performClick();
        // Waits until the panel has fully expanded, at which point the mini header is faded out.
        settle(m.slidingLayout, () -> m.slidingLayout.getPanelState() == PanelState.EXPANDED);
        assertEquals(0f, m.minHeaderLayout.getAlpha(), 0.01f);
        m.musicLoadingLayout.performClick();
        m.findViewById(R.id.iv_open_player_2).performClick();
        settle(m.slidingLayout, () -> m.slidingLayout.getPanelState() == PanelState.COLLAPSED);
        assertEquals(1f, m.minHeaderLayout.getAlpha(), 0.01f);
        // The toolbar's navigation icon is an ImageButton child; clicking it opens the start
        // drawer.
        for (int i = 0; i < m.toolbar.getChildCount(); i++) {
            if (m.toolbar.getChildAt(i) instanceof ImageButton) m.toolbar.getChildAt(i).performClick();
        }
        settle(m.drawerLayout, () -> m.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Each drawer item starts one activity; favourites reuse RadioByActivity with the type
        // extra.
        m.navView.getMenu().performIdentifierAction(R.id.nav_favourite, 0);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(RadioByActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("favourite", i.getStringExtra("type"));
        m.navView.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        assertEquals(ProfileActivity.class.getName(), started(m));
    }

    @Test
    public void swipeInThePagerPlaysThatRadio() {
        RadioByActivity a = tap(1);
        // The pager has one page per item in the current list, keyed by the list type.
        assertEquals(10, a.playerPagerAdapter.getCount());
        assertEquals("latest", a.playerPagerAdapter.key);
        assertTrue(a.songViewPager.getChildAt(0) instanceof ImageView);
        // Moving the pager to page 4 selects the fifth radio and starts it, shown as 5/10.
        a.songViewPager.setCurrentItem(4);
        serve();
        assertEquals("5/10", a.musicSongCountText.getText().toString());
        waitFor(() -> playing(4));
    }

    @Test
    public void favouriteNeedsLoginThenFillsTheHeart() throws Exception {
        RadioByActivity a = tap(0);
        a.favButton.performClick();
        // While logged out, the heart opens login instead of toggling.
        assertEquals(LoginActivity.class.getName(), started(a));
        login();
        a.favButton.performClick();
        // The second tap, after login, marks the item in the song list once the server replies.
        waitFor(() -> AppConfig.songList.get(0).isFavourite);
        assertEquals(R.drawable.ic_heart_fill, image(a.favButton));
    }

    @Test
    public void playerButtonsOpenTheirScreensAndDialogs() throws Exception {
        login();
        RadioByActivity a = tap(0);
        a.equalizerButton.performClick();
        assertEquals(EqualizerActivity.class.getName(), started(a));
        a.shareButton.performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text begins with the radio's title, a blank line and a second line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Evening Desk\n\nNia Cole\n"));
        a.rateButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so that the next getLatestDialog returns the report dialog.
        ShadowDialog.getLatestDialog().dismiss();
        a.bugButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.optionButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the recordings item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_recordings));
        assertEquals(RecorderActivity.class.getName(), started(a));
    }

    @Test
    public void shadowThemeFallsBackWhenTheArtworkFails() {
        // Committed synchronously before the tap, so the activity reads these settings when it is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_app", Context.MODE_PRIVATE).edit()
                .putString("theme", "Shadow").putBoolean("snow_fall", true).putBoolean("volume_control", false).commit();
        RadioByActivity a = tap(0);
        assertEquals(4, AppConfig.themeType);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_snow_fall).getVisibility());
        assertEquals(View.GONE, a.volumeSeekBar.getVisibility());
        // Waits until the blur view is hidden and the fallback drawable is shown in place of the
        // failed artwork.
        waitFor(() -> a.findViewById(R.id.iv_bg_blur).getVisibility() == View.INVISIBLE
                && image(a.findViewById(R.id.iv_bg_player_blur)) == R.drawable.shadow_up_now_play);
    }

    @Test
    public void homeListsPlayAndPremiumRowsAskToSubscribe() throws Exception {
        login();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        // More than one favourite is needed so that position 1 exists.
        waitFor(() -> m.latestItems.size() == 10 && m.favItems.size() > 1);
        RecyclerView fav = m.findViewById(R.id.rv_home_fav), latest = m.findViewById(R.id.rv_home_latest);
        // Lays the list out so that row views exist to click.
        PodcastsByActivityTest.layout(fav);
        fav.findViewHolderForAdapterPosition(1).itemView.performClick();
        serve();
        // Tapping a home favourite makes the favourites list the current song list.
        assertEquals(m.favItems, AppConfig.songList);
        waitFor(() -> playing(1));
        latest.scrollToPosition(3);
        PodcastsByActivityTest.layout(latest);
        // Row 3 of latest is premium-locked, so the tap opens the subscribe screen instead of
        // playing.
        latest.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(BillingSubscribeActivity.class.getName(), started(m));
        login().logout();
        // Pausing and resuming after logout makes home hide the favourites row.
        c.pause().resume();
        assertEquals(View.GONE, m.findViewById(R.id.rv_home_fav).getVisibility());
    }
}
