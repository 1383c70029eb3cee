package com.bratemex.business.card2.entity;

/**
 * Marker event with no fields; subscribers react to its type alone.
 */
public final class RefreshCardEvent {

}
