package no.welraria.giscore;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.StringTokenizer;

import no.welraria.tools.ImageURLCache;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

/**
 * Class that implements interface PresentationMethod and keeps track of the
 * current presentation method, including properties such as font,
 * font size and font style, draw and fill colors, image url, line width and
 * point size.
 * Drawing operations (in methods drawShape, drawPoint and drawImage) will use
 * the current values of the properties being set. Graphics objects (font, colors,
 * stroke, image) are created from the properties and reused as long as the
 * properties do not change.
 * The presentationMethod attribute (initially "DEFAULT") determines which
 * drawing operation to do:
 * - NONE - do nothing
 * - DRAWSTRING, DRAWIMAGE, DRAWIMAGEWITHSTRING, DRAWPOINT or DRAWPOINTWITHSTRING
 * for drawing a point
 * - DRAWSHAPE, DRAWSHAPEWITHSTRING, FILLSHAPE, FILLSHAPEWITHSTRING,
 * DRAWFILLEDSHAPE or DRAWFILLEDSHAPEWITHSTRING for drawing a shape
 * - DRAWIMAGE for drawing an image
 * If the attribute does not match any of the values allowed for the drawing
 * operation a warning is logged and the drawing operation is not done.
 */
public class PresentationState implements PresentationMethod {

    /**
     * The default point size
     */
    private static final int DEFAULT_POINT_SIZE = 16;

    /**
     * The margin between the image or point and the text drawn beside it
     */
    private static final int MARGIN = 2;

    /**
     * The url to where images are located, could be a webserver on this or another
     * computer and the path to a local file system.
     */
    private static final String IMAGE_BASE_URL =
            Props.getProperty("sara.map.presentation.baseurl");

    /**
     * Current presentation method. In method reset() reset to default value DEFAULT
     */
    private String presentationMethod = "DEFAULT";

    /**
     * Name of Font to be used when drawing texts.
     */
    private String fontName;
    /**
     * Size of Font to be used when drawing characters
     */
    private Integer fontSize;
    /**
     * Style of Font to be used when drawing characters, expressed as int
     */
    private Integer fontStyle;
    /**
     * Color to be used when drawing, expressed as int
     * [0] - red
     * [1] - green
     * [2] - blue
     * [3] - alpha
     */
    private int[] drawColorRGBA;
    /**
     * Name of color to be used when drawing.
     */
    private String drawColorName;

    /**
     * Color to be used when filling shape, expressed as int
     * [0] - red
     * [1] - green
     * [2] - blue
     * [3] - alpha
     */
    private int[] fillColorRGBA;
    /**
     * Name of color to be used when brushing.
     */
    private String fillColorName;
    /**
     * Url for an image to be drawn
     */
    private String imageURL;
    /**
     * Width of line to be used when drawing line or border of shape
     */
    private Float lineWidth;
    /**
     * Phase to be used when drawing line or border of shape
     */
    private Float dashPhase;
    /**
     * Dash to be used when drawing line or border of shape
     */
    private float[] dash;
    /**
     * Size of a point to be drawn, in pixels.
     */
    private Integer pointSize;

    /**
     * The presentation font to be applied when drawing text
     */
    private Font font;

    /**
     * The presentation color to be applied when drawing
     */
    private Color drawColor;

    /**
     * The color to be used to fill a presentation shape
     */
    private Color fillColor;

    /**
     * The presentation stroke to be applied when drawing
     */
    private Stroke stroke;

    /**
     * The image instance created
     */
    private Image image;

    /**
     * The font to reset the graphics to when finished
     */
    private Font oldFont;

    /**
     * The color to reset the graphics to when finished
     */
    private Color oldColor;

    /**
     * The stroke to reset the graphics to when finished
     */
    private Stroke oldStroke;

    /**
     * The font name the current font was created from in setGraphicsFont
     */
    private String createdFontName;
    /**
     * The font size the current font was created from in setGraphicsFont
     */
    private Integer createdFontSize;
    /**
     * The font style the current font was created from in setGraphicsFont
     */
    private Integer createdFontStyle;

    /**
     * The rgba values the current draw color was created from
     */
    private int[] createdDrawColorRGBA;


    /**
     * The color name the current draw color was created from
     */
    private String createdDrawColorName;

    /**
     * The rgba values the current fill color was created from
     */
    private int[] createdFillColorRGBA;

    /**
     * The color name the current fill color was created from
     */
    private String createdFillColorName;

    /**
     * The name of the image the current image was created from
     */
    private String createdImageURL;

    /**
     * The line width the current stroke was created from in setGraphicsStroke
     */
    private Float createdLineWidth;
    /**
     * The dash phase the current stroke was created from in setGraphicsStroke
     */
    private Float createdDashPhase;
    /**
     * The dash the current stroke was created from in setGraphicsStroke
     */
    private float[] createdDash;

    /**
     * The color used when drawing the strings of the type backdrop
     */
    private static final Color BACKDROPCOLOR = Color.darkGray;

    /**
     * Class constructor.
     */
    public PresentationState() {
        // Starts in the same state as reset(), with the default point size and no created graphics
        // objects yet.
        reset();
    }

    /**
     * Reset the PresentationState to default values.
     */
    public void reset() {
        presentationMethod = "DEFAULT";
        fontName = null;
        fontSize = null;
        fontStyle = null;
        drawColorRGBA = null;
        drawColorName = null;
        fillColorRGBA = null;
        fillColorName = null;
        imageURL = null;
        lineWidth = null;
        lineWidth = null;
        dashPhase = null;
        dash = null;
        pointSize = new Integer(DEFAULT_POINT_SIZE);
    }

    /**
     * Reset the PresentationState to default values and discard all created
     * graphics objects.
     */
    public void clear() {
        // reset() only clears the requested properties; the created objects and the values they
        // were made from are also dropped here, so the next draw rebuilds font, colors, stroke and
        // image from scratch.
        reset();
        font = null;
        drawColor = null;
        fillColor = null;
        stroke = null;
        image = null;
        createdFontName = null;
        createdFontSize = null;
        createdFontStyle = null;
        createdDrawColorRGBA = null;
        createdDrawColorName = null;
        createdFillColorRGBA = null;
        createdFillColorName = null;
        createdImageURL = null;
        createdLineWidth = null;
        createdDashPhase = null;
        createdDash = null;
    }

    /**
     * Sets the graphics object to contain the settings before the current PresentationState
     * was initiated
     *
     * @param g2d, the graphics of the graphicscanvas
     */
    private void resetGraphics(Graphics2D g2d) {
        // Each old value is taken only from the first setter that changes the graphics during one
        // draw call. Nulling it afterwards lets the next draw call capture the graphics state
        // again.
        if (oldColor != null) {
            g2d.setColor(oldColor);
            oldColor = null;
        }
        if (oldFont != null) {
            g2d.setFont(oldFont);
            oldFont = null;
        }
        if (oldStroke != null) {
            g2d.setStroke(oldStroke);
            oldStroke = null;
        }
    }

    /**
     * Draw shape depending on the current presentation type
     */
    protected void drawShape(Graphics2D g2d, GisShape aShape, boolean aIsClosed, GisLine aLeaf, int aTextX, int aTextY) {
        // Closed shapes accept the fill variants, while open shapes accept only DEFAULT, DRAWSHAPE
        // and DRAWSHAPEWITHSTRING. An unknown method is logged and nothing is drawn.
        if ("NONE".equals(presentationMethod)) {
            return;
        } else if (aIsClosed && !("DEFAULT".equals(presentationMethod))
                && !("DRAWSHAPE".equals(presentationMethod))
                && !("DRAWSHAPEWITHSTRING".equals(presentationMethod))
                && !("FILLSHAPE".equals(presentationMethod))
                && !("FILLSHAPEWITHSTRING".equals(presentationMethod))
                && !("DRAWFILLEDSHAPE".equals(presentationMethod))
                && !("DRAWFILLEDSHAPEWITHSTRING".equals(presentationMethod))) {
            Log.warning("Invalid presentation method " + presentationMethod
                    + " in drawShape(closed), expected DEFAULT, NONE, DRAWSHAPE, DRAWSHAPEWITHSTRING"
                    + ", FILLSHAPE, FILLSHAPEWITHSTRING, DRAWFILLEDSHAPE or"
                    + " DRAWFILLEDSHAPEWITHSTRING");
            return;
        } else if (!aIsClosed && !("DEFAULT".equals(presentationMethod))
                && !"DRAWSHAPE".equals(presentationMethod) &&
                !"DRAWSHAPEWITHSTRING".equals(presentationMethod)) {
            Log.warning("Invalid presentation method " + presentationMethod
                    + " in drawShape(not closed), expected DEFAULT, NONE "
                    + "DRAWSHAPE or DRAWSHAPEWITHSTRING " + aLeaf.getHieracialName());
            return;
        }
        // The stroke is set before fill and draw, so the outline uses the current line width and
        // dash. The fill is not affected by the stroke.
        setGraphicsStroke(g2d);
        if ("FILLSHAPE".equals(presentationMethod)
                || "FILLSHAPEWITHSTRING".equals(presentationMethod)
                || "DRAWFILLEDSHAPE".equals(presentationMethod)
                || "DRAWFILLEDSHAPEWITHSTRING".equals(presentationMethod)) {
            // The fill comes before the outline in the DRAWFILLED variants, so the border is
            // painted on top of the filled area.
            setGraphicsFillColor(g2d);
            g2d.fill(aShape);
        }
        if ("DEFAULT".equals(presentationMethod)
                || "DRAWSHAPE".equals(presentationMethod)
                || "DRAWSHAPEWITHSTRING".equals(presentationMethod)
                || "DRAWFILLEDSHAPE".equals(presentationMethod)
                || "DRAWFILLEDSHAPEWITHSTRING".equals(presentationMethod)) {
            setGraphicsDrawColor(g2d);
            g2d.draw(aShape);
        }
        if ("DRAWSHAPEWITHSTRING".equals(presentationMethod)
                || "FILLSHAPEWITHSTRING".equals(presentationMethod)
                || "DRAWFILLEDSHAPEWITHSTRING".equals(presentationMethod)) {
            setGraphicsFont(g2d);
            // The label uses the draw color even when only a fill was painted. drawBackdropText
            // derives its background from this color.
            setGraphicsDrawColor(g2d);
            drawBackdropText(aLeaf.getDisplayString(), aTextX, aTextY, g2d);
        }
        // This restores color, font and stroke, but not paint or composite, to what the caller had
        // before this draw.
        resetGraphics(g2d);
    }

    /**
     * Draw point depending on the current presentation type
     */
    protected void drawPoint(Graphics2D g2d, int aX, int aY, GisPoint aLeaf, int aTextX, int aTextY) {
        if ("NONE".equals(presentationMethod)) {
            return;
        } else if (!("DEFAULT".equals(presentationMethod))
                && !"DRAWSTRING".equals(presentationMethod)
                && !"DRAWIMAGE".equals(presentationMethod)
                && !"DRAWIMAGEWITHSTRING".equals(presentationMethod)
                && !"DRAWPOINT".equals(presentationMethod)
                && !"DRAWPOINTWITHSTRING".equals(presentationMethod)) {
            Log.warning("Invalid presentation method " + presentationMethod
                    + " in drawPoint, expected NONE, DRAWSTRING, DRAWIMAGE, "
                    + "DRAWIMAGEWITHSTRING, DRAWPOINT or DRAWPOINTWITHSTRING");
            return;
        } else if ("DEFAULT".equals(presentationMethod)
                || "DRAWSTRING".equals(presentationMethod)) {
            setGraphicsFont(g2d);
            setGraphicsDrawColor(g2d);
            drawBackdropText(aLeaf.getDisplayString(), aTextX, aTextY, g2d);
        } else if ("DRAWIMAGE".equals(presentationMethod)
                || "DRAWIMAGEWITHSTRING".equals(presentationMethod)) {
            Image lImage = createImage();
            if (lImage != null) {
                // The image is centred on the point. For example, a 20x10 image at (100,50) is
                // drawn from (90,45).
                int lX = aX - lImage.getWidth(null) / 2;
                int lY = aY - lImage.getHeight(null) / 2;
                g2d.drawImage(lImage, lX, lY, null);
            }
            if ("DRAWIMAGEWITHSTRING".equals(presentationMethod)) {
                setGraphicsFont(g2d);
                // The text starts half an image width plus MARGIN to the right of the text anchor.
                // With no image it starts at the anchor itself.
                int lX = aTextX +
                        ((lImage != null) ? lImage.getWidth(null) / 2 + MARGIN : 0);
                // Vertical adjustment of the text baseline
                int lY = aTextY + g2d.getFontMetrics().getHeight() / 2 - 4;
                setGraphicsDrawColor(g2d);
                drawBackdropText(aLeaf.getDisplayString(), lX, lY, g2d);
            }
        } else if ("DRAWPOINT".equals(presentationMethod)
                || "DRAWPOINTWITHSTRING".equals(presentationMethod)) {
            // The circle is centred on the point. With the default size 16 at (100,50), its
            // bounding box starts at (92,42).
            int lX = aX - pointSize.intValue() / 2;
            int lY = aY - pointSize.intValue() / 2;
            // The draw color is set first so that, when no fill color is given, fillOval still
            // paints with the draw color rather than the caller's color.
            setGraphicsDrawColor(g2d);
            setGraphicsFillColor(g2d);
            g2d.fillOval(lX, lY, pointSize, pointSize);
            // The draw color is set again because setGraphicsFillColor may have replaced it with
            // the fill color.
            setGraphicsDrawColor(g2d);
            g2d.drawOval(lX, lY, pointSize, pointSize);
            if ("DRAWPOINTWITHSTRING".equals(presentationMethod)) {
                setGraphicsFont(g2d);
                // lX is moved left by half a point and then right by a whole point plus MARGIN
                // below. The net result is half a point size plus MARGIN right of aTextX; with
                // size 16 that is 10 pixels.
                lX = aTextX - pointSize.intValue() / 2;
                // Vertical adjustment of the text baseline
                lY = aTextY + g2d.getFontMetrics().getHeight() / 2 - 4;
                setGraphicsDrawColor(g2d);
                drawBackdropText(aLeaf.getDisplayString(), lX + pointSize.intValue() + MARGIN, lY, g2d);
            }
        }
        resetGraphics(g2d);
    }

    /**
     * Draw image
     */
    protected void drawImage(Graphics2D g2d, int aX, int aY, int aWidth, int aHeight, GisImage aLeaf, int aTextX, int aTextY) {
        if ("NONE".equals(presentationMethod)) {
            return;
        } else if (!("DEFAULT".equals(presentationMethod))
                && !"DRAWIMAGE".equals(presentationMethod)) {
            Log.warning("Invalid presentation method " + presentationMethod
                    + " in drawImage, expected NONE or DRAWIMAGE");
            return;
        }
        // DEFAULT and DRAWIMAGE draw the same way. The image comes from the leaf, not from
        // imageURL.
        BufferedImage lImage = aLeaf.getImage();

        // Scaling is used only when the target size differs from the image's own size.
        if (aWidth == lImage.getWidth(null) && aHeight == lImage.getHeight(null)) {
            g2d.drawImage(lImage, aX, aY, null);
        } else {
            g2d.drawImage(lImage, aX, aY, aWidth, aHeight, null);
        }
    }

    /**
     * Set new presentation method
     *
     * @param aPresentationMethod, the new presentation method to set
     */
    public void setPresentationMethod(String aPresentationMethod) {
        presentationMethod = aPresentationMethod;
    }

    /**
     * Set new font name to be used
     *
     * @param aFontName, the new font name that shall be used
     */
    public void setFontName(String aFontName) {
        fontName = aFontName;
    }

    /**
     * Set new font size to be used
     *
     * @param aFontSize, the new font size in points that shall be used
     */
    public void setFontSize(Integer aFontSize) {
        fontSize = aFontSize;
    }

    /**
     * Set new font style to be used
     *
     * @param aFontStyle, the new font style that shall be used
     */
    public void setFontStyle(String aFontStyle) {
        // Tokens are separated by "|" and surrounding spaces are trimmed. For example, "BOLD |
        // ITALIC" gives BOLD|ITALIC.
        StringTokenizer lTokenizer = new StringTokenizer(aFontStyle, "|");
        int lFontStyle = 0;
        while (lTokenizer.hasMoreTokens()) {
            String lToken = lTokenizer.nextToken().trim();
            if ("ITALIC".equals(lToken)) {
                lFontStyle |= Font.ITALIC;
            } else if ("BOLD".equals(lToken)) {
                lFontStyle |= Font.BOLD;
            } else {
                // Any unknown token clears the flags collected so far, so "BOLD|X" gives PLAIN,
                // while "X|BOLD" gives BOLD.
                lFontStyle = Font.PLAIN;
            }
        }
        // An empty string, or one with only separators, ends up as PLAIN.
        if (lFontStyle == 0) {
            lFontStyle = Font.PLAIN;
        }
        fontStyle = new Integer(lFontStyle);
    }

    /**
     * Set draw color to be used
     *
     * @param aColorRGBA, inttab containing red, green, blue and alpha part of new color
     */
    public void setDrawColor(int[] aColorRGBA) {
        // A name and an rgba value cannot both be set. Clearing the other one, together with its
        // created marker, makes getColor build the color again from the new source.
        drawColorName = null;
        createdDrawColorName = null;
        drawColorRGBA = aColorRGBA;
        //Note: we don't reset drawColor here
    }

    /**
     * Set draw color to be used.
     * The name is the fully qualified name of a static Color field,
     * class name followed by dot and field name, like java.awt.Color.black.
     *
     * @param aColorName, new color to be used
     */
    public void setDrawColor(String aColorName) {
        drawColorRGBA = null;
        createdDrawColorRGBA = null;
        drawColorName = aColorName;
        //Note: we don't reset drawColor here
    }

    /**
     * Set fill color to be used when brushing shape
     *
     * @param aColorRGBA, inttab containing red, green, blue and alpha part of new color
     */
    public void setFillColor(int[] aColorRGBA) {
        fillColorName = null;
        createdFillColorName = null;
        fillColorRGBA = aColorRGBA;
        //Note: we don't reset fillColor here
    }

    /**
     * Set fill color to be used when brushing shape
     * The name is the fully qualified name of a static Color field,
     * class name followed by dot and field name, like java.awt.Color.black.
     *
     * @param aColorName, new color to be used
     */
    public void setFillColor(String aColorName) {
        // Clearing the rgba value and its created marker makes getColor rebuild the fill color
        // from the name.
        fillColorRGBA = null;
        createdFillColorRGBA = null;
        fillColorName = aColorName;
        //Note: we don't reset fillColor here
    }

    public void setImageURL(String anImageURL) {
        imageURL = anImageURL;
        //Note: we don't reset image here
    }

    /**
     * Set line width to be used when drawing border of shape
     *
     * @param aLineWidth, new line width to be used
     */
    public void setLineWidth(Float aLineWidth) {
        lineWidth = aLineWidth;
        //Note: we don't reset stroke here
    }

    /**
     * Set line style to be used when drawing border of shape
     *
     * @param aDashPhase, dash phase to be used
     * @param aDash,      dash to be used
     */
    public void setLineStyle(Float aDashPhase, float[] aDash) {
        dashPhase = aDashPhase;
        dash = aDash;
        //Note: we don't reset stroke here
    }

    /**
     * Set new point size to be used
     *
     * @param aPointSize, new point size to be used
     */
    public void setPointSize(Integer aPointSize) {
        pointSize = aPointSize;
    }

    /**
     * Return color object to be used as draw color or fill color.
     * The color is given either by name or by an rgba array. A name is the
     * class name, followed by dot, followed by the name of a static Color field
     * in that class. The current color is returned unchanged if it was created
     * from the same name or rgba values.
     *
     * @param aCurrentColor, the current value of the color field
     * @param aOldName,      the name the current color was created from
     * @param aNewName,      the new name of the color, or null
     * @param aOldRGBA,      the rgba values the current color was created from
     * @param aNewRGBA,      the new rgba values of the color, or null
     * @param aIsFill,       true if the fill color is created, false
     *                       if the draw color is created
     * @return color object to be used, or null if none could be created
     */
    public Color getColor(Color aCurrentColor, String aOldName, String aNewName, int[] aOldRGBA, int[] aNewRGBA, boolean aIsFill) {

        Color lResult = null;
        // If name and draw color already are null - don't do anything
        if (aNewName == null && aNewRGBA == null) {
            lResult = null;
            // If there is an old value and it is the same as the new value then keep the current setting
        } else if (aOldName != null && aOldName.equals(aNewName) && aCurrentColor != null) {
            lResult = aCurrentColor;
        } else if (aOldRGBA != null && Arrays.equals(aOldRGBA, aNewRGBA) && aCurrentColor != null) {
            lResult = aCurrentColor;
        } else if (aNewName != null) {
            // Parse a color name string to a color
            try {
                // The text after the last dot is the field name and everything before it is the
                // class name. A name with no dot gives null and is not recorded.
                int lSepIndex = aNewName.lastIndexOf(".");
                if (lSepIndex != -1) {
                    String lClassStr = aNewName.substring(0, lSepIndex).trim();
                    String lFieldStr = aNewName.substring(lSepIndex + 1).trim();
                    Class lClass = Class.forName(lClassStr);
                    Field lField = lClass.getField(lFieldStr);
                    // A missing class, a missing field, a non-static field or a field that is not
                    // a Color all end in the catch block and give null.
                    lResult = (Color) lField.get(null);
                    if (aIsFill) {
                        createdFillColorName = aNewName;
                    } else {
                        createdDrawColorName = aNewName;
                    }
                }
            } catch (Exception ex) {
                lResult = null;
            }
        } else if (aNewRGBA != null) {
            // Parse a color rgba array to a color object
            if (aNewRGBA.length == 4) {
                // Four values include alpha and three are opaque. Any other length gives null.
                // Values outside 0..255 make the Color constructor throw, and that exception is
                // not caught here.
                lResult = new Color(aNewRGBA[0], aNewRGBA[1], aNewRGBA[2], aNewRGBA[3]);
            } else if (aNewRGBA.length == 3) {
                lResult = new Color(aNewRGBA[0], aNewRGBA[1], aNewRGBA[2]);
            } else {
                lResult = null;
            }
            // The array reference is kept, so the values are compared against whatever the array
            // holds later. Changing the caller's array in place between draws makes the comparison
            // match and the old color is reused.
            if (aIsFill) {
                createdFillColorRGBA = aNewRGBA;
            } else {
                createdDrawColorRGBA = aNewRGBA;
            }
        } else {
            lResult = null;
        }
        return lResult;
    }

    /**
     * Sets the draw color on the graphics, created from drawColorName or drawColorRGBA.
     */
    public void setGraphicsDrawColor(Graphics2D g2d) {
        if (drawColorName == null && drawColorRGBA == null) {
            return;
        }
        drawColor = getColor(drawColor, createdDrawColorName, drawColorName, createdDrawColorRGBA, drawColorRGBA, false);
        if (drawColor != null) {
            if (oldColor == null) {
                oldColor = g2d.getColor();
            }
            // setPaint is used here while the fill path uses setColor. For a Color both change the
            // current color that resetGraphics later restores.
            g2d.setPaint(drawColor);
        }
    }

    /**
     * Sets the fill color on the graphics, created from fillColorName or fillColorRGBA.
     */
    private void setGraphicsFillColor(Graphics2D g2d) {
        if (fillColorName == null && fillColorRGBA == null) {
            return;
        }
        fillColor = getColor(fillColor,
                createdFillColorName,
                fillColorName,
                createdFillColorRGBA,
                fillColorRGBA,
                true);
        if (fillColor != null) {
            if (oldColor == null) {
                oldColor = g2d.getColor();
            }
            g2d.setColor(fillColor);
        }
    }

    /**
     * Creates new stroke with values lineWidth, dashPhase and dash, or reuses the
     * current stroke if it was created from the same values.
     */
    private void setGraphicsStroke(Graphics2D g2d) {
        // Nothing is done unless a line width, or both a dash and a dash phase, are set. A dash
        // without a phase, or a phase without a dash, is ignored.
        if ((dash == null || dashPhase == null) && lineWidth == null) {
            return;
        }
        Stroke lNewStroke = null;
        // The existing stroke is reused only when it was built from the same combination of width
        // and dash that is set now. Any other combination builds a new stroke.
        if (((createdLineWidth == null && lineWidth == null &&
                createdDashPhase != null && createdDash != null &&
                createdDashPhase.equals(dashPhase) && Arrays.equals(createdDash, dash))
                || (createdDashPhase == null && createdDash == null &&
                (dashPhase == null || dash == null) &&
                createdLineWidth != null && createdLineWidth.equals(lineWidth))
                || (createdDashPhase != null && createdDash != null &&
                createdDashPhase.equals(dashPhase) && Arrays.equals(createdDash, dash) &&
                createdLineWidth != null && createdLineWidth.equals(lineWidth)))
                && stroke != null) {
            //None of the settings has changed, keep old stroke
            lNewStroke = stroke;
        } else if (dashPhase != null && dash != null && lineWidth != null) {
            lNewStroke = new BasicStroke(lineWidth.floatValue(), BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_MITER, 10.0f,
                    dash, dashPhase.floatValue());
            if (lNewStroke != null) {
                createdLineWidth = lineWidth;
                createdDash = dash;
                createdDashPhase = dashPhase;
            }
        } else if (dashPhase != null && dash != null) {
            // A dash with no line width uses a width of 1.
            lNewStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_MITER, 10.0f,
                    dash, dashPhase.floatValue());
            if (lNewStroke != null) {
                createdLineWidth = null;
                createdDash = dash;
                createdDashPhase = dashPhase;
            }
        } else if (lineWidth != null) {
            lNewStroke = new BasicStroke(lineWidth.floatValue(), BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_MITER, 10.0f,
                    null, 0.0f);
            if (lNewStroke != null) {
                createdLineWidth = lineWidth;
                createdDash = null;
                createdDashPhase = null;
            }
        }
        if (lNewStroke != null) {
            if (oldStroke == null) {
                oldStroke = g2d.getStroke();
            }
            stroke = lNewStroke;
            g2d.setStroke(stroke);
        }
    }

    /**
     * Creates new font with values fontName, fontSize and fontStyle, or reuses
     * the current font if it was created from the same values.
     */
    private void setGraphicsFont(Graphics2D g2d) {
        // The font is changed only when name, size and style are all set. Otherwise the caller's
        // font stays in place.
        if (fontName == null || fontSize == null || fontStyle == null) {
            return;
        }
        if (createdFontName != null && createdFontSize != null && createdFontStyle != null &&
                createdFontName.equals(fontName) &&
                createdFontSize.equals(fontSize) &&
                createdFontStyle.equals(fontStyle) &&
                font != null) {
            //None of the settings has changed, keep old font
            if (oldFont == null) {
                oldFont = g2d.getFont();
            }
            g2d.setFont(font);
        } else if (fontName != null && fontSize != null && fontStyle != null) {
            font = new Font(fontName, fontStyle.intValue(), fontSize.intValue());
            createdFontName = fontName;
            createdFontStyle = fontStyle;
            createdFontSize = fontSize;
            if (oldFont == null) {
                oldFont = g2d.getFont();
            }
            g2d.setFont(font);
        }
    }

    /**
     * Load the image given by imageURL, relative to IMAGE_BASE_URL
     */
    private Image createImage() {
        Image lResult;
        // createdImageURL is never assigned in this class, so this cache test never matches. Every
        // call with a URL goes to ImageURLCache.
        if (imageURL == null) {
            lResult = null;
        } else if (createdImageURL != null && createdImageURL.equals(imageURL)
                && image != null) {
            lResult = image;
        } else if (imageURL != null) {
            try {
                ImageURLCache cache = ImageURLCache.getInstance(1);
                // A separator is added only if the base URL does not already end with one. For
                // example, base "img" and "a.png" give "img" + File.separator + "a.png".
                String url = (IMAGE_BASE_URL.endsWith("/") || IMAGE_BASE_URL.endsWith("\\"))
                                ? IMAGE_BASE_URL + imageURL
                                : IMAGE_BASE_URL + File.separator + imageURL;
                image = cache.getBufferedImage(url, Integer.MAX_VALUE);
                lResult = image;
            } catch (IOException ex) {
                Log.warning("Unable to get presentationimage" + imageURL);
                lResult = null;
            }
        } else {
            lResult = null;
        }
        return lResult;
    }

    /**
     * Draw a text in the current color on a translucent background of the
     * inverted color
     *
     * @param aText  the text to draw
     * @param X      the x coordinate
     * @param Y      the y coordinate
     * @param g      the graphics of the graphicscanvas
     */
    private void drawBackdropText(String aText, int X, int Y, Graphics2D g) {
        // The current color was set by the caller, usually through setGraphicsDrawColor. It is
        // kept so the text can be drawn again in it after the background is painted.
        Color oldCol = g.getColor();
        if (aText != null && aText.length() > 0) {
            // Display the string.
            TextLayout layout = new TextLayout(aText, g.getFont(), g.getFontRenderContext());
            // The text is drawn once here, then covered by a 60% translucent box in the inverted
            // color, and drawn again on top so it stays readable.
            layout.draw(g, X, Y);
            Rectangle2D bounds = layout.getBounds();
            float[] hsbValues = new float[3];
            // The background is the RGB inverse of the text color. For example, text (255,0,0)
            // gets a background of (0,255,255).
            Color backColor = new Color(255 - oldCol.getRed(),
                    255 - oldCol.getGreen(),
                    255 - oldCol.getBlue());
            g.setColor(backColor);
            Composite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
            g.setComposite(ac);
            // The layout bounds are relative to the baseline origin, so they are shifted by (X,Y)
            // to cover the drawn text.
            g.fillRect((int) bounds.getX() + X,
                    (int) bounds.getY() + Y,
                    (int) bounds.getWidth(),
                    (int) bounds.getHeight());
            g.setColor(oldCol);
            // The composite is set back to plain SRC_OVER, not to whatever the graphics used
            // before this call.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
            g.drawString(aText, X, Y);
        }
    }

}
