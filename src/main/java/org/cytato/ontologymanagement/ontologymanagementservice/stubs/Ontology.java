/*
 * Bean pairing an ontology URI with a storage ID. The no-argument constructor and setters let the
 * Axis bean deserializer fill it, while the two-argument constructor serves direct construction.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

public class Ontology implements java.io.Serializable {
	private String ontologyURI;
	private String storageID;

	public Ontology() {
	}

	public Ontology(String ontologyURI, String storageID) {
		this.ontologyURI = ontologyURI;
		this.storageID = storageID;
	}

	public String getOntologyURI() {
		return ontologyURI;
	}

	public void setOntologyURI(String ontologyURI) {
		this.ontologyURI = ontologyURI;
	}

	public String getStorageID() {
		return storageID;
	}

	public void setStorageID(String storageID) {
		this.storageID = storageID;
	}
}
