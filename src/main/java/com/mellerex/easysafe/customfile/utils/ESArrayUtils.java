package com.mellerex.easysafe.customfile.utils;

public class ESArrayUtils {

	private static final byte[] EMPTY_BYTES = new byte[0];

	/**
	 * 
	 * <br>
	 * @Description combine two byte arrays
	 * @param array1
	 * @param array2
	 * @return byte[]
	 * 
	 */
	public static byte[] addAll(byte[] array1, byte... array2) {
		byte[] joinedArray;

		if (array1 == null) {
			joinedArray = clone(array2);
		} else if (array2 == null) {
			joinedArray = clone(array1);
		} else {
			joinedArray = new byte[array1.length + array2.length];
			System.arraycopy(array1, 0, joinedArray, 0, array1.length);
			System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
		}

		return joinedArray;
	}

	public static byte[] clone(byte[] array) {
		if (array == null) {
			return null;
		}
		return array.clone();
	}

	/**
	 * 
	 * <br>
	 * @Description Produces a new byte array containing the elements between the start and end indices
	 * @param array
	 * @param startIndexInclusive
	 * @param endIndexExclusive
	 * @return byte[]
	 * 
	 */
	public static byte[] subArray(byte[] array, int startIndexInclusive, int endIndexExclusive) {
		if (array == null) {
			return null;
		}
		if (startIndexInclusive < 0) {
			startIndexInclusive = 0;
		}
		if (endIndexExclusive > array.length) {
			endIndexExclusive = array.length;
		}
		int newSize = endIndexExclusive - startIndexInclusive;
		if (newSize <= 0) {
			return EMPTY_BYTES;
		}

		byte[] subarray = new byte[newSize];
		System.arraycopy(array, startIndexInclusive, subarray, 0, newSize);
		return subarray;
	}
}
