/*
 * Empty request bean for getSearchFields, which reads everything from the resource.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

public class GetSearchFields implements java.io.Serializable {
}
