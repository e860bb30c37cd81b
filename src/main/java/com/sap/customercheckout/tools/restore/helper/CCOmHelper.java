/*
 * Connects a restore to a central server over REST. The constructor initialises encryption and the
 * REST clients, logs in and pings internal/ping. An empty ping reply raises
 * WrongConfigurationException, so a constructed instance holds a logged-in client.
 * getLastReceiptFromServer reads the RECEIPT sequence's consumers from the local database, maps
 * each one to a receipt type code and asks the server for the newest receipt with this prefix and
 * one of those codes. getLastCashDeskClosingFromServer asks for the last closing id of a prefix,
 * and sendLog pushes a restoration message to the monitoring hub.
 */
package com.sap.customercheckout.tools.restore.helper;

import com.sap.scco.ap.pos.dao.CDBSession;
import com.sap.scco.ap.pos.dao.CDBSessionFactory;
import com.sap.scco.ap.pos.i14y.central.CentralServerIntegrationHelper;
import com.sap.scco.ap.pos.i14y.central.rest.CentralServerRestClientBase;
import com.sap.scco.ap.pos.security.EncryptionHandler;
import com.sap.scco.ap.pos.sequencenumber.SequenceNumberRegistry;
import com.sap.scco.ap.pos.service.SecurityPosService;
import com.sap.scco.ap.pos.service.ServiceFactory;
import com.sap.scco.util.conf.CConfig;
import com.sap.scco.util.exception.WrongConfigurationException;
import com.sap.scco.util.rest.RestClient;
import com.sap.scco.util.rest.RestClientException;
import com.sap.scco.util.update.CManifestInfo;
import com.sap.scco.util.utilities.MonitoringAdditionalOption;
import com.sap.scco.util.utilities.MonitoringEventNumber;
import com.sap.scco.util.utilities.MonitoringHub;
import com.sap.scco.util.utilities.MonitoringHubGroupKey;
import com.sap.scco.util.utilities.MonitoringHubKey;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jetty.util.UrlEncoded;

public class CCOmHelper implements Serializable
{

    /**
     * Key of the array in the server's receipt reply that holds the matching records.
     */
    public static final String RESULT_LIST = "resultList";
    /**
     * Transient, so a deserialized instance has no client.
     */
    private final transient CentralServerRestClientBase restClient;

    public CCOmHelper(CCOHelper helper) throws RestClientException, IOException
    {
        // A null helper fails here, before any encryption or REST setup runs.
        if (helper == null)
            throw new NullPointerException();

        // Encryption and the REST clients are initialised before buildRestClient, in the same
        // order CCOHelper.setUpCCOConnection uses.
        SecurityPosService securityPosService = (SecurityPosService) ServiceFactory.INSTANCE.getOrCreateServiceInstance(SecurityPosService.class);
        EncryptionHandler.INSTANCE.initialize(securityPosService);
        ServiceFactory.INSTANCE.initRestClients();

        // check the connection and establish it
        restClient = CentralServerIntegrationHelper.buildRestClient();
        // The login must succeed before the ping. A failure throws RestClientException out of the
        // constructor.
        restClient.executeLogin();

        JSONObject connectionResult = restClient.executeCall("internal/ping", RestClient.HTTPMethod.GET, null);
        // Any non-empty ping reply counts as a working connection.
        if (connectionResult.isEmpty())
        {
            throw new WrongConfigurationException("WRONG_PATH");
        }
    }

    /**
     * For example, ("1", true) gives {"mode":"include","operator":"eq","value":"1"}; passing false
     * sets mode to "exclude".
     */
    private static JSONObject getFilterJSONObject(String value, boolean include)
    {
        JSONObject filterObject = new JSONObject();

        filterObject.put("mode", include ? "include" : "exclude");
        filterObject.put("operator", "eq");
        filterObject.put("value", value);
        return filterObject;
    }

    public void sendLog(String posSystemId)
    {
        // The version option joins the customer version and the version with one space.
        CManifestInfo manifestInfo = CConfig.INSTANCE.getManifestInfo();
        List<MonitoringAdditionalOption> options = new ArrayList<MonitoringAdditionalOption>();
        options.add(new MonitoringAdditionalOption("POS System Id", posSystemId));
        options.add(new MonitoringAdditionalOption("Version", manifestInfo.getCustomerVersion() + " " + manifestInfo.getVersion()));
        MonitoringHub.getInstance().pushInformationMessage(MonitoringEventNumber.RESTORATION.getEventNumber(), "Restoration was successful",
                MonitoringHubGroupKey.SYSTEM, MonitoringHubKey.RESTORE, options, false, true);
    }

    /**
     * Returns null when the server's result list is empty. The local session is used only for the
     * consumer lookup and is closed before returning.
     */
    public String getLastReceiptFromServer(String ccoPrefix) throws RestClientException, IOException
    {
        String receiptId = null;
        try (CDBSession dbSession = CDBSessionFactory.instance.createSession();)
        {
            List<String> receiptConsumers = selectSequenceConsumers("RECEIPT", dbSession);
            String url = getReceiptQuery(ccoPrefix, receiptConsumers);
            JSONObject result = restClient.executeCall(url, RestClient.HTTPMethod.GET, null);
            JSONArray jsonArray = result.getJSONArray(RESULT_LIST);
            if (!jsonArray.isEmpty())
            {
                receiptId = jsonArray.getJSONObject(0).getString("id");
            }
        }
        return receiptId;
    }

    public String getLastCashDeskClosingFromServer(String ccoPrefix) throws RestClientException, IOException
    {
        // ccoPrefix is appended to the query string as given.
        final String url = "/internal/summary-transaction/last-id?posId=" + ccoPrefix;
        JSONObject result = restClient.executeCall(url, RestClient.HTTPMethod.GET, null);
        String cashDeskClosingId = null;
        // A null reply gives null. Otherwise the "id" member is returned as text.
        if (result != null)
        {
            cashDeskClosingId = result.get("id").toString();
        }
        return cashDeskClosingId;
    }

    /**
     * Maps a sequence-number consumer name to the receipt type code the server filters on, e.g.
     * RECEIPT_PAY_IN gives "8". Any other name, including null, gives null.
     */
    public String getReceiptTypeCodeEnumByConsumer(String consumerName)
    {
        if (SequenceNumberRegistry.Consumer.RECEIPT_SALES.name().equals(consumerName))
        {
            return "1";
        }
        if (SequenceNumberRegistry.Consumer.RECEIPT_SALES_RESERVE.name().equals(consumerName))
        {
            return "12";
        }
        if (SequenceNumberRegistry.Consumer.RECEIPT_CASH_IN.name().equals(consumerName))
        {
            return "2";
        }
        if (SequenceNumberRegistry.Consumer.RECEIPT_CASH_OUT.name().equals(consumerName))
        {
            return "3";
        }
        if (SequenceNumberRegistry.Consumer.RECEIPT_PAY_IN.name().equals(consumerName))
        {
            return "8";
        }
        if (SequenceNumberRegistry.Consumer.RECEIPT_PAY_OUT.name().equals(consumerName))
        {
            return "9";
        }
        if (SequenceNumberRegistry.Consumer.RECEIPT_CASH_DESK_CLOSING_CASH_BALANCING.name().equals(consumerName))
        {
            return "7";
        }
        if (SequenceNumberRegistry.Consumer.RECEIPT_CASH_DESK_CLOSING_CASH_IN.name().equals(consumerName))
        {
            return "5";
        }
        if (SequenceNumberRegistry.Consumer.RECEIPT_CASH_DESK_CLOSING_CASH_OUT.name().equals(consumerName))
        {
            return "6";
        }
        return null;
    }

    /**
     * Builds {"unit":{"id":[prefix filter]},"typeCode":[one include filter per consumer]}. For
     * example, prefix "P1" with RECEIPT_SALES and RECEIPT_CASH_IN filters unit id P1 and type
     * codes "1" or "2".
     */
    private String getReceiptQuery(String ccoPrefix, List<String> sequenceConsumers)
    {
        JSONArray consumerArray = new JSONArray();
        for (String consumer : sequenceConsumers)
        {
            consumerArray.add(getFilterJSONObject(getReceiptTypeCodeEnumByConsumer(consumer), true));
        }
        JSONObject unitObject = new JSONObject();
        JSONArray idArray = new JSONArray();
        idArray.add(getFilterJSONObject(ccoPrefix, true));
        unitObject.put("id", idArray);
        JSONObject filterObject = new JSONObject();
        filterObject.put("unit", unitObject);
        filterObject.put("typeCode", consumerArray);

        // The filter JSON is URL-encoded. Sorting by -metadata.originCreatedAt with top=1 asks for
        // only the newest match.
        return "internal/receipt?order=-metadata.originCreatedAt&top=1&filter=" + UrlEncoded.encodeString(filterObject.toString());
    }

    /**
     * Joins the consumer table through SEQUENCE_NUMBER_CONSUMER to the sequence whose upper-cased
     * name equals the parameter. The parameter is upper-cased in Java because the SQL does not
     * wrap it in UPPER.
     */
    private List<String> selectSequenceConsumers(String sequenceName, CDBSession dbSession)
    {
        sequenceName = StringUtils.upperCase(sequenceName);
        Query query = dbSession.getEM().createNativeQuery("SELECT CONSUMER FROM SEQUENCENUMBERCONSUMER c JOIN SEQUENCE_NUMBER_CONSUMER snc "
                + "ON c.OBJECTKEY = snc.FK_CONSUMER WHERE " + "snc.FK_SEQUENCE_NUMBER = (SELECT OBJECTKEY FROM SEQUENCENUMBER WHERE UPPER(NAME) = ?)");
        query.setParameter(1, sequenceName);
        return query.getResultList();
    }

}
