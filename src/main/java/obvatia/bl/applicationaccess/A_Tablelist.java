package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A row of the audit trail table. Screens show it through ViewTableListDetails, which joins the
 * business unit, user and workstation to it.
 */
public class A_Tablelist extends PersistentObject {
}
