/*
 * Opens the menu and moves between screens. menuOpenNextFrame opens the frame for the chosen menu
 * item, and openNextFrame advances the restore sequence by the type of the frame being left,
 * passing the helpers and prefix on. Each step hides the source frame instead of disposing it.
 */
package com.sap.customercheckout.tools.restore.controller;

import com.sap.customercheckout.tools.restore.frame.backuprecovery.BackupRecoveryFrame;
import com.sap.customercheckout.tools.restore.frame.menu.MenuFrame;
import com.sap.customercheckout.tools.restore.frame.menu.MenuItem;
import com.sap.customercheckout.tools.restore.frame.prefixchanger.PrefixChangerFrame;
import com.sap.customercheckout.tools.restore.frame.sequencenumbers.CashDeskClosingSequenceNumberFrame;
import com.sap.customercheckout.tools.restore.frame.sequencenumbers.ReceiptSequenceNumberFrame;
import com.sap.customercheckout.tools.restore.helper.CCOHelper;
import com.sap.customercheckout.tools.restore.helper.CCOmHelper;

import javax.swing.JFrame;

/**
 * Controls the UI and switches the frames.
 */
public class UIController implements NextFrameListener{
	/**
	 * Default target directory that the backup recovery frame puts into its target field.
	 */
	public static final String SAP_CUSTOMER_CHECKOUT_DIRECTORY = "C:\\SapCustomerCheckout";
	public void show() {
		MenuFrame menuFrame = new MenuFrame(this);
		menuFrame.setVisible(true);
	}

	@Override
	public void openNextFrame(JFrame srcFrame, CCOHelper helper, CCOmHelper mHelper, String ccoPrefix){
		// Prefix changer and backup recovery both lead to the receipt sequence frame, which leads
		// to the cash desk closing frame. Any other source frame is hidden and no frame is opened.
		JFrame nextFrame = null;
		srcFrame.setVisible(false);
		if (srcFrame instanceof PrefixChangerFrame || srcFrame instanceof BackupRecoveryFrame){
			nextFrame = new ReceiptSequenceNumberFrame(helper, mHelper, ccoPrefix, this);
		} else if (srcFrame instanceof ReceiptSequenceNumberFrame){
			nextFrame = new CashDeskClosingSequenceNumberFrame(helper, mHelper, ccoPrefix, this);
		}
		if (nextFrame != null) {
			nextFrame.setVisible(true);
			nextFrame.setSize(300, 700);
		}
	}

	@Override
	public void menuOpenNextFrame(JFrame srcFrame, MenuItem nextScreen) {
		srcFrame.setVisible(false);
		// Any other menu item only hides the menu.
		if(MenuItem.CCO_PREFIX_CHANGER.equals(nextScreen)) {
			PrefixChangerFrame prefixChangerFrame = new PrefixChangerFrame(this);
			prefixChangerFrame.setVisible(true);
		} else if(MenuItem.CCO_BACKUP_RECOVERY.equals(nextScreen)) {
			BackupRecoveryFrame backupRecoveryFrame = new BackupRecoveryFrame(this);
			backupRecoveryFrame.setVisible(true);
		}
	}
}
