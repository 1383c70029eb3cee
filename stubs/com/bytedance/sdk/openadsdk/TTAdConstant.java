// Plain stand-in written for this project: constant values for the placeholder ad SDK.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;
    int INTERACTION_TYPE_DIAL = 5;
    int INTERACTION_TYPE_UNKNOWN = -1;

    int NETWORK_STATE_MOBILE = 1;
    int NETWORK_STATE_WIFI = 4;

    int HORIZONTAL = 2;
    int VERTICAL = 1;
}
