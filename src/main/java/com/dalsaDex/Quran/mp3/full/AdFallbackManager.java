/*
 * Holds one static, shared set of optional ad network objects and forwards the activity's create,
 * pause and destroy events to whichever of them exist. It also steps through numbered fallback
 * positions when asked for the next ad. Because all state is static, every instance and every
 * activity share the same networks and the same fallback position. showNextFallback advances
 * fallbackIndex before scanning up to maxFallbackIndex, and resetFallback sets it back to 0. So
 * after a reset the next scan begins at index 1. A network that is chosen gets this manager as
 * owner, is enabled, and is shown in the matching view inside the supplied container.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;
import android.view.View;

/**
 * Manager which keeps track of fallback ad networks.
 */
public final class AdFallbackManager implements AdFallbackCallback {

    /**
     * Compile-time constant; it sets the static block's lower bound and is the first test each
     * index meets in the showNextFallback scan.
     */
    private static final boolean DEBUG_ENABLED = false;
    private static final boolean DEBUG_TRACE = false;

    /**
     * Inclusive upper bound of the fallback scan, fixed once by the static block.
     */
    private static final int maxFallbackIndex;
    /**
     * Last fallback position reached. It is shared by all instances, raised by showNextFallback
     * and set back to 0 by resetFallback.
     */
    private static int fallbackIndex;

    /**
     * Each network field is static and optional; every dispatch method skips a field that is null.
     */
    private static PrimaryAdNetwork primaryAdNetwork;
    private static SecondaryAdNetwork secondaryAdNetwork;
    private static TertiaryAdNetwork tertiaryAdNetwork;
    private static QuaternaryAdNetwork quaternaryAdNetwork;
    private static NoAdNetworkAlpha noAdNetworkAlpha;

    private static int networkSlotC = -1;
    private static FifthAdNetwork fifthAdNetwork;

    private static int networkSlotD = -1;
    private static int networkSlotE = -1;
    private static int networkSlotF = -1;
    private static int networkSlotG = -1;
    private static int networkSlotH = -1;
    private static int networkSlotI = 0;

    /**
     * Created lazily by showNextFallback the first time it is chosen, then reused for later
     * choices.
     */
    private static LeadBoltNetwork leadBoltNetwork;

    private static SixthAdNetwork sixthAdNetwork;

    private static int networkSlotJ = -1;

    private static NoAdNetworkDelta noAdNetworkDelta;

    private static int networkSlotK = -1;
    private static int networkSlotL = -1;
    private static int networkSlotM = -1;
    private static int networkSlotN = -1;
    private static int networkSlotO = -1;
    private static int networkSlotP = -1;
    private static int networkSlotQ = -1;
    private static int networkSlotR = -1;
    private static int networkSlotS = -1;
    private static int networkSlotT = -1;
    private static int networkSlotU = -1;
    private static int networkSlotV = -1;
    private static int networkSlotW = -1;
    private static int networkSlotX2 = -1;
    private static int networkSlotY = -1;
    private static int networkSlotZ = -1;
    private static int networkSlotA = -1;
    private static int networkSlotB = -1;
    private static int networkSlotCapC = -1;
    private static int networkSlotDD = -1;
    private static int networkSlotEE = -1;
    private static int networkSlotFF = -1;

    private static SeventhAdNetwork seventhAdNetwork;

    private static NoAdNetworkEpsilon noAdNetworkEpsilon;

    private static EighthAdNetwork eighthAdNetwork;

    private static NoAdNetworkGamma noAdNetworkGamma;
    private static NoAdNetworkBeta noAdNetworkBeta;
    private static NinthAdNetwork ninthAdNetwork;
    private static boolean fallbackActive = false;

    static {
        // The lower bound is 0, or 1 when DEBUG_ENABLED is set; either way Math.max(bound, 9)
        // yields 9, so the scan's last index is 9.
        int lowestIndex = 0;
        if (DEBUG_ENABLED) {
            lowestIndex = 1;
        }
        maxFallbackIndex = Math.max(lowestIndex, 9);
    }

    /**
     * Forwards onActivityCreate to each non-null network in a fixed order: primary, secondary,
     * tertiary, quaternary, Alpha, fifth, LeadBolt, sixth, Delta, seventh, Epsilon, eighth, Gamma,
     * Beta, ninth. dispatchPause and dispatchDestroy use the same order. A network created after
     * this call misses this activity's create event but still receives later pause and destroy
     * events.
     */
    static void dispatchCreate(Activity activity) {
        if (primaryAdNetwork != null) {
            primaryAdNetwork.onActivityCreate(activity);
        }
        if (secondaryAdNetwork != null) {
            secondaryAdNetwork.onActivityCreate(activity);
        }
        if (tertiaryAdNetwork != null) {
            tertiaryAdNetwork.onActivityCreate(activity);
        }
        if (quaternaryAdNetwork != null) {
            quaternaryAdNetwork.onActivityCreate(activity);
        }
        if (noAdNetworkAlpha != null) {
            noAdNetworkAlpha.onActivityCreate(activity);
        }

        if (fifthAdNetwork != null) {
            fifthAdNetwork.onActivityCreate(activity);
        }

        // Within this class leadBoltNetwork is assigned only in showNextFallback, so it is
        // non-null here only after that method has picked it.
        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityCreate(activity);
        }

        if (sixthAdNetwork != null) {
            sixthAdNetwork.onActivityCreate(activity);
        }

        if (noAdNetworkDelta != null) {
            noAdNetworkDelta.onActivityCreate(activity);
        }

        if (seventhAdNetwork != null) {
            seventhAdNetwork.onActivityCreate(activity);
        }

        if (noAdNetworkEpsilon != null) {
            noAdNetworkEpsilon.onActivityCreate(activity);
        }

        if (eighthAdNetwork != null) {
            eighthAdNetwork.onActivityCreate(activity);
        }

        if (noAdNetworkGamma != null) {
            noAdNetworkGamma.onActivityCreate(activity);
        }
        if (noAdNetworkBeta != null) {
            noAdNetworkBeta.onActivityCreate(activity);
        }
        if (ninthAdNetwork != null) {
            ninthAdNetwork.onActivityCreate(activity);
        }
    }

    static void dispatchStart() {
        if (primaryAdNetwork != null) {
            PrimaryAdNetwork network = primaryAdNetwork;
        }
        if (secondaryAdNetwork != null) {
            SecondaryAdNetwork network = secondaryAdNetwork;
        }
        if (tertiaryAdNetwork != null) {
            TertiaryAdNetwork network = tertiaryAdNetwork;
        }
        if (quaternaryAdNetwork != null) {
            QuaternaryAdNetwork network = quaternaryAdNetwork;
        }
        if (noAdNetworkAlpha != null) {
            NoAdNetworkAlpha network = noAdNetworkAlpha;
        }
        if (fifthAdNetwork != null) {
            FifthAdNetwork network = fifthAdNetwork;
        }
        if (leadBoltNetwork != null) {
            LeadBoltNetwork network = leadBoltNetwork;
        }
        if (sixthAdNetwork != null) {
            SixthAdNetwork network = sixthAdNetwork;
        }
        if (noAdNetworkDelta != null) {
            NoAdNetworkDelta network = noAdNetworkDelta;
        }
        if (seventhAdNetwork != null) {
            SeventhAdNetwork network = seventhAdNetwork;
        }
        if (noAdNetworkEpsilon != null) {
            NoAdNetworkEpsilon network = noAdNetworkEpsilon;
        }
        if (eighthAdNetwork != null) {
            EighthAdNetwork network = eighthAdNetwork;
        }
        if (noAdNetworkGamma != null) {
            NoAdNetworkGamma network = noAdNetworkGamma;
        }
        if (noAdNetworkBeta != null) {
            NoAdNetworkBeta network = noAdNetworkBeta;
        }
        if (ninthAdNetwork != null) {
            NinthAdNetwork network = ninthAdNetwork;
        }
    }

    /**
     * Same order and null checks as dispatchCreate, forwarding onActivityPause with the activity
     * the caller passes in.
     */
    static void dispatchPause(Activity activity) {
        if (primaryAdNetwork != null) {
            primaryAdNetwork.onActivityPause(activity);
        }

        if (secondaryAdNetwork != null) {
            secondaryAdNetwork.onActivityPause(activity);
        }

        if (tertiaryAdNetwork != null) {
            tertiaryAdNetwork.onActivityPause(activity);
        }

        if (quaternaryAdNetwork != null) {
            quaternaryAdNetwork.onActivityPause(activity);
        }

        if (noAdNetworkAlpha != null) {
            noAdNetworkAlpha.onActivityPause(activity);
        }

        if (fifthAdNetwork != null) {
            fifthAdNetwork.onActivityPause(activity);
        }

        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityPause(activity);
        }

        if (sixthAdNetwork != null) {
            sixthAdNetwork.onActivityPause(activity);
        }

        if (noAdNetworkDelta != null) {
            noAdNetworkDelta.onActivityPause(activity);
        }

        if (seventhAdNetwork != null) {
            seventhAdNetwork.onActivityPause(activity);
        }

        if (noAdNetworkEpsilon != null) {
            noAdNetworkEpsilon.onActivityPause(activity);
        }

        if (eighthAdNetwork != null) {
            eighthAdNetwork.onActivityPause(activity);
        }

        if (noAdNetworkGamma != null) {
            noAdNetworkGamma.onActivityPause(activity);
        }

        if (noAdNetworkBeta != null) {
            noAdNetworkBeta.onActivityPause(activity);
        }

        if (ninthAdNetwork != null) {
            ninthAdNetwork.onActivityPause(activity);
        }
    }

    static void dispatchStop() {
        if (primaryAdNetwork != null) {
            PrimaryAdNetwork network = primaryAdNetwork;
        }
        if (secondaryAdNetwork != null) {
            SecondaryAdNetwork network = secondaryAdNetwork;
        }
        if (tertiaryAdNetwork != null) {
            TertiaryAdNetwork network = tertiaryAdNetwork;
        }
        if (quaternaryAdNetwork != null) {
            QuaternaryAdNetwork network = quaternaryAdNetwork;
        }
        if (noAdNetworkAlpha != null) {
            NoAdNetworkAlpha network = noAdNetworkAlpha;
        }
        if (fifthAdNetwork != null) {
            FifthAdNetwork network = fifthAdNetwork;
        }
        if (leadBoltNetwork != null) {
            LeadBoltNetwork network = leadBoltNetwork;
        }
        if (sixthAdNetwork != null) {
            SixthAdNetwork network = sixthAdNetwork;
        }
        if (noAdNetworkDelta != null) {
            NoAdNetworkDelta network = noAdNetworkDelta;
        }
        if (seventhAdNetwork != null) {
            SeventhAdNetwork network = seventhAdNetwork;
        }
        if (noAdNetworkEpsilon != null) {
            NoAdNetworkEpsilon network = noAdNetworkEpsilon;
        }
        if (eighthAdNetwork != null) {
            EighthAdNetwork network = eighthAdNetwork;
        }
        if (noAdNetworkGamma != null) {
            NoAdNetworkGamma network = noAdNetworkGamma;
        }
        if (noAdNetworkBeta != null) {
            NoAdNetworkBeta network = noAdNetworkBeta;
        }
        if (ninthAdNetwork != null) {
            NinthAdNetwork network = ninthAdNetwork;
        }
    }

    /**
     * Forwards onActivityDestroy without clearing any field, so the networks outlive this activity
     * and keep receiving events from the next one.
     */
    static void dispatchDestroy(Activity activity) {
        if (primaryAdNetwork != null) {
            primaryAdNetwork.onActivityDestroy(activity);
        }
        if (secondaryAdNetwork != null) {
            secondaryAdNetwork.onActivityDestroy(activity);
        }
        if (tertiaryAdNetwork != null) {
            tertiaryAdNetwork.onActivityDestroy(activity);
        }
        if (quaternaryAdNetwork != null) {
            quaternaryAdNetwork.onActivityDestroy(activity);
        }
        if (noAdNetworkAlpha != null) {
            noAdNetworkAlpha.onActivityDestroy(activity);
        }
        if (fifthAdNetwork != null) {
            fifthAdNetwork.onActivityDestroy(activity);
        }

        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityDestroy(activity);
        }

        if (sixthAdNetwork != null) {
            sixthAdNetwork.onActivityDestroy(activity);
        }

        if (noAdNetworkDelta != null) {
            noAdNetworkDelta.onActivityDestroy(activity);
        }

        if (seventhAdNetwork != null) {
            seventhAdNetwork.onActivityDestroy(activity);
        }

        if (noAdNetworkEpsilon != null) {
            noAdNetworkEpsilon.onActivityDestroy(activity);
        }

        if (eighthAdNetwork != null) {
            eighthAdNetwork.onActivityDestroy(activity);
        }

        if (noAdNetworkGamma != null) {
            noAdNetworkGamma.onActivityDestroy(activity);
        }

        if (noAdNetworkBeta != null) {
            noAdNetworkBeta.onActivityDestroy(activity);
        }

        if (ninthAdNetwork != null) {
            ninthAdNetwork.onActivityDestroy(activity);
        }
    }

    static void onIdle() {
    }

    /**
     * After this call, the next showNextFallback raises the index to 1 and scans positions 1
     * through 9 again.
     */
    @Override
    public void resetFallback() {
        String message = "resetting mCurrentFallbackIndex from " + fallbackIndex + " to 0";
        fallbackIndex = 0;
    }

    /**
     * A null container makes the call do nothing: fallbackIndex keeps its value and no network is
     * touched.
     */
    @Override
    public void showNextFallback(Activity activity, View adContainer) {
        String message = null;
        if (adContainer != null) {
            message = "getNextFallbackNetwork - mCurrentFallbackIndex is: " + fallbackIndex;
            message = "getNextFallbackNetwork starting from: " + (fallbackIndex + 1);
            AdNetwork network = null;
            // The index is raised before the scan, so each call starts just after the previous
            // position; e.g. fallbackIndex 3 gives a scan of 4..9. From 9 it becomes 10, the loop
            // condition fails at once, and later calls keep climbing until resetFallback.
            fallbackIndex++;
            int i = fallbackIndex;
            while (i <= maxFallbackIndex) {
                // An index that fails this test is stepped over without changing fallbackIndex. So
                // a scan that chooses nothing leaves only the single increment made above.
                if (!DEBUG_ENABLED || i != -1) {
                    i++;
                    continue;
                }
                // Storing the chosen index makes the next call resume the scan just after it.
                fallbackIndex = i;
                if (leadBoltNetwork == null) {
                    leadBoltNetwork = new LeadBoltNetwork();
                }
                network = leadBoltNetwork;
                message = "chose LeadBolt, index: " + i;
                break;
            }
            if (network != null) {
                // Owner and enabled are set only on a chosen network, before it is shown; networks
                // not chosen keep their previous settings.
                network.owner = this;
                network.enabled = true;
            }
            if (network != null) {
                // The network's view id is looked up inside adContainer. If ViewLookup.find
                // returns null nothing is shown, but fallbackIndex has already advanced.
                View adNetView = ViewLookup.find(adContainer, network.getViewId());
                if (adNetView != null) {
                    network.showInView(activity, adNetView);
                }
            }
        }
    }
}
