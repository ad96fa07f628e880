/*
 * Stand-in for the application server's scan procedures: registration of the tags of multi-read
 * scan batches for a screen type, batch processing, batch contents and rejection reasons, the
 * issue and purchase-order receive validations, delivery notes and the completeness check. Works
 * on the garments, scan rules and batches of the Store.
 */
package obvatia.stub.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.delivery.Route;
import obvatia.bl.product.Product;
import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.bl.scan.MultiReadExceptionReasonInfo;
import obvatia.bl.scan.MultiReadOutscanBatchContentsLine;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.exceptions.IntegrityConstraintException;
import obvatia.exceptions.ServerArchipelException;

class MultiReadScans {
	private final Store store;

	MultiReadScans(Store store) {
		this.store = store;
	}

	Garment garment(String idCode) {
		for (Garment g : store.all(Garment.class)) {
			if (g.idCode.equals(idCode)) {
				return g;
			}
		}
		return null;
	}

	private ScanRule rule(int screenType) throws ServerArchipelException {
		for (ScanRule r : store.all(ScanRule.class)) {
			if (r.screenType == screenType) {
				return r;
			}
		}
		throw new ServerArchipelException("No scan rule for screen type " + screenType);
	}

	private boolean suits(Garment g, ScanRule rule) {
		return Arrays.asList(rule.from.split(",")).contains(g.status);
	}

	private List<BatchTag> tags(long batchID, boolean approved) {
		List<BatchTag> tags = new ArrayList<>();
		for (BatchTag t : store.all(BatchTag.class)) {
			if (t.batchID == batchID && (t.reason == null) == approved) {
				tags.add(t);
			}
		}
		return tags;
	}

	private boolean batchExists(long batchID) {
		try {
			store.get(MultiReadScanBatch.class, batchID);
			return true;
		} catch (ServerArchipelException e) {
			return false;
		}
	}

	/**
	 * Registers the tags (or the garments of the container tags) for the batch: approved when the
	 * garment exists and its status suits the screen type, else rejected with the reason.
	 * Operation 3 processes the approved garments at once. Returns 2 for no tags, else 0.
	 */
	synchronized int register(int screenType, List<String> idCodes, long batchID, int operation, boolean isContainer) throws IntegrityConstraintException, ServerArchipelException {
		if (!batchExists(batchID)) {
			throw new IntegrityConstraintException("Multi-read scan batch " + batchID + " does not exist");
		}
		if (idCodes.isEmpty()) {
			return 2;
		}
		ScanRule rule = rule(screenType);
		List<String> codes = new ArrayList<>();
		for (String code : idCodes) {
			int found = 0;
			for (Garment g : isContainer ? store.all(Garment.class) : new ArrayList<Garment>()) {
				if (code.equals(g.container)) {
					codes.add(g.idCode);
					found++;
				}
			}
			if (!isContainer || found == 0) {
				codes.add(code);
			}
		}
		for (String code : codes) {
			BatchTag tag = new BatchTag();
			tag.batchID = batchID;
			tag.screenType = screenType;
			tag.idCode = code;
			Garment g = garment(code);
			if (g == null) {
				tag.reason = isContainer ? "Unknown container" : "Unknown ID code";
			} else if (!suits(g, rule)) {
				tag.reason = "Status " + g.status + " does not suit this scan";
			} else if (operation == 3) {
				g.status = rule.to;
			}
			store.create(tag);
		}
		return 0;
	}

	/**
	 * Operation 2 processes the approved garments of the batch: they take the status the screen
	 * type gives, with the inscan date, rag reason and reason code of the parameters. Returns 1
	 * when the batch does not exist, 2 when it has no approved tags, else 0.
	 */
	synchronized int procedure(int screenType, long batchID, int operation, Map<String, String> params) throws ServerArchipelException {
		if (!batchExists(batchID)) {
			return 1;
		}
		List<BatchTag> tags = tags(batchID, true);
		if (tags.isEmpty()) {
			return 2;
		}
		if (operation == 2) {
			ScanRule rule = rule(screenType);
			for (BatchTag t : tags) {
				Garment g = garment(t.idCode);
				g.status = rule.to;
				if (params != null && params.containsKey("INSCANDATE")) {
					g.inscanDate = Long.parseLong(params.get("INSCANDATE"));
				}
				if (params != null && params.containsKey("RAGREASON_ID")) {
					g.ragReasonID = Long.parseLong(params.get("RAGREASON_ID"));
					g.reasonCodeID = Long.parseLong(params.get("REASON_ID"));
				}
			}
		}
		return 0;
	}

	synchronized void deleteBatch(long batchID) throws ServerArchipelException {
		store.delete(MultiReadScanBatch.class, batchID);
		for (BatchTag t : store.all(BatchTag.class)) {
			if (t.batchID == batchID) {
				store.delete(BatchTag.class, t.getID());
			}
		}
	}

	synchronized int deleteBatchesOf(long workstationID) throws ServerArchipelException {
		int deleted = 0;
		for (MultiReadScanBatch b : store.all(MultiReadScanBatch.class)) {
			if (b.getWorkstation().getID() == workstationID) {
				deleteBatch(b.getID());
				deleted++;
			}
		}
		return deleted;
	}

	/**
	 * Garments of the bundles of the batch's approved garments that are still to be scanned take
	 * the status of the screen type too.
	 */
	synchronized void completeBundles(long batchID, int screenType) throws ServerArchipelException {
		ScanRule rule = rule(screenType);
		List<String> bundles = new ArrayList<>();
		for (BatchTag t : tags(batchID, true)) {
			bundles.add(garment(t.idCode).bundle);
		}
		for (Garment g : store.all(Garment.class)) {
			if (g.bundle != null && bundles.contains(g.bundle) && suits(g, rule)) {
				g.status = rule.to;
			}
		}
	}

	synchronized void endStartupPhase(long batchID) {
		for (BatchTag t : tags(batchID, true)) {
			garment(t.idCode).startupPhase = false;
		}
	}

	/**
	 * The approved garments of the batch, one line each or by customer, department, route,
	 * product and size.
	 */
	synchronized ArrayList<MultiReadOutscanBatchContentsLine> contents(long batchID, boolean byIDCode) throws ServerArchipelException {
		List<Garment> garments = new ArrayList<>();
		for (BatchTag t : tags(batchID, true)) {
			garments.add(garment(t.idCode));
		}
		return lines(garments, byIDCode);
	}

	private ArrayList<MultiReadOutscanBatchContentsLine> lines(List<Garment> garments, boolean byIDCode) throws ServerArchipelException {
		Map<String, MultiReadOutscanBatchContentsLine> lines = new LinkedHashMap<>();
		for (Garment g : garments) {
			String key = byIDCode ? g.idCode : g.customerID + "/" + g.departmentID + "/" + g.routeID + "/" + g.productID + "/" + g.sizeID;
			MultiReadOutscanBatchContentsLine line = lines.get(key);
			if (line == null) {
				line = new MultiReadOutscanBatchContentsLine();
				if (byIDCode) {
					line.setIDCode(g.idCode);
				}
				line.setProductDescription(((Product) store.get(Product.class, g.productID)).getDescription());
				line.setSizeDescription(((Size) store.get(Size.class, g.sizeID)).getDescription());
				if (g.customerID > 0) {
					Customer c = (Customer) store.get(Customer.class, g.customerID);
					line.setCustomerID(c.getID());
					line.setCustomerNumber(c.getNumber());
					line.setCustomerName(c.getName());
					line.setDeliveryDate(new java.sql.Date(nextDeliveryDate(System.currentTimeMillis(), g.customerID, g.departmentID, true)));
				}
				if (g.departmentID > 0) {
					Department d = (Department) store.get(Department.class, g.departmentID);
					line.setDepartmentID(d.getID());
					line.setDepartmentNumber(d.getNumber());
					line.setDepartmentDescription(d.getDescription());
				}
				if (g.routeID > 0) {
					Route r = (Route) store.get(Route.class, g.routeID);
					line.setRouteID(r.getID());
					line.setRouteNumber(r.getRouteNumber());
					line.setRouteDescription(r.getDescription());
				}
				lines.put(key, line);
			}
			line.setQuantity(line.getQuantity() + 1);
		}
		return new ArrayList<>(lines.values());
	}

	synchronized ArrayList<MultiReadExceptionReasonInfo> rejectionReasons(long batchID) {
		Map<String, MultiReadExceptionReasonInfo> reasons = new LinkedHashMap<>();
		for (BatchTag t : tags(batchID, false)) {
			reasons.computeIfAbsent(t.reason, r -> new MultiReadExceptionReasonInfo(r, 0));
			reasons.get(t.reason).setQuantity(reasons.get(t.reason).getQuantity() + 1);
		}
		return new ArrayList<>(reasons.values());
	}

	/**
	 * Validates the codes for the issue or receive of the screen type, and processes those that
	 * pass when asked: a known garment (an unknown code when the garment is new) in a status that
	 * suits the screen type, of the product and size asked; processed, it takes the status of the
	 * screen type and the customer, and a new one is made of the product and size.
	 */
	synchronized ArrayList<MultiReadDirectIssuePoolBatchContents> validateAndProcess(int screenType, List<String> idCodes, boolean isNew, Long productID, Long sizeID, long customerID,
			Boolean validate, Boolean process) throws ServerArchipelException {
		ScanRule rule = rule(screenType);
		ArrayList<MultiReadDirectIssuePoolBatchContents> result = new ArrayList<>();
		for (String code : idCodes) {
			MultiReadDirectIssuePoolBatchContents line = new MultiReadDirectIssuePoolBatchContents();
			line.setIDCode(code);
			Garment g = garment(code);
			if (Boolean.TRUE.equals(validate)) {
				if (isNew) {
					line.setErrorMessage(g != null ? "IDCodeAlreadyExists" : null);
				} else if (g == null) {
					line.setErrorMessage("IDCodeUnknown");
				} else if (!suits(g, rule)) {
					line.setErrorMessage("IDCodeWrongStatus");
				} else if ((productID != null && productID != g.productID) || (sizeID != null && sizeID != g.sizeID)) {
					line.setErrorMessage("IDCodeWrongProduct");
				}
			}
			line.setValidatedOK(line.getErrorMessage() == null);
			if (line.isValidatedOK() && Boolean.TRUE.equals(process)) {
				if (g == null) {
					g = new Garment();
					g.idCode = code;
					g.productID = productID;
					g.sizeID = sizeID;
					store.create(g);
				}
				g.status = rule.to;
				if (customerID > 0) {
					g.customerID = customerID;
				}
			}
			if (g != null) {
				line.setProductDescription(((Product) store.get(Product.class, g.productID)).getDescription());
				line.setSizeDescription(((Size) store.get(Size.class, g.sizeID)).getDescription());
			}
			result.add(line);
		}
		return result;
	}

	/**
	 * The first day from the date (the date itself when asked) that the customer, or its
	 * department, is delivered; the date itself when it has no delivery days.
	 */
	long nextDeliveryDate(long date, long customerID, long departmentID, boolean fromDate) {
		List<Integer> weekdays = new ArrayList<>();
		for (DeliveryDay d : store.all(DeliveryDay.class)) {
			if (d.customerID == customerID && (d.departmentID == 0 || departmentID <= 0 || d.departmentID == departmentID)) {
				weekdays.add(d.weekday);
			}
		}
		LocalDate day = new java.sql.Date(date).toLocalDate();
		if (weekdays.isEmpty()) {
			return java.sql.Date.valueOf(day).getTime();
		}
		day = fromDate ? day : day.plusDays(1);
		while (!weekdays.contains(day.getDayOfWeek().getValue())) {
			day = day.plusDays(1);
		}
		return java.sql.Date.valueOf(day).getTime();
	}

	/**
	 * Puts the outscanned garments of the customer (department, route) that are on no delivery
	 * note yet on a new note, and returns its number.
	 */
	synchronized long createDeliveryNote(long customerID, long departmentID, long routeID, long deliveryDate, long businessUnitID) throws ServerArchipelException {
		List<Garment> garments = new ArrayList<>();
		for (Garment g : store.all(Garment.class)) {
			if (g.status.equals(rule(1).to) && g.deliveryNoteID == 0 && g.customerID == customerID && (departmentID <= 0 || g.departmentID == departmentID) && (routeID <= 0 || g.routeID == routeID)) {
				garments.add(g);
			}
		}
		if (garments.isEmpty()) {
			throw new ServerArchipelException("No outscanned garments without a delivery note");
		}
		DeliveryNote note = new DeliveryNote();
		note.customerID = customerID;
		note.deliveryDate = deliveryDate;
		note.businessUnitID = businessUnitID;
		long number = store.create(note);
		for (Garment g : garments) {
			g.deliveryNoteID = number;
		}
		return number;
	}

	/**
	 * The garments of the customer (department) or route that are still to be scanned out.
	 */
	synchronized ArrayList<MultiReadOutscanBatchContentsLine> completenessCheck(long customerID, long departmentID, long routeID) throws ServerArchipelException {
		ScanRule rule = rule(1);
		List<Garment> garments = new ArrayList<>();
		for (Garment g : store.all(Garment.class)) {
			if (suits(g, rule) && (customerID <= 0 || g.customerID == customerID) && (departmentID <= 0 || g.departmentID == departmentID) && (routeID <= 0 || g.routeID == routeID)) {
				garments.add(g);
			}
		}
		return lines(garments, true);
	}
}
