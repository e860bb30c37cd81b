/*
 * Swing frame that shows the cash desk closing sequence number so it can be adjusted after a
 * restore. The constructor collects the current number, its pattern, the last local closing ID
 * and, when a manager helper is given, the last closing ID known to the manager. It then passes
 * all of them, together with the prefix, to the base class fields. Its Next button swaps itself
 * for the Finish button instead of opening another frame.
 */
package com.sap.customercheckout.tools.restore.frame.sequencenumbers;

import com.sap.customercheckout.tools.restore.controller.NextFrameListener;
import com.sap.customercheckout.tools.restore.frame.base.BaseSequenceNumberFrame;
import com.sap.customercheckout.tools.restore.helper.CCOHelper;
import com.sap.customercheckout.tools.restore.helper.CCOmHelper;
import com.sap.scco.util.translation.Translator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashDeskClosingSequenceNumberFrame extends BaseSequenceNumberFrame {
	private static final Logger logger = LoggerFactory.getLogger(CashDeskClosingSequenceNumberFrame.class);
	
	private static final String SEQUENCE_NUMBER_TYPE = "CASHDESKCLOSING";

	/**
	 * Create the frame.
	 */
	public CashDeskClosingSequenceNumberFrame(CCOHelper helper, CCOmHelper mHelper, final String ccoPrefix, final NextFrameListener listener) {
		// The same constant serves as the translation key for the title and as the sequence number
		// type.
		super(listener, helper, Translator.T(SEQUENCE_NUMBER_TYPE), SEQUENCE_NUMBER_TYPE, true);
		
		String currentSequenceNumber = helper.getSequenceNumberCurrentNumber(SEQUENCE_NUMBER_TYPE);
		String sequenceNumberPattern = helper.getSequenceNumberPattern(SEQUENCE_NUMBER_TYPE);
		String lastId = helper.getLastCashDeskClosingId();
		// Remains null when no manager helper is given or the lookup fails; the null is passed on
		// to the base class fields.
		String lastIdFromManager = null;
		try {
			// No manager helper is created here, so a null `mHelper` skips the server lookup
			// entirely.
			if (mHelper != null) {
				lastIdFromManager = mHelper.getLastCashDeskClosingFromServer(ccoPrefix);
			}
		} catch (Exception e) {
			logger.error("Could not connect to SAP Customer Checkout manager", e);
			// The dialog is shown while the frame is still being built, and construction continues
			// afterward.
			JOptionPane.showMessageDialog(this, Translator.T("RESTORE_EXCEPTION_MANAGER_CONNECTION") + "\n" + e.getMessage());
		}
		setSequenceNumberFields(ccoPrefix, currentSequenceNumber, sequenceNumberPattern, lastId, lastIdFromManager);
		
		// This listener only toggles buttons; no next frame is opened from this one.
		buttonNextScreen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				buttonNextScreen.setVisible(false);
				buttonFinishScreen.setVisible(true);
			}
		});

	}

}
