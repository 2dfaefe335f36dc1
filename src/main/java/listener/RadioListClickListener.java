package listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.radio.ui.RadioListAdapter;
import lantevik.voxradio.activity.RadioByActivity;

/**
 * Kind 15: the radio list's fab takes the list back to the top. Kind 18:
 * the heart of a row bound while logged out goes to the adapter's toggleFavourite, which asks for
 * a login (or, logged in since, toggles that row).
 */
public final class RadioListClickListener implements View.OnClickListener {

    public final Object host;
    public final int kind;

    public RadioListClickListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 15) {
            ((RadioByActivity) host).recyclerView.scrollToPosition(0);
            return;
        }
        View row = v;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ((RadioListAdapter) host).toggleFavourite(((RecyclerView) row.getParent()).getChildAdapterPosition(row));
    }
}
