/*
 * Serves two lists with one adapter, and which list it serves is fixed by the constructor used.
 * The notification constructor leaves player null, so every row is a NotificationViewHolder; the
 * recorder constructor sets player, so every row is a PlayerRowHolder. onBindViewHolder casts
 * items and the Object fields to match that mode. Recorder rows read shared playback state from
 * RecorderPlayer and AppConfig to decide which icon to show.
 */
package app.radio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;

import java.util.List;

import config.AppConfig;
import item.ItemRecorder;
import lantevik.voxradio.activity.NotificationActivity;
import lantevik.voxradio.activity.RecorderActivity;
import model.NotHisItem;
import network.ApiClient;
import player.RecorderPlayer;
import presenter.RecorderPresenter;
import storage.SessionManager;

/**
 * Lists either the user's notifications (items of NotHisItem) or the recordings (items of
 * ItemRecorder, with a listener and a player).
 */
public final class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * A raw list: NotHisItem in notification mode and ItemRecorder in recorder mode, cast on each
     * bind.
     */
    public final List items;
    /**
     * Kept as Object so both modes fit; each one is cast to its real type where it is used.
     */
    public final Object activity, apiClient, sessionManager, listener, player;

    public NotificationAdapter(NotificationActivity activity, List<NotHisItem> items) {
        this.context = activity;
        this.activity = activity;
        this.items = items;
        this.apiClient = new ApiClient(activity);
        this.sessionManager = new SessionManager(activity);
        // A null player is what marks notification mode in onCreateViewHolder.
        this.listener = this.player = null;
    }

    public NotificationAdapter(RecorderActivity activity, List<ItemRecorder> items, RecorderPresenter listener, RecorderPlayer player) {
        this.context = activity;
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.player = player;
        // In recorder mode the API client and the session manager are left null.
        this.apiClient = this.sessionManager = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (player == null) {
            return new NotificationViewHolder(inflater.inflate(R.layout.row_notification, parent, false));
        }
        return new PlayerRowHolder(inflater.inflate(R.layout.row_recording, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationViewHolder) {
            NotificationViewHolder row = (NotificationViewHolder) holder;
            NotHisItem item = (NotHisItem) items.get(position);
            row.titleView.setText(item.title);
            row.noteView.setText(item.note);
            row.dateView.setText(item.date);
            // Only the close icon gets a click listener, built with this row's position.
            row.closeView.setOnClickListener(new RowClickListener(this, position, holder));
            return;
        }
        PlayerRowHolder row = (PlayerRowHolder) holder;
        ItemRecorder recording = (ItemRecorder) items.get(position);
        row.titleView.setText(recording.title);
        // A row shows as playing only when all four hold: a player exists, it is set to play, the
        // global recorder position is this row's, and the global recorder list holds this
        // recording.
        boolean playing = RecorderPlayer.exoPlayer != null && RecorderPlayer.exoPlayer.getPlayWhenReady()
                && AppConfig.recorderPos == position && AppConfig.arrayListRecorder.contains(recording);
        // Exactly one of the play and pause icons is visible at a time.
        row.playIcon.setVisibility(playing ? View.GONE : View.VISIBLE);
        row.pauseIcon.setVisibility(playing ? View.VISIBLE : View.GONE);
        row.playIcon.setOnClickListener(new PlayClickListener(this, recording, position, recording.file.getAbsolutePath(), row));
        // The pause icon is only visible when the player was found non-null at bind time; after
        // pausing, the row is rebound so play shows again.
        row.pauseIcon.setOnClickListener(v -> {
            RecorderPlayer.exoPlayer.pause();
            notifyItemChanged(position);
        });
        // The delete decision is passed on to the presenter with this adapter and the row's
        // position.
        row.deleteIcon.setOnClickListener(v -> ((RecorderPresenter) listener).confirmDelete(this, position));
    }
}
