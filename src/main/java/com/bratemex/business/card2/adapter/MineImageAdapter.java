/*
 * Binds a list of drawable resource IDs to rows of the item_mine layout for the personal page, and
 * each row's iv_item view shows the resource ID held at that position.
 */
package com.bratemex.business.card2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratemex.business.card2.R;

import java.util.List;

/**
 * 我的的数据的Adapter
 */
public class MineImageAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MineImageAdapter(List<Integer> list) {
        super(R.layout.item_mine, list);
    }

    /**
     * ItemView的绑定事件
     *
     * @param helper itemView
     * @param item   item数据
     */
    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }
}
