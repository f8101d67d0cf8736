/*
 * Base fragment type joining BellaliaBaseFragment with the WXTNewLessonInter contract, adding no
 * members.
 */
package com.bellalia.microschool.bridge;

import com.bellalia.common.BellaliaBaseFragment;
import com.bellalia.microschool.interfaces.WXTNewLessonInter;

public abstract class WXTCreateFragmentAbstract extends BellaliaBaseFragment implements WXTNewLessonInter
{
}
