package sys.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Endereco IP do aparelho.
 */
public class UtilIP {

	/** Primeiro IP nao local (useIPv4: IPv4, senao IPv6); "" quando nao houver. */
	public static String getLocalIpAddress(boolean useIPv4) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr.isLoopbackAddress())
						continue;
					boolean ipv4 = addr instanceof Inet4Address;
					if (ipv4 == useIPv4) {
						String ip = addr.getHostAddress();
						int zona = ip.indexOf('%');
						return zona < 0 ? ip : ip.substring(0, zona);
					}
				}
			}
		} catch (Exception e) {
			// sem interface de rede
		}
		return "";
	}
}
