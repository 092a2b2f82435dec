/* Stand-in for the platform login and billing SDK's settings: it only keeps what the app sets. */
package com.bridetra.platform;

public class DkPlatformSettings {

    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

    public enum GameCategory {
        ONLINE_Game
    }

    GameCategory gameCategory;
    String appid;
    String appkey;
    int orient;

    public void setGameCategory(GameCategory gameCategory) {
        this.gameCategory = gameCategory;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setOrient(int orient) {
        this.orient = orient;
    }
}
