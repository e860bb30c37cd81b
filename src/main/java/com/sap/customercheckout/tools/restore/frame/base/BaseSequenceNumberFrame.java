/*
 * Base for screens that show and change one sequence number. The constructor lays out caption and
 * value rows plus an input and a change button. A subclass fills the values through
 * setSequenceNumberFields, which also pre-fills the input with getSequenceNumberSuggestion. The
 * change button checks the input, calls helper.changeSequenceNumber with the given type, rereads
 * the current number and reveals the next or finish button depending on lastScreen.
 */
package com.sap.customercheckout.tools.restore.frame.base;

import com.sap.customercheckout.tools.restore.controller.NextFrameListener;
import com.sap.customercheckout.tools.restore.helper.CCOHelper;
import com.sap.scco.util.translation.Translator;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseSequenceNumberFrame extends BaseFrame{
	private static final Logger logger = LoggerFactory.getLogger(BaseSequenceNumberFrame.class);

	/**
	 * Top offset of the row being added, advanced after each row: it starts at 20 and reaches 210
	 * once the constructor has added the change button.
	 */
	protected int yPosition = 20;

	protected JLabel frameTitle;
	protected JLabel labelPattern;
	protected JLabel labelLastIdFromManagerText;
	protected JLabel labelLastIdFromManagerValue;
	protected JLabel labelCurrentIdInCCO;
	protected JLabel labelCurrentSequenceNumber;
	protected JTextField textFieldSequenceNumber;
	protected JButton buttonChangeSequenceNumber;


	/**
	 * sequenceNumberName fills the translated titles and the button text, and sequenceNumberType
	 * is passed to every helper call. The value labels start empty until setSequenceNumberFields
	 * fills them.
	 */
	public BaseSequenceNumberFrame(NextFrameListener listener, CCOHelper helper, String sequenceNumberName, String sequenceNumberType, boolean lastScreen) {
		frameTitle = new JLabel(Translator.T("RESTORE_CCO_CHANGE_SEQUENCE_NUMBER_TITLE", new Object[]{sequenceNumberName}));
		frameTitle.setBounds(20, yPosition, 300, 20);
		add(frameTitle);

		yPosition+=40;
		JLabel pattern = new JLabel(Translator.T("RESTORE_CCO_SEQUENCE_NUMBER_PATTERN"));
		pattern.setBounds(20, yPosition, LABEL_LENGTH, 20);
		add(pattern);
		labelPattern = new JLabel("");
		labelPattern.setBounds(TEXT_FIELD_START_LONG, yPosition, TEXT_FIELD_LENGTH_LONG, 20);
		add(labelPattern);

		yPosition+=20;
		// The html wrapper lets a long translated caption wrap within this 40-pixel-high label.
		labelLastIdFromManagerText = new JLabel("<html>"+Translator.T("RESTORE_CCO_LAST_SEQUENCE_NUMBER", new Object[]{sequenceNumberName})+"</html>");
		labelLastIdFromManagerText.setBounds(20, yPosition, LABEL_LENGTH_LONG, 40);
		add(labelLastIdFromManagerText);
		// The value sits 20 pixels lower, level with the lower half of the taller caption.
		yPosition+=20;
		labelLastIdFromManagerValue = new JLabel("");
		labelLastIdFromManagerValue.setBounds(TEXT_FIELD_START_LONG, yPosition, TEXT_FIELD_LENGTH, 20);
		add(labelLastIdFromManagerValue);


		yPosition += 20;
		JLabel currentId = new JLabel(Translator.T("RESTORE_CCO_CURRENT_SEQUENCE_NUMBER", new Object[]{sequenceNumberName}));
		currentId.setBounds(20, yPosition, LABEL_LENGTH_LONG, 20);
		add(currentId);
		labelCurrentIdInCCO = new JLabel("");
		labelCurrentIdInCCO.setBounds(TEXT_FIELD_START_LONG, yPosition, TEXT_FIELD_LENGTH, 20);
		add(labelCurrentIdInCCO);


		yPosition += 20;
		JLabel currentSequenceNumber = new JLabel(Translator.T("RESTORE_CCO_CURRENT_SEQUENCE_NUMBER_FIELD"));
		currentSequenceNumber.setBounds(20, yPosition, LABEL_LENGTH_LONG, 20);
		add(currentSequenceNumber);
		labelCurrentSequenceNumber = new JLabel("");
		labelCurrentSequenceNumber.setBounds(TEXT_FIELD_START_LONG, yPosition, TEXT_FIELD_LENGTH, 20);
		add(labelCurrentSequenceNumber);

		yPosition += 40;
		JLabel labelSequenceNumber = new JLabel(Translator.T("RESTORE_CCO_NEW_SEQUENCE_NUMBER_FIELD"));
		labelSequenceNumber.setBounds(20, yPosition, LABEL_LENGTH_LONG, 20);
		add(labelSequenceNumber);
		textFieldSequenceNumber = new JTextField();
		textFieldSequenceNumber.setBounds(TEXT_FIELD_START_LONG, yPosition, TEXT_FIELD_LENGTH, 20);
		add(textFieldSequenceNumber);

		yPosition+=30;
		buttonChangeSequenceNumber = new JButton(Translator.T("RESTORE_CCO_CHANGE_SEQUENCE_NUMBER", new Object[]{sequenceNumberName}));
		buttonChangeSequenceNumber.setBounds(20, yPosition, 300, 20);
		add(buttonChangeSequenceNumber);

		buttonChangeSequenceNumber.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				String sequenceNumber = textFieldSequenceNumber.getText();

				// An empty field passes this check and keeps the current number. Anything else
				// must be ASCII digits only, so signs, spaces and separators are refused before
				// the field is locked.
				if(!sequenceNumber.isEmpty() && !sequenceNumber.matches("[0-9]+")){
					JOptionPane.showMessageDialog(BaseSequenceNumberFrame.this, Translator.T("RESTORE_EXCEPTION_SEQUENCE_NUMBER_ONLY_NUMBERS"));
					return;
				}

				// Nothing here enables these again, so only one change is attempted per frame,
				// even when that change fails.
				textFieldSequenceNumber.setEnabled(false);
				buttonChangeSequenceNumber.setEnabled(false);

				try {
					if(!sequenceNumber.isEmpty()) {
						helper.changeSequenceNumber(textFieldSequenceNumber.getText(), sequenceNumberType);
						JOptionPane.showMessageDialog(BaseSequenceNumberFrame.this, Translator.T("RESTORE_MSG_SEQUENCE_NUMBER_CHANGED"));
					}
				} catch (Exception e1) {
					logger.error("Could not change sequence number",e1);
					// The exception message is appended to the translated text.
					JOptionPane.showMessageDialog(BaseSequenceNumberFrame.this, Translator.T("RESTORE_EXCEPTION_SEQUENCE_NUMBER_CHANGE") +e1.getMessage());
				}


				try {
					// The label is reread after any attempt, so it shows the stored number whether
					// the change worked, failed or was skipped. A read failure is only logged.
					labelCurrentSequenceNumber.setText(helper.getSequenceNumberCurrentNumber(sequenceNumberType));
				} catch (Exception e1) {
					logger.error("Could not read sequence number",e1);
				}

				// This is reached even after a failed change, so any input that passed the digit
				// check lets the user move on.
				if (lastScreen) {
					buttonFinishScreen.setVisible(true);					
				} else {
					buttonNextScreen.setVisible(true);
				}
			}

		});
	}
	/**
	 * For the default pattern, compares the number of the last receipt from the
	 * manager with the current number of the POS and suggests the higher one.
	 * @param sequenceNumberPattern pattern of the sequence number
	 * @param lastReceiptFromServer last id known by the manager
	 * @param sequenceNumberFromPos current sequence number of the POS
	 * @return suggested sequence number, or an empty string if none can be derived
	 */
	protected String getSequenceNumberSuggestion(String sequenceNumberPattern, String lastReceiptFromServer, String sequenceNumberFromPos) {
		// Only a pattern ending in the eight-zero number format is handled. Any other pattern, or
		// a null server id, yields an empty suggestion.
		if(lastReceiptFromServer != null && sequenceNumberPattern != null && sequenceNumberPattern.endsWith("${number?string(\"00000000\")}")){
			logger.info("Default sequence number pattern");
			// The last eight characters of the server id are taken as its number. An id shorter
			// than eight characters gives a negative index and no suggestion.
			int beginIndex = lastReceiptFromServer.length()-8;
			if(beginIndex >= 0) {
				String numberSuggestion = lastReceiptFromServer.substring(beginIndex);
				if(numberSuggestion.matches("[0-9]+")){
					Integer numberSuggestionInteger = Integer.valueOf(numberSuggestion);
					// For example, server id ABC-00001234 gives 1234. With a POS value of 1000 the
					// result is 1234, and with 2000 it is 2000. The conversion drops leading
					// zeros, and the POS value must parse as an int here.
					if(numberSuggestionInteger >= Integer.valueOf(sequenceNumberFromPos)) {
						return numberSuggestionInteger.toString();
					} else {
						return sequenceNumberFromPos;
					}
				}
			}
		} 
		return "";

	}
	protected void setSequenceNumberFields(String ccoPrefix, String currentSequenceNumber, String sequenceNumberPattern, String lastId, String lastIdFromManager) {
		// This fills the labels created by the constructor, so it must run after construction. It
		// also overwrites the input with the suggestion.
		labelPattern.setText(sequenceNumberPattern);

		labelCurrentSequenceNumber.setText(currentSequenceNumber);
		labelCurrentIdInCCO.setText(lastId);
		// A missing id is shown in red as text naming the prefix. That text, not null, is what
		// goes to getSequenceNumberSuggestion, so the null test there does not catch this case.
		if(lastIdFromManager == null) {
			lastIdFromManager = "n/a with prefix-" + ccoPrefix;
			labelLastIdFromManagerValue.setForeground(Color.RED);					
		}
		labelLastIdFromManagerValue.setText(lastIdFromManager);
		textFieldSequenceNumber.setText(getSequenceNumberSuggestion(sequenceNumberPattern, lastIdFromManager, currentSequenceNumber));
	}
}
