package app.radio.ui;

import android.view.View;

/**
 * Kinds 0 (the plan row) and 1 (its radio button) both select the plan at position: the list is
 * redrawn with that one selection and the adapter's selectionListener is told.
 */
public final class PlanClickListener implements View.OnClickListener {

    public final PlanAdapter adapter;
    public final int position;

    public PlanClickListener(PlanAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onPlanSelected(position);
        }
    }
}
