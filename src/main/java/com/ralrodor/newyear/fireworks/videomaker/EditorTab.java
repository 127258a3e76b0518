/*
 * Names seven editor tab kinds as plain constants with no data.
 */
package com.ralrodor.newyear.fireworks.videomaker;

public enum EditorTab {
    BACKGROUND,
    SHAPES,
    STICKERS,
    FRAMES,
    ALLVIEW,
    COLOR_TAB,
    SHADOW_TAB
}
