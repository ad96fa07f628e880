package obvatia.newprintingengine;

import java.io.Serializable;

/**
 * What names an exported document: its number and type, the customer number, the file name
 * prefix setting, and a further reference.
 */
public class ReportInvoiceInfo implements Serializable {
	private final long documentNumber;
	private final int documentType;
	private final long customerNumber;
	private final int prefix;
	private final long reference;

	public ReportInvoiceInfo(long documentNumber, int documentType, long customerNumber, int prefix, long reference) {
		this.documentNumber = documentNumber;
		this.documentType = documentType;
		this.customerNumber = customerNumber;
		this.prefix = prefix;
		this.reference = reference;
	}
}
