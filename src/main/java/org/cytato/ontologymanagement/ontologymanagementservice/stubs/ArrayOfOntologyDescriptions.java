/*
 * Reply of getAvailableOntologies: one OntologyDescription per available ontology, which the test
 * prints as 'name - URI' lines.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

public class ArrayOfOntologyDescriptions implements java.io.Serializable {
	private OntologyDescription[] ontologyDescriptions;

	public OntologyDescription[] getOntologyDescriptions() {
		return ontologyDescriptions;
	}

	public void setOntologyDescriptions(OntologyDescription[] ontologyDescriptions) {
		this.ontologyDescriptions = ontologyDescriptions;
	}
}
