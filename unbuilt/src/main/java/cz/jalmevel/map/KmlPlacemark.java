/*
 * Reads one KML placemark into a KmlPolyline or KmlPolygon carrying the given id, its coordinates
 * and its style colours and width. parse(File) wraps parse(InputStream), logging any failure and
 * returning null. parse(InputStream) builds a DOM, takes the first Placemark and resolves its
 * styleUrl to a Style element by id. It then fills a line or polygon from that placemark and
 * style. The lookup helpers search descendants by tag name and take the first match.
 */
package cz.jalmevel.map;

import android.util.Log;

import cz.jalmevel.util.IOUtils;
import cz.jalmevel.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class KmlPlacemark {

    private static final String TAG = KmlPlacemark.class.getSimpleName();

    private long id;
    private float[][] coordinates;
    private int strokeColor;
    private float strokeWidth;

    /**
     * Returns null when the file is missing or any exception occurs while reading or parsing; the
     * error is logged with the guid and file.
     */
    public static KmlPlacemark parse(File file, long guid) {
        KmlPlacemark result = null;
        if (IOUtils.isFileExists(file)) {

            InputStream inputStream = null;
            try {
                if (IOUtils.isFileExists(file)) {
                    inputStream = new BufferedInputStream(new FileInputStream(file));
                    result = KmlPlacemark.parse(inputStream, guid);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error loading KML, guid=" + guid + " file=" + file, e);
            } finally {
                IOUtils.closeSilently(inputStream);
            }
        }
        return result;
    }

    /**
     * Throws when the document has no Placemark, when the style reference matches no Style id, or
     * when the placemark holds neither LineString nor Polygon. LineString is checked first, so a
     * placemark holding both is read as a polyline.
     */
    public static KmlPlacemark parse(InputStream inputStream, long guid) throws Exception {
        KmlPlacemark result;

        final DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        final org.w3c.dom.Document doc = db.parse(inputStream);

        Element docElement = doc.getDocumentElement();
        final Element placemark = getFirstElement(docElement, "Placemark");
        if (placemark == null) {
            throw new Exception("KML does not contain placemarks, guid=" + guid);
        }

        String styleId = getProperty(placemark, "styleUrl");
        // styleUrl holds a local reference such as "#line"; cutting the leading '#' gives the id
        // "line" that getStyleElement compares.
        styleId = styleId.substring(1);
        final Element style = getStyleElement(docElement, styleId);
        if (style == null) {
            throw new Exception("KML references invalid style, guid=" + guid + ", styleId=" + styleId);
        }

        final Element lineString = getFirstElement(placemark, "LineString");
        if (lineString != null) {
            KmlPolyline kmlPolyline = new KmlPolyline();
            kmlPolyline.setId(guid);
            kmlPolyline.setCoordinates(getCoordinates(placemark));
            kmlPolyline.setStrokeColor(getStrokeColor(style));
            kmlPolyline.setStrokeWidth(getStrokeWidth(style));
            result = kmlPolyline;
        } else {
            final Element polygon = getFirstElement(placemark, "Polygon");
            if (polygon != null) {
                KmlPolygon kmlPolygon = new KmlPolygon();
                kmlPolygon.setId(guid);
                // Only the first coordinates element in document order is read, so any later
                // polygon rings are not included.
                kmlPolygon.setCoordinates(getCoordinates(placemark));
                kmlPolygon.setFillColor(getFillColor(style));
                kmlPolygon.setStrokeColor(getStrokeColor(style));
                kmlPolygon.setStrokeWidth(getStrokeWidth(style));
                result = kmlPolygon;
            } else {
                // unsupported
                throw new Exception("KML does not contain polyline or polygon, guid=" + guid);
            }
        }
        return result;
    }

    public long getId() {
        return id;
    }

    public float[][] getCoordinates() {
        return coordinates;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCoordinates(float[][] coordinates) {
        this.coordinates = coordinates;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * KML lists whitespace-separated "lon,lat[,alt]" tuples. Each tuple becomes a row {lat, lon},
     * with the altitude dropped. Example: "14.4,50.1,0 14.5,50.0,0" gives
     * {{50.1,14.4},{50.0,14.5}}.
     */
    private static float[][] getCoordinates(Element placemark) {
        final String coords = getProperty(placemark, "coordinates").trim();
        // Trimming first stops split from producing a leading empty entry when the text starts
        // with a newline or spaces.
        final String[] positions = coords.split("\\s+");
        float[][] result = new float[positions.length][2];
        int i = 0;
        for (String position : positions) {
            if (StringUtils.isNotEmpty(position)) {
                final String[] parts = position.split(",");
                result[i][0] = Float.parseFloat(parts[1]);
                result[i++][1] = Float.parseFloat(parts[0]);
            }
        }
        return result;
    }

    /**
     * A missing PolyStyle or colour gives 0, which as an ARGB int is fully transparent.
     */
    private static int getFillColor(Element style) {
        String color = getProperty(getFirstElement(style, "PolyStyle"), "color");
        return color == null ? 0 : abgrToArgb(color);
    }

    /**
     * getElementsByTagName searches all descendants in document order, not just direct children,
     * so the first match may be deeply nested. No match gives null.
     */
    private static Element getFirstElement(Element parent, String name) {
        final NodeList elements = parent.getElementsByTagName(name);
        final Element result;
        if (elements.getLength() > 0) {
            final Node node = elements.item(0);
            result = node.getNodeType() == Node.ELEMENT_NODE ? (Element) node : null;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * A null parent yields null, so callers can chain getFirstElement results without checks.
     * Otherwise returns the text of the first matching descendant.
     */
    private static String getProperty(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        final NodeList elements = parent.getElementsByTagName(name);
        return elements == null || elements.getLength() == 0 ? null : elements.item(0).getTextContent();
    }

    private static int getStrokeColor(Element style) {
        String color = getProperty(getFirstElement(style, "LineStyle"), "color");
        return color == null ? 0 : abgrToArgb(color);
    }

    /**
     * KML writes colours as aabbggrr; Android's colour ints are aarrggbb.
     */
    private static int abgrToArgb(String color) {
        // Parsed as a long because eight hex digits with alpha above 7f exceed int range; the cast
        // keeps the low 32 bits.
        final int abgr = (int) Long.parseLong(color, 16);
        // Alpha and green stay in place while the lowest and third bytes swap. Example: KML
        // "ff0000ff" (alpha ff, red ff) gives 0xff0000ff. The mask keeps 0xff000000, the low ff
        // moves up, and the result is 0xffff0000.
        return (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF);
    }

    /**
     * A missing LineStyle or width defaults to 1.
     */
    private static float getStrokeWidth(Element style) {
        String width = getProperty(getFirstElement(style, "LineStyle"), "width");
        return width == null ? 1 : Float.parseFloat(width);
    }

    /**
     * Only Style elements are searched, matched on their id attribute; the first with that id
     * wins, and none gives null.
     */
    private static Element getStyleElement(Element document, final String styleId) {
        final NodeList elements = document.getElementsByTagName("Style");
        for (int i = 0; i < elements.getLength(); i++) {
            final Node node = elements.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (styleId.equals(((Element) node).getAttribute("id"))) {
                    return (Element) node;
                }
            }
        }
        return null;
    }
}
