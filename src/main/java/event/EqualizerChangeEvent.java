package event;

/**
 * The equalizer changed; the lists rebind.
 */
public final class EqualizerChangeEvent {
}
