package sq;

/**
 * The playing list changed, so the player's pager must refresh.
 */
public final class ViewPagerEvent {
}
