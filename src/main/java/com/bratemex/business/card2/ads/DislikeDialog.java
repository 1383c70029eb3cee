/*
 * Custom dislike-reason dialog passed to the ad SDK for banner ads. At construction it flattens
 * the ad's nested reason list into leaf entries. It shows them in the layout's list view through
 * FilterAdapter, and on a tap it dismisses itself and hands the chosen entry to the listener.
 */
package com.bratemex.business.card2.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.bratemex.business.card2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义模板样式（屏蔽理由）
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;
    private OnFilterSelectedListener listener;

    public DislikeDialog(Context context, DislikeInfo info) {
        super(context);
        dislikeInfo = info;
        // The list is flattened once here; the adapter reads this leaf list.
        filterWords = flattenFilterWords(info.getFilterWords());
        personalizationPrompt = info.getPersonalizationPrompt();
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterWord filterWord);
    }

    public void setFilterListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    /**
     * The SDK is given the id of the list view that it treats as the dislike list.
     */
    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> onFilterItemClicked(parent, view, position, id));
    }

    /**
     * Dismisses before notifying. If the lookup throws, the listener still runs but receives null.
     */
    private void onFilterItemClicked(AdapterView parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            FilterWord filterWord = null;
            try {
                android.widget.Adapter adapter = parent.getAdapter();
                filterWord = (FilterWord) adapter.getItem(position);
            } catch (Throwable ignored) {
            }
            listener.onFilterSelected(filterWord);
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }


    /**
     * Recursive; only entries without second-level options are kept. Example: [A, B{B1, B2}, C]
     * becomes [A, B1, B2, C]. A null input yields an empty list.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> flattenFilterWords = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord filterWord : filterWords) {
                if (filterWord.hasSecondOptions()) {
                    List<FilterWord> secondOptions = filterWord.getOptions();
                    List<FilterWord> secondFlattenFilterWordList = flattenFilterWords(secondOptions);
                    flattenFilterWords.addAll(secondFlattenFilterWordList);
                } else {
                    flattenFilterWords.add(filterWord);
                }

            }
        }
        return flattenFilterWords;

    }

    class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Because flattening never returns null, this count equals the number of leaf reasons.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) getItem(position);
            // Every row is a new TextView showing the entry's name, centered in black with 40 px
            // padding; convertView is not used.
            TextView tv = new TextView(getContext());
            tv.setPadding(40, 40, 40, 40);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setText(filterWord.getName());
            return tv;
        }
    }
}
