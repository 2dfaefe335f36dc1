/*
 * Builds one labelled slider per band of an android.media.audiofx.Equalizer attached to
 * PlayerService.player's audio session. The equalizer is static and kept across openings while the
 * session stays the same, so the levels persist. A new session releases the old equalizer and
 * starts a new, flat one. Moving a slider sets that band's level at once and posts a sticky
 * EqualizerChangeEvent.
 */
package lantevik.voxradio.activity;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.nemosofts.AppCompatActivity;

import com.shiko.LKR.radio.R;

import org.greenrobot.eventbus.EventBus;

import event.EqualizerChangeEvent;

/**
 * One slider per band of an equalizer on the radio player's audio session. A change sets the
 * band's level and posts a sticky EqualizerChangeEvent.
 */
public class EqualizerActivity extends AppCompatActivity {

    /**
     * Kept when the screen closes so the sound stays as set; made anew for a new session.
     */
    static Equalizer equalizer;
    /**
     * The audio session id the current equalizer was built for.
     */
    static int session;

    @Override
    public int j() {
        return R.layout.activity_equalizer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // PlayerService.player must exist before this screen opens.
        int playerSession = PlayerService.player.getAudioSessionId();
        if (equalizer == null || session != playerSession) {
            // Releasing the old effect frees its audio resources before one is made for the new
            // session.
            if (equalizer != null) equalizer.release();
            equalizer = new Equalizer(0, playerSession);
            equalizer.setEnabled(true);
            session = playerSession;
            // A new equalizer starts flat.
            for (short band = 0; band < equalizer.getNumberOfBands(); band++) equalizer.setBandLevel(band, (short) 0);
        }
        LinearLayout bands = findViewById(R.id.ll_equalizer_bands);
        // Levels are in millibels. A range of -1500..1500 gives the slider a max of 3000.
        short min = equalizer.getBandLevelRange()[0], max = equalizer.getBandLevelRange()[1];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(this);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz: 1000000 shows as
            // "1000 Hz".
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            bands.addView(label);
            SeekBar bar = new SeekBar(this);
            bar.setMax(max - min);
            // The slider position is the level minus min. Level 0 with min -1500 sits at 1500,
            // mid-slider.
            bar.setProgress(equalizer.getBandLevel(band) - min);
            // A per-band copy, because the listener needs a final value and band keeps changing.
            short which = band;
            // The listener is attached after setProgress, so the starting position neither sets a
            // level nor posts an event.
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(which, (short) (progress + min));
                    // Sticky, so a subscriber that registers later still gets the last change.
                    EventBus.getDefault().postSticky(new EqualizerChangeEvent());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(bar);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
