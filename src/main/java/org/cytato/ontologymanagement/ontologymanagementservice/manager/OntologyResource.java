/*
 * Holds one ontology's base name, base URI, imported ontologies and referenced collection IDs as
 * four resource properties, each kept at exactly one value, plus an in-memory Jena model that is
 * not one of those properties. initialise takes the four values in a fixed order and writes each
 * through its setter. putReferencedCollectionID appends a new ID and stores the resource only when
 * the list changes. getOntModel rebuilds the model through OntModelManager from the resource ID
 * and base URI whenever the field is null.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.manager;

import com.hp.hpl.jena.ontology.OntModel;

import org.apache.log4j.Logger;
import org.cytato.common.core.faults.CYTATOFault;
import org.cytato.common.core.faults.CYTATOUnrecoverableException;
import org.cytato.common.core.state.GCUBEWSResource;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfCollectionIDs;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfOntologies;
import org.globus.wsrf.ResourceException;

/**
 * A WS resource for an ontology model
 *
 */
public class OntologyResource extends GCUBEWSResource {


	protected static final String RP_BaseOntologyName = "BaseOntologyName";
	protected static final String RP_BaseOntologyURI = "BaseOntologyURI";	
	protected static final String RP_ImportedOntologies = "ImportedOntologies";
	protected static final String RP_ReferencedCollections = "ReferencedCollections";

	/**
	 * Returned by getPropertyNames; these four names are the keys that every getter and setter
	 * below looks up in the resource property set.
	 */
	protected static String[] RPNames = { RP_BaseOntologyName, RP_BaseOntologyURI, RP_ImportedOntologies, RP_ReferencedCollections};


	/**
	 * A resource to handle an ontology model in memory
	 */
	@Override
	protected void initialise(Object... args) throws ResourceException {

		/*
		 * args[0] is the ontology base name
		 * args[1] is the ontology base uri
		 * args[2] is the imported ontologies
		 * args[3] is the referenced collection IDs
		 * 
		 */
		if (args.length != 4)
			throw new IllegalArgumentException();

		// A wrong argument type fails here as a ClassCastException, and the catch below rethrows
		// any failure as a ResourceException.
		try{
			String baseOntologyName = (String) args[0];
			String baseOntologyURI = (String) args[1];
			ArrayOfOntologies importedOntologies = (ArrayOfOntologies) args[2];
			ArrayOfCollectionIDs collectionIDs = (ArrayOfCollectionIDs) args[3];
			
			//set them in the resource properties 
			setBaseOntologyName(baseOntologyName);
			setBaseOntologyURI(baseOntologyURI);
			setImportedOntologies(importedOntologies);
			setReferencedCollections(collectionIDs);


		}catch (Exception e) {
			throw new ResourceException(e);}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getPropertyNames(){ return RPNames; }

	public String getBaseOntologyName(){ 
		// Reads the first value, which the matching setter keeps as the only one.
		return (String) getResourcePropertySet().get(RP_BaseOntologyName).get(0); 
	}
	public String getBaseOntologyURI(){ 
		return (String) getResourcePropertySet().get(RP_BaseOntologyURI).get(0); 
	}

	public ArrayOfOntologies getImportedOntologies(){

		return (ArrayOfOntologies) getResourcePropertySet().get(RP_ImportedOntologies).get(0); 

	}

	/**
	 * Unlike the other getters, this one logs a failure and returns null, and
	 * putReferencedCollectionID treats null as having no collections yet.
	 */
	public ArrayOfCollectionIDs getReferencedCollections(){
		try{
			return (ArrayOfCollectionIDs) getResourcePropertySet().get(RP_ReferencedCollections).get(0);
		}catch (Exception e) { log.error(e); return null;}
	}

	protected synchronized void setBaseOntologyName(String name) throws Exception{ 
		// Clearing before adding keeps a single value, so get(0) in the getter returns the latest
		// one.
		getResourcePropertySet().get(RP_BaseOntologyName).clear();
		getResourcePropertySet().get(RP_BaseOntologyName).add(name);

	}
	protected synchronized void setBaseOntologyURI(String uri)throws Exception{ 
		getResourcePropertySet().get(RP_BaseOntologyURI).clear();
		getResourcePropertySet().get(RP_BaseOntologyURI).add(uri);
	}


	/**
	 * Example: with stored IDs [a, b], adding c builds [a, b, c], sets it and stores; adding a
	 * again only logs and leaves both the list and the store untouched.
	 */
	public synchronized void putReferencedCollectionID(String collectionID)throws Exception{	
		ArrayOfCollectionIDs arrayOfCollectionIDs = getReferencedCollections();
		// array stays null only when the ID already exists, and in that case it is never read.
		String[] array = null; boolean exists = false;
		if (arrayOfCollectionIDs==null){
			arrayOfCollectionIDs = new ArrayOfCollectionIDs();
			array = new String[0];
		}else{
			if (arrayOfCollectionIDs.getCollectionIDsArray()!=null){
				//check if it exists
				for (String existingCollectionID: arrayOfCollectionIDs.getCollectionIDsArray()){
					if (collectionID.equals(existingCollectionID)){
						log.debug("Ontology "+getBaseOntologyURI()+" has already reference to ollection with id "+collectionID );
						exists=true; break;
					}
				}
				if (!exists){
					array = arrayOfCollectionIDs.getCollectionIDsArray();
				}
			}else array = new String[0];
		}
		
		if (!exists){
			// The array grows by one slot each call, and the existing IDs keep their order ahead
			// of the new one.
			String[] newArray= new String[array.length+1];
			System.arraycopy(array, 0, newArray, 0, array.length);
			newArray[newArray.length-1] = collectionID;
			arrayOfCollectionIDs.setCollectionIDsArray(newArray);
			log.debug("Adding reference to collection "+collectionID+" in resource with id "+getID());
			setReferencedCollections(arrayOfCollectionIDs);
			// Persisting only after a real change means a duplicate ID causes no write.
			store();
		}
	}

	protected synchronized void setImportedOntologies(ArrayOfOntologies importedOntologies)throws Exception{ 
		getResourcePropertySet().get(RP_ImportedOntologies).clear();
		getResourcePropertySet().get(RP_ImportedOntologies).add(importedOntologies);
	}
	protected synchronized void setReferencedCollections(ArrayOfCollectionIDs referencedCollectionIds)throws Exception{ 
		getResourcePropertySet().get(RP_ReferencedCollections).clear();
		getResourcePropertySet().get(RP_ReferencedCollections).add(referencedCollectionIds);
	}

	//---------------------- MODEL --------------------------------//
	private static Logger log = Logger.getLogger(OntologyResource.class);

	/**
	 * Not written by the persistence delegate, so after the resource is reloaded it is null until
	 * getOntModel rebuilds it.
	 */
	private OntModel model;

	public void setOntModel(OntModel model){
		this.model = model;
	}
	public OntModel getOntModel() throws CYTATOFault {
		//check if model is temporary
		if (model==null){//this is occuring when you restart the service
			try {
				log.debug("Model is ");
				
				// The resource ID value and base URI are passed with a null third argument, and
				// the rebuilt model is cached in the field for later calls.
				model = OntModelManager.createOntModel(
						getID().getValue(), getBaseOntologyURI(), null);

			}catch (final Exception e) {
				log.error("Did not manage to get the persisted ontology model", e);
				// The cause is logged and then wrapped as an unrecoverable fault for the caller.
				throw new CYTATOUnrecoverableException("Did not manage to get the persisted ontology model", e ).toFault();
			}
		}
		return model;

	}

}
