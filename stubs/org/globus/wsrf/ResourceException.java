// Stand-in for the WSRF core's ResourceException.
package org.globus.wsrf;

public class ResourceException extends Exception {

	public ResourceException(String message) {
		super(message);
	}

	public ResourceException(Throwable cause) {
		super(cause);
	}
}
