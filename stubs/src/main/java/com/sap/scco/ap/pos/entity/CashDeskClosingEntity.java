/*
 * Stand-in for the POS software's entity of the same name, which cannot be had here: a day-end
 * closing in table CASHDESKCLOSING, open while closedAt is null.
 */
package com.sap.scco.ap.pos.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "CASHDESKCLOSING")
public class CashDeskClosingEntity {

    @Id
    @Column(name = "OBJECTKEY")
    private Long key;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    private Date closedAt;

    public Long getKey() {
        return key;
    }
}
