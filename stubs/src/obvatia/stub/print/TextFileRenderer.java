/*
 * Stand-in for the host's report renderer (it prints .rpt reports): writes each print job as a
 * plain-text file in the print folder of the client settings: job, report, printer, copies and
 * every parameter.
 */
package obvatia.stub.print;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportRenderer;

public class TextFileRenderer implements ReportRenderer {
	private static final AtomicInteger jobs = new AtomicInteger();

	public void render(ReportEngineNew report, String jobName, String printer, int copies, Path folder) throws Exception {
		List<String> lines = new ArrayList<>(List.of("job=" + jobName, "report=" + report.getReportFile(), "printer=" + printer, "copies=" + copies));
		for (Map.Entry<String, String> p : report.getParameters().entrySet()) {
			lines.add(p.getKey() + "=" + p.getValue());
		}
		Files.createDirectories(folder);
		// Written beside the folder and moved in whole, so a reader of the folder never sees half a job.
		Path part = Files.createTempFile(folder.toAbsolutePath().getParent(), jobName, ".part");
		Files.write(part, lines, StandardCharsets.UTF_8);
		Files.move(part, folder.resolve(jobName + "-" + System.currentTimeMillis() + "-" + jobs.incrementAndGet() + ".txt"), StandardCopyOption.ATOMIC_MOVE);
	}
}
