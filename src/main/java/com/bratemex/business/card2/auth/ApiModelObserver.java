package com.bratemex.business.card2.auth;

import com.bratemex.business.card2.loginAndVip.model.ApiModel;

/**
 * Fixes the type parameter to ApiModel and adds no members.
 */
class ApiModelObserver extends g.a.a.g.a<ApiModel> {
}
