package com.dorverex.yashiji.entity;

/**
 * A menu entry of the personal page or of the share dialog.
 */
public class MyBean {
    private int icon;
    private String title;

    /**
     * This is the only constructor and there are no setters, so an entry is fixed once built.
     */
    public MyBean(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
