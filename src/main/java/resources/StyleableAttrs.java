/*
 * Groups integer attribute identifiers into named arrays and pairs each array with int constants
 * giving positions inside it, so an entry is read as arrayAttrsX[arrayAttrsXIndexN]. Each array
 * lists its values in ascending order, and several values recur across arrays at different
 * positions. Positions come from array order alone: inserting or removing an entry shifts every
 * later position, so the matching index constants must be renumbered in the same change. Every
 * index constant shown falls within the bounds of the array its name starts with.
 */
package resources;

/**
 * Holds only static final fields and no methods, so its members are used without creating an
 * instance.
 */
public final class StyleableAttrs {

    /**
     * Holds 29 entries at positions 0 to 28; its positions 3 to 8 hold the same six values that
     * arrayAttrsToolbar holds at positions 5 to 10, so an index taken from one array does not fit
     * the other.
     */
    public static final int[] arrayAttrsMain = new int[] {
            2130903107, 2130903108, 2130903109, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239,
            2130903240, 2130903255, 2130903270, 2130903271, 2130903312, 2130903372, 2130903377, 2130903405,
            2130903406, 2130903408, 2130903421, 2130903478, 2130903571, 2130903614, 2130903656, 2130903672,
            2130903673, 2130903758, 2130903761, 2130903841, 2130903851
    };

    /**
     * Single-entry array, so 0 is its only valid position.
     */
    public static final int[] arrayAttrsTheme = new int[] {
            16842931
    };

    /**
     * Single-entry array, read through arrayAttrsMiscIndex0.
     */
    public static final int[] arrayAttrsMisc = new int[] {
            16843071
    };

    /**
     * Six entries; its positions 0 and 1 repeat those of arrayAttrsMain, and its last value, at
     * position 5, is Main's last value at position 28.
     */
    public static final int[] arrayAttrsCompact = new int[] {
            2130903107, 2130903108, 2130903212, 2130903372, 2130903761, 2130903851
    };

    /**
     * Eight entries at positions 0 to 7, each with its own arrayAttrsGroupIndex constant.
     */
    public static final int[] arrayAttrsGroup = new int[] {
            16842994, 2130903160, 2130903161, 2130903560, 2130903561, 2130903608, 2130903728, 2130903729
    };

    /**
     * Four entries; the named indices cover positions 1 to 3.
     */
    public static final int[] arrayAttrsPanel = new int[] {
            16843033, 2130903745, 2130903839, 2130903840
    };

    /**
     * Four entries, all named; its first value also sits at position 2 of arrayAttrsSpinner.
     */
    public static final int[] arrayAttrsView = new int[] {
            16843074, 2130903835, 2130903836, 2130903837
    };

    /**
     * Seven entries, all named by arrayAttrsTextIndex0 to 6; its first value is also the first
     * value of arrayAttrsLayout.
     */
    public static final int[] arrayAttrsText = new int[] {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * 22 entries at positions 0 to 21; the values at positions 16, 17, 20 and 21 are the last four
     * values of arrayAttrsSwitch, at positions 12 to 15 there.
     */
    public static final int[] arrayAttrsLayout = new int[] {
            16842804, 2130903102, 2130903103, 2130903104, 2130903105, 2130903106, 2130903278, 2130903279,
            2130903280, 2130903281, 2130903283, 2130903284, 2130903285, 2130903286, 2130903313, 2130903347,
            2130903351, 2130903360, 2130903488, 2130903552, 2130903800, 2130903826
    };

    /**
     * The largest array, with 127 entries at positions 0 to 126, laid out eight to a row with
     * seven in the last row, so position 86 is the seventh value of the eleventh row and
     * arrayAttrsWidgetIndex126 names the final value.
     */
    public static final int[] arrayAttrsWidget = new int[] {
            16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
            2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
            2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
            2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
            2130903071, 2130903072, 2130903076, 2130903083, 2130903084, 2130903085, 2130903086, 2130903099,
            2130903138, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903163, 2130903164,
            2130903179, 2130903184, 2130903218, 2130903219, 2130903220, 2130903221, 2130903222, 2130903223,
            2130903224, 2130903225, 2130903226, 2130903229, 2130903247, 2130903260, 2130903265, 2130903266,
            2130903272, 2130903274, 2130903288, 2130903289, 2130903308, 2130903309, 2130903311, 2130903405,
            2130903420, 2130903556, 2130903557, 2130903558, 2130903559, 2130903562, 2130903563, 2130903564,
            2130903565, 2130903566, 2130903567, 2130903568, 2130903569, 2130903570, 2130903627, 2130903628,
            2130903629, 2130903655, 2130903657, 2130903685, 2130903687, 2130903688, 2130903689, 2130903709,
            2130903714, 2130903716, 2130903717, 2130903737, 2130903738, 2130903770, 2130903811, 2130903812,
            2130903813, 2130903814, 2130903816, 2130903817, 2130903818, 2130903819, 2130903822, 2130903823,
            2130903853, 2130903854, 2130903855, 2130903856, 2130903865, 2130903869, 2130903870, 2130903871,
            2130903872, 2130903873, 2130903874, 2130903875, 2130903876, 2130903877, 2130903878
    };

    /**
     * One entry, read through arrayAttrsSingleIndex0.
     */
    public static final int[] arrayAttrsSingle = new int[] {
            2130903091
    };

    /**
     * Four entries, all named by arrayAttrsButtonIndex0 to 3.
     */
    public static final int[] arrayAttrsButton = new int[] {
            16843016, 2130903176, 2130903177, 2130903178
    };

    /**
     * Four entries, all named by arrayAttrsImageIndex0 to 3.
     */
    public static final int[] arrayAttrsImage = new int[] {
            16843015, 2130903158, 2130903165, 2130903166
    };

    /**
     * Nine entries, all named by arrayAttrsListIndex0 to 8; its first value is also the first
     * value of arrayAttrsToolbar.
     */
    public static final int[] arrayAttrsList = new int[] {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130903271, 2130903273, 2130903602, 2130903722
    };

    /**
     * Two entries, named by arrayAttrsPairIndex0 and 1.
     */
    public static final int[] arrayAttrsPair = new int[] {
            16843436, 16843437
    };

    /**
     * Six entries; five of them also occur in arrayAttrsCard one or two places further along, for
     * example 16842960 at position 1 here but at 2 in Card, so Frame and Card indices cannot be
     * swapped.
     */
    public static final int[] arrayAttrsFrame = new int[] {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    /**
     * 23 entries at positions 0 to 22, every one named by an arrayAttrsCardIndex constant.
     */
    public static final int[] arrayAttrsCard = new int[] {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903074, 2130903093,
            2130903234, 2130903415, 2130903416, 2130903618, 2130903720, 2130903857
    };

    /**
     * Nine entries; the named indices cover positions 1, 5, 7 and 8, and its first value is also
     * position 1 of arrayAttrsWidget.
     */
    public static final int[] arrayAttrsTab = new int[] {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903669, 2130903756
    };

    /**
     * Three entries; the named indices cover positions 0 and 2, and its first value is also
     * position 1 of arrayAttrsDialog.
     */
    public static final int[] arrayAttrsSeek = new int[] {
            16843126, 16843465, 2130903621
    };

    /**
     * Two entries, named by arrayAttrsBarIndex0 and 1.
     */
    public static final int[] arrayAttrsBar = new int[] {
            2130903622, 2130903625
    };

    /**
     * 17 entries at positions 0 to 16, all named by arrayAttrsMenuIndex constants.
     */
    public static final int[] arrayAttrsMenu = new int[] {
            16842970, 16843039, 16843296, 16843364, 2130903205, 2130903230, 2130903256, 2130903367,
            2130903417, 2130903489, 2130903681, 2130903682, 2130903707, 2130903708, 2130903757, 2130903762,
            2130903867
    };

    /**
     * Five entries, all named; its last value also sits at position 22 of arrayAttrsMain and
     * position 17 of arrayAttrsToolbar.
     */
    public static final int[] arrayAttrsDialog = new int[] {
            16842930, 16843126, 16843131, 16843362, 2130903656
    };

    /**
     * 14 entries at positions 0 to 13, each named by an arrayAttrsSpinnerIndex constant.
     */
    public static final int[] arrayAttrsSpinner = new int[] {
            16843044, 16843045, 16843074, 2130903726, 2130903743, 2130903766, 2130903767, 2130903771,
            2130903830, 2130903831, 2130903832, 2130903858, 2130903859, 2130903860
    };

    /**
     * 16 entries at positions 0 to 15; the named indices cover 0 to 5 and 10 to 15, so the values
     * at positions 6 to 9 have no constant in this class.
     */
    public static final int[] arrayAttrsSwitch = new int[] {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130903351, 2130903360, 2130903800, 2130903826
    };

    /**
     * 30 entries at positions 0 to 29; the named indices cover every position except 1.
     */
    public static final int[] arrayAttrsToolbar = new int[] {
            16842927, 16843072, 2130903159, 2130903213, 2130903214, 2130903235, 2130903236, 2130903237,
            2130903238, 2130903239, 2130903240, 2130903571, 2130903572, 2130903597, 2130903603, 2130903612,
            2130903613, 2130903656, 2130903758, 2130903759, 2130903760, 2130903841, 2130903843, 2130903844,
            2130903845, 2130903846, 2130903847, 2130903848, 2130903849, 2130903850
    };

    /**
     * Five entries; the named indices cover positions 0 and 4.
     */
    public static final int[] arrayAttrsScroll = new int[] {
            16842752, 16842970, 2130903623, 2130903624, 2130903828
    };

    /**
     * Three entries, all named by arrayAttrsProgressIndex0 to 2.
     */
    public static final int[] arrayAttrsProgress = new int[] {
            16842964, 2130903110, 2130903111
    };

    /**
     * Three entries, all named; its first value is also position 1 of arrayAttrsFrame, and its
     * second is the first value of arrayAttrsGroup.
     */
    public static final int[] arrayAttrsRating = new int[] {
            16842960, 16842994, 16842995
    };

    // Each index below is the position of an attribute in the array its name starts with.
    public static final int arrayAttrsCompactIndex3 = 3;
    /**
     * Traced: arrayAttrsWidget[arrayAttrsWidgetIndex117] lands on the sixth value of the fifteenth
     * row, 2130903869.
     */
    public static final int arrayAttrsWidgetIndex117 = 117;
    public static final int arrayAttrsCardIndex9 = 9;
    public static final int arrayAttrsSpinnerIndex2 = 2;
    public static final int arrayAttrsToolbarIndex27 = 27;

    /**
     * arrayAttrsCompactIndex4 reaches 2130903761, which arrayAttrsMain holds at position 26, so
     * each constant is valid only with the array its name begins with.
     */
    public static final int arrayAttrsCompactIndex4 = 4;
    public static final int arrayAttrsWidgetIndex118 = 118;
    public static final int arrayAttrsCardIndex10 = 10;
    public static final int arrayAttrsSpinnerIndex3 = 3;
    public static final int arrayAttrsToolbarIndex28 = 28;

    /**
     * arrayAttrsCompactIndex5 and arrayAttrsToolbarIndex29 each name the final entry of arrays of
     * sizes 6 and 30.
     */
    public static final int arrayAttrsCompactIndex5 = 5;
    public static final int arrayAttrsWidgetIndex119 = 119;
    public static final int arrayAttrsCardIndex11 = 11;
    public static final int arrayAttrsSpinnerIndex4 = 4;
    public static final int arrayAttrsToolbarIndex29 = 29;

    public static final int arrayAttrsWidgetIndex120 = 120;
    public static final int arrayAttrsCardIndex12 = 12;
    public static final int arrayAttrsSpinnerIndex5 = 5;

    /**
     * arrayAttrsGroupIndex0 and arrayAttrsScrollIndex0 are both 0 yet select different values,
     * 16842994 and 16842752, because each one indexes its own array.
     */
    public static final int arrayAttrsGroupIndex0 = 0;
    public static final int arrayAttrsWidgetIndex121 = 121;
    public static final int arrayAttrsCardIndex13 = 13;
    public static final int arrayAttrsSpinnerIndex6 = 6;
    public static final int arrayAttrsScrollIndex0 = 0;

    public static final int arrayAttrsGroupIndex1 = 1;
    public static final int arrayAttrsWidgetIndex122 = 122;
    public static final int arrayAttrsCardIndex14 = 14;
    public static final int arrayAttrsSpinnerIndex7 = 7;
    /**
     * arrayAttrsScrollIndex4 is the last position of the five-entry Scroll array.
     */
    public static final int arrayAttrsScrollIndex4 = 4;

    public static final int arrayAttrsGroupIndex2 = 2;
    public static final int arrayAttrsWidgetIndex123 = 123;
    public static final int arrayAttrsCardIndex15 = 15;
    public static final int arrayAttrsSpinnerIndex8 = 8;

    public static final int arrayAttrsGroupIndex3 = 3;
    public static final int arrayAttrsWidgetIndex124 = 124;
    public static final int arrayAttrsCardIndex16 = 16;
    public static final int arrayAttrsSpinnerIndex9 = 9;
    public static final int arrayAttrsProgressIndex0 = 0;

    public static final int arrayAttrsGroupIndex4 = 4;
    public static final int arrayAttrsWidgetIndex125 = 125;
    public static final int arrayAttrsCardIndex17 = 17;
    public static final int arrayAttrsSpinnerIndex10 = 10;
    public static final int arrayAttrsProgressIndex1 = 1;

    /**
     * arrayAttrsWidgetIndex126 is Widget's highest position; a value appended after it would need
     * a new constant rather than a changed one.
     */
    public static final int arrayAttrsGroupIndex5 = 5;
    public static final int arrayAttrsWidgetIndex126 = 126;
    public static final int arrayAttrsCardIndex18 = 18;
    public static final int arrayAttrsSpinnerIndex11 = 11;
    public static final int arrayAttrsProgressIndex2 = 2;

    public static final int arrayAttrsGroupIndex6 = 6;
    public static final int arrayAttrsCardIndex19 = 19;
    public static final int arrayAttrsSpinnerIndex12 = 12;

    /**
     * arrayAttrsGroupIndex7 names Group's eighth and last entry, and arrayAttrsSingleIndex0 names
     * the only entry of its array.
     */
    public static final int arrayAttrsGroupIndex7 = 7;
    public static final int arrayAttrsSingleIndex0 = 0;
    public static final int arrayAttrsCardIndex20 = 20;
    public static final int arrayAttrsSpinnerIndex13 = 13;
    public static final int arrayAttrsRatingIndex0 = 0;

    public static final int arrayAttrsCardIndex21 = 21;
    public static final int arrayAttrsRatingIndex1 = 1;

    /**
     * arrayAttrsPanelIndex1 reaches Panel's second entry, 2130903745.
     */
    public static final int arrayAttrsPanelIndex1 = 1;
    public static final int arrayAttrsButtonIndex0 = 0;
    public static final int arrayAttrsCardIndex22 = 22;
    public static final int arrayAttrsSwitchIndex0 = 0;
    public static final int arrayAttrsRatingIndex2 = 2;

    public static final int arrayAttrsPanelIndex2 = 2;
    public static final int arrayAttrsButtonIndex1 = 1;
    public static final int arrayAttrsSwitchIndex1 = 1;

    public static final int arrayAttrsPanelIndex3 = 3;
    public static final int arrayAttrsButtonIndex2 = 2;
    public static final int arrayAttrsTabIndex1 = 1;
    public static final int arrayAttrsSwitchIndex2 = 2;

    public static final int arrayAttrsButtonIndex3 = 3;
    /**
     * arrayAttrsTabIndex5 reaches 16843056, counting 16842926 as position 0.
     */
    public static final int arrayAttrsTabIndex5 = 5;
    public static final int arrayAttrsSwitchIndex3 = 3;

    public static final int arrayAttrsViewIndex0 = 0;
    public static final int arrayAttrsTabIndex7 = 7;
    public static final int arrayAttrsSwitchIndex4 = 4;

    public static final int arrayAttrsViewIndex1 = 1;
    public static final int arrayAttrsImageIndex0 = 0;
    public static final int arrayAttrsTabIndex8 = 8;
    public static final int arrayAttrsSwitchIndex5 = 5;

    public static final int arrayAttrsViewIndex2 = 2;
    public static final int arrayAttrsImageIndex1 = 1;
    /**
     * arrayAttrsSwitchIndex10 reaches 16843692 at position 10, past the four Switch values that
     * have no constant.
     */
    public static final int arrayAttrsSwitchIndex10 = 10;

    public static final int arrayAttrsViewIndex3 = 3;
    public static final int arrayAttrsImageIndex2 = 2;
    public static final int arrayAttrsSeekIndex0 = 0;
    public static final int arrayAttrsSwitchIndex11 = 11;

    public static final int arrayAttrsImageIndex3 = 3;
    public static final int arrayAttrsSeekIndex2 = 2;
    public static final int arrayAttrsSwitchIndex12 = 12;

    public static final int arrayAttrsTextIndex0 = 0;
    public static final int arrayAttrsSwitchIndex13 = 13;

    public static final int arrayAttrsTextIndex1 = 1;
    /**
     * arrayAttrsListIndex0 and arrayAttrsToolbarIndex0 both reach 16842927, the first value the
     * two arrays share.
     */
    public static final int arrayAttrsListIndex0 = 0;
    public static final int arrayAttrsBarIndex0 = 0;
    public static final int arrayAttrsSwitchIndex14 = 14;

    public static final int arrayAttrsTextIndex2 = 2;
    public static final int arrayAttrsListIndex1 = 1;
    public static final int arrayAttrsBarIndex1 = 1;
    public static final int arrayAttrsSwitchIndex15 = 15;

    public static final int arrayAttrsTextIndex3 = 3;
    public static final int arrayAttrsListIndex2 = 2;
    public static final int arrayAttrsTextIndex4 = 4;
    public static final int arrayAttrsListIndex3 = 3;
    public static final int arrayAttrsMenuIndex0 = 0;
    public static final int arrayAttrsToolbarIndex0 = 0;

    /**
     * Main's named positions are 0 to 3, 7, 9, 10, 12 to 15, 17, 20, 22 and 25 to 28.
     */
    public static final int arrayAttrsMainIndex0 = 0;
    public static final int arrayAttrsTextIndex5 = 5;
    public static final int arrayAttrsListIndex4 = 4;
    public static final int arrayAttrsMenuIndex1 = 1;
    public static final int arrayAttrsToolbarIndex2 = 2;

    public static final int arrayAttrsMainIndex1 = 1;
    public static final int arrayAttrsTextIndex6 = 6;
    public static final int arrayAttrsListIndex5 = 5;
    public static final int arrayAttrsMenuIndex2 = 2;
    public static final int arrayAttrsToolbarIndex3 = 3;

    public static final int arrayAttrsMainIndex2 = 2;
    public static final int arrayAttrsListIndex6 = 6;
    public static final int arrayAttrsMenuIndex3 = 3;
    public static final int arrayAttrsToolbarIndex4 = 4;

    public static final int arrayAttrsMainIndex3 = 3;
    /**
     * arrayAttrsLayoutIndex1 reaches 2130903102, the Layout value right after 16842804 at position
     * 0.
     */
    public static final int arrayAttrsLayoutIndex1 = 1;
    public static final int arrayAttrsListIndex7 = 7;
    public static final int arrayAttrsMenuIndex4 = 4;
    public static final int arrayAttrsToolbarIndex5 = 5;

    public static final int arrayAttrsMainIndex7 = 7;
    public static final int arrayAttrsLayoutIndex2 = 2;
    public static final int arrayAttrsListIndex8 = 8;
    public static final int arrayAttrsMenuIndex5 = 5;
    public static final int arrayAttrsToolbarIndex6 = 6;

    public static final int arrayAttrsMainIndex9 = 9;
    public static final int arrayAttrsLayoutIndex3 = 3;
    public static final int arrayAttrsMenuIndex6 = 6;
    public static final int arrayAttrsToolbarIndex7 = 7;

    public static final int arrayAttrsMainIndex10 = 10;
    public static final int arrayAttrsLayoutIndex4 = 4;
    public static final int arrayAttrsPairIndex0 = 0;
    public static final int arrayAttrsMenuIndex7 = 7;
    public static final int arrayAttrsToolbarIndex8 = 8;

    public static final int arrayAttrsMainIndex12 = 12;
    public static final int arrayAttrsLayoutIndex5 = 5;
    public static final int arrayAttrsPairIndex1 = 1;
    public static final int arrayAttrsMenuIndex8 = 8;
    public static final int arrayAttrsToolbarIndex9 = 9;

    public static final int arrayAttrsMainIndex13 = 13;
    public static final int arrayAttrsLayoutIndex6 = 6;
    public static final int arrayAttrsMenuIndex9 = 9;
    public static final int arrayAttrsToolbarIndex10 = 10;

    public static final int arrayAttrsMainIndex14 = 14;
    public static final int arrayAttrsLayoutIndex7 = 7;
    /**
     * arrayAttrsFrameIndex0 reaches 16842766, which arrayAttrsCard holds at position 1, not 0.
     */
    public static final int arrayAttrsFrameIndex0 = 0;
    public static final int arrayAttrsMenuIndex10 = 10;
    public static final int arrayAttrsToolbarIndex11 = 11;

    public static final int arrayAttrsMainIndex15 = 15;
    public static final int arrayAttrsLayoutIndex8 = 8;
    public static final int arrayAttrsFrameIndex1 = 1;
    public static final int arrayAttrsMenuIndex11 = 11;
    public static final int arrayAttrsToolbarIndex12 = 12;

    public static final int arrayAttrsMainIndex17 = 17;
    public static final int arrayAttrsLayoutIndex9 = 9;
    public static final int arrayAttrsFrameIndex2 = 2;
    public static final int arrayAttrsMenuIndex12 = 12;
    public static final int arrayAttrsToolbarIndex13 = 13;

    public static final int arrayAttrsMainIndex20 = 20;
    public static final int arrayAttrsLayoutIndex10 = 10;
    public static final int arrayAttrsFrameIndex3 = 3;
    public static final int arrayAttrsMenuIndex13 = 13;
    public static final int arrayAttrsToolbarIndex14 = 14;

    public static final int arrayAttrsMainIndex22 = 22;
    public static final int arrayAttrsLayoutIndex11 = 11;
    public static final int arrayAttrsFrameIndex4 = 4;
    public static final int arrayAttrsMenuIndex14 = 14;
    public static final int arrayAttrsToolbarIndex15 = 15;

    public static final int arrayAttrsMainIndex25 = 25;
    public static final int arrayAttrsLayoutIndex12 = 12;
    public static final int arrayAttrsFrameIndex5 = 5;
    public static final int arrayAttrsMenuIndex15 = 15;
    public static final int arrayAttrsToolbarIndex16 = 16;

    public static final int arrayAttrsMainIndex26 = 26;
    public static final int arrayAttrsLayoutIndex13 = 13;
    public static final int arrayAttrsMenuIndex16 = 16;
    public static final int arrayAttrsToolbarIndex17 = 17;

    public static final int arrayAttrsMainIndex27 = 27;
    public static final int arrayAttrsLayoutIndex14 = 14;
    /**
     * From here arrayAttrsCardIndex0 to 8 complete Card's full run of constants from 0 to 22.
     */
    public static final int arrayAttrsCardIndex0 = 0;
    public static final int arrayAttrsToolbarIndex18 = 18;

    public static final int arrayAttrsMainIndex28 = 28;
    public static final int arrayAttrsLayoutIndex15 = 15;
    public static final int arrayAttrsCardIndex1 = 1;
    public static final int arrayAttrsDialogIndex0 = 0;
    public static final int arrayAttrsToolbarIndex19 = 19;

    public static final int arrayAttrsLayoutIndex18 = 18;
    public static final int arrayAttrsCardIndex2 = 2;
    public static final int arrayAttrsDialogIndex1 = 1;
    public static final int arrayAttrsToolbarIndex20 = 20;

    /**
     * arrayAttrsThemeIndex0 and arrayAttrsMiscIndex0 each address a one-entry array, so 0 is their
     * only valid value.
     */
    public static final int arrayAttrsThemeIndex0 = 0;
    public static final int arrayAttrsLayoutIndex19 = 19;
    public static final int arrayAttrsCardIndex3 = 3;
    public static final int arrayAttrsDialogIndex2 = 2;
    public static final int arrayAttrsToolbarIndex21 = 21;

    public static final int arrayAttrsCardIndex4 = 4;
    public static final int arrayAttrsDialogIndex3 = 3;
    public static final int arrayAttrsToolbarIndex22 = 22;

    public static final int arrayAttrsMiscIndex0 = 0;
    public static final int arrayAttrsWidgetIndex0 = 0;
    public static final int arrayAttrsCardIndex5 = 5;
    public static final int arrayAttrsDialogIndex4 = 4;
    public static final int arrayAttrsToolbarIndex23 = 23;

    public static final int arrayAttrsWidgetIndex1 = 1;
    public static final int arrayAttrsCardIndex6 = 6;
    public static final int arrayAttrsToolbarIndex24 = 24;

    public static final int arrayAttrsCompactIndex0 = 0;
    public static final int arrayAttrsWidgetIndex86 = 86;
    public static final int arrayAttrsCardIndex7 = 7;
    public static final int arrayAttrsSpinnerIndex0 = 0;
    public static final int arrayAttrsToolbarIndex25 = 25;

    public static final int arrayAttrsCompactIndex2 = 2;
    /**
     * arrayAttrsWidgetIndex116 reaches 2130903865; together with 117 to 126 it names Widget's last
     * eleven positions in an unbroken run.
     */
    public static final int arrayAttrsWidgetIndex116 = 116;
    public static final int arrayAttrsCardIndex8 = 8;
    public static final int arrayAttrsSpinnerIndex1 = 1;
    public static final int arrayAttrsToolbarIndex26 = 26;
}
