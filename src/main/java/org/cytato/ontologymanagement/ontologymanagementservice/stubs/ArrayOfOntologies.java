/*
 * Serializable bean wrapping an Ontology array; the test creates a resource with an instance whose
 * array is left unset.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

public class ArrayOfOntologies implements java.io.Serializable {
	private Ontology[] ontologiesArray;

	public Ontology[] getOntologiesArray() {
		return ontologiesArray;
	}

	public void setOntologiesArray(Ontology[] ontologiesArray) {
		this.ontologiesArray = ontologiesArray;
	}
}
