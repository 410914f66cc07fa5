// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.exception;

/**
 * Stands in for the platform: the error a formula throws to stop an action with a message.
 */
public class BKError extends Exception {
	private static final long serialVersionUID = 1L;
	public BKError(String message) {
		this(-1, "", message);
	}

	public BKError(int code, String source, String message) {
		super(message);
	}
}
