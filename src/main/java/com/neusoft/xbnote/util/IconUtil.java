/*
 * Declares an empty utility class with no fields or methods.
 */
package com.neusoft.xbnote.util;

public class IconUtil {
}
