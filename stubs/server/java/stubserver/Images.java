package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Images of the replacement server: the small solid PNG files of the data folder (one colour per
 * kind of picture), pictures uploaded to it, and solid pictures made in a given colour (recolour).
 */
final class Images {

    private static final String[] KINDS = {"scene", "element", "thumbnail", "preview", "photo", "text"};

    private final Map<String, byte[]> mSeed = new LinkedHashMap<String, byte[]>();
    private final Map<String, byte[]> mUploaded = new LinkedHashMap<String, byte[]>();
    private final Map<String, String> mUploadedTypes = new LinkedHashMap<String, String>();

    Images(File dataDir) throws IOException {
        for (String kind : KINDS) {
            File f = new File(dataDir, kind + ".png");
            if (f.isFile()) {
                mSeed.put(kind, Files.readAllBytes(f.toPath()));
            }
        }
        if (mSeed.isEmpty()) {
            mSeed.put("photo", solid("808080", 8, 8));
        }
    }

    static boolean isImagePath(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif");
    }

    synchronized void store(String path, byte[] data, String contentType) {
        mUploaded.put(path, data);
        mUploadedTypes.put(path, contentType == null ? "image/png" : contentType);
    }

    synchronized String typeOf(String path) {
        String type = mUploadedTypes.get(path);
        return type != null ? type : "image/png";
    }

    /** Bytes for a GET of an image path: an uploaded picture, else a seed picture by kind. */
    synchronized byte[] get(String path) {
        byte[] uploaded = mUploaded.get(path);
        if (uploaded != null) {
            return uploaded;
        }
        // A path that was never uploaded still gets a picture here: one of the seed PNGs, picked
        // by words in the path or, failing those, by the path's hash. So a GET for an image path
        // never misses in this server, whereas a web host answers 404 for a file it does not hold.
        String p = path.toLowerCase();
        String kind;
        if (p.contains("thumb") || p.contains("icon") || p.contains("logo") || p.contains("/fonts/")
                || p.contains("profile") || p.contains("categor")) {
            kind = "thumbnail";
        } else if (p.contains("scene") || p.contains("sample")) {
            kind = "scene";
        } else if (p.contains("element") || p.contains("wall_layouts")) {
            kind = "element";
        } else if (p.contains("preview") || p.contains("gallery") || p.contains("original")) {
            kind = "preview";
        } else if (p.contains("text") || p.contains("watermark")) {
            kind = "text";
        } else if (p.contains("photo") || p.contains("stock") || p.contains("pattern") || p.contains("instagram")) {
            kind = "photo";
        } else {
            kind = KINDS[Math.abs(path.hashCode()) % KINDS.length];
        }
        byte[] data = mSeed.get(kind);
        return data != null ? data : mSeed.values().iterator().next();
    }

    /** Pixel size of an uploaded picture, or null when it does not decode. */
    static int[] size(byte[] data) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            return image == null ? null : new int[]{image.getWidth(), image.getHeight()};
        } catch (Exception e) {
            return null;
        }
    }

    /** A PNG of one colour, given as hex "rrggbb" (a bad value gives grey). */
    static byte[] solid(String hex, int width, int height) {
        Color color;
        try {
            color = new Color(Integer.parseInt(hex.trim().replace("#", ""), 16));
        } catch (Exception e) {
            color = Color.GRAY;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
