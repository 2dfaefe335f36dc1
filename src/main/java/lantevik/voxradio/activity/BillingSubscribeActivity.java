/*
 * Subscription screen. onCreate turns every product from PlayBilling.queryProducts into a PlanItem
 * and lists them. The adapter reports the tapped row through onPlanSelected, which stores its
 * position. The subscribe button buys plans.get(selected) through PlayBilling.purchase. Only a
 * true result sets AppConfig.isPremium and closes the screen.
 */
package lantevik.voxradio.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;

import java.util.ArrayList;

import app.radio.ui.PlanAdapter;
import billing.PlanSelectionListener;
import config.AppConfig;
import model.PlanItem;
import playbilling.PlayBilling;
import utils.ScreenHelper;

/**
 * Lists the store's subscription plans; subscribing buys the picked plan and turns premium on
 * only when the store reports the purchase as done.
 */
public class BillingSubscribeActivity extends AppCompatActivity implements PlanSelectionListener {

    /**
     * Filled once in onCreate in the store's order. Adapter positions, and so selected, index into
     * this list.
     */
    public final ArrayList<PlanItem> plans = new ArrayList<>();
    public PlanAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * The picked plan's position, -1 until one is picked.
     */
    public int selected = -1;

    @Override
    public final int j() {
        return R.layout.activity_billing;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.setupWindow(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.subscribe);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());

        for (PlayBilling.Product p : PlayBilling.queryProducts()) {
            plans.add(new PlanItem(p.id, p.name, p.price, p.currency, p.days));
        }
        adapter = new PlanAdapter(this, plans);
        // Taps in the list reach onPlanSelected through this listener.
        adapter.selectionListener = this;
        recyclerView = findViewById(R.id.rv_plans);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btn_subscribe).setOnClickListener(v -> subscribe());
    }

    @Override
    public void onPlanSelected(int position) {
        selected = position;
    }

    public final void subscribe() {
        // With no plan picked, only a hint is shown and nothing is bought.
        if (selected < 0) {
            Toast.makeText(this, R.string.err_select_plan, Toast.LENGTH_SHORT).show();
        } else if (PlayBilling.purchase(plans.get(selected).id)) {
            AppConfig.isPremium = true;
            Toast.makeText(this, R.string.subscribed, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.err_not_purchased, Toast.LENGTH_SHORT).show();
        }
    }
}
