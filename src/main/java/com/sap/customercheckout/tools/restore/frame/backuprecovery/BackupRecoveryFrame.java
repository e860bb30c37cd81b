/*
 * Restores from a zip backup. The user picks a target directory, prefilled with UIController's
 * default, and a zip file. The submit button then runs, under showInProgress, a readability check,
 * a rename of the target directory, an unzip into the original target path and a connection
 * through connectToCCO. After that, a further button runs voidReceiptsAndFinishDayEndClosing and
 * reveals the inherited next button, which hands helper, mHelper and ccoPrefix to the listener.
 * Only connectToCCO sets these three fields.
 */
package com.sap.customercheckout.tools.restore.frame.backuprecovery;

import com.sap.customercheckout.tools.restore.controller.NextFrameListener;
import com.sap.customercheckout.tools.restore.controller.UIController;
import com.sap.customercheckout.tools.restore.frame.base.BaseFrame;
import com.sap.customercheckout.tools.restore.helper.CCOHelper;
import com.sap.customercheckout.tools.restore.helper.CCOmHelper;
import com.sap.customercheckout.tools.restore.helper.FileHelper;
import com.sap.scco.util.exception.WrongConfigurationException;
import com.sap.scco.util.translation.Translator;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JFrame where the backup recovery zip file is chosen and 
 * functions to run afterwards get executed. Such as unzipping, 
 * connecting to the manager, voiding receipts and so on
 */
public class BackupRecoveryFrame extends BaseFrame{
	/**
	 * These stay null until connectToCCO assigns them, and the later steps read them from here.
	 */
	private CCOmHelper mHelper;
	private String ccoPrefix;
	private CCOHelper helper;

	private static final Logger logger = LoggerFactory.getLogger(BackupRecoveryFrame.class);

	public BackupRecoveryFrame(NextFrameListener listener) {
		int yPosition = 20;
		JLabel labelToolName = new JLabel(Translator.T("RESTORE_BACKUP_RECOVERY_TITEL"));
		labelToolName.setBounds(20, yPosition, LABEL_LENGTH_LONG, 20);
		add(labelToolName);

		yPosition+=30;
		JLabel labelTarget = new JLabel(Translator.T("RESTORE_CCO_TARGET_DIRECTORY"));
		labelTarget.setBounds(20, yPosition, 100, 20);
		add(labelTarget);
		JTextField targetField = new JTextField();
		targetField.setText("");
		targetField.setBounds(120, yPosition, TEXT_FIELD_LENGTH_LONG, 20);
		targetField.setText(UIController.SAP_CUSTOMER_CHECKOUT_DIRECTORY);
		add(targetField);

		yPosition+=40;
		JLabel labelBackup = new JLabel(Translator.T("RESTORE_CCO_BACKUP_FILE"));
		labelBackup.setBounds(20, yPosition, 100, 20);
		add(labelBackup);
		JTextField backupField = new JTextField();
		backupField.setText("");
		backupField.setBounds(120, yPosition, TEXT_FIELD_LENGTH_LONG, 20);
		add(backupField);
		JButton buttonDirectoryPicker = new JButton(UIManager.getIcon("FileView.directoryIcon"));
		buttonDirectoryPicker.setBounds(425, yPosition, 30, 20);
		add(buttonDirectoryPicker);
		
		yPosition+=40;
		JButton buttonSubmit = new JButton(Translator.T("RESTORE_NEXT_BUTTON"));
		buttonSubmit.setBounds(20, yPosition, 100, 20);
		add(buttonSubmit);

		yPosition += 40;
		JButton buttonCDC = new JButton(Translator.T("RESTORE_CCO_DO_CDC"));
		buttonCDC.setBounds(20, yPosition, 300, 20);
		add(buttonCDC);
		buttonCDC.setVisible(false);

		// Only .zip files can be picked, because the all-files filter is removed. A cancelled
		// dialog leaves the field unchanged.
		buttonDirectoryPicker.addActionListener(e->{
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File("."));
			chooser.setDialogTitle("Select CCO Backup Recovery file");
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			FileFilter filter = new FileNameExtensionFilter(".zip", "zip");

			chooser.setFileFilter(filter);
			chooser.setAcceptAllFileFilterUsed(false);

			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String backupPath = chooser.getSelectedFile().toString();
				backupField.setText(backupPath);
			}
		});
		// showInProgress blocks the frame with a modal message while this runs off the event
		// thread. Every early return below leaves the inputs enabled, so the user can correct them
		// and try again.
		buttonSubmit.addActionListener(e->showInProgress(Translator.T("RESTORE_INFO_READING"), ()->{
			String backupPath = backupField.getText();
			String sapCustomerCheckoutDirectory = targetField.getText();
			
			// A backup file that cannot be read is refused before the target directory is moved.
			File backupFile = new File(backupPath);
			if (!backupFile.isFile() || !backupFile.canRead()) {
				JOptionPane.showMessageDialog(this, Translator.T("RESTORE_EXCEPTION_UNZIP_FILE"));
				return;
			}

			String newFileDir;
			try {
				// The second argument carries the current time in milliseconds, so separate runs
				// pass different names. Any failure stops the run before anything is unzipped.
				newFileDir = FileHelper.INSTANCE.renameDirectory(sapCustomerCheckoutDirectory,"OBSOLETE_CCO_" + System.currentTimeMillis());
			}catch (Exception e2) {
				logger.error("Could not rename directory", e2);
				JOptionPane.showMessageDialog(this, e2.getMessage());
				return;
			}
			// If the backup file lay inside the moved directory, its path is pointed at the new
			// location. Both tests ignore letter case.
			if(backupPath.toLowerCase().contains(sapCustomerCheckoutDirectory.toLowerCase())) {
				// Pattern.quote keeps the backslashes in the directory literal, and
				// Matcher.quoteReplacement stops backslashes or dollar signs in the returned path
				// from being read as group references. For example, with target C:\X and a
				// returned path D, c:\x\b.zip becomes D\b.zip.
				backupPath = backupPath.replaceAll("(?iu)" + Pattern.quote(sapCustomerCheckoutDirectory), Matcher.quoteReplacement(newFileDir));
			}	

			try {
				// The zip is extracted into the original target path, not into the path the rename
				// returned.
				FileHelper.INSTANCE.unzipFile(backupPath,sapCustomerCheckoutDirectory);
			} catch (IOException e1) {
				logger.error("Could not unzip file", e1);
				JOptionPane.showMessageDialog(this, Translator.T("RESTORE_EXCEPTION_UNZIP_FILE"));
				return;
			}
			
			// The inputs are locked only after a successful unzip, so the restore cannot be
			// started twice from this frame.
			buttonSubmit.setEnabled(false);
			targetField.setEnabled(false);
			backupField.setEnabled(false);
			buttonDirectoryPicker.setEnabled(false);

			// This nested call runs from the first action's background thread. The null check
			// stops a repeated run from initialising the helpers again.
			showInProgress(Translator.T("RESTORE_INFO_CONNECTING"), ()->{
				if (helper == null) {
					connectToCCO(targetField);
				}
				// connectToCCO catches and reports its own errors, so this line runs whether or
				// not the connection worked.
				buttonCDC.setVisible(true);
			});
		}));
		buttonCDC.addActionListener(e->{
			voidReceiptsAndFinishDayEndClosing();
			buttonCDC.setEnabled(false);
			// This inherited button stays hidden until the cash desk closing step has been run.
			buttonNextScreen.setVisible(true);
		});
		// The lambda reads the fields when it is clicked, so it passes the values connectToCCO
		// set, not the nulls present during construction.
		buttonNextScreen.addActionListener(e->listener.openNextFrame(this, helper, mHelper, ccoPrefix));
		pack();
	}

	/**
	 * init must run before getInstance, and mHelper is built from the resulting helper before the
	 * prefix is sent through it. The more specific WrongConfigurationException is caught first so
	 * it gets its own message. On a failure, any fields assigned before the failing call keep
	 * their values.
	 */
	private void connectToCCO(JTextField targetField){
		try {
			// Send CCO Logs to newly set CCO Manager
			CCOHelper.init(targetField.getText());
			helper = CCOHelper.getInstance();
			mHelper = new CCOmHelper(helper);
			ccoPrefix = helper.getCashDeskPrefix();
			mHelper.sendLog(ccoPrefix);
		} catch (WrongConfigurationException e1) {
			logger.error("Connection to CCOm not configured.", e1);
			JOptionPane.showMessageDialog(this,Translator.T("RESTORE_EXCEPTION_MANAGER_CONNECTION_NOT_CONFIGURED"));
		} catch (Exception e2) {
			logger.error("Could not connect to SAP Customer Checkout manager", e2);
			JOptionPane.showMessageDialog(this,Translator.T("RESTORE_EXCEPTION_MANAGER_CONNECTION"));
		} 

	}
	/**
	 * Voiding runs first. If it throws, finishCashDeskClosing is skipped and a single error
	 * message covers both steps.
	 */
	private void voidReceiptsAndFinishDayEndClosing() {
		try {
			helper.voidNewReceipts();
			helper.finishCashDeskClosing();
			JOptionPane.showMessageDialog(this,Translator.T("RESTORE_MSG_CDC_FINISHED"));
		} catch (Exception e1) {
			logger.error("Could not finish Day End closing", e1);
			JOptionPane.showMessageDialog(this,Translator.T("RESTORE_EXCEPTION_CDC_CHANGE"));
		}
	}
	
}
