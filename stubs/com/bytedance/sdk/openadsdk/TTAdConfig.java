// Plain stand-in written for this project: SDK init settings, stored but otherwise unused.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;
    private String appName;
    private int[] directDownloadNetworkType = new int[0];
    private boolean useTextureView;
    private boolean allowShowNotify;
    private boolean debug;
    private boolean supportMultiProcess;
    private String[] needClearTaskReset = new String[0];

    public String getAppId() { return appId; }
    public String getAppName() { return appName; }
    public int[] getDirectDownloadNetworkType() { return directDownloadNetworkType; }
    public boolean isUseTextureView() { return useTextureView; }
    public boolean isAllowShowNotify() { return allowShowNotify; }
    public boolean isDebug() { return debug; }
    public boolean isSupportMultiProcess() { return supportMultiProcess; }
    public String[] getNeedClearTaskReset() { return needClearTaskReset; }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }
        public Builder appName(String appName) { config.appName = appName; return this; }
        public Builder directDownloadNetworkType(int... types) { config.directDownloadNetworkType = types == null ? new int[0] : types.clone(); return this; }
        public Builder useTextureView(boolean use) { config.useTextureView = use; return this; }
        public Builder allowShowNotify(boolean allow) { config.allowShowNotify = allow; return this; }
        public Builder debug(boolean debug) { config.debug = debug; return this; }
        public Builder supportMultiProcess(boolean support) { config.supportMultiProcess = support; return this; }
        public Builder needClearTaskReset(String... activities) { config.needClearTaskReset = activities == null ? new String[0] : activities.clone(); return this; }
        public TTAdConfig build() { return config; }
    }
}
