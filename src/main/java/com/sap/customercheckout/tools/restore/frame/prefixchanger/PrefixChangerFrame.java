package com.sap.customercheckout.tools.restore.frame.prefixchanger;

import com.sap.customercheckout.tools.restore.controller.NextFrameListener;
import com.sap.customercheckout.tools.restore.frame.base.BaseFrame;
import com.sap.customercheckout.tools.restore.frame.prefixchanger.util.CashDeskSettings;
import com.sap.customercheckout.tools.restore.frame.prefixchanger.util.ERPSettings;
import com.sap.customercheckout.tools.restore.frame.prefixchanger.util.SettingsChangeResult;
import com.sap.customercheckout.tools.restore.frame.prefixchanger.util.SettingsChanger;
import com.sap.customercheckout.tools.restore.helper.CCOHelper;
import com.sap.scco.ap.pos.dao.CDBSession;
import com.sap.scco.ap.pos.dao.CDBSessionFactory;
import com.sap.scco.util.translation.Translator;
import com.sap.scco.util.utilities.SecurityHelpers;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The frame showing the cash desk information.
 */
@SuppressWarnings({"checkstyle:MagicNumber"})
public class PrefixChangerFrame extends BaseFrame {
  private static final long serialVersionUID = 6077565836343175430L;

  // Holds the prefix read from the cash desk settings. It stays empty until a read succeeds and is
  // handed to the next frame.
  private String ccoPrefix = "";

  private CCOHelper ccoHelper = null;
  private transient SettingsChanger settingsChanger = null;

  private JButton btnChangeSettings;
  // Maps each setting key to four components in fixed order: current-value caption, current-value
  // label, new-value caption, new-value input.
  private final Map<String, List<Component>> changeComponents = new HashMap<>();
  private int yPosition = 20;
  private boolean isSettingsComponentsAdded = false;

  private static final Logger logger = LoggerFactory.getLogger(PrefixChangerFrame.class);

  // These keys also serve as suffixes of the caption translation keys, so changing a value changes
  // which text is looked up.
  private static final String POS_SYSTEM_ID = "POST_SYSTEM_ID";
  private static final String SERIAL_NUMBER = "SERIAL_NUMBER";
  private static final String STORE_ID = "STORE_ID";
  private static final String IDOC_READ_LOC = "IDOC_READ_LOC";
  private static final String ALT_POS_ID = "ALT_POS_ID";

  private static final String RESTORE_CCO_CUR_PATH = "RESTORE_CCO_CUR_";
  private static final String RESTORE_CCO_NEW_PATH = "RESTORE_CCO_NEW_";

  // These are indices into each component list. Index 3 is a JTextField for most keys but a
  // JCheckBox for SERIAL_NUMBER.
  private static final int POSITION_CUR_FIELD = 1;
  private static final int POSITION_NEW_FIELD = 3;

  /**
   * Instantiates a new prefix changer frame.
   */
  public PrefixChangerFrame(NextFrameListener listener) {
    final JLabel labelToolName = new JLabel(Translator.T("RESTORE_PREFIX_CHANGER_TITEL"));
    add(labelToolName);

    yPosition += 30;

    final JLabel labelPath = new JLabel(Translator.T("RESTORE_CCO_PATH"));
    add(labelPath);
    final JTextField textFieldCCO = new JTextField();
    // Defaults to the working directory, because new File("") resolves to it.
    textFieldCCO.setText(new File("").getAbsolutePath());
    add(textFieldCCO);

    yPosition += 30;

    final JButton buttonConnect = new JButton(Translator.T("RESTORE_CCO_CONNECT_BUTTON"));
    add(buttonConnect);

    // The path field and button are disabled while connecting so a second click cannot start
    // another attempt. Every failure path re-enables them.
    buttonConnect.addActionListener(event -> showInProgress(Translator.T("RESTORE_INFO_CONNECTING"), () -> {
        textFieldCCO.setEnabled(false);
        buttonConnect.setEnabled(false);
        boolean connectionFailed = false;

        final File file = new File(SecurityHelpers.getSecurePath(textFieldCCO.getText()));
        if (!file.exists()) {
            JOptionPane.showMessageDialog(this, Translator.T("RESTORE_EXCEPTION_DIRECTORY_NOT_FOUND"));
            connectionFailed = true;
        } else {
            connectionFailed = connectToCCO(textFieldCCO);
        }

        if (connectionFailed) {
            textFieldCCO.setEnabled(true); 
            buttonConnect.setEnabled(true);
        } else {
            // Reached only when connectToCCO returned false, meaning init either succeeded or had
            // already run.
            ccoHelper = CCOHelper.getInstance();
            settingsChanger = new SettingsChanger();

            // Guarded by isSettingsComponentsAdded, so connecting again after a failed read does
            // not add the fields twice.
            addSettingsFields();
            if (updateCurrentValueLabels()) {
                updateSettingsFieldsVisibility(true);
                enableSettingsFields(true);
                btnChangeSettings.setVisible(true);
                btnChangeSettings.setEnabled(true);
            } else {
                btnChangeSettings.setEnabled(false);
                textFieldCCO.setEnabled(true);
                buttonConnect.setEnabled(true);
                enableSettingsFields(false);
            }
        }
    }));

    // ccoHelper stays null until a connect succeeds.
    buttonNextScreen.addActionListener(e -> listener.openNextFrame(this, ccoHelper, null, ccoPrefix));

    pack();
    setLocationRelativeTo(null);
    SwingUtilities.invokeLater(() -> {
      revalidate();
      repaint();
    });

  }

  /**
   * Connect to CCO.
   *
   * @param textFieldCCO the field holding the CCO installation path
   * @return {@code true} if connecting failed, {@code false} otherwise
   */
  private boolean connectToCCO(JTextField textFieldCCO) {
    try {
      // IllegalStateException means init already ran. It is treated as success so a repeated
      // connect can continue.
      CCOHelper.init(textFieldCCO.getText());
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, Translator.T("RESTORE_EXCEPTION_WRONG_CCO_PATH"));
      logger.error("Could not find a CCO installation in this directory", e);
      return true; // Cancel connection process to CCO
    } catch (IllegalStateException e) {
      logger.debug("CCOHelper has been already initialized.");
    }
    return false;
  }

  /**
   * Adds the "Change settings" button.
   */
  private void addChangeSettingsButton() {
    yPosition += 30;
    btnChangeSettings = new JButton(Translator.T("RESTORE_CCO_CHANGE_SETTINGS_BUTTON"));
    add(btnChangeSettings);
    btnChangeSettings.addActionListener(event -> {
      // Either argument is null when the matching inputs were left unchanged.
      final SettingsChangeResult changeResult = settingsChanger.changeSettings(getCashDeskSettings(), getERPSettings());
      if (changeResult.isValidationFailed()) {
        JOptionPane.showMessageDialog(this, changeResult.getErrorMessage(), Translator.T("RESTORE_EXCEPTION_SETTINGS_CHANGE"), JOptionPane.ERROR_MESSAGE);
        return;
      }

      // Re-reads the stored values so the labels show what was written. If this fails, the inputs
      // stay editable.
      if (!updateCurrentValueLabels()) {
          return; // Error dialog is already shown by updateCurrentValueLabels()
      }

      // After one successful change, the inputs lock and only the next-screen button remains
      // usable.
      btnChangeSettings.setEnabled(false);
      enableSettingsFields(false);
      buttonNextScreen.setVisible(true);

      JOptionPane.showMessageDialog(this, changeResult.getFinalMessage());
    });
  }

  /**
   * Resizes this frame by given delta.
   *
   * @param deltaY the value to expand frame height
   */
  private void resizeFrame(final int deltaY) {
    final Rectangle bounds = getBounds();
    // Moves the top edge up by deltaY and grows the height by twice that, keeping the vertical
    // centre fixed. For example, y=200 and h=300 with deltaY=30 give y=170 and h=360.
    setBounds(bounds.x, bounds.y - deltaY, bounds.width, bounds.height + (2 * deltaY));
  }

  private void adjustNextButtonPosition() {
  }

  /**
   * Adds the name-field, text-field and labels for POS details.
   */
  private void addSettingsFields() {
    // Safe to call again; the connect handler may run more than once.
    if (isSettingsComponentsAdded) {
      return;
    }

    addSettingsField(POS_SYSTEM_ID);
    addSerialNumberSettingsField();

    if (ccoHelper.isERPSupported()) {
      addSettingsField(STORE_ID);
      addSettingsField(IDOC_READ_LOC);
      addSettingsField(ALT_POS_ID);
    }

    addChangeSettingsButton();
    adjustNextButtonPosition();

    resizeFrame(ccoHelper.isERPSupported() ? 130 : 30);

    repaint();

    isSettingsComponentsAdded = true;
  }

  /**
   * Adds the name-field, text-field and labels for a cash desk or ERP setting.
   *
   * @param fieldName     The name of the setting
   */
  private void addSettingsField(final String fieldName) {
    // Each key is added once. Later calls leave its components untouched.
    if (changeComponents.get(fieldName) != null) {
      return;
    }

    yPosition += 50;
    final JLabel lblCurField = new JLabel(Translator.T(RESTORE_CCO_CUR_PATH + fieldName));
    final JLabel lblCurFieldValue = new JLabel();
    yPosition += 20;
    final JLabel lblNewField = new JLabel(Translator.T(RESTORE_CCO_NEW_PATH + fieldName));
    final JTextField txtNewField = new JTextField();

    // This order must match POSITION_CUR_FIELD and POSITION_NEW_FIELD.
    final List<Component> components = Arrays.asList(lblCurField, lblCurFieldValue, lblNewField, txtNewField);
    components.forEach(this::add);
    changeComponents.put(fieldName, components);
  }

  /**
   * Adds the name-field and checkbox for the serial number field.
   */
  private void addSerialNumberSettingsField() {
    if (changeComponents.get(SERIAL_NUMBER) != null) {
      return;
    }

    yPosition += 50;
    final JLabel lblCurField = new JLabel(Translator.T(RESTORE_CCO_CUR_PATH + SERIAL_NUMBER));
    final JLabel lblCurFieldValue = new JLabel();
    yPosition += 20;
    final JLabel lblNewField = new JLabel(Translator.T("RESTORE_CCO_RESET_SERIAL_NUMBER"));
    // The checkbox takes the POSITION_NEW_FIELD slot, so casting SERIAL_NUMBER through
    // getSettingsTextFieldNew throws ClassCastException.
    final JCheckBox checkbox = new JCheckBox();

    final List<Component> components = Arrays.asList(lblCurField, lblCurFieldValue, lblNewField, checkbox);
    components.forEach(this::add);
    changeComponents.put(SERIAL_NUMBER, components);
  }

  /**
   * Updates the labels showing the current values of the cash desk settings.
   *
   * @return {@code true} if read and update was successful, {@code false} otherwise
   */
  private boolean updateCurrentValueLabels() {
    // Any exception, including one from the database session, is shown in a dialog and turned into
    // false.
    boolean isUpdated = false;
    try {
      updateCashDeskFieldLabels();
      updateERPFieldsLabels();
      isUpdated = true;
    } catch (Exception e) {
        JOptionPane.showMessageDialog(this, Translator.T("RESTORE_EXCEPTION_ERP_SETTINGS_UPDATE_ERROR") + "\n");
        logger.error("Failed to read settings", e);
    }
    return isUpdated;
  }

  /**
   * Updates the labels on the form for POS system prefix and serial number.
   */
  private void updateCashDeskFieldLabels() {
    final CashDeskSettings settings = ccoHelper.getCashDeskSettings();
    // Null values are shown as empty labels. ccoPrefix is refreshed here too.
    ccoPrefix = Optional.ofNullable(settings.getPrefix()).orElse("");
    final String serialNumber = Optional.ofNullable(settings.getSerialNumber()).orElse("");

    getSettingsLabelCurrent(POS_SYSTEM_ID).setText(ccoPrefix);
    getSettingsLabelCurrent(SERIAL_NUMBER).setText(serialNumber);
  }

  /**
   * Updates the labels on the form for ERP fields.
   */
  private void updateERPFieldsLabels() {
    // The session is opened and closed even when ERP is not supported.
    try (final CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
        if (ccoHelper.isERPSupported()) { // Read ERP-specific fields only when ERP is enabled
            final ERPSettings settings = ccoHelper.getLastERPSettings(dbSession);

            getSettingsLabelCurrent(STORE_ID).setText(settings.getStoreId());
            getSettingsLabelCurrent(IDOC_READ_LOC).setText(settings.getIdocReadLocation());
            getSettingsLabelCurrent(ALT_POS_ID).setText(settings.getAlternativePosId());
        }
    }
  }

  /**
   * Updates visibility of the new value field for the settings.
   *
   * @param isVisible The visibility
   */
  private void updateSettingsFieldsVisibility(final boolean isVisible) {
    // Affects only the input at index 3; the current-value labels stay as they are.
    changeComponents.forEach((key, value) -> value.get(POSITION_NEW_FIELD).setVisible(isVisible));
  }

  /**
   * Enables or disables the new value field for the settings.
   *
   * @param isEnabled Whether the components are enabled
   */
  private void enableSettingsFields(final boolean isEnabled) {
    changeComponents.forEach((key, value) -> value.get(POSITION_NEW_FIELD).setEnabled(isEnabled));
  }

  /**
   * Returns the text field from the given UI components list, where the user can enter the new value.
   *
   * @param fieldName The field to return
   * @return The text field
   */
  private JTextField getSettingsTextFieldNew(final String fieldName) {
    return (JTextField) changeComponents.get(fieldName).get(POSITION_NEW_FIELD);
  }

  /**
   * Returns the checkbox from the given UI components list, where the user can select if the value should be reset.
   *
   * @param fieldName The field to return
   * @return The checkbox
   */
  private JCheckBox getSettingsCheckbox(final String fieldName) {
    return (JCheckBox) changeComponents.get(fieldName).get(POSITION_NEW_FIELD);
  }

  /**
   * Returns the label from the given UI components list, where the current value is shown.
   *
   * @param fieldName The field to return
   * @return The label
   */
  private JLabel getSettingsLabelCurrent(final String fieldName) {
    return (JLabel) changeComponents.get(fieldName).get(POSITION_CUR_FIELD);
  }

  /**
   * Returns the text field value from the given UI components list, where the user can enter the new value.
   *
   * @param fieldName The field to return
   * @return The text
   */
  private String getSettingsFieldValue(final String fieldName) {
    return getSettingsTextFieldNew(fieldName).getText();
  }

  /**
   * Returns the checkbox value from the given UI components list, where the user can select if the value should be reset.
   *
   * @param fieldName The field to return
   * @return The checkbox selection state
   */
  private boolean getSettingsCheckboxValue(final String fieldName) {
    return getSettingsCheckbox(fieldName).isSelected();
  }

  /**
   * Returns {@link CashDeskSettings} containing the new POS system prefix or serial number to be applied to
   * CCO installation or {@code null} if they were not changed.
   *
   * @return The new cash desk settings
   */
  private CashDeskSettings getCashDeskSettings() {
    // Either field triggers a result: a typed prefix or an empty serial number.
    CashDeskSettings cashDeskSettings = null;
    final String newPrefix = getSettingsFieldValue(POS_SYSTEM_ID);

    // Update serial number according to the checkbox selection (SN reset)
    String newSerialNumber = getSettingsLabelCurrent(SERIAL_NUMBER).getText();
    if (getSettingsCheckboxValue(SERIAL_NUMBER)) { // Checkbox is set for resetting the value of serial number
      newSerialNumber = "";
    }

    // Settings are built when the prefix is non-blank or the serial number would be blank, either
    // because the reset box is ticked or the current value is empty. For example, a blank prefix
    // with the box unticked and current serial "A1" gives null.
    if (StringUtils.isNotBlank(newPrefix) || StringUtils.isBlank(newSerialNumber)) {
      cashDeskSettings = new CashDeskSettings(newPrefix, newSerialNumber);
    }
    return cashDeskSettings;
  }

  /**
   * Returns {@link ERPSettings} containing the new settings to be applied to CCO installation or
   * {@code null} if they were not changed.
   *
   * @return The new ERP settings
   */
  private ERPSettings getERPSettings() {
    // Returns null unless ERP is supported and at least one of the three inputs is non-blank.
    // Blank inputs are still passed through as typed.
    ERPSettings erpSettings = null;
    if (ccoHelper.isERPSupported()) { // Read ERP-specific fields only when ERP is enabled
      final String newStoreId = getSettingsFieldValue(STORE_ID);
      final String newIdocReadLocation = getSettingsFieldValue(IDOC_READ_LOC);
      final String newAltPosId = getSettingsFieldValue(ALT_POS_ID);

      if (StringUtils.isNotBlank(newStoreId) || StringUtils.isNotBlank(newIdocReadLocation)
              || StringUtils.isNotBlank(newAltPosId)) {
        erpSettings = new ERPSettings(newStoreId, newIdocReadLocation, newAltPosId);
      }
    }
    return erpSettings;
  }
}
