/*
 * Stand-in for the POS software's entity of the same name, which cannot be had here: the fields
 * the tool's queries name, in table CASH_DESKS.
 */
package com.sap.scco.ap.pos.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "CASH_DESKS")
public class CashDeskEntity {

    @Id
    private Long id;

    private String prefix;

    private String serialNumber;
}
