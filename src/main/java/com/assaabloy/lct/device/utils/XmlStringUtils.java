/*
 * Static helper that filters a string down to the characters XML 1.0 accepts, walking it one code
 * point at a time.
 */
package com.assaabloy.lct.device.utils;

/**
 * Helpers for text that is written into XML documents.
 */
public final class XmlStringUtils {

	private XmlStringUtils() {
	}

	/**
	 * Removes every character that XML 1.0 does not allow. The allowed ones are tab, line feed,
	 * carriage return, U+0020 to U+D7FF, U+E000 to U+FFFD and U+10000 to U+10FFFF. Characters are
	 * taken as code points, so a valid surrogate pair is kept and a lone surrogate is dropped.
	 *
	 * @param text
	 *            the text to clean
	 * @return the text without the disallowed characters
	 */
	public static String removeInvalidXMLCharacters(final String text) {
		// Sized to the input length, which is the most the result can need because characters are
		// only dropped; a null text throws NullPointerException here.
		final StringBuilder result = new StringBuilder(text.length());
		int index = 0;
		while (index < text.length()) {
			final int codePoint = text.codePointAt(index);
			if (codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD
					|| (codePoint >= 0x20 && codePoint <= 0xD7FF)
					|| (codePoint >= 0xE000 && codePoint <= 0xFFFD)
					|| (codePoint >= 0x10000 && codePoint <= 0x10FFFF)) {
				result.appendCodePoint(codePoint);
			}
			// Advances by 2 for a supplementary code point and by 1 otherwise; a lone surrogate is
			// read as one char and skipped.
			index += Character.charCount(codePoint);
		}
		return result.toString();
	}

}
