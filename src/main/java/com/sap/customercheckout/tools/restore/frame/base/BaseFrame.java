package com.sap.customercheckout.tools.restore.frame.base;

import com.sap.customercheckout.tools.restore.frame.backuprecovery.ProgressAction;
import com.sap.scco.util.translation.Translator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class defined for the frames
 */
public abstract class BaseFrame extends JFrame{
	protected static final int LABEL_LENGTH = 200;
	protected static final int TEXT_FIELD_START = 240;
	protected static final int TEXT_FIELD_LENGTH = 200;

	protected static final int LABEL_LENGTH_LONG = 250;
	protected static final int TEXT_FIELD_START_LONG = 290;
	protected static final int TEXT_FIELD_LENGTH_LONG = 300;

	private static final int FRAME_WIDTH = 380;
	private static final int FRAME_HEIGHT = 700;

	private static final Logger logger = LoggerFactory.getLogger(BaseFrame.class);
	
	protected final JButton buttonNextScreen;
	
	protected final JButton buttonFinishScreen;

	/**
	 * Closing any frame exits the whole application. Next and Finish start hidden for subclasses
	 * to reveal.
	 */
	public BaseFrame(){
		setTitle(Translator.T("RESTORE_TOOL_NAME"));
		setLayout(new FlowLayout());
		setPreferredSize(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		buttonNextScreen = new JButton(Translator.T("RESTORE_NEXT_BUTTON"));
		buttonNextScreen.setVisible(false);
		add(buttonNextScreen);
		
		buttonFinishScreen = new JButton(Translator.T("RESTORE_FINISH_BUTTON"));
		buttonFinishScreen.setVisible(false);
		add(buttonFinishScreen);
		buttonFinishScreen.addActionListener(e -> {
			dispose();
			// Finish ends the process, not just this frame.
			System.exit(0);
		});
	}
	/**
	 * Required in case an action takes a long time and the UI should
	 * be blocked with a message informing the user.
	 * @param progressMessage message shown while the action runs
	 * @param action action executed in the background
	 */
	protected void showInProgress(String progressMessage, ProgressAction action) {
		// The dialog is modal, undecorated and cannot be closed, so the user cannot interact until
		// the action ends.
		final JDialog loading = new JDialog(this);
		JPanel p1 = new JPanel(new BorderLayout());
		p1.add(new JLabel(progressMessage), BorderLayout.CENTER);
		loading.setUndecorated(true);
		loading.getContentPane().add(p1);
		loading.pack();
		loading.setLocationRelativeTo(this);
		loading.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		loading.setModal(true);

		SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {
			@Override
			protected String doInBackground() throws InterruptedException {
				action.execute();
				return "Finish";
			}

			@Override
			protected void done() {
				// done runs on the event thread after the action. Disposing the dialog here
				// releases the setVisible call below.
				loading.dispose();
			}
		};

		// The action starts once the dialog is open, so done cannot dispose the dialog before it
		// is shown, also when this is called off the event thread.
		loading.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				worker.execute();
			}
		});
		// Blocks until done disposes the dialog, while events keep being dispatched.
		loading.setVisible(true);
		try {
			// Exceptions thrown by the action surface here. They are logged and never passed to
			// the caller.
			worker.get();
		} catch (Exception e1) {
			if (e1 instanceof InterruptedException) {
				// Restores the interrupt flag that get cleared.
				Thread.currentThread().interrupt();
			}
			logger.error("Failed to get worker", e1);
		}
	}
}
