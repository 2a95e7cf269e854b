/*
 * Saves an OntologyResource's four property values to a file stream after the base class's own
 * data, and reads them back in the same order. onLoad must read name, URI, imported ontologies and
 * collection IDs exactly as onStore writes them; changing the order on one side only would cast
 * values to the wrong types. The in-memory model is not written, which is why getOntModel rebuilds
 * it.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.manager;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.cytato.common.core.persistence.GCUBEWSFilePersistenceDelegate;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfCollectionIDs;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfOntologies;

public class OntologyResourcePersistenceDelegate extends GCUBEWSFilePersistenceDelegate<OntologyResource>{

	@Override
	protected void onLoad(OntologyResource resource, ObjectInputStream ois)throws Exception {
		// The base class reads its data first, so this call must stay ahead of the property reads,
		// matching onStore.
		super.onLoad(resource, ois);
		resource.setBaseOntologyName((String)ois.readObject());
		resource.setBaseOntologyURI((String)ois.readObject());
		resource.setImportedOntologies((ArrayOfOntologies)ois.readObject());
		resource.setReferencedCollections((ArrayOfCollectionIDs)ois.readObject());		
	}

	@Override
	protected void onStore(OntologyResource resource, ObjectOutputStream oos)throws Exception {
		super.onStore(resource, oos);
		// The getters supply the current single values, and a null collection list is written as
		// null.
		oos.writeObject(resource.getBaseOntologyName());
		oos.writeObject(resource.getBaseOntologyURI());
		oos.writeObject(resource.getImportedOntologies());
		oos.writeObject(resource.getReferencedCollections());
	}
}
