/*
 * Lists font asset paths as sample rows, each drawn in its own typeface, with one row highlighted
 * as selected. convert loads the typeface on a new background thread and posts it back to the
 * row's TextView, while the colours are set at once from selectedPosition. selectPosition updates
 * that index and redraws the previous and new rows.
 */
package com.bratemex.business.card2.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratemex.business.card2.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.util.List;

/**
 * 字体的Adapter
 */
public class TypefaceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final int selectedBgColor;
    private final int unselectedBgColor;
    private final int unselectedTextColor;
    private int selectedPosition = -1;//-1表示未选中

    public TypefaceAdapter(List<String> list) {
        super(R.layout.item_txt_typeface, list);
        selectedBgColor = Color.parseColor("#5674FF");
        unselectedBgColor = Color.parseColor("#F1F1F1");
        unselectedTextColor = Color.parseColor("#383737");
    }

    /**
     * ItemView的绑定事件
     *
     * @param helper itemView
     * @param item   item数据
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        QMUILinearLayout qll = helper.getView(R.id.qll_item);
        qll.setRadius(10);
        TextView itemTv = helper.getView(R.id.tv_item);

        // The item is an asset path. The typeface is applied whenever the thread finishes, which
        // may be after the colours below are set, and only if the row still shows this item.
        itemTv.setTag(item);
        new Thread(() -> {
            //在子线程当中加载字体文件
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), item);
            itemTv.post(() -> {
                if (item.equals(itemTv.getTag())) itemTv.setTypeface(typeface);
            });//通知主线程更新视图。
        }).start();

        // Only the row whose position equals selectedPosition gets the blue background and white
        // text. While the value is -1, no row matches.
        if (selectedPosition == getItemPosition(item)) {
            qll.setBackgroundColor(selectedBgColor);
            itemTv.setTextColor(Color.WHITE);
        } else {
            qll.setBackgroundColor(unselectedBgColor);
            itemTv.setTextColor(unselectedTextColor);
        }
    }

    public boolean selectPosition(int position) {
        // A repeat selection returns false without redrawing. Otherwise both the previous and the
        // new rows are notified so they rebind with the new colours.
        if (selectedPosition == position) return false;
        int previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }

}
