/*
 * Fixed set of package names, including this app's own, that setTrustLevel treats as whitelisted.
 * Matching is exact and case-sensitive.
 */
package app.repository;

import camera.blocker.PSApplication;

import java.util.Arrays;
import java.util.HashSet;

public class KnownApps {

    /**
     * Built when the class is first used, so PSApplication.getContext() must already return a
     * context at that point.
     */
    public static HashSet<String> whitelist =
            new HashSet<>(Arrays.asList(
                            PSApplication.getContext().getPackageName(),
                            "mobileshield.antivirus",
                            "shieldsoftdev.litecleaner",
                            "privacy.shield"
                    )
            );
}
