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

	public Plant(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Address getAddress() {
		return address;
	}
}
