/*
 * Binds the course-review view type to the base presenter without adding any members of its own.
 */
package com.bellalia.microschool.ui.coursereview;

import com.bellalia.microschool.base.BasePresenter;

public class CourseReviewPresenter extends BasePresenter<CourseReviewContract.View>
        implements CourseReviewContract.Presenter {
}
