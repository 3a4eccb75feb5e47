package com.hp.wallartsolutions2;

/**
 * Holds only constants; the nested class groups permission names.
 */
public final class Manifest {
	
	/**
	 * The Class permission.
	 */
	public static final class permission {
		
		/** The constant value: "com.hp.wallartsolutions2.permission.C2D_MESSAGE". */
		public static final String C2D_MESSAGE = "com.hp.wallartsolutions2.permission.C2D_MESSAGE";
		
		
	}
}
