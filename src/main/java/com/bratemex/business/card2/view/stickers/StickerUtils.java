/*
 * Helpers that build a text or image sticker and pass it to StickerView.addSticker. An image file
 * is first measured without being decoded, then decoded at a power-of-two sample size to limit
 * memory use.
 */
package com.bratemex.business.card2.view.stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class StickerUtils {
    /** 解码图片时的最大边长，防止大图占用过多内存 */
    private static final int MAX_DECODE_SIZE = 1024;

    private StickerUtils() {
    }

    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface) {
        TextSticker sticker = new TextSticker(view.getContext());
        sticker.setText(text);
        sticker.setTextColor(color);
        sticker.setTypeface(typeface);
        // setText and the style setters don't lay the text out again, so resizeText must run last.
        // Otherwise the sticker keeps the size of the empty layout built in its constructor.
        sticker.resizeText();
        view.addSticker(sticker);
    }

    /** 从图片文件添加贴纸，无法解码时不添加 */
    public static void addSticker(StickerView view, String path) {
        if (path == null)
            return;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled. A file that can't
        // be read leaves them non-positive, and the method returns.
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0)
            return;
        int sample = 1;
        // Doubles the sample while one more halving would still leave the long side at 1024 or
        // more. For a 4000 px side: 4000/2=2000 gives sample 2, then 4000/4=1000 stops, so the
        // image decodes at 2000 px. A 1500 px side stays at sample 1.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_DECODE_SIZE)
            sample *= 2;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null)
            return;
        view.addSticker(new DrawableSticker(new BitmapDrawable(view.getResources(), bitmap)));
    }

    /** 从 drawable 资源添加贴纸 */
    public static void addSticker(StickerView view, int resId) {
        // If the drawable resolves to null, no sticker is added.
        Drawable drawable = view.getContext().getDrawable(resId);
        if (drawable != null)
            view.addSticker(new DrawableSticker(drawable));
    }
}
