package obvatia.newprintingengine;

import java.nio.file.Path;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.swing.ABSSettings;

/**
 * Prints reports: builds the job (report, parameters, printer of the workstation) and hands it to
 * the host's renderer that the client settings name (print.renderer, print.folder).
 */
public class PrintingEngineManager {
	private static final PrintingEngineManager instance = new PrintingEngineManager();

	private ReportRenderer renderer;
	private Path folder;

	public static PrintingEngineManager getInstance() {
		return instance;
	}

	public void configure(String rendererClass, String folder) throws ReflectiveOperationException {
		renderer = (ReportRenderer) Class.forName(rendererClass.trim()).getDeclaredConstructor().newInstance();
		this.folder = Path.of(folder.trim());
	}

	/**
	 * Prints the report as the job of the report name, on the printer, or with none given the
	 * workstation's printer; copies below 1 print once. Dialog and tray options are not passed on:
	 * the renderer has neither.
	 */
	public void doPrintConfigured(ReportEngineNew ren, String printer, int copies, String reportName, boolean showDialog, int tray, Workstation ws) throws Exception {
		renderer.render(ren, reportName, printer != null ? printer : ws.getPrinterName(), Math.max(copies, 1), folder);
	}

	/**
	 * Prints one copy of the report on the workstation's printer.
	 */
	public void print(ReportEngineNew ren) throws Exception {
		doPrintConfigured(ren, null, 1, ren.getReportFile(), false, 0, ABSSettings.getWorkstationSettings());
	}
}
