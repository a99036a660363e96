package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

import java.util.Date;

/**
 * A delivery route of a plant, with its scheduled start and end times.
 */
public class Route extends PersistentObject {

	private String description;
	private Plant plant;
	/**
	 * The depot the route may start from instead of its plant.
	 */
	private Depot depot;
	/**
	 * Scheduled times; RouteControl holds the times actually driven.
	 */
	private Date startTime;
	private Date endTime;

	public String getDescription() {
		return description;
	}

	public Plant getPlant() {
		return plant;
	}

	public Depot getDepot() {
		return depot;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}
}
