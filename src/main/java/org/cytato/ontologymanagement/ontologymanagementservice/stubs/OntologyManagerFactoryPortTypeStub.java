/*
 * Client for the factory port type. Each method sends its argument through invoke under the
 * operation's name and casts the reply to the declared type, so the name strings must match the
 * service's operations. getOntologyManager returns the EPR from which an
 * OntologyManagerPortTypeStub is then built.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

import java.net.MalformedURLException;
import java.rmi.RemoteException;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class OntologyManagerFactoryPortTypeStub extends OntologyManagementStub implements OntologyManagerFactoryPortType {

	public OntologyManagerFactoryPortTypeStub(EndpointReferenceType endpoint) throws MalformedURLException {
		super(endpoint);
	}

	public EndpointReferenceType importOntologyURL(OntologyDescriptionAndURL ontologyDescriptionAndURL) throws RemoteException {
		return (EndpointReferenceType) invoke("importOntologyURL", ontologyDescriptionAndURL);
	}

	public ArrayOfOntologyDescriptions getAvailableOntologies(GetAvailableOntologies parameters) throws RemoteException {
		return (ArrayOfOntologyDescriptions) invoke("getAvailableOntologies", parameters);
	}

	public EndpointReferenceType getOntologyManager(String baseOntologyURI) throws RemoteException {
		return (EndpointReferenceType) invoke("getOntologyManager", baseOntologyURI);
	}
}
