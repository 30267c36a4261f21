/*
 * Holds one menu entry, either built by hand through the constructor or read by Gson from JSON.
 * badgeCount alone has a setter, so a count can be refreshed on an existing item while the other
 * fields keep their first values.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

/**
 * A home tile, drawer entry or leave menu entry.
 */
public class MenuItems {

    @SerializedName("MenuId")
    private int menuId;

    @SerializedName("MenuCode")
    private String menuCode;

    @SerializedName("MenuTitle")
    private String menuTitle;

    /**
     * parentId is a string while menuId is an int. Neither parentId nor menuIcon has a getter, so
     * they are read only through serialization or reflection.
     */
    @SerializedName("ParentId")
    private String parentId;

    @SerializedName("IsParent")
    private boolean isParent;

    @SerializedName("IsDrawerEnable")
    private boolean isDrawerEnable;

    @SerializedName("MenuIcon")
    private String menuIcon;

    @SerializedName("BadgeCount")
    private int badgeCount;

    public MenuItems(int menuId, String menuCode, String menuTitle, String parentId, boolean isParent, boolean isDrawerEnable, String menuIcon, int badgeCount) {
        this.menuId = menuId;
        this.menuCode = menuCode;
        this.menuTitle = menuTitle;
        this.parentId = parentId;
        this.isParent = isParent;
        this.isDrawerEnable = isDrawerEnable;
        this.menuIcon = menuIcon;
        this.badgeCount = badgeCount;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public boolean isParent() {
        return isParent;
    }

    public boolean isDrawerEnable() {
        return isDrawerEnable;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
