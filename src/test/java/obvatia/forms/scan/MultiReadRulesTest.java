/*
 * Checks the rules beneath the multi-read scan. These cover how validation splits tags into bulks,
 * when reading counts as done, how a registration's result code is shown, and how a failure is
 * logged. They also cover how a deleted batch is recreated and how in and out sensors move the
 * screen's states and set reader outputs. Several tests override registerScannedTags in a
 * MultiReadScan subclass, either to record bulk sizes or to return a chosen result without
 * reaching the server. Settings are changed after the base class's defaults and before the screen
 * opens.
 */
package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.uhf.HfReaderConfiguration;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ExceptionHandler;

/**
 * The rules the scans rest on: bulks, stable read, the retry after an integrity constraint, the
 * registration's result codes and the sensor states.
 */
class MultiReadRulesTest extends MultiReadTestBase {
	/**
	 * Sizes of the bulks the overridden registration receives, in a list that allows concurrent
	 * adds and reads while the test polls it.
	 */
	final List<Integer> bulks = new CopyOnWriteArrayList<>();

	/** A screen whose registrations the test sees, answered with the given result. */
	void openAnswering(int result) throws Exception {
		// Opens screen type 2 with registration replaced, so the given result is what the screen
		// gets for every bulk.
		open(f -> new MultiReadScan(f, 2) {
			public int registerScannedTags(int screenType, List<String> IDCodes, long batchID, int subBatch, int operation, boolean isContainer) {
				bulks.add(IDCodes.size());
				return result;
			}
		});
	}

	@Test
	void bulksSplitAtTheMaximumBatchSize() throws Exception {
		// With at most 2 codes per bulk and a 1000 ms interval, the five tags arrive as bulks of
		// 2, 2 and 1.
		ABSSettings.getWorkstationSettings().setTagValidationMaxBatchSize(2);
		ABSSettings.getWorkstationSettings().setTagValidationInterval(1000);
		openAnswering(0);
		send("TAG E2009901", "TAG E2009902", "TAG E2009903", "TAG E2009904", "TAG E2009905");
		// Waits until all five codes have been registered, whatever number of bulks that takes.
		waitFor(() -> bulks.stream().mapToInt(Integer::intValue).sum() == 5);
		assertEquals(Arrays.asList(2, 2, 1), bulks);
	}

	@Test
	void resultCodeAboveZeroShowsItsMessage() throws Exception {
		openAnswering(2);
		send("TAG E2009906");
		String message = answer("OK");
		long batchID = server.getStore().all(MultiReadScanBatch.class).get(0).getID();
		// Result code 2 is shown as the batch ID, a space and the msgBatchEmpty text.
		assertEquals(batchID + " " + RES.getString("msgBatchEmpty"), message);
	}

	@Test
	void failedContainerRegistrationAfterTheItemsIsLogged() throws Exception {
		// Captures what ExceptionHandler logs, so the test can see the failure it reports.
		StringWriter logged = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), logged);
		Logger.getLogger(ExceptionHandler.class).addAppender(appender);
		try {
			ABSSettings.getWorkstationSettings().setAllowScanContainers(true);
			ABSSettings.getWorkstationSettings().setTagValidationInterval(1000);
			open(f -> new MultiReadScan(f, 2) {
				public int registerScannedTags(int screenType, List<String> IDCodes, long batchID, int subBatch, int operation, boolean isContainer) throws Exception {
					// Item registrations succeed; only the container registration throws.
					if (isContainer) {
						throw new ServerArchipelException("Container registration failed");
					}
					return 0;
				}
			});
			send("TAG E2009907", "TAG E2009908 CONTAINER");
			waitFor(() -> logged.toString().contains("Error processing items in multi read mode!"));
		} finally {
			// Removing the appender keeps the capture out of later tests.
			Logger.getLogger(ExceptionHandler.class).removeAppender(appender);
		}
	}

	@Test
	void doneOnlyAfterTheStableTime() throws Exception {
		// The tag count must stay unchanged for 800 ms before reading is done.
		ABSSettings.getWorkstationSettings().setMinimumTimeStableTagCount(800);
		open(2);
		long sent = System.currentTimeMillis();
		send("TAG E2001006");
		waitFor(() -> is("1", () -> value("lblTagsScanned")));
		// Right after the count shows, the screen is still reading.
		assertTrue(state(MultiRead.STATE_READING));
		waitFor(() -> state(MultiRead.STATE_DONE));
		// Done comes no sooner than 800 ms after the tag was sent.
		assertTrue(System.currentTimeMillis() - sent >= 800);
	}

	@Test
	void integrityConstraintRecreatesTheBatch() throws Exception {
		open(2);
		send("TAG E2001007");
		waitFor(() -> state(MultiRead.STATE_DONE) && is("1", () -> value("lblApproved")));
		long first = server.getStore().all(MultiReadScanBatch.class).get(0).getID();
		// Deletes the workstation's batches on the server, so the screen's next registration
		// refers to a batch that no longer exists.
		ProxyAppServer.getInstance().getScanMgr().deleteMultiReadBatchesConnectedTo(ABSSettings.getWorkstationSettings().getID());
		send("TAG E2001013");
		waitFor(() -> !noBatch() && is("100%", () -> value("lblProcessing")));
		// The screen made a new batch with a higher ID, and its counters started over, showing one
		// tag rather than two.
		assertTrue(server.getStore().all(MultiReadScanBatch.class).get(0).getID() > first);
		assertEquals("1", value("lblTagsScanned"));
		assertEquals("1", value("lblApproved"));
	}

	/**
	 * The UHF reader with start/stop control 2 and sensor configuration 1, or the TCP/IP reader
	 * with a sensor: port 1 is the in sensor, port 2 the out sensor.
	 */
	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void sensorsDriveTheStatesAndLights(boolean tcp) throws Exception {
		// In the UHF case the list holds this reader; in the TCP case the list stays empty and the
		// workstation keeps the test reader's port.
		ArrayList readers = new ArrayList();
		WorkstationUHFReader reader1 = new WorkstationUHFReader();
		reader1.setReaderNo(1);
		reader1.setUhfReaderConfiguration(new UhfReaderConfiguration());
		reader1.getUhfReaderConfiguration().setIpAddress("localhost");
		reader1.getUhfReaderConfiguration().setPort(reader.port);
		reader1.getUhfReaderConfiguration().setReaderStartStopControl(2);
		reader1.getUhfReaderConfiguration().setSensorConfiguration(1);
		if (!tcp) {
			readers.add(reader1);
			ABSSettings.getWorkstationSettings().setPortNumber(0);
		}
		// Reader 0's configuration is kept so the finally block can put the list back.
		ArrayList saved = new ArrayList();
		saved.add(ABSSettings.getUhfReaderConfiguration(0));
		ABSSettings.setUhfReaderConfigurations(readers);
		ABSSettings.getWorkstationSettings().setHfReaderConfiguration(new HfReaderConfiguration());
		// The HF configuration's sensor flag is on only in the TCP case.
		ABSSettings.getWorkstationSettings().getHfReaderConfiguration().setSensor(tcp);
		try {
			open(2);
			// In sensor on: the screen goes to approaching, starts the reader and sets output 2.
			send("GPI 1 1");
			waitFor(() -> state(MultiRead.STATE_APPROACHING) && reader.received().contains("START") && reader.received().contains("GPO 2 1"));
			// In sensor off before any tag: back to idle, and the reader is stopped.
			send("GPI 1 0");
			waitFor(() -> state(MultiRead.STATE_IDLE) && reader.received().contains("STOP"));
			send("GPI 1 1", "TAG " + (tcp ? "E2001010" : "E2001009"));
			waitFor(() -> state(MultiRead.STATE_READING));
			// The out sensor coming on while still reading gives the out-too-fast state and sets
			// output 4.
			send("GPI 2 1");
			waitFor(() -> state(MultiRead.STATE_OUT_TOO_FAST) && reader.received().contains("GPO 4 1"));
			send("GPI 2 0");
			// When the out sensor clears, reading finishes, the tag is approved, and output 3 is
			// set after the last output 4.
			waitFor(() -> state(MultiRead.STATE_DONE) && is("1", () -> value("lblApproved")) && reader.received().lastIndexOf("GPO 3 1") > reader.received().lastIndexOf("GPO 4 1"));
			send("GPI 2 1", "GPI 2 0");
			// Another pass of the out sensor after done returns to idle, clears the count and
			// removes the batch.
			waitFor(() -> state(MultiRead.STATE_IDLE) && is("0", () -> value("lblTagsScanned")) && noBatch());
		} finally {
			// Restores the reader list and HF configuration for later tests.
			ABSSettings.setUhfReaderConfigurations(saved);
			ABSSettings.getWorkstationSettings().setHfReaderConfiguration(null);
		}
	}
}
