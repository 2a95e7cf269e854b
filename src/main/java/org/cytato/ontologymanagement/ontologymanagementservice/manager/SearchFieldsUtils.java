/*
 * Builds an XML string naming an ontology model's datatype properties and named classes, each
 * given by its URI and local name, for use as search fields. createSearchFields fills a
 * SearchFields root holding DatatypeProperties and Classes sections, then write turns the DOM into
 * text without an XML declaration.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.manager;

import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.util.iterator.Filter;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SearchFieldsUtils {

	public static String createSearchFields(OntModel model) throws Exception{

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();		
		Document doc = builder.newDocument();

		//Without specifying any namespace
		Node root = doc.createElement("SearchFields");
		doc.appendChild(root);
		Element dataTypePropertiesElement = doc.createElement("DatatypeProperties");
		Element classesElement = doc.createElement("Classes");
		root.appendChild(dataTypePropertiesElement);
		root.appendChild(classesElement);

		// Each datatype property becomes one Property element; for example a property URI ending
		// in #age gives LocalName age.
		ExtendedIterator<DatatypeProperty> it = model.listDatatypeProperties();

		while (it.hasNext()){
			DatatypeProperty dataTypeProperty = it.next();
			String uri = dataTypeProperty.getURI();
			String localname = dataTypeProperty.getLocalName();
			Element propertyElement = doc.createElement("Property");
			Element propURI = doc.createElement("URI");
			Element propLocal = doc.createElement("LocalName");
			propURI.setTextContent(uri);
			propLocal.setTextContent(localname);
			propertyElement.appendChild(propURI);
			propertyElement.appendChild(propLocal);
			dataTypePropertiesElement .appendChild(propertyElement);

		}

		// filterDrop removes the classes for which accept returns true, so anonymous classes,
		// which have no URI, are left out of the list.
		ExtendedIterator<OntClass> clsIt = model.listClasses().filterDrop(new Filter<OntClass>(){
			@Override
			public boolean accept(OntClass o) {
				return o.isAnon();
			}

		});

		while (clsIt.hasNext())
		{
			OntClass	ontClass = clsIt.next();
			// Only classes that pass this check are added to the Classes section.
			if (ontClass.isClass()){
				String uri = ontClass.getURI();
				String localname = ontClass.getLocalName();
				Element classElement = doc.createElement("Class");
				Element classURI = doc.createElement("URI");
				Element classLocal = doc.createElement("LocalName");

				classURI.setTextContent(uri);
				classLocal.setTextContent(localname);	
				classElement.appendChild(classURI);
				classElement.appendChild(classLocal);
				classesElement.appendChild(classElement);
			}
			else
				System.out.println("adssdf");
		}
		// The sections appear in the output in the order they were appended, properties before
		// classes.
		return write(doc);
	}

	/**
	 * Writes a document as a string, the way the search fields and the taxonomy are kept.
	 */
	static String write(Document doc) throws Exception {
		TransformerFactory tFactory = TransformerFactory.newInstance();		 
		// A transformer made without a stylesheet copies the DOM unchanged to the output.
		Transformer transformer = tFactory.newTransformer(); 
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");		
		StringWriter sw = new StringWriter(); //Create a StreamResult, giving the StringWriter as the output
		StreamResult result = new StreamResult(sw);		
		DOMSource source = new DOMSource(doc);
		transformer.transform(source, result);
		// The whole serialised document is returned as one string.
		return sw.getBuffer().toString();

	}

}
