package com.bratemex.business.card2.entity;

/**
 * Immutable event carrying new card text; TextContentFragment writes its content into its text
 * view.
 */
public final class TxtChangeEvent {
    private final String content;

    public TxtChangeEvent(String content) {
        this.content = content;
    }

    public final String getContent() {
        return content;
    }
}
