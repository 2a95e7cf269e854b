// Stand-in for the hosting framework's key of a WS-resource.
package org.cytato.common.core.state;

public class GCUBEWSResourceKey {

	private final String value;

	public GCUBEWSResourceKey(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
