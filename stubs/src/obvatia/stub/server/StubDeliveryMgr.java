/*
 * Stand-in for the application server's delivery manager: routes by delivery date, and the
 * generation, reprint look-ups, cancelling and export of consignment notes, from the Delivery and
 * ConsignmentNote records. An export is a plain-text file in the export folder.
 */
package obvatia.stub.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.Route;
import obvatia.callback.Callback;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DeliveryMgr;
import obvatia.util.ProcessCancelledException;

public class StubDeliveryMgr extends StubGenericMgr implements DeliveryMgr {

	public StubDeliveryMgr(Store store) {
		super(store);
	}

	private static boolean sameDay(java.util.Date date, long day) {
		return date != null && date.toString().equals(new java.sql.Date(day).toString());
	}

	public ArrayList getRoutesForRouteControls(long deliveryDate) {
		ArrayList<Route> routes = new ArrayList<>();
		for (Delivery d : store.all(Delivery.class)) {
			if (sameDay(d.deliveryDate, deliveryDate) && !routes.contains(d.route)) {
				routes.add(d.route);
			}
		}
		routes.sort(Comparator.comparingLong(Route::getRouteNumber));
		return routes;
	}

	public ArrayList generateConsignmentNoteForRoutes(Callback callback, long deliveryDate, long fromRouteNumber, long toRouteNumber, String externalOrderNr) throws RemoteException, ServerArchipelException, ProcessCancelledException {
		return generate(callback, deliveryDate, d -> d.route.getRouteNumber() >= fromRouteNumber && d.route.getRouteNumber() <= toRouteNumber, externalOrderNr, false);
	}

	public ArrayList generateConsignmentNoteForRoute(Callback callback, long deliveryDate, long routeID, String externalOrderNr) throws RemoteException, ServerArchipelException, ProcessCancelledException {
		return generate(callback, deliveryDate, d -> d.route.getID() == routeID, externalOrderNr, false);
	}

	public ArrayList generateConsignmentNoteForCustomer(Callback callback, long deliveryDate, long customerID, long minDepartment, long maxDepartment, String minDeliveryPoint, String maxDeliveryPoint, String externalOrderNr, boolean again) throws RemoteException, ServerArchipelException, ProcessCancelledException {
		return generate(callback, deliveryDate, d -> d.customer.getID() == customerID
				&& (d.department == null || minDepartment == -1 || (d.department.getNumber() >= minDepartment && d.department.getNumber() <= maxDepartment))
				&& (d.deliveryPoint == null || minDeliveryPoint == null || (d.deliveryPoint.getCode().compareToIgnoreCase(minDeliveryPoint) >= 0 && d.deliveryPoint.getCode().compareToIgnoreCase(maxDeliveryPoint) <= 0)), externalOrderNr, again);
	}

	/**
	 * One note for each customer (level 1), department (level 2) or delivery point (level 3) with
	 * deliveries of the date that pass the filter, skipping (unless again) those the date has a note
	 * for already; numbered on from the highest note number.
	 */
	private synchronized ArrayList generate(Callback callback, long deliveryDate, Predicate<Delivery> filter, String externalOrderNr, boolean again) throws RemoteException, ServerArchipelException, ProcessCancelledException {
		Map<String, Delivery> toNote = new LinkedHashMap<>();
		for (Delivery d : store.all(Delivery.class)) {
			if (sameDay(d.deliveryDate, deliveryDate) && d.customer.getConsignmentNoteLevel() > 0 && filter.test(d)) {
				toNote.putIfAbsent(noteKey(d.customer, d.customer.getConsignmentNoteLevel() == 2 ? d.department : null, d.customer.getConsignmentNoteLevel() == 3 ? d.deliveryPoint : null), d);
			}
		}
		for (ConsignmentNote cn : store.all(ConsignmentNote.class)) {
			if (!again && !cn.isCancelled() && sameDay(cn.getDeliveryDate(), deliveryDate)) {
				toNote.remove(noteKey(cn.getCustomer(), cn.getDepartment(), cn.getDeliveryPoint()));
			}
		}
		long noteNumber = 0;
		for (ConsignmentNote cn : store.all(ConsignmentNote.class)) {
			noteNumber = Math.max(noteNumber, cn.getNoteNumber());
		}
		ArrayList<ConsignmentNote> notes = new ArrayList<>();
		for (Delivery d : toNote.values()) {
			if (callback.isCancelled()) {
				throw new ProcessCancelledException("Generation cancelled");
			}
			callback.setProgress(d.customer.getName(), notes.size(), toNote.size());
			int level = d.customer.getConsignmentNoteLevel();
			ConsignmentNote cn = new ConsignmentNote();
			cn.setNoteNumber(++noteNumber);
			cn.setCustomer(d.customer);
			cn.setDepartment(level == 2 ? d.department : null);
			cn.setDeliveryPoint(level == 3 ? d.deliveryPoint : null);
			cn.setRoute(d.route);
			cn.setBusinessUnit(d.customer.getBusinessUnit());
			cn.setDeliveryDate(new java.sql.Date(deliveryDate));
			cn.setExternalOrder(externalOrderNr);
			store.create(cn);
			notes.add(cn);
		}
		callback.setFinished(notes.size() + " consignment notes");
		return notes;
	}

	private static String noteKey(Customer customer, Object department, Object deliveryPoint) {
		return customer.getID() + "/" + (department == null ? 0 : ((obvatia.bl.PersistentObject) department).getID()) + "/" + (deliveryPoint == null ? 0 : ((obvatia.bl.PersistentObject) deliveryPoint).getID());
	}

	public ArrayList getConsignmentNotesForRouteAndDate(long deliveryDate, long fromRouteNumber, long toRouteNumber, String minBusinessUnit, String maxBusinessUnit) {
		return notes(deliveryDate, cn -> cn.getRoute().getRouteNumber() >= fromRouteNumber && cn.getRoute().getRouteNumber() <= toRouteNumber, minBusinessUnit, maxBusinessUnit);
	}

	public ArrayList getConsignmentNotesForRouteAndDate(long deliveryDate, long routeID, String minBusinessUnit, String maxBusinessUnit) {
		return notes(deliveryDate, cn -> cn.getRoute().getID() == routeID, minBusinessUnit, maxBusinessUnit);
	}

	public ArrayList getConsignmentNotesForCustomerAndDate(long deliveryDate, long customerID, String minBusinessUnit, String maxBusinessUnit) {
		return notes(deliveryDate, cn -> cn.getCustomer().getID() == customerID, minBusinessUnit, maxBusinessUnit);
	}

	/**
	 * The notes of the date, not cancelled, that pass the filter and whose business unit code lies
	 * in the range.
	 */
	private ArrayList notes(long deliveryDate, Predicate<ConsignmentNote> filter, String minBusinessUnit, String maxBusinessUnit) {
		ArrayList<ConsignmentNote> result = new ArrayList<>();
		for (ConsignmentNote cn : store.all(ConsignmentNote.class)) {
			String bu = cn.getBusinessUnit().getCode();
			if (!cn.isCancelled() && sameDay(cn.getDeliveryDate(), deliveryDate) && filter.test(cn) && bu.compareTo(minBusinessUnit) >= 0 && bu.compareTo(maxBusinessUnit) <= 0) {
				result.add(cn);
			}
		}
		return result;
	}

	public long getConsignmentStateFroNoteNumber(long noteNumber) {
		for (ConsignmentNote cn : store.all(ConsignmentNote.class)) {
			if (cn.getNoteNumber() == noteNumber) {
				return cn.isCancelled() ? -2 : cn.isInvoiced() ? -3 : cn.getID();
			}
		}
		return -1;
	}

	public void cancelConsignmentNote(long consignmentNoteID) throws ServerArchipelException {
		ConsignmentNote cn = (ConsignmentNote) store.get(ConsignmentNote.class, consignmentNoteID);
		if (cn.isCancelled() || cn.isInvoiced()) {
			throw new ServerArchipelException("Consignment note " + cn.getNoteNumber() + " cannot be cancelled");
		}
		cn.setCancelled(true);
	}

	public void exportConsignmentNoteOnServer(String exportPath, long reportRunID, long noteNumber, long customerNumber, Boolean correctionTickets, String minBusinessUnit, String maxBusinessUnit, long minDepartment, long maxDepartment, String minDeliveryPoint, String maxDeliveryPoint, String externalOrderNr, String languageCode) throws ServerArchipelException {
		export(exportPath, "ConsignmentNote", reportRunID, noteNumber, customerNumber, List.of("correctionTickets=" + correctionTickets, "businessUnits=" + minBusinessUnit + ".." + maxBusinessUnit, "departments=" + minDepartment + ".." + maxDepartment,
				"deliveryPoints=" + minDeliveryPoint + ".." + maxDeliveryPoint, "externalOrder=" + externalOrderNr, "language=" + languageCode));
	}

	public void exportOrderFormOnServer(String exportPath, long reportRunID, long noteNumber, long customerNumber, String minBusinessUnit, String maxBusinessUnit, long minDepartment, long maxDepartment, String languageCode) throws ServerArchipelException {
		export(exportPath, "OrderForm", reportRunID, noteNumber, customerNumber, List.of("businessUnits=" + minBusinessUnit + ".." + maxBusinessUnit, "departments=" + minDepartment + ".." + maxDepartment, "language=" + languageCode));
	}

	/**
	 * Writes <report>_<customer>_<note>.txt in the folder: the arguments and the rows of the run.
	 */
	private void export(String exportPath, String report, long reportRunID, long noteNumber, long customerNumber, List<String> lines) throws ServerArchipelException {
		List<String> text = new ArrayList<>(List.of("report=" + report, "note=" + noteNumber, "customer=" + customerNumber, "reportRun=" + reportRunID));
		text.addAll(lines);
		for (ReportParam rp : store.all(ReportParam.class)) {
			if (rp.getRunID() == reportRunID) {
				text.add("row=" + rp);
			}
		}
		try {
			Files.createDirectories(Path.of(exportPath));
			Files.write(Path.of(exportPath, report + "_" + customerNumber + "_" + noteNumber + ".txt"), text, StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new ServerArchipelException("Cannot export to " + exportPath + ": " + e.getMessage());
		}
	}
}
