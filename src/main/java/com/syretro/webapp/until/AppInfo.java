/*
 * Holds app-wide settings: a SharedPreferences file name, a local picture path, server addresses,
 * an upload mode and action string, and switches for a guide page, a welcome screen and a location
 * start. StartActivity and YDActivity use the preferences name, StartActivity reads the guide
 * switch, and PicSelectActivity passes the path to the album library. Each value is fixed by a
 * constructor, and most can be changed through setters.
 */
package com.syretro.webapp.until;

/**
 * 项目所需参数打包在该类中
 */
public class AppInfo {

    private String sp_name;
    private String main_url;
    private String up_url;
    private String main_action;
    private String path;

    /**
     * These initial values last only with the no-argument constructor; each of the other
     * constructors overwrites all four.
     */
    private int upmode = 2;
    private boolean hasyd = true;
    private boolean haswelcome = true;
    private boolean startLocation=true;

    public boolean getHaswelcome() {
        return haswelcome;
    }

    public void setHaswelcome(boolean haswelcome) {
        this.haswelcome = haswelcome;
    }

    /**
     * The shorter constructors chain to the full one and pass true for any switch they omit.
     */
    public AppInfo(String sp_name, String path, String main_url, String up_url, int upmode,String main_action, boolean hasyd) {
        this(sp_name, path, main_url, up_url, upmode, main_action, hasyd,true,true);
    }

    public AppInfo(String sp_name, String path, String main_url, String up_url, int upmode,String main_action, boolean hasyd, boolean haswelcome) {
        this(sp_name, path, main_url, up_url, upmode, main_action,hasyd,haswelcome,true);
    }

    public AppInfo(String sp_name, String path, String main_url, String up_url, int upmode,String main_action, boolean hasyd, boolean haswelcome,boolean startLocation) {
        this.sp_name = sp_name;
        this.path = path;
        this.main_action=main_action;
        this.main_url = main_url;
        this.up_url = up_url;
        this.upmode = upmode;
        this.hasyd = hasyd;
        this.haswelcome = haswelcome;
        this.startLocation = startLocation;
    }

    public AppInfo() {

    }

    public String getSp_name() {
        return sp_name;
    }

    public void setSp_name(String sp_name) {
        this.sp_name = sp_name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMain_url() {
        return main_url;
    }

    public void setMain_url(String main_url) {
        this.main_url = main_url;
    }

    public String getUp_url() {
        return up_url;
    }

    public void setUp_url(String up_url) {
        this.up_url = up_url;
    }

    public int getUpmode() {
        return upmode;
    }

    public void setUpmode(int upmode) {
        this.upmode = upmode;
    }

    public String getMain_action() {
        return main_action;
    }

    public void setMain_action(String main_action) {
        this.main_action = main_action;
    }

    public boolean getHasyd() {
        return hasyd;
    }

    public void setHasyd(boolean hasyd) {
        this.hasyd = hasyd;
    }


    /**
     * There is no setter, so this value is fixed once the object is constructed.
     */
    public boolean isStartLocation() {
        return startLocation;
    }
}
