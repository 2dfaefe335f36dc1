/*
 * Routes the server replies of several screens through one listener, chosen by kind. onStart marks
 * the host as loading before the request. onEnd parses the reply's items array into ItemRadio
 * rows, then updates the host for its kind, so host and kind must match the screen that started
 * the task or the casts fail. The list kinds keep their paging state on the host in isLoadingMore,
 * page, isLoaded and errorMessage.
 */
package presenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import utils.ProfileHelper;

import com.shiko.LKR.radio.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.radio.ui.DeleteClickListener;
import app.radio.ui.ItemPresenter;
import app.radio.ui.NotificationAdapter;
import app.radio.ui.PodcastAdapter;
import app.radio.ui.RadioListAdapter;
import config.AppConfig;
import item.ItemRadio;
import item.ItemRecorder;
import lantevik.voxradio.activity.BillingSubscribeActivity;
import lantevik.voxradio.activity.NSoftsPlayerActivity;
import lantevik.voxradio.activity.PodcastsByActivity;
import lantevik.voxradio.activity.ProfileActivity;
import lantevik.voxradio.activity.RadioByActivity;
import task.AsyncRequestTask;

/**
 * Handles the server's answers for its host, by kind: 8 the player's favourite toggle, 10 a page of
 * podcasts, 11 the profile, 12 a page of radios. Kind 12 also opens the tapped radio rows. Kind 0
 * serves the recordings list, whose host is its recorderListener.
 */
public final class RecorderPresenter implements AsyncRequestTask.Listener, ItemPresenter {

    public final Object host;
    public final int kind;
    public final Object recorderListener;

    public RecorderPresenter(Object host, int kind) {
        this.host = host;
        this.kind = kind;
        // Only kind 0 keeps the host as the recordings listener; every other kind leaves it null.
        this.recorderListener = kind == 0 ? host : null;
    }

    @Override
    public void onStart() {
        if (kind == 10) {
            PodcastsByActivity a = (PodcastsByActivity) host;
            a.isLoadingMore = true;
            // The progress bar shows only while the list has no rows, so later pages load under
            // the rows already shown.
            if (a.items.isEmpty()) a.progressBar.setVisibility(View.VISIBLE);
        } else if (kind == 12) {
            RadioByActivity a = (RadioByActivity) host;
            a.isLoadingMore = true;
            if (a.items.isEmpty()) a.progressBar.setVisibility(View.VISIBLE);
        } else if (kind == 11) {
            ((ProfileActivity) host).progressDialog.show();
        }
    }

    @Override
    public void onEnd(JSONObject result) {
        // A null result, or one without an items array, gives an empty page, and each kind below
        // tells failure from emptiness by checking result itself.
        JSONArray array = result == null ? null : result.optJSONArray("items");
        ArrayList<ItemRadio> page = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            page.add(ItemRadio.from(array.optJSONObject(i)));
        }
        if (kind == 8) {
            NSoftsPlayerActivity a = (NSoftsPlayerActivity) host;
            // Kind 8 expects the toggled radio as the first item; with no item there is nothing to
            // sync, so only the server error shows.
            if (result == null || page.isEmpty()) {
                Toast.makeText(a, R.string.err_server, Toast.LENGTH_SHORT).show();
                return;
            }
            // The loop does not stop at the first match, so every playing-list entry with that id
            // gets the new favourite state.
            for (ItemRadio song : AppConfig.songList) {
                if (song.id.equals(page.get(0).id)) song.isFavourite = page.get(0).isFavourite;
            }
            int current = a.songViewPager.getCurrentItem();
            // The icon changes only when the pager shows that radio; the size check stops a pager
            // index beyond the list from throwing.
            if (current < AppConfig.songList.size() && AppConfig.songList.get(current).id.equals(page.get(0).id)) {
                a.updateFavIcon(page.get(0).isFavourite);
            }
            Toast.makeText(a, result.optString("message"), Toast.LENGTH_SHORT).show();
        } else if (kind == 10) {
            PodcastsByActivity a = (PodcastsByActivity) host;
            a.isLoadingMore = false;
            if (result == null) {
                a.errorMessage = a.getString(R.string.err_server);
            } else if (page.isEmpty()) {
                // An empty page sets isLoaded and the no-data text, while page stays as it was.
                a.isLoaded = true;
                a.errorMessage = a.getString(R.string.err_no_data_found);
            } else {
                a.items.addAll(page);
                // page advances only when rows arrived, so a failed or empty reply leaves it
                // unchanged.
                a.page++;
                // The adapter is created with the first rows; later pages only notify it, since it
                // shares the host's items list.
                if (a.adapter == null) {
                    a.adapter = new PodcastAdapter(a, a.items, a.apiHelper.callback);
                    a.recyclerView.setAdapter(a.adapter);
                } else {
                    a.adapter.notifyDataSetChanged();
                }
            }
            // showEmptyState runs after every outcome, failures included, once errorMessage has
            // been set.
            a.showEmptyState();
        } else if (kind == 12) {
            RadioByActivity a = (RadioByActivity) host;
            a.isLoadingMore = false;
            if (result == null) {
                a.errorMessage = a.getString(R.string.err_server);
            } else if (page.isEmpty()) {
                a.isLoaded = true;
                a.errorMessage = a.getString(R.string.err_no_data_found);
            } else {
                a.items.addAll(page);
                a.page++;
                if (a.adapter == null) {
                    // This presenter is passed as the item presenter, so taps on radio rows come
                    // back to onItemClick and onPremiumItemClick below.
                    a.adapter = new RadioListAdapter(a, false, a.items, this);
                    a.recyclerView.setAdapter(a.adapter);
                } else {
                    a.adapter.notifyDataSetChanged();
                }
            }
            a.showEmptyState();
        } else if (kind == 11) {
            ProfileActivity a = (ProfileActivity) host;
            a.progressDialog.dismiss();
            // A missing user object covers both a failed request and a reply without a user; in
            // the second case the server's own message is shown.
            JSONObject user = result == null ? null : result.optJSONObject("user");
            if (user == null) {
                ProfileHelper.showMessage(a, result == null ? a.getString(R.string.err_server) : result.optString("message"));
                return;
            }
            a.nameText.setText(user.optString("name"));
            a.emailText.setText(user.optString("email"));
            // An empty image string keeps the current photo instead of loading nothing.
            if (!user.optString("image").isEmpty()) {
                Picasso.get().load(user.optString("image")).placeholder(R.drawable.user_photo).into(a.profileImage);
            }
        }
    }

    /**
     * Row clicks are only valid for a kind 12 presenter, because host is cast to RadioByActivity.
     */
    @Override
    public void onItemClick(int position) {
        ((RadioByActivity) host).apiHelper.showInterAd(position);
    }

    /**
     * A premium row opens the subscription screen instead of the interstitial path.
     */
    @Override
    public void onPremiumItemClick(int position) {
        RadioByActivity a = (RadioByActivity) host;
        a.startActivity(new Intent(a, BillingSubscribeActivity.class));
    }

    /**
     * Recordings role: asks before the recording at position is deleted.
     */
    public void confirmDelete(NotificationAdapter adapter, int position) {
        // The recordings adapter's row at position is cast to ItemRecorder; the
        // DeleteClickListener gets its file, the position and this presenter to use once the user
        // confirms.
        ItemRecorder recording = (ItemRecorder) adapter.items.get(position);
        new AlertDialog.Builder(adapter.context)
                .setMessage(R.string.delete_recording_confirm)
                .setPositiveButton(R.string.delete, new DeleteClickListener(adapter, recording.file, position, this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
