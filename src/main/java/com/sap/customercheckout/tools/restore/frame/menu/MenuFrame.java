/*
 * Shows a menu window with two translated buttons, each of which passes this frame and a MenuItem
 * choice to the NextFrameListener, which picks the next frame. Once both buttons are added, the
 * frame is sized to fit them.
 */
package com.sap.customercheckout.tools.restore.frame.menu;

import com.sap.customercheckout.tools.restore.controller.NextFrameListener;
import com.sap.customercheckout.tools.restore.frame.base.BaseFrame;
import com.sap.scco.util.translation.Translator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class MenuFrame extends BaseFrame {

  private static final int BUTTON_POSITION_START = 0;
  private static final int BUTTON_POSITION_WIDTH = 100;
  private static final int BUTTON_POSITION_HEIGHT = 30;

  public MenuFrame(NextFrameListener listener) {
    final JButton buttonPrefixChanger = new JButton(Translator.T("RESTORE_PREFIX_CHANGER_TITEL"));
    add(buttonPrefixChanger);
    final JButton buttonBackupRecovery = new JButton(Translator.T("RESTORE_BACKUP_RECOVERY_TITEL"));
    add(buttonBackupRecovery);
    
    buttonPrefixChanger.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // MenuFrame.this is needed because a plain this inside the anonymous class would refer to
        // the ActionListener, not the frame.
        listener.menuOpenNextFrame(MenuFrame.this, MenuItem.CCO_PREFIX_CHANGER);
      }
    });
    
    buttonBackupRecovery.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        listener.menuOpenNextFrame(MenuFrame.this, MenuItem.CCO_BACKUP_RECOVERY);
      }
    });
	
	
    pack();
    // Queued on the Swing event thread, so the refresh runs only after the constructor has
    // returned.
    SwingUtilities.invokeLater(() -> {
      revalidate();
      repaint();
    });
  }
    
}
