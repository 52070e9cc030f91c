/*
 * Holds two kinds of lookup data: int arrays named STYLEABLE_n, each an ordered list of attribute
 * identifiers, and int constants named STYLEABLE_n_INDEX_k, each giving a position inside array
 * STYLEABLE_n. A reader gets one attribute by combining the two, as in
 * STYLEABLE_26[STYLEABLE_26_INDEX_9], which is STYLEABLE_26[9] and so 2130903202. The class has no
 * methods, every field is static final, and nothing is computed at run time, so no call order
 * applies. The arrays and their INDEX constants are only correct as a pair: any change to an
 * array's order or length must be matched in the constants that point into it.
 */
package app.resources.ids;

/**
 * Styleable attribute arrays and, as STYLEABLE_n_INDEX_k, the position of an attribute within array STYLEABLE_n.
 */
public final class ResourceIds {
    /**
     * Constants for one array are spread through this block rather than grouped, so search by
     * prefix when editing one array. Each constant's value equals the number after INDEX_, and
     * each stays below the length of its array, for example 9 against the 42 entries of
     * STYLEABLE_26. Because these are static final ints set from literals, Java copies their
     * values into the calling code at compile time, so a changed value only reaches callers that
     * are recompiled.
     */
    public static final int STYLEABLE_26_INDEX_9 = 9;
    public static final int STYLEABLE_74_INDEX_0 = 0;
    /**
     * STYLEABLE_121 has 16 entries, so its valid positions are 0 to 15. This constant selects
     * STYLEABLE_121[3], which is 16842904.
     */
    public static final int STYLEABLE_121_INDEX_3 = 3;
    /**
     * STYLEABLE_123 has 65 entries, so positions run 0 to 64. Counting through it: positions 0 to
     * 4 hold the five shorter values, 5 to 15 run from 2130903147 to 2130903157, 16 to 21 from
     * 2130903340 to 2130903345, 22 to 27 from 2130903411 to 2130903416, 28 to 34 from 2130903420
     * to 2130903426, 35 is 2130903429, and 36 to 39 run from 2130903510, so position 39 is
     * 2130903513.
     */
    public static final int STYLEABLE_123_INDEX_39 = 39;
    public static final int STYLEABLE_26_INDEX_10 = 10;
    public static final int STYLEABLE_74_INDEX_1 = 1;
    public static final int STYLEABLE_121_INDEX_4 = 4;
    public static final int STYLEABLE_123_INDEX_40 = 40;
    public static final int STYLEABLE_26_INDEX_11 = 11;
    public static final int STYLEABLE_121_INDEX_5 = 5;
    public static final int STYLEABLE_123_INDEX_41 = 41;
    public static final int STYLEABLE_26_INDEX_12 = 12;
    public static final int STYLEABLE_121_INDEX_6 = 6;
    public static final int STYLEABLE_123_INDEX_42 = 42;
    /**
     * STYLEABLE_19 has 12 entries and its constants name all twelve positions, 0 through 11;
     * position 0 is 2130903106.
     */
    public static final int STYLEABLE_19_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_13 = 13;
    /**
     * STYLEABLE_74 and STYLEABLE_76 hold the same two values in the same order, so
     * STYLEABLE_74_INDEX_0 and this constant both reach 2130903171. They are still separate
     * arrays, so each constant must stay paired with its own array: reordering one array leaves
     * the other and its constants untouched.
     */
    public static final int STYLEABLE_76_INDEX_0 = 0;
    public static final int STYLEABLE_121_INDEX_7 = 7;
    public static final int STYLEABLE_123_INDEX_43 = 43;
    public static final int STYLEABLE_19_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_14 = 14;
    /**
     * STYLEABLE_68 holds a single value, so 0 is its only valid position; any higher position
     * would throw ArrayIndexOutOfBoundsException.
     */
    public static final int STYLEABLE_68_INDEX_0 = 0;
    public static final int STYLEABLE_76_INDEX_1 = 1;
    public static final int STYLEABLE_121_INDEX_8 = 8;
    public static final int STYLEABLE_123_INDEX_44 = 44;
    public static final int STYLEABLE_19_INDEX_2 = 2;
    public static final int STYLEABLE_26_INDEX_15 = 15;
    public static final int STYLEABLE_121_INDEX_9 = 9;
    public static final int STYLEABLE_123_INDEX_45 = 45;
    public static final int STYLEABLE_19_INDEX_3 = 3;
    public static final int STYLEABLE_26_INDEX_16 = 16;
    public static final int STYLEABLE_69_INDEX_0 = 0;
    public static final int STYLEABLE_77_INDEX_0 = 0;
    public static final int STYLEABLE_121_INDEX_10 = 10;
    public static final int STYLEABLE_123_INDEX_46 = 46;
    public static final int STYLEABLE_19_INDEX_4 = 4;
    public static final int STYLEABLE_26_INDEX_17 = 17;
    public static final int STYLEABLE_69_INDEX_1 = 1;
    public static final int STYLEABLE_77_INDEX_1 = 1;
    /**
     * STYLEABLE_100 has one entry, 2130903720, which also sits at position 1 of STYLEABLE_30, so
     * the same identifier can need different positions depending on which array is read.
     */
    public static final int STYLEABLE_100_INDEX_0 = 0;
    /**
     * Selects STYLEABLE_121[12], 2130903488, the first entry after the twelve shorter values at
     * positions 0 to 11. Position 11 has no constant, so the constants for this array jump from 10
     * to 12.
     */
    public static final int STYLEABLE_121_INDEX_12 = 12;
    public static final int STYLEABLE_123_INDEX_47 = 47;
    public static final int STYLEABLE_19_INDEX_5 = 5;
    public static final int STYLEABLE_26_INDEX_18 = 18;
    public static final int STYLEABLE_69_INDEX_2 = 2;
    /**
     * Selects STYLEABLE_121[14], 2130903989, the highest position named for that array; position
     * 13 (2130903497) and position 15 (2130904044) have no constant.
     */
    public static final int STYLEABLE_121_INDEX_14 = 14;
    public static final int STYLEABLE_123_INDEX_48 = 48;
    public static final int STYLEABLE_19_INDEX_6 = 6;
    public static final int STYLEABLE_26_INDEX_19 = 19;
    public static final int STYLEABLE_69_INDEX_3 = 3;
    public static final int STYLEABLE_78_INDEX_0 = 0;
    public static final int STYLEABLE_123_INDEX_49 = 49;
    public static final int STYLEABLE_19_INDEX_7 = 7;
    public static final int STYLEABLE_26_INDEX_20 = 20;
    public static final int STYLEABLE_45_INDEX_0 = 0;
    public static final int STYLEABLE_69_INDEX_4 = 4;
    public static final int STYLEABLE_78_INDEX_1 = 1;
    public static final int STYLEABLE_122_INDEX_0 = 0;
    public static final int STYLEABLE_123_INDEX_50 = 50;
    public static final int STYLEABLE_19_INDEX_8 = 8;
    public static final int STYLEABLE_26_INDEX_21 = 21;
    public static final int STYLEABLE_45_INDEX_1 = 1;
    public static final int STYLEABLE_69_INDEX_5 = 5;
    public static final int STYLEABLE_78_INDEX_2 = 2;
    public static final int STYLEABLE_123_INDEX_51 = 51;
    public static final int STYLEABLE_19_INDEX_9 = 9;
    public static final int STYLEABLE_26_INDEX_22 = 22;
    public static final int STYLEABLE_69_INDEX_6 = 6;
    /**
     * First position of STYLEABLE_123, which holds 16842766. This array's constants cover 0 to 54
     * and 57 to 64; inserting or removing an entry anywhere before a given position shifts that
     * position and every later one, so all affected constants must change together.
     */
    public static final int STYLEABLE_123_INDEX_0 = 0;
    public static final int STYLEABLE_123_INDEX_52 = 52;
    public static final int STYLEABLE_19_INDEX_10 = 10;
    public static final int STYLEABLE_26_INDEX_23 = 23;
    public static final int STYLEABLE_46_INDEX_0 = 0;
    public static final int STYLEABLE_69_INDEX_7 = 7;
    public static final int STYLEABLE_79_INDEX_0 = 0;
    public static final int STYLEABLE_105_INDEX_0 = 0;
    public static final int STYLEABLE_123_INDEX_1 = 1;
    public static final int STYLEABLE_123_INDEX_53 = 53;
    /**
     * Last position of STYLEABLE_19, selecting 2130904125; with 12 entries, 11 is the highest
     * valid index.
     */
    public static final int STYLEABLE_19_INDEX_11 = 11;
    public static final int STYLEABLE_26_INDEX_24 = 24;
    public static final int STYLEABLE_46_INDEX_1 = 1;
    public static final int STYLEABLE_69_INDEX_8 = 8;
    public static final int STYLEABLE_79_INDEX_1 = 1;
    public static final int STYLEABLE_123_INDEX_2 = 2;
    public static final int STYLEABLE_123_INDEX_54 = 54;
    public static final int STYLEABLE_26_INDEX_25 = 25;
    public static final int STYLEABLE_46_INDEX_2 = 2;
    public static final int STYLEABLE_69_INDEX_9 = 9;
    public static final int STYLEABLE_79_INDEX_2 = 2;
    public static final int STYLEABLE_123_INDEX_3 = 3;
    /**
     * Positions 55 and 56 of STYLEABLE_123, which hold 2130903884 and 2130903887, have no
     * constant, so the sequence jumps from 54 to 57 here. Position 57 selects 2130903920.
     */
    public static final int STYLEABLE_123_INDEX_57 = 57;
    public static final int STYLEABLE_26_INDEX_26 = 26;
    public static final int STYLEABLE_46_INDEX_3 = 3;
    public static final int STYLEABLE_69_INDEX_10 = 10;
    /**
     * STYLEABLE_107 has 10 entries and constants for every position 0 to 9; position 0 is
     * 2130903329 and position 9 is 2130903339.
     */
    public static final int STYLEABLE_107_INDEX_0 = 0;
    public static final int STYLEABLE_123_INDEX_4 = 4;
    public static final int STYLEABLE_123_INDEX_58 = 58;
    public static final int STYLEABLE_26_INDEX_27 = 27;
    public static final int STYLEABLE_46_INDEX_4 = 4;
    public static final int STYLEABLE_69_INDEX_11 = 11;
    public static final int STYLEABLE_107_INDEX_1 = 1;
    public static final int STYLEABLE_123_INDEX_5 = 5;
    public static final int STYLEABLE_123_INDEX_59 = 59;
    public static final int STYLEABLE_22_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_28 = 28;
    public static final int STYLEABLE_46_INDEX_5 = 5;
    public static final int STYLEABLE_69_INDEX_12 = 12;
    public static final int STYLEABLE_81_INDEX_0 = 0;
    public static final int STYLEABLE_107_INDEX_2 = 2;
    public static final int STYLEABLE_123_INDEX_6 = 6;
    public static final int STYLEABLE_123_INDEX_60 = 60;
    public static final int STYLEABLE_22_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_29 = 29;
    public static final int STYLEABLE_46_INDEX_6 = 6;
    public static final int STYLEABLE_69_INDEX_13 = 13;
    public static final int STYLEABLE_81_INDEX_1 = 1;
    public static final int STYLEABLE_107_INDEX_3 = 3;
    public static final int STYLEABLE_123_INDEX_7 = 7;
    public static final int STYLEABLE_123_INDEX_61 = 61;
    public static final int STYLEABLE_26_INDEX_30 = 30;
    public static final int STYLEABLE_46_INDEX_7 = 7;
    public static final int STYLEABLE_69_INDEX_14 = 14;
    public static final int STYLEABLE_81_INDEX_2 = 2;
    public static final int STYLEABLE_107_INDEX_4 = 4;
    public static final int STYLEABLE_123_INDEX_8 = 8;
    public static final int STYLEABLE_123_INDEX_62 = 62;
    public static final int STYLEABLE_23_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_31 = 31;
    public static final int STYLEABLE_46_INDEX_8 = 8;
    public static final int STYLEABLE_69_INDEX_15 = 15;
    public static final int STYLEABLE_107_INDEX_5 = 5;
    public static final int STYLEABLE_123_INDEX_9 = 9;
    public static final int STYLEABLE_123_INDEX_63 = 63;
    public static final int STYLEABLE_23_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_32 = 32;
    public static final int STYLEABLE_46_INDEX_9 = 9;
    public static final int STYLEABLE_69_INDEX_16 = 16;
    public static final int STYLEABLE_107_INDEX_6 = 6;
    public static final int STYLEABLE_123_INDEX_10 = 10;
    /**
     * Highest position of STYLEABLE_123: with 65 entries the last index is 64, which selects
     * 2130903949.
     */
    public static final int STYLEABLE_123_INDEX_64 = 64;
    public static final int STYLEABLE_23_INDEX_2 = 2;
    public static final int STYLEABLE_26_INDEX_33 = 33;
    public static final int STYLEABLE_46_INDEX_10 = 10;
    /**
     * STYLEABLE_69 has 21 entries; positions 17 and 18 (2130903884 and 2130903887) have no
     * constant, so the constants run from 16 straight to 19, which selects 2130903934.
     */
    public static final int STYLEABLE_69_INDEX_19 = 19;
    public static final int STYLEABLE_107_INDEX_7 = 7;
    public static final int STYLEABLE_123_INDEX_11 = 11;
    public static final int STYLEABLE_23_INDEX_3 = 3;
    public static final int STYLEABLE_26_INDEX_34 = 34;
    public static final int STYLEABLE_46_INDEX_11 = 11;
    /**
     * Last position of STYLEABLE_69, index 20 of 21 entries, selecting 2130903935.
     */
    public static final int STYLEABLE_69_INDEX_20 = 20;
    public static final int STYLEABLE_107_INDEX_8 = 8;
    public static final int STYLEABLE_123_INDEX_12 = 12;
    /**
     * STYLEABLE_124 has three entries and its constants name all of them; position 0 is 16842804,
     * the same value that starts STYLEABLE_17 and STYLEABLE_26.
     */
    public static final int STYLEABLE_124_INDEX_0 = 0;
    public static final int STYLEABLE_23_INDEX_4 = 4;
    public static final int STYLEABLE_26_INDEX_35 = 35;
    public static final int STYLEABLE_46_INDEX_12 = 12;
    public static final int STYLEABLE_107_INDEX_9 = 9;
    public static final int STYLEABLE_123_INDEX_13 = 13;
    public static final int STYLEABLE_124_INDEX_1 = 1;
    public static final int STYLEABLE_23_INDEX_5 = 5;
    public static final int STYLEABLE_26_INDEX_36 = 36;
    /**
     * STYLEABLE_46 has 17 entries; positions 13 and 14 have no constant, so this constant selects
     * position 15, which is 2130903894.
     */
    public static final int STYLEABLE_46_INDEX_15 = 15;
    public static final int STYLEABLE_70_INDEX_0 = 0;
    public static final int STYLEABLE_123_INDEX_14 = 14;
    public static final int STYLEABLE_124_INDEX_2 = 2;
    public static final int STYLEABLE_23_INDEX_6 = 6;
    public static final int STYLEABLE_26_INDEX_37 = 37;
    /**
     * Last position of STYLEABLE_46, index 16, selecting 2130904121.
     */
    public static final int STYLEABLE_46_INDEX_16 = 16;
    public static final int STYLEABLE_70_INDEX_1 = 1;
    public static final int STYLEABLE_123_INDEX_15 = 15;
    public static final int STYLEABLE_23_INDEX_7 = 7;
    /**
     * STYLEABLE_26 has a constant for every position except 38 (2130903887), so the constants go
     * from 37 to 39; position 39 selects 2130903894.
     */
    public static final int STYLEABLE_26_INDEX_39 = 39;
    public static final int STYLEABLE_70_INDEX_2 = 2;
    public static final int STYLEABLE_123_INDEX_16 = 16;
    public static final int STYLEABLE_23_INDEX_8 = 8;
    public static final int STYLEABLE_26_INDEX_40 = 40;
    /**
     * STYLEABLE_47 holds only 2130903126, which is also position 0 of STYLEABLE_45, so
     * STYLEABLE_45_INDEX_0 and this constant select the same value from different arrays.
     */
    public static final int STYLEABLE_47_INDEX_0 = 0;
    public static final int STYLEABLE_123_INDEX_17 = 17;
    public static final int STYLEABLE_23_INDEX_9 = 9;
    /**
     * Highest position of STYLEABLE_26; its 42 entries end at index 41, which holds 2130904049.
     */
    public static final int STYLEABLE_26_INDEX_41 = 41;
    /**
     * STYLEABLE_71 has 10 entries but no constant for position 0 or 5; this one selects position
     * 1, which is 2130903359.
     */
    public static final int STYLEABLE_71_INDEX_1 = 1;
    /**
     * STYLEABLE_111 has eight entries and constants for all positions 0 through 7; position 0 is
     * 16843039.
     */
    public static final int STYLEABLE_111_INDEX_0 = 0;
    public static final int STYLEABLE_123_INDEX_18 = 18;
    public static final int STYLEABLE_23_INDEX_10 = 10;
    public static final int STYLEABLE_48_INDEX_0 = 0;
    public static final int STYLEABLE_71_INDEX_2 = 2;
    public static final int STYLEABLE_91_INDEX_0 = 0;
    public static final int STYLEABLE_111_INDEX_1 = 1;
    public static final int STYLEABLE_123_INDEX_19 = 19;
    public static final int STYLEABLE_23_INDEX_11 = 11;
    public static final int STYLEABLE_27_INDEX_0 = 0;
    public static final int STYLEABLE_48_INDEX_1 = 1;
    public static final int STYLEABLE_71_INDEX_3 = 3;
    public static final int STYLEABLE_91_INDEX_1 = 1;
    public static final int STYLEABLE_111_INDEX_2 = 2;
    public static final int STYLEABLE_123_INDEX_20 = 20;
    public static final int STYLEABLE_23_INDEX_12 = 12;
    public static final int STYLEABLE_27_INDEX_1 = 1;
    public static final int STYLEABLE_71_INDEX_4 = 4;
    public static final int STYLEABLE_91_INDEX_2 = 2;
    public static final int STYLEABLE_111_INDEX_3 = 3;
    public static final int STYLEABLE_123_INDEX_21 = 21;
    public static final int STYLEABLE_23_INDEX_13 = 13;
    public static final int STYLEABLE_27_INDEX_2 = 2;
    /**
     * Position 5 of STYLEABLE_71 (2130903791) has no constant, so the constants run from 4 to 6;
     * position 6 selects 2130903850.
     */
    public static final int STYLEABLE_71_INDEX_6 = 6;
    public static final int STYLEABLE_91_INDEX_3 = 3;
    public static final int STYLEABLE_111_INDEX_4 = 4;
    public static final int STYLEABLE_123_INDEX_22 = 22;
    public static final int STYLEABLE_23_INDEX_14 = 14;
    public static final int STYLEABLE_27_INDEX_3 = 3;
    public static final int STYLEABLE_71_INDEX_7 = 7;
    public static final int STYLEABLE_91_INDEX_4 = 4;
    public static final int STYLEABLE_111_INDEX_5 = 5;
    public static final int STYLEABLE_123_INDEX_23 = 23;
    /**
     * STYLEABLE_11 has eight entries and constants for every position 0 through 7; position 3, for
     * example, is 2130903405.
     */
    public static final int STYLEABLE_11_INDEX_0 = 0;
    public static final int STYLEABLE_23_INDEX_15 = 15;
    public static final int STYLEABLE_27_INDEX_4 = 4;
    public static final int STYLEABLE_51_INDEX_0 = 0;
    public static final int STYLEABLE_71_INDEX_8 = 8;
    public static final int STYLEABLE_111_INDEX_6 = 6;
    public static final int STYLEABLE_123_INDEX_24 = 24;
    public static final int STYLEABLE_11_INDEX_1 = 1;
    public static final int STYLEABLE_23_INDEX_16 = 16;
    public static final int STYLEABLE_27_INDEX_5 = 5;
    public static final int STYLEABLE_51_INDEX_1 = 1;
    /**
     * Last position of STYLEABLE_71, index 9, selecting 2130904152.
     */
    public static final int STYLEABLE_71_INDEX_9 = 9;
    /**
     * STYLEABLE_92 has 14 entries, and its constants name every position from 0 to 13; position 0
     * is 2130903114.
     */
    public static final int STYLEABLE_92_INDEX_0 = 0;
    public static final int STYLEABLE_111_INDEX_7 = 7;
    public static final int STYLEABLE_123_INDEX_25 = 25;
    public static final int STYLEABLE_11_INDEX_2 = 2;
    /**
     * Highest named position of STYLEABLE_23, whose 19 entries end at index 18 (2130903887, with
     * no constant). Position 17 holds 2130903884, the same value found at position 37 of
     * STYLEABLE_26, so an index constant only means something when used with the array named in
     * its prefix.
     */
    public static final int STYLEABLE_23_INDEX_17 = 17;
    public static final int STYLEABLE_27_INDEX_6 = 6;
    public static final int STYLEABLE_51_INDEX_2 = 2;
    public static final int STYLEABLE_92_INDEX_1 = 1;
    public static final int STYLEABLE_123_INDEX_26 = 26;
    public static final int STYLEABLE_11_INDEX_3 = 3;
    /**
     * STYLEABLE_72 has 10 entries and constants for all positions 0 to 9; positions 0 to 3 hold
     * the four shorter values, so index 4 is the first of the longer ones, 2130903560.
     */
    public static final int STYLEABLE_72_INDEX_0 = 0;
    public static final int STYLEABLE_92_INDEX_2 = 2;
    public static final int STYLEABLE_123_INDEX_27 = 27;
    public static final int STYLEABLE_11_INDEX_4 = 4;
    public static final int STYLEABLE_72_INDEX_1 = 1;
    public static final int STYLEABLE_92_INDEX_3 = 3;
    public static final int STYLEABLE_123_INDEX_28 = 28;
    public static final int STYLEABLE_11_INDEX_5 = 5;
    public static final int STYLEABLE_29_INDEX_0 = 0;
    public static final int STYLEABLE_72_INDEX_2 = 2;
    public static final int STYLEABLE_92_INDEX_4 = 4;
    public static final int STYLEABLE_123_INDEX_29 = 29;
    public static final int STYLEABLE_11_INDEX_6 = 6;
    /**
     * First position of STYLEABLE_26, 16842804; positions 0 to 6 hold the seven shorter values and
     * 7 onward the longer ones.
     */
    public static final int STYLEABLE_26_INDEX_0 = 0;
    public static final int STYLEABLE_29_INDEX_1 = 1;
    public static final int STYLEABLE_72_INDEX_3 = 3;
    public static final int STYLEABLE_92_INDEX_5 = 5;
    public static final int STYLEABLE_123_INDEX_30 = 30;
    public static final int STYLEABLE_11_INDEX_7 = 7;
    public static final int STYLEABLE_26_INDEX_1 = 1;
    public static final int STYLEABLE_72_INDEX_4 = 4;
    public static final int STYLEABLE_92_INDEX_6 = 6;
    public static final int STYLEABLE_123_INDEX_31 = 31;
    public static final int STYLEABLE_26_INDEX_2 = 2;
    public static final int STYLEABLE_30_INDEX_0 = 0;
    public static final int STYLEABLE_72_INDEX_5 = 5;
    public static final int STYLEABLE_92_INDEX_7 = 7;
    public static final int STYLEABLE_123_INDEX_32 = 32;
    public static final int STYLEABLE_26_INDEX_3 = 3;
    public static final int STYLEABLE_30_INDEX_1 = 1;
    public static final int STYLEABLE_72_INDEX_6 = 6;
    public static final int STYLEABLE_92_INDEX_8 = 8;
    public static final int STYLEABLE_123_INDEX_33 = 33;
    public static final int STYLEABLE_13_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_4 = 4;
    public static final int STYLEABLE_30_INDEX_2 = 2;
    public static final int STYLEABLE_72_INDEX_7 = 7;
    public static final int STYLEABLE_92_INDEX_9 = 9;
    public static final int STYLEABLE_123_INDEX_34 = 34;
    public static final int STYLEABLE_13_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_5 = 5;
    public static final int STYLEABLE_72_INDEX_8 = 8;
    public static final int STYLEABLE_92_INDEX_10 = 10;
    public static final int STYLEABLE_123_INDEX_35 = 35;
    public static final int STYLEABLE_13_INDEX_2 = 2;
    public static final int STYLEABLE_26_INDEX_6 = 6;
    public static final int STYLEABLE_72_INDEX_9 = 9;
    public static final int STYLEABLE_92_INDEX_11 = 11;
    public static final int STYLEABLE_121_INDEX_0 = 0;
    public static final int STYLEABLE_123_INDEX_36 = 36;
    public static final int STYLEABLE_26_INDEX_7 = 7;
    public static final int STYLEABLE_92_INDEX_12 = 12;
    public static final int STYLEABLE_121_INDEX_1 = 1;
    public static final int STYLEABLE_123_INDEX_37 = 37;
    public static final int STYLEABLE_26_INDEX_8 = 8;
    /**
     * Last position of STYLEABLE_92, index 13, selecting 2130903739.
     */
    public static final int STYLEABLE_92_INDEX_13 = 13;
    public static final int STYLEABLE_121_INDEX_2 = 2;
    public static final int STYLEABLE_123_INDEX_38 = 38;
    /**
     * Each array is a public static final reference, which fixes the reference but not the
     * elements, so a write such as STYLEABLE_1[0] = 5 from any class would change what every
     * reader of that array sees; callers must treat the contents as read-only. Unlike the INDEX
     * constants, arrays are not copied into calling code, so readers always see the current
     * elements. No INDEX constant names a position in STYLEABLE_1, whose 29 entries run from
     * 2130903105 to 2130904087.
     */
    public static final int[] STYLEABLE_1 = new int[]{2130903105, 2130903112, 2130903113, 2130903312, 2130903313, 2130903314, 2130903315, 2130903316, 2130903317, 2130903355, 2130903373, 2130903374, 2130903405, 2130903509, 2130903516, 2130903522, 2130903523, 2130903527, 2130903547, 2130903568, 2130903689, 2130903786, 2130903834, 2130903841, 2130903842, 2130903942, 2130903946, 2130904074, 2130904087};
    public static final int[] STYLEABLE_2 = new int[]{16842931};
    public static final int[] STYLEABLE_3 = new int[]{16843071};
    /**
     * STYLEABLE_4 has length zero, so reading any position of it throws
     * ArrayIndexOutOfBoundsException, and no INDEX constant points into it.
     */
    public static final int[] STYLEABLE_4 = new int[0];
    public static final int[] STYLEABLE_5 = new int[]{2130903105, 2130903112, 2130903246, 2130903509, 2130903946, 2130904087};
    public static final int[] STYLEABLE_6 = new int[]{2130903427, 2130903553};
    public static final int[] STYLEABLE_7 = new int[]{16842994, 2130903166, 2130903167, 2130903678, 2130903679, 2130903782, 2130903897, 2130903899};
    /**
     * STYLEABLE_8 and STYLEABLE_114 hold the same six values in the same order, but each new int[]
     * creates a separate array object, so a write to one leaves the other unchanged.
     */
    public static final int[] STYLEABLE_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_9 = new int[]{16842960, 16843161};
    public static final int[] STYLEABLE_10 = new int[]{16843161, 16843849, 16843850, 16843851};
    /**
     * STYLEABLE_11 lists three shorter values first and then five longer ones;
     * STYLEABLE_11_INDEX_0 to STYLEABLE_11_INDEX_7 cover all eight positions.
     */
    public static final int[] STYLEABLE_11 = new int[]{16842964, 16843919, 16844096, 2130903405, 2130903428, 2130903668, 2130903669, 2130903932};
    public static final int[] STYLEABLE_12 = new int[]{2130903926, 2130903927, 2130903929, 2130903930};
    public static final int[] STYLEABLE_13 = new int[]{2130903664, 2130903665, 2130903666};
    public static final int[] STYLEABLE_14 = new int[]{16843033, 2130903917, 2130904072, 2130904073};
    public static final int[] STYLEABLE_15 = new int[]{16843074, 2130904068, 2130904069, 2130904070};
    public static final int[] STYLEABLE_16 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] STYLEABLE_17 = new int[]{16842804, 2130903099, 2130903100, 2130903101, 2130903102, 2130903103, 2130903386, 2130903387, 2130903388, 2130903389, 2130903391, 2130903392, 2130903393, 2130903394, 2130903409, 2130903457, 2130903488, 2130903497, 2130903594, 2130903671, 2130903989, 2130904044};
    /**
     * STYLEABLE_18 is the longest list here and has no INDEX constants, so any position used with
     * it comes from outside this class and shifts if entries are added before it.
     */
    public static final int[] STYLEABLE_18 = new int[]{16842839, 16842926, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903075, 2130903079, 2130903080, 2130903081, 2130903082, 2130903083, 2130903098, 2130903141, 2130903159, 2130903160, 2130903161, 2130903162, 2130903163, 2130903169, 2130903170, 2130903195, 2130903204, 2130903259, 2130903260, 2130903261, 2130903263, 2130903264, 2130903265, 2130903266, 2130903283, 2130903285, 2130903296, 2130903327, 2130903369, 2130903370, 2130903371, 2130903376, 2130903381, 2130903398, 2130903399, 2130903402, 2130903403, 2130903404, 2130903522, 2130903540, 2130903674, 2130903675, 2130903676, 2130903677, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903811, 2130903812, 2130903813, 2130903833, 2130903835, 2130903849, 2130903851, 2130903852, 2130903853, 2130903876, 2130903877, 2130903878, 2130903879, 2130903909, 2130903910, 2130903954, 2130904012, 2130904014, 2130904015, 2130904016, 2130904018, 2130904019, 2130904020, 2130904021, 2130904032, 2130904033, 2130904089, 2130904090, 2130904092, 2130904093, 2130904126, 2130904140, 2130904141, 2130904142, 2130904143, 2130904144, 2130904145, 2130904146, 2130904147, 2130904148, 2130904149};
    /**
     * Its 12 values rise from 2130903106 to 2130904125, and each position has a matching
     * STYLEABLE_19_INDEX constant.
     */
    public static final int[] STYLEABLE_19 = new int[]{2130903106, 2130903116, 2130903117, 2130903119, 2130903120, 2130903121, 2130903524, 2130903525, 2130903732, 2130903792, 2130904124, 2130904125};
    public static final int[] STYLEABLE_20 = new int[]{16843065, 2130903514, 2130903548, 2130903743, 2130903890, 2130903892, 2130904101, 2130904104, 2130904106};
    public static final int[] STYLEABLE_21 = new int[]{2130903114, 2130903405, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903517, 2130903785, 2130903804, 2130903806, 2130903807};
    public static final int[] STYLEABLE_22 = new int[]{16843072, 2130903562};
    /**
     * STYLEABLE_23 has 19 entries; its constants cover positions 0 through 17, for example
     * STYLEABLE_23_INDEX_3 selects 2130903114.
     */
    public static final int[] STYLEABLE_23 = new int[]{16843039, 16843040, 16843840, 2130903114, 2130903128, 2130903129, 2130903130, 2130903131, 2130903132, 2130903134, 2130903135, 2130903136, 2130903503, 2130903804, 2130903806, 2130903807, 2130903810, 2130903884, 2130903887};
    public static final int[] STYLEABLE_24 = new int[]{2130903084};
    public static final int[] STYLEABLE_25 = new int[]{16843071, 16843072, 2130903173, 2130903174, 2130903175, 2130903177, 2130903178, 2130903179, 2130903318, 2130903319, 2130903321, 2130903322, 2130903324};
    /**
     * STYLEABLE_26 has 42 entries and constants for positions 0 to 37 and 39 to 41; inserting a
     * value before position 38 would require raising every constant for this array from that point
     * on, and adding an entry at the end would need a new STYLEABLE_26_INDEX_42.
     */
    public static final int[] STYLEABLE_26 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903198, 2130903199, 2130903202, 2130903203, 2130903205, 2130903206, 2130903207, 2130903209, 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903220, 2130903221, 2130903222, 2130903224, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903245, 2130903419, 2130903515, 2130903528, 2130903532, 2130903864, 2130903884, 2130903887, 2130903894, 2130904034, 2130904049};
    public static final int[] STYLEABLE_27 = new int[]{2130903197, 2130903216, 2130903217, 2130903218, 2130903881, 2130903900, 2130903901};
    public static final int[] STYLEABLE_28 = new int[]{2130903549, 2130903551, 2130903552};
    public static final int[] STYLEABLE_29 = new int[]{2130903235, 2130903238};
    public static final int[] STYLEABLE_30 = new int[]{2130903236, 2130903720, 2130903882};
    public static final int[] STYLEABLE_31 = new int[]{2130903250, 2130903251, 2130903252, 2130903325, 2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903435, 2130903436, 2130903437, 2130903444, 2130903499, 2130903735, 2130903871, 2130903873, 2130903933, 2130904074, 2130904076, 2130904077, 2130904084, 2130904088};
    public static final int[] STYLEABLE_32 = new int[]{2130903602, 2130903603};
    public static final int[] STYLEABLE_33 = new int[]{16843173, 16843551, 16844359, 2130903085, 2130903590};
    public static final int[] STYLEABLE_34 = new int[]{16843015, 2130903164, 2130903171, 2130903172};
    public static final int[] STYLEABLE_35 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903088, 2130903089, 2130903123, 2130903124, 2130903125, 2130903191, 2130903307, 2130903308, 2130903385, 2130903468, 2130903469, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903482, 2130903483, 2130903484, 2130903485, 2130903486, 2130903505, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903662, 2130903667, 2130903776, 2130903777, 2130903819, 2130903826, 2130903831, 2130903843, 2130903844, 2130903845, 2130904109, 2130904111, 2130904113, 2130904131};
    public static final int[] STYLEABLE_36 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903123, 2130903124, 2130903125, 2130903191, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903304, 2130903307, 2130903308, 2130903468, 2130903469, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903482, 2130903483, 2130903484, 2130903485, 2130903486, 2130903505, 2130903596, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903662, 2130903663, 2130903667};
    public static final int[] STYLEABLE_37 = new int[]{2130903310, 2130903830};
    public static final int[] STYLEABLE_38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903088, 2130903089, 2130903123, 2130903124, 2130903125, 2130903191, 2130903303, 2130903307, 2130903308, 2130903368, 2130903385, 2130903468, 2130903469, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903482, 2130903483, 2130903484, 2130903485, 2130903486, 2130903505, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903646, 2130903647, 2130903648, 2130903649, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903662, 2130903667, 2130903776, 2130903777, 2130903819, 2130903826, 2130903831, 2130903845, 2130904111, 2130904113};
    public static final int[] STYLEABLE_39 = new int[]{2130903589, 2130903931};
    public static final int[] STYLEABLE_40 = new int[]{16842931, 2130903599, 2130903600, 2130903601, 2130903650, 2130903660, 2130903661};
    public static final int[] STYLEABLE_41 = new int[]{2130903096, 2130903349, 2130903350, 2130903351, 2130903352, 2130903353, 2130903354, 2130903356, 2130903357, 2130903358, 2130903741};
    public static final int[] STYLEABLE_42 = new int[]{2130903094, 2130903095, 2130903122, 2130903258, 2130903390, 2130903502, 2130903908, 2130904056};
    public static final int[] STYLEABLE_43 = new int[]{2130903405};
    public static final int[] STYLEABLE_44 = new int[]{2130903249, 2130903405, 2130903438, 2130903515, 2130903894, 2130903898};
    public static final int[] STYLEABLE_45 = new int[]{2130903126, 2130903127};
    /**
     * Position 13 of STYLEABLE_46 holds 2130903884 and position 14 holds 2130903887; neither has a
     * constant, so the named positions are 0 to 12, 15 and 16.
     */
    public static final int[] STYLEABLE_46 = new int[]{16842766, 2130903114, 2130903115, 2130903140, 2130903405, 2130903419, 2130903450, 2130903451, 2130903515, 2130903526, 2130903734, 2130903840, 2130903864, 2130903884, 2130903887, 2130903894, 2130904121};
    public static final int[] STYLEABLE_47 = new int[]{2130903126};
    public static final int[] STYLEABLE_48 = new int[]{2130903579, 2130903672};
    public static final int[] STYLEABLE_49 = new int[]{2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903494, 2130903495};
    public static final int[] STYLEABLE_50 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903487, 2130903496, 2130903497, 2130903498, 2130904119};
    public static final int[] STYLEABLE_51 = new int[]{16843017, 16843264, 2130903500};
    public static final int[] STYLEABLE_52 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_53 = new int[]{16843173, 16844052};
    public static final int[] STYLEABLE_54 = new int[]{2130903087, 2130903137, 2130903158, 2130903326, 2130903346, 2130903541, 2130903542, 2130903543, 2130903544, 2130903802, 2130903866, 2130903867, 2130903868, 2130904133};
    public static final int[] STYLEABLE_55 = new int[]{2130903804, 2130903806, 2130903807, 2130903810};
    public static final int[] STYLEABLE_56 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903348, 2130903501, 2130903776, 2130903778, 2130904109, 2130904111, 2130904113};
    public static final int[] STYLEABLE_57 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903348, 2130903501, 2130903776, 2130903778, 2130904111, 2130904113, 2130904135, 2130904136, 2130904137, 2130904138, 2130904139};
    public static final int[] STYLEABLE_58 = new int[]{2130903348, 2130903385, 2130903501, 2130903587, 2130903778, 2130903819, 2130903821, 2130903822, 2130903823, 2130903824, 2130903902, 2130904111};
    public static final int[] STYLEABLE_59 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903348, 2130903501, 2130903776, 2130903778, 2130904111, 2130904113, 2130904134, 2130904135, 2130904136, 2130904137, 2130904138};
    public static final int[] STYLEABLE_60 = new int[]{2130903501, 2130903778, 2130903779, 2130903780, 2130903794, 2130903796, 2130903797, 2130904116, 2130904117, 2130904118, 2130904128, 2130904129, 2130904130};
    public static final int[] STYLEABLE_61 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903123, 2130903124, 2130903125, 2130903191, 2130903307, 2130903308, 2130903505, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903662, 2130903667, 2130903733, 2130903737, 2130903742, 2130903746};
    public static final int[] STYLEABLE_62 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903374, 2130903379, 2130903738, 2130903893};
    public static final int[] STYLEABLE_63 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_64 = new int[]{2130903546, 2130903550};
    public static final int[] STYLEABLE_65 = new int[]{16843436, 16843437};
    public static final int[] STYLEABLE_66 = new int[]{2130903107, 2130903108, 2130903109, 2130903110};
    public static final int[] STYLEABLE_67 = new int[]{2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697};
    public static final int[] STYLEABLE_68 = new int[]{16843296};
    /**
     * STYLEABLE_69 begins with six shorter values at positions 0 to 5, then 15 longer ones; its
     * constants name every position except 17 and 18.
     */
    public static final int[] STYLEABLE_69 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903114, 2130903115, 2130903334, 2130903405, 2130903527, 2130903529, 2130903530, 2130903531, 2130903533, 2130903534, 2130903864, 2130903884, 2130903887, 2130903934, 2130903935};
    public static final int[] STYLEABLE_70 = new int[]{2130903196, 2130903881, 2130903901};
    public static final int[] STYLEABLE_71 = new int[]{16843277, 2130903359, 2130903360, 2130903361, 2130903362, 2130903791, 2130903850, 2130904150, 2130904151, 2130904152};
    public static final int[] STYLEABLE_72 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903560, 2130903572, 2130903573, 2130903580, 2130903581, 2130903585};
    public static final int[] STYLEABLE_73 = new int[]{16843237, 2130903176, 2130903198, 2130903200, 2130903201, 2130903202, 2130903864, 2130903884, 2130903887, 2130903928, 2130903934, 2130903935};
    /**
     * STYLEABLE_74 and STYLEABLE_76 both hold 2130903171 then 2130904122; the second value also
     * makes up the whole of STYLEABLE_118.
     */
    public static final int[] STYLEABLE_74 = new int[]{2130903171, 2130904122};
    public static final int[] STYLEABLE_75 = new int[]{2130903375, 2130903377, 2130903378, 2130903380};
    public static final int[] STYLEABLE_76 = new int[]{2130903171, 2130904122};
    public static final int[] STYLEABLE_77 = new int[]{2130903884, 2130903887};
    public static final int[] STYLEABLE_78 = new int[]{16843958, 16844159, 2130903671};
    public static final int[] STYLEABLE_79 = new int[]{16842804, 16844159, 2130903671};
    public static final int[] STYLEABLE_80 = new int[]{2130903237, 2130903588};
    public static final int[] STYLEABLE_81 = new int[]{2130903785, 2130903943, 2130904075};
    public static final int[] STYLEABLE_82 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] STYLEABLE_83 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903056, 2130903076, 2130903078, 2130903086, 2130903311, 2130903533, 2130903534, 2130903793, 2130903891, 2130904095};
    public static final int[] STYLEABLE_84 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903839, 2130903936};
    public static final int[] STYLEABLE_85 = new int[]{2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752};
    public static final int[] STYLEABLE_86 = new int[]{2130903088, 2130903089, 2130903385, 2130903775, 2130903777, 2130903819, 2130903843, 2130903844, 2130903845, 2130904111};
    public static final int[] STYLEABLE_87 = new int[]{2130903795, 2130903798};
    public static final int[] STYLEABLE_88 = new int[]{2130903092, 2130903347, 2130903596, 2130903753, 2130903776, 2130903895};
    public static final int[] STYLEABLE_89 = new int[]{2130903363, 2130903597};
    public static final int[] STYLEABLE_90 = new int[]{2130903986, 2130903987, 2130903988};
    public static final int[] STYLEABLE_91 = new int[]{16843093, 16843097, 16843173, 2130903691, 2130903884};
    /**
     * Every value in STYLEABLE_92 is a longer identifier, and position 11 holds 2130903585, which
     * also appears as the last entry of STYLEABLE_72 at position 9.
     */
    public static final int[] STYLEABLE_92 = new int[]{2130903114, 2130903405, 2130903558, 2130903559, 2130903564, 2130903565, 2130903569, 2130903570, 2130903571, 2130903583, 2130903584, 2130903585, 2130903593, 2130903739};
    public static final int[] STYLEABLE_93 = new int[]{2130903508, 2130903567, 2130903740};
    public static final int[] STYLEABLE_94 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903143, 2130903377, 2130903378, 2130903396, 2130903405, 2130903508, 2130903559, 2130903561, 2130903563, 2130903564, 2130903565, 2130903566, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903582, 2130903585, 2130903586, 2130903739, 2130903884, 2130903887, 2130903937, 2130903938, 2130903939, 2130903940, 2130904096};
    public static final int[] STYLEABLE_95 = new int[]{2130903234, 2130903985};
    public static final int[] STYLEABLE_96 = new int[]{2130903097, 2130903382, 2130903383, 2130903384, 2130903670, 2130903729, 2130903736, 2130903781, 2130903789, 2130903800, 2130903865, 2130903912, 2130903913, 2130903914, 2130903915, 2130903916, 2130904097, 2130904098, 2130904099};
    public static final int[] STYLEABLE_97 = new int[]{16843126, 16843465, 2130903801};
    public static final int[] STYLEABLE_98 = new int[]{2130903925};
    public static final int[] STYLEABLE_99 = new int[]{16842972, 16843551, 2130903638, 2130903776, 2130904131};
    public static final int[] STYLEABLE_100 = new int[]{2130903720};
    public static final int[] STYLEABLE_101 = new int[]{2130903744, 2130904123};
    public static final int[] STYLEABLE_102 = new int[]{2130903803, 2130903809};
    public static final int[] STYLEABLE_103 = new int[]{16842948, 16842987, 16842993, 2130903452, 2130903453, 2130903454, 2130903455, 2130903456, 2130903598, 2130903863, 2130903907, 2130903918};
    public static final int[] STYLEABLE_104 = new int[]{2130903554};
    public static final int[] STYLEABLE_105 = new int[]{2130903133};
    public static final int[] STYLEABLE_106 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903239, 2130903302, 2130903364, 2130903504, 2130903535, 2130903595, 2130903846, 2130903847, 2130903874, 2130903875, 2130903941, 2130903950, 2130904132};
    /**
     * STYLEABLE_107 holds ten close values, 2130903329 to 2130903339 with 2130903334 left out, so
     * position 5 is 2130903335 rather than a value one above position 4.
     */
    public static final int[] STYLEABLE_107 = new int[]{2130903329, 2130903330, 2130903331, 2130903332, 2130903333, 2130903335, 2130903336, 2130903337, 2130903338, 2130903339};
    public static final int[] STYLEABLE_108 = new int[]{2130903318, 2130903319, 2130903320, 2130903321, 2130903322, 2130903323, 2130903324, 2130903884, 2130903887, 2130903934, 2130903935};
    public static final int[] STYLEABLE_109 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903506, 2130903507, 2130903591, 2130903592, 2130904057, 2130904058, 2130904059, 2130904060, 2130904061, 2130904065, 2130904066, 2130904067, 2130904071, 2130904101, 2130904102, 2130904103, 2130904105};
    public static final int[] STYLEABLE_110 = new int[]{2130903904, 2130903905, 2130903906};
    /**
     * STYLEABLE_111 starts with 16843039 at position 0, followed by seven longer values;
     * STYLEABLE_111_INDEX_7 selects the last, 2130903730.
     */
    public static final int[] STYLEABLE_111 = new int[]{16843039, 2130903077, 2130903090, 2130903111, 2130903114, 2130903115, 2130903405, 2130903730};
    public static final int[] STYLEABLE_112 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903834};
    public static final int[] STYLEABLE_113 = new int[]{16842960, 2130903309};
    public static final int[] STYLEABLE_114 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_115 = new int[]{16843161};
    public static final int[] STYLEABLE_116 = new int[]{2130903365};
    public static final int[] STYLEABLE_117 = new int[]{16843044, 16843045, 16843074, 2130903896, 2130903911, 2130903952, 2130903953, 2130903955, 2130904062, 2130904063, 2130904064, 2130904100, 2130904107, 2130904108};
    public static final int[] STYLEABLE_118 = new int[]{2130904122};
    public static final int[] STYLEABLE_119 = new int[]{16842754, 16842994, 16843087};
    public static final int[] STYLEABLE_120 = new int[]{2130903956, 2130903957, 2130903958, 2130903959, 2130903960, 2130903961, 2130903962, 2130903963, 2130903964, 2130903965, 2130903966, 2130903967, 2130903968, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974, 2130903975, 2130903976, 2130903977, 2130903978, 2130903980, 2130903982, 2130903983, 2130903984};
    /**
     * STYLEABLE_121 has 16 entries; its constants cover 0 to 10, 12 and 14, so positions 11, 13
     * and 15 are reachable only by literal index.
     */
    public static final int[] STYLEABLE_121 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903488, 2130903497, 2130903989, 2130904044};
    public static final int[] STYLEABLE_122 = new int[]{2130904039};
    /**
     * STYLEABLE_123 is the largest array with INDEX constants, 65 entries; two of its values,
     * 2130903884 and 2130903887 at positions 55 and 56, have no constant.
     */
    public static final int[] STYLEABLE_123 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903340, 2130903341, 2130903342, 2130903343, 2130903344, 2130903345, 2130903411, 2130903412, 2130903413, 2130903414, 2130903415, 2130903416, 2130903420, 2130903421, 2130903422, 2130903423, 2130903424, 2130903425, 2130903426, 2130903429, 2130903510, 2130903511, 2130903512, 2130903513, 2130903518, 2130903519, 2130903520, 2130903521, 2130903814, 2130903815, 2130903816, 2130903817, 2130903818, 2130903827, 2130903828, 2130903829, 2130903836, 2130903837, 2130903838, 2130903884, 2130903887, 2130903920, 2130903921, 2130903922, 2130903923, 2130903924, 2130903947, 2130903948, 2130903949};
    public static final int[] STYLEABLE_124 = new int[]{16842804, 2130903417, 2130903418};
    public static final int[] STYLEABLE_125 = new int[]{16842927, 16843072, 2130903165, 2130903247, 2130903248, 2130903312, 2130903313, 2130903314, 2130903315, 2130903316, 2130903317, 2130903689, 2130903690, 2130903731, 2130903739, 2130903783, 2130903784, 2130903834, 2130903942, 2130903944, 2130903945, 2130904074, 2130904078, 2130904079, 2130904080, 2130904081, 2130904082, 2130904083, 2130904085, 2130904086};
    public static final int[] STYLEABLE_126 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903114};
    public static final int[] STYLEABLE_127 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904109};
    public static final int[] STYLEABLE_128 = new int[]{16842960, 2130903104, 2130903305, 2130903306, 2130903400, 2130903597, 2130903773, 2130903819, 2130903919, 2130904110, 2130904112};
    public static final int[] STYLEABLE_129 = new int[]{2130903309, 2130903859, 2130903860, 2130903861, 2130903862};
    public static final int[] STYLEABLE_130 = new int[]{16842752, 16842970, 2130903805, 2130903808, 2130904054};
    public static final int[] STYLEABLE_131 = new int[]{16842964, 2130903114, 2130903115};
    public static final int[] STYLEABLE_132 = new int[]{16842948};
    /**
     * STYLEABLE_133 has three entries and no INDEX constants; like every array here, it is created
     * once when the class is initialized and shared by all readers.
     */
    public static final int[] STYLEABLE_133 = new int[]{16842960, 16842994, 16842995};
}
