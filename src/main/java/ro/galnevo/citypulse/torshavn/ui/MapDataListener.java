/*
 * Receives what the map produces: a loading flag, and lists of buses or stations to display. Info
 * window taps call setLoading and showStations.
 */
package ro.galnevo.citypulse.torshavn.ui;

import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.Bus;
import ro.galnevo.citypulse.torshavn.model.xml.Station;

public interface MapDataListener
{

    public abstract void setLoading(boolean loading);

    public abstract void showBuses(List<Bus> list);

    public abstract void showStations(List<Station> list);
}
