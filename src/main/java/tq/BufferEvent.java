package tq;

/**
 * The player's loading ("buffering": true while loading) or play state ("play": playing or not).
 */
public final class BufferEvent {

    public final String state;
    public final Boolean value;

    public BufferEvent(String state, Boolean value) {
        this.state = state;
        this.value = value;
    }
}
