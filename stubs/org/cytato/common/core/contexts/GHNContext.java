// Stand-in for the hosting node and its container. main(port, scope, state dir) serves Axis at
// http://localhost:PORT/wsrf/services/*, deploys deploy-server.wsdd, readies the service context and
// gives the manager port type its home, which brings back the resources stored by an earlier run.
package org.cytato.common.core.contexts;

import java.io.File;

import javax.servlet.ServletException;

import org.apache.axis.WSDDEngineConfiguration;
import org.apache.axis.deployment.wsdd.WSDDDocument;
import org.apache.axis.transport.http.AxisServlet;
import org.apache.axis.utils.XMLUtils;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.ontologymanagement.ontologymanagementservice.OntologyManagementServiceContext;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyResource;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyResourceHome;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyResourcePersistenceDelegate;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

public class GHNContext {

	private static String address;

	/** The implementation of a framework interface: here, a new instance of the class itself. */
	public static Object getImplementation(Class<?> type) throws Exception {
		return type.getDeclaredConstructor().newInstance();
	}

	/** The address under which this node serves its services, ending with a slash. */
	public static String getAddress() {
		return address;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		address = "http://localhost:" + port + "/wsrf/services/";
		OntologyManagementServiceContext.getContext().ready("OntologyManagementService", CYTATOScope.getScope(args[1]), new File(args[2]).getAbsoluteFile());
		new OntologyResourceHome().initialise(OntologyResource.class, new OntologyResourcePersistenceDelegate());

		Server server = new Server(port);
		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(Deployer.class, "/wsrf/services/*").setInitOrder(1);
		server.setHandler(handler);
		server.start();
		server.join();
	}

	/** The Axis servlet with deploy-server.wsdd deployed. */
	public static class Deployer extends AxisServlet {
		@Override
		public void init() throws ServletException {
			super.init();
			try {
				new WSDDDocument(XMLUtils.newDocument(GHNContext.class.getResourceAsStream("/deploy-server.wsdd")))
						.deploy(((WSDDEngineConfiguration) getEngine().getConfig()).getDeployment());
				getEngine().refreshGlobalOptions();
			} catch (Exception e) {
				throw new ServletException(e);
			}
		}
	}
}
