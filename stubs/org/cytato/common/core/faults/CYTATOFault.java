// Stand-in for the hosting framework's fault: an AxisFault whose fault string joins the messages.
package org.cytato.common.core.faults;

import org.apache.axis.AxisFault;

public class CYTATOFault extends AxisFault {

	public CYTATOFault(String[] messages) {
		super(String.join("; ", messages));
	}
}
