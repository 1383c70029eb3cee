/*
 * Binds a list of drawable resource IDs to rows of the item_bg layout, and each row's iv_item view
 * shows the resource ID held at that position.
 */
package com.bratemex.business.card2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratemex.business.card2.R;

import java.util.List;

/**
 * 背景图的Adapter
 */
public class BgImageAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public BgImageAdapter(List<Integer> list) {
        super(R.layout.item_bg, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }
}
