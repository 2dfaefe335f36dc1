/*
 * Lists the recorded files, newest first, and plays or deletes them through the rows. folder()
 * gives the one directory used for recordings, falling back to internal storage. onCreate reads
 * that directory once, wraps each file as an ItemRecorder, and builds the adapter with a
 * RecorderPresenter and a RecorderPlayer. It then attaches a RecorderListener to the static
 * RecorderPlayer.exoPlayer so the row icons follow the player. onDestroy detaches that listener
 * and pauses the shared player.
 */
package lantevik.voxradio.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import app.radio.ui.NotificationAdapter;
import item.ItemRecorder;
import listener.RecorderListener;
import player.RecorderPlayer;
import presenter.RecorderPresenter;

/**
 * Lists the recordings of the live stream, newest first; rows play or delete them.
 */
public class RecorderActivity extends AppCompatActivity {

    /**
     * The adapter is given this same list, and checkEmpty reads it.
     */
    public final ArrayList<ItemRecorder> recordings = new ArrayList<>();
    public NotificationAdapter adapter;
    private RecyclerView recyclerView;
    private RecorderListener recorderListener;

    /**
     * The one folder recordings are written to and listed from.
     */
    public static File folder(Context context) {
        // getExternalFilesDir creates the directory itself and returns null when external storage
        // isn't available.
        File dir = context.getExternalFilesDir("recordings");
        if (dir == null) {
            // No external storage: the app's own storage holds them.
            dir = new File(context.getFilesDir(), "recordings");
            // The result of mkdirs is ignored; it is false when the directory already exists.
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public int j() {
        return R.layout.activity_recorder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The toolbar was just set as the action bar, so this is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only plain files are kept; listFiles gives null when the directory can't be read, which
        // leaves the list empty.
        File[] files = folder(this).listFiles(File::isFile);
        if (files != null) {
            // reversed() turns the whole chain round: newest first, and files with equal times by
            // name descending, so b.m4a comes before a.m4a.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());
            for (File file : files) recordings.add(new ItemRecorder(file));
        }
        recorderListener = new RecorderListener(this);
        adapter = new NotificationAdapter(this, recordings, new RecorderPresenter(recorderListener, 0), new RecorderPlayer(this));
        // The listener added here is removed in onDestroy.
        RecorderPlayer.exoPlayer.addListener(recorderListener);

        recyclerView = findViewById(R.id.rv_recorder);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        checkEmpty();
    }

    public void checkEmpty() {
        boolean empty = recordings.isEmpty();
        findViewById(R.id.tv_recorder_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        // Unlike the notification list, the list itself is hidden when empty.
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Nothing is left playing without its list.
        RecorderPlayer.exoPlayer.removeListener(recorderListener);
        RecorderPlayer.exoPlayer.pause();
        super.onDestroy();
    }
}
