package obvatia.newprintingengine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A report run to print: the report file and its parameters, in the order they were set.
 */
public class ReportEngineNew {
	private final String reportFile;
	private final Map<String, String> parameters = new LinkedHashMap<>();
	private String pdfExportPath;
	private ReportInvoiceInfo invoiceInfo;

	public ReportEngineNew(String reportFile) {
		this.reportFile = reportFile;
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	/**
	 * The folder the report is exported to as PDF instead of printed, named by the invoice info.
	 */
	public void setPdfExportPath(String pdfExportPath) {
		this.pdfExportPath = pdfExportPath;
	}

	public void setInvoiceInfo(ReportInvoiceInfo invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
	}

	public String getReportFile() {
		return reportFile;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
}
