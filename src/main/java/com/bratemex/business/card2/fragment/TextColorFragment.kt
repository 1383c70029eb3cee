/*
 * Lets the user choose a text color from a fixed palette plus a transparency level, then posts the
 * combined ARGB value as a TxtColorEvent on the default EventBus. A palette tap takes effect only
 * when the adapter accepts the new selection. The seek bar posts only when the user lets go of it.
 * Each post rebuilds the color from the current textColor and the bar's current position, so it
 * always reflects both.
 */
package com.bratemex.business.card2.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.bratemex.business.card2.R
import com.bratemex.business.card2.ViewIds
import com.bratemex.business.card2.adapter.TextColorAdapter
import com.bratemex.business.card2.base.BaseFragment
import com.bratemex.business.card2.entity.TxtColorEvent
import org.greenrobot.eventbus.EventBus

class TextColorFragment : BaseFragment() {
    /**
     * Only the RGB part is used; its alpha is replaced by the transparency bar. Black is used
     * until a palette tap.
     */
    private var textColor = Color.BLACK

    override fun getLayoutId(): Int = R.layout.fragment_make_card_txt2

    override fun initData() {
        val adapter = TextColorAdapter(getPresetColors())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Updates and posts only when selectPosition returns true.
                if (adapter.selectPosition(position)) {
                    textColor = adapter.getItem(position)
                    notifyColorChanged()
                }
            }
        })

        requireView().findViewById<RecyclerView>(ViewIds.recycler_txt_color).layoutManager =
            GridLayoutManager(context, 6)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_txt_color).adapter = adapter
        (requireView().findViewById<RecyclerView>(ViewIds.recycler_txt_color).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        requireView().findViewById<SeekBar>(ViewIds.sb_transparency).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label follows the drag live, but nothing is posted until
                // onStopTrackingTouch.
                requireView().findViewById<TextView>(ViewIds.tv_transparency).text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                notifyColorChanged()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Eighteen colors in six columns make three full rows.
     */
    private fun getPresetColors(): ArrayList<Int> {
        return arrayListOf(
            Color.BLACK, Color.WHITE,
            Color.parseColor("#FA6400"),
            Color.parseColor("#F7B500"),
            Color.parseColor("#6DD400"),
            Color.parseColor("#44D7B6"),
            Color.parseColor("#FF6F00"),
            Color.parseColor("#0025F9"),
            Color.parseColor("#B620E0"),
            Color.parseColor("#6236FF"),
            Color.parseColor("#0091FF"),
            Color.parseColor("#32C5FF"),
            Color.parseColor("#FFF200"),
            Color.parseColor("#8500F9"),
            Color.parseColor("#E020B2"),
            Color.parseColor("#FF3646"),
            Color.parseColor("#FF4700"),
            Color.parseColor("#FF32D9")
        )
    }

    /**
     * The bar's progress is read as a percentage of transparency. For example, progress 40 gives
     * 255 × 0.6 = 153, progress 0 gives 255 (opaque) and progress 100 gives 0. The clamp keeps any
     * progress outside 0..100 within one byte.
     */
    private fun notifyColorChanged() {
        // Alpha from the transparency bar, clamped to 0..255
        val opacity = 255.coerceAtMost(
            0.coerceAtLeast(
                (255 * (1
                        - requireView().findViewById<SeekBar>(ViewIds.sb_transparency).progress / 100f)).toInt()
            )
        )
        // Kotlin infix calls run left to right, so this is (opacity shl 24) or (RGB). For example,
        // 153 (0x99) with #FA6400 gives 0x99FA6400. Alpha values of 128 and above make the Int
        // negative, which is the normal form for Android color ints.
        val result = opacity shl 24 or (textColor and 0x00ffffff)
        EventBus.getDefault().post(TxtColorEvent(result))
    }
}
