// Stand-in for the information system's query for WS-resources: generic (XPath 2.0) and atomic conditions.
package org.cytato.common.core.informationsystem.client.queries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cytato.common.core.informationsystem.client.AtomicCondition;
import org.cytato.common.core.informationsystem.client.RPDocument;

public class WSResourceQuery {

	private final List<String> genericConditions = new ArrayList<String>();
	private final List<AtomicCondition> atomicConditions = new ArrayList<AtomicCondition>();

	public void addGenericCondition(String condition) {
		genericConditions.add(condition);
	}

	public void addAtomicConditions(AtomicCondition... conditions) {
		atomicConditions.addAll(Arrays.asList(conditions));
	}

	public boolean accepts(RPDocument document) throws Exception {
		for (String condition : genericConditions)
			if (!document.satisfies(condition))
				return false;
		for (AtomicCondition condition : atomicConditions)
			if (!condition.accepts(document))
				return false;
		return true;
	}
}
