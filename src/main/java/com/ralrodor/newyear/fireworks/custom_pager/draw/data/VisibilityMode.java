/*
 * Three visibility settings named On, Off and Auto.
 */
package com.ralrodor.newyear.fireworks.custom_pager.draw.data;

public enum  VisibilityMode {
    On, Off, Auto
}
