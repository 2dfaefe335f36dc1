/*
 * Holds the views of one notification row, looked up by id once when the holder is created, so
 * binding code can set the title, note and date text and attach a handler to the close area
 * without repeated lookups.
 */
package app.radio.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView, noteView, dateView;
    public final RelativeLayout closeView;

    public NotificationViewHolder(View itemView) {
        super(itemView);

        this.titleView = itemView.findViewById(R.id.tv_not_title);
        this.noteView = itemView.findViewById(R.id.tv_not_note);
        this.dateView = itemView.findViewById(R.id.tv_not_date);
        this.closeView = itemView.findViewById(R.id.rl_not_close);
    }
}
