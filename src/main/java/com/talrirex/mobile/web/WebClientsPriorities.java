/*
 * Priority levels for WebClient constructors, from -5000 to 10000 in steps of 5000.
 */
package com.talrirex.mobile.web;

public class WebClientsPriorities {

    public static final int PRIORITY_LOW = -5000;
    public static final int PRIORITY_NORMAL = 0;
    public static final int PRIORITY_HIGH = 5000;
    public static final int PRIORITY_CRITICAL = 10000;

}
