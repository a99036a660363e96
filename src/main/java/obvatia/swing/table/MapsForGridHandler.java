package obvatia.swing.table;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.maps.ExternalMap;
import obvatia.maps.MapsService;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracking of all Stops on a map e.g. PDS, Busebe
 */
public abstract class MapsForGridHandler {

	private JABSTablePanel tablePanel;

	private JABSButton btnMapRoute;

	private JABSButton btnVisitLocation;

	/** API Key provided by Google */
	private String googleApiKey;

	/** value of system setting - SETTLEMENTACTIVE */
	private boolean isSettlementActive;

	/** Value is true when {@link ABSModules#ROUTEASSISTANT} is true or {@link ABSModules#ROUTEASSISTANTANDROID} is true. */
	private boolean hasRouteAssistant;
	/** Value is 'true' when the module is activated for connecting the mobile devices with drivers.*/
	private boolean hasRouteAssistantAndroid;

	/** Value is 'true' when the module {@link ABSModules#ROUTEASSISTANTEU} is activated. */
	private boolean hasRouteAssistantEU;

	/** Value is 'true' when the Add-on <b>Route Assistant PDS</b> is activated. */
	private boolean hasRouteAssistantPDS;

	private boolean hasCombineRouteLogistics;

	private ABSResourceBundle res;

	/** value of system setting - CAPTUREGPSLOCATION */
	private int ssCaptureGPSLocation;

	/**
	 * Handles the map interactions in PDS, Busebe, etc.
	 * @param tablePanel is the JABSTablePanel where the Maps handler is being used.
	 */
	public MapsForGridHandler(final JABSTablePanel tablePanel) {
		this.tablePanel = tablePanel;
		// Loads settings and the API key before any button is built, because the enabled state and
		// the tooltips below read them.
		initSS();

		res = ABSResourceBundle.getBundle("RouteStatusControl_Res");

		btnMapRoute = new JABSButton(true);
		btnMapRoute.setText(res.getString("btnMapRoute_Text"));
		btnMapRoute.setTABTraverseable(false);
		btnMapRoute.addActionListener(ev -> actionMapRoute());
		// Both buttons start disabled when no Google API key is configured; the tooltip then
		// explains the missing configuration instead of staying empty.
		btnMapRoute.setEnabled(isGoogleKeyDefined());
		btnMapRoute.setAllowsEnabled(true);
		btnMapRoute.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/maproute.gif"));
		btnMapRoute.setToolTipText(isGoogleKeyDefined() ? null : res.getString("msgConfig"));

		btnVisitLocation = new JABSButton(true);
		btnVisitLocation.setText(res.getString("btnVisitLocation"));
		btnVisitLocation.setTABTraverseable(false);
		btnVisitLocation.addActionListener(ev -> actionVisitLocation());
		btnVisitLocation.setEnabled(isGoogleKeyDefined());
		btnVisitLocation.setAllowsEnabled(true);
		btnVisitLocation.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/visitLocation.gif"));
		btnVisitLocation.setToolTipText(isGoogleKeyDefined() ? null : res.getString("msgConfig"));
	}

	private void initSS() {
		isSettlementActive = ProxyAppServer.getInstance().getBooleanSettingValue("SETTLEMENTACTIVE");
		hasRouteAssistantAndroid = ProxyAppServer.getInstance().hasModule(ABSModules.ROUTEASSISTANTANDROID);
		// The Android module counts as the route assistant too, so a client with only that module
		// still gets route assistant behaviour.
		hasRouteAssistant = ProxyAppServer.getInstance().hasModule(ABSModules.ROUTEASSISTANT) || hasRouteAssistantAndroid;
		hasRouteAssistantPDS = ProxyAppServer.getInstance().hasModule(ABSModules.ROUTEASSISTANTPDS);
		hasRouteAssistantEU = ProxyAppServer.getInstance().hasModule(ABSModules.ROUTEASSISTANTEU);
		googleApiKey = ProxyAppServer.getInstance().getConfigurationMgr(tablePanel.getDialogInfo()).getClientGoogleApiKey();
		ssCaptureGPSLocation = ProxyAppServer.getInstance().getIntegerSettingValue("CAPTUREGPSLOCATION");
		hasCombineRouteLogistics = ProxyAppServer.getInstance().hasModule(ABSModules.COMBINEDROUTELOGISTICS);
	}

	private boolean isGoogleKeyDefined() {
		// An empty key counts as undefined, the same as null.
		return googleApiKey != null && googleApiKey.length() > 0;
	}

	/**
	 * Add mapping button to the toolbar
	 * @param listToolBar is the ArrayList of tool bars
	 */
	public void addBtnToToolbar(final ArrayList<JABSButton> listToolBar) {
		// Without the key check only the map route button is added; the visit location button is
		// never added on this path.
		addBtnToToolbar(listToolBar, false);
	}

	/** Release this object */
	public void actionDestroy()  {
		// Null checks make repeated calls harmless; after this the handler must not be used, since
		// the refresh methods would dereference the nulled buttons.
		if (btnMapRoute != null) {
			btnMapRoute.actionDestroy();
			btnMapRoute = null;
		}
		if (btnVisitLocation != null) {
			btnVisitLocation.actionDestroy();
			btnVisitLocation = null;
		}
	}

	/**
	 * Button for mapping is clicking.
	 */
	protected void actionMapRoute() {
		try {
			tablePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Subclasses supply the route control; it may be null, which yields criteria without a
			// route filter.
			RouteControl rc = getRC();
			SelectionCriteria sc = getSelectionCriteria(rc);
			List<Stop> stopsList = getStops(rc, sc);
			MapsService mapsService = new MapsService();
			// The external map opens only when the maps service reports success; otherwise nothing
			// is shown.
			if (mapsService.mapRoute(tablePanel, rc, stopsList, hasRouteAssistant())) {
				ExternalMap.openExternalMap(mapsService.getJsCommands());
			}
		}
		catch (ServerArchipelException ex1) {
			ExceptionHandler.handleWithDialog(ex1, null, tablePanel.getParentFrame());
		}
		catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.toString(), tablePanel.getParentFrame());
		}
		finally {
			tablePanel.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Button for showing the location of the selected stop is clicked.
	 */
	private void actionVisitLocation() {
		try {
			tablePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			MapsService mapsService = new MapsService();
			mapsService.visitLocation(getSelectedStop());
			ExternalMap.openExternalMap(mapsService.getJsCommands());
		}
		catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.toString(), tablePanel.getParentFrame());
		}
		finally {
			tablePanel.setCursor(Cursor.getDefaultCursor());
		}
	}

	private List<Stop> getStops(RouteControl rc, SelectionCriteria sc) throws ServerArchipelException {
		return ProxyAppServer.getInstance().getBillingMgr(tablePanel.getDialogInfo())
				.getAllStopsForMaps(sc, getDeliveredForRCId(rc), isShowOnlyActive() || isSettlementActive);
	}

	private long getDeliveredForRCId(RouteControl rc) {
		if (!isShowOnlyActive()) {
			// Minus one means no route control filter, used when not restricted to active stops or
			// when there is no route control.
			return -1;
		}
		return rc != null ? rc.getID() : -1;
	}

	/**
	 * SelectionCriteria for displaying stops on the map
	 *
	 * @param rc is the RouteControl whose stops are to be fetched
	 * @return a SelectionCriteria object
	 */
	protected SelectionCriteria getSelectionCriteria(final RouteControl rc) {
		SelectionCriteria sc = new SelectionCriteria();
		// This condition is always added, even when there is no route control.
		sc.addCondition("CollectionForMaps", SelectionCriteria.EQUAL, true, 9);

		if (rc == null) {
			return sc;
		}
		long rcID = rc.getID();
		// A route control with an ID of zero or less adds no route filter, but the status
		// condition below still applies.
		if (rcID > 0) {
			sc.addCondition("routeControl", SelectionCriteria.EQUAL, rcID, 9);

		}
		sc.addCondition("status", SelectionCriteria.NOT_EQUAL, 1, 9);
		if (hasCombineRouteLogistics) {
			sc.addCondition("showVirtualStops", SelectionCriteria.EQUAL, true, 9);
		}
		return sc;
	}

	protected boolean isShowOnlyActive() {
		// Default shows all stops; subclasses override this to restrict the map to the current
		// route control.
		return false;
	}

	/**
	 * Get the current RouteControl
	 *
	 * @return the {@link RouteControl}
	 */
	protected abstract RouteControl getRC();

	/**
	 * Get the current (selected) Stop
	 *
	 * @return the selected Stop
	 */
	protected abstract Stop getSelectedStop();

	/**
	 * Check whether the Route Assistant-PDS module is available.
	 *
	 * @return {@code true} if route Assistant module is available.
	 */
	protected boolean hasRouteAssistant() {
		// True when any of the EU, PDS, classic or Android route assistant modules is present.
		return hasRouteAssistantEU || hasRouteAssistantPDS || hasRouteAssistant;
	}

	/**
	 * add map buttons to the toolbar
	 * 
	 * @param listToolBar is the ArrayList where a button is added
	 * @param addOnlyIfKeyDefined is true if the button should only be added when the Google key is defined
	 */
	public void addBtnToToolbar(final ArrayList<JABSButton> listToolBar, final boolean addOnlyIfKeyDefined) {
		// With the key check the visit location button is added only next to the map route button
		// and only when the visit location is visible.
		if (addOnlyIfKeyDefined) {
			if (isGoogleKeyDefined()) {
				listToolBar.add(btnMapRoute);
				if (isVisitLocationButtonVisible()) {
					listToolBar.add(btnVisitLocation);
				}
			}
		}
		else {
			listToolBar.add(btnMapRoute);
		}
	}

	private boolean isVisitLocationButtonVisible() {
		// The visit location needs the Android module and the GPS capture setting equal to 2.
		return hasRouteAssistantAndroid && ssCaptureGPSLocation == 2;
	}

	/**
	 * Refresh the button for mapping
	 *
	 * @param showRoutesForCurrentPlant is true if the routes for current plant should be shown
	 */
	public void refresh(final boolean showRoutesForCurrentPlant) {
		btnMapRoute.setEnabled(showRoutesForCurrentPlant && isGoogleKeyDefined());
		stopSelectionChanged(showRoutesForCurrentPlant, getSelectedStop());
	}

	public void stopSelectionChanged(boolean showRoutesForCurrentPlant, Stop stop) {
		// The button stays enabled only when no reason to disable it is found below; an empty
		// tooltip marks that case.
		btnVisitLocation.setEnabled(true);
		String tooltip = "";
		if (!isGoogleKeyDefined()) {
			tooltip = res.getString("msgVisitLocationAPIKeyMissing");
		} else
			if (stop == null) {
				tooltip = res.getString("msgVisitLocationTooManySelectedStops");
		} else if (! showRoutesForCurrentPlant) {
			tooltip = res.getString("msgVisitLocationRouteNotOnPlant");
		} else if (stop.getDeliveryPoint() == null || stop.getDeliveryPoint().getGpsLatitude() == null || stop.getDeliveryPoint().getGpsLatitude().isEmpty() || stop.getDeliveryPoint().getGpsLongitude() == null || stop.getDeliveryPoint().getGpsLongitude().isEmpty()) {
			tooltip = res.getString("msgVisitLocationNoGPSDataForDP");
		} else if (stop.getStopGPSDataList().isEmpty())
			tooltip = res.getString("msgVisitLocationNoGPSDataReceived");
		btnVisitLocation.setEnabled(tooltip.isEmpty());
		btnVisitLocation.setToolTipText(tooltip);
	}

	/**
	 * Add CollectionForMaps into the SeletionCriteria
	 *
	 * @param sc is the SelectionCriteria which be added the CollectionForMaps
	 */
	public void getSelectionCriteriaForRS(final SelectionCriteria sc) {
		if (isGoogleKeyDefined()) {
			// Maps data is requested only when a key exists, because without it the map cannot be
			// shown.
			sc.addCondition("CollectionForMaps", SelectionCriteria.EQUAL, true, 9);
		}
	}

	/**
	 * Enable/disable the button for mapping
	 *
	 * @param shouldBeEnabled true if the button for mapping is enabled
	 */
	public void disableBtnMapRoute(final boolean shouldBeEnabled) {
		btnMapRoute.setEnabled(shouldBeEnabled);
	}
}
