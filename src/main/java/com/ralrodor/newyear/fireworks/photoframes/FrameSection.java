/*
 * Lists five frame section kinds as plain enum constants, in declaration order.
 */
package com.ralrodor.newyear.fireworks.photoframes;

public enum FrameSection {
    FRAMES, BG,SHAPES,ALLVIEW,GIFS;
}
