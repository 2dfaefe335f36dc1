package app.radio.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The loading row of the lists (row_progressbar).
 */
public final class ProgressViewHolder extends RecyclerView.ViewHolder {

    public ProgressViewHolder(View view) {
        super(view);
    }
}
