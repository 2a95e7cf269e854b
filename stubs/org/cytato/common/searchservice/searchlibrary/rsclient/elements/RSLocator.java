// Stand-in for the result-set library's locator: it names the local XML file that holds the records.
package org.cytato.common.searchservice.searchlibrary.rsclient.elements;

public class RSLocator {

	private final String locator;

	public RSLocator(String locator) {
		this.locator = locator;
	}

	public String getLocator() {
		return locator;
	}
}
