/*
 * An employee record that carries only the plant it belongs to; SysUserProfile refers to one.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

public class Employee extends PersistentObject {

	private Plant plant;

	public Plant getPlant() {
		return plant;
	}
}
