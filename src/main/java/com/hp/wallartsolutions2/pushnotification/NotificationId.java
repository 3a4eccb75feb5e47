package com.hp.wallartsolutions2.pushnotification;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every notification shall have unique id, through that we identify that
 * notification not updated when new another push notification which contains
 * new project id to show user
 * 
 */

public class NotificationId {
	private final static AtomicInteger c = new AtomicInteger(0);

	public static int getID() {
		// Starts at 1 and restarts with each new process; atomic, so concurrent callers get
		// distinct ids.
		return c.incrementAndGet();
	}
}
