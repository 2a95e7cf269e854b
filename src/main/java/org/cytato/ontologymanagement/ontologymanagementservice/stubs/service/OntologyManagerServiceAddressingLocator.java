/*
 * Builds a manager client from the EPR that the factory's getOntologyManager returns. Each call
 * makes a new stub that carries that EPR's reference properties.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs.service;

import java.net.MalformedURLException;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerPortTypeStub;

public class OntologyManagerServiceAddressingLocator {

	public OntologyManagerPortType getOntologyManagerPortTypePort(EndpointReferenceType endpoint) throws MalformedURLException {
		return new OntologyManagerPortTypeStub(endpoint);
	}
}
