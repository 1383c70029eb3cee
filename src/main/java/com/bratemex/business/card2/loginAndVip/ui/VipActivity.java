/*
 * Runs the membership purchase screen: it loads three plan prices from the server, lets the user
 * pick a plan, pays through WeChat Pay and then reports the order to the server to grant
 * membership. initView selects the permanent plan and calls loadVipPrices, which fills vipList and
 * binds the prices; viewClick tracks the choice in selectedVipType and starts payWithWechat with
 * the chosen price. The payment result comes back through WechatPayCallback and
 * WechatPayResultRunnable to updateVip, whose callbacks retry through the static accessors while
 * retryCount stays above zero. In the end they hand a User to onVipOpenSuccess, which saves it and
 * closes the screen. selectedVipType must be set before any price, payment or update step reads
 * it.
 */
package com.bratemex.business.card2.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratemex.business.card2.App;
import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.activity.PrivacyActivity;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.auth.VipLevelUtils;
import com.bratemex.business.card2.base.BaseActivity;
import com.bratemex.business.card2.common.NumberUtils;
import com.bratemex.business.card2.ads.AdConfig;
import com.bratemex.business.card2.loginAndVip.model.ApiModel;
import com.bratemex.business.card2.loginAndVip.model.User;
import com.bratemex.business.card2.loginAndVip.model.VipConfigModel;
import com.bratemex.business.card2.loginAndVip.model.VipGoodsModel;
import com.bratemex.business.card2.loginAndVip.wechatpay.WechatModel;
import com.bratemex.business.card2.loginAndVip.wechatpay.WechatPayTools;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 开通会员
 */
public final class VipActivity extends BaseActivity {

    /**
     * Name of the chosen plan, one of the three plan names compared in the switches; set to the
     * permanent plan in initView and changed in viewClick. Readers throw an uninitialized-property
     * exception if it is still null.
     */
    private String selectedVipType;

    /**
     * Plan list from the server; bindVipPrices and findSelectedVipPrice match entries by product
     * name, and loadVipPrices binds it only when it holds exactly three entries.
     */
    private final ArrayList<VipGoodsModel> vipList =
            new ArrayList<>();

    /**
     * Remaining automatic retries of updateVip; reset to 3 in payWithWechat and decremented by the
     * update callbacks before each delayed retry.
     */
    private int retryCount = 3;

    // Accessors used by the callback classes
    public static final String getSelectedVipType(VipActivity activity) {
        // Throws rather than returning null, so callers such as VipLevelUtils.toVipCode never
        // receive a missing plan from here.
        String selectedVipType = activity.selectedVipType;
        if (selectedVipType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curVipType");
            throw null;
        }
        return selectedVipType;
    }

    public static final int getRetryCount(VipActivity activity) {
        return activity.retryCount;
    }

    public static final void setRetryCount(VipActivity activity, int retryCount) {
        activity.retryCount = retryCount;
    }

    /**
     * These static bridges give the callback classes access to the private dismissTipDialog,
     * updateVip, showTimedTip and onVipOpenSuccess.
     */
    public static final void hideLoading(VipActivity activity) {
        activity.dismissTipDialog();
    }

    /**
     * Named for its retry use, but WechatPayResultRunnable also calls it for the first update
     * after a successful payment.
     */
    public static final void retryUpdateVip(VipActivity activity, String orderNo) {
        activity.updateVip(orderNo);
    }

    public static final void showErrorTip(VipActivity activity, View view, String message) {
        activity.showTimedTip(view, message);
    }

    public static final void onVipUpdated(VipActivity activity, User user) {
        activity.onVipOpenSuccess(user);
    }

    /**
     * Requests the plan list keyed by the app id; the reply passes through RxLife.toMain, so the
     * handlers run on the main thread tied to this activity's lifecycle.
     */
    private void loadVipPrices() {
        showTip("请稍后...");
        RxHttpFormParam request = RxHttp.postForm("api/queryVipPriceByKey");
        request.add("key", "YOUR_WECHAT_APP_ID");
        request.asClass(VipConfigModel.class).to(RxLife.toMain(this)).subscribe(
                new io.reactivex.rxjava3.functions.Consumer<VipConfigModel>() {
                    @Override
                    public final void accept(VipConfigModel model) {
                        Intrinsics.checkNotNullExpressionValue(model, "apiModel");
                        if (model.getCode() == 200) {
                            Collection tmpList = model.getObj();
                            Intrinsics.checkNotNullExpressionValue(tmpList, "tmpList");
                            if (!tmpList.isEmpty()) {
                                vipList.addAll(tmpList);
                                // The layout has exactly three plan slots, so only a list of three
                                // is bound; for example, a reply with two plans shows the failure
                                // dialog instead.
                                if (vipList.size() == 3) {
                                    bindVipPrices();
                                } else {
                                    showVipLoadFailedDialog();
                                }
                            } else {
                                showVipLoadFailedDialog();
                            }
                            // The loading tip shown at the start is dismissed here, after either
                            // the binding or the failure dialog.
                            dismissTipDialog();
                        }
                    }
                }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        // A network or parse error clears the loading tip before offering exit or
                        // retry.
                        dismissTipDialog();
                        showVipLoadFailedDialog();
                    }
                });
    }

    /**
     * Returns the price string of the first entry whose product name equals selectedVipType, or
     * null when the list is empty or holds no such plan; viewClick treats null as a load failure.
     */
    private String findSelectedVipPrice() {
        for (int i = 0, size = vipList.size(); i < size; i++) {
            VipGoodsModel model = vipList.get(i);
            String selectedVipType = this.selectedVipType;
            if (selectedVipType == null) {
                Intrinsics.throwUninitializedPropertyAccessException("curVipType");
                throw null;
            }
            if (Intrinsics.areEqual(selectedVipType, model.getProductName())) { // 同款会员名称
                return model.getProductPrice();
            }
        }
        return null;
    }

    /**
     * Reports the paid order so the server grants membership, sending the app id, the current
     * user's username and password, the plan code from VipLevelUtils.toVipCode and the order
     * number. Both callbacks keep orderNo, so every retry resends the same order.
     */
    private void updateVip(final String orderNo) {
        RxHttpFormParam request = RxHttp.postForm("api/updateVip");
        request.add("appid", "YOUR_APP_ID");
        UserManager userManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
        User user = userManager.getUser();
        Intrinsics.checkNotNullExpressionValue(user, "UserManager.getInstance().curUser");
        request.add("username", user.getUsername());
        UserManager userManager2 = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager2, "UserManager.getInstance()");
        User user2 = userManager2.getUser();
        Intrinsics.checkNotNullExpressionValue(user2, "UserManager.getInstance().curUser");
        request.add("psw", user2.getPassword());
        String selectedVipType = this.selectedVipType;
        if (selectedVipType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curVipType");
            throw null;
        }
        request.add("vipType", VipLevelUtils.toVipCode(selectedVipType));
        request.add("orderNo", orderNo);
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(
                new UpdateVipSuccessCallback(this, orderNo),
                new UpdateVipErrorCallback(this, orderNo));
    }

    /**
     * Common end of both the server-confirmed and the fallback update: persists the user, turns
     * ads off through AdConfig.adEnabled, returns RESULT_OK to the caller and closes the screen.
     */
    private void onVipOpenSuccess(User user) {
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();
        UserManager.getInstance().saveUser(user);
        AdConfig.adEnabled = false;
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Not cancelable, so the user must choose: the exit action closes the activity and the retry
     * action calls loadVipPrices again.
     */
    private void showVipLoadFailedDialog() {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("会员数据加载失败");
        builder.setCancelable(false);
        builder.addAction("退出", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                dialog.dismiss();
                finish();
            }
        });
        builder.addAction(0, "重试", 0, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                dialog.dismiss();
                loadVipPrices();
            }
        });
        builder.create(R.style.QMUI_Dialog).show();
    }

    private String generateOrderNo() {

        // Random four-digit number: Math.random() lies in [0,1), so the factor lies in [1,10) and
        // the cast gives 1000 to 9999; for example, 0.5 gives 5.5 * 1000 = 5500.
        int code = (int) ((Math.random() * 9 + 1) * 1000);

        // The order number joins the current milliseconds, the random code and the channel string
        // with underscores, for example millis_5500_channel.
        return System.currentTimeMillis() + "_" + code + "_" + getString(R.string.channel);
    }

    /**
     * 查询APP包名
     *
     * @return 包名
     */
    private String getAppPackageName() {
        // Stays null if the package lookup throws, and that null is then handed to WechatModel.
        String pkName = null;
        try {
            Application application = App.getInstance();
            Intrinsics.checkNotNullExpressionValue(application, "App.getInstance()");
            PackageManager packageManager = application.getPackageManager();
            Application application2 = App.getInstance();
            Intrinsics.checkNotNullExpressionValue(application2, "App.getInstance()");
            // Looks up this app's own package with no extra flags, so the name read back is the
            // package name that was passed in.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    application2.getPackageName(), 0);
            pkName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pkName;
    }

    /**
     * payMoneyFen is the amount in fen, already multiplied by 100 in viewClick.
     */
    private void payWithWechat(int payMoneyFen) {
        String orderNo = generateOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            finish();
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }

        WechatModel wechatModel = null;

        String str = selectedVipType;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curVipType");
            throw null;
        }
        // Switching on the hash and then checking equals picks the exact plan name, since
        // different strings can share a hash. Each case builds the payment description from that
        // plan's name label, a dash and the app name.
        switch (str.hashCode()) {
            case 744280752:
                if (str.equals("年度会员")) {
                    String valueOf = String.valueOf(payMoneyFen);
                    StringBuilder sb = new StringBuilder();
                    TextView name2 = (TextView) findCachedView(ViewIds.name2);
                    Intrinsics.checkNotNullExpressionValue(name2, "name2");
                    sb.append(name2.getText());
                    sb.append('-');
                    sb.append(getString(R.string.app_name));
                    String appPkgName = getAppPackageName();
                    wechatModel = new WechatModel(
                            orderNo,
                            valueOf, sb.toString(),
                            appPkgName,
                            "https://www.baidu.com/");
                }
                break;
            case 809701788:
                if (str.equals("月度会员")) {
                    String valueOf = String.valueOf(payMoneyFen);
                    StringBuilder sb = new StringBuilder();
                    TextView name3 = (TextView) findCachedView(ViewIds.name3);
                    Intrinsics.checkNotNullExpressionValue(name3, "name3");
                    sb.append(name3.getText());
                    sb.append('-');
                    sb.append(getString(R.string.app_name));
                    String appPkgName = getAppPackageName();
                    wechatModel = new WechatModel(
                            orderNo,
                        valueOf,
                            sb.toString(),
                            appPkgName,
                            "https://www.baidu.com/");
                }
                break;
            case 845234763:
                if (str.equals("永久会员")) {
                    String valueOf = String.valueOf(payMoneyFen);
                    StringBuilder sb = new StringBuilder();
                    TextView name1 = (TextView) findCachedView(ViewIds.name1);
                    Intrinsics.checkNotNullExpressionValue(name1, "name1");
                    sb.append(name1.getText());
                    sb.append('-');
                    sb.append(getString(R.string.app_name));
                    String appPkgName = getAppPackageName();
                    wechatModel = new WechatModel(
                            orderNo,
                            valueOf,
                            sb.toString(),
                            appPkgName,
                            "https://www.baidu.com/");
                }
                break;
        }
        // A plan name outside the three cases leaves wechatModel null, so the activity closes with
        // a toast instead of paying.
        if (wechatModel == null) {
            finish();
            Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // This tip stays up until WechatPayResultRunnable or the update callbacks hide it.
        showTip("正在支付，请稍后...");
        // Each payment gets a fresh budget of three update retries, whatever earlier payments
        // used.
        retryCount = 3;

        // 调用微信支付
        WechatPayTools.wechatPayUnifyOrder(
                this,
                "YOUR_WECHAT_APP_ID",
                "YOUR_WECHAT_MCH_ID",
                "YOUR_WECHAT_PAY_KEY",
                wechatModel,
                new WechatPayCallback(this, orderNo));
    }

    /**
     * Fills the three plan slots by product name: permanent goes to slot 1, annual to slot 2 and
     * monthly to slot 3, each showing its name, price and original price with a ¥ prefix. Entries
     * with a null or unknown name are skipped.
     */
    @SuppressLint("SetTextI18n")
    private void bindVipPrices() {
        for (int i = 0, size = vipList.size(); i < size; i++) {
            VipGoodsModel model = vipList.get(i);
            String name = model.getProductName();
            if (name != null) {
                switch (name.hashCode()) {
                    case 744280752:
                        if (name.equals("年度会员")) {
                            TextView name2 = (TextView) findCachedView(ViewIds.name2);
                            Intrinsics.checkNotNullExpressionValue(name2, "name2");
                            name2.setText(model.getProductName());
                            TextView price2 = (TextView) findCachedView(ViewIds.price2);
                            Intrinsics.checkNotNullExpressionValue(price2, "price2");
                            price2.setText("¥" + model.getProductPrice());
                            TextView originalPrice2 = (TextView) findCachedView(ViewIds.originalPrice2);
                            Intrinsics.checkNotNullExpressionValue(originalPrice2, "originalPrice2");
                            originalPrice2.setText("¥" + model.getProductOriginalPrice());
                            TextView priceDesc2 = (TextView) findCachedView(ViewIds.priceDesc2);
                            Intrinsics.checkNotNullExpressionValue(priceDesc2, "priceDesc2");
                            // The annual per-day text is the price divided by 365 through
                            // NumberUtils.divide; the monthly slot divides by 30 and the permanent
                            // slot has no per-day text. Double.parseDouble throws if the price is
                            // not numeric.
                            priceDesc2.setText(NumberUtils.divide(Double.parseDouble(model.getProductPrice()), 365, 2) + "/天");
                        }
                        break;
                    case 809701788:
                        if (name.equals("月度会员")) {
                            TextView name3 = (TextView) findCachedView(ViewIds.name3);
                            Intrinsics.checkNotNullExpressionValue(name3, "name3");
                            name3.setText(model.getProductName());
                            TextView price3 = (TextView) findCachedView(ViewIds.price3);
                            Intrinsics.checkNotNullExpressionValue(price3, "price3");
                            price3.setText("¥" + model.getProductPrice());
                            TextView originalPrice3 = (TextView) findCachedView(ViewIds.originalPrice3);
                            Intrinsics.checkNotNullExpressionValue(originalPrice3, "originalPrice3");
                            originalPrice3.setText("¥" + model.getProductOriginalPrice());
                            TextView priceDesc3 = (TextView) findCachedView(ViewIds.priceDesc3);
                            Intrinsics.checkNotNullExpressionValue(priceDesc3, "priceDesc3");
                            priceDesc3.setText(NumberUtils.divide(Double.parseDouble(model.getProductPrice()), 30, 2) + "/天");
                        }
                        break;
                    case 845234763:
                        if (name.equals("永久会员")) {
                            TextView name1 = (TextView) findCachedView(ViewIds.name1);
                            Intrinsics.checkNotNullExpressionValue(name1, "name1");
                            name1.setText(model.getProductName());
                            TextView price1 = (TextView) findCachedView(ViewIds.price1);
                            Intrinsics.checkNotNullExpressionValue(price1, "price1");
                            price1.setText("¥" + model.getProductPrice());
                            TextView originalPrice1 = (TextView) findCachedView(ViewIds.originalPrice1);
                            Intrinsics.checkNotNullExpressionValue(originalPrice1, "originalPrice1");
                            originalPrice1.setText("¥" + model.getProductOriginalPrice());
                        }
                        break;
                }
            }
        }
        // The pay button label copies the selected slot's already formatted price text; for
        // example, "¥98" becomes "¥98  开通VIP".
        String str = selectedVipType;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curVipType");
            throw null;
        }
        switch (str.hashCode()) {
            case 744280752:
                if (str.equals("年度会员")) {
                    TextView openVip = (TextView) findCachedView(ViewIds.openVip);
                    Intrinsics.checkNotNullExpressionValue(openVip, "openVip");
                    StringBuilder sb = new StringBuilder();
                    TextView price2 = (TextView) findCachedView(ViewIds.price2);
                    Intrinsics.checkNotNullExpressionValue(price2, "price2");
                    sb.append(price2.getText());
                    sb.append("  开通VIP");
                    openVip.setText(sb.toString());
                }
                break;
            case 809701788:
                if (str.equals("月度会员")) {
                    TextView openVip = (TextView) findCachedView(ViewIds.openVip);
                    Intrinsics.checkNotNullExpressionValue(openVip, "openVip");
                    StringBuilder sb = new StringBuilder();
                    TextView price3 = (TextView) findCachedView(ViewIds.price3);
                    Intrinsics.checkNotNullExpressionValue(price3, "price3");
                    sb.append(price3.getText());
                    sb.append("  开通VIP");
                    openVip.setText(sb.toString());
                }
                break;
            case 845234763:
                if (str.equals("永久会员")) {
                    TextView openVip = (TextView) findCachedView(ViewIds.openVip);
                    Intrinsics.checkNotNullExpressionValue(openVip, "openVip");
                    StringBuilder sb = new StringBuilder();
                    TextView price1 = (TextView) findCachedView(ViewIds.price1);
                    Intrinsics.checkNotNullExpressionValue(price1, "price1");
                    sb.append(price1.getText());
                    sb.append("  开通VIP");
                    openVip.setText(sb.toString());
                }
                break;
        }
    }

    /**
     * @param view 被点击的控件
     */
    @SuppressLint("SetTextI18n")
    public final void viewClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Each plan layout sets selectedVipType, copies its price onto the pay button, marks only
        // itself selected and swaps backgrounds; slot 1 uses its own unselected background
        // resource.
        if (Intrinsics.areEqual(view, (LinearLayout) findCachedView(ViewIds.vipLayout1))) {
            selectedVipType = "永久会员";
            TextView openVip = (TextView) findCachedView(ViewIds.openVip);
            Intrinsics.checkNotNullExpressionValue(openVip, "openVip");
            StringBuilder sb = new StringBuilder();
            TextView price1 = (TextView) findCachedView(ViewIds.price1);
            Intrinsics.checkNotNullExpressionValue(price1, "price1");
            sb.append(price1.getText());
            sb.append("  开通VIP");
            openVip.setText(sb.toString());
            LinearLayout vipLayout1 = (LinearLayout) findCachedView(ViewIds.vipLayout1);
            Intrinsics.checkNotNullExpressionValue(vipLayout1, "vipLayout1");
            vipLayout1.setSelected(true);
            LinearLayout vipLayout2 = (LinearLayout) findCachedView(ViewIds.vipLayout2);
            Intrinsics.checkNotNullExpressionValue(vipLayout2, "vipLayout2");
            vipLayout2.setSelected(false);
            LinearLayout vipLayout3 = (LinearLayout) findCachedView(ViewIds.vipLayout3);
            Intrinsics.checkNotNullExpressionValue(vipLayout3, "vipLayout3");
            vipLayout3.setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_check1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            return;
        }
        if (Intrinsics.areEqual(view, (LinearLayout) findCachedView(ViewIds.vipLayout2))) {
            selectedVipType = "年度会员";
            TextView openVip2 = (TextView) findCachedView(ViewIds.openVip);
            Intrinsics.checkNotNullExpressionValue(openVip2, "openVip");
            StringBuilder sb2 = new StringBuilder();
            TextView price2 = (TextView) findCachedView(ViewIds.price2);
            Intrinsics.checkNotNullExpressionValue(price2, "price2");
            sb2.append(price2.getText());
            sb2.append("  开通VIP");
            openVip2.setText(sb2.toString());
            LinearLayout vipLayout12 = (LinearLayout) findCachedView(ViewIds.vipLayout1);
            Intrinsics.checkNotNullExpressionValue(vipLayout12, "vipLayout1");
            vipLayout12.setSelected(false);
            LinearLayout vipLayout22 = (LinearLayout) findCachedView(ViewIds.vipLayout2);
            Intrinsics.checkNotNullExpressionValue(vipLayout22, "vipLayout2");
            vipLayout22.setSelected(true);
            LinearLayout vipLayout32 = (LinearLayout) findCachedView(ViewIds.vipLayout3);
            Intrinsics.checkNotNullExpressionValue(vipLayout32, "vipLayout3");
            vipLayout32.setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_check);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            return;
        }
        if (Intrinsics.areEqual(view, (LinearLayout) findCachedView(ViewIds.vipLayout3))) {
            selectedVipType = "月度会员";
            TextView openVip3 = (TextView) findCachedView(ViewIds.openVip);
            Intrinsics.checkNotNullExpressionValue(openVip3, "openVip");
            StringBuilder sb3 = new StringBuilder();
            TextView price3 = (TextView) findCachedView(ViewIds.price3);
            Intrinsics.checkNotNullExpressionValue(price3, "price3");
            sb3.append(price3.getText());
            sb3.append("  开通VIP");
            openVip3.setText(sb3.toString());
            LinearLayout vipLayout13 = (LinearLayout) findCachedView(ViewIds.vipLayout1);
            Intrinsics.checkNotNullExpressionValue(vipLayout13, "vipLayout1");
            vipLayout13.setSelected(false);
            LinearLayout vipLayout23 = (LinearLayout) findCachedView(ViewIds.vipLayout2);
            Intrinsics.checkNotNullExpressionValue(vipLayout23, "vipLayout2");
            vipLayout23.setSelected(false);
            LinearLayout vipLayout33 = (LinearLayout) findCachedView(ViewIds.vipLayout3);
            Intrinsics.checkNotNullExpressionValue(vipLayout33, "vipLayout3");
            vipLayout33.setSelected(true);
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_check);
            return;
        }
        // The pay button refuses users whom UserManager already reports as VIP, and it needs a
        // known price for the selected plan.
        if (Intrinsics.areEqual(view, (TextView) findCachedView(ViewIds.openVip))) {
            UserManager userManager = UserManager.getInstance();
            Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
            if (userManager.isVip()) {
                showTimedAlert((QMUITopBarLayout) findCachedView(ViewIds.topBar),
                        "您已经是会员了");
                return;
            } else {
                String price = findSelectedVipPrice();
                if (price == null || price.length() == 0) {
                    showTimedTip((QMUITopBarLayout) findCachedView(ViewIds.topBar),
                            "会员数据加载失败");
                    return;
                }
                // Integer.parseInt needs a whole-yuan string; for example, "98" becomes 9800 fen.
                payWithWechat(Integer.parseInt(price) * 100);
                return;
            }
        }
        if (Intrinsics.areEqual(view, (TextView) findCachedView(ViewIds.privacyLink))) {
            PrivacyActivity.start(this, 2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(
                R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        // The permanent plan is the default choice, matching slot 1 being marked selected before
        // any click.
        selectedVipType = "永久会员";
        LinearLayout vipLayout1 = (LinearLayout) findCachedView(ViewIds.vipLayout1);
        Intrinsics.checkNotNullExpressionValue(vipLayout1, "vipLayout1");
        vipLayout1.setSelected(true);
        TextView originalPrice1 = (TextView) findCachedView(ViewIds.originalPrice1);
        Intrinsics.checkNotNullExpressionValue(originalPrice1, "originalPrice1");
        TextView originalPrice12 = (TextView) findCachedView(ViewIds.originalPrice1);
        Intrinsics.checkNotNullExpressionValue(originalPrice12, "originalPrice1");
        // ORs bit 16 into each original-price label's paint flags, keeping the flags already set.
        originalPrice1.setPaintFlags(originalPrice12.getPaintFlags() | 16);
        TextView originalPrice2 = (TextView) findCachedView(ViewIds.originalPrice2);
        Intrinsics.checkNotNullExpressionValue(originalPrice2, "originalPrice2");
        TextView originalPrice22 = (TextView) findCachedView(ViewIds.originalPrice2);
        Intrinsics.checkNotNullExpressionValue(originalPrice22, "originalPrice2");
        originalPrice2.setPaintFlags(originalPrice22.getPaintFlags() | 16);
        TextView originalPrice3 = (TextView) findCachedView(ViewIds.originalPrice3);
        Intrinsics.checkNotNullExpressionValue(originalPrice3, "originalPrice3");
        TextView originalPrice32 = (TextView) findCachedView(ViewIds.originalPrice3);
        Intrinsics.checkNotNullExpressionValue(originalPrice32, "originalPrice3");
        originalPrice3.setPaintFlags(originalPrice32.getPaintFlags() | 16);
        // Prices load only after the default selection exists, because bindVipPrices reads
        // selectedVipType.
        loadVipPrices();
    }

    /**
     * Lazily created map from view id to view, filled by findCachedView.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Looks a view up once with findViewById and reuses it. A null result is stored, but since get
     * then returns null the lookup runs again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
