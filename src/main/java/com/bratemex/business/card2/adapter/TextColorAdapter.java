/*
 * Shows colour swatches from a list of colour ints and marks one of them as selected.
 * selectPosition moves the mark and redraws only the old and new rows. convert then draws each
 * row's mark from selectedPosition.
 */
package com.bratemex.business.card2.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratemex.business.card2.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.List;

/**
 * Text的颜色的Adapter
 */
public class TextColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Starts at 0, so the first colour is marked before any call to selectPosition.
     */
    private int selectedPosition = 0;

    public TextColorAdapter(List<Integer> list) {
        super(R.layout.item_txt_color, list);
    }

    /**
     * ItemView的绑定事件
     *
     * @param helper itemView
     * @param item   item数据
     */
    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // The mark is visible only when this item's list position equals selectedPosition.
        helper.setVisible(R.id.qiv2_item1, selectedPosition == getItemPosition(item));
        QMUIRadiusImageView2 qImg = helper.getView(R.id.qiv2_item2);
        qImg.setBackgroundColor(item);
        // A white swatch gets a 1-unit grey border so it has a visible outline. Every other colour
        // gets no border.
        if (item == Color.WHITE) {
            qImg.setBorderColor(Color.parseColor("#BBBBBB"));
            qImg.setBorderWidth(1);
        } else qImg.setBorderWidth(0);
    }

    public boolean selectPosition(int position) {
        // Returns false and redraws nothing when the position is already selected. Otherwise it
        // notifies both the previous row and the new row so they rebind.
        if (selectedPosition == position) return false;
        int previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }

}
