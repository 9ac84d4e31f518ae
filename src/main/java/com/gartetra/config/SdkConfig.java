/*
 * SDK-wide settings and session values, kept as mutable static fields that KLSDK and other classes
 * read and write directly. It also looks up resource ids by name, holds a map of saved credentials
 * and returns fixed key strings. Values change only when code assigns them or the process
 * restarts; for example, switchAccount clears the session fields.
 */
package com.gartetra.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {
    //sdk版本号
    public static final String sdkVersion = getSdkVersion();

    /**
     * Set by initInterface, login and payment, so the last of these calls decides the value.
     */
    public static int appId                                              = 0;
    public static String appKey                                          = "";
    public static String agentId                                         = "";
    public static int debugLevel                                         = 0;
    public static boolean exitOnLogout                                   = false;
    public static boolean autoLoginPending                               = true;
    /**
     * True while forced real-name is in effect; onResume shows the float view only when it is set.
     */
    public static boolean forceRealname                                  = false;//强制实名
    /**
     * An empty uid means no user is logged in. getCertificateData and setExtData refuse to run
     * then, and switchAccount resets it to empty.
     */
    public static String uid                                              = "";
    public static String account                                          = "";
    public static String gameToken                                        = "";
    public static String loginTime                                        = "";
    public static String roleId                                           = "";
    public static String serverId                                         = "";
    public static String roleName                                         = "";
    public static String roleLevel                                        = "";
    public static String serverName                                       = "";
    public static String balance                                          = "";
    public static String extInfo                                          = "";
    public static String createTime                                       = "";
    public static String upgradeTime                                      = "";
    public static String logoImg                                          = "";
    public static String floatImg                                         = "";
    public static String channelUid                                       = "";
    public static String channelToken                                     = "";
    public static String protocolUrl                                      = "";//用户协议地址
    public static boolean isLandscape                                     = false;

    //sdk配置参数
    public static String buildDate                                        = "2019.11.27";

    /**
     * In KLSDK.login, chooses between KLLoginActivity, which records the login listener, and
     * LoginLauncher.
     */
    public static boolean loginActivityEnabled                            = true;
    /**
     * KLSDK handler case 23 shows a confirm dialog when this is 1 and opens the real-name screen
     * otherwise.
     */
    public static int isAutonym                                           = 0;
    public static int forceAutonym                                        = 0;
    public static int isNonage                                            = 0;
    public static int minuteTime                                          = 2;
    public static boolean logEnabled                                      = true;
    public static Map<String,String> registeredAccount                    = new HashMap<>();
    public static Map<String,String> savedCredentials                     = new HashMap<>();
    public static Map<String,String> cacheParams                          = new HashMap<>();

    public static String getSdkVersion() {
        return "1.0.0";
    }

    /**
     * Resolves a resource by name and type in the app's own package; Resources.getIdentifier
     * returns 0 when no such resource exists.
     */
    public static int getResourceId(Context context, String name, String resType) {
        return context.getResources().getIdentifier(name, resType, context.getPackageName());
    }

    /**
     * Stores under the fixed keys user, pwd and uid, so each call replaces the previous entry
     * instead of adding one.
     */
    public static void saveCredentials(String user,String password,String uid) {
        savedCredentials.put("user", user);
        savedCredentials.put("pwd", password);
        savedCredentials.put("uid", uid);
    }

    public static String getPublicKey() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFmVgQkV3C3MUCk6mJe7JVwC595jAPG4OgbKo/2kAXQV7EW1q0Lqz++OzRCRIv8P/JAMCq/wTEcQyBraunDXbscAlhl7wwL9JHnPcgj5XAZ7+OciBBjUHjMhYPg3UqoTZkjM5hUcu+minv52LrhBB7NcaiYw1ENbztz2p5M3hDBQIDAQAB";
    }

    public static String getPrivateKey() {
        return "YOUR_RSA_PRIVATE_KEY";
    }
}
