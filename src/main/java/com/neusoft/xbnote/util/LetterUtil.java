/*
 * Tests whether a string starts with an ASCII letter, A–Z or a–z; any other first character gives
 * false.
 */
package com.neusoft.xbnote.util;

public class LetterUtil {
	public static boolean isLetter(String str){
		boolean isLetter = false;
		char[] chars = str.toCharArray();
		// An empty string makes chars[0] throw, and a null string throws at toCharArray.
		char firstLet = chars[0];
		int firstLets = (int)firstLet;
		if((firstLets>='A' && firstLets<='Z') ||
				(firstLets>='a' && firstLets<='z')){
			isLetter = true;
		}else {
			isLetter = false;
		}
		return isLetter;
	}
}
