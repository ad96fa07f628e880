package obvatia.util;

/**
 * Told when a process that a screen started (e.g. making a delivery note) starts and ends.
 */
public interface ABSProcessListener {
	void processStarted();

	void processFinished();
}
