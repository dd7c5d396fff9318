/*
 * Route path strings for the login, home and base-station info list activities.
 */
package com.cyroto.dotter.router;

public interface IRouterPath {
    public static final String ACTIVITY_LOGIN = "/activity/login";
    public static final String ACTIVITY_HOME = "/activity/home";
    public static final String ACTIVITY_BASE_STATION_INFO_LIST = "/activity/base/station/info/list";
}
