/*
 * Response of exportTaxonomy: the model's short-to-expanded prefix pairs, plus the taxonomy tree
 * as an XML string of nested Class elements under a Taxonomy root, as OntologyManager builds it.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

public class ExportTaxonomyResponse implements java.io.Serializable {
	private ShortToExpandedURIs[] shortToExpandedFormURIs;
	private String taxonomyTree;

	public ShortToExpandedURIs[] getShortToExpandedFormURIs() {
		return shortToExpandedFormURIs;
	}

	public void setShortToExpandedFormURIs(ShortToExpandedURIs[] shortToExpandedFormURIs) {
		this.shortToExpandedFormURIs = shortToExpandedFormURIs;
	}

	public String getTaxonomyTree() {
		return taxonomyTree;
	}

	public void setTaxonomyTree(String taxonomyTree) {
		this.taxonomyTree = taxonomyTree;
	}
}
