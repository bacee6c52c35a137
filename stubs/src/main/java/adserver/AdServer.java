package adserver;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad networks' servers (tt, gdt, ks, vv, ssp, pdd, op, hw, adx, ctest). It serves
 * one ad of a kind for a network and unit id from the inventory that the caller registered with
 * stock(), answering on the main looper; a unit with no ad of that kind answers no-fill. For the
 * draw kinds it hands out the network's own ad object.
 */
public final class AdServer {
    public static final int NO_FILL = 40004;

    /** Kinds: splash, reward, fullscreen, interaction, feed, draw, and express (tt's template draw). */
    public static final class Ad {
        public final String kind;
        public String id = UUID.randomUUID().toString();
        public String title;
        public String description = "";
        public String buttonText = "";
        public String iconUrl;
        public String coverUrl;
        public String appName = "";
        public String packageName = "";
        /** An app download ad rather than a landing page. */
        public boolean download;
        public long videoDurationMs = 15000;

        public Ad(String kind, String title) {
            this.kind = kind;
            this.title = title;
        }
    }

    public interface Callback {
        /** sdkAd is the network's own ad object for the draw kinds, else null. */
        void onLoad(Ad ad, Object sdkAd);

        void onNoFill(int code, String message);
    }

    private static final Map<String, List<Ad>> inventory = new ConcurrentHashMap<>();
    private static final List<String> requests = new CopyOnWriteArrayList<>();

    private AdServer() {
    }

    public static void stock(String network, String unitId, Ad ad) {
        List<Ad> ads = inventory.get(network + "/" + unitId);
        if (ads == null) {
            ads = new CopyOnWriteArrayList<>();
            inventory.put(network + "/" + unitId, ads);
        }
        ads.add(ad);
    }

    public static void reset() {
        inventory.clear();
        requests.clear();
    }

    /** Each request as "network kind unitId appId", in the order received. */
    public static List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void request(final String network, final String kind, final String unitId, String appId,
                               final Callback callback) {
        requests.add(network + " " + kind + " " + unitId + " " + appId);
        Ad found = null;
        List<Ad> ads = inventory.get(network + "/" + unitId);
        if (ads != null) {
            for (Ad ad : ads) {
                if (ad.kind.equals(kind)) {
                    found = ad;
                    break;
                }
            }
        }
        final Ad ad = found;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    callback.onNoFill(NO_FILL, "no fill: " + network + " " + kind + " " + unitId);
                } else {
                    callback.onLoad(ad, DrawAds.create(network, ad));
                }
            }
        });
    }
}
