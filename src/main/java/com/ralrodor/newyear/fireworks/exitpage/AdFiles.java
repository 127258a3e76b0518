package com.ralrodor.newyear.fireworks.exitpage;

/**
 * Where the exit page's house ads are kept: the saved ads list, and the prefix each saved icon's
 * file name starts with. ExitActivity sets both paths in onCreate.
 */
class AdFiles {
    static String adsFilePath;
    static String closeFilePrefix;
    static boolean adsSaved;
}
