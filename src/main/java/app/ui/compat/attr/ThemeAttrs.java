/*
 * Holds one public constant: an int array of 35 entries, a single leading value followed by 34
 * consecutive ascending values.
 */
package app.ui.compat.attr;

/**
 * Has no members besides the array, so it only serves as a holder for that constant.
 */
public final class ThemeAttrs {

    // Styleable attribute resource ids
    public final static int[] attrs = new int[]{
            16842766,
            2130903145,
            2130903146,
            2130903147,
            2130903148,
            2130903149,
            2130903150,
            2130903151,
            2130903152,
            2130903153,
            2130903154,
            2130903155,
            2130903156,
            2130903157,
            2130903158,
            2130903159,
            2130903160,
            2130903161,
            2130903162,
            2130903163,
            2130903164,
            2130903165,
            2130903166,
            2130903167,
            2130903168,
            2130903169,
            2130903170,
            2130903171,
            2130903172,
            2130903173,
            2130903174,
            2130903175,
            2130903176,
            2130903177,
            2130903178,
    };
}
