package org.cytato.ontologymanagement.ontologymanagementservice;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.apache.axis.AxisFault;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.contexts.CYTATORemotePortTypeContext;
import org.cytato.common.core.contexts.CYTATOStatefulPortTypeContext;
import org.cytato.common.core.contexts.GHNContext;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.ontologymanagement.ontologymanagementservice.clients.OMSClient;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyManagerContext;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyResource;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyResourceHome;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyResourcePersistenceDelegate;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfCollectionIDs;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfOntologies;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyDescription;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyDescriptionAndURL;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerFactoryPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.service.OntologyManagerFactoryServiceAddressingLocator;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the container as the README starts it (port 9876, a fresh state dir) and the portal on port 80,
 * and calls the service through the client stubs and the clients.
 */
public class OntologyManagementServiceTest {

	static final String SCOPE = "/cytato/devsec";
	static final String OWL = "src/test/resources/portal/OntologyAdminPortlet/html/MyOntology.owl";
	static final String OWL_URL = new File(OWL).toURI().toString();
	static final String FACTORY = "http://localhost:9876/wsrf/services/cytato/ontologymanagement/ontologymanagementservice/OntologyManagerFactory";

	static File state;
	static Process container;
	static HttpServer portal;

	@BeforeClass
	public static void start() throws Exception {
		portal = HttpServer.create(new InetSocketAddress(80), 0);
		portal.createContext("/OntologyAdminPortlet/html/MyOntology.owl", exchange -> {
			byte[] owl = Files.readAllBytes(new File(OWL).toPath());
			exchange.sendResponseHeaders(200, owl.length);
			exchange.getResponseBody().write(owl);
			exchange.close();
		});
		portal.start();
		state = Files.createTempDirectory("oms-state").toFile();
		startContainer();
	}

	@AfterClass
	public static void stop() {
		container.destroy();
		portal.stop(0);
	}

	static void startContainer() throws Exception {
		container = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djdk.net.hosts.file=stubs/hosts", "-cp",
				System.getProperty("surefire.test.class.path"), GHNContext.class.getName(), "9876", SCOPE, state.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/container.log"))).start();
		waitFor(9876);
	}

	static void restartContainer() throws Exception {
		container.destroy();
		container.waitFor();
		startContainer();
	}

	static void waitFor(int port) throws Exception {
		for (int i = 0; i < 150; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return;
			} catch (IOException e) {
				Thread.sleep(200);
			}
		}
		fail("Nothing listens on port " + port);
	}

	static OntologyManagerFactoryPortType factory(String scope) throws Exception {
		OntologyManagerFactoryPortType stub = new OntologyManagerFactoryServiceAddressingLocator()
				.getOntologyManagerFactoryPortTypePort(new EndpointReferenceType(new Address(FACTORY)));
		return (OntologyManagerFactoryPortType) CYTATORemotePortTypeContext.getProxy(stub, CYTATOScope.getScope(scope), null);
	}

	static EndpointReferenceType importOntology(String name, String uri, String url) throws Exception {
		OntologyDescriptionAndURL request = new OntologyDescriptionAndURL();
		request.setOntologyDescription(new OntologyDescription(name, uri));
		request.setOntologyURL(url);
		return factory(SCOPE).importOntologyURL(request);
	}

	static String listing() throws Exception {
		StringBuilder listing = new StringBuilder();
		for (OntologyDescription description : factory(SCOPE).getAvailableOntologies(null).getOntologyDescriptions())
			listing.append(description.getOntologyName()).append(" - ").append(description.getOntologyURI()).append('\n');
		return listing.toString();
	}

	static void assertFault(String expected, Callable<?> call) throws Exception {
		try {
			call.call();
			fail("No fault, expected " + expected);
		} catch (AxisFault fault) {
			assertThat(fault.getFaultString(), containsString(expected));
		}
	}

	/** What a client's main prints, on standard output and error. */
	static String run(Class<?> client, String... args) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			client.getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	@Test
	public void omsClientImportsListsAndLooksUpMyOntology() throws Exception {
		String first = run(OMSClient.class);
		assertThat(first, containsString("MyOntology - http://www.owl-ontologies.com/Ontology1211548142.owl"));
		assertThat(first, containsString("ResourceKey"));
		String second = run(OMSClient.class);
		assertThat(second, containsString("Ontology with uri http://www.owl-ontologies.com/Ontology1211548142.owl already exists in scope /cytato/devsec"));
		assertThat(second, containsString("MyOntology - http://www.owl-ontologies.com/Ontology1211548142.owl"));
	}

	@Test
	public void importedOntologiesAreListedAndLookedUpInTheirScopeOnly() throws Exception {
		importOntology("Second", "urn:oms-test:second", OWL_URL);
		assertThat(listing(), containsString("Second - urn:oms-test:second"));
		assertThat(factory(SCOPE).getOntologyManager("urn:oms-test:second").getAddress().toString(), containsString("/OntologyManager"));
		assertFault("Ontology with uri urn:oms-test:second does not exist in scope /cytato/other",
				() -> factory("/cytato/other").getOntologyManager("urn:oms-test:second"));
		assertFault("Ontology with uri urn:oms-test:unknown does not exist in scope /cytato/devsec",
				() -> factory(SCOPE).getOntologyManager("urn:oms-test:unknown"));
	}

	@Test
	public void importRejectsBadRequests() throws Exception {
		assertFault("Ontology Description not propertly set", () -> importOntology(" ", "urn:oms-test:bad", OWL_URL));
		assertFault("Ontology URL not propertly set", () -> importOntology("Bad", "urn:oms-test:bad", null));
		assertFault("Did not manage to create ontology model", () -> importOntology("Bad", "urn:oms-test:bad", OWL_URL + ".missing"));
	}

	@Test
	public void ontologiesSurviveARestart() throws Exception {
		importOntology("Restarted", "urn:oms-test:restarted", OWL_URL);
		restartContainer();
		assertThat(listing(), containsString("Restarted - urn:oms-test:restarted"));
		factory(SCOPE).getOntologyManager("urn:oms-test:restarted");
	}

	@Test
	public void collectionReferenceIsAddedOnceAndStored() throws Exception {
		Thread host = new Thread(() -> {
			try {
				GHNContext.main(new String[] {"9877", SCOPE, Files.createTempDirectory("oms-collections").toString()});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		host.setDaemon(true);
		host.start();
		waitFor(9877);
		CYTATOStatefulPortTypeContext ptcxt = OntologyManagerContext.getPortTypeContext();
		ArrayOfCollectionIDs none = new ArrayOfCollectionIDs();
		none.setCollectionIDsArray(new String[0]);
		OntologyResource resource = (OntologyResource) ptcxt.getWSHome().create(ptcxt.makeKey("collections"), "C", "urn:oms-test:c", new ArrayOfOntologies(), none);
		resource.putReferencedCollectionID("a");
		resource.putReferencedCollectionID("a");
		resource.putReferencedCollectionID("b");
		new OntologyResourceHome().initialise(OntologyResource.class, new OntologyResourcePersistenceDelegate());
		OntologyResource loaded = (OntologyResource) ptcxt.getWSHome().find(ptcxt.makeKey("collections"));
		assertArrayEquals(new String[] {"a", "b"}, loaded.getReferencedCollections().getCollectionIDsArray());
	}
}
