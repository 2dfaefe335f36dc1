/*
 * Plays radios and on-demand items as a started service around one static ExoPlayer. Screens call
 * the static play(), which stores the list, index and live flag in AppConfig and sends
 * ACTION_PLAY. onStartCommand then maps each action onto the private play() or onto player calls.
 * The private play() builds the player on first use, posts the list and the item as sticky
 * EventBus events, and loads media only when it can't resume. The player's callbacks report
 * buffering and play state back as sticky BufferEvents. The static player and instance are set up
 * by onCreate or play() and cleared by onDestroy.
 */
package lantevik.voxradio.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import event.EqualizerChangeEvent;
import item.ItemRadio;
import sq.ViewPagerEvent;
import tq.BufferEvent;

/**
 * Plays AppConfig.songList at AppConfig.currentIndex and tells the player screens through sticky
 * events: the item, the buffering and play state, and list changes.
 */
public class PlayerService extends Service implements Player.Listener {

    /**
     * Static so isPlaying and other classes can read it without the instance; null until the first
     * play and again after onDestroy.
     */
    public static ExoPlayer player;
    /**
     * Set in onCreate and cleared in onDestroy, so isRunning tells whether the service exists.
     */
    private static PlayerService instance;
    // The list the screens were last told about
    private final List<ItemRadio> shownList = new ArrayList<>();

    public static PlayerService getInstance() {
        return instance;
    }

    public static boolean isRunning() {
        return instance != null;
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Plays list[index]; the list becomes the playing list unless it already is. live tells radio
     * from on-demand items.
     */
    public static void play(Context context, List<ItemRadio> list, String key, int index, boolean live) {
        // The list is copied only when the key or any element differs, so a tap in the same list
        // just moves the index, and the private play() then posts no ViewPagerEvent.
        if (!AppConfig.playlistKey.equals(key) || !AppConfig.songList.equals(list)) {
            AppConfig.songList.clear();
            AppConfig.songList.addAll(list);
            AppConfig.playlistKey = key;
        }
        // Stored as the live flag; the private play() resumes a loaded item only when it is
        // exactly false.
        AppConfig.isStreamReady = live;
        AppConfig.currentIndex = index;
        context.startService(new Intent(context, PlayerService.class).setAction("action.ACTION_PLAY"));
    }

    public long getMusicDuration() {
        // ExoPlayer reports an unknown duration as a negative constant, which this clamps to 0.
        return player == null ? 0 : Math.max(0, player.getDuration());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null action becomes "null" through String.valueOf and matches no case.
        String action = intent == null ? "" : String.valueOf(intent.getAction());
        int size = AppConfig.songList.size();
        switch (action) {
            case "action.ACTION_PLAY":
                play();
                break;
            case "action.ACTION_TOGGLE":
                // An idle or finished player starts the item again
                if (player == null || player.getPlaybackState() == Player.STATE_IDLE || player.getPlaybackState() == Player.STATE_ENDED) {
                    play();
                } else {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
                break;
            case "action.ACTION_NEXT":
            case "action.ACTION_PREVIOUS":
                if (size > 0) {
                    // Both wrap around the list
                    AppConfig.currentIndex = (AppConfig.currentIndex + (action.endsWith("NEXT") ? 1 : size - 1)) % size;
                    play();
                }
                break;
            case "action.ACTION_STOP":
                if (player != null) {
                    player.setPlayWhenReady(false);
                    // stop leaves the player idle, so the next toggle goes through play() and
                    // loads the item again.
                    player.stop();
                }
                break;
            default:
        }
        // The system won't restart the service on its own after killing it.
        return START_NOT_STICKY;
    }

    private void play() {
        // An index outside the list, which includes any index of an empty list, plays nothing.
        if (AppConfig.currentIndex < 0 || AppConfig.currentIndex >= AppConfig.songList.size()) return;
        ItemRadio item = AppConfig.songList.get(AppConfig.currentIndex);
        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            // The listener is attached once, when the player is built.
            player.addListener(this);
        }
        if (!shownList.equals(AppConfig.songList)) {
            shownList.clear();
            shownList.addAll(AppConfig.songList);
            EventBus.getDefault().postSticky(new ViewPagerEvent());
        }
        // Sticky, so a screen that registers later still gets the current item.
        EventBus.getDefault().postSticky(item);
        // A paused on-demand item resumes where it stopped; anything else starts from its URL
        MediaItem loaded = player.getCurrentMediaItem();
        int state = player.getPlaybackState();
        // Any of these reloads from item.url: a live item, nothing loaded, an idle or ended
        // player, or another URL. A paused on-demand item with the same URL only gets
        // playWhenReady set again.
        if (!Boolean.FALSE.equals(AppConfig.isStreamReady) || loaded == null || state == Player.STATE_IDLE
                || state == Player.STATE_ENDED || !item.url.equals(loaded.localConfiguration.uri.toString())) {
            player.setMediaItem(MediaItem.fromUri(item.url));
            player.prepare();
        }
        player.setPlayWhenReady(true);
        AppConfig.isPlaying = true;
    }

    /**
     * The item the player's pager posts when swiped; the service's own sticky item is skipped. It
     * comes first, so the screens see the new currentIndex with the same event.
     */
    @Subscribe(priority = 1)
    public void onItemSelected(ItemRadio item) {
        // An item not in the playing list gives -1 and is ignored.
        int index = AppConfig.songList.indexOf(item);
        if (index >= 0 && index != AppConfig.currentIndex) {
            AppConfig.currentIndex = index;
            play();
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            // READY ends buffering and also reports whether playback is wanted.
            EventBus.getDefault().postSticky(new BufferEvent("buffering", true));
        } else if (state == Player.STATE_READY) {
            EventBus.getDefault().postSticky(new BufferEvent("buffering", false));
            EventBus.getDefault().postSticky(new BufferEvent("play", player.getPlayWhenReady()));
        } else if (state == Player.STATE_ENDED) {
            // Clearing playWhenReady makes onPlayWhenReadyChanged post play=false, so the screens
            // show a stopped item.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        AppConfig.isPlaying = playWhenReady;
        EventBus.getDefault().postSticky(new BufferEvent("play", playWhenReady));
    }

    // The lists redraw their rows, whose equalizers show the radio that plays
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        EventBus.getDefault().postSticky(new EqualizerChangeEvent());
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        EventBus.getDefault().postSticky(new BufferEvent("buffering", false));
        // This also posts play=false through onPlayWhenReadyChanged; the failed player is left
        // idle, so a toggle reloads the item.
        player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps pager events from reaching a player that is being released.
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.release();
            // Clearing the field makes isPlaying false and lets the next play() build a new
            // player.
            player = null;
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; screens reach the service only through intents and the static
        // members.
        return null;
    }
}
