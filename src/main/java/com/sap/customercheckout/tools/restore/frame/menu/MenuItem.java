package com.sap.customercheckout.tools.restore.frame.menu;

/**
 * The menu items for the menu.
 */
public enum MenuItem {
  /** The prefix changer. */
  CCO_PREFIX_CHANGER,
  /**
   * The backup recovery tool, opened by the second menu button.
   */
  CCO_BACKUP_RECOVERY
}
