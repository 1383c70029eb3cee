/*
 * Base for the app's activities. onCreate applies the status bar style and the enter animation,
 * calls onPreCreate, inflates getLayoutId, binds views with ButterKnife and then calls initView.
 * It also provides loading tips and one-second tips, EventBus registration on request that
 * onDestroy undoes, a hook for returning from the permission settings screen, and a back animation
 * on finish.
 */
package com.bratemex.business.card2.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.bratemex.business.card2.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import lib.permission.core.PermissionRequest;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 所有Activity的父类
 */
public abstract class BaseActivity extends QMUIActivity {

    protected Context context;
    protected Activity activity;
    /**
     * Holds the most recent one-second tip so that onDestroy can cancel it.
     */
    private QMUITipDialog timedDialog;
    /**
     * Holds the loading tip shown by showTip or showPersistentTip. Each new tip dismisses the
     * previous one first.
     */
    private QMUITipDialog tipDialog;

    private void dismissTimedDialog(QMUITipDialog dialog) {
        // Skips a dialog that is null or no longer showing, so a delayed dismiss that runs after
        // onDestroy cancelled the dialog does nothing.
        if (null != dialog && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the back animation replaces the default exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从系统权限设置页返回
        if (requestCode == PermissionRequest.SETTINGS_REQUEST_CODE) onPermissionReturn();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that returns false keeps a normal status bar with light-mode styling instead
        // of a translucent one.
        if (isTransparentStatusBar()) QMUIStatusBarHelper.translucent(this);
        else QMUIStatusBarHelper.setStatusBarLightMode(this);
        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // onPreCreate runs before setContentView, so it cannot use views. ButterKnife must bind
        // after setContentView and before initView, because initView relies on the bound fields.
        onPreCreate();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
    }

    /**
     * 获取布局的ID
     *
     * @return layout的文件ID
     */
    protected abstract int getLayoutId();

    /**
     * 默认启动Activity的形式：释放状态栏。
     * 一般不需要重写。
     *
     * @return 是否释放状态栏
     */
    protected boolean isTransparentStatusBar() {
        return true;
    }

    /**
     * 要在Activity创建页面之前先做的事
     */
    protected void onPreCreate() {
    }

    /**
     * 控件绑定
     */
    protected abstract void initView();

    /**
     * 注册EventBus，让activity暴露出门
     */
    protected void registerEventBus() {
        // The isRegistered check makes repeat calls harmless, because EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * 显示1秒后自动消失的失败提示框
     **/
    protected void showTimedTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(msg);
        // Each call replaces timedDialog. The delayed dismiss one second later closes the dialog
        // shown by this call.
        QMUITipDialog dialog = timedDialog = builder.create();
        timedDialog.show();
        view.postDelayed(() -> dismissTimedDialog(dialog), 1000);
    }

    /**
     * 显示提示框
     **/
    protected void showTip(String msg) {
        // Closes any loading tip that is already open, so only one is on screen.
        dismissTipDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();
    }

    /**
     * 显示不可取消的提示框
     **/
    protected void showPersistentTip(String msg) {
        dismissTipDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        // create(false) makes this dialog impossible for the user to cancel, unlike the one from
        // showTip.
        tipDialog = builder.create(false);
        tipDialog.show();
    }

    /**
     * 显示1秒后自动消失的信息提示框
     **/
    protected void showTimedAlert(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(msg);
        // Shares timedDialog with showTimedTip, so onDestroy cancels only the latest tip from
        // either method. Earlier tips still close through their own delayed dismiss.
        QMUITipDialog dialog = timedDialog = builder.create();
        timedDialog.show();
        view.postDelayed(() -> dismissTimedDialog(dialog), 1000);
    }

    /**
     * 隐藏提示框
     **/
    protected void dismissTipDialog() {
        if (null != tipDialog) tipDialog.dismiss();
    }

    /**
     * Called when the user returns from the system permission settings screen. Subclasses override
     * it to react.
     */
    protected void onPermissionReturn() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerEventBus so the destroyed activity stops receiving events.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The tip dialogs are cancelled and their references cleared after super.onDestroy, so the
        // activity no longer holds them.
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
