/*
 * Command-line client that exports an ontology's taxonomy. It reaches the ontology manager through
 * the factory as the other clients do, wrapping each stub in a proxy bound to the given scope with
 * no security managers, and then calls exportTaxonomy. It prints each short/expanded URI pair
 * while indexing it in two maps, then prints the taxonomy tree and two map lookups.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.clients;

import java.util.HashMap;

import org.apache.axis.message.addressing.AttributedURI;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.contexts.CYTATORemotePortTypeContext;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.common.core.security.CYTATOSecurityManager;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ExportTaxonomy;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ExportTaxonomyResponse;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerFactoryPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ShortToExpandedURIs;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.service.OntologyManagerFactoryServiceAddressingLocator;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.service.OntologyManagerServiceAddressingLocator;

public class GetTaxonomyClient 
{

	/**
	 * Expects host (with port if needed), scope path and ontology URI, in that order.
	 */
	public static void main(String[] args) throws Exception 
	{
		EndpointReferenceType endpoint = new EndpointReferenceType();
		
		String host = args[0];
		CYTATOScope scope = CYTATOScope.getScope(args[1]);
		
		String endpointString = "http://"+host+"/wsrf/services/cytato/ontologymanagement/ontologymanagementservice/OntologyManagerFactory";
		endpoint.setAddress(new AttributedURI(endpointString));
		
		OntologyManagerFactoryPortType omsf = new OntologyManagerFactoryServiceAddressingLocator().getOntologyManagerFactoryPortTypePort(endpoint);
		// The getOntologyManager call below goes through this scoped proxy rather than through the
		// raw locator stub.
		omsf = (OntologyManagerFactoryPortType) CYTATORemotePortTypeContext.getProxy(omsf, scope,new CYTATOSecurityManager[0]);
		
		
		EndpointReferenceType mendpoint = omsf.getOntologyManager(args[2]);
		
		OntologyManagerPortType oms = new OntologyManagerServiceAddressingLocator().getOntologyManagerPortTypePort(mendpoint);
		oms = (OntologyManagerPortType) CYTATORemotePortTypeContext.getProxy(oms, scope,new CYTATOSecurityManager[0]);
		

		ExportTaxonomyResponse response = oms.exportTaxonomy(new ExportTaxonomy());
		
		HashMap<String, String> shortToExtendedPrefixMap = new HashMap<String, String>(); 
		HashMap<String, String> extendedToShortPrefixMap = new HashMap<String, String>(); 
		ShortToExpandedURIs[] list = response.getShortToExpandedFormURIs();
		// A null mapping array would make this loop throw NullPointerException. Duplicate short
		// forms keep only the last expanded form in the forward map, and duplicate expanded forms
		// likewise keep only the last short form in the reverse map.
		for (ShortToExpandedURIs entry : list)
		{
			System.out.println("Short: "+entry.getShortForm()+" - "+entry.getExpandedForm());
			shortToExtendedPrefixMap.put(entry.getShortForm(), entry.getExpandedForm());
			extendedToShortPrefixMap.put(entry.getExpandedForm(), entry.getShortForm());
		}

		System.out.println(response.getTaxonomyTree());
		// Both lines look up the key "", the first among short forms and the second among expanded
		// forms; a missing key prints null.
		System.out.println("Base namespace is: "+shortToExtendedPrefixMap.get(""));
		System.out.println("Base namespace is: "+extendedToShortPrefixMap.get(""));
		
		
		
		
	}


	

}
