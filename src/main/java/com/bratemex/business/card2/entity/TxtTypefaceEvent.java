package com.bratemex.business.card2.entity;

public final class TxtTypefaceEvent {
    /**
     * Immutable event holding a typeface path; TypefaceClickListener posts one with a path under
     * "fonts/".
     */
    private final String path;

    public TxtTypefaceEvent(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }
}
