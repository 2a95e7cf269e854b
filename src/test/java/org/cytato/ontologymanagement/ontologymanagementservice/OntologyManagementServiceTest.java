/*
 * Integration tests that drive the service from outside. The container runs as a child process,
 * and one ontology is imported once for the whole class. The factory and manager are then
 * exercised through the client stubs and through the command-line clients' main methods, with
 * faults checked by their message text. The tests share the container, its state directory and the
 * MANAGED ontology. One test restarts the container to check that imports persist, and one starts
 * a second host inside this JVM to work on a resource directly.
 */
package org.cytato.ontologymanagement.ontologymanagementservice;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.apache.axis.AxisFault;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.contexts.CYTATORemotePortTypeContext;
import org.cytato.common.core.contexts.CYTATOStatefulPortTypeContext;
import org.cytato.common.core.contexts.GHNContext;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.common.searchservice.searchlibrary.resultset.elements.ResultElementGeneric;
import org.cytato.common.searchservice.searchlibrary.rsclient.elements.RSLocator;
import org.cytato.common.searchservice.searchlibrary.rsreader.RSXMLIterator;
import org.cytato.common.searchservice.searchlibrary.rsreader.RSXMLReader;
import org.cytato.ontologymanagement.ontologymanagementservice.clients.GetSearchFieldsClient;
import org.cytato.ontologymanagement.ontologymanagementservice.clients.GetTaxonomyClient;
import org.cytato.ontologymanagement.ontologymanagementservice.clients.OMSClient;
import org.cytato.ontologymanagement.ontologymanagementservice.clients.SearchClient;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyManagerContext;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyResource;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyResourceHome;
import org.cytato.ontologymanagement.ontologymanagementservice.manager.OntologyResourcePersistenceDelegate;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfCollectionIDs;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ArrayOfOntologies;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ExportTaxonomy;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ExportTaxonomyResponse;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.GetSearchFields;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyDescription;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyDescriptionAndURL;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerFactoryPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.OntologyManagerPortType;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.ShortToExpandedURIs;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.service.OntologyManagerFactoryServiceAddressingLocator;
import org.cytato.ontologymanagement.ontologymanagementservice.stubs.service.OntologyManagerServiceAddressingLocator;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the container as the README starts it (port 9876, a fresh state dir) and the portal on port 80,
 * and calls the service through the client stubs and the clients.
 */
public class OntologyManagementServiceTest {

	/**
	 * Scope in which every ontology is imported and looked up, except for the one lookup from
	 * /cytato/other that must fail.
	 */
	static final String SCOPE = "/cytato/devsec";
	static final String OWL = "src/test/resources/portal/OntologyAdminPortlet/html/MyOntology.owl";
	/**
	 * File URI of the test OWL, used as the import URL so the container reads the ontology from
	 * disk.
	 */
	static final String OWL_URL = new File(OWL).toURI().toString();
	/**
	 * URI under which the class-level import registers the ontology that the search-field,
	 * taxonomy, search and client tests query.
	 */
	static final String MANAGED = "urn:oms-test:managed";
	/**
	 * Base namespace of the test ontology; the taxonomy maps the empty prefix to it.
	 */
	static final String BASE = "http://www.owl-ontologies.com/Ontology1211548142.owl#";
	static final String FACTORY = "http://localhost:9876/wsrf/services/cytato/ontologymanagement/ontologymanagementservice/OntologyManagerFactory";

	/**
	 * Shared by every test: the container's state directory, its process and the portal server.
	 */
	static File state;
	static Process container;
	static HttpServer portal;

	@BeforeClass
	public static void start() throws Exception {
		// Backlog 0 lets the system pick its default queue length.
		portal = HttpServer.create(new InetSocketAddress(80), 0);
		// Answers each request on the portal path with the bytes of the test OWL file, read afresh
		// each time, with status 200 and the exact length.
		portal.createContext("/OntologyAdminPortlet/html/MyOntology.owl", exchange -> {
			byte[] owl = Files.readAllBytes(new File(OWL).toPath());
			exchange.sendResponseHeaders(200, owl.length);
			exchange.getResponseBody().write(owl);
			exchange.close();
		});
		portal.start();
		// A new temporary directory per run means the first import of MyOntology in the OMSClient
		// test finds no earlier copy.
		state = Files.createTempDirectory("oms-state").toFile();
		startContainer();
		// Imported once for the whole class, so the tests that query MANAGED share it.
		importOntology("Managed", MANAGED, OWL_URL);
	}

	@AfterClass
	public static void stop() {
		// Only the process and the server are stopped; the state directory is left on disk.
		container.destroy();
		portal.stop(0);
	}

	static void startContainer() throws Exception {
		// Runs GHNContext in a child JVM with the test classpath, and with port, scope and state
		// path as arguments. The hosts-file property points the child's name lookups at
		// stubs/hosts, and its output is appended to target/container.log across restarts.
		container = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djdk.net.hosts.file=stubs/hosts", "-cp",
				System.getProperty("surefire.test.class.path"), GHNContext.class.getName(), "9876", SCOPE, state.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/container.log"))).start();
		// Returns only once something accepts connections on the port.
		waitFor(9876);
	}

	static void restartContainer() throws Exception {
		container.destroy();
		// Waiting for exit lets the old process release port 9876 before the new one starts, so
		// waitFor does not connect to the dying process.
		container.waitFor();
		startContainer();
	}

	static void waitFor(int port) throws Exception {
		// Up to 150 tries, 200 ms apart, which is about 30 seconds before failing. A successful
		// connection is closed at once by try-with-resources.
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
		// Wraps the stub in a proxy bound to the given scope; only the out-of-scope lookup test
		// passes a scope other than SCOPE.
		return (OntologyManagerFactoryPortType) CYTATORemotePortTypeContext.getProxy(stub, CYTATOScope.getScope(scope), null);
	}

	static EndpointReferenceType importOntology(String name, String uri, String url) throws Exception {
		OntologyDescriptionAndURL request = new OntologyDescriptionAndURL();
		request.setOntologyDescription(new OntologyDescription(name, uri));
		request.setOntologyURL(url);
		return factory(SCOPE).importOntologyURL(request);
	}

	static OntologyManagerPortType manager(String uri) throws Exception {
		// Makes two remote hops: the factory resolves the ontology URI to an EPR, and a manager
		// stub is built from that EPR and wrapped for SCOPE.
		OntologyManagerPortType stub = new OntologyManagerServiceAddressingLocator().getOntologyManagerPortTypePort(factory(SCOPE).getOntologyManager(uri));
		return (OntologyManagerPortType) CYTATORemotePortTypeContext.getProxy(stub, CYTATOScope.getScope(SCOPE), null);
	}

	/** DocID -> CollID of each record that a search gives, read through the result-set reader. */
	static Map<String, String> search(String uri, String query, Map<String, String> payloads) throws Exception {
		Map<String, String> records = new HashMap<String, String>();
		// The string that search returns is a result-set locator, which the reader uses to pull
		// the records the service wrote.
		RSXMLIterator iterator = RSXMLReader.getRSXMLReader(new RSLocator(manager(uri).search(query))).getRSIterator();
		while (iterator.hasNext()) {
			ResultElementGeneric record = (ResultElementGeneric) iterator.next(ResultElementGeneric.class);
			// Only the first value of each attribute is read. The payloads map is filled as a side
			// effect and keyed the same way.
			String id = record.getRecordAttributes("DocID")[0].getAttrValue();
			records.put(id, record.getRecordAttributes("CollID")[0].getAttrValue());
			payloads.put(id, record.getPayload());
		}
		return records;
	}

	/**
	 * Calls each manager operation once: the search fields must mention CollectionID, the taxonomy
	 * must show Article as a leaf, and Article must have two individuals that are in collections.
	 */
	static void assertManagerAnswers(String uri) throws Exception {
		assertThat(manager(uri).getSearchFields(new GetSearchFields()), containsString("<LocalName>CollectionID</LocalName>"));
		assertThat(manager(uri).exportTaxonomy(new ExportTaxonomy()).getTaxonomyTree(), containsString("<Class name=\":Article\"/>"));
		assertEquals(2, search(uri, ":Article", new HashMap<String, String>()).size());
	}

	static String listing() throws Exception {
		StringBuilder listing = new StringBuilder();
		// Passes null as the request bean and builds one 'name - URI' line per description.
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
		// Both streams write into one buffer, so the result interleaves output and errors in print
		// order. The finally block restores the original streams even if main throws.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			// args is cast to Object so that reflection passes it as the single String[] parameter
			// instead of spreading it as varargs.
			client.getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	@Test
	public void omsClientImportsListsAndLooksUpMyOntology() throws Exception {
		// The first run imports MyOntology and prints the listing and a ResourceKey. The second
		// run finds the ontology already in the scope, reports that, and still lists it.
		String first = run(OMSClient.class);
		assertThat(first, containsString("MyOntology - http://www.owl-ontologies.com/Ontology1211548142.owl"));
		assertThat(first, containsString("ResourceKey"));
		String second = run(OMSClient.class);
		assertThat(second, containsString("Ontology with uri http://www.owl-ontologies.com/Ontology1211548142.owl already exists in scope /cytato/devsec"));
		assertThat(second, containsString("MyOntology - http://www.owl-ontologies.com/Ontology1211548142.owl"));
	}

	@Test
	public void importedOntologiesAreListedAndLookedUpInTheirScopeOnly() throws Exception {
		// Uses the same OWL under a new URI, so it is imported beside MANAGED.
		importOntology("Second", "urn:oms-test:second", OWL_URL);
		assertThat(listing(), containsString("Second - urn:oms-test:second"));
		assertThat(factory(SCOPE).getOntologyManager("urn:oms-test:second").getAddress().toString(), containsString("/OntologyManager"));
		// The same URI is unknown from another scope, just as an unregistered URI is unknown in
		// SCOPE.
		assertFault("Ontology with uri urn:oms-test:second does not exist in scope /cytato/other",
				() -> factory("/cytato/other").getOntologyManager("urn:oms-test:second"));
		assertFault("Ontology with uri urn:oms-test:unknown does not exist in scope /cytato/devsec",
				() -> factory(SCOPE).getOntologyManager("urn:oms-test:unknown"));
	}

	@Test
	public void importRejectsBadRequests() throws Exception {
		// Rejected in turn: a blank name, a null URL, and a URL whose file does not exist, which
		// fails when the model is built.
		assertFault("Ontology Description not propertly set", () -> importOntology(" ", "urn:oms-test:bad", OWL_URL));
		assertFault("Ontology URL not propertly set", () -> importOntology("Bad", "urn:oms-test:bad", null));
		assertFault("Did not manage to create ontology model", () -> importOntology("Bad", "urn:oms-test:bad", OWL_URL + ".missing"));
	}

	@Test
	public void ontologiesSurviveARestart() throws Exception {
		importOntology("Restarted", "urn:oms-test:restarted", OWL_URL);
		// The restart reuses the same state directory, so the listing and every manager answer
		// must come from what was stored there.
		restartContainer();
		assertThat(listing(), containsString("Restarted - urn:oms-test:restarted"));
		assertManagerAnswers("urn:oms-test:restarted");
	}

	@Test
	public void collectionReferenceIsAddedOnceAndStored() throws Exception {
		// Starts a second host on port 9877 inside this JVM, with its own state directory. It runs
		// as a daemon thread so it does not keep the JVM alive.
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
		// Creates a resource under the key 'collections' that starts with no ontologies and no
		// referenced collections.
		OntologyResource resource = (OntologyResource) ptcxt.getWSHome().create(ptcxt.makeKey("collections"), "C", "urn:oms-test:c", new ArrayOfOntologies(), none);
		// The repeated 'a' must be stored only once.
		resource.putReferencedCollectionID("a");
		resource.putReferencedCollectionID("a");
		resource.putReferencedCollectionID("b");
		// Two threads add 100 distinct IDs each at the same time, t0-0 to t0-99 and t1-0 to t1-99,
		// so a lost or doubled concurrent add shows in the count.
		Thread[] adders = new Thread[2];
		for (int t = 0; t < adders.length; t++) {
			String prefix = "t" + t + "-";
			adders[t] = new Thread(() -> {
				try {
					for (int i = 0; i < 100; i++)
						resource.putReferencedCollectionID(prefix + i);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			adders[t].start();
		}
		for (Thread adder : adders)
			adder.join();
		// 1 for 'a', plus 1 for 'b', plus 2 × 100 = 202.
		assertEquals(202, resource.getReferencedCollections().getCollectionIDsArray().length);
		// A fresh home with the persistence delegate is set up before the lookup. The found
		// resource must start with 'a' then 'b', in the order they were added.
		new OntologyResourceHome().initialise(OntologyResource.class, new OntologyResourcePersistenceDelegate());
		OntologyResource loaded = (OntologyResource) ptcxt.getWSHome().find(ptcxt.makeKey("collections"));
		assertArrayEquals(new String[] {"a", "b"}, Arrays.copyOf(loaded.getReferencedCollections().getCollectionIDsArray(), 2));
	}

	@Test
	public void searchFieldsListThePropertiesAndClassesAndAreKept() throws Exception {
		String searchFields = manager(MANAGED).getSearchFields(new GetSearchFields());
		// The search fields list the CollectionID property by its full URI, and each class with
		// its URI followed by its local name.
		assertThat(searchFields, containsString("<URI>http://cytato-system.org/ontologies/cytato#CollectionID</URI>"));
		assertThat(searchFields, containsString("<URI>" + BASE + "Report</URI><LocalName>Report</LocalName>"));
		// The first reference property of the manager EPR holds the resource key, which names the
		// directory under DBs in the state directory where the search fields are kept.
		String key = factory(SCOPE).getOntologyManager(MANAGED).getProperties().get_any()[0].getValue();
		File kept = new File(state, "DBs/" + key + "/schemas/OMSSearchFields");
		assertEquals(searchFields, new String(Files.readAllBytes(kept.toPath())));
		// Overwriting the kept file and getting its content back shows that later calls read the
		// kept copy, not the model. The original text is written back for the other tests.
		Files.write(kept.toPath(), "<SearchFields>kept</SearchFields>".getBytes());
		assertEquals("<SearchFields>kept</SearchFields>", manager(MANAGED).getSearchFields(new GetSearchFields()));
		Files.write(kept.toPath(), searchFields.getBytes());
	}

	@Test
	public void taxonomyNestsTheClassesAndGivesThePrefixes() throws Exception {
		ExportTaxonomyResponse response = manager(MANAGED).exportTaxonomy(new ExportTaxonomy());
		Map<String, String> prefixes = new HashMap<String, String>();
		for (ShortToExpandedURIs pair : response.getShortToExpandedFormURIs())
			prefixes.put(pair.getShortForm(), pair.getExpandedForm());
		// The empty short form maps to the base namespace, which is why classes print as
		// ':Article'.
		assertEquals(BASE, prefixes.get(""));
		assertEquals("http://cytato-system.org/ontologies/cytato#", prefixes.get("cytato"));
		String tree = response.getTaxonomyTree();
		// Article and Report must nest inside Document in either order, which the {2} repetition
		// of the alternation allows. Person must appear as a leaf.
		assertTrue(tree, Pattern.compile("<Class name=\":Document\">(<Class name=\":(Article|Report)\"/>){2}</Class>").matcher(tree).find());
		assertThat(tree, containsString("<Class name=\":Person\"/>"));
	}

	@Test
	public void searchGivesTheIndividualsOfTheClassThatAreInACollection() throws Exception {
		Map<String, String> payloads = new HashMap<String, String>();
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("article1", "collection-A");
		expected.put("article2", "collection-B");
		// Only the two Articles that have a CollectionID come back, keyed by local name.
		assertEquals(expected, search(MANAGED, ":Article", payloads));
		assertThat(payloads.get("article1"), containsString("Ontologies on the grid"));
		// The full-URI form of Report names an existing class with no individual in a collection,
		// so it gives an empty set. An unknown short form gives a fault instead.
		assertEquals(0, search(MANAGED, BASE + "Report", payloads).size());
		assertFault("Class :Nothing does not exist in the ontology", () -> manager(MANAGED).search(":Nothing"));
	}

	@Test
	public void managerClientsPrintWhatTheServiceGives() throws Exception {
		// Each client takes host:port, scope and ontology URI, and the search client also takes
		// the query. The search client prints each record as ID, ColID and Payload lines, followed
		// by the total.
		assertThat(run(GetSearchFieldsClient.class, "localhost:9876", SCOPE, MANAGED), containsString("<LocalName>CollectionID</LocalName>"));
		String taxonomy = run(GetTaxonomyClient.class, "localhost:9876", SCOPE, MANAGED);
		assertThat(taxonomy, containsString("Short: cytato - http://cytato-system.org/ontologies/cytato#"));
		assertThat(taxonomy, containsString("<Class name=\":Person\"/>"));
		assertThat(taxonomy, containsString("Base namespace is: " + BASE));
		String search = run(SearchClient.class, "localhost:9876", SCOPE, MANAGED, ":Article");
		assertThat(search, containsString("ID: article2\nColID: collection-B\nPayload: <rdf:RDF"));
		assertThat(search, containsString("Total number of results is: 2"));
	}
}
