/*
 * Applies validated cash desk and ERP settings to the database through `CCOHelper` and records
 * each step in a `SettingsChangeResult`. Validation runs first, and any failure there blocks every
 * change. Cash desk settings are applied next, then receipts are voided and the day-end closing is
 * finished. ERP settings follow in a separate database session. Exceptions are caught per step, so
 * a cash desk failure still lets the ERP step run, and callers read errors from the result rather
 * than from thrown exceptions.
 */
package com.sap.customercheckout.tools.restore.frame.prefixchanger.util;

import com.sap.customercheckout.tools.restore.helper.CCOHelper;
import com.sap.scco.ap.pos.dao.CDBSession;
import com.sap.scco.ap.pos.dao.CDBSessionFactory;
import com.sap.scco.util.exception.ValidationException;
import com.sap.scco.util.translation.Translator;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsChanger {
	private static final Logger logger = LoggerFactory.getLogger(SettingsChanger.class);
	
	public SettingsChangeResult changeSettings(CashDeskSettings cashDeskSettings, ERPSettings erpSettings) {
		SettingsChangeResult result = new SettingsChangeResult();
		this.validateSettings(cashDeskSettings, erpSettings, result);
		if (!result.isValidationFailed()) {
			this.changeCashDeskSettings(cashDeskSettings, result);
			this.changeERPSettings(erpSettings, result);
		}
		return result;
	}

	private void validateSettings(CashDeskSettings cashDeskSettings, ERPSettings erpSettings,
			SettingsChangeResult result) {
		// Only `ValidationException` is caught here; any other exception from validation
		// propagates to the caller of `changeSettings`.
		try {
			CCOHelper.getInstance().validateSettings(cashDeskSettings, erpSettings);
		} catch (ValidationException e) {
			result.appendError(Translator.T("RESTORE_EXCEPTION_SETTINGS_CHANGE"));
			// The exception message is treated as a translation key.
			result.appendError(Translator.T(e.getMessage()));
			result.setValidationFailed(true);
		}
	}

	private void changeCashDeskSettings(CashDeskSettings cashDeskSettings, SettingsChangeResult result) {
		if (cashDeskSettings == null) {
			return;
		}
		CCOHelper ccoHelper = CCOHelper.getInstance();
		// The session is closed when this block ends, so `finishCashDeskClosing` below runs after
		// it is released.
		try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
			// The settings are applied even when the prefix is blank; the prefix only controls
			// whether the success line is added.
			ccoHelper.changeCashDeskSettings(cashDeskSettings, dbSession);
			if (StringUtils.isNotBlank(cashDeskSettings.getPrefix())) {
				result.appendSuccess("RESTORE_MSG_POS_SYSTEM_ID_CHANGED");
			}
			ccoHelper.voidNewReceipts();
		} catch (Exception e) {
			result.appendError(Translator.T("RESTORE_EXCEPTION_CASH_DESK_SETTINGS_CHANGE"));
			result.appendError(Translator.T(e.getMessage()));
			logger.error("Failed to change cash desk settings", e);
			// Returning here skips finishing the closing, so a failed settings change never
			// triggers the closing step.
			return;
		}
		// Kept in its own try so a closing failure is reported separately and does not erase the
		// success lines already recorded.
		try {
			ccoHelper.finishCashDeskClosing();
			result.appendSuccess("RESTORE_MSG_CDC_CHANGED");
		} catch (Exception e) {
			result.appendError(Translator.T("RESTORE_EXCEPTION_CDC_CHANGE"));
			result.appendError(e.getMessage());
			logger.error("Failed to finish day end closing", e);
		}
	}

	private void changeERPSettings(ERPSettings erpSettings, SettingsChangeResult result) {
		CCOHelper ccoHelper = CCOHelper.getInstance();
		// Returns silently without adding a message when ERP is unsupported or no ERP settings
		// were supplied.
		if (!ccoHelper.isERPSupported() || erpSettings == null) {
			return;
		}
		try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
			ccoHelper.changeERPSettings(erpSettings, dbSession);
			// Each non-blank field adds one success line; for example, a store ID and an
			// alternative POS ID with a blank IDoc location add two lines.
			if (StringUtils.isNotBlank(erpSettings.getStoreId())) {
				result.appendSuccess("RESTORE_MSG_STORE_ID_CHANGED");
			}
			if (StringUtils.isNotBlank(erpSettings.getIdocReadLocation())) {
				 result.appendSuccess("RESTORE_MSG_IDOC_READ_LOC_CHANGED");
			}
			if (StringUtils.isNotBlank(erpSettings.getAlternativePosId())) {
				result.appendSuccess("RESTORE_MSG_ALT_POS_ID_CHANGED");
			}
		} catch (Exception e) {
			logger.error("Failed to change ERP settings", e);
			result.appendError(Translator.T("RESTORE_EXCEPTION_ERP_SETTINGS_CHANGE"));
			result.appendError(e.getMessage());
		}
	}
}
