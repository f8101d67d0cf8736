package com.bellalia.agoravideo.service;

/**
 * The chat poller of an article's discussion. Only its listener type is used here (by
 * VMeetingPollingForClassChat): the same callbacks as the meeting chat poller's.
 */
public class VMeetingPollingForArticle {
    public static class VMeetingPollingForArticleListener extends VMeetingPolling.VMeetingPollingListener {
    }
}
