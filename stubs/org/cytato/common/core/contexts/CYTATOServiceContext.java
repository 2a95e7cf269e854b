// Stand-in for the hosting framework's service context: the name, scope and persistence root of a
// service, readied by the host (GHNContext).
package org.cytato.common.core.contexts;

import java.io.File;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPHeaderElement;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.common.core.utils.logging.CYTATOLog;

public abstract class CYTATOServiceContext {

	protected final CYTATOLog logger = new CYTATOLog(getClass());

	private String name;
	private CYTATOScope scope;
	private File persistenceRoot;

	protected abstract String getJNDIName();

	protected void onReady() throws Exception {
	}

	/** Called by the host: gives the service its name, scope and persistence root, then onReady. */
	public void ready(String name, CYTATOScope scope, File persistenceRoot) throws Exception {
		this.name = name;
		this.scope = scope;
		this.persistenceRoot = persistenceRoot;
		onReady();
	}

	public String getName() {
		return name;
	}

	/** The scope that the caller of the current call sent in its scope header, else the service's own. */
	public CYTATOScope getScope() {
		MessageContext call = MessageContext.getCurrentContext();
		if (call != null) {
			try {
				SOAPHeaderElement header = call.getRequestMessage().getSOAPEnvelope().getHeaderByName(CYTATOScope.HEADER_NS, "scope");
				if (header != null)
					return CYTATOScope.getScope(header.getValue());
			} catch (AxisFault e) {
				logger.warn(e);
			}
		}
		return scope;
	}

	public File getPersistenceRoot() {
		return persistenceRoot;
	}
}
