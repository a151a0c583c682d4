package jp.ac.talvinor.utility;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class ReliabilityModelingLogger {

	/** The name of the file used for logging the application */
	private static final String APPLICATION_LOGGING_FILENAME = "logs/ReliabilityModeling.log";

	/**
	 * Reliability modeling logger for capturing information of this plug-in
	 */
	private static ReliabilityModelingLogger m_oReliabilityModelingLogger;

	/**
	 * The logger object that is responsible for handling logging operations
	 */
	private static Logger m_oLogger;

	/**
	 * Constructor with private access modifier
	 */
	private ReliabilityModelingLogger() {
		initialize();
	}

	/**
	 * A scheme for lazy-loading a singleton instance
	 */
	public static synchronized ReliabilityModelingLogger getInstance() {
		// Synchronized so concurrent first calls create one instance and attach the file handler
		// only once.
		if (m_oReliabilityModelingLogger == null)
			m_oReliabilityModelingLogger = new ReliabilityModelingLogger();

		return m_oReliabilityModelingLogger;
	}

	/**
	 * Returns the logger instance
	 * 
	 * @return The logger instance
	 */
	public Logger getLogger() {
		return m_oLogger;
	}

	/**
	 * prevents cloning
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Keeps the singleton from being copied.
		throw new CloneNotSupportedException();
	}

	/**
	 * Initializes the logger object
	 */
	private void initialize() {
		try {
			// Assigned before the handler is opened so the catch blocks below have a logger to
			// write to.
			m_oLogger = Logger.getLogger("jp.ac.talvinor.util.ReliabilityModelingLogger");
			// The relative path is resolved against the working directory. FileHandler throws
			// IOException if the file cannot be opened, leaving only the logger's default
			// handlers.
			FileHandler oFileHandler = new FileHandler(APPLICATION_LOGGING_FILENAME);
			oFileHandler.setFormatter(new SimpleFormatter());
			m_oLogger.addHandler(oFileHandler);

		} catch (IOException e) {
			m_oLogger.log(Level.SEVERE, e.getMessage(), e);
		} catch (SecurityException e) {
			m_oLogger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

}
