// Stand-in for the hosting framework's scope: a path such as /cytato/devsec.
package org.cytato.common.core.scope;

public class CYTATOScope {

	/** Namespace of the SOAP header "scope" in which a caller sends its scope. */
	public static final String HEADER_NS = "http://cytato-system.org/namespaces/common/core/scope";

	private final String path;

	private CYTATOScope(String path) {
		this.path = path;
	}

	public static CYTATOScope getScope(String path) {
		return new CYTATOScope(path);
	}

	@Override
	public String toString() {
		return path;
	}
}
