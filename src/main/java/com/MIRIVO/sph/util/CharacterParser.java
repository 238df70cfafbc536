package com.MIRIVO.sph.util;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese text, for the A-Z brand lists. Chinese characters become their pinyin through
 * ICU's Han-Latin transliteration (e.g. "古驰" gives "guchi"); ASCII letters and digits stay as they
 * are. Where the transliterator can't be had, characters are returned unchanged, so a list puts
 * such names under "#".
 */
public class CharacterParser {

	private static CharacterParser instance;

	private Transliterator transliterator;
	private boolean transliteratorTried;

	private CharacterParser() {
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** Pinyin of str in lower case without tone marks or spaces; null gives "". */
	public synchronized String getSelling(String str) {
		if (str == null) {
			return "";
		}
		Transliterator t = getTransliterator();
		String latin = str;
		if (t != null) {
			latin = t.transliterate(str);
		}
		StringBuilder sb = new StringBuilder(latin.length());
		for (int i = 0; i < latin.length(); i++) {
			char c = latin.charAt(i);
			if (c == ' ' && t != null) {
				// spaces that the transliteration put between syllables
				continue;
			}
			sb.append(c);
		}
		return sb.toString().toLowerCase();
	}

	private Transliterator getTransliterator() {
		if (!transliteratorTried) {
			transliteratorTried = true;
			try {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			} catch (RuntimeException | LinkageError e) {
				transliterator = null;
			}
		}
		return transliterator;
	}
}
