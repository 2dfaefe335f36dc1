package app.radio.ui;

import android.widget.Toast;

import com.shiko.LKR.radio.R;

import org.json.JSONArray;
import org.json.JSONObject;

import item.ItemRadio;
import task.AsyncRequestTask;

/**
 * Takes the server's answer to a heart toggle: the row at pos gets the heart the server now holds
 * and the server's message shows. A failed request leaves the heart as it was.
 */
public final class FavouriteCallback implements AsyncRequestTask.Listener {

    public final RadioListAdapter adapter;
    public final int pos;

    public FavouriteCallback(RadioListAdapter adapter, int pos) {
        this.adapter = adapter;
        this.pos = pos;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onEnd(JSONObject result) {
        if (result == null) {
            Toast.makeText(adapter.context, R.string.err_server, Toast.LENGTH_SHORT).show();
        } else {
            JSONArray items = result.optJSONArray("items");
            JSONObject answer = items == null ? null : items.optJSONObject(0);
            // Filtered rows are the same objects as the loaded ones, so one change shows in both.
            for (ItemRadio item : adapter.originalItems) {
                if (answer != null && item != null && item.id.equals(answer.optString("id"))) {
                    item.isFavourite = answer.optBoolean("isFavourite");
                }
            }
            Toast.makeText(adapter.context, result.optString("message"), Toast.LENGTH_SHORT).show();
        }
        // Rebinding also puts a heart the user flipped back to the stored state.
        adapter.notifyItemChanged(pos);
    }
}
