package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/** Stand-in for HMS's game service client. */
public class JosAppsClient {
    public Task<Void> init(AppParams params) {
        JosApps.appParams = params;
        if (JosApps.initFailCode != 0) {
            return new Task<>(null, new ApiException(new Status(JosApps.initFailCode)));
        }
        JosApps.initialized = true;
        return new Task<>(null, null);
    }
}
