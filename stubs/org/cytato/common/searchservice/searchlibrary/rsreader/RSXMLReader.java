// Stand-in for the result-set library's reader: reads the XML file that the locator names.
package org.cytato.common.searchservice.searchlibrary.rsreader;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cytato.common.searchservice.searchlibrary.rsclient.elements.RSLocator;
import org.w3c.dom.Document;

public class RSXMLReader {

	private final Document document;

	private RSXMLReader(Document document) {
		this.document = document;
	}

	public static RSXMLReader getRSXMLReader(RSLocator locator) throws Exception {
		return new RSXMLReader(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(locator.getLocator())));
	}

	public RSXMLIterator getRSIterator() {
		return new RSXMLIterator(document.getElementsByTagName("Record"));
	}
}
