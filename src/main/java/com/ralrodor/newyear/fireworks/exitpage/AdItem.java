/*
 * Holds one promoted app's fields as ExitActivity reads and writes them; version starts at 0.
 */
package com.ralrodor.newyear.fireworks.exitpage;

class AdItem {
    String packageName;
    String appName;
    String localUrl;
    String appLink;
    String iconUrl;
    int version = 0;
}
