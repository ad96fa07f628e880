package obvatia.scan;

import java.util.EventListener;

/**
 * Told of every tag and status message a JIDCodeField reads from its UHF RFID readers.
 */
public interface IScanRFIDListener extends EventListener
{
	public void scanRFIDPerformed(ScanEvent se);
}
