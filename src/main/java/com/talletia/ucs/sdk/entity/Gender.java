package com.talletia.ucs.sdk.entity;

/**
 * 性别类
 *
 */
public enum Gender {

    /**
     * 未知（保密）
     */
    UNKNOWN(0, "unknown", "保密"),

    /**
     * 男
     */
    MALE(1, "male", "男"),

    /**
     * 女
     */
    FEMALE(2, "female", "女");

    /**
     * 代码
     */
    private int code;

    /**
     * 名字
     */
    private String name;

    /**
     * 标签
     */
    private String label;

    /**
     * 创建新的实例
     * 
     * @param code 代码
     * @param name 名字
     * @param label 标签
     */
    Gender(final int code, final String name, final String label) {
        this.code = code;
        this.name = name;
        this.label = label;
    }

    /**
     * 通过代码获取性别
     * 
     * @param code 代码
     * @return 对应的性别
     */
    public static Gender fromCode(final int code) {
        // Any code other than 0, 1 or 2 falls back to UNKNOWN, e.g. fromCode(5) returns UNKNOWN.
        Gender result = UNKNOWN;

        final Gender[] enums = Gender.values();
        for (Gender gender : enums) {
            if (gender.code == code) {
                result = gender;
                break;
            }
        }

        return result;
    }

    /**
     * 通过名字或标签获取性别
     * 
     * @param name 性别名字或标签
     * @return 对应的性别
     */
    public static Gender fromName(final String name) {
        Gender result = UNKNOWN;

        final Gender[] enums = Gender.values();
        for (Gender gender : enums) {
            // Accepts either the English name or the Chinese label, exactly and case-sensitively;
            // "Male" or null match nothing and give UNKNOWN.
            if (gender.name.equals(name) || gender.label.equals(name)) {
                result = gender;
                break;
            }
        }

        return result;
    }

    /**
     * 获取代码
     * 
     * @return 代码
     */
    public final int getCode() {
        return code;
    }

    /**
     * 获取名字
     * 
     * @return 名字
     */
    public final String getName() {
        // This is the lowercase field, e.g. "male", not Enum.name(), which returns "MALE".
        return name;
    }

    @Override
    public final String toString() {
        // toString gives the label, e.g. "男", and fromName accepts it back.
        return label;
    }
}
