package com.bratemex.business.card2.entity;

/**
 * Immutable event carrying one int colour value, fixed at construction.
 */
public final class TxtColorEvent {
    private final int color;

    public TxtColorEvent(int color) {
        this.color = color;
    }

    public final int getColor() {
        return color;
    }
}
