package com.neusoft.xbnote.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conversions between String arrays and lists.
 */
public class ArrayUtil {

	/** An ArrayList, so callers can pass it on as a Serializable extra. */
	public static List<String> arrayToList(String[] array) {
		return new ArrayList<String>(Arrays.asList(array));
	}

	public static String[] listToArray(List<String> list) {
		// The array is sized to the list, so toArray fills and returns it. An empty list gives an
		// empty array.
		return list.toArray(new String[list.size()]);
	}
}
