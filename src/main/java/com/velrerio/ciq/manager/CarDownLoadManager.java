/*
 * Callback receiving one of three ListenerState codes (success, progress or error), fired by
 * CarManager.
 */
package com.velrerio.ciq.manager;

public interface CarDownLoadManager {
	public static class ListenerState {
		public static final int RETURN_OK = 1;
		public static final int RETURN_PROGRESS = 2;
		public static final int RETURN_ERROR = 3;
	}

	public void onDownLoadListener(int command);
}
