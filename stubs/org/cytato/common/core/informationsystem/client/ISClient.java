// Stand-in for the information system's client: an in-memory registry in the container's JVM that
// holds one RP document per WS-resource and scope.
package org.cytato.common.core.informationsystem.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cytato.common.core.informationsystem.client.queries.WSResourceQuery;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.common.core.state.GCUBEWSResource;

public class ISClient {

	private static final Map<String, RPDocument> registry = new ConcurrentHashMap<String, RPDocument>();

	public static void publish(GCUBEWSResource resource) throws Exception {
		registry.put(resource.getScope() + " " + resource.getID(), new RPDocument(resource));
	}

	public <T> T getQuery(Class<T> type) throws Exception {
		return type.getDeclaredConstructor().newInstance();
	}

	/** The documents of the scope that meet every condition of the query. */
	public List<RPDocument> execute(WSResourceQuery query, CYTATOScope scope) throws Exception {
		List<RPDocument> result = new ArrayList<RPDocument>();
		for (RPDocument document : registry.values())
			if (document.getScope().equals(scope.toString()) && query.accepts(document))
				result.add(document);
		return result;
	}
}
