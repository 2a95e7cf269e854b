/*
 * Serializable bean wrapping collection IDs; the test builds one with an empty array to start a
 * resource with no referenced collections.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

public class ArrayOfCollectionIDs implements java.io.Serializable {
	private String[] collectionIDsArray;

	public String[] getCollectionIDsArray() {
		return collectionIDsArray;
	}

	public void setCollectionIDsArray(String[] collectionIDsArray) {
		this.collectionIDsArray = collectionIDsArray;
	}
}
