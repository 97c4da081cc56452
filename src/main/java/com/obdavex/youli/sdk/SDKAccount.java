/*
 * Serves as the single shared entry point for the game's account, payment, lifecycle and tracking
 * calls, linking an SDKBase, an SDKContainer and the game's SDKListener. Each public method
 * forwards to base. Base reports through baseCallback, which mostly passes the same activity and
 * response to the matching container method. The container reports through containerCallback,
 * which passes results to listener. Two results take a detour: a failed pay from base skips the
 * container and goes to listener, and a successful container login goes back to base.checkLogin
 * before checkLoginCallback hands it to listener. listener is set by doInit or bridgeDoInit, so
 * results that arrive earlier are dropped by the null checks.
 */
package com.obdavex.youli.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdavex.youli.sdk.base.SDKBase;
import com.obdavex.youli.sdk.base.bean.SDKDataInfo;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.listener.SDKBaseCallback;
import com.obdavex.youli.sdk.base.listener.SDKBridgeCallback;
import com.obdavex.youli.sdk.base.listener.SDKContainerCallback;
import com.obdavex.youli.sdk.base.listener.SDKListener;
import com.obdavex.youli.sdk.base.service.SDKResponse;
import com.obdavex.youli.sdk.replace.SDKContainer;

import java.util.HashMap;

public class SDKAccount {

    /**
     * The game's receiver of final results; each doInit or bridgeDoInit call replaces it, so only
     * the latest one is notified.
     */
    private SDKListener listener;

    private static SDKAccount instance = null;

    /**
     * Lazily creates the single instance; the lock is taken only while instance is still null, and
     * the second null check inside it keeps two threads that both saw null from creating two
     * objects.
     */
    public static SDKAccount getInstance() {
        if (instance == null) {
            synchronized (SDKAccount.class) {
                if (instance == null) {
                    instance = new SDKAccount();
                }
            }
        }
        return instance;
    }

    private SDKAccount() {
    }

    /**
     * Receives base's results. These callbacks are built before base and container because field
     * initializers run in textual order and those constructors take them. Container is read only
     * when a callback runs, so base must not report anything before container has been assigned.
     */
    private SDKBaseCallback baseCallback = new SDKBaseCallback() {
        @Override
        public void initCallback(Activity activity, SDKInitInfo initInfo, SDKResponse baseInfo) {
            container.doInit(activity, initInfo, baseInfo);
        }

        @Override
        public void loginCallback(Activity activity, SDKResponse baseInfo) {
            container.doLogin(activity, baseInfo);
        }

        @Override
        public void logoutCallback(Activity activity, SDKResponse baseInfo) {
            container.doLogout(activity, baseInfo);
        }

        @Override
        public void switchAccountCallback(Activity activity, SDKResponse baseInfo) {
            container.doSwitchAccount(activity, baseInfo);
        }

        @Override
        public void payCallback(Activity activity, SDKPayInfo payInfo, SDKResponse baseInfo) {
            // Only a successful payment step is handed to the container; any other code goes to
            // listener at once, so the container never sees failed payments.
            if (baseInfo.getCode() == SDKResponse.SUCCESS) {
                container.doPay(activity, payInfo, baseInfo);
            } else {
                if (listener != null) {
                    listener.payCallback(baseInfo);
                }
            }
        }

        @Override
        public void settingCallback(Activity activity, boolean isEnable, SDKResponse baseInfo) {
            container.doSetting(activity, isEnable, baseInfo);
        }

        @Override
        public void userCenterCallback(Activity activity, SDKResponse baseInfo) {
            container.doUserCenter(activity, baseInfo);
        }

        @Override
        public void antiAddictionCallback(Activity activity, SDKResponse baseInfo) {
            container.doAntiAddiction(activity, baseInfo);
        }

        @Override
        public void collectInfoCallback(Activity activity, HashMap info, SDKResponse baseInfo) {
            container.doCollectInfo(activity, info, baseInfo);
        }

        @Override
        public void exitGameCallback(Activity activity, SDKResponse baseInfo) {
            container.doExitGame(activity, baseInfo);
        }

        @Override
        public void onCreateCallback(Activity activity, SDKResponse baseInfo) {
            // Lifecycle events take the same route as the account calls: base first, then the
            // container.
            container.onCreate(activity, baseInfo);
        }

        @Override
        public void onStartCallback(Activity activity, SDKResponse baseInfo) {
            container.onStart(activity, baseInfo);
        }

        @Override
        public void onResumedCallback(Activity activity, SDKResponse baseInfo) {
            container.onResumed(activity, baseInfo);
        }

        @Override
        public void onPausedCallback(Activity activity, SDKResponse baseInfo) {
            container.onPaused(activity, baseInfo);
        }

        @Override
        public void onStopCallback(Activity activity, SDKResponse baseInfo) {
            container.onStop(activity, baseInfo);
        }

        @Override
        public void onDestroyCallback(Activity activity, SDKResponse baseInfo) {
            container.onDestroy(activity, baseInfo);
        }

        @Override
        public void onActivityResultCallback(Activity activity, int requestCode, int resultCode, Intent data, SDKResponse baseInfo) {
            container.onActivityResult(activity, requestCode, resultCode, data, baseInfo);
        }

        @Override
        public void onNewIntentCallback(Activity activity, Intent intent, SDKResponse baseInfo) {
            container.onNewIntent(activity, intent, baseInfo);
        }

        @Override
        public void onRestartCallback(Activity activity, SDKResponse baseInfo) {
            container.onRestart(activity, baseInfo);
        }

        // Final step of the login detour: a container login that succeeded was sent to
        // base.checkLogin, and this result, success or failure, is what the game receives.
        @Override
        public void checkLoginCallback(SDKResponse baseInfo) {
            if (listener != null) {
                listener.loginCallback(baseInfo);
            }
        }
    };

    /**
     * Receives the container's results and passes the ones the game listens for on to listener.
     */
    private SDKContainerCallback containerCallback = new SDKContainerCallback() {
        @Override
        public void initCallback(SDKResponse conInfo) {
            if (listener != null) {
                listener.initCallback(conInfo);
            }
        }

        @Override
        public void loginCallback(SDKResponse conInfo) {
            // Example: a container login with code SUCCESS is not reported yet; it goes to
            // base.checkLogin and reaches the game through checkLoginCallback. Any other code
            // reaches listener directly.
            if (conInfo.getCode() == SDKResponse.SUCCESS) {
                base.checkLogin(conInfo);
            } else {
                if (listener != null) {
                    listener.loginCallback(conInfo);
                }
            }
        }

        @Override
        public void logoutCallback(SDKResponse conInfo) {
            if (listener != null) {
                listener.logoutCallback(conInfo);
            }
        }

        // Empty, so switch-account results from the container reach no one; the same holds for
        // each empty callback below, including all the lifecycle ones.
        @Override
        public void switchAccountCallback(SDKResponse conInfo) {

        }

        @Override
        public void payCallback(SDKResponse conInfo) {
            if (listener != null) {
                listener.payCallback(conInfo);
            }
        }

        @Override
        public void settingCallback(SDKResponse conInfo) {

        }

        @Override
        public void userCenterCallback(SDKResponse conInfo) {

        }

        @Override
        public void antiAddictionCallback(SDKResponse conInfo) {
            if (listener != null) {
                listener.antiAddictionCallback(conInfo);
            }
        }

        @Override
        public void collectInfoCallback(SDKResponse conInfo) {

        }

        @Override
        public void exitGameCallback(SDKResponse conInfo) {
            if (listener != null) {
                listener.exitGameCallback(conInfo);
            }
        }

        @Override
        public void onCreateCallback(SDKResponse conInfo) {

        }

        @Override
        public void onStartCallback(SDKResponse conInfo) {

        }

        @Override
        public void onResumedCallback(SDKResponse conInfo) {

        }

        @Override
        public void onPausedCallback(SDKResponse conInfo) {

        }

        @Override
        public void onStopCallback(SDKResponse conInfo) {

        }

        @Override
        public void onDestroyCallback(SDKResponse conInfo) {

        }

        @Override
        public void onActivityResultCallback(SDKResponse conInfo) {

        }

        @Override
        public void onNewIntentCallback(SDKResponse conInfo) {

        }

        @Override
        public void onRestartCallback(SDKResponse conInfo) {

        }
    };

    /**
     * Each instance owns one base and one container, created once when getInstance first builds
     * the singleton; every public call below goes through this base.
     */
    private SDKBase base = new SDKBase(baseCallback);
    private SDKContainer container = new SDKContainer(containerCallback);

    /**
     * Stores listener before starting base's init, so the init result can reach it; call this
     * first if the results of later calls are wanted.
     */
    public void doInit(Activity activity, SDKInitInfo initInfo, SDKListener listener) {
        this.listener = listener;
        base.doInit(activity, initInfo);
    }

    /**
     * Like the other do and on methods, returns nothing; any outcome reaches listener only through
     * the callback chain above.
     */
    public void doLogin(Activity activity) {
        base.doLogin(activity);
    }

    public void doLogout(Activity activity) {
        base.doLogout(activity);
    }

    public void doSwitchAccount(Activity activity) {
        base.doSwitchAccount(activity);
    }

    public void doPay(Activity activity, SDKPayInfo payInfo) {
        base.doPay(activity, payInfo);
    }

    public void doSetting(Activity activity, boolean isEnable) {
        base.doSetting(activity, isEnable);
    }

    public void doUserCenter(Activity activity) {
        base.doUserCenter(activity);
    }

    public void doAntiAddiction(Activity activity) {
        base.doAntiAddiction(activity);
    }

    public void doCollectInfo(Activity activity, HashMap info) {
        base.doCollectInfo(activity,info);
    }

    public void doExitGame(Activity activity) {
        base.doExitGame(activity);
    }

    public void doApplication(Context context) {
        base.doApplication(context);
    }

    /**
     * Each lifecycle method forwards one Activity event to base, which passes it to the container
     * through baseCallback; the container's lifecycle callbacks are empty, so none of these reach
     * listener.
     */
    public void onCreate(Activity activity) {
        base.onCreate(activity);
    }

    public void onStart(Activity activity) {
        base.onStart(activity);
    }

    public void onResumed(Activity activity) {
        base.onResumed(activity);
    }

    public void onPaused(Activity activity) {
        base.onPaused(activity);
    }

    public void onStop(Activity activity) {
        base.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        base.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        base.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        base.onNewIntent(activity, intent);
    }

    public void onRestart(Activity activity) {
        base.onRestart(activity);
    }

    /**
     * The tracking and reporting calls go only to base; baseCallback has no matching callback for
     * them, so no result comes back through this class.
     */
    public void activate(Context context, SDKDataInfo dataInfo) {
        base.activate(context, dataInfo);
    }

    public void enterGame(SDKDataInfo dataInfo) {
        base.enterGame(dataInfo);
    }

    public void createUser(SDKDataInfo dataInfo) {
        base.createUser(dataInfo);
    }

    public void createRole(SDKDataInfo dataInfo) {
        base.createRole(dataInfo);
    }

    public void updateRole(String update) {
        base.updateRole(update);
    }

    public void recordEvent(String id, HashMap<String, String> segmentation) {
        base.recordEvent(id, segmentation);
    }

    public void logError(String error, String id, String name) {
        base.logError(error, id, name);
    }

    public void logIap(String value, String code, String txValue, String name) {
        base.logIap(value, code, txValue, name);
    }

    /**
     * Returns base's device id string as it stands.
     */
    public String getDiviceId(Context context) {
        return base.getDiviceId(context);
    }

    /**
     * Bridge form of doInit for callers that work with strings. It installs a listener that turns
     * each result into a fixed event name plus the response's formatString text. It then starts
     * init through base.bridgeCallFunc with the name doInit instead of base.doInit.
     */
    public void bridgeDoInit(Activity activity, String initInfo, final SDKBridgeCallback bListener) {
        this.listener = new SDKListener() {
            @Override
            public void initCallback(SDKResponse conInfo) {
                bListener.callback("InitCallback", conInfo.formatString());
            }

            @Override
            public void loginCallback(SDKResponse conInfo) {
                bListener.callback("LoginCallback", conInfo.formatString());
            }

            @Override
            public void logoutCallback(SDKResponse conInfo) {
                bListener.callback("LogoutCallback", conInfo.formatString());
            }

            @Override
            public void payCallback(SDKResponse conInfo) {
                bListener.callback("PayCallback", conInfo.formatString());
            }

            // containerCallback in this class never calls pausePageCallback, so this mapping is
            // not reached from the routes shown here.
            @Override
            public void pausePageCallback(SDKResponse conInfo) {
                bListener.callback("PausePageCallback", conInfo.formatString());
            }

            @Override
            public void exitGameCallback(SDKResponse conInfo) {
                bListener.callback("ExitGameCallback", conInfo.formatString());
            }

            @Override
            public void antiAddictionCallback(SDKResponse conInfo) {
                bListener.callback("AntiAddictionCallback", conInfo.formatString());
            }
        };
        base.bridgeCallFunc(activity, "doInit", initInfo);
    }

    /**
     * Passes the name and JSON text to base and returns base's string unchanged; bridgeDoInit uses
     * the same base call with the name doInit.
     */
    public String bridgeCallFunc(Activity activity, String bridgeName, String jsonString) {
        return base.bridgeCallFunc(activity, bridgeName, jsonString);
    }

}
