package obvatia.util;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Central place where the client reports errors: to the log, and to the user where asked.
 */
public class ExceptionHandler {
	private static final Logger LOGGER = Logger.getLogger(ExceptionHandler.class);

	public static void addToLog(String message) {
		LOGGER.info(message);
	}

	public static void handleWithLogOnly(Throwable e, String message) {
		LOGGER.error(message, e);
	}

	public static void handle(Throwable e) {
		handleWithDialog(e, "", null);
	}

	public static void handle(Throwable e, String message) {
		handleWithDialog(e, message, null);
	}

	public static void handleWithDialog(Throwable e, String message) {
		handleWithDialog(e, message, null);
	}

	public static void handleWithDialog(Throwable e, String message, Component parent) {
		handleWithLogOnly(e, message);
		String text = (message == null || message.isEmpty()) ? String.valueOf(e) : message + "\n" + e.getMessage();
		JOptionPane.showMessageDialog(parent, text, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
