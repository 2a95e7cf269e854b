/*
 * Import request: the description to register plus the URL the ontology is read from. The test
 * passes a file URI, and shows that a null URL is rejected and an unreadable one fails model
 * creation.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

public class OntologyDescriptionAndURL implements java.io.Serializable {
	private OntologyDescription ontologyDescription;
	private String ontologyURL;

	public OntologyDescription getOntologyDescription() {
		return ontologyDescription;
	}

	public void setOntologyDescription(OntologyDescription ontologyDescription) {
		this.ontologyDescription = ontologyDescription;
	}

	public String getOntologyURL() {
		return ontologyURL;
	}

	public void setOntologyURL(String ontologyURL) {
		this.ontologyURL = ontologyURL;
	}
}
