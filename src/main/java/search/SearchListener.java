package search;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.radio.ui.PodcastAdapter;
import item.ItemRadio;
import lantevik.voxradio.activity.PodcastsByActivity;

/**
 * The podcast list's search. The shown rows are the loaded rows whose title holds the
 * query; an empty query shows all loaded rows again.
 */
public final class SearchListener implements SearchView.OnQueryTextListener {

    public final PodcastsByActivity activity;
    public final int kind;

    public SearchListener(PodcastsByActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * The rows of all whose title holds query, ignoring case; all itself for an empty query.
     */
    public static <T extends List<ItemRadio>> T filter(T all, String query, T found) {
        if (query.isEmpty()) return all;
        String q = query.toLowerCase(Locale.ROOT);
        for (ItemRadio item : all) {
            if (item != null && item.title.toLowerCase(Locale.ROOT).contains(q)) found.add(item);
        }
        return found;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        PodcastAdapter adapter = activity.adapter;
        if (adapter == null) return false;
        adapter.items = filter(adapter.originalItems, query, new ArrayList<>());
        adapter.notifyDataSetChanged();
        return true;
    }
}
