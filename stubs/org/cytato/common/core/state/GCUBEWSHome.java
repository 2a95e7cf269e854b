// Stand-in for the hosting framework's home of WS-resources: creates them, finds the one of the
// current call by its ResourceKey header, and brings back the stored ones at start.
package org.cytato.common.core.state;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPHeaderElement;
import org.cytato.common.core.contexts.CYTATOStatefulPortTypeContext;
import org.cytato.common.core.informationsystem.client.ISClient;
import org.cytato.common.core.persistence.GCUBEWSFilePersistenceDelegate;
import org.globus.wsrf.ResourceException;

@SuppressWarnings("rawtypes")
public abstract class GCUBEWSHome {

	private final Map<String, GCUBEWSResource> resources = new ConcurrentHashMap<String, GCUBEWSResource>();
	private Class<? extends GCUBEWSResource> resourceClass;
	private GCUBEWSFilePersistenceDelegate persistenceDelegate;

	public abstract CYTATOStatefulPortTypeContext getPortTypeContext();

	/**
	 * Called by the host: makes this the home of its port type and brings back the stored
	 * resources, published again in the scope each was created in.
	 */
	@SuppressWarnings("unchecked")
	public void initialise(Class<? extends GCUBEWSResource> resourceClass, GCUBEWSFilePersistenceDelegate persistenceDelegate) throws Exception {
		this.resourceClass = resourceClass;
		this.persistenceDelegate = persistenceDelegate;
		getPortTypeContext().setWSHome(this);
		for (File file : persistenceDelegate.getDirectory(this).listFiles()) {
			GCUBEWSResource resource = make(new GCUBEWSResourceKey(file.getName()));
			persistenceDelegate.load(resource);
			ISClient.publish(resource);
		}
	}

	public GCUBEWSFilePersistenceDelegate getPersistenceDelegate() {
		return persistenceDelegate;
	}

	/** A new resource in the scope of the current call. */
	public GCUBEWSResource create(GCUBEWSResourceKey key, Object... args) throws Exception {
		GCUBEWSResource resource = make(key);
		resource.setScope(getPortTypeContext().getServiceContext().getScope());
		resource.initialise(args);
		return resource;
	}

	/** The resource that the ResourceKey header of the current call names. */
	public GCUBEWSResource find() throws Exception {
		SOAPHeaderElement key = MessageContext.getCurrentContext().getRequestMessage().getSOAPEnvelope()
				.getHeaderByName(getPortTypeContext().getNamespace(), "ResourceKey");
		if (key == null)
			throw new ResourceException("The call names no resource");
		return find(new GCUBEWSResourceKey(key.getValue()));
	}

	public GCUBEWSResource find(GCUBEWSResourceKey key) throws ResourceException {
		GCUBEWSResource resource = resources.get(key.getValue());
		if (resource == null)
			throw new ResourceException("No resource with key " + key);
		return resource;
	}

	private GCUBEWSResource make(GCUBEWSResourceKey key) throws Exception {
		GCUBEWSResource resource = resourceClass.getDeclaredConstructor().newInstance();
		resource.bind(this, key);
		resources.put(key.getValue(), resource);
		return resource;
	}
}
