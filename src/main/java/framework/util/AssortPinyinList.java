package framework.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import framework.util.pinyin.LanguageComparator_CN;

/**
 * Groups names by the first letter of their pinyin (A-Z, "#" for anything else), for the
 * letter-indexed lists.
 */
public class AssortPinyinList {

	private HashList hashList = new HashList();

	public HashList getHashList() {
		return hashList;
	}

	/**
	 * First letter of value's pinyin, upper case; "#" when it does not start with a letter. from
	 * only tells the calling list apart, the letter does not depend on it.
	 */
	public String getFirstChar(String value, int from) {
		if (value == null || value.trim().isEmpty()) {
			return "#";
		}
		String pinyin = LanguageComparator_CN.toPinyin(value.trim().substring(0, value.trim().offsetByCodePoints(0, 1)));
		char c = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/**
	 * Letters (keys) in order, each with the names under it.
	 */
	public class HashList {

		private final List<String> keys = new ArrayList<>();
		private final List<List<String>> values = new ArrayList<>();

		/** Files value under its first letter. */
		public void add(String value) {
			String key = getFirstChar(value, 0);
			int index = keys.indexOf(key);
			if (index < 0) {
				keys.add(key);
				values.add(new ArrayList<String>());
				index = keys.size() - 1;
			}
			values.get(index).add(value);
		}

		/** Orders the letters (and their lists with them). */
		public void sortKeyComparator(Comparator<String> comparator) {
			List<String> sorted = new ArrayList<>(keys);
			Collections.sort(sorted, comparator);
			List<List<String>> sortedValues = new ArrayList<>();
			for (String key : sorted) {
				sortedValues.add(values.get(keys.indexOf(key)));
			}
			keys.clear();
			keys.addAll(sorted);
			values.clear();
			values.addAll(sortedValues);
		}

		/** Number of letters. */
		public int size() {
			return keys.size();
		}

		public List<String> getValueListIndex(int keyIndex) {
			return values.get(keyIndex);
		}

		public String getValueIndex(int keyIndex, int valueIndex) {
			return values.get(keyIndex).get(valueIndex);
		}

		/** How many names equal to this one come before it under its letter. */
		public int sameBefore(int keyIndex, int valueIndex) {
			List<String> names = values.get(keyIndex);
			return Collections.frequency(names.subList(0, valueIndex), names.get(valueIndex));
		}

		/** Position of the letter, -1 when no name starts with it. */
		public int indexOfKey(String key) {
			return keys.indexOf(key);
		}
	}
}
