/*
 * Drives a radio player screen: a navigation drawer plus a sliding panel with a mini bar and a
 * full player, whose buttons send action intents to PlayerService or open dialogs. Playback state
 * reaches the screen through sticky EventBus subscriptions for the current ItemRadio, BufferEvent
 * and ViewPagerEvent, active only between onStart and onStop. Shared state lives in static
 * AppConfig fields such as songList, currentIndex, isStreamReady, isPlaying, isRecording and
 * themeType, which both select views and gate actions. While AppConfig.isStreamReady is FALSE and
 * the player is playing, a Handler re-posts progressUpdater every second to refresh bars and
 * times; onPause cancels it.
 */
package lantevik.voxradio.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import dialog.RateDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.nemosofts.AppCompatActivity;
import androidx.nemosofts.theme.ThemeEngine;
import androidx.nemosofts.view.PlayPauseButton;
import androidx.nemosofts.view.ToggleView;
import androidx.viewpager.widget.ViewPager;

import android.widget.PopupMenu;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.jetradarmobile.snowfall.SnowfallView;
import com.shiko.LKR.radio.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import task.AsyncRequestTask;

import dl.ProgressViewHolder;

import presenter.RecorderPresenter;

import androidx.core.content.ContextCompat;

import h6.AdClickListener;

import i2.DownloadImage_blur;

import ic.ProgressRunnable;

import iq.ActivityClickListener;
import iq.ArtworkTarget;
import iq.MiniArtworkTarget;
import iq.NotificationAdapter;
import iq.PanelSlideListener;
import iq.PlayerPagerAdapter;
import iq.RecorderHolder;

import java.util.Objects;

import android.view.ContextThemeWrapper;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.jetradarmobile.snowfall.Snowflake;

import pk.BugReportDialog;

import tq.BufferEvent;

import storage.SessionManager;

import item.ItemRadio;
import sq.ViewPagerEvent;

import v9.TimeUtils;

import network.ApiClient;
import vq.DataManager;

import config.AppConfig;

import x.ThemeTypeParser;

import yb.AdsManager;

import theme.ThemeUtils;

/**
 * Implements View.OnClickListener so one onClick dispatches by view id for the player buttons
 * registered in onCreate; the open-player views, loading overlay and toolbar navigation use
 * ActivityClickListener instead.
 */
public class NSoftsPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int INITIAL_ZERO = 0;

    public DrawerLayout drawerLayout;
    public RelativeLayout musicLoadingLayout;
    public Toolbar toolbar;
    public SlidingUpPanelLayout slidingLayout;
    public ProgressBar minHorizontalProgress, minProgressBar;
    public CircularProgressIndicator minCircularProgress;
    public ThemeEngine themeEngine;
    public ApiClient apiHelper;
    public DataManager appHelper;
    public SessionManager userPrefs;

    public LinearLayout adViewLayout;
    public LinearLayout bottomNavLayout;

    public RelativeLayout minHeaderLayout;
    public ImageView minPlayButton, minNextButton, minPreviousButton, microphoneButton;

    /**
     * Created while the activity is constructed on the main thread, so progressUpdater ticks run
     * on the UI looper; the same instance posts them in updateSeekProgress and removes them in
     * onPause.
     */
    public final Handler handler = new Handler();
    /**
     * True for each new activity; the first onPageSelected callback only clears it and posts
     * nothing, so only later page selections post a song.
     */
    public Boolean isFirstPageSelection = true;

    public AudioManager audioManager;
    public ViewPager songViewPager;
    public SeekBar musicSeekBar, volumeSeekBar;
    public TextView musicTimeText, musicTotalTimeText, musicTitleText, musicArtistText, musicSongCountText;
    public MaterialTextView minTitleText;
    public RatingBar musicRatingBar;
    public ImageView volumeDownButton, volumeUpButton, musicNextButton, musicPreviousButton,
            equalizerButton, rateButton, bugButton, optionButton, favButton, shareButton;
    public PlayPauseButton musicPlayButton;
    public PlayerPagerAdapter playerPagerAdapter;

    public AudioManager volumeAudioManager;

    public View musicPlayerOptions;

    public View mediaSeekBarView;

    public NavigationView navView;
    public ToggleView homeToggle, latestToggle, mostToggle, categoryToggle, restoreToggle;

    // Layout depends on the selected theme
    @Override
    public final int j() {
        // themeType 2 picks the flat layout; every other value falls back to the normal layout, so
        // each view id looked up in onCreate without a null check must exist in both layouts.
        if (AppConfig.themeType == 2) {
            return R.layout.activity_base_flat;
        }
        return R.layout.activity_base_normal;
    }

    /**
     * Binds views from the theme-chosen layout, wires listeners and applies theme colours; song
     * data does not appear until an event arrives after onStart registers the subscriber.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        userPrefs = new SessionManager(this);
        // The theme type is parsed from the saved theme name before super.onCreate, because j()
        // reads AppConfig.themeType to choose the layout and much of the rest of onCreate branches
        // on it.
        AppConfig.themeType = ThemeTypeParser.parseTheme(userPrefs.getThemeName());

        super.onCreate(savedInstanceState);

        AdsManager.initAds(this);
        AdsManager.loadAds(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        apiHelper = new ApiClient(this);
        appHelper = new DataManager(this);
        // themeEngine must exist before setNavDrawerIcon below, which asks it for theme mode to
        // pick the navigation icon tint.
        themeEngine = new ThemeEngine(this);

        toolbar = findViewById(R.id.toolbar_offline_music);
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        // Needs toolbar, drawerLayout and themeEngine already assigned; all three are set above
        // this call.
        setNavDrawerIcon();

        bottomNavLayout = findViewById(R.id.ll_bottom_nav);
        // Hide the player ad container
        adViewLayout = findViewById(R.id.ll_adView_player);
        adViewLayout.setVisibility(View.GONE);

        homeToggle = findViewById(R.id.tv_nav_home);
        homeToggle.setBadgeText("");
        latestToggle = findViewById(R.id.tv_nav_latest);
        mostToggle = findViewById(R.id.tv_nav_most);
        categoryToggle = findViewById(R.id.tv_nav_category);
        restoreToggle = findViewById(R.id.tv_nav_restore);

        slidingLayout = findViewById(R.id.sliding_layout);
        minHeaderLayout = findViewById(R.id.rl_min_header);

        // An empty listener still makes the header clickable, so taps on it are consumed instead
        // of reaching views underneath.
        minHeaderLayout.setOnClickListener(view -> {

        });
        // Both open-player views are handled by ActivityClickListener, told apart by codes 1 and
        // 2.
        findViewById(R.id.iv_open_player).setOnClickListener(new ActivityClickListener(this, 1));
        findViewById(R.id.iv_open_player_2).setOnClickListener(new ActivityClickListener(this, 2));

        minHorizontalProgress = findViewById(R.id.progressBar_min);
        minCircularProgress = findViewById(R.id.circular_min);

        minTitleText = findViewById(R.id.tv_min_title);

        minProgressBar = findViewById(R.id.pb_min);

        minPreviousButton = findViewById(R.id.iv_min_previous);
        minPlayButton = findViewById(R.id.iv_min_play);
        minNextButton = findViewById(R.id.iv_min_next);
        microphoneButton = findViewById(R.id.iv_radio_microphone);

        // Mini controls and the microphone route into this activity's onClick, which tells them
        // apart by view id.
        minPlayButton.setOnClickListener(this);
        minNextButton.setOnClickListener(this);
        minPreviousButton.setOnClickListener(this);
        microphoneButton.setOnClickListener(this);

        volumeAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Same empty-listener pattern as the mini header: this view consumes taps without acting
        // on them.
        findViewById(R.id.rl_c).setOnClickListener(view -> {

        });
        volumeDownButton = findViewById(R.id.volumeDown);
        volumeUpButton = findViewById(R.id.volumeUp);
        TextView timerText = findViewById(R.id.textView_timer);

        musicLoadingLayout = findViewById(R.id.rl_music_loading);
        musicPlayButton = findViewById(R.id.iv_music_play);
        musicSeekBar = findViewById(R.id.seekbar_music);
        musicTimeText = findViewById(R.id.tv_music_time);
        musicTotalTimeText = findViewById(R.id.tv_music_total_time);
        musicPreviousButton = findViewById(R.id.iv_music_previous);
        musicNextButton = findViewById(R.id.iv_music_next);
        musicRatingBar = findViewById(R.id.rb_music);
        musicTitleText = findViewById(R.id.tv_music_title);
        musicArtistText = findViewById(R.id.tv_music_artist);
        musicSongCountText = findViewById(R.id.tv_music_song_count);
        volumeSeekBar = findViewById(R.id.volumeSeekBar);

        // Both time labels start at 00:00 until updateSeekProgress writes real values.
        musicTimeText.setText("00:00");
        musicTotalTimeText.setText("00:00");

        equalizerButton = findViewById(R.id.iv_player_equalizer);
        rateButton = findViewById(R.id.iv_player_rate);
        favButton = findViewById(R.id.iv_player_fav);
        shareButton = findViewById(R.id.iv_player_share);
        bugButton = findViewById(R.id.iv_player_bug);
        optionButton = findViewById(R.id.iv_player_option);

        musicPlayerOptions = findViewById(R.id.music_player_options);
        mediaSeekBarView = findViewById(R.id.media_seekbar);

        // Full-player buttons also go to onClick; each id registered here has its own branch
        // there.
        musicPlayButton.setOnClickListener(this);
        musicPreviousButton.setOnClickListener(this);
        musicNextButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        bugButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);

        // The adapter is created here but attached to songViewPager only inside onSongChange, once
        // a song event arrives.
        playerPagerAdapter = new PlayerPagerAdapter(NSoftsPlayerActivity.this);
        songViewPager = findViewById(R.id.viewPager_song);
        // Keeps up to five pages on each side of the current one alive, so nearby song pages are
        // not rebuilt while swiping.
        songViewPager.setOffscreenPageLimit(5);

        // Set the volume control
        volumeSeekBar.setMax(volumeAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        // Set current music volume
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The slider is placed at the current music stream volume on the same 0-to-max scale set
        // just above, so one progress step maps to one volume step.
        volumeSeekBar.setProgress(volume);

        // Change the music volume from the slider
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the stream volume; programmatic setProgress calls report
                // fromUser false and are ignored. FLAG_PLAY_SOUND plays the system feedback tone
                // on each change.
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
        // Show / hide volume slider
        volumeSeekBar.setVisibility(Boolean.TRUE.equals(userPrefs.isVolumeControlEnabled()) ? View.VISIBLE : View.GONE);
        // All three volume controls share one preference; Boolean.TRUE.equals treats a null
        // preference as disabled and hides them.
        volumeDownButton.setVisibility(Boolean.TRUE.equals(userPrefs.isVolumeControlEnabled()) ? View.VISIBLE : View.GONE);
        volumeUpButton.setVisibility(Boolean.TRUE.equals(userPrefs.isVolumeControlEnabled()) ? View.VISIBLE : View.GONE);

        slidingLayout.addPanelSlideListener(new PanelSlideListener(this));

        songViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int current) {
                // The first selection after creation is swallowed and only clears the flag.
                if (Boolean.TRUE.equals(isFirstPageSelection)) {
                    isFirstPageSelection = false;

                } else {
                    // Index guard: with 3 songs, a selection of 3 or more posts nothing. Otherwise
                    // the song is posted as a normal event to every ItemRadio subscriber,
                    // onSongChange here included, and then removed from the sticky store if it
                    // equals the stored sticky ItemRadio, so a later register does not replay it.
                    if (AppConfig.songList.size() > current) {
                        EventBus.getDefault().post(AppConfig.songList.get(current));
                        EventBus.getDefault().removeStickyEvent(AppConfig.songList.get(current));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Seek within the current track
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Time text and seeking work only while AppConfig.isStreamReady is FALSE; when it
                // is TRUE or null, moves of this bar are ignored. The label follows every progress
                // change, including ones written by updateSeekProgress.
                if (Boolean.FALSE.equals(AppConfig.isStreamReady)) {
                    musicTimeText.setText(TimeUtils.formatTime(PlayerService.player.getCurrentPosition(), PlayerService.getInstance().getMusicDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (Boolean.FALSE.equals(AppConfig.isStreamReady)) {
                    // The seek is applied once, when the drag ends, not on every step; TimeUtils
                    // converts the bar progress to a player position using the service's music
                    // duration.
                    PlayerService.player.seekTo(TimeUtils.calculateSeekPosition(seekBar.getProgress(), PlayerService.getInstance().getMusicDuration()));
                }
            }
        });

        SnowfallView snowfallView = findViewById(R.id.view_snow_fall);
        // Snowfall is possible only in theme mode or themeTypes 3 and 4, and then only when
        // enabled. In every other case it is stopped through stopFalling() and hidden.
        if (Boolean.TRUE.equals(themeEngine.getIsThemeMode()) || AppConfig.themeType == 3 || AppConfig.themeType == 4) {
            if (Boolean.TRUE.equals(userPrefs.isSnowFallEnabled())) {
                // Let the snowflakes fall again
                Snowflake[] snowflakes = snowfallView.snowflakes;
                // The null check skips the loop when the view holds no snowflake array.
                if (snowflakes != null) {
                    for (Snowflake snowflake : snowflakes) {
                        snowflake.shouldRecycleFalling = true;
                    }
                }
            } else {
                snowfallView.stopFalling();
            }
            snowfallView.setVisibility(Boolean.TRUE.equals(userPrefs.isSnowFallEnabled()) ? View.VISIBLE : View.GONE);
        }else {
            snowfallView.stopFalling();
            snowfallView.setVisibility(View.GONE);
        }

        // Themes 3 and 4 place the player over the artwork background loaded in onSongChange; for
        // them text, seek bar tint and button icons are switched to white, and the microphone gets
        // ic_microphone2.
        if (AppConfig.themeType == 3 || AppConfig.themeType == 4){
            musicTitleText.setTextColor(ContextCompat.getColor(this, R.color.white));
            musicArtistText.setTextColor(ContextCompat.getColor(this, R.color.white));
            musicSongCountText.setTextColor(ContextCompat.getColor(this, R.color.white));
            musicTimeText.setTextColor(ContextCompat.getColor(this, R.color.white));
            musicTotalTimeText.setTextColor(ContextCompat.getColor(this, R.color.white));
            musicSeekBar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            volumeDownButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            volumeUpButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            musicPreviousButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            musicNextButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            equalizerButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            rateButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            favButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            shareButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            bugButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            optionButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            microphoneButton.setImageResource(R.drawable.ic_microphone2);
        }

        // Taps on the loading overlay are handled by ActivityClickListener with code 3.
        musicLoadingLayout.setOnClickListener(new ActivityClickListener(this, 3));

        // Runs last so the microphone icon reflects AppConfig.isRecording, replacing the theme 3
        // and 4 default set just above.
        updateMicIcon();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 101 is the request code used by every request in checkAudioPermission. An empty grant
        // array, as when the request is interrupted, counts as a denial and shows the same message
        // as a refusal; a grant shows nothing, and the user taps the microphone again to continue.
        if (requestCode == 101) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.err_cannot_use_features,NSoftsPlayerActivity.this, 0);
            }
        }
        // The base class is called for every request code, including 101.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setNavDrawerIcon() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // The toggle's own hamburger indicator is turned off and ic_menu is used as the home
        // indicator, so toolbar navigation taps go to ActivityClickListener with code 0 rather
        // than the toggle's built-in open and close.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        toggle.setToolbarNavigationClickListener(new ActivityClickListener(this, 0));
        // After syncState the navigation icon is expected to be set; requireNonNull throws if it
        // is not.
        toggle.syncState();
        // Theme mode tints the icon white, otherwise black, with SRC_ATOP so only the icon's
        // opaque pixels take the colour.
        if (Boolean.TRUE.equals(themeEngine.getIsThemeMode())) {
            Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(ContextCompat.getColor(this, R.color.ns_white), PorterDuff.Mode.SRC_ATOP);
        } else {
            Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(ContextCompat.getColor(this, R.color.ns_black), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Picks the microphone icon from two flags: recording selects the ic_microphone_b family, and
     * a FALSE or null isRecording selects the idle one. Theme mode and themeTypes 3 and 4 share
     * the pair ic_microphone_b and ic_microphone2; other themes use ic_microphone_b2 and
     * ic_microphone. Called from onCreate and after each BufferEvent; onClick sets the same icons
     * directly.
     */
    public final void updateMicIcon() {
        if (Boolean.TRUE.equals(AppConfig.isRecording)) {
            if (Boolean.TRUE.equals(themeEngine.getIsThemeMode())) {
                microphoneButton.setImageResource(R.drawable.ic_microphone_b);
            } else {
                if (AppConfig.themeType != 3 && AppConfig.themeType != 4) {
                    microphoneButton.setImageResource(R.drawable.ic_microphone_b2);
                } else {
                    microphoneButton.setImageResource(R.drawable.ic_microphone_b);
                }
            }
        } else {
            if (Boolean.TRUE.equals(themeEngine.getIsThemeMode())) {
                microphoneButton.setImageResource(R.drawable.ic_microphone2);
            } else {
                if (AppConfig.themeType != 3 && AppConfig.themeType != 4) {
                    microphoneButton.setImageResource(R.drawable.ic_microphone);
                } else {
                    microphoneButton.setImageResource(R.drawable.ic_microphone2);
                }
            }
        }
    }

    /**
     * Sticky, so when the activity registers in onStart the last posted ItemRadio is delivered at
     * once and the player refills its views; runs on the main thread because it touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSongChange(ItemRadio song) {

        // song.artist must be non-null, since isEmpty is called on it.
        String artist = song.artist.isEmpty() ? "" : song.artist;
        // Set texts
        minTitleText.setText(song.title + " \u2022 " + artist);
        // The mini title always joins title and artist with a bullet, for example "Station A •
        // Band B", or "Station A • " when the artist is empty. setSelected(true) is what lets a
        // marquee-ellipsized TextView scroll.
        if (!minTitleText.getText().toString().isEmpty()) {
            minTitleText.setSelected(true);
        }

        // averageRating must be a numeric string such as "4.5"; null makes parseFloat throw.
        musicRatingBar.setRating(Float.parseFloat(song.averageRating));
        musicTitleText.setText(song.title);
        musicArtistText.setText(artist);
        // currentIndex is zero-based, so with currentIndex 2 and 10 songs the counter reads 3/10;
        // onViewPagerChanged writes the same text.
        musicSongCountText.setText((AppConfig.currentIndex + 1) + "/" + AppConfig.songList.size());

        // updateFavIcon treats a null isFavourite as not favourite.
        updateFavIcon(song.isFavourite);

        // Disable / Enable rating bar
        musicRatingBar.setVisibility(Boolean.TRUE.equals(AppConfig.isStreamReady) ? View.VISIBLE : View.INVISIBLE);

        // Disable / Enable option layout
        musicPlayerOptions.setVisibility(Boolean.TRUE.equals(AppConfig.isStreamReady) ? View.VISIBLE : View.INVISIBLE);

        // Disable / Enable progress bars
        minCircularProgress.setVisibility(Boolean.TRUE.equals(AppConfig.isStreamReady) ? View.INVISIBLE : View.VISIBLE);
        // Read together, these toggles give two layouts: with isStreamReady TRUE the rating and
        // options show and the progress bars and seek area hide; with FALSE or null it is the
        // reverse.
        minHorizontalProgress.setVisibility(Boolean.TRUE.equals(AppConfig.isStreamReady) ? View.INVISIBLE : View.VISIBLE);

        // Disable / Enable Seek bars and time
        mediaSeekBarView.setVisibility(Boolean.TRUE.equals(AppConfig.isStreamReady) ? View.INVISIBLE : View.VISIBLE);

        // Load the artwork for the flat theme
        if (AppConfig.themeType == 2){
            // Theme 2 loads a 100x100 center-cropped copy of the artwork into MiniArtworkTarget;
            // an exception while starting the load is printed and nothing else changes.
            try {
                final Picasso picasso = Picasso.get();
                picasso.load(song.imageUrl).centerCrop().resize(100, 100).into(new MiniArtworkTarget(this));
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        // Theme 3 first shows the shadow_up_now_play drawable, then hands the image URL to
        // DownloadImage_blur, which was given the same ImageView.
        if (AppConfig.themeType == 3) {
            ImageView imageView = findViewById(R.id.iv_bg_player_blur);
            imageView.setImageResource(R.drawable.shadow_up_now_play);
            new DownloadImage_blur(imageView).execute(song.imageUrl);
        }
        if (AppConfig.themeType == 4) {
            ImageView imageView = findViewById(R.id.iv_bg_player_blur);
            // The target is stored as the view's tag because Picasso keeps only a weak reference
            // to a Target, and without a strong reference it could be collected before the image
            // arrives. If starting the load throws, the fallback drawable is shown and iv_bg_blur
            // is hidden.
            try {
                ArtworkTarget artworkTarget = new ArtworkTarget(this,imageView);
                imageView.setTag(artworkTarget);
                Picasso.get().load(song.imageUrl).placeholder(R.drawable.material_design_default).into(artworkTarget);
            } catch (final Exception e) {
                e.printStackTrace();
                imageView.setImageResource(R.drawable.shadow_up_now_play);
                findViewById(R.id.iv_bg_blur).setVisibility(View.INVISIBLE);
            }
        }

        // Viewpager callback
        if (songViewPager.getAdapter() == null || AppConfig.adapterStale || !AppConfig.playlistKey.equals(playerPagerAdapter.key)) {
            // The adapter is attached again when the pager has none, when AppConfig.adapterStale
            // is set, or when AppConfig.playlistKey no longer equals the adapter's key;
            // playlistKey must be non-null for that equals call. Clearing adapterStale keeps the
            // attached adapter for the next song of the same list.
            songViewPager.setAdapter(playerPagerAdapter);
            AppConfig.adapterStale = false;
        }

        try {
            // If moving to currentIndex throws, the adapter is told its data changed and the move
            // is retried once; a second failure is not caught and leaves this handler.
            songViewPager.setCurrentItem(AppConfig.currentIndex);
        }catch (Exception e) {
            playerPagerAdapter.notifyDataSetChanged();
            songViewPager.setCurrentItem(AppConfig.currentIndex);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onViewPagerChanged(ViewPagerEvent event) {
        // Refreshes the pages and the counter for the changed list, then removes the sticky event
        // so it is not replayed at the next onStart.
        playerPagerAdapter.notifyDataSetChanged();
        musicSongCountText.setText((AppConfig.currentIndex + 1) + "/" + AppConfig.songList.size());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Copies player position and duration into the mini circular and horizontal bars, the seek bar
     * and both time labels, and the buffered percentage into the seek bar's secondary progress; it
     * does nothing unless isStreamReady is FALSE. While playing with AppConfig.isProgressLooping
     * TRUE it schedules progressUpdater one second later, removing any pending copy first so at
     * most one tick is queued.
     */
    public final void updateSeekProgress() {
        if (Boolean.FALSE.equals(AppConfig.isStreamReady)) {
            try {
                minCircularProgress.setProgress(TimeUtils.toProgress(PlayerService.player.getCurrentPosition(), PlayerService.getInstance().getMusicDuration()));
                minHorizontalProgress.setProgress(TimeUtils.toProgress(PlayerService.player.getCurrentPosition(), PlayerService.getInstance().getMusicDuration()));
                musicSeekBar.setProgress(TimeUtils.toProgress(PlayerService.player.getCurrentPosition(), PlayerService.getInstance().getMusicDuration()));
                musicTimeText.setText(TimeUtils.formatTime(PlayerService.player.getCurrentPosition(), PlayerService.getInstance().getMusicDuration()));
                musicTotalTimeText.setText(TimeUtils.formatTime(PlayerService.player.getDuration(), PlayerService.getInstance().getMusicDuration()));
                musicSeekBar.setSecondaryProgress(PlayerService.player.getBufferedPercentage());
                if (PlayerService.player.isPlaying()) {
                    if (Boolean.TRUE.equals(AppConfig.isProgressLooping)) {
                        // Loop for every seconds (1000ms)
                        handler.removeCallbacks(progressUpdater);
                        handler.postDelayed(progressUpdater, 1000);
                    }
                }
            }catch (Exception e) {
                // An exception from any player or service call is printed; no next tick is
                // scheduled then, so the loop stops until the next call.
                e.printStackTrace();
            }
        }
    }

    /**
     * One fixed runnable instance is what removeCallbacks matches, so posting in
     * updateSeekProgress and cancelling in onPause both use this same object.
     */
    public final ProgressRunnable progressUpdater = new ProgressRunnable(this, 15);

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBufferChange(BufferEvent event) {
        // event.state must be non-null. "buffering" and "buffer" both pass the value to
        // updateBufferState; any other state string passes it to updatePlayState as the play flag.
        // The microphone icon is refreshed after every event.
        if (event.state.equals("buffering")) {
            updateBufferState(event.value);
        } else if (event.state.equals("buffer")) {
            updateBufferState(event.value);
        } else {
            updatePlayState(event.value);
        }
        updateMicIcon();
    }

    /**
     * isPlay must be non-null, since musicPlayButton.change unboxes it. FALSE shows the play icon
     * on the mini button and TRUE shows pause. The closing updateSeekProgress call restarts the
     * one-second loop if the player is now playing.
     */
    public final void updatePlayState(Boolean isPlay) {
        // Set play/pause button drawable
        if (Boolean.FALSE.equals(isPlay)) {
            minPlayButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_play));
        } else {
            minPlayButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_pause));
        }
        musicPlayButton.change(!isPlay);
        // Start progress loop for seekbar if playing
        updateSeekProgress();
    }

    /**
     * TRUE hides the big play button, shows the loading overlay and mini spinner, and disables
     * next, previous and seeking. FALSE reverses that and calls updatePlayState(true), so the
     * controls show pause and the progress loop can restart. isPlay must be non-null for the
     * negations below.
     */
    public final void updateBufferState(Boolean isPlay) {
        // Show or hide the loading indicators
        if (Boolean.FALSE.equals(isPlay)) {
            musicPlayButton.setVisibility(View.VISIBLE);
            musicLoadingLayout.setVisibility(View.INVISIBLE);
            minProgressBar.setVisibility(View.INVISIBLE);

            updatePlayState(true);
        } else {
            musicPlayButton.setVisibility(View.INVISIBLE);
            musicLoadingLayout.setVisibility(View.VISIBLE);
            minProgressBar.setVisibility(View.VISIBLE);
        }
        // Enable/Disable player buttons
        minNextButton.setEnabled(!isPlay);
        minPreviousButton.setEnabled(!isPlay);
        musicNextButton.setEnabled(!isPlay);
        musicPreviousButton.setEnabled(!isPlay);
        musicSeekBar.setEnabled(!isPlay);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registering in onStart delivers any stored sticky ItemRadio, BufferEvent and
        // ViewPagerEvent right away, so a returning screen catches up with state that changed
        // while it was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        // Unregistering before super.onStop keeps event handlers off the views of a stopped
        // activity; register and unregister must stay paired, since EventBus throws when the same
        // subscriber registers twice.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Mini and full play buttons share one branch. With songs loaded and AppConfig.isPlaying
        // TRUE, ACTION_TOGGLE is sent without a connectivity check; otherwise ACTION_PLAY is sent
        // only when apiHelper reports the device online.
        if (id == R.id.iv_min_play || id == R.id.iv_music_play) {
            if (AppConfig.songList.isEmpty()) {
                ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.error_no_radio_selected,NSoftsPlayerActivity.this, 0);
            } else {
                Intent intent = new Intent(NSoftsPlayerActivity.this, PlayerService.class);
               if (Boolean.TRUE.equals(AppConfig.isPlaying)) {
                    intent.setAction("action.ACTION_TOGGLE");
                    startService(intent);
                } else {
                   if (apiHelper.isOnline()){
                       intent.setAction("action.ACTION_PLAY");
                       startService(intent);
                   }else {
                       ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.err_internet_not_connected,NSoftsPlayerActivity.this, 0);
                   }

                }
            }

        } else if (id == R.id.iv_min_next || id == R.id.iv_music_next) {
            // Next and previous need a non-empty song list and a connection; this activity only
            // sends ACTION_NEXT or ACTION_PREVIOUS to the service.
            if (AppConfig.songList.isEmpty()) {
                ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.error_no_radio_selected,NSoftsPlayerActivity.this, 0);
            } else {
                if (apiHelper.isOnline()){
                    Intent intent = new Intent(NSoftsPlayerActivity.this, PlayerService.class);
                    intent.setAction("action.ACTION_NEXT");
                    startService(intent);
                }else {
                    ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.err_internet_not_connected,NSoftsPlayerActivity.this, 0);
                }

            }

        } else if (id == R.id.iv_min_previous || id == R.id.iv_music_previous) {
            if (AppConfig.songList.isEmpty()) {
                ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.error_no_radio_selected,NSoftsPlayerActivity.this, 0);
            } else {
                if (apiHelper.isOnline()){
                    Intent intent = new Intent(NSoftsPlayerActivity.this, PlayerService.class);
                    intent.setAction("action.ACTION_PREVIOUS");
                    startService(intent);
                }else {
                    ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.err_internet_not_connected,NSoftsPlayerActivity.this, 0);
                }

            }

        } else if (id == R.id.iv_radio_microphone) {
            // When permission is missing, checkAudioPermission starts the request and returns
            // FALSE, so this tap does nothing more. Starting a recording needs a PlayerService
            // instance, AppConfig.isPlaying and isStreamReady TRUE; otherwise the not_start_fm
            // message is shown.
            if (Boolean.TRUE.equals(checkAudioPermission())) {
                if (Boolean.FALSE.equals(AppConfig.isRecording)) {
                    if (PlayerService.getInstance() != null) {
                        if (AppConfig.isPlaying && Boolean.TRUE.equals(AppConfig.isStreamReady)) {
                            NotificationAdapter notificationAdapter = new NotificationAdapter(this);
                            try {
                                // isRecording, the recording icon and the message are set only
                                // when the recorder task starts without throwing.
                                new RecorderHolder(notificationAdapter, 3).execute();
                                AppConfig.isRecording = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // These icon choices match the recording branch of updateMicIcon.
                            if (Boolean.TRUE.equals(themeEngine.getIsThemeMode())) {
                                microphoneButton.setImageResource(R.drawable.ic_microphone_b);
                            } else {
                                if (AppConfig.themeType != 3 && AppConfig.themeType != 4) {
                                    microphoneButton.setImageResource(R.drawable.ic_microphone_b2);
                                } else {
                                    microphoneButton.setImageResource(R.drawable.ic_microphone_b);
                                }
                            }
                            ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.recording_start,NSoftsPlayerActivity.this, 0);
                        } else {
                            ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.not_start_fm,NSoftsPlayerActivity.this, 0);
                        }
                    } else {
                        ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.not_start_fm,NSoftsPlayerActivity.this, 0);
                    }
                } else {
                    // Stopping goes through NotificationAdapter.stop(); the icon is reset to the
                    // idle variant chosen the same way as in updateMicIcon's idle branch.
                    NotificationAdapter.stop();
                    if (Boolean.TRUE.equals(themeEngine.getIsThemeMode())) {
                        microphoneButton.setImageResource(R.drawable.ic_microphone2);
                    } else {
                        if (AppConfig.themeType != 3 && AppConfig.themeType != 4) {
                            microphoneButton.setImageResource(R.drawable.ic_microphone);
                        } else {
                            microphoneButton.setImageResource(R.drawable.ic_microphone2);
                        }
                    }
                    ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.recording_complete,NSoftsPlayerActivity.this, 0);
                }
            }
        } else if (id == R.id.iv_player_equalizer) {

            // The equalizer screen opens only with a PlayerService instance and
            // AppConfig.isPlaying TRUE; either failure shows the same toast.
            if (PlayerService.getInstance() != null) {
                if (AppConfig.isPlaying) {
                    Intent eqIntent = new Intent(this, EqualizerActivity.class);
                    startActivity(eqIntent);
                } else {
                    Toast.makeText(this, "play a Radio", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "play a Radio", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.iv_player_rate) {
            if (!AppConfig.songList.isEmpty()) {
                // Rate, favourite, share and bug report all take the song at
                // songViewPager.getCurrentItem(), the page on screen, rather than
                // AppConfig.currentIndex; the emptiness check guards the list, and the pager index
                // is expected to stay inside it.
                new RateDialog(NSoftsPlayerActivity.this, new NotificationAdapter(this)).rate(AppConfig.songList.get(songViewPager.getCurrentItem()).id, AppConfig.songList.get(songViewPager.getCurrentItem()).categoryId, AppConfig.songList.get(songViewPager.getCurrentItem()).categoryName);
            } else {
                ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.err_no_data_found,NSoftsPlayerActivity.this, 0);
            }

        } else if (id == R.id.iv_player_fav) {
            if (!AppConfig.songList.isEmpty()) {
                // Not logged in opens login instead; logged in and online sends a favourite_post
                // request carrying the song id and user id, and RecorderPresenter with code 8
                // receives the result.
                if (userPrefs.isLoggedIn()){
                    if (apiHelper.isOnline()) {
                        new AsyncRequestTask(new RecorderPresenter(this, 8), apiHelper.buildRequest("favourite_post", 0, AppConfig.songList.get(songViewPager.getCurrentItem()).id,"","","",userPrefs.getUid(),"","","","","","","",null)).execute();
                    } else {
                        ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.err_internet_not_connected,NSoftsPlayerActivity.this, 0);
                    }
                }else {
                    apiHelper.openLogin();
                }

            } else {
                ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.error_no_radio_selected,NSoftsPlayerActivity.this, 0);
            }

        } else if (id == R.id.iv_player_share) {
            if (!AppConfig.songList.isEmpty()) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the title, a blank line, the artist, then a store listing
                // address ending in this app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.songList.get(songViewPager.getCurrentItem()).title + "\n\n" + AppConfig.songList.get(songViewPager.getCurrentItem()).artist + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            } else {
                ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.error_no_radio_selected,NSoftsPlayerActivity.this, 0);
            }

        } else if (id == R.id.iv_player_bug) {
            if (!AppConfig.songList.isEmpty()) {
                new BugReportDialog(this).report(AppConfig.songList.get(songViewPager.getCurrentItem()).id,AppConfig.songList.get(songViewPager.getCurrentItem()).title);
            }else {
                ProgressViewHolder.show(NSoftsPlayerActivity.this,R.string.err_no_data_found,NSoftsPlayerActivity.this, 0);
            }

        } else if (id == R.id.iv_player_option) {
            int theme;
            // The popup style follows theme mode, PopupMenuDark when on and PopupMenuLight
            // otherwise, applied through a ContextThemeWrapper.
            if (Boolean.TRUE.equals(themeEngine.getIsThemeMode())) {
                theme = R.style.PopupMenuDark;
            } else {
                theme = R.style.PopupMenuLight;
            }
            PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this, theme), optionButton);
            popup.inflate(R.menu.popup_player_option);
            // Force the menu icons to show
            if (Build.VERSION.SDK_INT >= 29) popup.setForceShowIcon(true);
            // Menu item clicks go to AdClickListener with code 10.
            popup.setOnMenuItemClickListener(new AdClickListener(this, 10));
            popup.show();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Headset hook presses are consumed here and never reach the default handling; every other
        // key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
            return true;
        return super.onKeyDown(keyCode, msg);
    }

    public final void updateFavIcon(Boolean isFav) {

        // A null isFav shows the empty heart.
        favButton.setImageDrawable(ContextCompat.getDrawable(this,Boolean.TRUE.equals(isFav)
                ? R.drawable.ic_heart_fill
                : R.drawable.ic_heart_line));
        // Themes 3 and 4 tint the heart white like their other player icons; other themes use the
        // accent colour from ThemeUtils.
        if (!(AppConfig.themeType == 3 || AppConfig.themeType == 4)) {
            favButton.setColorFilter(ThemeUtils.getAccentColor(this));
        } else {
            favButton.setColorFilter(ContextCompat.getColor(this,R.color.white));
        }
    }

    @Override
    public final void onPause() {
        // Cancelling the pending tick stops progress updates while paused; the next
        // updatePlayState or updateSeekProgress call restarts them.
        try {
            // Remove pending runnable
            handler.removeCallbacks(progressUpdater);
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Returns TRUE only when the permission for this API level is already granted; otherwise it
     * starts the request with code 101 and returns FALSE. API 33 and up asks for READ_MEDIA_AUDIO,
     * API 29 to 32 for READ_EXTERNAL_STORAGE, older versions for WRITE_EXTERNAL_STORAGE. For
     * example, on API 30 without storage access it requests READ_EXTERNAL_STORAGE and the caller
     * gets FALSE.
     */
    public final Boolean checkAudioPermission() {
        if (Build.VERSION.SDK_INT >= 33){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 101);
                return false;
            }else{
                return true;
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                    return false;
                }else{
                    return true;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    return false;
                }else{
                    return true;
                }
            }
        }
    }

}
