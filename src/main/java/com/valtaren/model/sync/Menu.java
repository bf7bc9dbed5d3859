package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one app feature the school has switched on or off for the student. MenuID is the
 * number the screens ask for (4 events, 50 likes and comments, and so on).
 */
public class Menu {

    @SerializedName("MenuID")
    @Expose
    private int menuID;
    @SerializedName("MenuName")
    @Expose
    private String menuName;
    @SerializedName("MenuIsActive")
    @Expose
    private boolean menuIsActive;

    public int getMenuID() {
        return menuID;
    }

    public String getMenuName() {
        return menuName;
    }

    public boolean isMenuIsActive() {
        return menuIsActive;
    }

}
