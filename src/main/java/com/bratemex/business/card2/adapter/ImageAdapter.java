/*
 * Binds a list of drawable resource IDs to rows of the item_img layout, and each row's qiv2_item
 * view shows the resource ID held at that position.
 */
package com.bratemex.business.card2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratemex.business.card2.R;

import java.util.List;

/**
 * 图片的Adapter
 */
public class ImageAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public ImageAdapter(List<Integer> list) {
        super(R.layout.item_img, list);
    }

    /**
     * ItemView的绑定事件
     *
     * @param helper itemView
     * @param item   item数据
     */
    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.qiv2_item, item);
    }
}
