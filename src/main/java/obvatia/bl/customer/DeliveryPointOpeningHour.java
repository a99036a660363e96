/*
 * One opening period of a delivery point, from a start time to an end time, both read only here.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.Date;

public class DeliveryPointOpeningHour extends PersistentObject {

	private Date startTime;
	private Date endTime;

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}
}
