package obvatia.newprintingengine;

import java.nio.file.Path;

/**
 * The host's report renderer that PrintingEngineManager hands each print job to.
 */
public interface ReportRenderer {
	/**
	 * Renders the report on the printer, in copies, as the job of the name; output that is kept
	 * goes to the folder.
	 */
	void render(ReportEngineNew report, String jobName, String printer, int copies, Path folder) throws Exception;
}
