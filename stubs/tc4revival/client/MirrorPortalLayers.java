// Stand-in for tc4revival's MirrorPortalLayers: the parallax layers seen in a magic mirror, projected from the eye.
package tc4revival.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class MirrorPortalLayers {
    public record Layer(int index, float red, float green, float blue, boolean additive) {
        double depth() { return index == 0 ? 65 : 16 - index; }
        double scale() { return index == 0 ? 0.125 : index == 1 ? 0.5 : 0.0625; }
    }

    public record Projection(double q, double translateS, double translateT) {}

    private static final List<Layer> LAYERS = new ArrayList<>();
    static {
        Random random = new Random(31100L);
        for (int i = 0; i < 16; i++) {
            float shade = 1F / (17 - i), red = random.nextFloat() * 0.5F + 0.1F, green = random.nextFloat() * 0.5F + 0.4F,
                    blue = random.nextFloat() * 0.5F + 0.5F;
            LAYERS.add(i == 0 ? new Layer(0, 1, 1, 1, false) : new Layer(i, red * shade, green * shade, blue * shade, true));
        }
    }

    public static List<Layer> layers() { return LAYERS; }

    // The layer lies depth() behind the mirror plane; seen from the eye, a point of the mirror maps onto it by 1/q.
    public static Projection projection(Layer layer, double plane, double eyeN, double eyeS, double eyeT,
            double cameraS, double cameraT, boolean positive) {
        double distance = positive ? eyeN - plane : plane - eyeN;
        if (distance <= 0) return null;
        double q = distance / (distance + layer.depth());
        return new Projection(q, eyeS * (1 - q), eyeT * (1 - q));
    }

    public static double[] textureCoordinates(Layer layer, double s, double t, double q, double translateS,
            double translateT, long time) {
        double scroll = time / 250_000.0 * (layer.index() + 1);
        return new double[] {(s - translateS) * layer.scale() + scroll * q, (t - translateT) * layer.scale() + scroll * q, q};
    }

    private MirrorPortalLayers() {}
}
