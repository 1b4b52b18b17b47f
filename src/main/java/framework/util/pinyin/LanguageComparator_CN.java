package framework.util.pinyin;

import android.icu.text.Transliterator;

import java.util.Comparator;
import java.util.Locale;

/**
 * 中文排序: orders strings by their pinyin (Latin letters), so 北京 comes before 上海.
 */
public class LanguageComparator_CN implements Comparator<String> {

	private static Transliterator toLatin;

	@Override
	public int compare(String a, String b) {
		int c = toPinyin(a).compareTo(toPinyin(b));
		return c != 0 ? c : a.compareTo(b);
	}

	/**
	 * The text with Chinese characters written as upper-case pinyin without tones.
	 */
	public static synchronized String toPinyin(String text) {
		if (toLatin == null) {
			toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return toLatin.transliterate(text == null ? "" : text).toUpperCase(Locale.ROOT);
	}
}
