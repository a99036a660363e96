package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A component a scan screen can show (a ribbon or an action button), belonging to one screen
 * function.
 */
public class ScreenComponent extends PersistentObject {
}
