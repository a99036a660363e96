package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.util.Date;

/**
 * One drive of a route on a day, with the times the vehicle actually left and came back.
 */
public class RouteControl extends PersistentObject {

	private Route route;
	/**
	 * The day of the drive; startTime and returnTime are the actual departure and return times.
	 */
	private Date drivingDate;
	private Date startTime;
	private Date returnTime;

	public Route getRoute() {
		return route;
	}

	public Date getDrivingDate() {
		return drivingDate;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getReturnTime() {
		return returnTime;
	}
}
