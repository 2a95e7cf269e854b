/*
 * Axis client base shared by both port-type stubs. The constructor fixes the target address and
 * request headers from an endpoint reference. invoke builds a fresh Call for each operation,
 * registers the bean and addressing type mappings, and returns the untyped result for the subclass
 * to cast.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.message.addressing.AttributedURI;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.message.addressing.ReferenceParametersType;
import org.apache.axis.message.addressing.ReferencePropertiesType;

/**
 * Base of the Axis client stubs of both port types: an rpc/encoded call in the service namespace
 * to the EPR's address, with the EPR's reference properties as SOAP headers.
 */
public abstract class OntologyManagementStub extends Stub {

	public static final String NS = "http://cytato-system.org/namespaces/ontologymanagement/ontologymanagementservice";
	private static final String WSA = "http://schemas.xmlsoap.org/ws/2004/08/addressing";
	/**
	 * Each bean is mapped to a QName in NS whose local part is its simple class name, so
	 * ExportTaxonomyResponse maps to {NS}ExportTaxonomyResponse.
	 */
	private static final Class<?>[] BEANS = {ArrayOfCollectionIDs.class, ArrayOfOntologies.class, ArrayOfOntologyDescriptions.class,
			ExportTaxonomy.class, ExportTaxonomyResponse.class, GetAvailableOntologies.class, GetSearchFields.class, Ontology.class,
			OntologyDescription.class, OntologyDescriptionAndURL.class, ShortToExpandedURIs.class};
	/**
	 * Addressing types go under the WSA namespace, which lets the EndpointReferenceType replies of
	 * the factory be mapped.
	 */
	private static final Class<?>[] EPR_BEANS = {EndpointReferenceType.class, ReferencePropertiesType.class, ReferenceParametersType.class};

	protected OntologyManagementStub(EndpointReferenceType endpoint) throws MalformedURLException {
		service = new Service();
		// cachedEndpoint is the Stub field that invoke later sets as the target address of every
		// call.
		cachedEndpoint = new URL(endpoint.getAddress().toString());
		// Each reference property of the EPR is kept as a header, so every call from this stub
		// carries them. An EPR without properties adds no headers.
		if (endpoint.getProperties() != null)
			for (MessageElement property : endpoint.getProperties().get_any())
				setHeader(new SOAPHeaderElement(property));
	}

	protected Object invoke(String operation, Object argument) throws RemoteException {
		Call call;
		try {
			// A new Call per invoke keeps one operation's settings apart from the next. A
			// ServiceException is rethrown as RemoteException to fit the port-type signatures.
			call = _createCall();
		} catch (ServiceException e) {
			throw new RemoteException("Could not create the call", e);
		}
		call.setTargetEndpointAddress(cachedEndpoint);
		call.setOperationStyle(Style.RPC);
		call.setOperationUse(Use.ENCODED);
		call.setEncodingStyle(Constants.URI_SOAP11_ENC);
		call.setOperationName(new QName(NS, operation));
		for (Class<?> bean : BEANS)
			call.registerTypeMapping(bean, new QName(NS, bean.getSimpleName()), BeanSerializerFactory.class, BeanDeserializerFactory.class);
		for (Class<?> bean : EPR_BEANS)
			call.registerTypeMapping(bean, new QName(WSA, bean.getSimpleName()), BeanSerializerFactory.class, BeanDeserializerFactory.class);
		// AttributedURI is mapped with the simple serializer pair, unlike the bean types above.
		call.registerTypeMapping(AttributedURI.class, new QName(WSA, "AttributedURI"), SimpleSerializerFactory.class, SimpleDeserializerFactory.class);
		// Copies the headers set in the constructor onto this call.
		setRequestHeaders(call);
		// The single argument is sent as the only RPC parameter, and whatever Axis deserialises is
		// returned uncast.
		return call.invoke(new Object[] {argument});
	}
}
