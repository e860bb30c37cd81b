/*
 * Checks the start screen. After the translator is set up, showing the UI controller opens a menu
 * frame. Its visible buttons carry two labels in a fixed order. Clicking the first button hides
 * the menu and shows the prefix changer frame.
 */
package com.sap.customercheckout.tools.restore.controller;

import static com.sap.customercheckout.tools.restore.TestSupport.components;
import static com.sap.customercheckout.tools.restore.TestSupport.visibleFrame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.customercheckout.tools.restore.frame.menu.MenuFrame;
import com.sap.customercheckout.tools.restore.frame.prefixchanger.PrefixChangerFrame;
import com.sap.customercheckout.tools.restore.main.CCORestoreMain;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class UIControllerTest {

    @Test
    void showsTheMenuWhoseFirstButtonOpensThePrefixChanger() {
        // This runs before the controller builds any frame; the expected labels below are the
        // texts the frames show after this call.
        CCORestoreMain.initTranslator();
        new UIController().show();

        MenuFrame menu = (MenuFrame) visibleFrame(MenuFrame.class);
        // Buttons are gathered from the whole nested component tree, and hidden ones are dropped,
        // so just the menu entries remain to compare.
        List<JButton> buttons = components(menu.getContentPane(), JButton.class).stream()
                .filter(JButton::isVisible).collect(Collectors.toList());
        assertEquals(List.of("Change POS system settings", "Restore from backup"),
                buttons.stream().map(JButton::getText).collect(Collectors.toList()));

        // doClick fires the action on the calling thread, so the frame switch can be checked right
        // after, with no waiting.
        buttons.get(0).doClick();
        assertFalse(menu.isVisible());
        assertTrue(visibleFrame(PrefixChangerFrame.class).isVisible());
    }
}
