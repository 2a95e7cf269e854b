// Stand-in for the hosting framework's WS-resource: its resource properties as name -> values, its
// key, scope and EPR; store() writes it through its home's persistence delegate and publishes its
// resource properties to the information system.
package org.cytato.common.core.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.message.addressing.ReferencePropertiesType;
import org.cytato.common.core.contexts.CYTATOStatefulPortTypeContext;
import org.cytato.common.core.contexts.GHNContext;
import org.cytato.common.core.informationsystem.client.ISClient;
import org.cytato.common.core.scope.CYTATOScope;
import org.globus.wsrf.ResourceException;

public abstract class GCUBEWSResource {

	private final Map<String, List<Object>> properties = new HashMap<String, List<Object>>();
	private GCUBEWSHome home;
	private GCUBEWSResourceKey id;
	private CYTATOScope scope;

	protected abstract void initialise(Object... args) throws ResourceException;

	public abstract String[] getPropertyNames();

	void bind(GCUBEWSHome home, GCUBEWSResourceKey id) {
		this.home = home;
		this.id = id;
		for (String name : getPropertyNames())
			properties.put(name, new ArrayList<Object>());
	}

	public Map<String, List<Object>> getResourcePropertySet() {
		return properties;
	}

	public GCUBEWSResourceKey getID() {
		return id;
	}

	public GCUBEWSHome getHome() {
		return home;
	}

	public CYTATOScope getScope() {
		return scope;
	}

	public void setScope(CYTATOScope scope) {
		this.scope = scope;
	}

	/** The port type's address on this node, with the key as ResourceKey reference property. */
	public EndpointReferenceType getEPR() throws Exception {
		CYTATOStatefulPortTypeContext ptcxt = home.getPortTypeContext();
		MessageElement key = new MessageElement(new QName(ptcxt.getNamespace(), "ResourceKey"));
		key.addTextNode(id.getValue());
		ReferencePropertiesType referenceProperties = new ReferencePropertiesType();
		referenceProperties.add(key);
		EndpointReferenceType epr = new EndpointReferenceType(new Address(GHNContext.getAddress() + ptcxt.getJNDIName()));
		epr.setProperties(referenceProperties);
		return epr;
	}

	@SuppressWarnings("unchecked")
	public void store() throws Exception {
		home.getPersistenceDelegate().store(this);
		ISClient.publish(this);
	}
}
