/*
 * Callback through which frames hand control to the next screen, passing either the connected
 * helpers and cash desk prefix or a chosen menu item.
 */
package com.sap.customercheckout.tools.restore.controller;

import com.sap.customercheckout.tools.restore.frame.menu.MenuItem;
import com.sap.customercheckout.tools.restore.helper.CCOHelper;
import com.sap.customercheckout.tools.restore.helper.CCOmHelper;

import javax.swing.JFrame;

public interface NextFrameListener {
	public void openNextFrame(JFrame srcFrame, CCOHelper helper, CCOmHelper mHelper, String ccoPrefix);

	void menuOpenNextFrame(JFrame srcFrame, MenuItem nextScreen);
}
