package listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.radio.ui.PodcastAdapter;

/**
 * A tapped podcast row plays that podcast, found by its index among all loaded rows so
 * that a filtered list plays the right one.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final int kind;
    public final PodcastAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemClickListener(int kind, PodcastAdapter adapter, RecyclerView.ViewHolder holder) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int index = adapter.originalItems.indexOf(adapter.items.get(holder.getAbsoluteAdapterPosition()));
        adapter.activity.apiHelper.showInterAd(index);
    }
}
