/*
 * Declares empty view and presenter roles for the course-review screen on top of the base
 * contract.
 */
package com.bellalia.microschool.ui.coursereview;

import com.bellalia.microschool.base.BaseContract;

public interface CourseReviewContract {
    interface View extends BaseContract.View {
    }

    interface Presenter extends BaseContract.Presenter {
    }
}
