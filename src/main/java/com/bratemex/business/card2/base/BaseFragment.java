/*
 * Base for the app's fragments. onCreateView inflates getLayoutId, binds it with ButterKnife and
 * calls initView. onViewCreated then calls initData only for the first view this instance creates.
 * It also provides EventBus registration on request, undone in onDestroy, and a hook for returning
 * from the permission settings screen.
 */
package com.bratemex.business.card2.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import lib.permission.core.PermissionRequest;

/**
 * 所有Fragment的父类
 */
public abstract class BaseFragment extends QMUIFragment {
    protected Activity activity;
    protected Context context;
    /**
     * Stays true until the first onViewCreated. After that, a recreated view reruns initView but
     * not initData.
     */
    private boolean firstLoad = true;
    private QMUITipDialog timedDialog;
    private QMUITipDialog tipDialog;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        // Inflated with a null parent, so the root view's layout params are not resolved against a
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (firstLoad) {
            initData();
            firstLoad = false;
        }
    }

    /**
     * 获取布局的ID
     *
     * @return layout的文件ID
     */
    protected abstract int getLayoutId();

    /**
     * 控件绑定
     */
    protected void initView() {
    }

    /**
     * 首次创建视图后加载数据
     */
    protected void initData() {
    }

    /**
     * 注册EventBus
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从系统权限设置页返回
        if (requestCode == PermissionRequest.SETTINGS_REQUEST_CODE) onPermissionReturn();
    }

    /**
     * Called when the user returns from the system permission settings screen. Subclasses override
     * it to react.
     */
    protected void onPermissionReturn() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onDestroy() {
        // Pairs with registerEventBus so the destroyed fragment stops receiving events.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Any tip dialogs still held are cancelled and their references cleared after
        // super.onDestroy.
        if (null != timedDialog) {
            timedDialog.cancel();
            timedDialog = null;
        }
        if (null != tipDialog) {
            tipDialog.cancel();
            tipDialog = null;
        }
    }

}
