/*
 * Holds two kinds of data: int arrays that list attribute ids, and int constants that give a
 * position within one of those arrays. A constant named STYLEABLE_n_INDEX_k belongs with the array
 * STYLEABLE_n and holds the value k, so reading that array, or a TypedArray built from it, at that
 * constant gives the k-th id or the value stored for it. Nothing is computed at run time: the
 * constants are literals and the arrays are filled once, when the class is initialized. The two
 * parts must change together, because inserting, removing or reordering ids in an array moves the
 * positions its constants refer to.
 */
package app.resource;

/**
 * Attribute id arrays for styled attributes, and the positions of single
 * attributes within those arrays as read from a TypedArray.
 */
public abstract class ResourceIds {
	
	/**
	 * The class is abstract and has no instance state, so callers use only its static members.
	 * Every index constant is a static final int set from a literal, which makes it a compile-time
	 * constant. Java copies such values into each class that uses them, so a class compiled
	 * against an old value keeps that value until it is recompiled. Worked example:
	 * STYLEABLE_26_INDEX_8 is 8, and STYLEABLE_26[8] is 2130968744, so a TypedArray built from
	 * STYLEABLE_26 keeps that attribute's value in slot 8.
	 */
	public static final int STYLEABLE_26_INDEX_8 = 0x8;
	/**
	 * STYLEABLE_74 has ten ids at positions 0 to 9. This constant selects position 2, which holds
	 * 16843193. The same id is at position 3 of STYLEABLE_71, because that array has one extra
	 * smaller id in front. An index constant is therefore only meaningful with its own array and
	 * cannot be reused with another array that holds the same id.
	 */
	public static final int STYLEABLE_74_INDEX_2 = 0x2;
	/**
	 * STYLEABLE_122 has 26 ids at positions 0 to 25, and position 10 holds 2130969681. The first
	 * 22 ids rise by one at each step. After 2130969692 at position 21, the array skips to
	 * 2130969694 at position 22. So a position cannot be computed from an id by subtracting the
	 * first id, and a lookup has to go through these constants.
	 */
	public static final int STYLEABLE_122_INDEX_10 = 0xa;
	/**
	 * STYLEABLE_125 has 67 ids at positions 0 to 66. Position 19 holds 2130968915. Positions 0 to
	 * 6 hold the seven smaller ids, and the larger ids start at position 7 with 2130968690. Adding
	 * an id anywhere in the array shifts every position after it, so all of this array's constants
	 * above that point would need new values.
	 */
	public static final int STYLEABLE_125_INDEX_19 = 0x13;
	public static final int STYLEABLE_26_INDEX_9 = 0x9;
	public static final int STYLEABLE_74_INDEX_3 = 0x3;
	public static final int STYLEABLE_122_INDEX_11 = 0xb;
	public static final int STYLEABLE_125_INDEX_20 = 0x14;
	public static final int STYLEABLE_26_INDEX_10 = 0xa;
	public static final int STYLEABLE_74_INDEX_4 = 0x4;
	/**
	 * STYLEABLE_102 has a single element, 2130969375, so 0 is its only valid position. The same id
	 * is at position 1 of STYLEABLE_30, which is another case of one id sitting at different
	 * positions in different arrays.
	 */
	public static final int STYLEABLE_102_INDEX_0 = 0x0;
	public static final int STYLEABLE_122_INDEX_12 = 0xc;
	public static final int STYLEABLE_125_INDEX_21 = 0x15;
	public static final int STYLEABLE_26_INDEX_11 = 0xb;
	public static final int STYLEABLE_74_INDEX_5 = 0x5;
	public static final int STYLEABLE_122_INDEX_13 = 0xd;
	public static final int STYLEABLE_125_INDEX_22 = 0x16;
	/**
	 * STYLEABLE_19 has twelve ids. Its constants run from INDEX_0 to INDEX_11, and position 0
	 * holds 2130968649. The constants for one array are spread through this block rather than
	 * grouped together, so you need to search by name to find all of an array's positions.
	 */
	public static final int STYLEABLE_19_INDEX_0 = 0x0;
	public static final int STYLEABLE_26_INDEX_12 = 0xc;
	public static final int STYLEABLE_74_INDEX_6 = 0x6;
	public static final int STYLEABLE_122_INDEX_14 = 0xe;
	public static final int STYLEABLE_125_INDEX_23 = 0x17;
	public static final int STYLEABLE_19_INDEX_1 = 0x1;
	public static final int STYLEABLE_26_INDEX_13 = 0xd;
	public static final int STYLEABLE_74_INDEX_7 = 0x7;
	public static final int STYLEABLE_122_INDEX_15 = 0xf;
	public static final int STYLEABLE_125_INDEX_24 = 0x18;
	public static final int STYLEABLE_19_INDEX_2 = 0x2;
	public static final int STYLEABLE_26_INDEX_14 = 0xe;
	public static final int STYLEABLE_74_INDEX_8 = 0x8;
	public static final int STYLEABLE_122_INDEX_16 = 0x10;
	public static final int STYLEABLE_125_INDEX_25 = 0x19;
	public static final int STYLEABLE_19_INDEX_3 = 0x3;
	public static final int STYLEABLE_26_INDEX_15 = 0xf;
	public static final int STYLEABLE_74_INDEX_9 = 0x9;
	public static final int STYLEABLE_122_INDEX_17 = 0x11;
	public static final int STYLEABLE_125_INDEX_26 = 0x1a;
	public static final int STYLEABLE_19_INDEX_4 = 0x4;
	public static final int STYLEABLE_26_INDEX_16 = 0x10;
	/**
	 * STYLEABLE_107 holds only 2130968676, so this constant can only be 0. A TypedArray built from
	 * that array has exactly one slot.
	 */
	public static final int STYLEABLE_107_INDEX_0 = 0x0;
	public static final int STYLEABLE_122_INDEX_18 = 0x12;
	public static final int STYLEABLE_125_INDEX_27 = 0x1b;
	public static final int STYLEABLE_19_INDEX_5 = 0x5;
	public static final int STYLEABLE_26_INDEX_17 = 0x11;
	public static final int STYLEABLE_122_INDEX_19 = 0x13;
	public static final int STYLEABLE_125_INDEX_28 = 0x1c;
	public static final int STYLEABLE_19_INDEX_6 = 0x6;
	public static final int STYLEABLE_26_INDEX_18 = 0x12;
	/**
	 * STYLEABLE_76 holds 2130968714, 2130968734 and 2130969840 at positions 0, 1 and 2.
	 * STYLEABLE_78 drops the middle id, so 2130969840 is at position 2 here but at position 1
	 * there, which STYLEABLE_78_INDEX_1 reflects.
	 */
	public static final int STYLEABLE_76_INDEX_0 = 0x0;
	public static final int STYLEABLE_122_INDEX_20 = 0x14;
	public static final int STYLEABLE_125_INDEX_29 = 0x1d;
	public static final int STYLEABLE_19_INDEX_7 = 0x7;
	public static final int STYLEABLE_26_INDEX_19 = 0x13;
	/**
	 * STYLEABLE_44 has six ids. Constants exist for positions 0, 2, 3, 4 and 5, and position 1
	 * (2130969022) has none here. Worked example: INDEX_2 reads 2130969059, the third element.
	 */
	public static final int STYLEABLE_44_INDEX_0 = 0x0;
	public static final int STYLEABLE_76_INDEX_1 = 0x1;
	/**
	 * STYLEABLE_109 has ten ids. Its values go up by one except for a skip from 2130968907 at
	 * position 4 to 2130968909 at position 5, so position and id offset differ from position 5
	 * onward.
	 */
	public static final int STYLEABLE_109_INDEX_0 = 0x0;
	public static final int STYLEABLE_122_INDEX_21 = 0x15;
	public static final int STYLEABLE_125_INDEX_30 = 0x1e;
	public static final int STYLEABLE_19_INDEX_8 = 0x8;
	public static final int STYLEABLE_26_INDEX_20 = 0x14;
	public static final int STYLEABLE_44_INDEX_2 = 0x2;
	public static final int STYLEABLE_76_INDEX_2 = 0x2;
	public static final int STYLEABLE_109_INDEX_1 = 0x1;
	public static final int STYLEABLE_122_INDEX_22 = 0x16;
	public static final int STYLEABLE_125_INDEX_31 = 0x1f;
	public static final int STYLEABLE_19_INDEX_9 = 0x9;
	public static final int STYLEABLE_26_INDEX_21 = 0x15;
	public static final int STYLEABLE_44_INDEX_3 = 0x3;
	/**
	 * STYLEABLE_70 holds one smaller id, 16843296, followed by 2130969601 and 2130969602. Its
	 * constants 0, 1 and 2 cover all three positions.
	 */
	public static final int STYLEABLE_70_INDEX_0 = 0x0;
	public static final int STYLEABLE_109_INDEX_2 = 0x2;
	public static final int STYLEABLE_122_INDEX_23 = 0x17;
	public static final int STYLEABLE_125_INDEX_32 = 0x20;
	public static final int STYLEABLE_19_INDEX_10 = 0xa;
	public static final int STYLEABLE_26_INDEX_22 = 0x16;
	public static final int STYLEABLE_44_INDEX_4 = 0x4;
	public static final int STYLEABLE_70_INDEX_1 = 0x1;
	public static final int STYLEABLE_109_INDEX_3 = 0x3;
	public static final int STYLEABLE_122_INDEX_24 = 0x18;
	public static final int STYLEABLE_125_INDEX_33 = 0x21;
	public static final int STYLEABLE_19_INDEX_11 = 0xb;
	public static final int STYLEABLE_26_INDEX_23 = 0x17;
	public static final int STYLEABLE_44_INDEX_5 = 0x5;
	public static final int STYLEABLE_70_INDEX_2 = 0x2;
	/**
	 * STYLEABLE_78 has two elements, so its constants stop at 1. Reading STYLEABLE_78 at
	 * STYLEABLE_76_INDEX_2 would go past the end and throw ArrayIndexOutOfBoundsException, because
	 * that constant belongs to the three-element STYLEABLE_76.
	 */
	public static final int STYLEABLE_78_INDEX_0 = 0x0;
	public static final int STYLEABLE_109_INDEX_4 = 0x4;
	public static final int STYLEABLE_122_INDEX_25 = 0x19;
	public static final int STYLEABLE_125_INDEX_34 = 0x22;
	public static final int STYLEABLE_26_INDEX_24 = 0x18;
	public static final int STYLEABLE_78_INDEX_1 = 0x1;
	public static final int STYLEABLE_109_INDEX_5 = 0x5;
	public static final int STYLEABLE_125_INDEX_35 = 0x23;
	public static final int STYLEABLE_26_INDEX_25 = 0x19;
	/**
	 * STYLEABLE_45 holds 2130968669 and 2130968670. STYLEABLE_47 holds only the first of these, so
	 * the same id is at position 0 in both arrays, and each array still has its own constant.
	 */
	public static final int STYLEABLE_45_INDEX_0 = 0x0;
	/**
	 * STYLEABLE_71 has 21 ids at positions 0 to 20. Its constants leave out 17 and 18, which hold
	 * 2130969584 and 2130969587, and go straight from 16 to 19. Worked example: INDEX_19 reads
	 * 2130969642 and INDEX_20 reads 2130969643, the last element.
	 */
	public static final int STYLEABLE_71_INDEX_0 = 0x0;
	public static final int STYLEABLE_109_INDEX_6 = 0x6;
	/**
	 * STYLEABLE_123 has 16 ids. Its constants cover positions 0 to 10, then 12 and 14. Position 12
	 * holds 2130969109 and position 14 holds 2130969703, and positions 11, 13 and 15 have no
	 * constant here.
	 */
	public static final int STYLEABLE_123_INDEX_0 = 0x0;
	public static final int STYLEABLE_125_INDEX_36 = 0x24;
	public static final int STYLEABLE_26_INDEX_26 = 0x1a;
	public static final int STYLEABLE_45_INDEX_1 = 0x1;
	public static final int STYLEABLE_71_INDEX_1 = 0x1;
	/**
	 * STYLEABLE_79 is just 2130969584 and 2130969587. The same pair is at positions 37 and 38 of
	 * STYLEABLE_26, 17 and 18 of STYLEABLE_71, 20 and 21 of STYLEABLE_23, and 57 and 58 of
	 * STYLEABLE_125. This shows that a shared id does not give a shared position.
	 */
	public static final int STYLEABLE_79_INDEX_0 = 0x0;
	public static final int STYLEABLE_109_INDEX_7 = 0x7;
	public static final int STYLEABLE_123_INDEX_1 = 0x1;
	public static final int STYLEABLE_125_INDEX_37 = 0x25;
	public static final int STYLEABLE_26_INDEX_27 = 0x1b;
	public static final int STYLEABLE_71_INDEX_2 = 0x2;
	public static final int STYLEABLE_79_INDEX_1 = 0x1;
	public static final int STYLEABLE_109_INDEX_8 = 0x8;
	public static final int STYLEABLE_123_INDEX_2 = 0x2;
	public static final int STYLEABLE_125_INDEX_38 = 0x26;
	/**
	 * STYLEABLE_23 has 22 ids at positions 0 to 21, and its constants run from 0 to 20. Position
	 * 20 holds 2130969584. Positions 13 to 19 hold, in the same order, the seven ids that make up
	 * STYLEABLE_57.
	 */
	public static final int STYLEABLE_23_INDEX_0 = 0x0;
	public static final int STYLEABLE_26_INDEX_28 = 0x1c;
	/**
	 * STYLEABLE_46 has 17 ids. Constants exist for positions 0 to 12, then 15 and 16. Worked
	 * example: INDEX_15 reads 2130969595 and INDEX_16 reads 2130969838, the last element.
	 */
	public static final int STYLEABLE_46_INDEX_0 = 0x0;
	public static final int STYLEABLE_71_INDEX_3 = 0x3;
	public static final int STYLEABLE_109_INDEX_9 = 0x9;
	public static final int STYLEABLE_123_INDEX_3 = 0x3;
	public static final int STYLEABLE_125_INDEX_39 = 0x27;
	public static final int STYLEABLE_23_INDEX_1 = 0x1;
	public static final int STYLEABLE_26_INDEX_29 = 0x1d;
	public static final int STYLEABLE_46_INDEX_1 = 0x1;
	public static final int STYLEABLE_71_INDEX_4 = 0x4;
	/**
	 * STYLEABLE_80 and STYLEABLE_81 differ only in their first id, 16843958 against 16842804. Both
	 * hold 16844159 at position 1 and 2130969304 at position 2, so their INDEX_1 and INDEX_2
	 * constants have equal values and point to equal ids.
	 */
	public static final int STYLEABLE_80_INDEX_0 = 0x0;
	public static final int STYLEABLE_123_INDEX_4 = 0x4;
	public static final int STYLEABLE_125_INDEX_40 = 0x28;
	public static final int STYLEABLE_23_INDEX_2 = 0x2;
	public static final int STYLEABLE_26_INDEX_30 = 0x1e;
	public static final int STYLEABLE_46_INDEX_2 = 0x2;
	public static final int STYLEABLE_71_INDEX_5 = 0x5;
	public static final int STYLEABLE_80_INDEX_1 = 0x1;
	public static final int STYLEABLE_123_INDEX_5 = 0x5;
	public static final int STYLEABLE_125_INDEX_41 = 0x29;
	public static final int STYLEABLE_23_INDEX_3 = 0x3;
	public static final int STYLEABLE_26_INDEX_31 = 0x1f;
	public static final int STYLEABLE_46_INDEX_3 = 0x3;
	public static final int STYLEABLE_71_INDEX_6 = 0x6;
	public static final int STYLEABLE_80_INDEX_2 = 0x2;
	public static final int STYLEABLE_123_INDEX_6 = 0x6;
	public static final int STYLEABLE_125_INDEX_42 = 0x2a;
	public static final int STYLEABLE_23_INDEX_4 = 0x4;
	public static final int STYLEABLE_26_INDEX_32 = 0x20;
	public static final int STYLEABLE_46_INDEX_4 = 0x4;
	public static final int STYLEABLE_71_INDEX_7 = 0x7;
	public static final int STYLEABLE_123_INDEX_7 = 0x7;
	public static final int STYLEABLE_125_INDEX_43 = 0x2b;
	public static final int STYLEABLE_23_INDEX_5 = 0x5;
	public static final int STYLEABLE_26_INDEX_33 = 0x21;
	public static final int STYLEABLE_46_INDEX_5 = 0x5;
	public static final int STYLEABLE_71_INDEX_8 = 0x8;
	public static final int STYLEABLE_81_INDEX_0 = 0x0;
	/**
	 * STYLEABLE_113 has eight ids, and constants 0 to 7 cover every position. Position 0 is the
	 * single smaller id, 16843039, and position 6 holds 2130969022.
	 */
	public static final int STYLEABLE_113_INDEX_0 = 0x0;
	public static final int STYLEABLE_123_INDEX_8 = 0x8;
	public static final int STYLEABLE_125_INDEX_44 = 0x2c;
	public static final int STYLEABLE_23_INDEX_6 = 0x6;
	public static final int STYLEABLE_26_INDEX_34 = 0x22;
	public static final int STYLEABLE_46_INDEX_6 = 0x6;
	public static final int STYLEABLE_71_INDEX_9 = 0x9;
	public static final int STYLEABLE_81_INDEX_1 = 0x1;
	public static final int STYLEABLE_113_INDEX_1 = 0x1;
	public static final int STYLEABLE_123_INDEX_9 = 0x9;
	public static final int STYLEABLE_125_INDEX_45 = 0x2d;
	public static final int STYLEABLE_23_INDEX_7 = 0x7;
	public static final int STYLEABLE_26_INDEX_35 = 0x23;
	public static final int STYLEABLE_46_INDEX_7 = 0x7;
	public static final int STYLEABLE_71_INDEX_10 = 0xa;
	public static final int STYLEABLE_81_INDEX_2 = 0x2;
	public static final int STYLEABLE_113_INDEX_2 = 0x2;
	public static final int STYLEABLE_123_INDEX_10 = 0xa;
	public static final int STYLEABLE_125_INDEX_46 = 0x2e;
	public static final int STYLEABLE_23_INDEX_8 = 0x8;
	public static final int STYLEABLE_26_INDEX_36 = 0x24;
	public static final int STYLEABLE_46_INDEX_8 = 0x8;
	public static final int STYLEABLE_71_INDEX_11 = 0xb;
	public static final int STYLEABLE_113_INDEX_3 = 0x3;
	public static final int STYLEABLE_123_INDEX_12 = 0xc;
	public static final int STYLEABLE_125_INDEX_47 = 0x2f;
	public static final int STYLEABLE_23_INDEX_9 = 0x9;
	public static final int STYLEABLE_26_INDEX_37 = 0x25;
	public static final int STYLEABLE_46_INDEX_9 = 0x9;
	public static final int STYLEABLE_71_INDEX_12 = 0xc;
	public static final int STYLEABLE_113_INDEX_4 = 0x4;
	public static final int STYLEABLE_123_INDEX_14 = 0xe;
	public static final int STYLEABLE_125_INDEX_48 = 0x30;
	public static final int STYLEABLE_23_INDEX_10 = 0xa;
	public static final int STYLEABLE_26_INDEX_39 = 0x27;
	public static final int STYLEABLE_46_INDEX_10 = 0xa;
	public static final int STYLEABLE_71_INDEX_13 = 0xd;
	/**
	 * STYLEABLE_83 has five ids at positions 0 to 4, all in the larger range. Its constants cover
	 * every position, from 2130969323 at position 0 to 2130969792 at position 4.
	 */
	public static final int STYLEABLE_83_INDEX_0 = 0x0;
	public static final int STYLEABLE_113_INDEX_5 = 0x5;
	public static final int STYLEABLE_125_INDEX_49 = 0x31;
	public static final int STYLEABLE_23_INDEX_11 = 0xb;
	public static final int STYLEABLE_26_INDEX_40 = 0x28;
	public static final int STYLEABLE_46_INDEX_11 = 0xb;
	public static final int STYLEABLE_71_INDEX_14 = 0xe;
	public static final int STYLEABLE_83_INDEX_1 = 0x1;
	public static final int STYLEABLE_113_INDEX_6 = 0x6;
	/**
	 * STYLEABLE_124 holds only 2130969756, so 0 is its only valid position.
	 */
	public static final int STYLEABLE_124_INDEX_0 = 0x0;
	public static final int STYLEABLE_125_INDEX_50 = 0x32;
	public static final int STYLEABLE_23_INDEX_12 = 0xc;
	public static final int STYLEABLE_26_INDEX_41 = 0x29;
	public static final int STYLEABLE_46_INDEX_12 = 0xc;
	public static final int STYLEABLE_71_INDEX_15 = 0xf;
	public static final int STYLEABLE_83_INDEX_2 = 0x2;
	public static final int STYLEABLE_113_INDEX_7 = 0x7;
	public static final int STYLEABLE_125_INDEX_51 = 0x33;
	public static final int STYLEABLE_23_INDEX_13 = 0xd;
	public static final int STYLEABLE_46_INDEX_15 = 0xf;
	public static final int STYLEABLE_71_INDEX_16 = 0x10;
	public static final int STYLEABLE_83_INDEX_3 = 0x3;
	public static final int STYLEABLE_125_INDEX_0 = 0x0;
	public static final int STYLEABLE_125_INDEX_52 = 0x34;
	public static final int STYLEABLE_23_INDEX_14 = 0xe;
	/**
	 * STYLEABLE_27 has seven ids at positions 0 to 6. Positions 4 and 6 hold 2130969580 and
	 * 2130969606, and STYLEABLE_72 holds those same two ids at positions 1 and 2.
	 */
	public static final int STYLEABLE_27_INDEX_0 = 0x0;
	public static final int STYLEABLE_46_INDEX_16 = 0x10;
	public static final int STYLEABLE_71_INDEX_19 = 0x13;
	public static final int STYLEABLE_83_INDEX_4 = 0x4;
	public static final int STYLEABLE_125_INDEX_1 = 0x1;
	public static final int STYLEABLE_125_INDEX_53 = 0x35;
	public static final int STYLEABLE_23_INDEX_15 = 0xf;
	public static final int STYLEABLE_27_INDEX_1 = 0x1;
	public static final int STYLEABLE_71_INDEX_20 = 0x14;
	public static final int STYLEABLE_125_INDEX_2 = 0x2;
	public static final int STYLEABLE_125_INDEX_54 = 0x36;
	public static final int STYLEABLE_23_INDEX_16 = 0x10;
	public static final int STYLEABLE_27_INDEX_2 = 0x2;
	/**
	 * STYLEABLE_47 has one element, so this constant is 0 and reads 2130968669.
	 */
	public static final int STYLEABLE_47_INDEX_0 = 0x0;
	public static final int STYLEABLE_125_INDEX_3 = 0x3;
	public static final int STYLEABLE_125_INDEX_55 = 0x37;
	/**
	 * STYLEABLE_11 has eight ids at positions 0 to 7. The first three are smaller ids, and
	 * 2130969022 is at position 3.
	 */
	public static final int STYLEABLE_11_INDEX_0 = 0x0;
	public static final int STYLEABLE_23_INDEX_17 = 0x11;
	public static final int STYLEABLE_27_INDEX_3 = 0x3;
	public static final int STYLEABLE_72_INDEX_0 = 0x0;
	public static final int STYLEABLE_125_INDEX_4 = 0x4;
	public static final int STYLEABLE_125_INDEX_56 = 0x38;
	public static final int STYLEABLE_11_INDEX_1 = 0x1;
	public static final int STYLEABLE_23_INDEX_18 = 0x12;
	public static final int STYLEABLE_27_INDEX_4 = 0x4;
	/**
	 * STYLEABLE_48 holds 2130969203 and 2130969305, which are positions 0 and 1 here.
	 */
	public static final int STYLEABLE_48_INDEX_0 = 0x0;
	public static final int STYLEABLE_72_INDEX_1 = 0x1;
	public static final int STYLEABLE_125_INDEX_5 = 0x5;
	public static final int STYLEABLE_125_INDEX_59 = 0x3b;
	public static final int STYLEABLE_11_INDEX_2 = 0x2;
	public static final int STYLEABLE_23_INDEX_19 = 0x13;
	public static final int STYLEABLE_27_INDEX_5 = 0x5;
	public static final int STYLEABLE_48_INDEX_1 = 0x1;
	public static final int STYLEABLE_72_INDEX_2 = 0x2;
	public static final int STYLEABLE_125_INDEX_6 = 0x6;
	public static final int STYLEABLE_125_INDEX_60 = 0x3c;
	public static final int STYLEABLE_11_INDEX_3 = 0x3;
	public static final int STYLEABLE_23_INDEX_20 = 0x14;
	public static final int STYLEABLE_27_INDEX_6 = 0x6;
	public static final int STYLEABLE_125_INDEX_7 = 0x7;
	public static final int STYLEABLE_125_INDEX_61 = 0x3d;
	public static final int STYLEABLE_11_INDEX_4 = 0x4;
	/**
	 * STYLEABLE_73 has ten ids. Constants exist for positions 1 to 4 and 6 to 9, and positions 0
	 * and 5 have none. Worked example: INDEX_6 reads 2130969544.
	 */
	public static final int STYLEABLE_73_INDEX_1 = 0x1;
	public static final int STYLEABLE_125_INDEX_8 = 0x8;
	public static final int STYLEABLE_125_INDEX_62 = 0x3e;
	public static final int STYLEABLE_11_INDEX_5 = 0x5;
	public static final int STYLEABLE_73_INDEX_2 = 0x2;
	/**
	 * This is the lowest position in STYLEABLE_122 and reads 2130969671. Its constants from
	 * INDEX_0 up to INDEX_25 cover all 26 elements.
	 */
	public static final int STYLEABLE_122_INDEX_0 = 0x0;
	public static final int STYLEABLE_125_INDEX_9 = 0x9;
	public static final int STYLEABLE_125_INDEX_63 = 0x3f;
	public static final int STYLEABLE_11_INDEX_6 = 0x6;
	/**
	 * STYLEABLE_29 holds 2130968804 and 2130968807. STYLEABLE_51, declared next, starts with two
	 * smaller ids and holds 2130969121 at position 2.
	 */
	public static final int STYLEABLE_29_INDEX_0 = 0x0;
	public static final int STYLEABLE_51_INDEX_0 = 0x0;
	public static final int STYLEABLE_73_INDEX_3 = 0x3;
	public static final int STYLEABLE_122_INDEX_1 = 0x1;
	public static final int STYLEABLE_125_INDEX_10 = 0xa;
	public static final int STYLEABLE_125_INDEX_64 = 0x40;
	public static final int STYLEABLE_11_INDEX_7 = 0x7;
	/**
	 * Position 0 of STYLEABLE_26 holds 16842804. STYLEABLE_81, STYLEABLE_126 and STYLEABLE_128
	 * also start with that id, so each of their INDEX_0 constants reads the same id from a
	 * different array.
	 */
	public static final int STYLEABLE_26_INDEX_0 = 0x0;
	public static final int STYLEABLE_29_INDEX_1 = 0x1;
	public static final int STYLEABLE_51_INDEX_1 = 0x1;
	public static final int STYLEABLE_73_INDEX_4 = 0x4;
	public static final int STYLEABLE_122_INDEX_2 = 0x2;
	public static final int STYLEABLE_125_INDEX_11 = 0xb;
	public static final int STYLEABLE_125_INDEX_65 = 0x41;
	public static final int STYLEABLE_26_INDEX_1 = 0x1;
	public static final int STYLEABLE_51_INDEX_2 = 0x2;
	public static final int STYLEABLE_73_INDEX_6 = 0x6;
	public static final int STYLEABLE_122_INDEX_3 = 0x3;
	public static final int STYLEABLE_125_INDEX_12 = 0xc;
	public static final int STYLEABLE_125_INDEX_66 = 0x42;
	public static final int STYLEABLE_26_INDEX_2 = 0x2;
	/**
	 * STYLEABLE_30 holds 2130968805, 2130969375 and 2130969582 at positions 0 to 2. Its middle id
	 * is the only element of STYLEABLE_102.
	 */
	public static final int STYLEABLE_30_INDEX_0 = 0x0;
	public static final int STYLEABLE_73_INDEX_7 = 0x7;
	public static final int STYLEABLE_122_INDEX_4 = 0x4;
	public static final int STYLEABLE_125_INDEX_13 = 0xd;
	/**
	 * STYLEABLE_13 is three consecutive ids, 2130969297 to 2130969299, so position k here holds
	 * 2130969297 plus k.
	 */
	public static final int STYLEABLE_13_INDEX_0 = 0x0;
	public static final int STYLEABLE_26_INDEX_3 = 0x3;
	public static final int STYLEABLE_30_INDEX_1 = 0x1;
	public static final int STYLEABLE_73_INDEX_8 = 0x8;
	public static final int STYLEABLE_122_INDEX_5 = 0x5;
	public static final int STYLEABLE_125_INDEX_14 = 0xe;
	/**
	 * STYLEABLE_126 holds 16842804, 2130969036 and 2130969037, and its three constants cover them
	 * in that order.
	 */
	public static final int STYLEABLE_126_INDEX_0 = 0x0;
	public static final int STYLEABLE_13_INDEX_1 = 0x1;
	public static final int STYLEABLE_26_INDEX_4 = 0x4;
	public static final int STYLEABLE_30_INDEX_2 = 0x2;
	public static final int STYLEABLE_73_INDEX_9 = 0x9;
	public static final int STYLEABLE_122_INDEX_6 = 0x6;
	public static final int STYLEABLE_125_INDEX_15 = 0xf;
	public static final int STYLEABLE_126_INDEX_1 = 0x1;
	public static final int STYLEABLE_13_INDEX_2 = 0x2;
	public static final int STYLEABLE_26_INDEX_5 = 0x5;
	public static final int STYLEABLE_122_INDEX_7 = 0x7;
	public static final int STYLEABLE_125_INDEX_16 = 0x10;
	public static final int STYLEABLE_126_INDEX_2 = 0x2;
	public static final int STYLEABLE_26_INDEX_6 = 0x6;
	/**
	 * Position 0 of STYLEABLE_74 holds 16843191, and positions 0 to 3 of that array hold four
	 * consecutive smaller ids.
	 */
	public static final int STYLEABLE_74_INDEX_0 = 0x0;
	public static final int STYLEABLE_122_INDEX_8 = 0x8;
	public static final int STYLEABLE_125_INDEX_17 = 0x11;
	public static final int STYLEABLE_26_INDEX_7 = 0x7;
	public static final int STYLEABLE_74_INDEX_1 = 0x1;
	public static final int STYLEABLE_122_INDEX_9 = 0x9;
	/**
	 * This is the last index constant, and each one in this block falls inside its array's length.
	 * Worked example: position 18 of STYLEABLE_125 holds 2130968914, the id just after the run
	 * that ends at 2130968700 in position 17.
	 */
	public static final int STYLEABLE_125_INDEX_18 = 0x12;
	
	/**
	 * Each array is static final. That fixes which array the field refers to, but the elements can
	 * still be assigned, and every reader shares the same array object. Within each array the ids
	 * shown are in ascending order, and STYLEABLE_1 has 29 of them at positions 0 to 28.
	 */
	public static final int[] STYLEABLE_1 = new int[] {
		2130968648, 2130968655, 2130968656, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890,
		2130968891, 2130968962, 2130968988, 2130968989, 2130969022, 2130969131, 2130969138, 2130969144,
		2130969145, 2130969149, 2130969169, 2130969192, 2130969322, 2130969465, 2130969518, 2130969535,
		2130969536, 2130969650, 2130969654, 2130969791, 2130969804
	};
	
	/**
	 * This one-element array holds 16842931, the id that is also at position 0 of STYLEABLE_40,
	 * STYLEABLE_65 and STYLEABLE_96.
	 */
	public static final int[] STYLEABLE_2 = new int[] {
		16842931
	};
	
	public static final int[] STYLEABLE_3 = new int[] {
		16843071
	};
	
	/**
	 * This array has no elements, so a TypedArray built from it has length 0, and reading it at
	 * any position, 0 included, is out of range.
	 */
	public static final int[] STYLEABLE_4 = new int[] {
	};
	
	/**
	 * STYLEABLE_5 has six ids. Its first two, 2130968648 and 2130968655, are also the first two of
	 * STYLEABLE_1.
	 */
	public static final int[] STYLEABLE_5 = new int[] {
		2130968648, 2130968655, 2130968815, 2130969131, 2130969654, 2130969804
	};
	
	public static final int[] STYLEABLE_6 = new int[] {
		2130969048, 2130969175
	};
	
	public static final int[] STYLEABLE_7 = new int[] {
		16842994, 2130968709, 2130968710, 2130969311, 2130969312, 2130969461, 2130969599, 2130969603
	};
	
	/**
	 * STYLEABLE_116 has the same six ids in the same order, but each new int[] expression creates
	 * its own object. The two arrays are equal by Arrays.equals, not by ==, and writing into one
	 * does not change the other.
	 */
	public static final int[] STYLEABLE_8 = new int[] {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	};
	
	/**
	 * STYLEABLE_9 holds 16842960 and 16843161. The second id also starts STYLEABLE_10 and is the
	 * only element of STYLEABLE_117.
	 */
	public static final int[] STYLEABLE_9 = new int[] {
		16842960, 16843161
	};
	
	public static final int[] STYLEABLE_10 = new int[] {
		16843161, 16843849, 16843850, 16843851
	};
	
	public static final int[] STYLEABLE_11 = new int[] {
		16842964, 16843919, 16844096, 2130969022, 2130969049, 2130969301, 2130969302, 2130969640
	};
	
	public static final int[] STYLEABLE_12 = new int[] {
		2130969634, 2130969635, 2130969637, 2130969638
	};
	
	public static final int[] STYLEABLE_13 = new int[] {
		2130969297, 2130969298, 2130969299
	};
	
	public static final int[] STYLEABLE_14 = new int[] {
		16843033, 2130969625, 2130969789, 2130969790
	};
	
	public static final int[] STYLEABLE_15 = new int[] {
		16843074, 2130969785, 2130969786, 2130969787
	};
	
	public static final int[] STYLEABLE_16 = new int[] {
		16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
	};
	
	public static final int[] STYLEABLE_17 = new int[] {
		16842804, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130969001, 2130969002,
		2130969003, 2130969004, 2130969006, 2130969007, 2130969008, 2130969009, 2130969026, 2130969078,
		2130969109, 2130969118, 2130969219, 2130969304, 2130969703, 2130969761
	};
	
	/**
	 * This array is far longer than most of the others, so position constants for it would run
	 * high. Keep its ascending order when editing, so that any position derived from it stays in
	 * step with the order shown.
	 */
	public static final int[] STYLEABLE_18 = new int[] {
		16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
		2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
		2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
		2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
		2130968609, 2130968610, 2130968614, 2130968619, 2130968620, 2130968621, 2130968622, 2130968641,
		2130968684, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968712, 2130968713,
		2130968740, 2130968750, 2130968828, 2130968829, 2130968832, 2130968834, 2130968835, 2130968836,
		2130968837, 2130968856, 2130968858, 2130968869, 2130968901, 2130968979, 2130968984, 2130968985,
		2130968991, 2130968996, 2130969013, 2130969014, 2130969018, 2130969019, 2130969021, 2130969144,
		2130969163, 2130969307, 2130969308, 2130969309, 2130969310, 2130969313, 2130969314, 2130969315,
		2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969494, 2130969495,
		2130969496, 2130969517, 2130969519, 2130969543, 2130969545, 2130969546, 2130969547, 2130969572,
		2130969575, 2130969577, 2130969578, 2130969617, 2130969618, 2130969667, 2130969726, 2130969728,
		2130969729, 2130969730, 2130969732, 2130969733, 2130969734, 2130969735, 2130969746, 2130969748,
		2130969806, 2130969807, 2130969809, 2130969810, 2130969845, 2130969860, 2130969861, 2130969862,
		2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869
	};
	
	public static final int[] STYLEABLE_19 = new int[] {
		2130968649, 2130968659, 2130968660, 2130968662, 2130968663, 2130968664, 2130969146, 2130969147,
		2130969387, 2130969472, 2130969843, 2130969844
	};
	
	public static final int[] STYLEABLE_20 = new int[] {
		16843065, 2130969136, 2130969170, 2130969399, 2130969591, 2130969593, 2130969818, 2130969821,
		2130969823
	};
	
	public static final int[] STYLEABLE_21 = new int[] {
		2130968657, 2130969022, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969139,
		2130969464, 2130969487, 2130969489, 2130969490
	};
	
	public static final int[] STYLEABLE_22 = new int[] {
		16843072, 2130969186
	};
	
	public static final int[] STYLEABLE_23 = new int[] {
		16843039, 16843040, 16843840, 2130968657, 2130968671, 2130968672, 2130968673, 2130968674,
		2130968675, 2130968677, 2130968678, 2130968679, 2130969125, 2130969344, 2130969345, 2130969346,
		2130969487, 2130969489, 2130969490, 2130969493, 2130969584, 2130969587
	};
	
	public static final int[] STYLEABLE_24 = new int[] {
		2130968627
	};
	
	public static final int[] STYLEABLE_25 = new int[] {
		16843071, 16843072, 2130968716, 2130968717, 2130968718, 2130968720, 2130968721, 2130968722,
		2130968892, 2130968893, 2130968895, 2130968896, 2130968898
	};
	
	/**
	 * STYLEABLE_26 has 42 ids at positions 0 to 41. The first seven are smaller ids and the larger
	 * range starts at position 7. Its constants skip position 38, which holds 2130969587.
	 */
	public static final int[] STYLEABLE_26 = new int[] {
		16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968743, 2130968744,
		2130968748, 2130968749, 2130968751, 2130968752, 2130968753, 2130968755, 2130968756, 2130968757,
		2130968758, 2130968759, 2130968760, 2130968761, 2130968766, 2130968767, 2130968768, 2130968770,
		2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130969038,
		2130969137, 2130969150, 2130969155, 2130969558, 2130969584, 2130969587, 2130969595, 2130969750,
		2130969766
	};
	
	public static final int[] STYLEABLE_27 = new int[] {
		2130968742, 2130968762, 2130968763, 2130968764, 2130969580, 2130969604, 2130969606
	};
	
	public static final int[] STYLEABLE_28 = new int[] {
		2130969171, 2130969173, 2130969174
	};
	
	public static final int[] STYLEABLE_29 = new int[] {
		2130968804, 2130968807
	};
	
	public static final int[] STYLEABLE_30 = new int[] {
		2130968805, 2130969375, 2130969582
	};
	
	public static final int[] STYLEABLE_31 = new int[] {
		2130968819, 2130968820, 2130968821, 2130968899, 2130969051, 2130969052, 2130969053, 2130969054,
		2130969055, 2130969056, 2130969057, 2130969058, 2130969065, 2130969120, 2130969390, 2130969567,
		2130969569, 2130969641, 2130969791, 2130969793, 2130969794, 2130969801, 2130969805
	};
	
	public static final int[] STYLEABLE_32 = new int[] {
		2130969228, 2130969229
	};
	
	public static final int[] STYLEABLE_33 = new int[] {
		16843173, 16843551, 16844359, 2130968628, 2130969215
	};
	
	public static final int[] STYLEABLE_34 = new int[] {
		16843015, 2130968707, 2130968714, 2130968715
	};
	
	/**
	 * STYLEABLE_35, STYLEABLE_36 and STYLEABLE_38 share long runs of ids, but each has its own mix
	 * of smaller ids in front. The same id sits at different positions in each array, so positions
	 * cannot be copied from one to another.
	 */
	public static final int[] STYLEABLE_35 = new int[] {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
		16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968632,
		2130968666, 2130968667, 2130968668, 2130968735, 2130968881, 2130968882, 2130969000, 2130969089,
		2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
		2130969098, 2130969099, 2130969100, 2130969101, 2130969103, 2130969104, 2130969105, 2130969106,
		2130969107, 2130969127, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238,
		2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
		2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254,
		2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262,
		2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
		2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278,
		2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287,
		2130969288, 2130969292, 2130969300, 2130969432, 2130969433, 2130969502, 2130969510, 2130969515,
		2130969537, 2130969538, 2130969539, 2130969826, 2130969828, 2130969830, 2130969850
	};
	
	public static final int[] STYLEABLE_36 = new int[] {
		16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
		16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
		16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968666, 2130968667, 2130968668,
		2130968735, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968878, 2130968881,
		2130968882, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095,
		2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969103, 2130969104,
		2130969105, 2130969106, 2130969107, 2130969127, 2130969222, 2130969233, 2130969234, 2130969235,
		2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
		2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
		2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
		2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
		2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275,
		2130969276, 2130969277, 2130969278, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
		2130969285, 2130969286, 2130969287, 2130969288, 2130969292, 2130969293, 2130969300
	};
	
	public static final int[] STYLEABLE_37 = new int[] {
		2130968884, 2130969514
	};
	
	public static final int[] STYLEABLE_38 = new int[] {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
		16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
		2130968631, 2130968632, 2130968666, 2130968667, 2130968668, 2130968735, 2130968877, 2130968881,
		2130968882, 2130968978, 2130969000, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093,
		2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101,
		2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969127, 2130969233, 2130969234,
		2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242,
		2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250,
		2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
		2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
		2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969275, 2130969276,
		2130969277, 2130969278, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
		2130969286, 2130969287, 2130969288, 2130969292, 2130969300, 2130969432, 2130969433, 2130969502,
		2130969510, 2130969515, 2130969539, 2130969828, 2130969830
	};
	
	public static final int[] STYLEABLE_39 = new int[] {
		2130969214, 2130969639
	};
	
	public static final int[] STYLEABLE_40 = new int[] {
		16842931, 2130969225, 2130969226, 2130969227, 2130969279, 2130969290, 2130969291
	};
	
	public static final int[] STYLEABLE_41 = new int[] {
		2130968639, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968963,
		2130968964, 2130968965, 2130969396
	};
	
	public static final int[] STYLEABLE_42 = new int[] {
		2130968637, 2130968638, 2130968665, 2130968827, 2130969005, 2130969124, 2130969616, 2130969773
	};
	
	/**
	 * STYLEABLE_43 holds only 2130969022. That id also appears at position 3 of STYLEABLE_11,
	 * position 1 of STYLEABLE_44, position 4 of STYLEABLE_46, position 9 of STYLEABLE_71, position
	 * 8 of STYLEABLE_96 and position 6 of STYLEABLE_113.
	 */
	public static final int[] STYLEABLE_43 = new int[] {
		2130969022
	};
	
	public static final int[] STYLEABLE_44 = new int[] {
		2130968818, 2130969022, 2130969059, 2130969137, 2130969595, 2130969600
	};
	
	public static final int[] STYLEABLE_45 = new int[] {
		2130968669, 2130968670
	};
	
	public static final int[] STYLEABLE_46 = new int[] {
		16842766, 2130968657, 2130968658, 2130968683, 2130969022, 2130969038, 2130969071, 2130969072,
		2130969137, 2130969148, 2130969389, 2130969534, 2130969558, 2130969584, 2130969587, 2130969595,
		2130969838
	};
	
	public static final int[] STYLEABLE_47 = new int[] {
		2130968669
	};
	
	public static final int[] STYLEABLE_48 = new int[] {
		2130969203, 2130969305
	};
	
	public static final int[] STYLEABLE_49 = new int[] {
		2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116
	};
	
	public static final int[] STYLEABLE_50 = new int[] {
		16844082, 16844083, 16844095, 16844143, 16844144, 2130969108, 2130969117, 2130969118, 2130969119,
		2130969835
	};
	
	public static final int[] STYLEABLE_51 = new int[] {
		16843017, 16843264, 2130969121
	};
	
	public static final int[] STYLEABLE_52 = new int[] {
		16842755, 16842960, 16842961
	};
	
	public static final int[] STYLEABLE_53 = new int[] {
		16842755, 16842961
	};
	
	public static final int[] STYLEABLE_54 = new int[] {
		16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
		16844049, 16844050, 16844051
	};
	
	public static final int[] STYLEABLE_55 = new int[] {
		16843173, 16844052
	};
	
	public static final int[] STYLEABLE_56 = new int[] {
		2130968630, 2130968680, 2130968701, 2130968900, 2130968952, 2130969164, 2130969165, 2130969166,
		2130969167, 2130969485, 2130969560, 2130969561, 2130969564, 2130969852
	};
	
	/**
	 * These seven ids match positions 13 to 19 of STYLEABLE_23 in the same order. So position k
	 * here equals position k plus 13 there: for example, 2130969487 is at 3 here and at 16 there.
	 */
	public static final int[] STYLEABLE_57 = new int[] {
		2130969344, 2130969345, 2130969346, 2130969487, 2130969489, 2130969490, 2130969493
	};
	
	public static final int[] STYLEABLE_58 = new int[] {
		16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
		16843560, 16843770, 16843840, 2130968955, 2130969123, 2130969432, 2130969434, 2130969826, 2130969828,
		2130969830
	};
	
	public static final int[] STYLEABLE_59 = new int[] {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130968955, 2130969123, 2130969432, 2130969434, 2130969828, 2130969830, 2130969854,
		2130969855, 2130969856, 2130969857, 2130969858
	};
	
	public static final int[] STYLEABLE_60 = new int[] {
		2130968955, 2130969000, 2130969123, 2130969212, 2130969434, 2130969502, 2130969504, 2130969505,
		2130969506, 2130969507, 2130969609, 2130969828
	};
	
	public static final int[] STYLEABLE_61 = new int[] {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130968955, 2130969123, 2130969432, 2130969434, 2130969828, 2130969830, 2130969853,
		2130969854, 2130969855, 2130969856, 2130969857
	};
	
	public static final int[] STYLEABLE_62 = new int[] {
		2130969123, 2130969434, 2130969435, 2130969436, 2130969474, 2130969476, 2130969477, 2130969832,
		2130969833, 2130969834, 2130969847, 2130969848, 2130969849
	};
	
	public static final int[] STYLEABLE_63 = new int[] {
		16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
		2130968666, 2130968667, 2130968668, 2130968735, 2130968881, 2130968882, 2130969127, 2130969233,
		2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
		2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249,
		2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257,
		2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265,
		2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
		2130969275, 2130969276, 2130969277, 2130969278, 2130969280, 2130969281, 2130969282, 2130969283,
		2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969292, 2130969300, 2130969388,
		2130969392, 2130969398, 2130969402
	};
	
	public static final int[] STYLEABLE_64 = new int[] {
		16842927, 16842948, 16843046, 16843047, 16843048, 2130968989, 2130968994, 2130969393, 2130969594
	};
	
	public static final int[] STYLEABLE_65 = new int[] {
		16842931, 16842996, 16842997, 16843137
	};
	
	public static final int[] STYLEABLE_66 = new int[] {
		2130969168, 2130969172
	};
	
	public static final int[] STYLEABLE_67 = new int[] {
		16843436, 16843437
	};
	
	public static final int[] STYLEABLE_68 = new int[] {
		2130968650, 2130968651, 2130968652, 2130968653
	};
	
	public static final int[] STYLEABLE_69 = new int[] {
		2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352
	};
	
	public static final int[] STYLEABLE_70 = new int[] {
		16843296, 2130969601, 2130969602
	};
	
	public static final int[] STYLEABLE_71 = new int[] {
		16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968908,
		2130969022, 2130969149, 2130969151, 2130969152, 2130969153, 2130969156, 2130969157, 2130969558,
		2130969584, 2130969587, 2130969642, 2130969643
	};
	
	public static final int[] STYLEABLE_72 = new int[] {
		2130968741, 2130969580, 2130969606
	};
	
	public static final int[] STYLEABLE_73 = new int[] {
		16843277, 2130968967, 2130968968, 2130968969, 2130968970, 2130969471, 2130969544, 2130969870,
		2130969871, 2130969872
	};
	
	public static final int[] STYLEABLE_74 = new int[] {
		16843191, 16843192, 16843193, 16843194, 2130969184, 2130969196, 2130969197, 2130969204,
		2130969205, 2130969209
	};
	
	public static final int[] STYLEABLE_75 = new int[] {
		16843237, 2130968719, 2130968743, 2130968745, 2130968746, 2130968747, 2130968748, 2130969558,
		2130969584, 2130969587, 2130969636, 2130969642, 2130969643
	};
	
	public static final int[] STYLEABLE_76 = new int[] {
		2130968714, 2130968734, 2130969840
	};
	
	public static final int[] STYLEABLE_77 = new int[] {
		2130968990, 2130968992, 2130968993, 2130968995, 2130969220
	};
	
	public static final int[] STYLEABLE_78 = new int[] {
		2130968714, 2130969840
	};
	
	/**
	 * These are the same two ids that close the list of shared positions noted at
	 * STYLEABLE_79_INDEX_0. Here they sit at 0 and 1.
	 */
	public static final int[] STYLEABLE_79 = new int[] {
		2130969584, 2130969587
	};
	
	/**
	 * The last id of this array, 2130969304, is also at position 19 of STYLEABLE_17, so its
	 * position depends on how many smaller ids come before it in each array.
	 */
	public static final int[] STYLEABLE_80 = new int[] {
		16843958, 16844159, 2130969304
	};
	
	public static final int[] STYLEABLE_81 = new int[] {
		16842804, 16844159, 2130969304
	};
	
	public static final int[] STYLEABLE_82 = new int[] {
		2130968806, 2130969213
	};
	
	public static final int[] STYLEABLE_83 = new int[] {
		2130969323, 2130969325, 2130969464, 2130969651, 2130969792
	};
	
	public static final int[] STYLEABLE_84 = new int[] {
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232
	};
	
	public static final int[] STYLEABLE_85 = new int[] {
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
		16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968629, 2130968885,
		2130969156, 2130969157, 2130969473, 2130969592, 2130969812
	};
	
	public static final int[] STYLEABLE_86 = new int[] {
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969533, 2130969644
	};
	
	public static final int[] STYLEABLE_87 = new int[] {
		2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408
	};
	
	public static final int[] STYLEABLE_88 = new int[] {
		2130968631, 2130968632, 2130969000, 2130969431, 2130969433, 2130969502, 2130969537, 2130969538,
		2130969539, 2130969828
	};
	
	public static final int[] STYLEABLE_89 = new int[] {
		2130969475, 2130969478
	};
	
	public static final int[] STYLEABLE_90 = new int[] {
		2130968635, 2130968954, 2130969222, 2130969409, 2130969432, 2130969596
	};
	
	public static final int[] STYLEABLE_91 = new int[] {
		2130968971, 2130969223
	};
	
	public static final int[] STYLEABLE_92 = new int[] {
		2130969700, 2130969701, 2130969702
	};
	
	public static final int[] STYLEABLE_93 = new int[] {
		16843093, 16843097, 16843173, 2130969343, 2130969584
	};
	
	public static final int[] STYLEABLE_94 = new int[] {
		2130968657, 2130969022, 2130969182, 2130969183, 2130969188, 2130969189, 2130969193, 2130969194,
		2130969195, 2130969207, 2130969208, 2130969209, 2130969218, 2130969394
	};
	
	public static final int[] STYLEABLE_95 = new int[] {
		2130969130, 2130969191, 2130969395, 2130969487, 2130969493
	};
	
	public static final int[] STYLEABLE_96 = new int[] {
		16842931, 16842964, 16842973, 16843039, 2130968686, 2130968992, 2130968993, 2130969011,
		2130969022, 2130969130, 2130969183, 2130969185, 2130969187, 2130969188, 2130969189, 2130969190,
		2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
		2130969206, 2130969209, 2130969210, 2130969394, 2130969584, 2130969587, 2130969645, 2130969646,
		2130969647, 2130969648, 2130969813
	};
	
	public static final int[] STYLEABLE_97 = new int[] {
		2130968803, 2130969699
	};
	
	public static final int[] STYLEABLE_98 = new int[] {
		2130968640, 2130968997, 2130968998, 2130968999, 2130969303, 2130969384, 2130969391, 2130969437,
		2130969469, 2130969480, 2130969559, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624,
		2130969814, 2130969815, 2130969816
	};
	
	public static final int[] STYLEABLE_99 = new int[] {
		16843126, 16843465, 2130969484
	};
	
	public static final int[] STYLEABLE_100 = new int[] {
		2130969633
	};
	
	public static final int[] STYLEABLE_101 = new int[] {
		16842972, 16843551, 2130969267, 2130969432, 2130969850
	};
	
	/**
	 * This is the single-element array read through STYLEABLE_102_INDEX_0.
	 */
	public static final int[] STYLEABLE_102 = new int[] {
		2130969375
	};
	
	public static final int[] STYLEABLE_103 = new int[] {
		2130969400, 2130969842
	};
	
	public static final int[] STYLEABLE_104 = new int[] {
		2130969486, 2130969492
	};
	
	public static final int[] STYLEABLE_105 = new int[] {
		16842948, 16842987, 16842993, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077,
		2130969224, 2130969557, 2130969615, 2130969626
	};
	
	public static final int[] STYLEABLE_106 = new int[] {
		2130969177
	};
	
	public static final int[] STYLEABLE_107 = new int[] {
		2130968676
	};
	
	public static final int[] STYLEABLE_108 = new int[] {
		16842970, 16843039, 16843296, 16843364, 2130968808, 2130968876, 2130968972, 2130969126,
		2130969158, 2130969221, 2130969540, 2130969541, 2130969570, 2130969571, 2130969649, 2130969658,
		2130969851
	};
	
	public static final int[] STYLEABLE_109 = new int[] {
		2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968909, 2130968910, 2130968911,
		2130968912, 2130968913
	};
	
	public static final int[] STYLEABLE_110 = new int[] {
		2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130969584,
		2130969587, 2130969642, 2130969643
	};
	
	public static final int[] STYLEABLE_111 = new int[] {
		16842766, 16842788, 16843078, 16843486, 16843487, 2130969128, 2130969129, 2130969216, 2130969217,
		2130969774, 2130969775, 2130969776, 2130969777, 2130969778, 2130969782, 2130969783, 2130969784,
		2130969788, 2130969818, 2130969819, 2130969820, 2130969822
	};
	
	public static final int[] STYLEABLE_112 = new int[] {
		2130969612, 2130969613, 2130969614
	};
	
	public static final int[] STYLEABLE_113 = new int[] {
		16843039, 2130968612, 2130968633, 2130968654, 2130968657, 2130968658, 2130969022, 2130969385
	};
	
	public static final int[] STYLEABLE_114 = new int[] {
		16842930, 16843126, 16843131, 16843362, 2130969518
	};
	
	public static final int[] STYLEABLE_115 = new int[] {
		16842960, 2130968883
	};
	
	/**
	 * This array has the same contents as STYLEABLE_8 but is a separate object; see the note
	 * there.
	 */
	public static final int[] STYLEABLE_116 = new int[] {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	};
	
	public static final int[] STYLEABLE_117 = new int[] {
		16843161
	};
	
	public static final int[] STYLEABLE_118 = new int[] {
		2130968973
	};
	
	public static final int[] STYLEABLE_119 = new int[] {
		16843044, 16843045, 16843074, 2130969598, 2130969619, 2130969663, 2130969664, 2130969668,
		2130969779, 2130969780, 2130969781, 2130969817, 2130969824, 2130969825
	};
	
	/**
	 * This array holds only 2130969840, the id that is at position 2 of STYLEABLE_76 and position
	 * 1 of STYLEABLE_78.
	 */
	public static final int[] STYLEABLE_120 = new int[] {
		2130969840
	};
	
	public static final int[] STYLEABLE_121 = new int[] {
		16842754, 16842994, 16843087
	};
	
	/**
	 * The ids from 2130969692 at position 21 to 2130969694 at position 22, and from 2130969694 to
	 * 2130969696 at position 23, each jump by two. The constants for this array still step by one,
	 * because they count elements, not id differences.
	 */
	public static final int[] STYLEABLE_122 = new int[] {
		2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969678,
		2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686,
		2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969694, 2130969696,
		2130969697, 2130969698
	};
	
	/**
	 * STYLEABLE_123 starts with twelve smaller ids, so its first larger id, 2130969109, is at
	 * position 12, as STYLEABLE_123_INDEX_12 expects.
	 */
	public static final int[] STYLEABLE_123 = new int[] {
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
		16843108, 16843692, 16844165, 2130969109, 2130969118, 2130969703, 2130969761
	};
	
	public static final int[] STYLEABLE_124 = new int[] {
		2130969756
	};
	
	/**
	 * STYLEABLE_125 has 67 ids, and its constants reach position 66, which holds 2130969657.
	 * Constants are missing for positions 57 and 58, where 2130969584 and 2130969587 sit.
	 */
	public static final int[] STYLEABLE_125 = new int[] {
		16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968690, 2130968691,
		2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699,
		2130968700, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130969030,
		2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969041, 2130969042, 2130969043,
		2130969044, 2130969045, 2130969046, 2130969047, 2130969050, 2130969132, 2130969133, 2130969134,
		2130969135, 2130969140, 2130969141, 2130969142, 2130969143, 2130969497, 2130969498, 2130969499,
		2130969500, 2130969501, 2130969511, 2130969512, 2130969513, 2130969530, 2130969531, 2130969532,
		2130969584, 2130969587, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969655,
		2130969656, 2130969657
	};
	
	/**
	 * This array is the one read by the three STYLEABLE_126 constants. Its first id, 16842804,
	 * also starts STYLEABLE_26 and STYLEABLE_128.
	 */
	public static final int[] STYLEABLE_126 = new int[] {
		16842804, 2130969036, 2130969037
	};
	
	public static final int[] STYLEABLE_127 = new int[] {
		16842927, 16843072, 2130968708, 2130968816, 2130968817, 2130968886, 2130968887, 2130968888,
		2130968889, 2130968890, 2130968891, 2130969322, 2130969324, 2130969386, 2130969394, 2130969462,
		2130969463, 2130969518, 2130969650, 2130969652, 2130969653, 2130969791, 2130969795, 2130969796,
		2130969797, 2130969798, 2130969799, 2130969800, 2130969802, 2130969803
	};
	
	public static final int[] STYLEABLE_128 = new int[] {
		16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657
	};
	
	public static final int[] STYLEABLE_129 = new int[] {
		16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
		16843770, 16843840, 2130969826
	};
	
	public static final int[] STYLEABLE_130 = new int[] {
		16842960, 2130968647, 2130968879, 2130968880, 2130969016, 2130969223, 2130969429, 2130969502,
		2130969627, 2130969827, 2130969829
	};
	
	public static final int[] STYLEABLE_131 = new int[] {
		2130968883, 2130969553, 2130969554, 2130969555, 2130969556
	};
	
	public static final int[] STYLEABLE_132 = new int[] {
		16842752, 16842970, 2130969488, 2130969491, 2130969771
	};
	
	public static final int[] STYLEABLE_133 = new int[] {
		16842964, 2130968657, 2130968658
	};
	
	public static final int[] STYLEABLE_134 = new int[] {
		16842948
	};
	
	/**
	 * This is the last array, with three smaller ids at positions 0 to 2. Like every array here,
	 * it is built once when the class is initialized and then shared by all readers.
	 */
	public static final int[] STYLEABLE_135 = new int[] {
		16842960, 16842994, 16842995
	};
}
