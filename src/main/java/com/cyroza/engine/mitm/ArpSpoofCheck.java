/*
 * Watches the connected Wi-Fi network for signs of ARP spoofing over a bounded time window and
 * turns what it finds into a state code. check gates on the flags and hands off to runCheck, which
 * loops: it refreshes Wi-Fi info, compares the gateway MAC with the first valid one seen,
 * optionally probes the subnet once, and counts other hosts that share the gateway's MAC through
 * checkDuplicateMacs. A ScanState object carries the gateway MAC, network id, maximum duplicate
 * count and state between passes. A positive result is stored in the "wifi" config section with an
 * expiry, so later runs on the same network can still report it while it holds.
 */
package com.cyroza.engine.mitm;

import android.text.TextUtils;

import com.cyroza.engine.config.ConfigStore;
import com.cyroza.engine.detect2.DetectionLog;
import com.cyroza.engine.detect.state.ResultCache;
import com.cyroza.engine.detect.state.ScanState;
import com.cyroza.engine.wifi.CheckParams;
import com.cyroza.engine.wifi.CheckResult;
import com.cyroza.engine.wifi.IpUtils;
import com.cyroza.engine.wifi.WifiInfoCollector;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.hash.HashUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class ArpSpoofCheck {
    /**
     * SSIDs for which runCheck skips duplicate-MAC counting, so maxDuplicates stays at its start
     * value and cannot raise a positive.
     */
    private static final String[] CARRIER_SSIDS = {
            "CMCC",
            "CMCC-AUTO",
            "CMCC-EDU",
            "CMCC-WEB",
            "ChinaUnicom",
            "ChinaNet"
    };

    /**
     * Returns -2 without any Wi-Fi work when neither flag bit 1 nor bit 2 is set; otherwise
     * returns runCheck's state.
     */
    public static int check(ConfigStore configStore, CheckParams params, CheckResult result) {
        int flags = params.getFlags();
        if ((flags & 1) == 0 && (flags & 2) == 0) {
            return -2;
        }
        return runCheck(configStore, params, result);
    }

    private static int checkDuplicateMacs(Map<String, String> ipMacMap, WifiInfoCollector wifiInfoCollector, CheckResult result) {
        if (ipMacMap == null) {
            return 0;
        }
        if (ipMacMap.isEmpty()) {
            return 0;
        }
        Map<String, String> macIpMap = new HashMap<>();
        String gatewayMac = null;
        for (String ip : ipMacMap.keySet()) {
            String mac = ipMacMap.get(ip);
            if (!"00:00:00:00:00:00".equals(mac)) {
                if (ip.equals(wifiInfoCollector.getGateway())) {
                    gatewayMac = mac;
                }
                // The map is keyed by IP, which comes from unique keySet entries, so the IP is
                // never there yet.
                if (macIpMap.get(ip) == null) {
                    macIpMap.put(ip, mac);
                }
            }
        }
        // Without a usable gateway MAC there is nothing to compare against, so no host can count.
        if (TextUtils.isEmpty(gatewayMac)) {
            return 0;
        }
        int count = 0;
        // Count the other hosts that answer with the gateway's MAC address
        for (String ip : macIpMap.keySet()) {
            String mac = macIpMap.get(ip);
            if (!ip.equals(wifiInfoCollector.getGateway()) && mac.equals(gatewayMac)) {
                if (isSameVendor(mac, wifiInfoCollector.getBssid())) {
                    DetectionLog.reportArpWithSuffix(wifiInfoCollector.getGateway(), mac, ip, 1);
                } else if (IpUtils.isMacBitSet(mac, 2)) {
                    DetectionLog.reportArpWithSuffix(wifiInfoCollector.getGateway(), mac, ip, 2);
                } else if (!wifiInfoCollector.isSameSubnet(ip)) {
                    DetectionLog.reportArpWithSuffix(wifiInfoCollector.getGateway(), mac, ip, 3);
                } else {
                    count++;
                    if (count == 1) {
                        DetectionLog.reportArpWithSuffix(wifiInfoCollector.getGateway(), mac, ip, 0);
                        result.setMark(mac);
                    } else {
                        result.setMark("");
                    }
                }
            }
        }
        macIpMap.clear();
        return count;
    }

    /**
     * Walks 256 consecutive addresses from subnet using nextIp, skipping the first and last step,
     * the device's own IP and every IP already in the ARP table. Each remaining host gets one UDP
     * datagram to port 137 from a fresh socket, and nothing is read back. A failure for one
     * address is logged and the walk moves on.
     */
    private static void probeSubnet(WifiInfoCollector wifiInfoCollector, int subnet) {
        Map<String, String> arpTable = wifiInfoCollector.getArpTable();
        List<String> excludeIps = new ArrayList<>();
        if (arpTable != null) {
            excludeIps.addAll(arpTable.keySet());
        } else {
            excludeIps.add(wifiInfoCollector.getGatewayMac());
        }
        excludeIps.add(WifiInfoCollector.intToIp(wifiInfoCollector.getConnectionIpAddress()));
        // Send an empty datagram to UDP port 137 of every other host in the range
        for (int i = 0; i != 256; i++) {
            String ip = WifiInfoCollector.intToIp(subnet);
            if (!(i == 0 || i == 255)) {
                if (!excludeIps.contains(ip)) {
                    DatagramSocket socket = null;
                    byte[] bytes = new byte[100];
                    try {
                        socket = new DatagramSocket();
                        DatagramPacket datagramPacket = new DatagramPacket(bytes, 0, InetAddress.getByName(ip), 137);
                        socket.setSoTimeout(100);
                        socket.send(datagramPacket);
                    } catch (Exception e) {
                        Logger.logError("ArpShield", "sendPacket exception", e);
                    } finally {
                        if (socket != null) {
                            // One socket is opened per address, so closing it in finally releases
                            // it even when the lookup or send fails.
                            socket.close();
                        }
                    }
                }
            }
            subnet = WifiInfoCollector.nextIp(subnet);
        }
    }

    /**
     * Null, empty and the all-zero MAC count as invalid; runCheck uses this to decide whether a
     * stored or fresh gateway MAC can be compared.
     */
    private static boolean isValidMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        if ("00:00:00:00:00:00".equals(mac)) {
            return false;
        }
        return true;
    }

    /**
     * Compares the first eight hex digits (four bytes) of both MACs ignoring case and colons, so
     * "AA:BB:CC:DD:11:22" and "aa:bb:cc:dd:99:88" match. Any empty input, a userMac of
     * 02:00:00:00:00:00, or fewer than eight digits gives false.
     */
    private static boolean isSameVendor(String gatewayMac, String userMac) {
        if (TextUtils.isEmpty(gatewayMac)) {
            return false;
        }
        if (TextUtils.isEmpty(userMac)) {
            return false;
        }
        if ("02:00:00:00:00:00".equals(userMac)) {
            return false;
        }
        String gatewayDigits = gatewayMac.replace(":", "");
        String userDigits = userMac.replace(":", "");
        if (gatewayDigits.length() < 8) {
            return false;
        }
        if (userDigits.length() < 8) {
            return false;
        }
        return gatewayDigits.substring(0, 8).equalsIgnoreCase(userDigits.substring(0, 8));
    }

    /**
     * Returns -1 if Wi-Fi is off or has no IP at the start or on any pass, otherwise 0 or 2. The
     * loop ends after maxDuration ms, on interruption, or as soon as a gateway MAC change sets
     * state 2; afterwards a maximum duplicate count of exactly 1 also gives 2, and a stored
     * unexpired positive for the same network id can turn 0 into 2.
     */
    private static int runCheck(ConfigStore configStore, CheckParams params, CheckResult result) {
        WifiInfoCollector wifi = new WifiInfoCollector(configStore.getContext());
        if (!wifi.isWifiEnabled() || wifi.getConnectionIpAddress() == 0) {
            return -1;
        }
        ScanState session = new ScanState();
        wifi.refreshWifiInfo();
        wifi.getArpTable();
        session.setGatewayMac(wifi.getGatewayMac());
        session.setWifiInfo(wifi);
        session.setParams(params);
        session.setResult(result);
        session.setState(0);
        // MIN_VALUE makes any duplicate count at or above zero raise the stored maximum. The
        // maximum is later compared with 1 to decide a positive result.
        session.setMaxDuplicates(Integer.MIN_VALUE);
        // The network id hashes SSID, BSSID and gateway together, so a change in any of them on a
        // later pass counts as a network change.
        session.setNetworkId(HashUtils.hash(wifi.getSsid() + wifi.getBssid() + wifi.getGateway()));
        session.setCarrierNetwork(isCarrierSsid(wifi.getSsid()));
        session.setNetworkChanged(false);
        try {
            long interval = params.getInterval();
            int count = 0;
            long maxDuration = params.getMaxDuration();
            long lastNanoTime = System.nanoTime();
            long startNanoTime = lastNanoTime;
            boolean flag = false;
            while (true) {
                // lastNanoTime stays at the loop's start and startNanoTime is reset after each
                // pass, so this is the total run time; with maxDuration 10000 the loop stops at
                // the first check after 10 s.
                if (TimeUnit.NANOSECONDS.toMillis(startNanoTime - lastNanoTime) >= maxDuration) {
                    break;
                } else if (!wifi.isWifiEnabled() || wifi.getConnectionIpAddress() == 0) {
                    return -1;
                } else {
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    WifiInfoCollector currentWifi = session.getWifiInfo();
                    currentWifi.refreshWifiInfo();
                    String previousWifiId = session.getNetworkId();
                    String lastGatewayMac = session.getGatewayMac();
                    String newWifiId = HashUtils.hash(currentWifi.getSsid() + currentWifi.getBssid() + currentWifi.getGateway());
                    if (previousWifiId.equals(newWifiId)) {
                        // Once the id has changed during this run, gateway MAC comparison stays
                        // off for the rest of it, while duplicate counting goes on.
                        if (!session.isNetworkChanged()) {
                            // The stored gateway MAC is replaced only while it is invalid, so
                            // every later pass compares against the first valid MAC seen rather
                            // than the previous pass's.
                            if (!isValidMac(lastGatewayMac)) {
                                session.setGatewayMac(currentWifi.getGatewayMac());
                            } else {
                                String currentGatewayMac = currentWifi.getGatewayMac();
                                String currentBssid = currentWifi.getBssid();
                                if (isValidMac(currentGatewayMac) && !lastGatewayMac.equals(currentGatewayMac)) {
                                    boolean gatewayGroupMac = IpUtils.isMacBitSet(currentGatewayMac, 1);
                                    boolean lastGroupMac = IpUtils.isMacBitSet(lastGatewayMac, 1);
                                    boolean gatewaySameVendor = isSameVendor(currentGatewayMac, currentBssid);
                                    boolean lastSameVendor = isSameVendor(lastGatewayMac, currentBssid);
                                    // A change between two group MACs is only
                                    // logged and does not trigger a positive result.
                                    if (gatewayGroupMac && lastGroupMac) {
                                        DetectionLog.reportArp(lastGatewayMac, currentGatewayMac, 2);
                                    } else if (!gatewaySameVendor || !lastSameVendor) {
                                        DetectionLog.reportArp(lastGatewayMac, currentGatewayMac, 0);
                                        CheckParams checkParams = session.getParams();
                                        // With flag bit 8 set and a BSSID of 02:00:00:00:00:00 the
                                        // change is only logged and no positive is raised.
                                        if (checkParams != null && ((checkParams.getFlags() & 8) == 0 || !"02:00:00:00:00:00".equals(currentBssid))) {
                                            session.setState(2);
                                            CheckResult sessionResult = session.getResult();
                                            if (sessionResult != null) {
                                                // The mark names whichever MAC is not the BSSID, or
                                                // both joined by an underscore, e.g.
                                                // "aa:..:01_bb:..:02", when neither is.
                                                if (currentGatewayMac.equals(currentBssid)) {
                                                    sessionResult.setMark(lastGatewayMac);
                                                } else if (lastGatewayMac.equals(currentBssid)) {
                                                    sessionResult.setMark(currentGatewayMac);
                                                } else {
                                                    sessionResult.setMark(lastGatewayMac.concat("_").concat(currentGatewayMac));
                                                }
                                            }
                                        }
                                    } else {
                                        DetectionLog.reportArp(lastGatewayMac, currentGatewayMac, 1);
                                    }
                                }
                            }
                        }
                    } else {
                        session.setNetworkId(newWifiId);
                        session.setNetworkChanged(true);
                        Logger.logWarn("ArpShield", "wifiId change");
                    }
                    // A positive from the gateway comparison ends the loop at once, before the
                    // duplicate check.
                    if (session.getState() == 2) {
                        break;
                    }
                    WifiInfoCollector sessionWifi = session.getWifiInfo();
                    CheckParams sessionParams = session.getParams();
                    CheckResult checkResult = session.getResult();
                    int hitCount = session.getMaxDuplicates();
                    Map<String, String> ipMacMap = sessionWifi.getArpTable();
                    // Probing happens only on the first pass (count 0) with flag bit 2 set; the
                    // ARP table used on this pass was read before it, so any effect can only show
                    // on later passes. The local address is probed as a second range only when it
                    // differs from the gateway address.
                    if ((sessionParams.getFlags() & 2) != 0 && count == 0 && sessionWifi != null) {
                        int gatewayAddress = sessionWifi.getGatewayAddress();
                        probeSubnet(sessionWifi, gatewayAddress);
                        int localSubnet = sessionWifi.getIpAddress();
                        if (localSubnet != gatewayAddress) {
                            probeSubnet(sessionWifi, localSubnet);
                        }
                    }
                    // Only the largest count across passes is kept, and the final test needs it to
                    // equal exactly 1.
                    if (!session.getCarrierNetwork() && ipMacMap != null && !ipMacMap.isEmpty()) {
                        int duplicateCount = checkDuplicateMacs(ipMacMap, sessionWifi, checkResult);
                        if (duplicateCount > hitCount) {
                            session.setMaxDuplicates(duplicateCount);
                        }
                    }
                    startNanoTime = System.nanoTime();
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    long cost = TimeUnit.NANOSECONDS.toMillis(startNanoTime - lastNanoTime);
                    String mark = result.getMark();
                    // After 3 s of total run time the mark is mirrored into ResultCache under
                    // "arp": cached once when it becomes non-empty and taken back when it becomes
                    // empty, with flag recording whether it is cached.
                    if (cost > 3000) {
                        if (!TextUtils.isEmpty(mark) && !flag) {
                            ResultCache.cacheValue("arp", mark);
                            flag = true;
                        } else if (TextUtils.isEmpty(mark) && flag) {
                            ResultCache.take("arp");
                            flag = false;
                        }
                    }
                    // No sleep once the run time has reached maxDuration, so the next loop check
                    // exits promptly.
                    if (cost < maxDuration) {
                        Thread.sleep(interval);
                    }
                    count++;
                    startNanoTime = System.nanoTime();
                }
            }
        } catch (InterruptedException e) {
            Logger.logError("Check Arp thread interrupted", e);
            // Restores the interrupt flag cleared by the exception so the caller still sees it;
            // the result is then worked out from what the loop found so far.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        int state = session.getState();
        if (session.getMaxDuplicates() == 1
                && ((params.getFlags() & 8) == 0 || !"02:00:00:00:00:00".equals(wifi.getBssid()))) {
            state = 2;
        }
        String wifiId = session.getNetworkId();
        // A positive stores an expiry of now plus cacheTime together with the network id;
        // cacheTime 600000 at now 1000000 stores threshold 1600000.
        if (state == 2) {
            int threshold = params.getCacheTime();
            configStore.getSection("wifi").put("threshold", System.currentTimeMillis() + threshold);
            configStore.getSection("wifi").put("id", wifiId);
        } else if (state == 0) {
            String lastId = configStore.getSection("wifi").getString("id", "");
            if (!TextUtils.isEmpty(lastId) && lastId.equals(wifiId)) {
                long value = configStore.getSection("wifi").getLong("threshold");
                // start recovers when the positive was stored: with threshold 1600000 and
                // cacheTime 600000, a run at 1300000 gives state 2, while a run at 1700000 resets
                // threshold to 0.
                long start = value - params.getCacheTime();
                long now = System.currentTimeMillis();
                // A stored positive result for the same network counts while it has not expired
                if (start < now && now < value) {
                    state = 2;
                } else {
                    configStore.getSection("wifi").put("threshold", 0L);
                    state = 0;
                }
            } else {
                state = 0;
            }
            if (result != null && state == 2) {
                // The "HC" mark is set only for a positive that came from the stored threshold,
                // not from this run.
                result.setMark("HC");
            }
        }
        if (result != null) {
            result.setSsid(wifi.getSsid());
            result.setBssid(wifi.getBssid());
            if (state == 0) {
                // A negative result always leaves an empty mark, clearing anything set during the
                // loop.
                result.setMark("");
            }
        }
        return state;
    }

    /**
     * Exact, case-sensitive match; a null or empty SSID is never treated as listed.
     */
    private static boolean isCarrierSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        boolean carrier = false;
        String[] ssids = CARRIER_SSIDS;
        int index = 0;
        int length = ssids.length;
        while (true) {
            if (index >= length) {
                break;
            } else if (ssids[index].equals(ssid)) {
                carrier = true;
                break;
            } else {
                index++;
            }
        }
        return carrier;
    }
}
