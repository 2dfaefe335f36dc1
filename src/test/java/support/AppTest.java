package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import lantevik.voxradio.activity.PlayerService;
import server.ApiServer;
import storage.SessionManager;

/**
 * Base of the app's tests: the stand-in API server runs for each test class, and the global state
 * starts empty for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start(8347);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetState() {
        AppConfig.songList.clear();
        AppConfig.currentIndex = 0;
        AppConfig.isStreamReady = false;
        AppConfig.isPlaying = false;
        AppConfig.playlistKey = "";
        AppConfig.isRecording = false;
        AppConfig.isPremium = false;
        AppConfig.profileUpdated = false;
        AppConfig.arrayListRecorder.clear();
        EventBus.getDefault().removeAllStickyEvents();
        // Robolectric starts no manifest providers, and Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopPlayer() {
        if (PlayerService.getInstance() != null) {
            PlayerService.getInstance().onDestroy();
        } else if (PlayerService.player != null) {
            PlayerService.player.release();
            PlayerService.player = null;
        }
    }

    /** Runs the main looper and waits until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs the first user of the server's data in. */
    public static SessionManager login() throws Exception {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.login(new JSONObject().put("id", "1").put("name", "Mara Lind").put("email", "mara@example.com")
                .put("phone", "555-0101").put("image", "").put("loginType", "Normal"));
        return session;
    }
}
