package com.bellalia.surveylibrary.model;

/**
 * Data of the answer to submitting an answer sheet (nothing of it is read).
 */
public class SubmitAnswerModel {
}
