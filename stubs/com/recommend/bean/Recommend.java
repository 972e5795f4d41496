/*
 * Stand-in for the cross-promotion ("recommend") SDK (not served by any registry; ad services are
 * not rebuilt): it asks the app for a recommend view, which the ad stand-ins never supply.
 */
package com.recommend.bean;

public class Recommend {
    public String title;
}
