package com.bratemex.business.card2.ads;

/**
 * Empty marker posted when showLoopFullScreenAd shows no ad, or when its ad fails or closes.
 */
public class AdDialogCloseEvent {
}
