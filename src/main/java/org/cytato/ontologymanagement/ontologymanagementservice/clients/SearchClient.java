/*
 * Command-line client that runs a query against one ontology's manager and prints the results.
 * main takes host, scope, ontology URI and query from args[0..3] and reaches the manager through
 * the factory with scoped proxies. It passes the string returned by search to persistRS, which
 * treats that string as a result-set locator, reads each record, prints its identifiers and
 * payload, and ends with a count.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.clients;

import org.apache.axis.message.addressing.AttributedURI;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.contexts.CYTATORemotePortTypeContext;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.common.core.security.CYTATOSecurityManager;
import org.cytato.common.searchservice.searchlibrary.resultset.elements.ResultElementGeneric;
import org.cytato.common.searchservice.searchlibrary.rsclient.elements.RSLocator;
import org.cytato.common.searchservice.searchlibrary.rsreader.RSXMLIterator;
import org.cytato.common.searchservice.searchlibrary.rsreader.RSXMLReader;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerFactoryPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.service.OntologyManagerFactoryServiceAddressingLocator;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.service.OntologyManagerServiceAddressingLocator;

public class SearchClient {

	public static void main(String[] args) throws Exception 
	{
		String host = args[0];
		CYTATOScope scope = CYTATOScope.getScope(args[1]);
		String ontologyURI = args[2];
		String query = args[3];

		System.out.println("Going to perform query to\n" +
				"host: "+host+"\n" +
				"scope: "+scope+"\n" +
				"ontology: "+ontologyURI+"\n"+
				"query: "+query);

		EndpointReferenceType endpoint = new EndpointReferenceType();
		String endpointString = "http://"+host+"/wsrf/services/cytato/ontologymanagement/ontologymanagementservice/OntologyManagerFactory";
		endpoint.setAddress(new AttributedURI(endpointString));

		OntologyManagerFactoryPortType omsf = new OntologyManagerFactoryServiceAddressingLocator().getOntologyManagerFactoryPortTypePort(endpoint);
		omsf = (OntologyManagerFactoryPortType) CYTATORemotePortTypeContext.getProxy(omsf, scope,new CYTATOSecurityManager[0]);

		EndpointReferenceType mendpoint = omsf.getOntologyManager(ontologyURI);

		OntologyManagerPortType oms = new OntologyManagerServiceAddressingLocator().getOntologyManagerPortTypePort(mendpoint);
		oms = (OntologyManagerPortType) CYTATORemotePortTypeContext.getProxy(oms, scope,new CYTATOSecurityManager[0]);

		persistRS(oms.search(query));


	}

	public static void persistRS(String resultRS)
	{

		try {

			// Every exception inside this block, including a bad locator or a missing attribute,
			// is printed and swallowed, so the caller never sees a failure and the count line may
			// not print.
			RSXMLIterator iterator = RSXMLReader.getRSXMLReader(
					new RSLocator(resultRS)).getRSIterator();

			int cnt = 0 ;
			while (iterator.hasNext()) {

				// Elements are read as ResultElementGeneric; a null element takes the else branch
				// instead of being printed.
				ResultElementGeneric element = (ResultElementGeneric) iterator.next(ResultElementGeneric.class);

				if(element!=null){
					// Only the first value of DocID and of CollID is printed; if either attribute
					// array is empty, indexing [0] throws and the catch ends the whole loop.
					System.out.println("ID: "+element.getRecordAttributes("DocID")[0].getAttrValue());
					System.out.println("ColID: "+element.getRecordAttributes("CollID")[0].getAttrValue());
					System.out.println("Payload: "+element.getPayload());

				}
				else
				{
					System.out.println("To "+cnt+" pou epistrefei o iterator einai null...");

				}
				// Null elements are counted too, so the total is the number of elements seen, not
				// the number of records printed.
				cnt++;
			}
			System.out.println("Total number of results is: "+cnt);
		} catch (Exception e) {
			e.printStackTrace();
		}    

	}    

}
