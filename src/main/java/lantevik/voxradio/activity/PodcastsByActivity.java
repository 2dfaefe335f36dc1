/*
 * Lists the podcasts of one category, named by the launching intent's "name" and "id" extras,
 * inside the content frame of the player activity it extends, with the drawer locked and the
 * bottom navigation hidden. onCreate builds the toolbar, banner, list and scroll listeners and
 * then calls loadPodcasts, which sends a "get_podcasts_by" request for the current page through
 * ApiTask and hands the reply to a RecorderPresenter. The listener and presenter objects all
 * receive this activity itself, and public fields such as items, page, adapter and errorMessage
 * hold the screen's state between calls. When offline, or when there are no rows, showEmptyState
 * swaps the list for a message panel with a retry handler.
 */
package lantevik.voxradio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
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

import search.SearchListener;

import presenter.RecorderPresenter;

import listener.AdCallback;
import listener.EndlessScrollListener;
import listener.ItemPresenter;
import listener.ScrollPageListener;

import java.util.ArrayList;

import app.radio.ui.PodcastAdapter;

import task.ApiTask;

import crypto.PrefCipher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import storage.SessionManager;

import network.ApiClient;

import event.EqualizerChangeEvent;

public class PodcastsByActivity extends NSoftsPlayerActivity {
    public RecyclerView recyclerView;
    public PodcastAdapter adapter;
    /**
     * Rows backing the list. The list is created empty in onCreate, and its emptiness alone
     * decides what showEmptyState displays.
     */
    public ArrayList items;
    public ProgressBar progressBar;
    public FloatingActionButton fab;
    /**
     * Message shown in the empty panel; set it before calling showEmptyState, which reads it.
     */
    public String errorMessage;
    public FrameLayout emptyLayout;

    public SearchView searchView;
    public Boolean isLoaded = false;
    public Boolean isRefreshing = false;
    public Boolean isLoadingMore = false;
    public final Boolean fromPush = false;

    /**
     * Page number sent with each request, starting at 1; this class only reads it.
     */
    public int page = 1;
    /**
     * Key naming the loaded list: "podcasts" followed by the title, so title "Talk" gives
     * "podcastsTalk".
     */
    public String cacheKey = "";
    public String categoryId = "";
    public String title = "";

    @SuppressLint("InflateParams")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_podcasts_by, contentFrameLayout);

        // Locked closed, so the side drawer of the base layout cannot be swiped open on this
        // screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        bottomNavLayout.setVisibility(View.GONE);
        adViewLayout.setVisibility(View.VISIBLE);

        // The base toolbar is hidden because this layout brings its own toolbar_audio, which is
        // set as the action bar below.
        toolbar.setVisibility(View.GONE);

        // A missing extra leaves null here; a null title still concatenates, giving the key
        // "podcastsnull".
        title = getIntent().getStringExtra("name");
        categoryId = getIntent().getStringExtra("id");

        cacheKey = "podcasts" + title;

        Toolbar mToolbar = findViewById(R.id.toolbar_audio);
        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar); // set a toolbar
        // get the support action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The session and API client must exist before loadPodcasts runs, since it calls
        // apiHelper.isOnline and apiHelper.buildRequest.
        userPrefs =  new SessionManager(this);
        apiHelper = new ApiClient(this, new AdCallback(this));
        apiHelper.loadBanner(adViewLayout, "");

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

        // Both scroll listeners share the same layout manager, so they see the same visible
        // positions; RadioByActivity passes 2 to ScrollPageListener where this passes 1.
        recyclerView.addOnScrollListener(new ScrollPageListener(this, llm, 1));
        recyclerView.addOnScrollListener(new EndlessScrollListener(this, llm));

        // One ItemPresenter class serves several views, told apart by the code: 0 for this button,
        // 1 for fab_d, and 2 for the retry view in the empty panel.
        fab.setOnClickListener(new ItemPresenter(this, 0));

        // Called only after items and every view are assigned, because the offline path goes
        // straight to showEmptyState, which uses them.
        loadPodcasts();

        findViewById(R.id.fab_d).setOnClickListener(new ItemPresenter(this, 1));
    }

    /**
     * Sticky and on the main thread, so an equalizer change posted before registration is still
     * delivered, and the adapter is touched on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(EqualizerChangeEvent event) {
        // The adapter may still be null if no result has arrived yet; in that case there are no
        // rows to redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Removing the sticky event stops it from being delivered again on a later registration.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        // getActionView can return null, in which case search is not wired.
        if (searchView != null) {
            searchView.setOnQueryTextListener(searchListener);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow goes through onBackPressed, so an expanded player panel is collapsed
        // first instead of the screen being left.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // With the player panel expanded, back only collapses it and the activity stays.
        if (slidingLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (Boolean.TRUE.equals(fromPush)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public final void loadPodcasts() {
        if (apiHelper.isOnline()) {

            cacheKey = "podcasts" + title;

            // The user id is kept encrypted in the "setting_app" preferences and is decrypted by
            // PrefCipher just before it goes into the request; a missing id reads as "".
            PrefCipher cipher = new PrefCipher(this);
            SharedPreferences sharedPreferences = getSharedPreferences("setting_app", MODE_PRIVATE);
            sharedPreferences.edit();
            // Only the action, page, categoryId and uid slots carry values; all other slots are
            // empty strings and the last is null.
            RequestBody request = apiHelper.buildRequest(
                    "get_podcasts_by", page, categoryId, "", "", "", cipher.decrypt(sharedPreferences.getString("uid", "")),
                    "", "", "", "", "", "",
                    "", null);

            // The reply goes to a RecorderPresenter built with this activity and code 10.
            ApiTask apiTask = new ApiTask(new RecorderPresenter(this, 10), request);
            apiTask.execute();

        } else {
            errorMessage = getString(R.string.err_internet_not_connected);
            showEmptyState();
        }
    }

    /**
     * Built as a field initializer, so it exists before onCreateOptionsMenu attaches it to the
     * search view.
     */
    public final SearchListener searchListener = new SearchListener(this, 14);

    /**
     * Despite the name, a non-empty items list makes this show the list and hide both the spinner
     * and the empty panel.
     */
    public final void showEmptyState() {
        if (!items.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from stacking several message views in the
            // frame.
            emptyLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.row_empty, null);
            ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(errorMessage);
            view.findViewById(R.id.ll_empty_try).setOnClickListener(new ItemPresenter(this, 2));
            emptyLayout.addView(view);
        }
    }
}
