/*
 * Lists the sync call types, each holding the path segment that SyncUtils.buildUrl appends to the
 * API base URL.
 */
package ro.galnevo.citypulse.torshavn.sync;

public enum SyncCall {
    BUSES("buses"),
    UNREGISTERED_BUSES("bussesmissing"),
    STATIONS("stationsWithoutBuses"),
    ROUTES("lines"),
    STATION_WITH_BUS_INFO("stationsWithMoreBusInfo"),
    ADS("ads");

    String path;

    SyncCall(String path) {
        this.path = path;
    }
}
