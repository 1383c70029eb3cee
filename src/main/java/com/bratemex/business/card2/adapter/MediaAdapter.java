/*
 * Shows a preview list of media models using the item_main2 layout. Each row passes the model's
 * path to Glide, which loads and decodes the image away from the main thread and then sets it into
 * iv_item.
 */
package com.bratemex.business.card2.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratemex.business.card2.R;
import com.bratemex.business.card2.entity.MediaModel;

import java.util.List;

/**
 * 预览媒体的Adapter
 */
public class MediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MediaAdapter(List<MediaModel> list) {
        super(R.layout.item_main2, list);
    }

    /**
     * ItemView的绑定事件
     *
     * @param helper itemView
     * @param item   item数据
     */
    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView img = helper.getView(R.id.iv_item);
        Glide.with(getContext()).load(item.getPath()).into(img);
    }
}
