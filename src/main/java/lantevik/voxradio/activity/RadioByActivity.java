/*
 * Lists radio stations for a type given in the launching intent: categories, countries, banner,
 * favourites or, for anything else, the latest stations. The list sits inside the content frame of
 * the player activity it extends. onCreate reads the "type", "id", "name" and "isPush" extras,
 * builds the toolbar, banner, list and scroll listeners, and calls loadRadios, except for
 * favourites without a login, which show a login prompt instead. loadRadios picks the request
 * action and cacheKey from the type and hands the reply to a RecorderPresenter. playRadio copies
 * the rows into the shared AppConfig playlist and starts PlayerService, and showEmptyState swaps
 * the list for a message panel when there are no rows.
 */
package lantevik.voxradio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.RequestBody;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shiko.LKR.radio.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import presenter.RecorderPresenter;

import click.ItemClickListener;

import listener.LoadMoreScrollListener;
import listener.RadioListClickListener;
import listener.RadioCallback;
import listener.RadioSearchListener;
import listener.ScrollPageListener;

import java.util.ArrayList;

import app.radio.ui.RadioListAdapter;

import task.ApiTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import storage.SessionManager;

import network.ApiClient;

import config.AppConfig;

import event.EqualizerChangeEvent;

public class RadioByActivity extends NSoftsPlayerActivity {

    public RecyclerView recyclerView;
    public RadioListAdapter adapter;
    /**
     * Rows shown in the list. playRadio copies them into AppConfig.songList, and showEmptyState
     * uses their emptiness to choose between the list and the message.
     */
    public ArrayList items;
    public ProgressBar progressBar;
    public FloatingActionButton fab;
    public String errorMessage;
    public FrameLayout emptyLayout;

    public SearchView searchView;
    public Boolean isLoaded = false;
    public Boolean isRefreshing = false;
    public Boolean isLoadingMore = false;
    /**
     * Read from the "isPush" extra, default false; when true, back leads to MainActivity instead
     * of the previous screen.
     */
    public Boolean fromPush = false;

    public int page = 1;
    public String cacheKey = "";
    public String categoryId = "";
    public String title = "";
    /**
     * Compared against the categories, countries, banner and favourite string resources to pick
     * the request.
     */
    public String type = "";

    @SuppressLint("InflateParams")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio_by, contentFrameLayout);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        bottomNavLayout.setVisibility(View.GONE);
        adViewLayout.setVisibility(View.VISIBLE);

        toolbar.setVisibility(View.GONE);

        fromPush = getIntent().getBooleanExtra("isPush", false);

        // A "type" extra is required, since type.equals is called on it below.
        type = getIntent().getStringExtra("type");
        categoryId = getIntent().getStringExtra("id");

        title = getIntent().getStringExtra("name");

        Toolbar mToolbar = findViewById(R.id.toolbar_audio);
        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar); // set a toolbar
        // get the support action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        userPrefs =  new SessionManager(this);
        // Ads and API replies for this screen go through RadioCallback, and the banner uses the
        // "category_details" placement.
        apiHelper = new ApiClient(this, new RadioCallback(this));
        apiHelper.loadBanner(adViewLayout, "category_details");

        items = new ArrayList<>();
        emptyLayout = findViewById(R.id.fl_empty);
        fab = findViewById(R.id.fab);
        progressBar = findViewById(R.id.pb);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The same page listener as on the podcast screen, but with 2; loading more is handled by
        // LoadMoreScrollListener.
        recyclerView.addOnScrollListener(new ScrollPageListener(this, llm, 2));
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, llm));

        // The button's click goes to RadioListClickListener with code 15.
        fab.setOnClickListener(new RadioListClickListener(this, 15));

        // Favourites need a signed-in user. Without one, nothing is requested, and showEmptyState
        // turns the panel into a login prompt.
        if (type.equals(getString(R.string.favourite))) {
            if (userPrefs.isLoggedIn()) {
                loadRadios();
            } else {
                errorMessage = getString(R.string.err_login_required);
                showEmptyState();
            }
        } else {
            loadRadios();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        if (searchView != null) {
            searchView.setOnQueryTextListener(searchListener);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(EqualizerChangeEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // Back first collapses an expanded player panel; only when the panel is collapsed can back
        // leave the screen.
        if (slidingLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (Boolean.TRUE.equals(fromPush)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public final void loadRadios() {
        if (apiHelper.isOnline()) {

            RequestBody request;

            // Branches are tested in this order and the first match wins. For example, a type
            // equal to the categories string with title "Rock" sends "cat_radio" under the key
            // "catRock".
            if (type.equals(getString(R.string.categories))) {

                cacheKey = "cat" + title;

                // Categories and countries put categoryId in the fourth slot; banner, below, puts
                // it in the third.
                request = apiHelper.buildRequest(
                        "cat_radio", page, "", categoryId, "", "", userPrefs.getUid(),
                        "", "", "", "", "", "",
                        "", null);

            } else if (type.equals(getString(R.string.countries))) {

                cacheKey = "cun" + title;

                request = apiHelper.buildRequest(
                        "cou_radio", page, "", categoryId, "", "", userPrefs.getUid(),
                        "", "", "", "", "", "",
                        "", null);

            } else if (type.equals(getString(R.string.banner))) {

                cacheKey = "banner" + title;

                request = apiHelper.buildRequest(
                        "banner_radio", page, categoryId, "", "", "", userPrefs.getUid(),
                        "", "", "", "", "", "",
                        "", null);

            } else if (type.equals(getString(R.string.favourite))) {

                cacheKey = "favourite" + title;

                // Favourites send no id but add "radio" as the fourteenth argument, with the
                // signed-in uid in the usual slot.
                request = apiHelper.buildRequest(
                        "get_favourite", page, "", "", "", "", userPrefs.getUid(),
                        "", "", "", "", "", "",
                        "radio", null);

            } else {

                // Any type not matched above falls through to the latest stations under the fixed
                // key "latest", whatever the title.
                cacheKey = "latest";

                request = apiHelper.buildRequest(
                        "get_latest", page, "", "", "", "", userPrefs.getUid(),
                        "", "", "", "", "", "",
                        "", null);
            }

            // The reply goes to a RecorderPresenter built with this activity and code 12.
            ApiTask apiTask = new ApiTask(new RecorderPresenter(this, 12), request);
            apiTask.execute();

        } else {
            errorMessage = getString(R.string.err_internet_not_connected);
            showEmptyState();
        }
    }

    /**
     * The shared playlist is replaced when this list's cacheKey differs from AppConfig.playlistKey
     * or paging added rows since it was copied. For example, with "catRock" already playing,
     * tapping item 5 in the same list only sets currentIndex to 5.
     */
    public final void playRadio(int position) {
        // Marks the playing list as live radio on every call. The list is copied only when it is
        // replaced.
        AppConfig.isStreamReady = true;
        // Example: a "catRock" list of 20 rows is copied. After paging grows items to 40, the
        // sizes 20 and 40 differ, so the copy is replaced even though the key still matches.
        if (!AppConfig.playlistKey.equals(cacheKey) || AppConfig.songList.size() != items.size()){
            AppConfig.songList.clear();
            AppConfig.songList.addAll(items);
            AppConfig.playlistKey = cacheKey;
        }
        AppConfig.currentIndex = position;

        // Playback is requested by starting PlayerService with the "action.ACTION_PLAY" action,
        // only after the shared playlist and index are set.
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction("action.ACTION_PLAY");
        startService(intent);
    }

    /**
     * Built as a field initializer, so it exists before onCreateOptionsMenu attaches it to the
     * search view.
     */
    public final RadioSearchListener searchListener = new RadioSearchListener(this);

    public final void showEmptyState() {
        // A non-empty items list shows the list and hides the spinner and the message panel,
        // whatever errorMessage holds.
        if (!items.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from stacking several message views.
            emptyLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.row_empty, null);
            ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(errorMessage);
            // For favourites without a login, the panel's heading and icon become a login prompt,
            // while the message line still shows errorMessage.
            if (type.equals(getString(R.string.favourite)) && !userPrefs.isLoggedIn()) {
                ((TextView) view.findViewById(R.id.tv_empty)).setText(getString(R.string.login));
                ((ImageView) view.findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_login);
            }
            // The retry area goes to ItemClickListener with code 2, this activity and the inflated
            // panel view.
            view.findViewById(R.id.ll_empty_try).setOnClickListener(new ItemClickListener(2, this, view));
            emptyLayout.addView(view);
        }
    }
}
