/*
 * Callback for chart updates: natal changes deliver the birth data, location, timezone,
 * ProfileData and natal house and planet positions, while progressed changes carry only the
 * progressed houses and planets.
 */
package telbetor.gui;

import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;

import java.util.ArrayList;
import java.util.Calendar;

public interface HoroscopeDataChangeListener {

    void onNatalDataChange(String name, Calendar birthDatetime, double latitude, double longitude, int timezone, ProfileData pfd, ArrayList<PlanetDegree> natalHouses, ArrayList<PlanetDegree> natalPlanets);

    void onProgressedDataChange(ArrayList<PlanetDegree> progressedHouses, ArrayList<PlanetDegree> progressedPlanets);
}
