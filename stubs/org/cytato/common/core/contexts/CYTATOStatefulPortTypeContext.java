// Stand-in for the hosting framework's context of a stateful port type: its names and its home.
package org.cytato.common.core.contexts;

import org.cytato.common.core.state.GCUBEWSHome;
import org.cytato.common.core.state.GCUBEWSResourceKey;

public abstract class CYTATOStatefulPortTypeContext {

	private GCUBEWSHome home;

	public abstract String getJNDIName();

	public abstract String getNamespace();

	public abstract CYTATOServiceContext getServiceContext();

	public GCUBEWSHome getWSHome() {
		return home;
	}

	public void setWSHome(GCUBEWSHome home) {
		this.home = home;
	}

	public GCUBEWSResourceKey makeKey(String id) {
		return new GCUBEWSResourceKey(id);
	}
}
