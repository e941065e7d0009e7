/*
 * Loads Wavefront OBJ models from resources into named groups of four-vertex faces, and draws
 * selected groups into a vertex consumer. Each reload re-reads the file, parses positions, texture
 * coordinates, normals and faces, and replaces the whole group map. Drawing only reads that map.
 * Before a successful reload, or after a failed one, the map is empty and drawing emits nothing.
 */
package velneno.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.joml.Vector3f;

/**
 * Minimal reloadable OBJ loader.
 */
public final class ExternalObj implements ResourceManagerReloadListener {
    public static final ExternalObj HOURGLASS = new ExternalObj(new ResourceLocation("velneno", "models/external/hourglass.obj"));
    public static final ExternalObj REDCRYSTAL = new ExternalObj(new ResourceLocation("velneno", "models/external/redcrystal.obj"));
    public static final ExternalObj MERCCRYSTAL = new ExternalObj(new ResourceLocation("velneno:models/external/merccrystal.obj"));
    public static final ExternalObj COMPARATOR = new ExternalObj(new ResourceLocation("velneno", "models/external/comparator.obj"));
    public static final ExternalObj BOILER = new ExternalObj(new ResourceLocation("velneno:models/external/boiler.obj"));

    private record Vertex(float x, float y, float z, float u, float v, float nx, float ny, float nz) {}
    private final ResourceLocation location;
    /**
     * Maps each group or object name, in file order, to its faces of exactly four vertices. The
     * whole map is replaced on reload and never edited afterwards.
     */
    private Map<String, List<Vertex[]>> groups = Map.of();

    private ExternalObj(ResourceLocation location) { this.location = location; }

    @Override
    public void m_6213_(ResourceManager manager) {
        // Cleared first so that a failed reload leaves no model from an earlier load.
        groups = Map.of();
        try (InputStream input = manager.m_215595_(location)) {
            // Reading one byte past the 8,388,608-byte limit lets an oversized file be rejected
            // instead of silently cut short.
            byte[] data = input.readNBytes(8_388_609);
            if (data.length > 8_388_608) throw new IOException("OBJ exceeds size limit");
            groups = parse(new String(data, StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException | IndexOutOfBoundsException ex) {
            LogUtils.getLogger().warn("Could not load Velneno model {}: {}", location, ex.toString());
        }
    }

    private static Map<String, List<Vertex[]>> parse(String text) {
        List<Vector3f> positions = new ArrayList<>();
        List<Vector3f> normals = new ArrayList<>();
        List<float[]> uv = new ArrayList<>();
        Map<String, List<Vertex[]>> result = new LinkedHashMap<>();
        List<Vertex[]> current = new ArrayList<>();
        // Faces that come before any g or o line go into the "default" group.
        result.put("default", current);

        // Any line-break style splits lines. Blank lines, # comments and unrecognised keywords
        // such as usemtl fall through without effect.
        for (String line : text.split("\\R")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] s = line.split("\\s+");
            switch (s[0]) {
                case "v" -> positions.add(new Vector3f(number(s[1]), number(s[2]), number(s[3])));
                case "vn" -> normals.add(new Vector3f(number(s[1]), number(s[2]), number(s[3])));
                // V is flipped to 1 - v to convert the OBJ bottom-origin texture coordinate.
                case "vt" -> uv.add(new float[]{number(s[1]), 1 - number(s[2])});
                // Only the first name token is used. Repeating a name appends to that group's
                // existing list instead of replacing it.
                case "g", "o" -> current = result.computeIfAbsent(s[1], ignored -> new ArrayList<>());
                case "f" -> {
                    if (s.length < 4 || s.length > 65) throw new IllegalArgumentException("Invalid polygon");
                    // Polygons of 3 to 64 vertices are fanned from the first vertex. A pentagon
                    // ABCDE becomes ABCC, ACDD and ADEE, and a triangle becomes one face with its
                    // last vertex doubled.
                    Vertex[] polygon = new Vertex[s.length - 1];
                    for (int i = 1; i < s.length; ++i) {
                        // The -1 limit keeps empty fields, so "4//2" yields ["4", "", "2"]. A
                        // missing texture becomes (0, 0) and a missing normal a zero vector, which
                        // draw later replaces.
                        String[] part = s[i].split("/", -1);
                        Vector3f p = positions.get(index(part[0], positions.size()));
                        float[] t = part.length > 1 && !part[1].isEmpty() ? uv.get(index(part[1], uv.size())) : new float[]{0, 0};
                        Vector3f n = part.length > 2 && !part[2].isEmpty() ? normals.get(index(part[2], normals.size())) : new Vector3f();
                        polygon[i - 1] = new Vertex(p.x, p.y, p.z, t[0], t[1], n.x, n.y, n.z);
                    }
                    // Fan-triangulate into quads whose last vertex is repeated
                    for (int i = 1; i < polygon.length - 1; ++i)
                        current.add(new Vertex[]{polygon[0], polygon[i], polygon[i + 1], polygon[i + 1]});
                }
            }
        }
        return result;
    }

    private static float number(String value) {
        float result = Float.parseFloat(value);
        // Rejects NaN, infinities and values beyond ±10,000.
        if (!Float.isFinite(result) || Math.abs(result) > 10_000) throw new IllegalArgumentException("Invalid coordinate");
        return result;
    }
    private static int index(String value, int size) {
        int i = Integer.parseInt(value);
        // Converts OBJ's 1-based and negative indices: with 10 entries, "3" gives 2 and "-1" gives
        // 9. "0" gives -1, which fails on lookup.
        return i < 0 ? size + i : i - 1;
    }

    /**
     * Draws the named groups in the given order and skips unknown names. shade sets all three
     * colour channels and alpha the transparency. Positions and normals are transformed by the
     * current pose.
     */
    public void draw(PoseStack pose, VertexConsumer buffer, int light, int overlay, float shade, float alpha, String... names) {
        PoseStack.Pose last = pose.m_85850_();
        for (String name : names) for (Vertex[] face : groups.getOrDefault(name, List.of())) {
            // The face normal is the cross product of the edges from vertex 0 to vertices 1 and 2.
            // If those are collinear or coincide, it falls back to straight up (0, 1, 0).
            Vector3f fallback = new Vector3f(face[1].x - face[0].x, face[1].y - face[0].y, face[1].z - face[0].z)
                .cross(new Vector3f(face[2].x - face[0].x, face[2].y - face[0].y, face[2].z - face[0].z));
            if (fallback.lengthSquared() > 0) fallback.normalize(); else fallback.set(0, 1, 0);
            for (Vertex v : face) {
                // Only vertices whose stored normal is exactly zero use the face normal.
                boolean missing = v.nx == 0 && v.ny == 0 && v.nz == 0;
                buffer.m_252986_(last.m_252922_(), v.x, v.y, v.z).m_85950_(shade, shade, shade, alpha)
                    .m_7421_(v.u, v.v).m_86008_(overlay).m_85969_(light)
                    .m_252939_(last.m_252943_(), missing ? fallback.x : v.nx, missing ? fallback.y : v.ny, missing ? fallback.z : v.nz)
                    .m_5752_();
            }
        }
    }

    public void drawAll(PoseStack pose, VertexConsumer buffer, int light, int overlay) {
        // Draws every loaded group in file order at full brightness and opacity.
        draw(pose, buffer, light, overlay, 1, 1, groups.keySet().toArray(String[]::new));
    }
}
