/*
 * Adapts a list of plans for a subscription screen, one card per plan showing name, price,
 * currency and day count. A single selection is kept in selectedPosition, and each bind styles the
 * card background and radio button from it, so a change to that field shows only once the affected
 * rows are bound again. Clicks on the card and on the radio button each get a PlanClickListener
 * built from the adapter, the row position and a mode, 0 for the card and 1 for the button.
 */
package app.radio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;

import java.util.ArrayList;

import billing.PlanSelectionListener;
import model.PlanItem;
import lantevik.voxradio.activity.BillingSubscribeActivity;

public final class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final BillingSubscribeActivity activity;

    public final ArrayList<PlanItem> plans;
    public PlanSelectionListener selectionListener;
    /**
     * -1 means no plan is selected, and every row then binds unselected.
     */
    public int selectedPosition = -1;

    public PlanAdapter(BillingSubscribeActivity activity, ArrayList<PlanItem> list) {
        this.plans = list;
        this.activity = activity;
    }

    public int getItemCount() {
        // A null list counts as empty.
        return plans != null ? plans.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PlanViewHolder holder2 = (PlanViewHolder) holder;

        PlanItem plan = plans.get(position);

        holder2.packNameView.setText(plan.name);
        holder2.priceView.setText(plan.price);
        holder2.currencyView.setText(plan.currency);
        holder2.dayView.setText(activity.getString(R.string.plan_day_for, plan.duration) + " Days");

        holder2.planLayout.setOnClickListener(new PlanClickListener(this, position, 0));
        holder2.radioButton.setOnClickListener(new PlanClickListener(this, position, 1));

        // Both unselected branches reset the background and check state because a recycled holder
        // may still show an earlier selection.
        if (selectedPosition > -1) {
            if (selectedPosition == position) {
                holder2.planLayout.setBackgroundResource(R.drawable.bg_card_select);
                holder2.radioButton.setChecked(true);
            } else {
                holder2.planLayout.setBackgroundResource(R.drawable.bg_card);
                holder2.radioButton.setChecked(false);
            }
        } else {
            holder2.planLayout.setBackgroundResource(R.drawable.bg_card);
            holder2.radioButton.setChecked(false);
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_plan, parent, false);
        return new PlanViewHolder(itemView);
    }


}
