/*
 * Lets the user pick up to maxCount media items from a grid. Each row shows an audio icon or a
 * Glide thumbnail, a check mark and, for items that are not images, a duration. The adapter
 * registers itself as its own click listener. A tap toggles the item in selectedMedia and redraws
 * that row, and convert reads the same list to set the check state. Callers read the picks through
 * getSelectedMedia.
 */
package com.bratemex.business.card2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratemex.business.card2.R;
import com.bratemex.business.card2.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Album选取的Adapter
 */
public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    /**
     * Holds the picked items in the order they were tapped. contains and remove match items
     * through MediaModel equality.
     */
    private final ArrayList<MediaModel> selectedMedia = new ArrayList<>();
    private final int maxCount;

    public MediaPickerAdapter(List<MediaModel> list, int maxCount) {
        super(R.layout.item_picker_media, list);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
    }

    /**
     * ItemView的绑定事件
     *
     * @param helper itemView
     * @param item   item数据
     */
    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 imageView = helper.getView(R.id.qiv2_item);
        // Flag 1 shows a fixed audio icon scaled to fit inside the view. Any other flag loads the
        // path as a thumbnail cropped to fill the view.
        if (item.getFlag() == 1) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icon_audio);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(imageView);
        }

        RadioButton radioButton = helper.getView(R.id.rb_item);
        radioButton.clearFocus();
        // The check state is recomputed from selectedMedia on every bind, so a recycled row never
        // keeps a stale mark.
        radioButton.setChecked(selectedMedia.contains(item));

        TextView textView = helper.getView(R.id.tv_item);
        // Flag 0 rows hide the duration label, and rows with any other flag show getDuration as
        // its text.
        if (item.getFlag() == 0) textView.setVisibility(View.GONE);
        else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getDuration());
        }
    }

    /**
     * Returns the live list itself, so later taps change the list that a caller already holds.
     */
    public ArrayList<MediaModel> getSelectedMedia() {
        return selectedMedia;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel item = getItem(position);
        if (selectedMedia.contains(item)) {
            selectedMedia.remove(item);
            notifyItemChanged(position);
        } else if (selectedMedia.size() < maxCount) {
            selectedMedia.add(item);
            notifyItemChanged(position);
        } else {
            String unit;
            // The unit word in the dialog follows the tapped item's flag: 0 means images, 1 means
            // audio, and any other value means video.
            if (item.getFlag() == 0) unit = "张图片";
            else if (item.getFlag() == 1) unit = "个音频";
            else unit = "个视频";
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getContext());
            builder.setMessage("最多" + maxCount + unit + "！");
            builder.addAction("确定", (dialog, index) -> dialog.dismiss());
            builder.show();
        }
    }
}
