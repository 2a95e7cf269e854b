/*
 * Client for one ontology's manager. It is built from the EPR the factory returns, so every call
 * carries that EPR's reference properties. Each method forwards its argument to invoke under the
 * operation name and casts the reply.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

import java.net.MalformedURLException;
import java.rmi.RemoteException;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class OntologyManagerPortTypeStub extends OntologyManagementStub implements OntologyManagerPortType {

	public OntologyManagerPortTypeStub(EndpointReferenceType endpoint) throws MalformedURLException {
		super(endpoint);
	}

	public String getSearchFields(GetSearchFields parameters) throws RemoteException {
		return (String) invoke("getSearchFields", parameters);
	}

	public ExportTaxonomyResponse exportTaxonomy(ExportTaxonomy parameters) throws RemoteException {
		return (ExportTaxonomyResponse) invoke("exportTaxonomy", parameters);
	}

	public String search(String query) throws RemoteException {
		return (String) invoke("search", query);
	}
}
