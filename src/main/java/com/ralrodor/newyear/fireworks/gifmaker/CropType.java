/*
 * Enumerates two crop types, OPTIONS_CROP and MAIN_CROP, as plain constants.
 */
package com.ralrodor.newyear.fireworks.gifmaker;

public enum CropType {

   OPTIONS_CROP,
   MAIN_CROP,
}
