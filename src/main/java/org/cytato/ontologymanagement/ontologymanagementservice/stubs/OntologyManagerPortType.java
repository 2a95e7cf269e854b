/*
 * Client view of the manager's three operations; service faults reach callers as RemoteException,
 * which AxisFault extends.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.stubs;

import java.rmi.RemoteException;

public interface OntologyManagerPortType extends java.rmi.Remote {

	String getSearchFields(GetSearchFields parameters) throws RemoteException;

	ExportTaxonomyResponse exportTaxonomy(ExportTaxonomy parameters) throws RemoteException;

	String search(String query) throws RemoteException;
}
