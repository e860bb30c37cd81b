/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: each
 * session gets its own entity manager.
 */
package com.sap.scco.ap.pos.dao;

import javax.persistence.EntityManagerFactory;

public class CDBSessionFactory {

    public static CDBSessionFactory instance;

    private final EntityManagerFactory entityManagerFactory;

    public CDBSessionFactory(EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
    }

    public CDBSession createSession() {
        return new CDBSession(entityManagerFactory.createEntityManager());
    }
}
