/*
 * Wraps a Drawable as a sticker. The drawable is bounded to the sticker's own size and drawn
 * through the sticker's matrix, so moves and scaling from StickerView apply to it.
 */
package com.bratemex.business.card2.view.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 图片贴纸，按 Drawable 固有尺寸绘制；过大时由 StickerView 添加时缩小。
 */
public class DrawableSticker extends Sticker {
    /** 无固有尺寸的 Drawable（如纯色）使用的边长 */
    private static final int DEFAULT_SIZE = 200;
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are set once, at construction. A drawable that reports no intrinsic size (for
        // example -1) is stretched over 200x200.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        int w = drawable.getIntrinsicWidth();
        return w > 0 ? w : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        int h = drawable.getIntrinsicHeight();
        return h > 0 ? h : DEFAULT_SIZE;
    }
}
