package com.belbetra.nbapi.navi;

public class NaviManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NaviManager instance;
    /**
     * Package-private so the launch and plan listeners here can read it directly. It may be null.
     */
    NaviListener listener;

    private NaviManager() {
    }

    /**
     * 导航模式
     */
    private int mode = 1;
    /**
     * 是否导航中
     */
    private boolean running = false;

    public static NaviManager getInstance() {
        if (instance == null) {
            synchronized (NaviManager.class) {
                if (instance == null) {
                    instance = new NaviManager();
                }
            }
        }
        return instance;
    }

    public NaviListener getListener() {
        return listener;
    }
}
