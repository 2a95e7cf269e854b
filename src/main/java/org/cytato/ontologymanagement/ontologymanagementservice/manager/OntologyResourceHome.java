/*
 * Ties stored ontology resources to the port type context supplied by OntologyManagerContext.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.manager;

import org.cytato.common.core.contexts.CYTATOStatefulPortTypeContext;
import org.cytato.common.core.state.GCUBEWSHome;

public class OntologyResourceHome extends GCUBEWSHome{ 
	@Override
	public CYTATOStatefulPortTypeContext getPortTypeContext() {
		return OntologyManagerContext.getPortTypeContext();
	}

}
