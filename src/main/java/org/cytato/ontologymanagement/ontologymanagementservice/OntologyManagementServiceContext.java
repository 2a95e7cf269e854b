/*
 * Eagerly built singleton context for the ontology management service, registered under a fixed
 * JNDI name; when the ready event arrives, onReady logs it and initialises OntologyManagerFactory.
 */
package org.cytato.ontologymanagement.ontologymanagementservice;

import org.cytato.common.core.contexts.CYTATOServiceContext;
import org.cytato.ontologymanagement.ontologymanagementservice.factory.OntologyManagerFactory;

public class OntologyManagementServiceContext extends CYTATOServiceContext {

	public static final String OMS_JNDI_NAME = "cytato/ontologymanagement/ontologymanagementservice";
	
	
	
	private static OntologyManagementServiceContext context = new OntologyManagementServiceContext();

	public static OntologyManagementServiceContext getContext() {
		return context;
	}
	
	private OntologyManagementServiceContext() {
	}
	
	@Override
	protected String getJNDIName() {
		return OMS_JNDI_NAME;
	}
	
	@Override
	protected void onReady() throws Exception {
		logger.info("Ready event invoked on: " + getName());
		
		// Factory setup is tied to the ready event rather than to the private constructor, which
		// runs at class loading.
		OntologyManagerFactory.init();
	}
	
	
}
