package com.dramenia.history;

/**
 * Send state of one message.
 */
public enum SendState {
	Success, Sending, Fail
}
