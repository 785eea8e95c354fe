package no.welraria.giscore;

import java.net.MalformedURLException;

/**
   Klassen PresentationIcon er et ikon som hentes fra en URL og bufres via CacheData.
*/


public class PresentationIcon extends CacheData {


    /**
       Konstruktør.
       @param anUrl hele URLen til ikonet
    */
    public PresentationIcon(String anUrl) throws MalformedURLException {
        // The URL string is passed on whole; a malformed one makes construction throw.
        super(anUrl);
    }

}
