package com.dramenia.history;

/**
 * State of a group of messages: all sent, some failed, or a single failed or sending message.
 */
public enum GroupStatus {
	Normal, HasFail, PureFail, PureSending
}
