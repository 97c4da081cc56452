/*
 * Application subclass that, after the Seastar base setup runs, hands the application context to
 * the account singleton.
 */
package com.obdavex.youli.sdk.replace;

import com.obdavex.youli.sdk.SDKAccount;
import com.seastar.SeastarApplication;

public class SDKApplication extends SeastarApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        SDKAccount.getInstance().doApplication(getApplicationContext());
    }
}
