/*
 * Creates ontology-manager WS-Resources and finds them again. There are three operations: import
 * an ontology from a URL, list the ontologies in the current scope, and look one up by its base
 * URI. Import and lookup both query the information system with the same filter on the
 * BaseOntologyURI property in the manager's namespace, so lookup finds the URI that an import
 * registered. Import reads the ontology into a Derby-backed Jena model, writes its schemas to
 * files, then creates and stores the WS-Resource and returns its endpoint. The static init must
 * run first, because it points DBManager.DBPATH at the service's persistence root.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.factory;

import com.hp.hpl.jena.ontology.OntModel;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.axis.components.uuid.UUIDGen;
import org.apache.axis.components.uuid.UUIDGenFactory;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.contexts.CYTATOStatefulPortTypeContext;
import org.cytato.common.core.contexts.GHNContext;
import org.cytato.common.core.faults.CYTATOFault;
import org.cytato.common.core.faults.CYTATOUnrecoverableException;
import org.cytato.common.core.informationsystem.client.AtomicCondition;
import org.cytato.common.core.informationsystem.client.ISClient;
import org.cytato.common.core.informationsystem.client.RPDocument;
import org.cytato.common.core.informationsystem.client.queries.WSResourceQuery;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.common.core.utils.logging.CYTATOLog;
import org.cytato.ontologymanagement.ontologymanagementservice.OntologyManagementServiceContext;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.DBManager;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntModelManager;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyManagerContext;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyResource;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfCollectionIDs;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfOntologies;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfOntologyDescriptions;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.GetAvailableOntologies;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.Ontology;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyDescription;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyDescriptionAndURL;

public class OntologyManagerFactory {

	private static CYTATOLog log = new CYTATOLog(OntologyManagerFactory.class);	
	/**
	 * One generator names each new WS-Resource. The same ID also names its Derby database and its
	 * schema directory.
	 */
	private static final UUIDGen uuidGen = UUIDGenFactory.getUUIDGen();

	
	/**
	 * initialize OntologyManager database system 
	 * 
	 * @throws Exception
	 */
	public static void init() throws Exception 
	{
		log.debug("Initializing Local DataBase in which OntModels will be persisted");
		
		try { 
			
			log.debug("Persistent root is located at: " + OntologyManagementServiceContext.getContext().getPersistenceRoot().getAbsolutePath());
			// DBManager.init appends "DBs" to this path and sets the Derby home there.
			// importOntologyURL places its database and schema files under that directory, so this
			// call must come before any import.
			DBManager.init(OntologyManagementServiceContext.getContext().getPersistenceRoot().getAbsolutePath());

		} 
		catch (Throwable e) {
			// Throwable is caught, so errors such as a missing driver class also reach the caller
			// as a checked Exception, with the cause kept.
			log.fatal("Did not manage to initialize database", e);
			throw new Exception ("Did not manage to initialize database", e); 
		} 
	}
	
	
	/**
	 * ImportOntologyURL
	 *
	 * @param ontologyDescriptionAndURL Ontology Name and URI, and the URL from where to fetch the ontology
	 * @return OntologyManager's WS-Resource Endpoint Reference
	 * @throws CYTATOFault 
	 */
	public EndpointReferenceType importOntologyURL(OntologyDescriptionAndURL ontologyDescriptionAndURL) throws CYTATOFault 
	{
	    log.debug("ImportOntologyURLResponse method invoked...");
	    // A null wrapper or description is rejected first, then a blank name or URI. "Blank" is
	    // tested after trim, so a value of "  " fails the same way as "".
	    if ( (ontologyDescriptionAndURL == null || ontologyDescriptionAndURL.getOntologyDescription() == null
	    		|| ontologyDescriptionAndURL.getOntologyDescription().getOntologyName() == null || ontologyDescriptionAndURL.getOntologyDescription().getOntologyName().trim().length() == 0
	    		|| ontologyDescriptionAndURL.getOntologyDescription().getOntologyURI() == null || ontologyDescriptionAndURL.getOntologyDescription().getOntologyURI().trim().length() == 0) ) {
			log.error("Ontology Description not propertly set");
	    	throw new CYTATOFault( new String[] {"Ontology Description not propertly set"} );
	    }
	    else if ( (ontologyDescriptionAndURL.getOntologyURL() == null || ontologyDescriptionAndURL.getOntologyURL().trim().length() == 0) ) {
			log.error("Ontology URL not propertly set");
	    	throw new CYTATOFault( new String[] {"Ontology URL not propertly set"} );
	    }

	    // These values are kept untrimmed. The trimmed URI goes only into the query and the
	    // messages; the raw URI is passed to the model, the schema files and the resource.
	    String ontologyURL = ontologyDescriptionAndURL.getOntologyURL();
	    String baseOntologyURI = ontologyDescriptionAndURL.getOntologyDescription().getOntologyURI();
	    String baseOntologyName = ontologyDescriptionAndURL.getOntologyDescription().getOntologyName();

		ISClient client = null;
		// If the information-system client can't be obtained, the caller gets a plain CYTATOFault
		// and the cause is only logged.
		try { client = (ISClient) GHNContext.getImplementation(ISClient.class); } 
		catch (Exception e) { 
			log.error("Could not get ISClient Implementation", e);
			throw new CYTATOFault( new String[] {"Could not get ISClient Implementation"} ); 
		}
		// The duplicate check covers only the scope of the running service.
		CYTATOScope scope = OntologyManagementServiceContext.getContext().getScope();
		log.debug("Searching for resource in scope " + scope);
		List<RPDocument> rpdocs = null;
		try {
			// apostrophes are doubled to stay inside the XQuery string literal
			String filter = "$result/child::*[local-name()='BaseOntologyURI' and namespace-uri(.)='" + OntologyManagerContext.getPortTypeContext().getNamespace().trim() + "']/string() eq '" + baseOntologyURI.trim().replace("'", "''") + "'";
			// The filter uses eq on the string value. So "urn:a" and "urn:a/" count as different
			// ontologies, while " urn:a " is compared as "urn:a".
			WSResourceQuery gquery = client.getQuery(WSResourceQuery.class);
			gquery.addGenericCondition(filter);
			rpdocs = client.execute(gquery, scope);
		} 
		catch (Exception e) { 
			log.error("Failed to check if WS-Resource with uri " + baseOntologyURI.trim() + " already exist", e);
			throw new CYTATOFault( new String[] {"Failed to check if WS-Resource with uri " + baseOntologyURI.trim() + " already exist"} ); 
		}
		// Any matching document rejects the import, with a fault that names the trimmed URI and
		// the scope.
		if (rpdocs.size() != 0) {
			throw new CYTATOFault( new String[] {"Ontology with uri " + baseOntologyURI.trim() + " already exists in scope " + scope} );
		}

		log.info("Ontology with uri " + baseOntologyURI.trim() + " does not exist in scope " + scope);
		// The ID is made before the download so one value can serve as the Derby database name,
		// the schema directory and the WS-Resource key.
		String resourceID = uuidGen.nextUUID();		
		OntologyResource resource = null;
		EndpointReferenceType endpoint = null;
		try { 
			log.debug("Going to get a URL object...");
			URL url = new URL(ontologyURL);
			URLConnection connection = url.openConnection();
		    // The ontology is read straight from the connection's stream. Any scheme that
		    // java.net.URL can open is accepted.
		    InputStream stream = connection.getInputStream();

			// createOntModel reads the stream into a model whose base model sits in the database
			// named by resourceID.
			OntModel model = OntModelManager.createOntModel(resourceID, baseOntologyURI, stream);
			// This writes the base ontology and each imported ontology to files and returns a map
			// from ontology URI to file ID. For example, a base that imports two ontologies yields
			// three entries.
			Map<String, String> ontologyToStorageIDMap = OntModelManager.persistSchemaOfOntModel(model, resourceID, baseOntologyURI);
			ArrayOfOntologies persistedOntologiesArray = new ArrayOfOntologies();
			ArrayList<Ontology> persistedOntologiesArrayList = new ArrayList<Ontology>();
			// Each map entry becomes an Ontology built from its URI and file ID. The order follows
			// HashMap iteration, not import order.
			for (Map.Entry<String, String> persistedOntology : ontologyToStorageIDMap.entrySet()) {
				persistedOntologiesArrayList.add(new Ontology(persistedOntology.getKey(), persistedOntology.getValue()));
			}
			persistedOntologiesArray.setOntologiesArray(persistedOntologiesArrayList.toArray(new Ontology[persistedOntologiesArrayList.size()]));
			
			CYTATOStatefulPortTypeContext ptcxt = OntologyManagerContext.getPortTypeContext();
			ArrayOfCollectionIDs collectionIDs = new ArrayOfCollectionIDs();
			// A new resource starts with an empty array of collection IDs rather than null.
			collectionIDs.setCollectionIDsArray(new String[0]);
			// The key comes from resourceID. The create arguments are, in order: name, URI,
			// persisted ontologies, collection IDs.
			resource = (OntologyResource)ptcxt.getWSHome().create(ptcxt.makeKey(resourceID), new Object[]{baseOntologyName, baseOntologyURI, persistedOntologiesArray, collectionIDs});			
			// The model is attached and the resource stored before its endpoint is read.
			resource.setOntModel(model);
			resource.store();
			endpoint = resource.getEPR();
			log.debug("Managed to create resource " + endpoint.toString());
			if (resource == null || endpoint == null) {
				log.error("Did not manage to create ontology resource");
				throw new Exception("Did not manage to create ontology resource");
			}
			return endpoint;
		} 
		catch (Throwable e) { 
			// Any failure here, including an Error, becomes an unrecoverable fault with its cause
			// kept. That covers the download, building the model, writing the schemas and creating
			// the resource.
			log.error("Did not manage to create ontology model", e);
			throw new CYTATOUnrecoverableException("Did not manage to create ontology model", e).toFault();
		}	
	}

	/**
	 * GetAvailableOntologies
	 *
	 * @param parameters the get all available ontologies
	 * @return array of available ontologies
	 * @throws CYTATOFault 
	 */
	public ArrayOfOntologyDescriptions getAvailableOntologies(GetAvailableOntologies parameters) throws CYTATOFault
	{
        log.debug("GetAvailableOntologies method invoked...");
		ISClient client = null;
		try { client = (ISClient) GHNContext.getImplementation(ISClient.class); } 
		catch (Exception e) { 
			log.error("Could not get ISClient Implementation", e);
			throw new CYTATOFault( new String[] {"Could not get ISClient Implementation"} ); 
		}
		CYTATOScope scope = OntologyManagementServiceContext.getContext().getScope();
		log.debug("Getting Available Ontologies in scope " + scope.toString());
		try {

			ArrayList<OntologyDescription> ontologyDescriptions = new ArrayList<OntologyDescription>();
			WSResourceQuery gquery = client.getQuery(WSResourceQuery.class);
			// The query selects by service name, so it returns every WS-Resource this service has
			// published in the scope.
			gquery.addAtomicConditions(new AtomicCondition("//gc:ServiceName", "OntologyManagementService"));
			List<RPDocument> rpdocs = client.execute(gquery,scope);
	    	// An empty result only logs a warning, and the caller gets an empty array rather than
	    	// a fault.
	    	if (rpdocs.size() == 0) {
	    		log.warn("There are no ontologies available...");
	    	}
			else {
				for (RPDocument doc : rpdocs) {
					try { 
						// Elements are matched by local name only, so their prefix doesn't matter.
						// The first text node is taken and trimmed. A document without one throws
						// at get(0) and is handled by the inner catch.
						String ontologyName = doc.evaluate("//*[local-name() = 'BaseOntologyName']/text()").get(0).trim();
						String ontologyURI = doc.evaluate("//*[local-name() = 'BaseOntologyURI']/text()").get(0).trim();
				        log.debug("Ontology found: " + ontologyName + " - " + ontologyURI);
					    ontologyDescriptions.add(new OntologyDescription(ontologyName, ontologyURI));
					} 
					catch (Exception e) { 
						// A document that can't be read is logged and skipped, so one malformed
						// entry doesn't fail the whole listing.
						log.error("Could not evaluate ontology name and ontology uri, continuing...", e);
					}
				}
			}
			ArrayOfOntologyDescriptions response = new ArrayOfOntologyDescriptions();
			response.setOntologyDescriptions(ontologyDescriptions.toArray(new OntologyDescription[ontologyDescriptions.size()]));
			return response;

		} catch (Exception e) {
			log.error("Failed to get the WS-Resource", e);
			// A failed query or execution becomes an unrecoverable fault with its cause kept.
			throw new CYTATOUnrecoverableException("Failed to get the WS-Resources", e).toFault();
		} 
	}

	/**
	 * GetOntologyManager
	 *
	 * @param baseOntologyURI OntologyURI for the requested OntologyManager WS-Resource
	 * @return EndpointReferenceType for OntologyManager resource with the requested OntologyURI
	 * @throws CYTATOFault 
	 */
	public EndpointReferenceType getOntologyManager(String baseOntologyURI) throws CYTATOFault
	{
        log.debug("GetOntologyManager method invoked...");
		ISClient client = null;
		try { client = (ISClient) GHNContext.getImplementation(ISClient.class); } 
		catch (Exception e) { 
			log.error("Could not get ISClient Implementation", e);
			// Unlike importOntologyURL, a missing information-system client here becomes an
			// unrecoverable fault that carries its cause.
			throw new CYTATOUnrecoverableException("Could not get ISClient Implementation", e).toFault(); 
		}
		CYTATOScope scope = OntologyManagementServiceContext.getContext().getScope();
		log.debug("Searching for resource in scope " + scope.toString());
		List<RPDocument> rpdocs = null;
		// This is the same filter importOntologyURL uses, so a URI that import rejects as a
		// duplicate is the one found here.
		try {
			// apostrophes are doubled to stay inside the XQuery string literal
			String filter = "$result/child::*[local-name()='BaseOntologyURI' and namespace-uri(.)='" + OntologyManagerContext.getPortTypeContext().getNamespace().trim() + "']/string() eq '" + baseOntologyURI.trim().replace("'", "''") + "'";
			WSResourceQuery gquery = client.getQuery(WSResourceQuery.class);
			gquery.addGenericCondition(filter);
			rpdocs = client.execute(gquery, scope);
		} catch (Exception e) {
			log.error("Failed to get the WS-Resource", e);
			throw new CYTATOUnrecoverableException("Failed to get the WS-Resources", e).toFault();
		} 
    	// No match gives a plain CYTATOFault. Its message uses the URI as passed, untrimmed.
    	if (rpdocs.size() == 0) {
    		log.error("Ontology with uri " + baseOntologyURI + " does not exist in scope " + scope.toString());
    		throw new CYTATOFault( new String[] {"Ontology with uri " + baseOntologyURI + " does not exist in scope " + scope.toString()} );
    	}
    	// Several matches only log a warning, and the first document returned by the information
    	// system wins.
    	if (rpdocs.size() > 1) {
    		log.warn("More than one WS-Resources exist for ontology with uri " + baseOntologyURI);
    	}
	    return rpdocs.get(0).getEndpoint();
	}
	
}
