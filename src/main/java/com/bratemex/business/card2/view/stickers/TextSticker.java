/*
 * Lays out the text with a StaticLayout whose width is the text's natural width, capped at 80% of
 * the screen width, so long text wraps. The sticker's size is the layout's size. The setters only
 * store values; resizeText rebuilds the layout from them and must run before a new text or style
 * shows.
 */
package com.bratemex.business.card2.view.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * 文字贴纸，用 StaticLayout 排版，按文字实际宽高确定大小。
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int maxWidth;
    private String text = "";
    private StaticLayout layout;

    public TextSticker(Context context) {
        // 20sp in pixels, e.g. 60 px at a scaled density of 3.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()));
        paint.setColor(Color.BLACK);
        // 单行最宽为屏幕宽度的 80%，超出则换行
        maxWidth = Math.max(1, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
        // Builds a layout for the empty text so that draw, getWidth and getHeight never see a null
        // layout.
        resizeText();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /** 样式或文字改变后重新排版 */
    public void resizeText() {
        // The natural single-line width, rounded up. For example, 950.2 px becomes 951, then
        // capping at maxWidth (864 on a 1080 px screen) gives 864 and the text wraps. Empty text
        // measures 0 and is raised to 1, so the builder always gets a positive width.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        width = Math.max(1, Math.min(width, maxWidth));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(true)
                .build();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        // Never 0, so StickerView.center, which divides by the height, never gets a box of height
        // 0.
        return Math.max(1, layout.getHeight());
    }
}
