/*
 * Fixed-scope smoke test for the factory. It sets a scope on a scope manager and prepares the
 * factory stub for the ontology management service. It then requests the import of one ontology
 * from a URL, lists every available ontology and asks for the manager endpoint of each. Each
 * remote step sits in its own try block, so a failed import or a failed lookup is printed and the
 * run continues.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.clients;

import org.apache.axis.message.addressing.AttributedURI;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.common.core.scope.CYTATOScopeManager;
import org.cytato.common.core.scope.CYTATOScopeManagerImpl;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfOntologyDescriptions;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyDescription;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyDescriptionAndURL;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerFactoryPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.service.OntologyManagerFactoryServiceAddressingLocator;

public class OMSClient {
	
	public static void main(String[] args) throws Exception 
	{	
		CYTATOScopeManager manager = new CYTATOScopeManagerImpl();
		
		manager.setScope(CYTATOScope.getScope("/cytato/devsec"));

		System.out.println("OntologyManagementService Client is running...");
		
		EndpointReferenceType endpoint = new EndpointReferenceType();
		
		endpoint.setAddress(new AttributedURI(
				"http://oms-host.example:9876/wsrf/services/cytato/ontologymanagement/ontologymanagementservice/OntologyManagerFactory"));
		
		
		//create a proxy for the service factory
		OntologyManagerFactoryPortType omsf = 
			new OntologyManagerFactoryServiceAddressingLocator().
							getOntologyManagerFactoryPortTypePort(endpoint);
		
		// Unlike the other clients, this stub is not wrapped in a proxy; the scope manager
		// prepares it in place, and setScope is called on the manager first.
		manager.prepareCall(omsf, "OntologyManagement", "OntologyManagementService");
		
		
		/********************Let' test the import functionality *************************/
		
		OntologyDescriptionAndURL request = new OntologyDescriptionAndURL();
		OntologyDescription ontologyDescription = new OntologyDescription();
		ontologyDescription.setOntologyName("MyOntology");
		ontologyDescription.setOntologyURI("http://www.owl-ontologies.com/Ontology1211548142.owl");
		request.setOntologyDescription(ontologyDescription);
		
		request.setOntologyURL("http://portal-host.example/OntologyAdminPortlet/html/MyOntology.owl");

		
		
			try{
			// Only the import request is sent; the returned value is ignored.
			omsf.importOntologyURL(request);
		}catch (Exception e){
			e.printStackTrace();
		}

		//		test getAvailableOntologies
		try{
			// A null argument is passed as the request; a null inner array is reported as no
			// ontologies rather than iterated, which would throw.
			ArrayOfOntologyDescriptions descs = omsf.getAvailableOntologies(null);
			if (descs.getOntologyDescriptions()==null){
				System.out.println("There are not any available ontologies");
			}else{
				for (OntologyDescription desc: descs.getOntologyDescriptions()){
					System.out.println(desc.getOntologyName()+" - "+desc.getOntologyURI());
					try{
						// Caught per ontology, so one failing lookup does not stop the listing of
						// the rest.
						EndpointReferenceType mendpoint = omsf.getOntologyManager(desc.getOntologyURI());
						System.out.println(mendpoint.toString());
					}catch (Exception e){
						e.printStackTrace();
					}
					
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
