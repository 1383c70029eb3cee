/*
 * Base class for the items StickerView places. Each sticker owns a Matrix that maps its local box
 * to view coordinates. contains maps a touch back through the inverse matrix, and getMappedCorners
 * maps the box forward for the selection outline.
 */
package com.bratemex.business.card2.view.stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * 贴纸基类：内容在 (0,0)-(getWidth(),getHeight()) 内绘制，再由 matrix 变换到 StickerView 上。
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix m) {
        // Copies the values, so the caller's matrix stays independent of this sticker's.
        matrix.set(m);
    }

    /** 视图坐标 (x, y) 是否落在贴纸内 */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that can't be inverted (for example, scale 0) leaves the sticker with no area,
        // so it never takes a touch.
        if (!matrix.invert(inverse))
            return false;
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        // Edges count as inside. For a 100x50 sticker translated by (10,10), the view point
        // (110,60) maps to (100,50) and counts as inside.
        return pt[0] >= 0 && pt[0] <= getWidth() && pt[1] >= 0 && pt[1] <= getHeight();
    }

    /** 贴纸四个角在视图上的坐标：左上、右上、右下、左下 */
    public float[] getMappedCorners() {
        float w = getWidth(), h = getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }
}
