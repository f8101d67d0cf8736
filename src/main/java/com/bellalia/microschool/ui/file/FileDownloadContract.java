/*
 * Empty View and Presenter contracts that link the download screen to its presenter.
 */
package com.bellalia.microschool.ui.file;

import com.bellalia.microschool.base.BaseContract;

public interface FileDownloadContract {

    interface View extends BaseContract.View {

    }

    interface Presenter extends BaseContract.Presenter {

    }

}
