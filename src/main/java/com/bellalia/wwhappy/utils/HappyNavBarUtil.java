package com.bellalia.wwhappy.utils;

import com.bellalia.common.utils.NavBarUtil;

/**
 * The quiz screens' navigation bar helper: the app's (hasNavBar, hideBottomUIMenu).
 */
public class HappyNavBarUtil extends NavBarUtil {
}
