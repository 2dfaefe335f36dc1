package listener;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;

import app.radio.ui.RadioListAdapter;
import lantevik.voxradio.activity.RadioByActivity;
import search.SearchListener;

/**
 * The radio list's search: shows the loaded rows whose title holds the query; an empty query shows
 * all loaded rows again.
 */
public final class RadioSearchListener implements SearchView.OnQueryTextListener {

    public final RadioByActivity activity;

    public RadioSearchListener(RadioByActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        RadioListAdapter adapter = activity.adapter;
        if (adapter == null) return false;
        adapter.items = SearchListener.filter(adapter.originalItems, query, new ArrayList<>());
        adapter.notifyDataSetChanged();
        return true;
    }
}
