/*
 * One prefix mapping of the ontology model, such as 'cytato' to CYTATO_NS. The empty short form
 * stands for the base namespace, which is why class names print as ':Article'.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

public class ShortToExpandedURIs implements java.io.Serializable {
	private String shortForm;
	private String expandedForm;

	public ShortToExpandedURIs() {
	}

	public ShortToExpandedURIs(String shortForm, String expandedForm) {
		this.shortForm = shortForm;
		this.expandedForm = expandedForm;
	}

	public String getShortForm() {
		return shortForm;
	}

	public void setShortForm(String shortForm) {
		this.shortForm = shortForm;
	}

	public String getExpandedForm() {
		return expandedForm;
	}

	public void setExpandedForm(String expandedForm) {
		this.expandedForm = expandedForm;
	}
}
