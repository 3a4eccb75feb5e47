package com.hp.wallartsolutions2.designerscreen.model;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Builds a multipart/form-data body: plain form values plus one or more files. The parts are
 * written in the order they were added, each opened by the boundary line, and the body is closed
 * by the boundary followed by "--". The request that carries the body must send the same boundary
 * in its Content-Type header: "multipart/form-data; boundary=" + BOUNDARY.
 */
public class ImageData {

    /**
     * Separates the parts. It must not occur inside any part, so it is long and unusual.
     */
    public static final String BOUNDARY = "----WallArtFormBoundary7d4a1c2e9b3f";

    /**
     * Form field under which every file part is sent; the file's own name goes in "filename".
     */
    public static final String FILE_FIELD_NAME = "file";

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private ArrayList<Part> mParts = new ArrayList<Part>();

    /**
     * Adds a plain form field. A null value is sent as an empty string.
     */
    public void addValue(String name, String value) {
        Part part = new Part();
        part.mName = name;
        part.mData = (value == null ? "" : value).getBytes(UTF_8);
        mParts.add(part);
    }

    /**
     * Adds a number as a plain form field, written in decimal.
     */
    public void addValue(String name, int value) {
        addValue(name, String.valueOf(value));
    }

    /**
     * Adds a file part named fileName (for example "wall.png") with the given content type. A null
     * type is sent as application/octet-stream.
     */
    public void addData(String fileName, String mimeType, byte[] data) {
        Part part = new Part();
        part.mName = FILE_FIELD_NAME;
        part.mFileName = fileName;
        part.mMimeType = mimeType == null ? DEFAULT_MIME_TYPE : mimeType;
        part.mData = data == null ? new byte[0] : data;
        mParts.add(part);
    }

    /**
     * Writes the whole body. The stream is neither flushed nor closed here.
     */
    public void write(OutputStream out) throws IOException {
        for (Part part : mParts) {
            StringBuilder header = new StringBuilder();
            header.append(TWO_HYPHENS).append(BOUNDARY).append(LINE_END);
            header.append("Content-Disposition: form-data; name=\"").append(escape(part.mName)).append("\"");
            if (part.mFileName != null) {
                header.append("; filename=\"").append(escape(part.mFileName)).append("\"");
                header.append(LINE_END);
                header.append("Content-Type: ").append(part.mMimeType).append(LINE_END);
                header.append("Content-Transfer-Encoding: binary");
            }
            header.append(LINE_END).append(LINE_END);
            out.write(header.toString().getBytes(UTF_8));
            out.write(part.mData);
            out.write(LINE_END.getBytes(UTF_8));
        }
        out.write((TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END).getBytes(UTF_8));
    }

    /**
     * Quotes and line breaks would end the quoted name early, so they are escaped.
     */
    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\r", "%0D").replace("\n", "%0A").replace("\"", "%22");
    }

    private static class Part {
        String mName;
        String mFileName;
        String mMimeType;
        byte[] mData;
    }
}
