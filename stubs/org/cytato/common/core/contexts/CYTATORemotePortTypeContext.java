// Stand-in for the hosting framework's remote port-type context: a proxy is the stub with the scope header on it.
package org.cytato.common.core.contexts;

import org.apache.axis.client.Stub;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.common.core.security.CYTATOSecurityManager;

public class CYTATORemotePortTypeContext {

	public static Object getProxy(Object stub, CYTATOScope scope, CYTATOSecurityManager[] managers) {
		((Stub) stub).setHeader(CYTATOScope.HEADER_NS, "scope", scope.toString());
		return stub;
	}
}
