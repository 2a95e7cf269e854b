// Stand-in for the information system's atomic condition: the path has the value among its values.
package org.cytato.common.core.informationsystem.client;

public class AtomicCondition {

	private final String path;
	private final String value;

	public AtomicCondition(String path, String value) {
		this.path = path;
		this.value = value;
	}

	public boolean accepts(RPDocument document) throws Exception {
		return document.evaluate(path).contains(value);
	}
}
