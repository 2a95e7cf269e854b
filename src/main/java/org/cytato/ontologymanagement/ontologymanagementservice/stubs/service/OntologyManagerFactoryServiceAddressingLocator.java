/*
 * Builds a factory client from an endpoint reference. Each call makes a new stub, and an EPR
 * address that is not a valid URL surfaces as MalformedURLException from the stub constructor.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs.service;

import java.net.MalformedURLException;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerFactoryPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerFactoryPortTypeStub;

public class OntologyManagerFactoryServiceAddressingLocator {

	public OntologyManagerFactoryPortType getOntologyManagerFactoryPortTypePort(EndpointReferenceType endpoint) throws MalformedURLException {
		return new OntologyManagerFactoryPortTypeStub(endpoint);
	}
}
