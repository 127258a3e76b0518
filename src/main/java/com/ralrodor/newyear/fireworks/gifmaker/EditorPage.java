/*
 * Enumerates six editor pages, from HomePage to donePage, as plain constants.
 */
package com.ralrodor.newyear.fireworks.gifmaker;

public enum EditorPage {

   HomePage,
   stickersPage,
   colorEffectsPage,
   croppage,
   textPage,
   donePage
}
