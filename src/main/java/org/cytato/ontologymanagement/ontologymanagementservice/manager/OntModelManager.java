/*
 * Builds Jena ontology models per resource ID and stores files for them. createOntModel opens or
 * creates a Derby database named after the resource ID and wraps a database-backed base model in
 * an OWL in-memory ontology model. Schema, taxonomy and search-field files all live in
 * DBPATH/<resourceID>/schemas, so DBManager.init must set DBPATH first. Taxonomy and search fields
 * are each one file with a fixed name. The persist methods overwrite these files; the get methods
 * return them as strings, or null when they are absent or can't be read.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.manager;

import com.hp.hpl.jena.db.DBConnection;
import com.hp.hpl.jena.db.IDBConnection;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.ModelMaker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.axis.components.uuid.UUIDGen;
import org.apache.axis.components.uuid.UUIDGenFactory;
import org.cytato.common.core.utils.logging.CYTATOLog;

public class OntModelManager {

	
	// INITIALIZE LOGGER
	private static CYTATOLog log = new CYTATOLog(OntModelManager.class);

	
	/**
	 *  Create the OntModel for the given resourceID
	 * 
	 * @param resourceID	ID of the resource
	 * @param baseOntologyURI	Uri of the ontology
	 * @param data	ontology data to read into the model, may be null
	 * @return the ontology model
	 * @throws Exception
	 */
	public static OntModel createOntModel(String resourceID, String baseOntologyURI, InputStream data) throws Exception {
		
		try {
	        
			// GENERATE DBNAME
			String dbName = resourceID;			// DBNAME WILL BE THE RESOURCE ID
			 
			// LETS CREATE A Derby Base Model
			// INITIALIZE DB
			log.debug("Creating dbConnection with dbName(ResourceID) " + dbName);
			// ";create=true" makes Derby create the database if it doesn't exist. The user and
			// password are empty.
			IDBConnection conn = new DBConnection(DBManager.protocol + dbName + ";create=true", "", "", DBManager.dbType);
			ModelMaker maker = ModelFactory.createModelRDBMaker(conn);
		    
	        // CREATE THE BASE MODEL
		    log.debug("Creating basemodel " + baseOntologyURI);
		    // Passing false means not strict, so a model that already exists under this URI is
		    // opened rather than rejected.
		    Model basemodel = maker.createModel(baseOntologyURI, false); 

	        // CREATE MODEL AS OWL_MEM...
	        OntModelSpec spec = new OntModelSpec(OntModelSpec.OWL_MEM);
		    // Imported ontologies are also made through the database-backed maker, not held only
		    // in memory.
		    spec.setImportModelMaker(maker);
		    
		    // CREATE THE ONTOLOGY MODEL
		    log.debug("Creating the ontology model...");
		    OntModel m = ModelFactory.createOntologyModel(spec, basemodel);
	        
	        // READ FROM URL/FILE AND SET DATA TO THE MODEL
		    if ( data != null ) {
		    	log.debug("Reading data...");
		    	// The base URI resolves relative references in the data.
		    	m.read(data, baseOntologyURI);
		        
		        // The namespace prefix is registered only when data was read.
		        m.setNsPrefix(OntologyManager.CYTATO_NS_PREFIX  ,OntologyManager.CYTATO_NS);
		    }
	    
	        if (m == null) {
	        	throw new Exception("Model wasn't created");
	        }
	        
	        // Every returned model gets the CollectionID datatype property, whether or not data
	        // was read.
	        m.createDatatypeProperty(OntologyManager.CYTATO_NS + "CollectionID");
	        
	        return m;
		} 
		catch(Exception e) {
			log.error("Could not create model for the ontology with uri: " + baseOntologyURI, e);
			// The original exception is only logged; the one thrown carries just the message.
			throw new Exception("Could not create model for the ontology with uri: " + baseOntologyURI);
		}
	}


	/**
	 * This generator names the schema files, separately from the resource IDs.
	 */
	private static final UUIDGen uuidGen = UUIDGenFactory.getUUIDGen();


	
	/**
	 * Each ontology gets its own file under a fresh UUID, and the returned map links each ontology
	 * URI to its file ID.
	 */
	public static Map<String, String> persistSchemaOfOntModel(OntModel model, String resourceID, String baseOntologyURI) throws Exception
    {
    	HashMap<String, String> ontologyToStorageIDMap = new HashMap<String, String>();
    	
    	String schemasRootDirectory = DBManager.DBPATH + File.separator + resourceID + File.separator + "schemas" + File.separator;
        File schemasRootDirectoryFile = new File(schemasRootDirectory);
        // The schemas directory, with any missing parents, is created on first use.
        if (!schemasRootDirectoryFile.exists()) {
    		schemasRootDirectoryFile.mkdirs();
        }

        String fileID = uuidGen.nextUUID();
        String fileName = schemasRootDirectory + fileID;
		log.debug("Persisting base ontology with uri: " + baseOntologyURI + " and fileID: " + fileID); 
        try (FileOutputStream out = new FileOutputStream(fileName)) {
        	// Writing relative to the base URI lets RDF/XML-ABBREV shorten URIs under it.
        	model.write(out, "RDF/XML-ABBREV", baseOntologyURI);
        }
        ontologyToStorageIDMap.put(baseOntologyURI, fileID);
        
        // Passing true takes the full closure, so imports of imports are persisted too.
        Set<String> imported = model.listImportedOntologyURIs(true);
        for (String ontologyURI : imported) {
            fileID = uuidGen.nextUUID();
        	fileName = schemasRootDirectory + fileID;
    		log.debug("Persisting ontology with uri: " + ontologyURI + " and fileID: " + fileID); 
    		// The map entry is added before its file is written.
    		ontologyToStorageIDMap.put(ontologyURI, fileID);
        	try (FileOutputStream out = new FileOutputStream(fileName)) {
        		model.getImportedModel(ontologyURI).write(out, "RDF/XML-ABBREV", ontologyURI);
        	}
        }
        return ontologyToStorageIDMap;
    }


	
	/**
	 * One fixed name is shared by getTaxonomy and persistTaxonomy.
	 */
	public static String taxonomyFileName = "OMSTaxonomy";
	
	/**
	 * getTaxonomy
	 *
	 * @return taxonomy of available ontology fields per collection
	 */
	public static String getTaxonomy(String resourceID)
	{
		String taxonomyRootDirectory = DBManager.DBPATH + File.separator + resourceID + File.separator + "schemas" + File.separator;        
        String currentTaxonomyFileName = taxonomyRootDirectory + taxonomyFileName;
        File currentTaxonomyFile = new File(currentTaxonomyFileName);
    	// A missing file and a failed read both return null, so callers can't tell the two apart.
    	if (!currentTaxonomyFile.exists()) {
    		return null;
    	}
    	try {
    		return readFileAsString(currentTaxonomyFile);
    	} 
    	catch (Exception e) {
    		log.error("Did not manage to read taxonomy file", e);
    		return null;
    	}					
	}

	
	/**
	 * One fixed name is shared by getSearchFields and persistSearchFields.
	 */
	public static String searchFieldsFileName = "OMSSearchFields";
	
	/**
	 * getSearchFields
	 *
	 * @return persisted search fields, or null if there are none
	 */
	public static String getSearchFields(String resourceID)
	{
		String searchFieldsRootDirectory = DBManager.DBPATH + File.separator + resourceID + File.separator + "schemas" + File.separator;        
        String currentSearchFieldsFileName = searchFieldsRootDirectory + searchFieldsFileName;
        File currentSearchFieldsFile = new File(currentSearchFieldsFileName);
    	if (!currentSearchFieldsFile.exists()) {
    		return null;
    	}
    	try {
    		return readFileAsString(currentSearchFieldsFile);
    	} 
    	catch (Exception e) {
    		log.error("Did not manage to read search fields file", e);
    		return null;
    	}					
	}
	
	
	/**
	 * Creates the schemas directory if needed, then replaces any earlier search-fields file.
	 * FileWriter uses the platform default charset.
	 */
	public static void persistSearchFields(String resourceID, String searchFields) throws Exception
    {
    	String searchFieldsRootDirectory = DBManager.DBPATH + File.separator + resourceID + File.separator + "schemas" + File.separator;
        File searchFieldsRootDirectoryFile = new File(searchFieldsRootDirectory);
        if (!searchFieldsRootDirectoryFile.exists()) {
        	searchFieldsRootDirectoryFile.mkdirs();
        }
        String currentSearchFieldsFileName = searchFieldsRootDirectory + searchFieldsFileName;
        FileWriter writer = new FileWriter(currentSearchFieldsFileName);
        writer.write(searchFields);
        writer.flush();
    	writer.close();
    }

	
	/**
	 * Creates the schemas directory if needed, then replaces any earlier taxonomy file. FileWriter
	 * uses the platform default charset.
	 */
	public static void persistTaxonomy(String resourceID, String taxonomy) throws Exception
    {
    	String taxonomyRootDirectory = DBManager.DBPATH + File.separator + resourceID + File.separator + "schemas" + File.separator;
        File taxonomyRootDirectoryFile = new File(taxonomyRootDirectory);
        if (!taxonomyRootDirectoryFile.exists()) {
    		taxonomyRootDirectoryFile.mkdirs();
        }
        String currentTaxonomyFileName = taxonomyRootDirectory + taxonomyFileName;
        FileWriter writer = new FileWriter(currentTaxonomyFileName);
        writer.write(taxonomy);
        writer.flush();
    	writer.close();
    }

	
	
	/**
	 * readFileAsString
	 *
	 * @param file file to read
	 * @return content of the file as a string
	 */
	private static String readFileAsString(File file) throws Exception
	{
		// The file is read in 1024-character chunks. Only the numRead characters of each chunk are
		// appended, so a short last read adds no stale characters.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(file));
		char[] buf = new char[1024]; 
		int numRead=0; 
		while((numRead=reader.read(buf)) != -1) { 
			String readData = String.valueOf(buf, 0, numRead); 
			fileData.append(readData); 
			buf = new char[1024]; 
		}
		reader.close(); 
		return fileData.toString(); 
	}	

	
}
