/*
 * Pairs a fragment with the height configured by hand for its ad area.
 */
package com.bellalia.agoravideo.entity;

import androidx.fragment.app.Fragment;

public class AdFragment {
    public Fragment frag;
    public int height; //手动配置广告区高度
}
