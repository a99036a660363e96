/*
 * One call at a customer on a route control. It keeps the delivery point, the reason a delivery
 * failed, the actual times and the GPS events sent there. Every field is read only here.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A call at a customer on a route control.
 */
public class Stop extends PersistentObject {

	private RouteControl routeControl;
	/**
	 * LibraryExample sorts a route control's stops by this number and treats the lowest one as the
	 * first stop.
	 */
	private int stopNumber;
	/** 1 cancelled */
	private int status;
	private Customer customer;
	private DeliveryPoint deliveryPoint;
	private ReasonCode reasonCode;
	private Date arrivalTime;
	private Date departureTime;
	/**
	 * Starts as an empty list and has no setter; the getter returns this list itself, not a copy.
	 */
	private List<StopGPSData> stopGPSDataList = new ArrayList<>();

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public int getStopNumber() {
		return stopNumber;
	}

	public int getStatus() {
		return status;
	}

	public Customer getCustomer() {
		return customer;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public Date getArrivalTime() {
		return arrivalTime;
	}

	public Date getDepartureTime() {
		return departureTime;
	}

	public List<StopGPSData> getStopGPSDataList() {
		return stopGPSDataList;
	}
}
