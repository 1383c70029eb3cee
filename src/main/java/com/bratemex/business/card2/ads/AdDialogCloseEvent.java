package com.bratemex.business.card2.ads;

/**
 * Empty marker posted when showLoopFullScreenAd returns without loading an ad.
 */
public class AdDialogCloseEvent {
}
