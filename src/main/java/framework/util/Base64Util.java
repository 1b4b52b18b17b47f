package framework.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

	/**
	 * Base64 text -> the UTF-8 string it holds; null when it is not Base64.
	 */
	public static String decoderBASE64(String s) {
		if (s == null) {
			return null;
		}
		try {
			return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}
}
