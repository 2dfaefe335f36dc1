/*
 * Click handler for a radio row's menu button. It asks the adapter to show the bottom sheet for
 * the row's current position.
 */
package ic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.radio.ui.RadioListAdapter;

/**
 * A radio row's menu button opens the row's bottom sheet.
 */
public final class RowMenuClickListener implements View.OnClickListener {

    public final int kind;
    public final RadioListAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public RowMenuClickListener(int kind, RadioListAdapter adapter, RecyclerView.ViewHolder holder) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so a row that moved since it was bound opens the
        // sheet for where it is now.
        adapter.showBottomSheet(holder.getAbsoluteAdapterPosition());
    }
}
