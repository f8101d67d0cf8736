package com.bellalia.pinyin;

/** The pinyin index letter of a name; the same reader as the profession library's GB2Alpha. */
public class GB2Alpha extends com.bellalia.yiyaorenProfessionLibrary.utils.GB2Alpha {
}
