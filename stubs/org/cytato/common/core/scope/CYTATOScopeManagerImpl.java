// Stand-in for the hosting framework's scope manager: prepareCall puts the scope header on the stub.
package org.cytato.common.core.scope;

import org.cytato.common.core.contexts.CYTATORemotePortTypeContext;

public class CYTATOScopeManagerImpl implements CYTATOScopeManager {

	private CYTATOScope scope;

	public void setScope(CYTATOScope scope) {
		this.scope = scope;
	}

	public void prepareCall(Object stub, String serviceClass, String serviceName) {
		CYTATORemotePortTypeContext.getProxy(stub, scope, null);
	}
}
