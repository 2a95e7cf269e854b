// Stand-in for the hosting framework's security manager: no security is applied here.
package org.cytato.common.core.security;

public interface CYTATOSecurityManager {
}
