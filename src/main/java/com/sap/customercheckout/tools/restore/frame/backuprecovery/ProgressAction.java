package com.sap.customercheckout.tools.restore.frame.backuprecovery;

/**
 * Action executed in a background thread while a progress message is shown
 */
public interface ProgressAction {
	/**
	 * Runs on a worker thread while the progress dialog blocks the frame.
	 */
	public void execute();
}
