/*
 * Empty request bean for exportTaxonomy, which takes no input fields.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

public class ExportTaxonomy implements java.io.Serializable {
}
