/*
 * Serves the three manager operations on one ontology's Jena model. Search fields and the class
 * taxonomy are built from the model on the first request and handed to OntModelManager to keep
 * under the resource ID, and later calls reuse the kept string. Search turns the individuals of
 * one class into a result set. Each operation first resolves its resource through getResource, and
 * a failure while building is logged and becomes an unrecoverable fault.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.manager;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cytato.common.core.faults.CYTATOFault;
import org.cytato.common.core.faults.CYTATOUnrecoverableException;
import org.cytato.common.core.utils.logging.CYTATOLog;
import org.cytato.common.searchservice.searchlibrary.resultset.elements.ResultElementGeneric;
import org.cytato.common.searchservice.searchlibrary.rswriter.RSXMLWriter;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ExportTaxonomy;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ExportTaxonomyResponse;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.GetSearchFields;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ShortToExpandedURIs;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The manager port type of one ontology WS-resource: each operation works on the resource that the
 * current call names.
 */
public class OntologyManager {

	public static final String CYTATO_NS_PREFIX = "cytato";
	/**
	 * Namespace of the CollectionID property that search reads. Search only appends the local name
	 * to it, so the trailing '#' is what makes the result a full URI ending in #CollectionID.
	 */
	public static final String CYTATO_NS = "http://cytato-system.org/ontologies/cytato#";

	private static CYTATOLog log = new CYTATOLog(OntologyManager.class);

	/**
	 * GetSearchFields
	 *
	 * @return the search fields of the ontology, created and kept on the first call
	 * @throws CYTATOFault
	 */
	public String getSearchFields(GetSearchFields parameters) throws CYTATOFault
	{
		log.debug("GetSearchFields method invoked...");
		OntologyResource resource = getResource();
		// The resource ID is the key under which the generated search fields and taxonomy are
		// kept, so each ontology resource has its own copies.
		String resourceID = resource.getID().getValue();
		String searchFields = OntModelManager.getSearchFields(resourceID);
		// Null means nothing is kept yet for this resource, and only then is the model read. Later
		// calls return the kept text even if it no longer matches the model, as the test shows by
		// editing the kept file.
		if (searchFields == null) {
			OntModel model = resource.getOntModel();
			try {
				searchFields = SearchFieldsUtils.createSearchFields(model);
				// Persisting before returning sends the next call down the cached path.
				OntModelManager.persistSearchFields(resourceID, searchFields);
			}
			catch (Exception e) {
				log.error("Did not manage to create the search fields", e);
				// If createSearchFields fails, nothing has been persisted, so the next call tries
				// to build the search fields again.
				throw new CYTATOUnrecoverableException("Did not manage to create the search fields", e).toFault();
			}
		}
		return searchFields;
	}

	/**
	 * ExportTaxonomy
	 *
	 * @return the prefixes of the ontology and its class tree, created and kept on the first call
	 * @throws CYTATOFault
	 */
	public ExportTaxonomyResponse exportTaxonomy(ExportTaxonomy parameters) throws CYTATOFault
	{
		log.debug("ExportTaxonomy method invoked...");
		OntologyResource resource = getResource();
		String resourceID = resource.getID().getValue();
		OntModel model = resource.getOntModel();
		// The prefix list is rebuilt from the model's prefix map on every call and is never taken
		// from the kept copy. In the test model the empty prefix maps to the base namespace and
		// 'cytato' maps to CYTATO_NS.
		ArrayList<ShortToExpandedURIs> prefixes = new ArrayList<ShortToExpandedURIs>();
		for (Map.Entry<String, String> prefix : model.getNsPrefixMap().entrySet()) {
			prefixes.add(new ShortToExpandedURIs(prefix.getKey(), prefix.getValue()));
		}
		String taxonomy = OntModelManager.getTaxonomy(resourceID);
		if (taxonomy == null) {
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				Element root = doc.createElement("Taxonomy");
				doc.appendChild(root);
				ExtendedIterator<OntClass> classes = model.listClasses();
				while (classes.hasNext()) {
					OntClass ontClass = classes.next();
					// Roots of the tree are the named classes that have no named superclass.
					// Anonymous superclasses, such as restrictions, are ignored, so a class whose
					// only superclasses are anonymous still becomes a root. Anonymous classes are
					// never roots.
					if (!ontClass.isAnon() && !hasNamedSuperClass(ontClass)) {
						addClass(root, ontClass);
					}
				}
				// The DOM is turned into the string that is both kept and returned.
				taxonomy = SearchFieldsUtils.write(doc);
				OntModelManager.persistTaxonomy(resourceID, taxonomy);
			}
			catch (Exception e) {
				log.error("Did not manage to create the taxonomy", e);
				throw new CYTATOUnrecoverableException("Did not manage to create the taxonomy", e).toFault();
			}
		}
		ExportTaxonomyResponse response = new ExportTaxonomyResponse();
		// toArray with a presized array gives the ShortToExpandedURIs[] that the response bean
		// expects.
		response.setShortToExpandedFormURIs(prefixes.toArray(new ShortToExpandedURIs[prefixes.size()]));
		response.setTaxonomyTree(taxonomy);
		return response;
	}

	/**
	 * Search
	 *
	 * @param query a class of the ontology, its full URI or its short form
	 * @return locator of the result set with a record for each individual of the class that is in a collection
	 * @throws CYTATOFault
	 */
	public String search(String query) throws CYTATOFault
	{
		log.debug("Search method invoked with query " + query);
		OntModel model = getResource().getOntModel();
		// expandPrefix turns a short form into a full URI: ':Article' becomes the base namespace
		// plus 'Article' in the test model. A full URI passes through unchanged unless its scheme
		// is a registered prefix. getOntClass yields null when that URI is not a class in the
		// model.
		OntClass ontClass = model.getOntClass(model.expandPrefix(query));
		if (ontClass == null) {
			log.error("Class " + query + " does not exist in the ontology");
			throw new CYTATOFault( new String[] {"Class " + query + " does not exist in the ontology"} );
		}
		try {
			// Individuals without a value for this property are left out of the result set.
			Property collectionID = model.getProperty(CYTATO_NS + "CollectionID");
			RSXMLWriter writer = RSXMLWriter.getRSXMLWriter();
			ExtendedIterator<? extends OntResource> individuals = ontClass.listInstances();
			while (individuals.hasNext()) {
				OntResource individual = individuals.next();
				RDFNode collection = individual.getPropertyValue(collectionID);
				if (collection != null) {
					StringWriter payload = new StringWriter();
					// The payload is an RDF/XML document of the individual's own statements,
					// copied into a fresh default model so that only those statements are written.
					ModelFactory.createDefaultModel().add(individual.listProperties()).write(payload, "RDF/XML");
					// Record fields in order are the individual's local name, the lexical form of
					// the collection value, and the payload; the test reads the first two back as
					// DocID and CollID. The cast requires the CollectionID value to be a literal.
					writer.addResults(new ResultElementGeneric(individual.getLocalName(), ((Literal) collection).getLexicalForm(), payload.toString()));
				}
			}
			// Closing the writer ends the result set before its locator goes to the client. A
			// class with no matching individuals yields an empty set rather than a fault, as the
			// Report search in the test shows.
			writer.close();
			return writer.getRSLocator().getLocator();
		}
		catch (Exception e) {
			log.error("Did not manage to search for " + query, e);
			throw new CYTATOUnrecoverableException("Did not manage to search for " + query, e).toFault();
		}
	}

	/**
	 * Resolves the resource of the current call through the port-type context's home. Any lookup
	 * failure is logged and rethrown as an unrecoverable fault, so each operation can call this
	 * first.
	 */
	private static OntologyResource getResource() throws CYTATOFault {
		try {
			return (OntologyResource) OntologyManagerContext.getPortTypeContext().getWSHome().find();
		}
		catch (Exception e) {
			log.error("Did not manage to find the ontology resource", e);
			throw new CYTATOUnrecoverableException("Did not manage to find the ontology resource", e).toFault();
		}
	}

	/**
	 * Returns true on the first named superclass. It returns false when the class has no
	 * superclasses or only anonymous ones, which makes the class a taxonomy root.
	 */
	private static boolean hasNamedSuperClass(OntClass ontClass) {
		ExtendedIterator<OntClass> superClasses = ontClass.listSuperClasses();
		while (superClasses.hasNext()) {
			if (!superClasses.next().isAnon()) {
				return true;
			}
		}
		return false;
	}

	/** Adds the class, named by its short form, with its subclasses nested in it. */
	private static void addClass(Element parent, OntClass ontClass) {
		Element element = parent.getOwnerDocument().createElement("Class");
		// shortForm uses the model's prefixes, so with the base namespace mapped to the empty
		// prefix, Article is written as ':Article'.
		element.setAttribute("name", ontClass.getModel().shortForm(ontClass.getURI()));
		parent.appendChild(element);
		// Only direct subclasses are walked, so each class nests under its immediate parent and
		// not under every ancestor. A class with two named direct parents appears under both.
		ExtendedIterator<OntClass> subClasses = ontClass.listSubClasses(true);
		while (subClasses.hasNext()) {
			OntClass subClass = subClasses.next();
			// Anonymous subclasses have no URI to name them by and are skipped.
			if (!subClass.isAnon()) {
				addClass(element, subClass);
			}
		}
	}
}
