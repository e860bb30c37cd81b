/*
 * Stand-in for the POS software's entity of the same name, which cannot be had here: the fields
 * the tool's queries name, in table ECCINTEGRATIONSETTINGS.
 */
package com.sap.scco.ap.pos.entity.i14y;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "ECCINTEGRATIONSETTINGS")
public class EccIntegrationSettingsEntity {

    @Id
    private Long id;

    private String storeID;

    private String idocReadPath;

    private String alternativePosId;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;
}
