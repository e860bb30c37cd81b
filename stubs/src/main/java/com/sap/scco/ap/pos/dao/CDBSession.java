/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: one
 * entity manager and its resource-local transaction.
 */
package com.sap.scco.ap.pos.dao;

import javax.persistence.EntityManager;

public class CDBSession implements AutoCloseable {

    private final EntityManager entityManager;

    public CDBSession(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public EntityManager getEM() {
        return entityManager;
    }

    public void beginTransaction() {
        entityManager.getTransaction().begin();
    }

    public void commitTransaction() {
        entityManager.getTransaction().commit();
    }

    public boolean isTransactionActive() {
        return entityManager.getTransaction().isActive();
    }

    /**
     * Rolls the active transaction back, if there is one.
     */
    public void rollbackDBSession() {
        if (isTransactionActive()) {
            entityManager.getTransaction().rollback();
        }
    }

    /**
     * A transaction still open is rolled back before the entity manager is closed.
     */
    public void closeDBSession() {
        if (entityManager.isOpen()) {
            rollbackDBSession();
            entityManager.close();
        }
    }

    @Override
    public void close() {
        closeDBSession();
    }
}
