/*
 * Process-wide logger whose single instance is created lazily by the holder class on first use.
 * Each static method compares the configured level with the message's level and forwards any
 * message that passes to the printer.
 */
package com.norrefen.bluetooth.service.upload;

public class Logger {

	public static void debug(final String message, final String messageParam) {
		// Enum compareTo uses declaration order: DEBUG 0, INFO 1, ERROR 2, OFF 3. With OFF, 3
		// minus 0 is positive, so the check fails and debug prints nothing.
		if (LoggerHolder.INSTANCE.level.compareTo(LogLevel.DEBUG) <= 0) {
			LoggerHolder.INSTANCE.printer.debug(message, messageParam);
		}
	}

	public static void errorWithThrowable(final String message,
			final String messageParam, final Throwable throwable) {
		if (LoggerHolder.INSTANCE.level.compareTo(LogLevel.ERROR) <= 0) {
			LoggerHolder.INSTANCE.printer.errorWithThrowable(message,
					messageParam, throwable);
		}
	}

	public static void error(final String message, final String messageParam) {
		if (LoggerHolder.INSTANCE.level.compareTo(LogLevel.ERROR) <= 0) {
			LoggerHolder.INSTANCE.printer.error(message, messageParam);
		}
	}

	public static void info(final String message, final String messageParam) {
		if (LoggerHolder.INSTANCE.level.compareTo(LogLevel.INFO) <= 0) {
			LoggerHolder.INSTANCE.printer.info(message, messageParam);
		}
	}

	public enum LogLevel {
		DEBUG, INFO, ERROR, OFF
	}

	public interface LogPrinter {
		void debug(final String message, final String messageParam);

		void errorWithThrowable(final String message,
				final String messageParam, final Throwable throwable);

		void error(final String message, final String messageParam);

		void info(final String message, final String messageParam);
	}

	/**
	 * At OFF, the checks above fail for debug, info and error alike, so no call reaches the
	 * printer.
	 */
	private LogLevel level = LogLevel.OFF;
	private LogPrinter printer = new AndroidLogPrinter();

	private Logger() {
	}

	private static class LoggerHolder {
		private static final Logger INSTANCE = new Logger();
	}
}
