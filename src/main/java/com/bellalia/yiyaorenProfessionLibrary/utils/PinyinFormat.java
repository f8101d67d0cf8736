package com.bellalia.yiyaorenProfessionLibrary.utils;

/**
 * Pinyin output styles: tone marks, no tones, or numbered tones.
 */
public enum PinyinFormat {

    /**
     * 使用声调格式化音标, 如: xuébà
     */
    WITH_TONE_MARK,

    /**
     * 不带声调格式化音标, 如: xueba
     */
    WITHOUT_TONE,

    /**
     * 用数字标识声调格式化音标, 如: xue2ba4
     */
    WITH_TONE_NUMBER

}
