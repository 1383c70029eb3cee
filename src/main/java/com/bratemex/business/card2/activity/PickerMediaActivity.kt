/*
 * Lets the user pick media of one type from local storage in a four-column grid and returns the
 * chosen items to the caller. The companion's startForResult packs type, min and max into the
 * Intent, registers a result callback on the caller's registry and launches this activity.
 * initView reads those extras, builds the adapter and asks for both storage permissions; only a
 * full grant loads the media that matches mediaType, and onPermissionReturn repeats that load once
 * both are granted. confirmSelection checks the selection against minCount, and ResultCallback
 * hands a non-empty "pickerMedia" list to PickListener.
 */
package com.bratemex.business.card2.activity

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bratemex.business.card2.R
import com.bratemex.business.card2.ViewIds
import com.bratemex.business.card2.adapter.MediaPickerAdapter
import com.bratemex.business.card2.base.BaseActivity
import com.bratemex.business.card2.common.MediaUtils
import com.bratemex.business.card2.entity.MediaModel
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import lib.permission.core.PermissionCallback
import lib.permission.core.PermissionRequest

class PickerMediaActivity : BaseActivity() {
    /**
     * Media kind: 1 means images, 2 videos, and any other value audio. It chooses the title, the
     * loader and the unit word. These defaults stay when the launching Intent lacks the extra.
     */
    private var mediaType = 1
    private var maxCount = 1
    private var minCount = 1

    /**
     * Set in initView before any message uses it, so confirmSelection and refreshEmptyView depend
     * on initView having run first.
     */
    private lateinit var title: String

    private lateinit var adapter: MediaPickerAdapter

    companion object Launcher {
        fun startForResult(
            context: ComponentActivity?,
            mediaType: Int,
            minCount: Int,
            maxCount: Int,
            listener: PickListener?
        ) {
            // A null caller returns silently, so the listener is never called.
            if (context == null) return

            val i = Intent(context, PickerMediaActivity::class.java)
            i.putExtra("type", mediaType)
            i.putExtra("max", maxCount)
            i.putExtra("min", minCount)
            // Uses the registry's keyed register overload with no lifecycle owner, so the launch
            // can start at any point in the caller's life. Each call registers under the same
            // fixed key.
            val launcher =
                context.activityResultRegistry.register("PickerMediaActivity.pick", ActivityResultContracts.StartActivityForResult(), ResultCallback(listener))
            launcher.launch(i)
        }

        /**
         * Min and max of 1 mean exactly one item can be returned.
         */
        fun startForResultWithDefaults(context: ComponentActivity?, mediaType: Int, listener: PickListener?) {
            startForResult(context, mediaType, 1, 1, listener)
        }


        /**
         * Calls the listener only for RESULT_OK with an Intent that holds a non-empty
         * "pickerMedia" list. Leaving with the back button finishes without setResult, so it
         * arrives as RESULT_CANCELED and nothing is delivered.
         */
        private class ResultCallback(private val listener: PickListener?) : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                if (result.resultCode == Activity.RESULT_OK) {
                    if (result.data != null) {
                        val data: Intent = result.data!!
                        val pickMedias: ArrayList<MediaModel>? = data.getParcelableArrayListExtra<MediaModel>("pickerMedia")
                        if (pickMedias != null && pickMedias.isNotEmpty()) {
                            listener?.onPicked(pickMedias)
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_picker_media

    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener {
            confirmSelection()
        }

        // Read first, because the title and the loader choice both depend on it.
        mediaType = intent.getIntExtra("type", mediaType)
        title = when (mediaType) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle(title)

        maxCount = intent.getIntExtra("max", maxCount)
        minCount = intent.getIntExtra("min", minCount)

        // Starts with an empty list that the loaders fill later. maxCount is passed so the adapter
        // knows the selection limit.
        adapter = MediaPickerAdapter(ArrayList(), maxCount)
        findViewById<RecyclerView>(ViewIds.recycler_picker_media).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(ViewIds.recycler_picker_media).adapter = adapter
        (findViewById<RecyclerView>(ViewIds.recycler_picker_media).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Both permissions must be granted. A partial grant (all == false) is treated the same as
        // a denial.
        val request = PermissionRequest.withActivity(this)
        request.permission(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE)
        request.request(object : PermissionCallback {
            override fun onGranted(permissions: List<String?>, all: Boolean) {
                if (all) {
                    when (mediaType) {
                        1 -> loadImages()
                        2 -> loadVideos()
                        else -> loadAudios()
                    }
                } else {
                    showPermissionDenied()
                }
            }

            override fun onDenied(permissions: List<String?>, never: Boolean) {
                showPermissionDenied()
            }
        })
    }

    /**
     * Each loader replaces the adapter's whole list in its callback, then updates the empty view
     * from the new item count.
     */
    private fun loadAudios() {
        MediaUtils.loadAudios(this, object : MediaUtils.MediaCallback {
            override fun onLoaded(medias: ArrayList<MediaModel>) {
                adapter.setList(medias)
                refreshEmptyView()
            }
        })
    }

    private fun loadImages() {
        MediaUtils.loadImages(this, object : MediaUtils.MediaCallback {
            override fun onLoaded(medias: ArrayList<MediaModel>) {
                adapter.setList(medias)
                refreshEmptyView()
            }
        })
    }

    private fun loadVideos() {
        MediaUtils.loadVideos(this, object : MediaUtils.MediaCallback {
            override fun onLoaded(medias: ArrayList<MediaModel>) {
                adapter.setList(medias)
                refreshEmptyView()
            }
        })
    }

    /**
     * The empty check runs before the minimum check. With minCount 1, an empty selection is caught
     * here and the second check can never fire. With minCount 3 and 2 items selected, the second
     * check shows the "at least 3" alert, using the image unit when mediaType is 1 and the general
     * unit otherwise.
     */
    private fun confirmSelection() {
        if (adapter.selectedMedia.isEmpty()) {
            showTimedAlert(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "请选择${title}")
            return
        }

        if (adapter.selectedMedia.size < minCount) {
            val unit = if (mediaType == 1) "张" else "个"
            showTimedAlert(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "最少${minCount}${unit}${title}")
            return
        }

        // Stored under "pickerMedia", the same key ResultCallback reads.
        val data = Intent()
        data.putExtra("pickerMedia", adapter.selectedMedia)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Checks both permissions again when BaseActivity reports a permission return. If they are
     * granted, it shows a loading state, and refreshEmptyView replaces that state once the load
     * finishes.
     */
    override fun onPermissionReturn() {
        super.onPermissionReturn()
        if (PermissionRequest.isGranted(
                this,
                permission.WRITE_EXTERNAL_STORAGE,
                permission.READ_EXTERNAL_STORAGE
            )
        ) {
            findViewById<QMUIEmptyView>(ViewIds.empty_picker_media).show(true, "正在加载...", null, null, null)
            when (mediaType) {
                1 -> loadImages()
                2 -> loadVideos()
                else -> loadAudios()
            }
        }
    }

    /**
     * Any items hide the empty view. Zero items show a "none" message built from the title.
     */
    private fun refreshEmptyView() {
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.empty_picker_media).hide()
        } else {
            findViewById<QMUIEmptyView>(ViewIds.empty_picker_media).show(false, "暂无$title", null, null, null)
        }
    }

    /**
     * Shows the denial message with a button that opens the settings page for both storage
     * permissions.
     */
    private fun showPermissionDenied() {
        findViewById<QMUIEmptyView>(ViewIds.empty_picker_media).show(
            false, "未授予访问存储权限，无法访问本地$title！", "", "去授权",
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    PermissionRequest.openSettings(
                        this@PickerMediaActivity,
                        permission.WRITE_EXTERNAL_STORAGE,
                        permission.READ_EXTERNAL_STORAGE
                    )
                }
            }
        )
    }

    /**
     * Receives only non-empty lists, because ResultCallback filters out empty and missing results.
     */
    interface PickListener {
        fun onPicked(pickMedias: ArrayList<MediaModel>)
    }
}
