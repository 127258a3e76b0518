/*
 * Names the two layout axes, horizontal and vertical.
 */
package com.ralrodor.newyear.fireworks.custom_pager.draw.data;

public enum  Orientation {
    HORIZONTAL, VERTICAL
}
