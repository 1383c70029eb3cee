/*
 * Immutable event holding one image value; SymbolClickListener posts it with the tapped grid item.
 */
package com.bratemex.business.card2.entity;

public final class ImgResEvent {
    private final int img;

    public ImgResEvent(int img) {
        this.img = img;
    }

    public final int getImg() {
        return img;
    }
}
