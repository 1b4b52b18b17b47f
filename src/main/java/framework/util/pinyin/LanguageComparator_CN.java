/*
 * Orders strings by a romanized key. toPinyin replaces each character pinyin4j knows with its
 * first upper-case toneless reading and upper-cases any other character. compare then orders the
 * keys as plain strings.
 */
package framework.util.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Comparator;
import java.util.Locale;

/**
 * 中文排序: orders strings by their pinyin (Latin letters), so 北京 comes before 上海.
 */
public class LanguageComparator_CN implements Comparator<String> {

	/**
	 * Shared by all calls; it is set once in the static block and only read afterwards.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	@Override
	public int compare(String a, String b) {
		int c = toPinyin(a).compareTo(toPinyin(b));
		// Equal keys, for example two characters with the same reading, fall back to the raw
		// strings, so distinct strings do not compare as 0.
		return c != 0 ? c : a.compareTo(b);
	}

	/**
	 * The text with Chinese characters written as upper-case pinyin without tones.
	 */
	public static String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (char ch : (text == null ? "" : text).toCharArray()) {
			String[] pinyin = null;
			try {
				// Returns null for a character with no reading, such as a Latin letter or digit.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// For a character with several readings, only the first listed one is used; a
			// non-Chinese character is upper-cased, so "a1" becomes "A1".
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(ch).toUpperCase(Locale.ROOT));
		}
		return sb.toString();
	}
}
