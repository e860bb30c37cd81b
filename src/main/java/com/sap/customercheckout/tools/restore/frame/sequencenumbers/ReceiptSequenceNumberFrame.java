/*
 * Swing frame that shows the receipt sequence number so it can be adjusted after a restore. It
 * gathers the current number, pattern and last local receipt ID. It also creates a manager helper
 * if none was given and asks it for the last receipt ID known to the manager. Its Next button
 * hands the same helpers and prefix on to the listener, so the helper built here is reused by
 * later frames.
 */
package com.sap.customercheckout.tools.restore.frame.sequencenumbers;

import com.sap.customercheckout.tools.restore.controller.NextFrameListener;
import com.sap.customercheckout.tools.restore.frame.base.BaseSequenceNumberFrame;
import com.sap.customercheckout.tools.restore.helper.CCOHelper;
import com.sap.customercheckout.tools.restore.helper.CCOmHelper;
import com.sap.scco.util.exception.WrongConfigurationException;
import com.sap.scco.util.translation.Translator;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiptSequenceNumberFrame extends BaseSequenceNumberFrame {
	private static final Logger logger = LoggerFactory.getLogger(ReceiptSequenceNumberFrame.class);
	
	private static final String SEQUENCE_NUMBER_TYPE = "RECEIPT";
	/**
	 * Starts as the helper passed in and may be replaced by one created in the constructor; the
	 * Next button reads it when clicked.
	 */
	private CCOmHelper mHelper;

	/**
	 * Create the frame.
	 */
	public ReceiptSequenceNumberFrame(CCOHelper ccoHelper, CCOmHelper cCOmHelper, final String prefix, final NextFrameListener listener) {
		super(listener, ccoHelper, Translator.T(SEQUENCE_NUMBER_TYPE), SEQUENCE_NUMBER_TYPE, false);
		
		this.mHelper = cCOmHelper;

		String currentSequenceNumber = ccoHelper.getSequenceNumberCurrentNumber(SEQUENCE_NUMBER_TYPE);
		String sequenceNumberPattern = ccoHelper.getSequenceNumberPattern(SEQUENCE_NUMBER_TYPE);
		String lastId = ccoHelper.getLastReceiptId();
		String lastIdFromManager = null;
		try {
			// Building the helper inside the try means a configuration failure is reported by the
			// dialogs below and leaves `mHelper` null.
			if (mHelper == null) {
				mHelper = new CCOmHelper(ccoHelper);
			}
			lastIdFromManager = mHelper.getLastReceiptFromServer(prefix);
		} catch (WrongConfigurationException wce) {
			logger.error("Connection to CCOm not configured.", wce);
			JOptionPane.showMessageDialog(this, Translator.T("RESTORE_EXCEPTION_MANAGER_CONNECTION_NOT_CONFIGURED"));
		} catch (Exception e) {
			logger.error("Failure during sequence number preparation", e);
			JOptionPane.showMessageDialog(this, Translator.T("RESTORE_EXCEPTION_MANAGER_CONNECTION") + "\n");
		}
		// `lastIdFromManager` is null here if the helper could not be built or the lookup failed.
		setSequenceNumberFields(prefix, currentSequenceNumber, sequenceNumberPattern, lastId, lastIdFromManager);

		// The lambda reads the `mHelper` field at click time, so the next frame gets the created
		// helper, or null if creation failed.
		buttonNextScreen.addActionListener(event -> listener.openNextFrame(this, ccoHelper, mHelper, prefix));
	}

}
