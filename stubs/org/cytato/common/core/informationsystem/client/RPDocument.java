// Stand-in for the information system's RP document: a WS-resource's properties in its port type's
// namespace and a gc:ServiceName element, with its scope and EPR; XPath 2.0 by Saxon.
package org.cytato.common.core.informationsystem.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.contexts.CYTATOStatefulPortTypeContext;
import org.cytato.common.core.state.GCUBEWSResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RPDocument {

	private static final String GC_NS = "http://cytato-system.org/namespaces/common/core";
	private static final Processor processor = new Processor(false);

	private final String scope;
	private final EndpointReferenceType endpoint;
	private final XdmNode document;
	private final XdmNode root;

	RPDocument(GCUBEWSResource resource) throws Exception {
		CYTATOStatefulPortTypeContext ptcxt = resource.getHome().getPortTypeContext();
		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element properties = dom.createElementNS(ptcxt.getNamespace(), "ResourceProperties");
		dom.appendChild(properties);
		for (String name : resource.getPropertyNames())
			for (Object value : resource.getResourcePropertySet().get(name))
				properties.appendChild(dom.createElementNS(ptcxt.getNamespace(), name)).setTextContent(String.valueOf(value));
		properties.appendChild(dom.createElementNS(GC_NS, "gc:ServiceName")).setTextContent(ptcxt.getServiceContext().getName());
		document = processor.newDocumentBuilder().wrap(dom);
		root = processor.newDocumentBuilder().wrap(properties);
		scope = resource.getScope().toString();
		endpoint = resource.getEPR();
	}

	String getScope() {
		return scope;
	}

	public EndpointReferenceType getEndpoint() {
		return endpoint;
	}

	/** The string values of the items that the path selects. */
	public List<String> evaluate(String path) throws Exception {
		XPathCompiler compiler = processor.newXPathCompiler();
		compiler.declareNamespace("gc", GC_NS);
		List<String> values = new ArrayList<String>();
		for (XdmItem item : compiler.evaluate(path, document))
			values.add(item.getStringValue());
		return values;
	}

	/** Whether the condition holds with $result bound to the document's root element. */
	public boolean satisfies(String condition) throws Exception {
		XPathCompiler compiler = processor.newXPathCompiler();
		compiler.declareVariable(new QName("result"));
		XPathSelector selector = compiler.compile(condition).load();
		selector.setVariable(new QName("result"), root);
		return selector.effectiveBooleanValue();
	}
}
