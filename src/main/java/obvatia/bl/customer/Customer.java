/*
 * A customer with its number, name and the address visited, all read only here; LibraryExample's
 * stop grid shows the name.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Customer extends PersistentObject {

	private long number;
	private String name;
	private Address visitAddress;

	public long getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public Address getVisitAddress() {
		return visitAddress;
	}
}
