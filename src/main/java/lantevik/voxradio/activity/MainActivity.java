/*
 * The launcher screen, built on the player shell with the home layout added to its content frame.
 * Drawer items open the radio lists or the profile. The home shows two horizontal rows: the latest
 * radios, loaded once in onCreate, and the user's favourites. The favourites are reloaded in
 * onResume whenever the logged-in uid differs from favUid. load() requests page 1 of an action and
 * appends the items to a list owned here, then notifies that list's adapter. A tap plays the row
 * through PlayerService, and a premium item opens the plans screen.
 */
package lantevik.voxradio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import adapters.ItemAdapter;
import adapters.ThemeItemAdapter;
import app.radio.ui.ItemPresenter;
import dl.ProgressViewHolder;
import item.ItemRadio;
import task.AsyncRequestTask;

/**
 * The launcher: the player shell with a drawer (latest, favourites, profile) and a home of the
 * latest radios and, logged in, the user's favourite radios.
 */
public class MainActivity extends NSoftsPlayerActivity {

    /**
     * These lists belong to this activity and are shared with their adapters. They change in place
     * and must be followed by notifyDataSetChanged.
     */
    public final List<ItemRadio> latestItems = new ArrayList<>(), favItems = new ArrayList<>();
    public ItemAdapter latestAdapter;
    public ThemeItemAdapter favAdapter;
    // The user whose favourites are shown ("" logged out, null before the first load)
    private String favUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.layout_home, findViewById(R.id.content_frame));
        // The home screen has no bottom navigation, so the shell's bar is hidden.
        bottomNavLayout.setVisibility(View.GONE);
        navView.setNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_latest) {
                openRadios("latest", getString(R.string.latest));
            } else if (id == R.id.nav_favourite) {
                openRadios(getString(R.string.favourite), getString(R.string.favourites));
            } else if (id == R.id.nav_profile) {
                startActivity(new Intent(this, ProfileActivity.class));
            }
            // The drawer closes after any item, and returning true marks the item as selected.
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        });
        // The keys passed to player() go to PlayerService.play with the tapped list.
        latestAdapter = new ItemAdapter(latestItems, player(latestItems, "home_latest"));
        favAdapter = new ThemeItemAdapter(favItems, player(favItems, "home_favourite"));
        list(R.id.rv_home_latest, latestAdapter);
        list(R.id.rv_home_fav, favAdapter);
        load("get_latest", "", latestItems, latestAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favourites follow a login or logout made on another screen
        String uid = userPrefs.isLoggedIn() ? userPrefs.getUid() : "";
        // favUid starts null, so the first resume always goes through here. A logged-out user ("")
        // hides the row, and a logged-in one loads it.
        if (!uid.equals(favUid)) {
            favUid = uid;
            // The list is cleared first because load() appends; otherwise a new user's items would
            // join the last user's.
            favItems.clear();
            favAdapter.notifyDataSetChanged();
            findViewById(R.id.tv_home_fav).setVisibility(uid.isEmpty() ? View.GONE : View.VISIBLE);
            findViewById(R.id.rv_home_fav).setVisibility(uid.isEmpty() ? View.GONE : View.VISIBLE);
            if (!uid.isEmpty()) load("get_favourite", "radio", favItems, favAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then collapses an expanded player, and only then leaves
        // the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    private void openRadios(String type, String name) {
        startActivity(new Intent(this, RadioByActivity.class).putExtra("type", type).putExtra("name", name));
    }

    private void list(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /** Requests page 1 of action into items. */
    private void load(String action, String type, List<ItemRadio> items, RecyclerView.Adapter<?> adapter) {
        // Offline, the list stays empty. favUid is already set, so a later resume with the same
        // uid does not load the favourites again.
        if (!apiHelper.isOnline()) {
            ProgressViewHolder.show(this, R.string.err_internet_not_connected, this, 0);
            return;
        }
        new AsyncRequestTask(new AsyncRequestTask.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(JSONObject result) {
                // A null result or a missing items array is shown as a server error and leaves the
                // list unchanged.
                JSONArray array = result == null ? null : result.optJSONArray("items");
                if (array == null) {
                    ProgressViewHolder.show(MainActivity.this, R.string.err_server, MainActivity.this, 0);
                    return;
                }
                // Items are appended after the existing ones and are not replaced.
                for (int i = 0; i < array.length(); i++) items.add(ItemRadio.from(array.optJSONObject(i)));
                adapter.notifyDataSetChanged();
            }
        }, apiHelper.buildRequest(action, 1, "", "", "", "", userPrefs.getUid(), "", "", "", "", "", "", type, null)).execute();
    }

    /** Plays a row of items as RadioByActivity.playRadio does; premium rows open the plans. */
    private ItemPresenter player(List<ItemRadio> items, String key) {
        return new ItemPresenter() {
            @Override
            public void onItemClick(int position) {
                // The same list object that the row shows is passed, together with its key and the
                // tapped position.
                PlayerService.play(MainActivity.this, items, key, position, true);
            }

            @Override
            public void onPremiumItemClick(int position) {
                // Premium items do not play; the plans screen opens instead.
                startActivity(new Intent(MainActivity.this, BillingSubscribeActivity.class));
            }
        };
    }
}
