package com.talletia.ucs.media;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：names are sorted, indexed by letter and searched by their pinyin. Chinese characters
 * become lower-case pinyin without tones or spaces ("张三" gives "zhangsan"); other characters stay.
 */
public final class PinyinUtils {

    private static PinyinUtils instance;

    private final Transliterator transliterator;

    private PinyinUtils() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
    }

    /**
     * Builds the converter on first use; callers invoke it once before converting.
     */
    public static synchronized PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        Transliterator converter = getInstance().transliterator;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                sb.append(converter.transliterate(String.valueOf(c)).trim());
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
