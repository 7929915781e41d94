// Stand-in for Architectury's EventResult: what a listener says of the event.
package dev.architectury.event;

public enum EventResult {
    /**
     * Only PASS exists here; Architectury's EventResult can also interrupt.
     */
    PASS;

    public static EventResult pass() {
        return PASS;
    }
}
