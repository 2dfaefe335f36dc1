package callback;

/**
 * Goes on with the tapped item once an interstitial ad is done, or at once when none shows.
 */
public interface AdCallback {

    void onClick(int position);
}
