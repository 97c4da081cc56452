package com.obdavex.youli.sdk.base.config;

import com.obdavex.youli.service.FYServiceConfig;

/**
 * The account SDK's view of the manifest configuration; the values are FYServiceConfig's.
 */
public class SDKConfig extends FYServiceConfig {
}
