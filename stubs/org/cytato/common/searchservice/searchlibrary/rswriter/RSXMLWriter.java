// Stand-in for the result-set library's writer: the records go to a local XML file that the
// locator names (service and client share one machine).
package org.cytato.common.searchservice.searchlibrary.rswriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.cytato.common.searchservice.searchlibrary.resultset.elements.ResultElementGeneric;
import org.cytato.common.searchservice.searchlibrary.rsclient.elements.RSLocator;

public class RSXMLWriter {

	private final File file;
	private final OutputStream stream;
	private final XMLStreamWriter writer;

	private RSXMLWriter(File file) throws Exception {
		this.file = file;
		stream = new FileOutputStream(file);
		writer = XMLOutputFactory.newInstance().createXMLStreamWriter(stream, "UTF-8");
		writer.writeStartDocument("UTF-8", "1.0");
		writer.writeStartElement("ResultSet");
	}

	public static RSXMLWriter getRSXMLWriter() throws Exception {
		return new RSXMLWriter(File.createTempFile("resultset", ".xml"));
	}

	public void addResults(ResultElementGeneric element) throws Exception {
		writer.writeStartElement("Record");
		writer.writeAttribute("DocID", element.getRecordAttributes("DocID")[0].getAttrValue());
		writer.writeAttribute("CollID", element.getRecordAttributes("CollID")[0].getAttrValue());
		writer.writeCharacters(element.getPayload());
		writer.writeEndElement();
	}

	public void close() throws Exception {
		writer.writeEndDocument();
		writer.close();
		stream.close();
	}

	public RSLocator getRSLocator() {
		return new RSLocator(file.getAbsolutePath());
	}
}
