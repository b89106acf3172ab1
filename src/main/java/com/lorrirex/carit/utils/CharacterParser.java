/*
 * Converts each Chinese character of a string into its pinyin with one shared, preset output
 * format, and copies other characters unchanged. The single instance is made when the class loads,
 * and getSelling joins the readings with no separators.
 */
package com.lorrirex.carit.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese characters into their pinyin spelling ("北京" gives "beijing"); other characters
 * are kept as they are.
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private final HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// Lower case with no tone marks, and ü written as v, so for example "绿" gives "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * The spelling of a whole string, each character's first reading.
	 */
	public String getSelling(String chs) {
		// A null input gives null, and an empty string gives "".
		if (chs == null) {
			return null;
		}
		StringBuilder buffer = new StringBuilder();
		for (char c : chs.toCharArray()) {
			// Stays null for characters that have no pinyin, such as letters and digits, which are
			// then copied as they are.
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// If the format is rejected, the character is kept as it is, and the loop goes on.
				e.printStackTrace();
			}
			if (py != null && py.length > 0) {
				// For characters with more than one reading, only the first listed is used.
				buffer.append(py[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
