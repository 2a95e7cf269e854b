// Stand-in for the result-set library's generic record: the attributes DocID and CollID, and a payload.
package org.cytato.common.searchservice.searchlibrary.resultset.elements;

public class ResultElementGeneric {

	private final String docID;
	private final String collID;
	private final String payload;

	public ResultElementGeneric(String docID, String collID, String payload) {
		this.docID = docID;
		this.collID = collID;
		this.payload = payload;
	}

	/** The values of the record attribute DocID or CollID. */
	public RecordAttribute[] getRecordAttributes(String name) {
		return new RecordAttribute[] {new RecordAttribute("DocID".equals(name) ? docID : "CollID".equals(name) ? collID : null)};
	}

	public String getPayload() {
		return payload;
	}

	public static class RecordAttribute {

		private final String value;

		RecordAttribute(String value) {
			this.value = value;
		}

		public String getAttrValue() {
			return value;
		}
	}
}
