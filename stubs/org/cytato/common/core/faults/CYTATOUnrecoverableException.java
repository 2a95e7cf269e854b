// Stand-in for the hosting framework's unrecoverable exception, turned into a fault for the caller.
package org.cytato.common.core.faults;

public class CYTATOUnrecoverableException extends Exception {

	public CYTATOUnrecoverableException(String message, Throwable cause) {
		super(message, cause);
	}

	public CYTATOFault toFault() {
		return new CYTATOFault(new String[] {getMessage(), String.valueOf(getCause())});
	}
}
