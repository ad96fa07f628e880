package obvatia.models.scan;

import java.util.ArrayList;

import obvatia.bl.scan.MultiReadOutscanBatchContentsLine;

/**
 * The scan history of the continuous (dense reader) scans: one row for each tag read.
 */
public class MultiReadInscanContinuousBatchContentsTableModel extends MultiReadBatchContentsLineTableModel {

	public MultiReadInscanContinuousBatchContentsTableModel() {
		super("colIDCode", "colProduct", "colSize", "colCustomer");
	}

	public ArrayList<String> getIDsFromTable() {
		ArrayList<String> ids = new ArrayList<String>();
		for (Object row : data) {
			ids.add(((MultiReadOutscanBatchContentsLine) row).getIDCode());
		}
		return ids;
	}
}
