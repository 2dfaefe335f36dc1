package listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lantevik.voxradio.activity.RadioByActivity;

/**
 * Loads the radio list's next page once its last row shows, unless a page is loading, the last
 * page came back empty, or a search filters the rows.
 */
public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final RadioByActivity activity;
    public final LinearLayoutManager layoutManager;

    public LoadMoreScrollListener(RadioByActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RadioByActivity a = activity;
        if (a.adapter != null && !a.isLoadingMore && !a.isLoaded && a.adapter.items == a.adapter.originalItems
                && layoutManager.findLastVisibleItemPosition() == a.adapter.getItemCount() - 1) {
            a.loadRadios();
        }
    }
}
