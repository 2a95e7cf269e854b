// Stand-in for the result-set library's iterator over the records of a result set.
package org.cytato.common.searchservice.searchlibrary.rsreader;

import org.cytato.common.searchservice.searchlibrary.resultset.elements.ResultElementGeneric;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RSXMLIterator {

	private final NodeList records;
	private int next;

	RSXMLIterator(NodeList records) {
		this.records = records;
	}

	public boolean hasNext() {
		return next < records.getLength();
	}

	public Object next(Class<?> type) {
		Element record = (Element) records.item(next++);
		return new ResultElementGeneric(record.getAttribute("DocID"), record.getAttribute("CollID"), record.getTextContent());
	}
}
