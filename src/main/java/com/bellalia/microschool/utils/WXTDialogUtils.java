/*
 * Runs the reschedule flow for a course start time. A start-time dialog opens first, and tapping
 * its time field swaps it for a date-time picker whose result reopens the start-time dialog with
 * the picked value. Confirming a time that is not in the past posts it to the server. On success,
 * the hosting Activity, which must implement ResetCourseBeginTime, gets resetBeginTime, then a
 * notice dialog appears whose dismissal triggers onResetComplete. A loading indicator wraps the
 * request only when the context is a BellaLiaBaseActivity.
 */
package com.bellalia.microschool.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.net.EditBeginTimeRequest;
import com.bellalia.microschool.view.EditStartTimeDialog;
import com.bellalia.microschool.view.WXTPickerTimeDialog;

public class WXTDialogUtils {

    public static void changeCourseBeginTime(Activity activity, WxtCourseItemModel course, long beginTime,
                                             String title, int titleGravity) {
        // Delegates with a null hint, so the dialog keeps its default time text.
        changeCourseBeginTime(activity, course, beginTime, title, titleGravity, null);
    }

    public static void changeCourseBeginTime(final Activity context, final WxtCourseItemModel courseDetail,
                                             long oldBeginTime, final String title, final int titleGravity, final String timeHint) {
        final EditStartTimeDialog editStartTimeDialog = new EditStartTimeDialog(context, R.style.custom_dialog);
        // -1 means no earlier time is known, so the dialog is left on its own initial value.
        if (oldBeginTime != -1) {
            editStartTimeDialog.setBeginTime(oldBeginTime);
        }
        editStartTimeDialog.setTitle(title, titleGravity);
        // A hint is applied only when it is non-null and non-empty.
        if (timeHint != null && !timeHint.isEmpty()) {
            editStartTimeDialog.setTimeTextHint(timeHint);
        }
        editStartTimeDialog.setOnBeginTimeChangeListener(new EditStartTimeDialog.OnBeginTimeChangeListener() {
            @Override
            public void onBeginTimeChange(long beginTime) {
                // Compares against the current wall-clock milliseconds. A past time sends no
                // request, and the toast wording depends on whether the course already had a valid
                // start time.
                if (beginTime < System.currentTimeMillis()) {
                    if (!courseDetail.hasValidBeginTime()) {
                        ToastUtil.showToast(context, "开课时间不能早于当前时间");
                    } else {
                        ToastUtil.showToast(context, "改期后的开课时间不能早于当前时间");
                    }
                    return;
                }
                requestEditBeginTime(context, courseDetail, beginTime);
            }

            @Override
            public void onStartTimeClick() {
                // The start-time dialog is dismissed before the picker opens, and a picked date
                // builds a fresh start-time dialog, so only one is on screen at a time.
                editStartTimeDialog.dismiss();
                WXTPickerTimeDialog dlg = new WXTPickerTimeDialog(context);
                Window window = dlg.getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    // Dims the screen behind the picker to 40% opacity, applied only when the
                    // dialog has a window.
                    window.setDimAmount(0.4f);
                }
                dlg.setOnDateTimeSetListener(new WXTPickerTimeDialog.OnDateTimeSetListener() {
                    @Override
                    public void OnDateTimeSet(Dialog dialog, long date) {
                        // Reopening goes through the five-argument overload, which passes a null
                        // hint, so any original timeHint is not shown again after picking.
                        changeCourseBeginTime(context, courseDetail, date, title, titleGravity);
                    }
                });
                dlg.show();
            }
        });
        editStartTimeDialog.show();
    }

    private static void requestEditBeginTime(final Context context, final WxtCourseItemModel courseDetail, final long beginTime) {
        // Without a course there are no ids to send, so no request is made.
        if (courseDetail == null) {
            return;
        }

        String url = WXTConstants.getUrlEditBeginTime();
        EditBeginTimeRequest request = new EditBeginTimeRequest();
        request.setBeginTime(beginTime);
        request.setCourseId(courseDetail.courseId);
        request.setClassId(courseDetail.classId);

        // The loading dialog is shown only for BellaLiaBaseActivity, and the callback uses the same
        // check to hide it, so show and dismiss stay paired.
        if (context instanceof BellaLiaBaseActivity) {
            ((BellaLiaBaseActivity) context).showDilog();
        }

        // The request object is sent as a JSON POST body to the edit-start-time URL.
        QuiclyHttpUtils.createMap().post().setRequestJson(request).request(url, BaseResponse.class,
                new QuiclyHttpUtils.Callback<BaseResponse>() {
                    @Override
                    public void call(boolean success, BaseResponse response, String message) {
                        // The loading indicator is hidden before the result is examined, so it
                        // goes away on success, failure and null response alike.
                        if (context instanceof BellaLiaBaseActivity) {
                            ((BellaLiaBaseActivity) context).dismissDialog();
                        }

                        // A null response shows a generic failure toast, while a failed response
                        // shows the server's result message.
                        if (response != null) {
                            if (success) {
                                // On success, the context must implement ResetCourseBeginTime;
                                // otherwise an IllegalArgumentException is thrown inside the HTTP
                                // callback.
                                if (context instanceof ResetCourseBeginTime) {
                                    ((ResetCourseBeginTime) context).resetBeginTime(beginTime);
                                    // Runs after resetBeginTime, so the caller already holds the
                                    // new time when the notice appears.
                                    showEditTimeTipsDialog(context);
                                } else {
                                    throw new IllegalArgumentException("Activity must implements ResetCourseBeginTime");
                                }
                            } else {
                                ToastUtil.showToast(context, response.getResultMsg());
                            }
                        } else {
                            ToastUtil.showToast(context, "请求失败");
                        }
                    }
                }
        );
    }

    /**
     * Shows a notice that the start time can be changed again until the course begins. Closing it
     * in any way triggers the completion callback.
     */
    private static void showEditTimeTipsDialog(final Context context) {
        MessageDialog dialog = new MessageDialog(context,
                null, "知道了", null, "开课前可再继续使用“改期”更改开课时间，开课后将无法再改期", true);

        dialog.setBtn1TextColor(context.getResources().getColor(R.color.wxt_color_accent));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unlike the success path, a context without the interface is simply skipped here
                // rather than causing an exception.
                if (context instanceof ResetCourseBeginTime) {
                    ((ResetCourseBeginTime) context).onResetComplete();
                }
            }
        });
        dialog.show();
    }

    /**
     * Callback contract for the host Activity. resetBeginTime receives the new start time in
     * milliseconds right after the server accepts it, and onResetComplete follows when the notice
     * dialog is dismissed.
     */
    public interface ResetCourseBeginTime {
        void resetBeginTime(long beginTime);

        void onResetComplete();
    }
}
