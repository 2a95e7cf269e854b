/*
 * Client view of the factory: import an ontology from a URL, list the available ontologies, and
 * look up the manager EPR of an ontology by its URI.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

import java.rmi.RemoteException;

import org.apache.axis.message.addressing.EndpointReferenceType;

public interface OntologyManagerFactoryPortType extends java.rmi.Remote {

	EndpointReferenceType importOntologyURL(OntologyDescriptionAndURL ontologyDescriptionAndURL) throws RemoteException;

	ArrayOfOntologyDescriptions getAvailableOntologies(GetAvailableOntologies parameters) throws RemoteException;

	EndpointReferenceType getOntologyManager(String baseOntologyURI) throws RemoteException;
}
