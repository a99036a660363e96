/*
 * A business unit reduced to its ID, code, description and plant. toBusinessUnit builds a new
 * BusinessUnit from these four values.
 */
package obvatia.dto.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;

/**
 * Business unit as the login lists it; a combo box shows its description.
 */
public class DTOBusinessUnit extends PersistentObject {

	private String code;
	private String description;
	private Plant plant;

	public DTOBusinessUnit(BusinessUnit bu) {
		super(bu.getID());
		code = bu.getCode();
		description = bu.getDescription();
		plant = bu.getPlant();
	}

	public String getDescription() {
		return description;
	}

	public BusinessUnit toBusinessUnit() {
		BusinessUnit bu = new BusinessUnit();
		bu.setID(getID());
		bu.setCode(code);
		bu.setDescription(description);
		bu.setPlant(plant);
		return bu;
	}

	@Override
	public String toString() {
		// The description is returned as it is, so a unit without a description prints as null.
		return description;
	}
}
