/*
 * Points the embedded Derby database home at a directory and loads Derby's embedded driver,
 * leaving DBPATH as static state that OntModelManager reads to place databases and schema files.
 */
package org.cytato.ontologymanagement.ontologymanagementservice.manager;

import java.io.File;
import java.util.Properties;

import org.cytato.common.core.utils.logging.CYTATOLog;

public class DBManager {

	private static final String driver = "org.apache.derby.jdbc.EmbeddedDriver"; 
	/**
	 * OntModelManager builds connection URLs from this prefix, for example "jdbc:derby:" +
	 * resourceID + ";create=true".
	 */
	public static final String protocol = "jdbc:derby:";
	public static final String dbType = "Derby";
	
	// DATABASE PATH
	public static String DBPATH = "/tmp/oms/DBs";
	
	// LOGGER
	private static final CYTATOLog log = new CYTATOLog(DBManager.class);

	
	/**
	 * init the DBMS
	 * 
	 * @throws Exception
	 */
	public static void init(String persistencePath) throws Exception {
		
		Properties p = System.getProperties();

		if (persistencePath != null) {
			// A trailing separator is added only if missing. For example, "/srv/oms" and
			// "/srv/oms/" both give "/srv/oms/DBs".
			if (!persistencePath.endsWith(File.separator)) {
				persistencePath += File.separator;
			}			
			DBPATH = persistencePath + "DBs";
		}
		else {
			// With no persistence path, the path is built from the GLOBUS_LOCATION environment
			// variable.
			DBPATH = System.getenv("GLOBUS_LOCATION") + "/etc/org.cytato.ontologymanagement.ontologymanagementservice/DBs";
		}
		
		log.info("Going to store the database into " + DBPATH);

		// The Derby home is set before the driver loads. Database names such as a resource ID then
		// resolve under DBPATH.
		p.put("derby.system.home", DBPATH);
		loadDriver();
	}

	/**
	 * load the driver
	 * 
	 * @throws Exception
	 */
	private static void loadDriver() throws Exception {
		// LOAD THE APPROPRIATE DATABASE DRIVER
		try {
			Class.forName(driver).newInstance();
			log.info("Loaded the appropriate driver");
		} catch (ClassNotFoundException cnfe) {
			// Each of the three failures is logged with its cause, then rethrown as the same
			// message without the cause.
			log.error("Unable to load the JDBC driver " + driver + ". Please check your CLASSPATH ", cnfe);
			throw new Exception ("Cannot LOAD Database");
		} catch (InstantiationException ie) {
			log.error("Unable to instantiate the JDBC driver " + driver, ie);
			throw new Exception ("Cannot LOAD Database");
		} catch (IllegalAccessException iae) {
			log.error("Not allowed to access the JDBC driver " + driver, iae);
			throw new Exception ("Cannot LOAD Database");
		}
	}
	
	
}
