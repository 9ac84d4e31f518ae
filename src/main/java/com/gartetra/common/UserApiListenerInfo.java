package com.gartetra.common;

//游戏继承此类，在 onLogout 中处理注销（切换账号、强制下线）
public class UserApiListenerInfo {

    /**
     * Empty by default; a game that doesn't override it ignores logouts.
     */
    public void onLogout(Object obj) {}
}
