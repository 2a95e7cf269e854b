/*
 * Empty request bean for getAvailableOntologies; the test passes null instead.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

public class GetAvailableOntologies implements java.io.Serializable {
}
