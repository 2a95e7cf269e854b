/*
 * Bean pairing an ontology's display name with its URI, as sent on import and returned in
 * listings. The test shows that an import with a blank name is rejected, and listings print it as
 * 'name - URI'.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

public class OntologyDescription implements java.io.Serializable {
	private String ontologyName;
	private String ontologyURI;

	public OntologyDescription() {
	}

	public OntologyDescription(String ontologyName, String ontologyURI) {
		this.ontologyName = ontologyName;
		this.ontologyURI = ontologyURI;
	}

	public String getOntologyName() {
		return ontologyName;
	}

	public void setOntologyName(String ontologyName) {
		this.ontologyName = ontologyName;
	}

	public String getOntologyURI() {
		return ontologyURI;
	}

	public void setOntologyURI(String ontologyURI) {
		this.ontologyURI = ontologyURI;
	}
}
