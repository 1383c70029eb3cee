/*
 * Keeps an ordered list of stickers, with the last one drawn on top, and one current sticker that
 * gets a white outline while the view is unlocked. addSticker centres a new sticker once the view
 * has a size; until then the sticker waits in pending, and onSizeChanged centres it. ACTION_DOWN
 * selects the topmost sticker under the finger, or none, and ACTION_MOVE moves it by each finger
 * delta. createBitmap renders only the stickers, for export.
 */
package com.bratemex.business.card2.view.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸画布：点击选中最上层的贴纸，拖动移动选中的贴纸。锁定后不再响应触摸。
 */
public class StickerView extends View {
    /**
     * Index 0 is drawn first (bottom) and the last added is drawn on top; findStickerAt walks the
     * list in reverse to honour the same order.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /** 视图尚未测量时添加的贴纸，等有尺寸后再居中 */
    private final List<Sticker> pending = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * null after a tap on empty space; then no outline is drawn and moves are ignored.
     */
    private Sticker currentSticker;
    private boolean locked;
    /**
     * Finger position at the previous event, used to compute the delta for each move.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 2dp in pixels, e.g. 6 px at density 3.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setShadowLayer(2, 0, 0, Color.GRAY);
    }

    /** 添加贴纸：居中显示（超出视图时等比缩小），并设为当前贴纸 */
    public void addSticker(Sticker sticker) {
        // Before the first layout the view's width and height are 0, and center would divide by
        // them, so the sticker waits in pending instead.
        if (getWidth() > 0 && getHeight() > 0)
            center(sticker);
        else
            pending.add(sticker);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    private void center(Sticker sticker) {
        float w = sticker.getWidth(), h = sticker.getHeight();
        // Scales to fit without ever enlarging. A 400x200 sticker in a 300x600 view gets min(1,
        // 0.75, 3) = 0.75 and becomes 300x150, then is offset by (0, 225) to centre it.
        float scale = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
        Matrix m = sticker.getMatrix();
        // reset discards the previous transform, so centring a sticker again also undoes any
        // moves.
        m.reset();
        m.postScale(scale, scale);
        m.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only stickers in pending are centred; stickers already placed keep their positions when
        // the view is resized.
        if (w > 0 && h > 0 && !pending.isEmpty()) {
            for (Sticker s : pending)
                center(s);
            pending.clear();
        }
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** 用 sticker 替换当前贴纸，沿用当前贴纸的位置变换 */
    public boolean replace(Sticker sticker) {
        if (currentSticker == null || sticker == null)
            return false;
        if (sticker != currentSticker) {
            // The replacement copies the old matrix values and so keeps the same position and
            // scale; it is not centred again. currentSticker is only ever set from addSticker,
            // findStickerAt or this method, so indexOf finds it in the list.
            sticker.setMatrix(currentSticker.getMatrix());
            stickers.set(stickers.indexOf(currentSticker), sticker);
            // If the replaced sticker was still waiting for a size, its successor takes its place
            // in pending and is centred later.
            if (pending.remove(currentSticker))
                pending.add(sticker);
            currentSticker = sticker;
        }
        invalidate();
        return true;
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** 只绘制贴纸（不含选中框）到与视图同尺寸的透明位图 */
    public Bitmap createBitmap() {
        // Both sides are at least 1 because Bitmap.createBitmap rejects a size of 0; before layout
        // the result is a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker s : stickers)
            s.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker s : stickers)
            s.draw(canvas);
        // The outline follows the sticker's mapped box, so it tracks any scaling. It is hidden
        // while locked and is never included in createBitmap.
        if (currentSticker != null && !locked) {
            float[] p = currentSticker.getMappedCorners();
            // Four segments given as x0,y0,x1,y1 groups: the top, right, bottom and left edges,
            // closing back at the first corner.
            canvas.drawLines(new float[]{
                    p[0], p[1], p[2], p[3],
                    p[2], p[3], p[4], p[5],
                    p[4], p[5], p[6], p[7],
                    p[6], p[7], p[0], p[1]}, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked leaves the touch unconsumed, so the parent can handle it.
        if (locked)
            return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A tap on empty space clears the selection.
                currentSticker = findStickerAt(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker != null) {
                    // The move is applied in view coordinates, after any scale. A finger moving
                    // from (10,10) to (15,30) shifts the sticker by (5,20), whatever its size.
                    currentSticker.getMatrix().postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                // Updated even when no sticker is selected, so the next delta only counts movement
                // since this event.
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Passes the tap on to click listeners and accessibility, because this view
                // consumes the touch events itself.
                performClick();
                return true;
            default:
                // Other actions are consumed with no effect.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** 从最上层往下找包含该点的贴纸 */
    private Sticker findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y))
                return stickers.get(i);
        }
        return null;
    }
}
