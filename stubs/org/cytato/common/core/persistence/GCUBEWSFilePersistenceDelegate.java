// Stand-in for the hosting framework's file persistence delegate: one file per resource under the
// service's persistence root, written and read as an Object stream. Its own part of the file, the
// base state, is the resource's scope.
package org.cytato.common.core.persistence;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.cytato.common.core.contexts.CYTATOStatefulPortTypeContext;
import org.cytato.common.core.scope.CYTATOScope;
import org.cytato.common.core.state.GCUBEWSHome;
import org.cytato.common.core.state.GCUBEWSResource;

public class GCUBEWSFilePersistenceDelegate<R extends GCUBEWSResource> {

	public File getDirectory(GCUBEWSHome home) {
		CYTATOStatefulPortTypeContext ptcxt = home.getPortTypeContext();
		File directory = new File(ptcxt.getServiceContext().getPersistenceRoot(), ptcxt.getJNDIName());
		directory.mkdirs();
		return directory;
	}

	public void store(R resource) throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(getDirectory(resource.getHome()), resource.getID().getValue())));
		try {
			onStore(resource, oos);
		} finally {
			oos.close();
		}
	}

	public void load(R resource) throws Exception {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(getDirectory(resource.getHome()), resource.getID().getValue())));
		try {
			onLoad(resource, ois);
		} finally {
			ois.close();
		}
	}

	protected void onStore(R resource, ObjectOutputStream oos) throws Exception {
		oos.writeObject(resource.getScope().toString());
	}

	protected void onLoad(R resource, ObjectInputStream ois) throws Exception {
		resource.setScope(CYTATOScope.getScope((String) ois.readObject()));
	}
}
