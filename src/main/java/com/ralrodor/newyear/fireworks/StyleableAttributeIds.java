/*
 * Holds eleven public static int arrays and no methods, so the class serves only as a container
 * for these fixed values.
 */
package com.ralrodor.newyear.fireworks;

public final class StyleableAttributeIds {
    /**
     * final fixes which array each field names, but any code can still overwrite its elements, so
     * callers relying on these values must not write to them. Every array here lists its values in
     * strictly ascending order.
     */
    public static final int[] styleableGroup1={
        16843003
    , 16843004
    , 16843006
    , 16843009
    , 16843051
    , 16843313
    , 2130903403
    , 2130903404};

    /**
     * A single-element array.
     */
    public static final int[] styleableGroup2={
            2130903686};

    public static final int[] styleableGroup3={
            2130903254
    , 2130903380
    , 2130903721
    , 2130903723
    , 2130903727};

    /**
     * Seventeen consecutive values, each one more than the last.
     */
    public static final int[] styleableGroup4={
            2130903291
    , 2130903292
    , 2130903293
    , 2130903294
    , 2130903295
    , 2130903296
    , 2130903297
    , 2130903298
    , 2130903299
    , 2130903300
    , 2130903301
    , 2130903302
    , 2130903303
    , 2130903304
    , 2130903305
    , 2130903306
    , 2130903307};

    public static final int[] styleableGroup5={
            16842930
    , 16843049
    , 2130903390
    , 2130903392
    , 2130903394
    , 2130903400
    , 2130903401
    , 2130903402};

    public static final int[] styleableGroup6={
            2130903674
    , 2130903675
    , 2130903676
    , 2130903677
    , 2130903678
    , 2130903679
    , 2130903680};

    public static final int[] styleableGroup7={
            2130903101
    , 2130903427
    , 2130903471
    , 2130903706
    , 2130903866
    , 2130903879};

    /**
     * Eighteen consecutive values, each one more than the last.
     */
    public static final int[] styleableGroup8={
            2130903636
    , 2130903637
    , 2130903638
    , 2130903639
    , 2130903640
    , 2130903641
    , 2130903642
    , 2130903643
    , 2130903644
    , 2130903645
    , 2130903646
    , 2130903647
    , 2130903648
    , 2130903649
    , 2130903650
    , 2130903651
    , 2130903652
    , 2130903653};

    public static final int[] styleableGroup9={
            2130903135
    , 2130903136
    , 2130903152};

    public static final int[] styleableGroup10={
            2130903098
    , 2130903626
    , 2130903684
    , 2130903744
    , 2130903838
    , 2130903880};

    public static final int[] styleableGroup11={
            2130903379
    , 2130903554
    , 2130903555
    , 2130903609
    , 2130903610
    , 2130903611
    , 2130903833
    , 2130903834};
}
