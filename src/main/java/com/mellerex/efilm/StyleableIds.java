/*
 * Holds constant int arrays of attribute identifiers, one array per kind of view, such as corners,
 * sliders, pickers, text, images, layouts and buttons. Nothing here is computed. Every value is a
 * literal, and each array lists its values in ascending order. Several arrays share entries:
 * tabAttrs repeats the first five values of pickerAttrs, and listAttrs shares five of its six
 * values with textAttrs.
 */
package com.mellerex.efilm;

/**
 * When one of these arrays is passed to obtainStyledAttributes, the resulting TypedArray is read
 * by position in that array. Inserting, removing or reordering an entry therefore shifts every
 * index a caller reads after that point.
 */
public final class StyleableIds {

	/**
	 * Attributes特定的View属性数组
	 */
	public static final int[] cornerAttrs = {
			2130772080,
			2130772081,
	};
	
	/**
	 * Attributes特定的View属性数组
	 */
	public static final int[] sliderAttrs = {
			2130772082,
			2130772083, 
			2130772084,
	};
	
	/**
	 * Attributes特定的View属性数组
	 */
	public static final int[] checkedAttrs = {
		16842828,
	};
	
	/**
	 * Attributes特定的View属性数组
	 */
	public static final int[] bannerAttrs = {
			2130772085,
	};
	
	/**
	 * Attributes特定的View属性数组
	 */
	public static final int[] pickerAttrs = {
			2130771968,
			2130771969,
			2130771970,
			2130771971,
			2130771972,
			2130771973, 
			2130772041,
			2130772042,
			2130772043, 
			2130772044,
			2130772045,
			2130772046,
			2130772047,
			2130772048,
			2130772049,
			2130772050,
			2130772051,
			2130772052,
			2130772053,
	};
	
	/**
	 * Attributes特定的View属性数组
	 */
	public static final int[] viewAttrs = {
			16843071,
	};



	/**
	 * Same five values, in the same order, as the first five entries of pickerAttrs, so positions
	 * 0 to 4 line up between the two arrays.
	 */
	public static final int[] tabAttrs = {
		2130771968,
		2130771969,
		2130771970,
		2130771971,
		2130771972
	};
	

	/**
	 * Combines one value from the lower range, the one used by viewAttrs and listAttrs, with two
	 * from the higher range, and keeps ascending order.
	 */
	public static final int[] gridAttrs = {
		16842964,
		2130772062,
		2130772063
	};	
	
	/**
	 * Attributes特定的View属性数组
	 */
	public static final int[] listAttrs = {
		16842766,
		16842960,
		16843156,
		16843230,
		16843231,
		16843232
	};

	/**
	 * Attributes特定的View属性数组
	 */
	public static final int[] textAttrs = {
			16842754,
			16842766,16842960,16843014,
			16843156,16843230,
			16843231,16843233,16843234,
			16843235,16843236,
			16843237,16843375,16843481,
			16843515,16843516,16843657
	    };
	
    /**
	 * Attributes特定的View属性数组
	*/
	public static final int[] progressAttrs = {
			2130772054,
			2130772055,
			2130772056,
			2130772057,
			2130772058,
			2130772059,
			2130772060,
			2130772061,
	};

	/**
	 * Attributes特定的View属性数组
	 */
	public static final int[] imageAttrs = {
			16843039,
			16843296,
			16843364,
			2130772064,
			2130772065, 
	};

	/**
	 * Attributes特定的View属性数组
	 */
	public static final int[] frameAttrs = {
			16842927,
			16843125,
			16843126,
			16843131,
			16843362,
			16843436,
			16843437,
			16843793
	};

	/**
	 * Attributes特定的View属性数组
	 */
	public static final int[] layoutAttrs = {
			2130771974,
			2130771975,
			2130771976,
			2130771977,
			2130771978,
			2130771979,
			2130771980,
			2130771981,
			2130771982,
			2130771983,
			2130771984,
			2130771985,
			2130771986,
			2130771987,
			2130771988,
			2130771989,
			2130771990,
			2130771991,
			2130771992,
			2130771993,
			2130771994,
			2130771995,
			2130771996,
			2130771997,
			2130771998,
			2130771999,
			2130772000,
			2130772001,
			2130772002,
			2130772003,
			2130772004,
			2130772005,
			2130772006,
			2130772007,
			2130772008,
			2130772009,
			2130772010,
			2130772011,
			2130772012,
			2130772013,
			2130772014,
			2130772015,
			2130772016,
			2130772017,
			2130772018,
			2130772019,
			2130772020,
			2130772021,
			2130772022,
			2130772023,
			2130772024,
			2130772025,
			2130772026,
			2130772027,
			2130772028,
			2130772029,
			2130772030,
			2130772031,
			2130772032,
			2130772033,
			2130772034,
			2130772035,
			2130772036,
			2130772037,
			2130772038,
			2130772039,
			2130772040,
	};
	
	/**
	 * Single entry, so index 0 is the only valid position.
	 */
	public static final int[] pagerAttrs = {
			16842970
	};

	/**
	 * Fourteen consecutive values. They start right after imageAttrs' last entry, 2130772065, and
	 * end just before cornerAttrs begins at 2130772080.
	 */
	public static final int[] buttonAttrs = {
			2130772066,
			2130772067,
			2130772068,
			2130772069,
			2130772070,
			2130772071,
			2130772072,
			2130772073,
			2130772074,
			2130772075,
			2130772076,
			2130772077,
			2130772078,
			2130772079,
	};
}
