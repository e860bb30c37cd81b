/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: it opens
 * the installation's embedded Derby database at <root path>/cco/database through JPA, as user CCO
 * so that CCO is the default schema.
 */
package com.sap.scco.ap.services;

import com.sap.scco.ap.pos.dao.CDBSessionFactory;
import com.sap.scco.util.conf.CConfig;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public final class CServiceAdaptor {
    private static final CServiceAdaptor INSTANCE = new CServiceAdaptor();

    private final Map<String, String> databaseProperties = new HashMap<>();

    private CServiceAdaptor() {
    }

    public static CServiceAdaptor getInstance() {
        return INSTANCE;
    }

    public void initDatabaseService() {
        databaseProperties.put("javax.persistence.jdbc.url", "jdbc:derby:" + CConfig.getRootPath() + "/cco/database");
        databaseProperties.put("javax.persistence.jdbc.user", "CCO");
    }

    /**
     * Connects at once, so a missing database fails here and not at the first query.
     */
    public void startDatabase() {
        EntityManagerFactory factory = Persistence.createEntityManagerFactory("cco", databaseProperties);
        factory.createEntityManager().close();
        CDBSessionFactory.instance = new CDBSessionFactory(factory);
    }
}
