/*
 * Runs four library calls in turn from main, printing each result: it registers a local service
 * and looks it up by type, translates an enum constant, converts a version string to an
 * identifier, and builds a hex color from a grid color's hue and saturation plus a lightness
 * level. Only the lookup depends on earlier state, namely the registration just before it.
 */
package ch.schiller.commons.example;

import ch.schiller.commons.EnumTranslator;
import ch.schiller.commons.lookup.ServiceLookup;
import ch.schiller.commons.service.EServiceType;
import ch.schiller.commons.service.ISchillerService;
import ch.schiller.commons.version.UpdatableVersionConverter;
import ch.schiller.commons.wave.EGridColor;
import ch.schiller.commons.wave.EGridColorLightness;
import ch.schiller.commons.wave.HSLColor;

/**
 * Short example of a caller of the library.
 */
public final class Example {

    /** Enum with its translations in the Bundle.properties of this package. */
    public enum EFruit {
        Apple, Pear
    }

    /**
     * Private so the class, which holds only a static entry point, is never instantiated.
     */
    private Example() {
    }

    public static void main(String[] args) {
        // A lambda works here because ISchillerService is a functional interface whose single
        // method returns the service type.
        ISchillerService service = () -> EServiceType.Local;
        ServiceLookup.add(service);
        System.out.println("Found service: " + ServiceLookup.lookupService(ISchillerService.class, EServiceType.Local).getServiceType());

        System.out.println("Translated: " + EnumTranslator.translate(EFruit.Pear));

        System.out.println("Version 1.2.3.RC4: " + new UpdatableVersionConverter().getVersionId("1.2.3.RC4"));

        EGridColor color = EGridColor.Azure;
        // Lightness comes from a separate enum rather than from the color, so any grid color can
        // pair with any lightness level.
        int lightness = EGridColorLightness.Normal.getLightness();
        System.out.println("Azure: " + HSLColor.convertHSLtoHEX(color.getHue(), color.getSaturation(), lightness));
    }
}
