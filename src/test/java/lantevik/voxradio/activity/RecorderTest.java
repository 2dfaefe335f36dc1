/*
 * Robolectric tests of the player screen's side features: recording from the microphone button,
 * listing and deleting recordings, rating, reporting, the options menu and the equalizer. Several
 * of these tests reach the API server that AppTest starts on port 8347. Most tests begin with
 * playing(), which opens the latest list, taps its first row and calls PlayerTest.serve(), then
 * requires AppConfig to report the radio as playing and its stream as ready. The service instance
 * and RecorderPlayer.exoPlayer are static, so stopPlayers clears them around every test.
 * MediaStoreStandIn is registered as the MediaStore provider, and RangedEqualizer as the Equalizer
 * shadow, only in the tests that need them.
 */
package lantevik.voxradio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Optional;

import app.radio.ui.PlayerRowHolder;
import config.AppConfig;
import event.EqualizerChangeEvent;
import player.RecorderPlayer;
import support.AppTest;

public class RecorderTest extends AppTest {

    /**
     * The Robolectric application, used to grant permissions and to find the recordings folder
     * before any activity exists.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before and after each test because the service instance and RecorderPlayer.exoPlayer
     * are static and would otherwise carry playback from one test into the next; nulling exoPlayer
     * leaves no released player in the field.
     */
    @Before
    @After
    public void stopPlayers() {
        if (PlayerService.getInstance() != null) PlayerService.getInstance().onDestroy();
        if (RecorderPlayer.exoPlayer != null) RecorderPlayer.exoPlayer.release();
        RecorderPlayer.exoPlayer = null;
    }

    /** The first latest radio tapped and handed to PlayerService, which counts as playing from then on. */
    private static RadioByActivity playing() {
        RadioByActivity a = RadioByActivityTest.open("latest", "", false);
        RadioByActivityTest.row(a, 0).findViewById(R.id.rl_radio_row).performClick();
        PlayerTest.serve();
        // Every caller needs both flags; failing here points at playback rather than at the
        // feature under test.
        assertTrue(AppConfig.isPlaying && AppConfig.isStreamReady);
        return a;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the whole response body into memory; the tests either compare it byte for byte with
     * what the app saved or write it out as a recording.
     */
    private static byte[] fetch(String url) throws Exception {
        try (var in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void microphoneRecordsThePlayingRadio() throws Exception {
        // Grants READ_MEDIA_AUDIO before the first tap; the test expects recording to start on
        // that tap.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        RadioByActivity a = playing();
        // The expected content is the first song's whole stream, fetched separately from the
        // server.
        byte[] stream = fetch(AppConfig.songList.get(0).url);
        a.microphoneButton.performClick();
        assertTrue(AppConfig.isRecording);
        assertEquals(a.getString(R.string.recording_start), ShadowToast.getTextOfLatestToast());
        // The looper stays still, so the recording goes on until the second tap stops it.
        File[] files = {};
        // Polls every 20 ms for up to 10 s and stops once the folder holds exactly one file at
        // least as long as the stream; if time runs out first, files may still be empty and
        // files[0] below ends the test with an exception.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (files.length != 1 || files[0].length() < stream.length); Thread.sleep(20)) {
            files = RecorderActivity.folder(a).listFiles();
        }
        a.microphoneButton.performClick();
        // Idling the main looper runs the work the stop posted, before the flag and the completion
        // toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.isRecording);
        assertEquals(a.getString(R.string.recording_complete), ShadowToast.getTextOfLatestToast());
        // The saved file must equal the served stream byte for byte, not just match its length.
        assertArrayEquals(stream, Files.readAllBytes(files[0].toPath()));
    }

    /** A device's MediaStore, which indexes no app-private file: a delete by path finds no row. */
    public static class MediaStoreStandIn extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * A null cursor and zero counts mean every query, insert, update and delete here finds or
         * changes nothing.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Idles the main looper so the adapter's pending updates run, then measures and lays out the
     * list at 1000 by 1000 pixels, because findViewHolderForAdapterPosition returns null for a
     * position that has not been laid out.
     */
    private static PlayerRowHolder firstRow(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return (PlayerRowHolder) list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void recordingIsListedPlayedAndDeleted() throws Exception {
        // Registers MediaStoreStandIn under MediaStore.AUTHORITY so the app's MediaStore calls
        // reach it; its delete reports 0 rows, and the file must still disappear from disk below.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The recording is written before the activity is built, so the list holds this one file
        // from its first load.
        File file = new File(RecorderActivity.folder(app), "Blue_Note_FM_1.wav");
        Files.write(file.toPath(), fetch("http://localhost:8347/stream/1.wav"));
        RecorderActivity a = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_recorder);
        PlayerRowHolder row = firstRow(list);
        assertEquals("Blue_Note_FM_1.wav", row.titleView.getText().toString());

        row.playIcon.performClick();
        assertEquals(View.VISIBLE, row.pauseIcon.getVisibility());
        assertTrue(RecorderPlayer.exoPlayer.getPlayWhenReady());
        // ExoPlayer must be playing this exact file, compared by path.
        assertEquals(file.getPath(), RecorderPlayer.exoPlayer.getCurrentMediaItem().localConfiguration.uri.getPath());
        // The holder is fetched again after each tap, since a rebind can put position 0 in a
        // different holder than row.
        firstRow(list).pauseIcon.performClick();
        assertEquals(View.VISIBLE, firstRow(list).playIcon.getVisibility());

        firstRow(list).deleteIcon.performClick();
        // Confirms the delete dialog; the looper idle that follows lets its result reach the file,
        // the list and the toast.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // With no recordings left, the empty message takes the list's place.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_recorder_empty).getVisibility());
        assertEquals(a.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateReachesTheServer() throws Exception {
        // Rating and reporting run with a logged-in user.
        login();
        RadioByActivity a = playing();
        a.rateButton.performClick();
        // The dialog's custom view is a group whose first child is the RatingBar.
        RatingBar bar = (RatingBar) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0);
        bar.setRating(4);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast comes only after the server answers, so waitFor pumps the main looper until it
        // shows or 10 s pass; the screen's own rating bar must then show the 4 stars sent.
        waitFor(() -> "Thanks for rating".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4f, a.musicRatingBar.getRating(), 0.01);
    }

    @Test
    public void reportReachesTheServer() throws Exception {
        login();
        RadioByActivity a = playing();
        // The report dialog's custom view is the text field itself, and its text is the report
        // sent.
        a.bugButton.performClick();
        ((EditText) shadowOf(dialog()).getView()).setText("No sound");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Report sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void optionsRecordingsOpensTheList() {
        RadioByActivity a = playing();
        a.optionButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the Recordings item and requires it to
        // return true, which marks the item as handled.
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_recordings)));
        // The tap must start RecorderActivity; Robolectric only records the intent and does not
        // launch it.
        assertEquals(RecorderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Keeps the last EqualizerChangeEvent; under EventBus's default POSTING thread mode it is set
     * on the posting thread, during setProgress.
     */
    public static class Seen {
        public Object event;

        @Subscribe
        public void on(EqualizerChangeEvent e) {
            event = e;
        }
    }

    /** A device equalizer with a level range of -15..15 dB (Robolectric's reports none). */
    @Implements(Equalizer.class)
    public static class RangedEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // Reads the parameter id in native order from a duplicate, so the caller's buffer
            // position is untouched; only id 1, Equalizer's level range query, gets the range
            // below, and every other query goes to Robolectric's default.
            if (param.duplicate().order(ByteOrder.nativeOrder()).getInt(0) != 1) return super.getDefaultParameter(param);
            // Two shorts in millibels, -1500 and 1500 (that is, -15 and 15 dB); flip sets the
            // limit to 4, so the reader sees exactly these bytes.
            return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500).flip());
        }
    }

    @Test
    @Config(shadows = RangedEqualizer.class)
    public void equalizerPostsItsEvent() {
        RadioByActivity a = playing();
        a.equalizerButton.performClick();
        // Builds EqualizerActivity from the intent the button started, so it gets the same extras.
        EqualizerActivity eq = Robolectric.buildActivity(EqualizerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Seen seen = new Seen();
        // Registered only now, so seen.event can come only from the setProgress below; a plain
        // @Subscribe method gets no earlier sticky event.
        EventBus.getDefault().register(seen);
        SeekBar bar = (SeekBar) ((ViewGroup) eq.findViewById(R.id.ll_equalizer_bands)).getChildAt(1);
        // Progress 3000 must give band 0 the level 1500, the top of RangedEqualizer's range (3000
        // - 1500); the starting progress of 1500 likewise sits at the middle of that range.
        assertEquals(1500, bar.getProgress());
        bar.setProgress(3000);
        assertEquals(1500, EqualizerActivity.equalizer.getBandLevel((short) 0));
        assertNotNull(seen.event);
        // The radio list has consumed it.
        assertNull(EventBus.getDefault().getStickyEvent(EqualizerChangeEvent.class));
        // The default EventBus lives for the whole process, so the subscriber is removed before
        // the next test.
        EventBus.getDefault().unregister(seen);
    }
}
