/*
 * Holds the views of one plan row, looked up by id once per holder, so PlanAdapter can fill the
 * name, price, currency and day text and style the card layout and radio button on each bind
 * without searching the view tree again.
 */
package app.radio.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;

public final class PlanViewHolder extends RecyclerView.ViewHolder {
    public final TextView packNameView, priceView, dayView, currencyView;
    public final RadioButton radioButton;
    public final RelativeLayout planLayout;

    public PlanViewHolder(View itemView) {
        super(itemView);
        this.packNameView = itemView.findViewById(R.id.textPackName);
        this.priceView = itemView.findViewById(R.id.textPrice);
        this.dayView = itemView.findViewById(R.id.textDay);
        this.currencyView = itemView.findViewById(R.id.textCurrency);
        this.radioButton = itemView.findViewById(R.id.radioButton);
        this.planLayout = itemView.findViewById(R.id.lytPlan);

    }
}
