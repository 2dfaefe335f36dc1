package app.radio.ui;

/**
 * Told when a list row is opened; a premium-locked row for a non-premium user goes to
 * onPremiumItemClick instead.
 */
public interface ItemPresenter {

    void onItemClick(int position);

    void onPremiumItemClick(int position);
}
