// Stand-in for the hosting framework's scope manager of a client.
package org.cytato.common.core.scope;

public interface CYTATOScopeManager {

	void setScope(CYTATOScope scope);

	void prepareCall(Object stub, String serviceClass, String serviceName);
}
