package obvatia.scan;

import java.util.EventListener;

/**
 * Told of every scan a JIDCodeField reads: typed, from a serial scanner or from a TCP/IP reader.
 */
public interface IScanListener extends EventListener
{
	public void scanPerformed(ScanEvent se);
}
