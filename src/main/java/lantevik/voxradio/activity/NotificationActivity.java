/*
 * Shows the signed-in user's notifications in a list. onCreate sets up the window, the toolbar and
 * the list, then sends one "get_notification" request for page 1 with the session's user id,
 * unless the device is offline. The request's onEnd hands the JSON to showItems. showItems fills
 * items, binds a new NotificationAdapter over that same list and calls checkEmpty, which reads
 * items to toggle the empty text.
 */
package lantevik.voxradio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.radio.ui.NotificationAdapter;
import model.NotHisItem;
import network.ApiClient;
import storage.SessionManager;
import task.AsyncRequestTask;
import utils.ScreenHelper;

/**
 * Lists the user's notifications ("get_notification", first page); a row's close area removes one.
 */
public class NotificationActivity extends AppCompatActivity {

    /**
     * Every parsed row lands here; the adapter is given this same list object, and checkEmpty
     * reads it.
     */
    public final ArrayList<NotHisItem> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView emptyView;
    public NotificationAdapter adapter;

    @Override
    public final int j() {
        return R.layout.activity_notification;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.setupWindow(this);
        ScreenHelper.setupSystemBars(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's arrow closes the screen, the same as leaving with back.
        toolbar.setNavigationOnClickListener(v -> finish());

        emptyView = findViewById(R.id.tv_notification_empty);
        recyclerView = findViewById(R.id.rv_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ApiClient api = new ApiClient(this);
        // Offline returns before any adapter is set or checkEmpty runs, so the empty text keeps
        // the visibility its layout gives it.
        if (!api.isOnline()) {
            Toast.makeText(this, R.string.err_internet_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        new AsyncRequestTask(new AsyncRequestTask.Listener() {
            // Nothing is shown while the request runs.
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(JSONObject result) {
                showItems(result);
            }
        }, api.buildRequest("get_notification", 1, "", "", "", "",
                new SessionManager(this).getUid(), "", "", "", "", "", "", "", null)).execute();
    }

    public final void showItems(JSONObject result) {
        // A null result and a result without an "items" array both leave array null, so the loop
        // adds nothing; {"items":[{..},{..}]} adds two rows.
        JSONArray array = result == null ? null : result.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new NotHisItem(array.optJSONObject(i)));
        }
        if (array == null) {
            // Without an array, a null result shows the generic server error; otherwise the
            // server's "message" is shown, which optString turns into "" when absent.
            Toast.makeText(this, result == null ? getString(R.string.err_server) : result.optString("message"), Toast.LENGTH_SHORT).show();
        }
        // The adapter is bound even after a failure, so the list is simply empty and checkEmpty
        // shows the empty text.
        adapter = new NotificationAdapter(this, items);
        recyclerView.setAdapter(adapter);
        checkEmpty();
    }

    public final void checkEmpty() {
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
