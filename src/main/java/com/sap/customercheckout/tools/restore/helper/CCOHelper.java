/*
 * Reads and changes the data of a local CCO installation for a restore tool. init creates the
 * single process-wide instance: it loads customerCheckout.properties from the installation's conf
 * folder into CConfig, then starts the database and service layer, and getInstance returns that
 * instance from then on. Most methods open their own CDBSession, run one native or JPQL query and
 * close the session. changeCashDeskSettings, changeERPSettings and getLastERPSettings work inside
 * a session the caller supplies and leave it open. Read methods return an empty string or a
 * default settings object when no row matches, and the validate methods throw ValidationException
 * for a rejected prefix or an over-long ERP value.
 */
package com.sap.customercheckout.tools.restore.helper;

import com.sap.customercheckout.tools.restore.frame.prefixchanger.util.CashDeskSettings;
import com.sap.customercheckout.tools.restore.frame.prefixchanger.util.ERPSettings;
import com.sap.scco.ap.configuration.ConfigurationBridgeImpl;
import com.sap.scco.ap.configuration.ConfigurationHelper;
import com.sap.scco.ap.helper.timezone.UTCConvert;
import com.sap.scco.ap.pos.dao.CDBSession;
import com.sap.scco.ap.pos.dao.CDBSessionFactory;
import com.sap.scco.ap.pos.dao.CashDeskManager;
import com.sap.scco.ap.pos.dto.InteroperabilityDTO;
import com.sap.scco.ap.pos.entity.CashDeskClosingEntity;
import com.sap.scco.ap.pos.entity.CashDeskEntity;
import com.sap.scco.ap.pos.entity.i14y.EccIntegrationSettingsEntity;
import com.sap.scco.ap.pos.security.EncryptionHandler;
import com.sap.scco.ap.pos.service.CashDeskClosingPosService;
import com.sap.scco.ap.pos.service.SecurityPosService;
import com.sap.scco.ap.pos.service.ServiceFactory;
import com.sap.scco.ap.services.CServiceAdaptor;
import com.sap.scco.hl.CPOSDevices;
import com.sap.scco.util.conf.CConfig;
import com.sap.scco.util.conf.ConfigurationProvider;
import com.sap.scco.util.exception.ValidationException;
import com.sap.scco.util.exception.WrongConfigurationException;
import com.sap.scco.util.utilities.SecurityHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.persistence.Query;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaUpdate;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CCOHelper implements Serializable {
    private static final long serialVersionUID = -853525290385434295L;
    
    private String ccoPath;
    /**
     * Cached result of isERPSupported; it stays null until a lookup succeeds.
     */
    private Boolean erpSupported;
    /**
     * Set once by init; each later call to init throws.
     */
    private static CCOHelper instance;
    private static final Logger logger = LoggerFactory.getLogger(CCOHelper.class);
    
    /**
     * Synchronized, so two threads cannot both create an instance. If reading the properties file
     * throws IOException, instance stays null and init may be called again.
     */
    public static synchronized void init(String ccoPath) throws IOException {
        if (instance != null) {
            throw new IllegalStateException("CCOHelper is already initialized.");
        }
        instance = new CCOHelper(ccoPath);
    }
    
    /**
     * Not synchronized; it only reads the field that init has already set, and it throws until
     * init has run.
     */
    public static CCOHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CCOHelper has to be initialized first.");
        }
        return instance;
    }

    /**
     * Builds <ccoPath>/cco/conf/customerCheckout.properties through SecurityHelpers.getSecurePath.
     * The properties are installed in CConfig before setUpCCOConnection runs, so the database and
     * service startup run with them already in place.
     */
    private CCOHelper(String ccoPath) throws IOException {
        this.ccoPath = ccoPath;
        File file = new File(SecurityHelpers.getSecurePath(ccoPath + File.separator + "cco" + File.separator + "conf" + File.separator
                + "customerCheckout.properties"));
        try (FileInputStream inputStream = new FileInputStream(file)) {
            Properties props = new Properties();
            props.load(inputStream);
            CConfig.INSTANCE.setCCOProperties(props);
        }
        setUpCCOConnection();
    }

    /**
     * ccoPath stays null and CConfig is untouched. validateERPSettings needs no database, so it
     * works on such an instance.
     */
    CCOHelper() {
        // Creates an instance without setting up the CCO connection.
    }
    
    /**
     * The result is cached only after a successful lookup. On WrongConfigurationException it
     * returns false without caching, so the next call queries the configuration again.
     */
    public boolean isERPSupported() {
        if (erpSupported == null) {
            try {
                erpSupported = InteroperabilityDTO.SupportedSystem.ECC.equals(ConfigurationHelper.INSTANCE.getErpSystem().getSupportedSystem());
            } catch (WrongConfigurationException e) {
                logger.warn("ERP system is not configured.");
                return false;
            }
        }
        return erpSupported;
    }
    
    /**
     * Validation runs inside the transaction opened here. On ValidationException, nothing has been
     * written yet, so the session is committed and closed before the exception is rethrown.
     */
    public void changePrefix(String newPrefix) throws ValidationException {
        CDBSession dbSession = CDBSessionFactory.instance.createSession();
        dbSession.beginTransaction();
        try {
            CashDeskManager cashDeskManager = new CashDeskManager(dbSession);
            cashDeskManager.validatePrefix(newPrefix);
        } catch (ValidationException e) {
            dbSession.commitTransaction();
            dbSession.closeDBSession();
            throw e;
        }
        try {
            // No WHERE clause, so every row of CCO.CASH_DESKS gets the new prefix. On failure the
            // update is rolled back and the exception rethrown, and the finally block closes the
            // session in both cases.
            Query query = dbSession.getEM().createNativeQuery("UPDATE CCO.CASH_DESKS SET PREFIX = ?");
            query.setParameter(1, newPrefix);
            query.executeUpdate();
            dbSession.commitTransaction();
        } catch (Exception e) {
            logger.error("Could not update cco prefix", e);
            dbSession.rollbackDBSession();
            throw e;
        } finally {
            dbSession.closeDBSession();
        }
    }
    
    /**
     * Runs in the caller's session: it begins and commits a transaction but does not close the
     * session. A blank prefix leaves the stored prefix unchanged.
     */
    public void changeCashDeskSettings(CashDeskSettings newSettings, CDBSession dbSession) {
        dbSession.beginTransaction();
        CriteriaUpdate<CashDeskEntity> cashDeskCriteriaUpdate = dbSession.getEM().getCriteriaBuilder()
                .createCriteriaUpdate(CashDeskEntity.class);
        
        if (StringUtils.isNotBlank(newSettings.getPrefix())) {
            cashDeskCriteriaUpdate.set("prefix", newSettings.getPrefix());
        }

        // A blank serial number in the settings clears the stored value to an empty string, and a
        // non-blank one is written as given.
        cashDeskCriteriaUpdate.set("serialNumber", StringUtils.defaultIfBlank(newSettings.getSerialNumber(), ""));

        // The criteria update has no where clause, so it applies to every CashDeskEntity row.
        Query query = dbSession.getEM().createQuery(cashDeskCriteriaUpdate);
        query.executeUpdate();
        dbSession.commitTransaction();
    }

    /**
     * Uses the caller's session and commits without closing it. Each of storeID, idocReadPath and
     * alternativePosId is set only when the new value is not blank, so a blank field keeps the
     * stored value.
     */
    public void changeERPSettings(ERPSettings erpSettings, CDBSession dbSession) {
        dbSession.beginTransaction();
        CriteriaUpdate<EccIntegrationSettingsEntity> erpCriteriaUpdate = dbSession.getEM().getCriteriaBuilder()
                .createCriteriaUpdate(EccIntegrationSettingsEntity.class);
        
        if (StringUtils.isNotBlank(erpSettings.getStoreId())) {
            erpCriteriaUpdate.set("storeID", erpSettings.getStoreId());
        }
        
        if (StringUtils.isNotBlank(erpSettings.getIdocReadLocation())) {
            erpCriteriaUpdate.set("idocReadPath", erpSettings.getIdocReadLocation());
        }
        
        if (StringUtils.isNotBlank(erpSettings.getAlternativePosId())) {
            erpCriteriaUpdate.set("alternativePosId", erpSettings.getAlternativePosId());
        }

        // No where clause, so every EccIntegrationSettingsEntity row receives the same values.
        Query query = dbSession.getEM().createQuery(erpCriteriaUpdate);
        query.executeUpdate();
        dbSession.commitTransaction();
    }
    
    /**
     * Opens no transaction; it only reads through the caller's session.
     */
    public ERPSettings getLastERPSettings(CDBSession dbSession) {
        ERPSettings erpSettings = new ERPSettings();
        // JPQL constructor expression, ordered by createdAt descending, so element 0 is the newest
        // row. An empty table leaves the default ERPSettings in place.
        String query = "SELECT new com.sap.customercheckout.tools.restore.frame.prefixchanger.util.ERPSettings(intg.storeID, intg.idocReadPath, intg.alternativePosId) FROM "
                + EccIntegrationSettingsEntity.class.getSimpleName() + " intg order by intg.createdAt desc";
        TypedQuery<ERPSettings> typedQuery = dbSession.getEM().createQuery(query, ERPSettings.class);
        List<ERPSettings> resultList = typedQuery.getResultList();
        if (CollectionUtils.isNotEmpty(resultList)) {
            erpSettings = resultList.get(0);
        }
        return erpSettings;
    }
    
    /**
     * Sets STATUS to "6" and both posting statuses to 1 on every receipt whose STATUS is "1" or
     * "4". STATUS is bound as a string and the posting statuses as integers.
     */
    public void voidNewReceipts() {
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession();) {
            dbSession.beginTransaction();
            Query query = dbSession.getEM().createNativeQuery(
                    "UPDATE RECEIPT SET STATUS=?, ERP_POSTING_STATUS=?, CS_POSTING_STATUS=? WHERE STATUS=? OR STATUS=?");
            query.setParameter(1, "6");
            query.setParameter(2, Integer.valueOf(1));
            query.setParameter(3, Integer.valueOf(1));
            query.setParameter(4, "1");
            query.setParameter(5, "4");
            query.executeUpdate();
            dbSession.commitTransaction();
        } catch (Exception e) {
            logger.error("Transaction could not be executed successfully.", e);
        }
    }
    
    /**
     * The name match is case-insensitive on both sides, so "receipt" updates a row named
     * "Receipt". If no row matches, nothing changes and no error is raised. Exceptions propagate,
     * and try-with-resources closes the session.
     */
    public void changeSequenceNumber(String currentSequenceNumber, String sequenceNumberType) {
        sequenceNumberType = StringUtils.upperCase(sequenceNumberType);
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
            dbSession.beginTransaction();
            Query query = dbSession.getEM()
                    .createNativeQuery("UPDATE CCO.SEQUENCENUMBER SET CURRENTNUMBER = ? WHERE upper(NAME) = upper(?)");
            query.setParameter(1, currentSequenceNumber);
            query.setParameter(2, sequenceNumberType);
            query.executeUpdate();
            dbSession.commitTransaction();
        }
    }
    
    /**
     * Reads only the first returned row. An empty table gives "".
     */
    public String getCashDeskPrefix() {
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
            Query query = dbSession.getEM().createNativeQuery("SELECT PREFIX FROM CCO.CASH_DESKS");
            List<Object> resultList = query.getResultList();
            if (CollectionUtils.isNotEmpty(resultList)) {
                return (String) resultList.get(0); 
            } else {
                return "";
            }
        }
    }
    
    /**
     * Returns the prefix and serial number of the first CashDeskEntity returned. With no rows it
     * returns an empty CashDeskSettings.
     */
    public CashDeskSettings getCashDeskSettings() {
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
            CashDeskSettings settings = new CashDeskSettings();
            String query = "SELECT new com.sap.customercheckout.tools.restore.frame.prefixchanger.util.CashDeskSettings(cashdesk.prefix, cashdesk.serialNumber) FROM "
                    + CashDeskEntity.class.getSimpleName() + " cashdesk";
            TypedQuery<CashDeskSettings> typedQuery = dbSession.getEM().createQuery(query, CashDeskSettings.class);
            List<CashDeskSettings> resultList = typedQuery.getResultList();
            if (CollectionUtils.isNotEmpty(resultList)) {
                settings = resultList.get(0);
            }
            return settings;
        }
    }
    
    public String getSequenceNumberPattern(String sequenceNumberType) {
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
            // The upper-casing is done in Java because the SQL compares UPPER(NAME) to the raw
            // parameter.
            sequenceNumberType = StringUtils.upperCase(sequenceNumberType);
            Query query = dbSession.getEM().createNativeQuery("SELECT PATTERN FROM SEQUENCENUMBER WHERE UPPER(NAME) = ?");
            query.setParameter(1, sequenceNumberType);
            List<Object> resultList = query.getResultList();
            if (CollectionUtils.isNotEmpty(resultList)) {
                // String.valueOf turns a null PATTERN column into the text "null", not "". Only a
                // missing row gives "".
                return String.valueOf(resultList.get(0));
            } else {
                return "";
            }
        }
    }

    /**
     * Same lookup as getSequenceNumberPattern, for the CURRENTNUMBER column. String.valueOf keeps
     * a numeric column as text, so the value comes back as its digits.
     */
    public String getSequenceNumberCurrentNumber(String sequenceNumberType) {
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
            sequenceNumberType = StringUtils.upperCase(sequenceNumberType);
            Query query = dbSession.getEM().createNativeQuery("SELECT CURRENTNUMBER FROM SEQUENCENUMBER WHERE UPPER(NAME) = UPPER(?)");
            query.setParameter(1, sequenceNumberType);
            List<Object> resultList = query.getResultList();
            if (CollectionUtils.isNotEmpty(resultList)) {
                return String.valueOf(resultList.get(0));
            } else {
                return "";
            }
        }
    }
    
    /**
     * Newest receipt by BUSINESSTRANSACTIONDATE, limited to one row. An empty RECEIPT table gives
     * "".
     */
    public String getLastReceiptId() {
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
            Query query = dbSession.getEM()
                    .createNativeQuery("SELECT ID FROM RECEIPT ORDER BY BUSINESSTRANSACTIONDATE DESC FETCH NEXT 1 ROWS ONLY");
            List<Object> resultList = query.getResultList();
            if (CollectionUtils.isNotEmpty(resultList)) {
                return String.valueOf(resultList.get(0));
            } else {
                return "";
            }
        }
    }
    
    /**
     * Newest business partner by CREATEDAT. An empty table gives "".
     */
    public String getLastCustomerId() {
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
            Query query = dbSession.getEM()
                    .createNativeQuery("SELECT ID FROM BUSINESSPARTNER ORDER BY CREATEDAT DESC FETCH NEXT 1 ROWS ONLY");
            List<Object> resultList = query.getResultList();
            if (CollectionUtils.isNotEmpty(resultList)) {
                return String.valueOf(resultList.get(0));
            } else {
                return "";
            }
        }
    }
    
    /**
     * Newest cash desk closing by CREATEDAT. An empty table gives "".
     */
    public String getLastCashDeskClosingId() {
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
            Query query = dbSession.getEM()
                    .createNativeQuery("SELECT ID FROM CASHDESKCLOSING ORDER BY CREATEDAT DESC FETCH NEXT 1 ROWS ONLY");
            List<Object> resultList = query.getResultList();
            if (CollectionUtils.isNotEmpty(resultList)) {
                return String.valueOf(resultList.get(0));
            } else {
                return "";
            }
        }
    }
    
    /**
     * Newest voucher by CREATEDAT. An empty table gives "".
     */
    public String getLastVoucherId() {
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
            Query query = dbSession.getEM().createNativeQuery("SELECT ID FROM VOUCHER ORDER BY CREATEDAT DESC FETCH NEXT 1 ROWS ONLY");
            List<Object> resultList = query.getResultList();
            if (CollectionUtils.isNotEmpty(resultList)) {
                return String.valueOf(resultList.get(0));
            } else {
                return "";
            }
        }
    }
    
    /**
     * Finish current cash desk closing.
     */
    public void finishCashDeskClosing() {
        // The service is bound to this session, so its lookup and the status update below share
        // one session. updateCDCERPPostingStatus begins the transaction when none is active, and
        // it is committed here only if it is still active.
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
            final CashDeskClosingPosService cashDeskClosingService = (CashDeskClosingPosService) ServiceFactory.INSTANCE
                    .getOrCreateServiceInstance(CashDeskClosingPosService.class, dbSession);
            CashDeskClosingEntity cDClosing = cashDeskClosingService.findCurrentCashDeskClosing();

            cDClosing = cashDeskClosingService.adjustClosingAssetForCurCashDeskClosing(cDClosing);
            // If the update throws, the helper has already rolled back. The exception then leaves
            // this method, and try-with-resources closes the session without a commit.
            updateCDCERPPostingStatus(dbSession, cDClosing);
            if (dbSession.isTransactionActive()) {
                dbSession.commitTransaction();
            }
        }
    }

    /**
     * Update ERP posting status in a given cash desk closing.
     * 
     * @param cDClosing
     *            is the cash desk entity to be updated.
     */
    private void updateCDCERPPostingStatus(CDBSession dbSession, CashDeskClosingEntity cDClosing) {
        // The transaction is begun before the null check. A null closing therefore still leaves an
        // active transaction, which the caller commits with nothing written.
        if (!dbSession.isTransactionActive()) {
            dbSession.beginTransaction();
        }
        if (cDClosing == null) {
            logger.info("Day-end closing already closed.");
            return;
        }
        try {
            // Sets STATUS "4", both posting statuses 1 and CLOSEDAT, matching the single row whose
            // OBJECTKEY equals the entity's key.
            Query query = dbSession.getEM().createNativeQuery(
                    "UPDATE CASHDESKCLOSING SET STATUS = ?, ERP_POSTING_STATUS = ?, CLOSEDAT = ?, CS_POSTING_STATUS = ? WHERE OBJECTKEY = ?");
            query.setParameter(1, "4");
            query.setParameter(2, Integer.valueOf(1));
            // The current local time is converted to UTC before being bound as a TIMESTAMP, so
            // CLOSEDAT is stored in UTC.
            Date closedAtDate = UTCConvert.getInstance().convertLocalToUTC(Calendar.getInstance().getTime());
            query.setParameter(3, closedAtDate, TemporalType.TIMESTAMP);
            query.setParameter(4, Integer.valueOf(1));
            query.setParameter(5, cDClosing.getKey());
            query.executeUpdate();
        } catch (Exception e) {
            logger.error("Exception during finishing cash des closing", e);
            dbSession.rollbackDBSession();
            throw e;
        }
    }
    
    /**
     * Backslashes become forward slashes, e.g. "C:\CCO" becomes "C:/CCO". The root path is set
     * before the database service is initialised and started, and encryption is initialised from
     * SecurityPosService before the REST clients and devices start.
     */
    private void setUpCCOConnection() {
        String path  = ccoPath.replace("\\", "/");
        CConfig.setRootPath(path);
        CServiceAdaptor.getInstance().initDatabaseService();
        CServiceAdaptor.getInstance().startDatabase();
        ConfigurationProvider.INSTANCE.init(new ConfigurationBridgeImpl());
        SecurityPosService securityPosService = (SecurityPosService)ServiceFactory.INSTANCE.getOrCreateServiceInstance(SecurityPosService.class);
        EncryptionHandler.INSTANCE.initialize(securityPosService);
        ServiceFactory.INSTANCE.initRestClients();
        CPOSDevices.getInstance().start();
    }
    
    /**
     * Cash desk settings are checked first, so a prefix error is reported before any ERP field
     * error. Either argument may be null and is then skipped.
     */
    public void validateSettings(CashDeskSettings cashDeskSettings, ERPSettings erpSettings) throws ValidationException {
        validateCashDeskSettings(cashDeskSettings);
        validateERPSettings(erpSettings);
    }
    
    /**
     * Null settings or a blank prefix pass without any check, and no database session is opened
     * for them.
     */
    protected void validateCashDeskSettings(CashDeskSettings settings) throws ValidationException {
        if (settings == null) {
            return;
        }
        String prefix = settings.getPrefix();
        if (StringUtils.isBlank(prefix)) {
            return;
        }
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession()) {
            CashDeskManager cashDeskManager = new CashDeskManager(dbSession);
            if (!StringUtils.isBlank(prefix)) {
                cashDeskManager.validatePrefix(prefix);
            }
        }
    }

    /**
     * Only field lengths are checked: 40 for the store ID and 255 for the other two.
     * StringUtils.length counts null as 0, so null fields pass. The first failing field wins; for
     * example, a 41-character store ID throws RESTORE_EXCEPTION_STORE_ID_TOO_LONG.
     */
    protected void validateERPSettings(ERPSettings erpSettings) throws ValidationException {
        if (erpSettings == null) {
            return;
        }
        if (StringUtils.length(erpSettings.getStoreId()) > 40) {
            throw new ValidationException("RESTORE_EXCEPTION_STORE_ID_TOO_LONG");
        }
        if (StringUtils.length(erpSettings.getIdocReadLocation()) > 255) {
            throw new ValidationException("RESTORE_EXCEPTION_IDOC_READ_LOC_TOO_LONG");
        }
        if (StringUtils.length(erpSettings.getAlternativePosId()) > 255) {
            throw new ValidationException("RESTORE_EXCEPTION_ALT_POS_ID_TO_LONG");
        }
    }
}
