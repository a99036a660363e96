package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;

/**
 * A depot routes may start from instead of the plant.
 */
public class Depot extends PersistentObject {

	private String description;
	/**
	 * Its coordinates stay empty until the address is geocoded.
	 */
	private Address address;

	public String getDescription() {
		return description;
	}

	public Address getAddress() {
		return address;
	}
}
