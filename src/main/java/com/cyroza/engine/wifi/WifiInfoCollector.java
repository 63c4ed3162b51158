/*
 * Reads Wi-Fi state from WifiManager, ConnectivityManager, DhcpInfo, the network interfaces and
 * the kernel ARP table. refreshWifiInfo caches the SSID, BSSID and gateway in fields that keep
 * their previous values when it fails. getArpTable reads the cached gateway to fill gatewayMac, so
 * it must run after a successful refresh for that value to be set. IPv4 addresses are ints in
 * DhcpInfo byte order, with the first octet in the low byte, and the static helpers convert, step
 * and mask them in that order.
 */
package com.cyroza.engine.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.redirect.RedirectDetector;
import com.cyroza.engine.detect.state.HttpCheckSession;
import com.cyroza.engine.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class WifiInfoCollector {
	private final WifiManager wifiManager;
	/**
	 * Empty until the first successful refresh; later failed refreshes leave the previous values
	 * in place.
	 */
	private String ssid = "";
	private String bssid = "";
	private String gateway = "";
	private String gatewayMac = "";
	private final ConnectivityManager connectivityManager;
	private static String arpFilePath = "/proc/net/arp";

	public WifiInfoCollector(Context context) {
		Context appContext = context.getApplicationContext();
		this.wifiManager = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);
		this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * On IOException the caller gets a fresh session with its default values instead of an
	 * exception.
	 */
	public static HttpCheckSession checkNetworkOnline(CheckParams params) {
		HttpCheckSession linkCheckResult = new HttpCheckSession();

		try {
			linkCheckResult = RedirectDetector.testNormalUrl(params, "WSWifiInfo");
		} catch (IOException e) {
			Logger.debug("isNetworkOnline meet exception", e);
		}

		return linkCheckResult;
	}

	/**
	 * Reads octets from the low byte up, e.g. 0x0101A8C0 gives 192.168.1.1.
	 */
	public static String intToIp(int address) {
		return (address & 255) + "." + (address >> 8 & 255) + "." + (address >> 16 & 255) + "." + (address >> 24 & 255);
	}

	public static int nextIp(int ip) {
		int lastOctet = ip >> 24 & 255;
		int nextOctet = lastOctet + 1;
		return nextOctet > 255 ? -1 : ip & 16777215 | nextOctet << 24;
	}

	// Builds the netmask in the same byte order as DhcpInfo from the interface prefix length.
	private static int computeNetmask(String ip) {
		int netmask = 0;
		if(TextUtils.isEmpty(ip)) {
			return 0;
		} else {
			try {
				Enumeration<NetworkInterface> interfaceList = NetworkInterface.getNetworkInterfaces();

				while(interfaceList.hasMoreElements()) {
					NetworkInterface networkInterface = interfaceList.nextElement();
					Iterator<InterfaceAddress> addresses = networkInterface.getInterfaceAddresses().iterator();

					while(addresses.hasNext()) {
						InterfaceAddress interfaceAddress = addresses.next() ;
						InetAddress address = interfaceAddress.getAddress();
						// The first non-loopback interface address whose text equals the given IP
						// decides the result.
						if(!address.isLoopbackAddress() && ip.equals(address.getHostAddress())) {
							short prefixLength = interfaceAddress.getNetworkPrefixLength();
							// For prefix 24 the shift below yields 0xFFFFFF00 as an int; reversing
							// its bytes gives 0x00FFFFFF, which intToIp prints as 255.255.255.0.
							if(prefixLength >= 0) {
								// Lengths above 32 give 0, meaning unknown, and 32 returns -1,
								// with every bit set.
								if(prefixLength > 32) {
									return 0;
								}

								if(prefixLength == 32) {
									return -1;
								}

								// prefixLength one-bits from the top of the network-order mask, bytes
								// reversed into DhcpInfo's order. Prefix 0 gives 0, treated by callers
								// as unknown.
								return Integer.reverseBytes((int) (-1L << 32 - prefixLength));
							}
							return 0;
						}
					}
				}
			} catch (SocketException e) {
				Logger.debug("WSWifiInfo", "meet exception while read net mask", e);
			}

			// Reached when no interface address matches or enumeration throws; 0 means unknown.
			return netmask;
		}
	}

	/**
	 * Looks up the configured network with the given id. Returns "<unknown ssid>" if the list
	 * can't be read, is empty, lacks the id, or has an empty SSID for it.
	 */
	private String getSsidForNetwork(int networkId) {
		String ssid = "<unknown ssid>";

		List<WifiConfiguration> networks;
		try {
			networks = this.wifiManager.getConfiguredNetworks();
		} catch (Exception e) {
			Logger.info("WSWifiInfo", "wifiManager.getConfiguredNetworks meets:", e);
			return ssid;
		}

		if(networks != null && !networks.isEmpty()) {
			for (WifiConfiguration wifiNetwork : networks) {
				String configuredSsid = wifiNetwork.SSID;
				if (wifiNetwork.networkId == networkId) {
					if (!TextUtils.isEmpty(configuredSsid)) {
						ssid = configuredSsid;
					}
					break;
				}
			}

			return ssid;
		} else {
			return ssid;
		}
	}

	private NetworkInfo getWifiNetworkInfo() {
		NetworkInfo networkinfo;

		// Before API 23 the legacy type query is used.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			networkinfo = null;

			try {
				networkinfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			} catch (NullPointerException e) {
				Logger.debug("WSWifiInfo", "getWifiNetworkInfo meets exception", e);
			}

			return networkinfo;
		} else {
			networkinfo = null;
			// Returns the first network whose info reports TYPE_WIFI; null if there is none or a
			// NullPointerException is raised during the scan.
			Network[] networks = this.connectivityManager.getAllNetworks();
			if(networks == null) {
				return null;
			} else {
				try {
					int count = networks.length;

					for(int index = 0; index < count; ++index) {
						Network network = networks[index];
						NetworkInfo info = this.connectivityManager.getNetworkInfo(network);
						if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
							return info;
						}
					}
				} catch (NullPointerException e) {
					Logger.debug("WSWifiInfo", "getWifiNetworkInfo meets exception", e);
				}

				return null;
			}
		}
	}

	public final String getBssid() {
		return this.bssid;
	}

	/**
	 * Compares the DHCP gateway and the target under one mask, both in DhcpInfo byte order. A zero
	 * DHCP netmask is replaced by one derived from the interface prefix, and a mask still 0
	 * returns false.
	 */
	public final boolean isSameSubnet(String targetIp) {
		DhcpInfo dhcpInfo;
		try {
			dhcpInfo = this.wifiManager.getDhcpInfo();
		} catch (Exception e) {
			Logger.info("WSWifiInfo", "mWifiManager.getDhcpInfo() meets:", e);
			return false;
		}

		if (dhcpInfo == null) {
			return false;
		}
		else {
			int mask;
			mask = dhcpInfo.netmask;
			if(mask == 0) {
				mask = computeNetmask(intToIp(dhcpInfo.ipAddress));
			}

			if(mask == 0) {
				return false;
			}
			else {
				int gate = dhcpInfo.gateway;
				int target = 0xffffffff;
				if (!TextUtils.isEmpty(targetIp)) {
					String[] octets = targetIp.split("\\.");
					if (octets.length == 4) {
						int value = Integer.parseInt(octets[0]);
						value = value | (Integer.parseInt(octets[1]) << 8);
						value |= Integer.parseInt(octets[2]) << 16;
						value |= Integer.parseInt(octets[3]) << 24;
						target = value;
					}

				}
				return (gate & mask) == (target & mask);
			}
		}
	}

	public final String getGateway() {
		return this.gateway;
	}

	public final String getGatewayMac() {
		return this.gatewayMac;
	}

	public final String getSsid() {
		return this.ssid;
	}

	/**
	 * Returns true only when Wi-Fi is enabled and connected and the supplicant state is COMPLETED.
	 * Only then are ssid and bssid overwritten, and gateway too when DhcpInfo is present. Errors
	 * reading connection or DHCP info are swallowed and treated as null.
	 */
	public final boolean refreshWifiInfo() {
		if(this.wifiManager == null) {
			return false;
		} else {
			boolean refreshed = false;
			WifiInfo wifiInfo = null;
			DhcpInfo dhcpInfo = null;

			try {
				wifiInfo = this.wifiManager.getConnectionInfo();
			} catch (Exception ignored) {
				;
			}

			try {
				dhcpInfo = this.wifiManager.getDhcpInfo();
			} catch (Exception ignored) {
				;
			}

			if(this.wifiManager.isWifiEnabled()) {
				if(!this.isWifiConnected()) {
					return false;
				}

				if(wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
					this.ssid = wifiInfo.getSSID();
					// Neither the returned SSID nor the fallback can be empty here, so the quote
					// check below always has a first character to read.
					if("<unknown ssid>".equalsIgnoreCase(this.ssid) || TextUtils.isEmpty(this.ssid)) {
						this.ssid = this.getSsidForNetwork(wifiInfo.getNetworkId());
					}

					// The SSID may come back quoted (a configured network's SSID always does).
					if(this.ssid.charAt(0) == '"' && this.ssid.charAt(this.ssid.length() - 1) == '"') {
						this.ssid = this.ssid.substring(1, this.ssid.length() - 1);
					}

					this.bssid = wifiInfo.getBSSID();
					if(dhcpInfo != null) {
						this.gateway = intToIp(dhcpInfo.gateway);
					}

					refreshed = true;
				}
			}

			return refreshed;
		}
	}

	/**
	 * Parses /proc/net/arp into a map from IP to MAC, skipping the header row (its first column
	 * starts with "IP") and lines with fewer than six columns; column 3 holds the hardware
	 * address. Returns null when the file is absent, an empty map if opening fails, and the rows
	 * read so far if reading fails midway.
	 */
	public final Map<String, String> getArpTable() {
		Map<String, String> arpMap = new HashMap<>();
		BufferedReader br = null;

		try {
			if(!(new File(arpFilePath)).exists()) {
				return null;
			}

			br = new BufferedReader(new FileReader(arpFilePath));

			while(true) {
				String line = br.readLine();
				if (line==null) {
					break;
				}
				String[] splitted = line.split("[ ]+");
				if(splitted.length >= 6) {
					String keyIp = splitted[0];
					String macAddress = splitted[3];
					if(!keyIp.startsWith("IP") && !splitted[3].equals("00:00:00:00")) {
						// Matched against the gateway cached by refreshWifiInfo, so gatewayMac is
						// recorded before the all-zero MAC filter below.
						if(keyIp.equals(this.gateway)) {
							this.gatewayMac = macAddress;
						}

						if(!"00:00:00:00:00:00".equals(macAddress)) {
							arpMap.put(keyIp, macAddress);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			arpMap.clear();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}

		}

		return arpMap;
	}

	public final int getGatewayAddress() {
		DhcpInfo dhcpInfo;
		try {
			dhcpInfo = this.wifiManager.getDhcpInfo();
		} catch (Exception e) {
			Logger.info("WSWifiInfo", "mWifiManager.getDhcpInfo() meets:", e);
			return 0;
		}

		return dhcpInfo == null ? 0 :  dhcpInfo.gateway & 16777215;
	}

	/**
	 * Same masking as getGatewayAddress, applied to the device's own DHCP address.
	 */
	public final int getIpAddress() {
		DhcpInfo dhcpInfo;
		try {
			dhcpInfo = this.wifiManager.getDhcpInfo();
		} catch (Exception e) {
			Logger.info("WSWifiInfo", "mWifiManager.getDhcpInfo() meets:", e);
			return 0;
		}

		return dhcpInfo == null ? 0 : dhcpInfo.ipAddress & 16777215;
	}

	public final boolean isWifiConnected() {
		NetworkInfo networkinfo = this.getWifiNetworkInfo();
		return networkinfo != null && networkinfo.isConnected() && networkinfo.isAvailable();
	}

	public final boolean isWifiEnabled() {
		return this.wifiManager.isWifiEnabled();
	}

	/**
	 * Unlike getIpAddress, reads WifiInfo and returns the full unmasked address, or 0 when
	 * unavailable.
	 */
	public final int getConnectionIpAddress() {
		WifiInfo wifiInfo;
		try {
			wifiInfo = this.wifiManager.getConnectionInfo();
		} catch (Exception e) {
			Logger.info("WSWifiInfo", "wifiManager.getConnectionInfo() meets:", e);
			return 0;
		}

		return wifiInfo != null ? wifiInfo.getIpAddress(): 0;
	}
}
