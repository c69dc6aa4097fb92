/*
 * Holds the app's push-message permission name as a constant string.
 */
package com.quatator.gushi;

public final class Manifest {
	public final static class permission {
		public static final String JPUSH_MESSAGE = "com.quatator.gushi.permission.JPUSH_MESSAGE";
	}
}
