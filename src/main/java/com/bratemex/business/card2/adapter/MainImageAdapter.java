/*
 * Binds a list of drawable resource IDs to rows of the item_main1 layout for the main screen, and
 * each row's iv_item view shows the resource ID held at that position.
 */
package com.bratemex.business.card2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratemex.business.card2.R;

import java.util.List;

/**
 * 主界面功能的数据的Adapter
 */
public class MainImageAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MainImageAdapter(List<Integer> list) {
        super(R.layout.item_main1, list);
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
