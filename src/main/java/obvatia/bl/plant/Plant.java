/*
 * A plant with its code, name, description and address, all read only here.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;

public class Plant extends PersistentObject {

	private String code;
	private String name;
	private String description;
	private Address address;

	public Plant() {
	}

	/**
	 * Builds a plant that carries only its id, set through PersistentObject(long); every other
	 * field stays null.
	 */
	public Plant(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Address getAddress() {
		return address;
	}
}
