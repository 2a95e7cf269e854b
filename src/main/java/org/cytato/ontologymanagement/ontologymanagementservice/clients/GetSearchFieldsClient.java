/*
 * Command-line client that asks a remote ontology manager for its search fields. It takes host,
 * scope and ontology URI from args[0..2] and builds the factory endpoint from the host. It wraps
 * the factory stub in a proxy bound to the scope, asks it for the manager endpoint of that
 * ontology, and scopes that stub the same way. It then prints the getSearchFields result, and
 * fewer than three arguments end it with ArrayIndexOutOfBoundsException.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.clients;

import org.apache.axis.message.addressing.AttributedURI;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.contexts.CYTATORemotePortTypeContext;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.common.core.security.CYTATOSecurityManager;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.GetSearchFields;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerFactoryPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.service.OntologyManagerFactoryServiceAddressingLocator;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.service.OntologyManagerServiceAddressingLocator;

public class GetSearchFieldsClient {

	public static void main(String[] args) throws Exception 
	{
		String host = args[0];
		CYTATOScope scope = CYTATOScope.getScope(args[1]);
		String ontologyURI = args[2];
		
		System.out.println("Going to get search fields to\n" +
				"host: "+host+"\n" +
				"scope: "+scope+"\n" +
				"ontology: "+ontologyURI);
		
		EndpointReferenceType endpoint = new EndpointReferenceType();
		// The host is inserted verbatim, so any port, such as host:8080, has to be part of
		// args[0].
		String endpointString = "http://"+host+"/wsrf/services/cytato/ontologymanagement/ontologymanagementservice/OntologyManagerFactory";
		endpoint.setAddress(new AttributedURI(endpointString));
		
		OntologyManagerFactoryPortType omsf = new OntologyManagerFactoryServiceAddressingLocator().getOntologyManagerFactoryPortTypePort(endpoint);
		omsf = (OntologyManagerFactoryPortType) CYTATORemotePortTypeContext.getProxy(omsf, scope,new CYTATOSecurityManager[0]);
		
		// Each ontology has its own manager resource; the factory returns its endpoint reference,
		// and any remote fault propagates out of main.
		EndpointReferenceType mendpoint = omsf.getOntologyManager(ontologyURI);
	
		OntologyManagerPortType oms = new OntologyManagerServiceAddressingLocator().getOntologyManagerPortTypePort(mendpoint);
		oms = (OntologyManagerPortType) CYTATORemotePortTypeContext.getProxy(oms, scope,new CYTATOSecurityManager[0]);
		
		System.out.println(oms.getSearchFields(new GetSearchFields()));
	}
	
}
