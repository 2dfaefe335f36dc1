/*
 * Looks up a recording row's title and its play, pause and delete icons once, when the holder is
 * created; NotificationAdapter binds them in recorder mode.
 */
package app.radio.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;

/**
 * Holds the views of one recording row.
 */
public final class PlayerRowHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    /**
     * NotificationAdapter keeps exactly one of playIcon and pauseIcon visible.
     */
    public final ImageView playIcon, pauseIcon, deleteIcon;

    public PlayerRowHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_rec_title);
        playIcon = itemView.findViewById(R.id.iv_rec_play);
        pauseIcon = itemView.findViewById(R.id.iv_rec_pause);
        deleteIcon = itemView.findViewById(R.id.iv_rec_delete);
    }
}
