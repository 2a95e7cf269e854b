package org.cytato.ontologymanagement.ontologymanagementservice.manager;

/**
 * The manager port type of one ontology WS-resource.
 */
public class OntologyManager {

	public static final String CYTATO_NS_PREFIX = "cytato";
	public static final String CYTATO_NS = "http://cytato-system.org/ontologies/cytato#";

}
