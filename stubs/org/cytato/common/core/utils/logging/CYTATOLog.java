// Stand-in for the hosting framework's logger: a thin wrapper over log4j.
package org.cytato.common.core.utils.logging;

import org.apache.log4j.Logger;

public class CYTATOLog {

	private final Logger logger;

	public CYTATOLog(Class<?> type) {
		logger = Logger.getLogger(type);
	}

	public void debug(Object message) { logger.debug(message); }
	public void info(Object message) { logger.info(message); }
	public void warn(Object message) { logger.warn(message); }
	public void error(Object message) { logger.error(message); }
	public void error(Object message, Throwable t) { logger.error(message, t); }
	public void fatal(Object message, Throwable t) { logger.fatal(message, t); }
}
