package com.bellalia.surveylibrary.common;

import android.os.Handler;

import com.bellalia.surveylibrary.model.ExamParam;

/**
 * Declares the exam operations a host provides through SurveryLibrary.initListener: submit an
 * answer sheet, fetch the first question, fetch answer details, and save an answer while getting
 * the next. Each one takes a Handler and a what code.
 */
public interface SurveryLibraryListener {
    void submitAnswerSheet(Handler mHandler, int what, String jobId, String examType, String paperId, String examId, String examRecordId, String version);

    void getFirstQuestion(Handler mHandler, int what, String jobId, String examRecordId, String examType, String paperId, String examId, String version);

    void getAnswerDetail(Handler mHandler, int what, String jobId, String examRecordId);

    void saveAnswerAndReturnNextQuestion(Handler mHandler, int what, ExamParam mExamParam);
}
