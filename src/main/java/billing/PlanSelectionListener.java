package billing;

/**
 * Told which plan the user picked in the plan list.
 */
public interface PlanSelectionListener {

    void onPlanSelected(int position);
}
