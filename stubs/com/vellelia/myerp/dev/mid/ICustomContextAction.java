// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.mid;

/**
 * Stands in for the platform: a server action that the platform hands its context.
 */
public interface ICustomContextAction {
	void setMidContext(IMidContext context) throws Throwable;

	IMidContext getMidContext() throws Throwable;
}
