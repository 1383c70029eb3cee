/*
 * Shows the card images kept in the app's picture folder in a two-column grid, with two buttons
 * that start making a new card. Loading needs MANAGE_EXTERNAL_STORAGE: the first time the page
 * becomes visible it requests that permission, and later loads come from onPermissionReturn or
 * from a RefreshCardEvent on EventBus. Each load replaces the adapter list, and then
 * updateEmptyState switches between the grid's create button and the empty layout. Tapping a card
 * opens BusinessCardActivity with the whole list and the tapped index.
 */
package com.bratemex.business.card2.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.bratemex.business.card2.App
import com.bratemex.business.card2.R
import com.bratemex.business.card2.ViewIds
import com.bratemex.business.card2.activity.BusinessCardActivity
import com.bratemex.business.card2.activity.MakeCardActivity
import com.bratemex.business.card2.ads.BaseSplashAdActivity
import com.bratemex.business.card2.adapter.MediaAdapter
import com.bratemex.business.card2.common.MediaUtils
import com.bratemex.business.card2.entity.MediaModel
import com.bratemex.business.card2.entity.RefreshCardEvent
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import lib.permission.core.PermissionCallback
import lib.permission.core.PermissionRequest
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MediaListFragment : BaseSplashAdActivity() {

    /**
     * Makes sure the permission is requested only once per instance, even if setUserVisibleHint
     * reports visibility many times.
     */
    private var permissionRequested = false

    private lateinit var adapter: MediaAdapter

    override fun getLayoutId(): Int = R.layout.fragment_main2

    override fun initData() {
        // Registered before any load, so refresh events posted later reach doRefreshCardEvent.
        registerEventBus()
        adapter = MediaAdapter(ArrayList())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Passes the whole list and the tapped position, so the next screen can start at
                // that card.
                BusinessCardActivity.start(context, adapter.data as java.util.ArrayList<MediaModel>, position)
            }
        })

        requireView().findViewById<RecyclerView>(ViewIds.recycler_main2).layoutManager =
            GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_main2).adapter = adapter

        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.qib_create1).setOnClickListener {
            // Starts card making, then shows the splash ad.
            MakeCardActivity.launcher.start(context)
            showSplashAd()
        }
        // The second create button delegates through performClick, so both buttons share one
        // behavior.
        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.qib_create).setOnClickListener {
            requireView().findViewById<QMUIAlphaImageButton>(ViewIds.qib_create1).performClick()
        }
    }

    override fun onPermissionReturn() {
        super.onPermissionReturn()
        // Reloads only if the permission is now granted. Otherwise the denied message stays as it
        // is.
        if (PermissionRequest.isGranted(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            loadMediaList()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on the main thread, so the adapter and views can be updated directly. Without the
     * permission the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doRefreshCardEvent(event: RefreshCardEvent) {
        println("doRefreshCardEvent")
        if (PermissionRequest.isGranted(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            loadMediaList()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !permissionRequested) {
            permissionRequested = true
            val request = PermissionRequest.withFragment(this)
            request.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            request.request(object : PermissionCallback {
                // Any partial grant shows the denied message instead of loading.
                override fun onGranted(perms: MutableList<String?>?, all: Boolean) {
                    if (all) {
                        loadMediaList()
                    } else {
                        showPermissionDenied()
                    }
                }

                override fun onDenied(perms: MutableList<String?>?, never: Boolean) {
                    super.onDenied(perms, never)

                    showPermissionDenied()
                }
            })
        }
    }

    /**
     * Reads images from App's picture path and hands the result back through MediaCallback.
     */
    private fun loadMediaList() {
        // 加载本地名片
        MediaUtils.loadImagesInFolder(
            activity, App.getInstance().picturePath, false, object : MediaUtils.MediaCallback {
                override fun onLoaded(medias: java.util.ArrayList<MediaModel>) {
                    println("loadData: ${medias.size}")
                    adapter.setList(medias)
                    updateEmptyState()
                }
            })
    }

    /**
     * Hides the loading or denied state first. With items, the empty layout is removed and the
     * grid's create button is shown. With none, the empty layout appears and the button becomes
     * INVISIBLE, so it keeps its layout space, unlike GONE.
     */
    private fun updateEmptyState() {
        requireView().findViewById<QMUIEmptyView>(ViewIds.empty_main2).hide()
        if (adapter.itemCount > 0) {
            requireView().findViewById<LinearLayout>(ViewIds.ll_empty).visibility = View.GONE
            requireView().findViewById<QMUIAlphaImageButton>(ViewIds.qib_create1).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.ll_empty).visibility =
                View.VISIBLE
            requireView().findViewById<QMUIAlphaImageButton>(ViewIds.qib_create1).visibility = View.INVISIBLE
        }

    }

    /**
     * Its button opens the settings page for MANAGE_EXTERNAL_STORAGE from this fragment.
     */
    private fun showPermissionDenied() {
        requireView().findViewById<QMUIEmptyView>(ViewIds.empty_main2).show(
            false, "未授予访问存储权限，无法查看我的名片！", null, "去授权",
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    PermissionRequest.openSettingsFromFragment(
                        this@MediaListFragment,
                        "android.permission.MANAGE_EXTERNAL_STORAGE"
                    )
                }
            })
    }
}
