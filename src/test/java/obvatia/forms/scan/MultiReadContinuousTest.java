package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import obvatia.stub.server.Garment;

/**
 * Continuous reading (no confirm mode): tags are counted, validated in bulks and processed at once.
 */
class MultiReadContinuousTest extends MultiReadTestBase {

	Garment garment(String idCode) {
		return server.getStore().all(Garment.class).stream().filter(g -> g.getIdCode().equals(idCode)).findFirst().get();
	}

	@Test
	void inscanCountsValidatesRejectsAndCloses() throws Exception {
		open(2);
		send("TAG E2001006", "TAG E2001007", "TAG E2001007", "TAG X999", "TAG E2001001");
		waitFor(() -> state(MultiRead.STATE_DONE) && is("100%", () -> value("lblProcessing")) && is("4", () -> value("lblTagsScanned")));
		assertEquals("2", value("lblApproved"));
		assertEquals("2", value("lblRejected"));
		assertEquals(2, frame.getMultiRead().getBatchContentsTable().getTableModel().getRowCount());
		assertEquals("SOILED", garment("E2001006").getStatus());
		assertEquals("CLEAN", garment("E2001001").getStatus());
		close();
		waitFor(() -> !frame.isDisplayable());
		assertTrue(reader.received.contains("STOP"));
		assertTrue(noBatch());
	}
}
