package com.bellalia.commonshare.bean;

/**
 * Data of the answer to collecting or un-collecting; the caller only reads the envelope's result
 * code.
 */
public class SwitchLikeResult {
}
