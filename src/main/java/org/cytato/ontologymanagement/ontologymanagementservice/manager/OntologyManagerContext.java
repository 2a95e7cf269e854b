/*
 * Names the OntologyManager stateful port type: its JNDI name, its namespace and its parent
 * service context. One instance is created when the class loads, and getPortTypeContext returns
 * it.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.manager;

import org.cytato.common.core.contexts.CYTATOServiceContext;
import org.cytato.common.core.contexts.CYTATOStatefulPortTypeContext;
import org.cytato.ontologymanagement.ontologymanagementservice.OntologyManagementServiceContext;

public class OntologyManagerContext extends CYTATOStatefulPortTypeContext {

	private static CYTATOStatefulPortTypeContext cache;
	
	
	static {
		cache = new OntologyManagerContext();
	}
	
	
	public String getJNDIName() {
		return "cytato/ontologymanagement/ontologymanagementservice/OntologyManager";
	}

	
	@Override
	public String getNamespace() {
		// The factory's query filters use this namespace to match the BaseOntologyURI property.
		return "http://cytato-system.org/namespaces/ontologymanagement/ontologymanagementservice";
	}
	

	public CYTATOServiceContext getServiceContext() {
		return OntologyManagementServiceContext.getContext();
	}


	public static CYTATOStatefulPortTypeContext getPortTypeContext() {
		// Callers get this shared instance instead of constructing a new context.
		return cache;
	}
	
}
