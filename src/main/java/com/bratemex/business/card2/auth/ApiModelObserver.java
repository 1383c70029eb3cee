/*
 * Abstract, package-private RxJava observer type for ApiModel emissions.
 */
package com.bratemex.business.card2.auth;

import com.bratemex.business.card2.loginAndVip.model.ApiModel;

abstract class ApiModelObserver extends io.reactivex.rxjava3.observers.DisposableObserver<ApiModel> {
}
