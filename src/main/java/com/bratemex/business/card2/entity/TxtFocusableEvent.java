package com.bratemex.business.card2.entity;

/**
 * Empty marker event that FocusClickListener posts on each click.
 */
public final class TxtFocusableEvent {
}
