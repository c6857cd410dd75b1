/*
 * Turns text into pinyin one UTF-16 char at a time through pinyin4j, sharing one output format
 * that getInstance builds lazily. toPinyin reaches that format through getInstance on every call,
 * so conversion works without any earlier setup.
 */
package com.talletia.ucs.media;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：names are sorted, indexed by letter and searched by their pinyin. Chinese characters
 * become lower-case pinyin without tones or spaces ("张三" gives "zhangsan"); other characters stay.
 */
public final class PinyinUtils {

    private static PinyinUtils instance;

    private final HanyuPinyinOutputFormat format;

    private PinyinUtils() {
        format = new HanyuPinyinOutputFormat();
        // With tones dropped, no digit or mark follows a syllable; the case type stays at the
        // format's lower-case default.
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // The vowel ü is written as v, so lü comes out as lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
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
        HanyuPinyinOutputFormat format = getInstance().format;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyin = null;
            try {
                // pinyin4j returns null for chars that are not Chinese, and several readings for
                // characters that have more than one.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // WITHOUT_TONE is a valid combination
            }
            // Only the first reading is kept; digits, Latin letters and each half of a surrogate
            // pair are copied unchanged.
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
