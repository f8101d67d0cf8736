/*
 * Presenter for the download screen; it adds nothing to BasePresenter.
 */
package com.bellalia.microschool.ui.file;

import com.bellalia.microschool.base.BasePresenter;

public class FileDownloadPresenter extends BasePresenter<FileDownloadContract.View> implements FileDownloadContract.Presenter {
}
