/*
 * Empty marker event posted on EventBus when a full-screen ad flow ends.
 */
package com.bratemex.business.card2.ads;

public class AdCloseEvent {
}
