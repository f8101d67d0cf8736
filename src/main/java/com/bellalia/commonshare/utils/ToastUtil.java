package com.bellalia.commonshare.utils;

/**
 * The share module's toasts: the common ones (com.bellalia.common.utils.ToastUtil).
 */
public class ToastUtil extends com.bellalia.common.utils.ToastUtil {
}
